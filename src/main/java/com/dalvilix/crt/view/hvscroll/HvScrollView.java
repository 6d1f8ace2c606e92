/*
 * The measure overrides give the child exact or unbounded specs whatever the parent allows. Scroll
 * bounds come from where the first child is drawn (its position plus its scale about its pivot),
 * and every scroll, whether from a drag, a fling via computeScroll, or an outside caller, passes
 * through the clamped scrollTo. onInterceptTouchEvent takes the gesture from the child once a
 * finger moves past the touch slop, a second finger lands, or a running fling is stopped.
 * onTouchEvent then scrolls by per-event deltas, feeds a VelocityTracker for a fling on release,
 * or compares finger distances for pinch reports. dragging, pinching, lastX/lastY and
 * pinchDistance are shared by both handlers and cleared by endTouch at each gesture's end.
 */
package com.dalvilix.crt.view.hvscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * 横向、纵向都可以滚动的底板
 * <p>
 * Holds one child (the map) at its full size and lets one finger drag and fling it in both
 * directions, within the child's bounds as it is drawn (its scale included). Two fingers moving
 * apart report onPulsClick, moving together onMinusClick, once for each 3% change of their
 * distance; the argument is the ratio of the new distance to the one at the last report. The
 * zooming itself is up to the listeners.
 */
public class HvScrollView extends FrameLayout {

	/** 双指张开（放大）的监听 */
	public interface onPulsClickListener {
		void onPulsClick(float scale);
	}

	/** 双指合拢（缩小）的监听 */
	public interface onMinusClickListener {
		void onMinusClick(float scale);
	}

	/** 双指距离变化多少算一次缩放 */
	private static final float SCALE_STEP = 0.03f;

	private onPulsClickListener pulsClickListener;
	private onMinusClickListener minusClickListener;

	/**
	 * Drives flings, and computeScroll reads its position each frame.
	 */
	private OverScroller scroller;
	/**
	 * Obtained on the first event onTouchEvent sees and recycled in endTouch.
	 */
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	/**
	 * Position of the previous event; a drag scrolls by the difference.
	 */
	private float lastX, lastY;
	/**
	 * Start of the gesture, used only for the touch slop test.
	 */
	private float downX, downY;
	private boolean dragging = false;
	private boolean pinching = false;
	/**
	 * Finger distance at the last report; 0 means there is no reference and pinch moves are
	 * ignored.
	 */
	private float pinchDistance;

	public HvScrollView(Context context) {
		super(context);
		init(context);
	}

	public HvScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HvScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setonPulsClickListener(onPulsClickListener listener) {
		this.pulsClickListener = listener;
	}

	public void setonMinusClickListener(onMinusClickListener listener) {
		this.minusClickListener = listener;
	}

	/** The child takes the size it asks for, however big, in both directions. */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		// lp.width and lp.height are used as they stand: MATCH_PARENT and WRAP_CONTENT are both
		// negative, so they become UNSPECIFIED, and the child may end up larger than this view.
		child.measure(childSpec(lp.width), childSpec(lp.height));
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		// Same rule for the other measuring path, so the child is sized the same whichever one
		// runs.
		child.measure(childSpec(lp.width), childSpec(lp.height));
	}

	private static int childSpec(int size) {
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	private int minScrollX() {
		// For example, with visibleLeft 0, visibleWidth 2000 and viewWidth 800, X ranges from 0 to
		// 1200; a child only 500 wide gives -300 to 0 instead, so it slides within the view.
		return Math.min(visibleLeft(), visibleLeft() + visibleWidth() - viewWidth());
	}

	private int maxScrollX() {
		return Math.max(visibleLeft(), visibleLeft() + visibleWidth() - viewWidth());
	}

	private int minScrollY() {
		return Math.min(visibleTop(), visibleTop() + visibleHeight() - viewHeight());
	}

	private int maxScrollY() {
		return Math.max(visibleTop(), visibleTop() + visibleHeight() - viewHeight());
	}

	private int viewWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int viewHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	// Where the child is drawn, its scale about its pivot included, less this view's padding.
	private int visibleLeft() {
		View child = getChildAt(0);
		// Scaling about the pivot moves the drawn left edge; for example, left 0, pivotX 1000 and
		// scale 0.5 give 500. Subtracting the padding makes scroll 0 line up with the padded edge.
		return (int) (child.getLeft() + child.getPivotX() * (1 - child.getScaleX())) - getPaddingLeft();
	}

	private int visibleTop() {
		View child = getChildAt(0);
		return (int) (child.getTop() + child.getPivotY() * (1 - child.getScaleY())) - getPaddingTop();
	}

	private int visibleWidth() {
		View child = getChildAt(0);
		// For example, a width of 2000 at scale 0.5 is drawn 1000 wide.
		return (int) (child.getWidth() * child.getScaleX());
	}

	private int visibleHeight() {
		View child = getChildAt(0);
		return (int) (child.getHeight() * child.getScaleY());
	}

	/** Scrolls, kept within the child's bounds. */
	@Override
	public void scrollTo(int x, int y) {
		// Without a child there are no bounds, and the scroll is applied unclamped.
		if (getChildCount() > 0) {
			x = Math.max(minScrollX(), Math.min(maxScrollX(), x));
			y = Math.max(minScrollY(), Math.min(maxScrollY(), y));
		}
		// When clamping leaves the position unchanged, as when dragging against an edge,
		// super.scrollTo is skipped.
		if (x != getScrollX() || y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each frame moves to the scroller's position through the clamped scrollTo and posts
			// another frame until the fling finishes.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			dragging = false;
			pinching = false;
			if (!scroller.isFinished()) {
				// A touch stops a fling and takes the gesture.
				scroller.abortAnimation();
				return true;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startPinch(ev);
			// A second finger always takes the gesture from the child, which then receives
			// ACTION_CANCEL.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
				// Restarting from the current point keeps the slop distance out of the first
				// scroll step.
				lastX = ev.getX();
				lastY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	private void startPinch(MotionEvent ev) {
		if (ev.getPointerCount() >= 2) {
			// A pinch replaces any drag, and the current finger distance becomes the reference.
			pinching = true;
			dragging = false;
			pinchDistance = distance(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return super.onTouchEvent(ev);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a fling here as well, for a down that reached this view without being
			// intercepted.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startPinch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (pinching) {
				// pinchDistance is 0 after a finger lifts, which stops reports until the gesture
				// ends.
				if (ev.getPointerCount() >= 2 && pinchDistance > 0) {
					float distance = distance(ev);
					float ratio = distance / pinchDistance;
					// For example, with a reference of 200, a distance of 207 gives 1.035, which
					// reports onPulsClick(1.035) and makes 207 the new reference; 205 gives 1.025
					// and reports nothing; 190 gives 0.95 and reports onMinusClick.
					if (ratio >= 1 + SCALE_STEP) {
						pinchDistance = distance;
						if (pulsClickListener != null) {
							pulsClickListener.onPulsClick(ratio);
						}
					} else if (ratio <= 1 - SCALE_STEP) {
						pinchDistance = distance;
						if (minusClickListener != null) {
							minusClickListener.onMinusClick(ratio);
						}
					}
				}
				// While pinching, the view never scrolls.
				break;
			}
			float x = ev.getX();
			float y = ev.getY();
			if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				dragging = true;
			}
			if (dragging) {
				// Scrolls opposite to the finger, so the content follows it; scrollBy goes through
				// the clamped scrollTo.
				scrollBy((int) (lastX - x), (int) (lastY - y));
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// A pinch stays a pinch until every finger is up, so the map does not jump.
			if (ev.getPointerCount() - 1 < 2) {
				// pinching stays true, so the remaining finger cannot start a drag.
				pinchDistance = 0;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging && !pinching) {
				// Velocity is in pixels per second, capped at maxFlingVelocity.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int vx = (int) velocityTracker.getXVelocity();
				int vy = (int) velocityTracker.getYVelocity();
				if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
					// Velocities are negated for the same reason as the drag, and the fling is
					// bounded by the current scroll limits so it stops at the edges.
					scroller.fling(getScrollX(), getScrollY(), -vx, -vy, minScrollX(), maxScrollX(),
							minScrollY(), maxScrollY());
					// Posting an animation frame starts the computeScroll loop.
					postInvalidateOnAnimation();
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		// Every event is consumed once a child exists, so the gesture stays here.
		return true;
	}

	/**
	 * Runs on up and cancel, leaving no drag, pinch or tracker for the next gesture.
	 */
	private void endTouch() {
		dragging = false;
		pinching = false;
		pinchDistance = 0;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private static float distance(MotionEvent ev) {
		// Uses pointer indices 0 and 1, the first two fingers still down.
		float dx = ev.getX(0) - ev.getX(1);
		float dy = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
