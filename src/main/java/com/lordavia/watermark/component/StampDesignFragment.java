/*
 * Makes a round red stamp mark from typed text. The OK button draws the text into a 300-pixel ring
 * with drawStamp and saves that bitmap to the cache through BitmapLoader. It then passes a UriMark
 * pointing at the saved bitmap, sized 300 by 300, to the host's onMarkSelected.
 */
package com.lordavia.watermark.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lordavia.watermark.component.fragment.TextMarkFragment;
import com.lordavia.watermark.provider.UriMark;
import com.lordavia.watermark.util.BitmapLoader;

import java.io.IOException;

/**
 * 印章：文字画在红色圆形印章中
 */
public class StampDesignFragment extends Fragment {
    /**
     * Width and height of the stamp bitmap, and the target size given to the mark.
     */
    private static final int SIZE = 300;

    public static StampDesignFragment newInstance() {
        return new StampDesignFragment();
    }

    /** The text in a red ring, sized to fit inside it. */
    static Bitmap drawStamp(String text) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        // Radius 142 with a 12-pixel stroke, so the ring's outer edge reaches 148 and stays inside
        // the 150-pixel half size.
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f - 8, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(60);
        // Text width grows with text size, so measuring at 60 and scaling fits the text into 65%
        // of the width, 195 pixels: text 390 pixels wide at size 60 gets size 30, while text 100
        // wide keeps the cap of 60.
        paint.setTextSize(Math.min(60, 60 * SIZE * 0.65f / paint.measureText(text)));
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // far enough to centre the glyphs on the middle.
        canvas.drawText(text, SIZE / 2f, SIZE / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final EditCallback callback = (EditCallback) getActivity();
        LinearLayout layout = TextMarkFragment.panel(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        final EditText input = new EditText(context);
        input.setHint("Stamp text");
        layout.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so text of only spaces counts as empty and is refused.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(context, "Enter the stamp's text", Toast.LENGTH_SHORT).show();
                    return;
                }
                UriMark mark = new UriMark();
                try {
                    mark.setUri(BitmapLoader.saveToCache(context, drawStamp(text)));
                } catch (IOException e) {
                    // If the bitmap cannot be saved, no mark is passed on and the user sees no
                    // message.
                    e.printStackTrace();
                    return;
                }
                mark.setTargetSize(SIZE, SIZE);
                callback.onMarkSelected(mark);
            }
        });
        layout.addView(ok);
        return layout;
    }
}
