package com.dalvilix.crt.wheel.widget;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted should be called as soon as the scrolling of the
 * WheelView starts. The onScrollingFinished should be called as soon as the
 * WheelView's scrolling is completed.
 * </p>
 */
public interface OnWheelScrollListener {
        /**
         * Callback method to be invoked when scrolling started.
         * 
         * @param wheel
         *            the wheel view whose state has changed.
         */
        void onScrollingStarted(WheelView wheel);

        /**
         * Callback method to be invoked when scrolling ended.
         * 
         * @param wheel
         *            the wheel view whose state has changed.
         */
        void onScrollingFinished(WheelView wheel);
}
