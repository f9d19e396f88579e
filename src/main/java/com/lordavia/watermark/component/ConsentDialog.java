/*
 * Builds a full-screen, transparent dialog in code, with a white rounded card asking the user to
 * accept the user agreement and privacy policy. Two links open RActivity with a title and a flg
 * extra. The agree and exit buttons dismiss the dialog and then call the matching ConsentListener
 * method. setListener has to be called before the dialog is shown, since both button handlers call
 * the listener without a null check.
 */
package com.lordavia.watermark.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConsentDialog extends Dialog {
    /**
     * Context used for every view, every size conversion and each RActivity launch.
     */
    final Context context;

    public ConsentDialog(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    /**
     * Set through setListener; receives onAgree or onDecline after the dialog is dismissed.
     */
    ConsentListener listener;
   /**
    * Converts dp to pixels, rounding to the nearest: at density 2.0, 10 dp gives 10*2+0.5 = 20.5,
    * cut to 20; at density 1.5, 35 dp gives 52.5+0.5 = 53.
    */
   public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    interface ConsentListener{
        public void onAgree();
        public void onDecline();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent root filling the window, so the card shows centred over whatever is behind
        // it.
        RelativeLayout rl=new RelativeLayout(context);
        rl.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout ll=new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gd=new GradientDrawable();
        gd.setColor(Color.WHITE);
         gd.setCornerRadius(dip2px(context,10));
        ll.setBackgroundDrawable(gd);

        // The card spans the width less 35 dp on each side and sits in the vertical centre, its
        // height set by its content.
        RelativeLayout.LayoutParams llLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        llLayoutParams.leftMargin = dip2px(context,35);
        llLayoutParams.rightMargin= dip2px(context,35);
        rl.addView(ll,llLayoutParams);

        TextView tvTitle=new TextView(context);
        tvTitle.setText("用户协议和隐私政策");
        tvTitle.setTextSize(16);
        // This padding is in raw pixels, unlike the dp margins used elsewhere.
        tvTitle.setPadding(0,10,0,10);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams llTitleLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llTitleLayoutParams.gravity = Gravity.CENTER;
        llTitleLayoutParams.topMargin = dip2px(context,15);
        llTitleLayoutParams.bottomMargin = dip2px(context,15);
        ll.addView(tvTitle,llTitleLayoutParams);


        TextView tvMessage=new TextView(context);
        // The consent text; the two links below open the documents it names.
        String consentText = "请您务必审慎阅读，并充分理解\"用户协议\"和\"隐私政策\"各条款，包括但不限于：未来为您提供及时通训、内容分享等服务，我们需要您的手机设备信息、操作日志等个人信息。您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击\"同意\"开始接受我们的服务。";
        tvMessage.setText(consentText);

        tvMessage.setTextSize(16);
        tvMessage.setPadding(0,10,0,10);
        tvMessage.setTextColor(Color.BLACK);
        tvMessage.setGravity(Gravity.LEFT);
        tvMessage.setBackgroundColor(Color.WHITE);


        LinearLayout.LayoutParams llMessageLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llMessageLayoutParams.leftMargin=dip2px(context,15);
        llMessageLayoutParams.rightMargin=dip2px(context,15);
        ll.addView(tvMessage,llMessageLayoutParams);


        // A row holding the two links side by side, each taking half the width through weight 1
        // with a zero width.
        LinearLayout urlLL=new LinearLayout(context);
        urlLL.setOrientation(LinearLayout.HORIZONTAL);
        urlLL.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams llMessageUrlLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llMessageUrlLayoutParams.leftMargin=dip2px(context,15);
        llMessageUrlLayoutParams.topMargin=dip2px(context,25);
        llMessageUrlLayoutParams.rightMargin=dip2px(context,15);
        ll.addView(urlLL,llMessageUrlLayoutParams);

        TextView agreement=new TextView(context);
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ConsentDialog.this.context,RActivity.class);
                i.putExtra("title","用户协议");
                // RActivity receives the title and flg extras; the agreement link sends flg 2 and
                // the privacy link sends flg 1.
                i.putExtra("flg",2);
                ConsentDialog.this.context.startActivity(i);
            }
        });
        agreement.setText("《用户协议》");
        agreement.setTextSize(14);
        agreement.setGravity(Gravity.CENTER);
        agreement.setTextColor(Color.BLUE);
        LinearLayout.LayoutParams agreementLP=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        agreementLP.weight=1f;
        urlLL.addView(agreement,agreementLP);

        TextView privacyPolicy=new TextView(context);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ConsentDialog.this.context,RActivity.class);
                i.putExtra("title","隐私政策");
                i.putExtra("flg",1);
                ConsentDialog.this.context.startActivity(i);
            }
        });
        privacyPolicy.setText("《隐私政策》");
        privacyPolicy.setTextSize(14);
        privacyPolicy.setGravity(Gravity.CENTER);
        privacyPolicy.setTextColor(Color.BLUE);
        LinearLayout.LayoutParams  privacyPolicyLP=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        privacyPolicyLP.leftMargin=dip2px(context,25);
        privacyPolicyLP.weight=1f;
        urlLL.addView(privacyPolicy,privacyPolicyLP);

        LinearLayout btnLL=new LinearLayout(context);
        btnLL.setOrientation(LinearLayout.HORIZONTAL);
        btnLL.setBackgroundColor(Color.WHITE);
        // The button row is 40 dp high; the buttons inside it are 35 dp high and share the width
        // equally.
        LinearLayout.LayoutParams llBtnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context,40));
        llBtnLayoutParams.bottomMargin=dip2px(context,30);
        llBtnLayoutParams.topMargin=dip2px(context,25);
        llBtnLayoutParams.leftMargin=dip2px(context,15);
        llBtnLayoutParams.rightMargin=dip2px(context,15);
        ll.addView(btnLL,llBtnLayoutParams);



        Button btnAgree=new Button(context);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog is gone before the listener acts.
                dismiss();
                listener.onAgree();
            }
        });
        btnAgree.setText("同意");
        btnAgree.setTextSize(12);
        btnAgree.setGravity(Gravity.CENTER);
        btnAgree.setTextColor(Color.WHITE);
        GradientDrawable btngd=new GradientDrawable();
        // Both buttons use the same green fill with 20 dp corners, which makes them fully rounded
        // at 35 dp height.
        btngd.setColor(Color.rgb(23,203,160));
        btngd.setCornerRadius(dip2px(context,20));
        btnAgree.setBackgroundDrawable(btngd);
        LinearLayout.LayoutParams  btnAgreeLP=new LinearLayout.LayoutParams(0, dip2px(context,35));
        btnAgreeLP.weight=1f;
        btnAgreeLP.rightMargin=dip2px(context,25);
        btnLL.addView(btnAgree,btnAgreeLP);

        Button btnDecline=new Button(context);
        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onDecline();
            }
        });
        btnDecline.setText("退出");
        btnDecline.setTextSize(12);
        btnDecline.setGravity(Gravity.CENTER);
        btnDecline.setTextColor(Color.WHITE);
        GradientDrawable btngd1=new GradientDrawable();
        btngd1.setColor(Color.rgb(23,203,160));
        btngd1.setCornerRadius(dip2px(context,20));
        btnDecline.setBackgroundDrawable(btngd1);
        LinearLayout.LayoutParams  btnDeclineLP=new LinearLayout.LayoutParams(0, dip2px(context,35));
        btnDeclineLP.weight=1f;
        btnDeclineLP.leftMargin=dip2px(context,25);
        btnLL.addView(btnDecline,btnDeclineLP);


        setContentView(rl);
        setCanceledOnTouchOutside(true);
        // Called after setCanceledOnTouchOutside, so the dialog is not cancellable: back and
        // outside touches do not close it, and only the two buttons dismiss it.
        setCancelable(false);
        // The window background is made transparent and the window fills the screen, so only the
        // card shows and the root layout can centre it.
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public  void setListener(ConsentListener l){
       listener=l;
    }
}
