/*
 * A labelled slider that maps a fixed 0–100 SeekBar onto a float range set by setMin and setMax.
 * While the bar moves, the listener's formatValue turns the value into the text shown.
 * onValueChanged is called only when a drag ends. setValue works the other way, turning a float
 * into a progress step. The range therefore has to be set before values are pushed in or read out.
 */
package com.lordavia.watermark.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordavia.watermark.R;

/**
 * 复合控件，包含进度条、当前数值、最小最大值和说明文字
 */
public class CombineSeekBar extends RelativeLayout {
    private SeekBar seekBar;
    private TextView progressText;
    private TextView labelText;
    private TextView minText;
    private TextView maxText;

    /**
     * Both bounds start at 0 and are plain fields: changing them does not move the bar or refresh
     * any text.
     */
    private float min = 0;
    private float max = 0;
    /**
     * Without a listener, the current value text is never updated and no value changes are
     * reported.
     */
    private OnValueChangeListener valueListener;

    /**
     * Linear map from the 0–100 steps; for example, min 10, max 50 and progress 25 give 40 × 25 /
     * 100 + 10 = 20.
     */
    private float progressToValue(int progress) {
        return (max - min) * progress / 100 + min;
    }

    public CombineSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public CombineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CombineSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        String labelStr = null;
        if (attrs != null) {
            // The optional labelText attribute is read from XML; a null labelStr simply leaves the
            // label empty.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CombineSeekBar);

            labelStr = typedArray.getString(R.styleable.CombineSeekBar_labelText);

            typedArray.recycle();
        }

        // Inflating with attachToRoot true puts the layout's views under this RelativeLayout, so
        // the findViewById calls below search that layout.
        LayoutInflater.from(context).inflate(R.layout.layout_seekbar, this, true);
        progressText = findViewById(R.id.tv_progress);
        minText = findViewById(R.id.tv_min);
        maxText = findViewById(R.id.tv_max);
        seekBar = findViewById(R.id.seek1);
        labelText = findViewById(R.id.tv_label);

        labelText.setText(labelStr);
        // Fixed at 100 steps, so the value moves in steps of (max − min) / 100; for a 0–50 range
        // that is 0.5.
        seekBar.setMax(100);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (valueListener != null) {
                    String value = valueListener.formatValue(progressToValue(progress));
                    progressText.setText(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports only the final position at the end of a drag, not every intermediate
                // step.
                if (valueListener != null) {
                    valueListener.onValueChanged(progressToValue(seekBar.getProgress()));
                }
            }
        });
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getValue() {
        return progressToValue(seekBar.getProgress());
    }

    public void setLabel(String label) {
        this.labelText.setText(label);
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMaxText(String text) {
        maxText.setText(text);
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setMinText(String text) {
        minText.setText(text);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.valueListener = listener;
    }

    public void setTitle(String title) {
        // The text stays until the next progress change or setValue replaces it.
        this.progressText.setText(title);
    }

    public void setValue(float value) {
        // For example, min 0, max 50 and value 20.3 give round(40.6) = 41. The text is then set
        // from the exact 20.3 rather than the stepped 20.5, overwriting what onProgressChanged
        // wrote.
        int progress = Math.round(((value - min) / (max - min) * 100));
        seekBar.setProgress(progress);

        if (valueListener != null) {
            String str = valueListener.formatValue(value);
            progressText.setText(str);
        }
    }

    /**
     * formatValue supplies the displayed text for any value, and onValueChanged receives the value
     * chosen when a drag ends.
     */
    public interface OnValueChangeListener {
        void onValueChanged(float value);
        String formatValue(float value);
    }
}
