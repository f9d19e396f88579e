/*
 * Shows or hides one view with a fade. start changes the visibility at once, tells the listener,
 * and then plays an alpha animation over the view.
 */
package com.lordavia.watermark.helper;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 淡入淡出地显示或隐藏一个视图，结束后通知监听者
 */
public class ViewVisibilityAnimator {
    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visibility);
    }

    private final View view;
    private final boolean visible;
    /**
     * Divides the 600 ms base duration; values below 1 count as 1.
     */
    private final int speed;
    private OnVisibilityChangedListener listener;

    /**
     * @param speed the fade lasts 600 / speed milliseconds
     */
    public ViewVisibilityAnimator(View view, boolean visible, int speed) {
        this.view = view;
        this.visible = visible;
        this.speed = speed;
    }

    public ViewVisibilityAnimator setListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // Does nothing when the view is already in the requested state. Any visibility other than
        // VISIBLE, INVISIBLE included, counts as hidden.
        if ((view.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (listener != null) {
            // The listener runs right after the visibility changes, before the fade plays.
            listener.onVisibilityChanged(visible);
        }
        Animation animation = visible ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
        // Speed 2 gives a 300 ms fade; a speed of 0 or less gives 600 ms.
        animation.setDuration(600 / Math.max(1, speed));
        view.startAnimation(animation);
    }
}
