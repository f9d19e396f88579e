/*
 * Offers the current date and time as checkboxes, with one box for each entry in FORMATS. Checking
 * or unchecking a box reports its text and the new state to the host through onStringToggled.
 */
package com.lordavia.watermark.component.page;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lordavia.watermark.component.EditCallback;
import com.lordavia.watermark.component.fragment.TextMarkFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间水印：勾选添加，取消勾选移除
 */
public class DateTimeMarkFragment extends Fragment {
    /**
     * "yyyy-MM-dd" gives a numeric year, month and day; "HH:mm" gives 24-hour hours and minutes.
     */
    private static final String[] FORMATS = {"yyyy-MM-dd", "HH:mm"};

    public static DateTimeMarkFragment newInstance() {
        return new DateTimeMarkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        final EditCallback callback = (EditCallback) getActivity();
        LinearLayout layout = TextMarkFragment.panel(context);
        layout.setBackgroundColor(0xFFFFFFFF);
        // One Date is read for both boxes, so they show the same moment. The text is fixed when
        // the view is built and does not follow the clock.
        Date now = new Date();
        for (String format : FORMATS) {
            final String text = new SimpleDateFormat(format, Locale.getDefault()).format(now);
            CheckBox box = new CheckBox(context);
            box.setText(text);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Sends the same captured string when a box is checked and when it is
                    // unchecked, so the host can match the mark to remove even after the clock has
                    // moved on.
                    callback.onStringToggled(text, isChecked);
                }
            });
            layout.addView(box);
        }
        return layout;
    }
}
