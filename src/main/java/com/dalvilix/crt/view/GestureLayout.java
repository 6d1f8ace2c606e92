package com.dalvilix.crt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 识别左右滑动手势的布局
 * <p>
 * A horizontal swipe anywhere on the layout (over its children too) is reported to the listener:
 * a swipe to the left (finger moving right to left) as onRightClick, one to the right as
 * onLeftClick. A swipe that starts on a child takes the gesture away from it, so it is not also a
 * click; taps still reach the children.
 */
public class GestureLayout extends RelativeLayout {

	/** 左右滑动的监听 */
	public interface OnGestureClickListener {
		void onLeftClick();

		void onRightClick();
	}

	private OnGestureClickListener onGestureClickListener;
	private GestureDetector gestureDetector;
	private int touchSlop;
	/** 识别为滑动的最小水平距离 */
	private float minDistance;
	private float downX, downY;

	public GestureLayout(Context context) {
		super(context);
		init(context);
	}

	public GestureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		minDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Must return true for the down event. Otherwise the detector ignores the rest of
				// the gesture and onFling never fires.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// e1 can be null when the detector did not see the down event.
				if (e1 == null || onGestureClickListener == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Needs at least 50 dp of horizontal travel, and more horizontal than vertical.
				// Speed counts only through the detector's own fling minimum.
				if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(dy)) {
					return false;
				}
				if (dx < 0) {
					onGestureClickListener.onRightClick();
				} else {
					onGestureClickListener.onLeftClick();
				}
				return true;
			}
		});
	}

	public void setOnGestureClickListener(OnGestureClickListener listener) {
		this.onGestureClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, also those a child goes on to handle.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded on every down, even one a child will handle, since this runs before the
			// children see it.
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Takes over once the finger has moved past the touch slop and more sideways than up
			// or down. The child then receives ACTION_CANCEL.
			if (dx > touchSlop && dx > dy) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always consumes the event, so a gesture that starts on empty space keeps reaching this
		// layout.
		super.onTouchEvent(event);
		return true;
	}
}
