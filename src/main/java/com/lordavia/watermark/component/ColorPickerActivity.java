/*
 * Lets the user pick a color and hands it back to the activity that opened the picker. start packs
 * the initial color and a caller tag into the intent, and onCreate loads the color into the picker
 * and keeps the tag. Pressing OK returns the tag and the selected color with RESULT_OK. Any other
 * click just finishes, so the caller receives a cancelled result. Because the tag comes back
 * unchanged, the receiving activity can route the color to the right fragment.
 */
package com.lordavia.watermark.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;
import com.lordavia.common.base.BaseActivity;
import com.lordavia.core.BaseApplication;
import com.lordavia.watermark.R;

public class ColorPickerActivity extends BaseActivity implements View.OnClickListener {
    private ColorPickerView colorPicker;
    private String callerTag;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_color_picker;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (getApplication() instanceof BaseApplication) {
            ((BaseApplication) getApplication()).notifyActivityStarted();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        colorPicker = findViewById(R.id.color_picker_view);
        lightnessSlider = findViewById(R.id.v_lightness_slider);
        alphaSlider = findViewById(R.id.v_alpha_slider);
        colorPicker.setLightnessSlider(lightnessSlider);

        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            // Without a _color extra, the picker keeps the color it starts with.
            if (extras.containsKey("_color")) {
                int color = extras.getInt("_color", Color.WHITE);
                colorPicker.setColor(color,true);
            }
            callerTag = extras.getString("_caller");
            // A missing flag reads as false, and start never sets it. So with start the alpha
            // slider keeps its layout visibility, and only a caller that builds its own intent can
            // show it this way.
            boolean useAlpha = extras.getBoolean("args_use_alpha");
            if(useAlpha){
                alphaSlider.setVisibility(View.VISIBLE);
            }
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Touching outside the window no longer finishes the picker.
        this.setFinishOnTouchOutside(false);

    }

    /**
     * Opens the picker on the caller's behalf; the result comes to the activity with the request
     * code and the caller's tag.
     */
    public static void start(Activity activity, int color, String caller, int requestCode) {
        Intent intent = new Intent(activity, ColorPickerActivity.class);
        intent.putExtra("_color", color);
        intent.putExtra("_caller", caller);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_ok) {
            int pickedColor = colorPicker.getSelectedColor();
            Intent intent = new Intent();
            // The tag goes back untouched; EditActivity, for example, passes it to applyToFragment
            // to find the target fragment.
            intent.putExtra("_caller", callerTag);
            intent.putExtra("_color", pickedColor);

            setResult(RESULT_OK, intent);
        }
        // Runs for both buttons. On cancel setResult is never called, so the caller gets
        // RESULT_CANCELED.
        finish();
    }
}
