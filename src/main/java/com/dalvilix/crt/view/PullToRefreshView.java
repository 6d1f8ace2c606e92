/*
 * The header and footer bars are built in the constructor and laid out just outside the view's
 * bounds; pulling moves the whole container with scrollTo so one of them comes into sight.
 * onInterceptTouchEvent records the down position and, once startPull picks a side, takes the
 * gesture from the content; onTouchEvent turns later moves into mPulled and, on release, either
 * starts a refresh or snaps back through the matching *RefreshComplete method. mLastY, mPulled and
 * mPullMode are shared between the two touch paths. After a refresh starts, the caller must call
 * the matching complete method, which scrolls back and clears mRefreshing so pulling works again.
 */
package com.dalvilix.crt.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器
 * <p>
 * Wraps one content view (a list or a ScrollView, given as its child in the layout). Pulling the
 * content down from its top shows a header above it; releasing it far enough calls
 * OnHeaderRefreshListener.onHeaderRefresh until onHeaderRefreshComplete(). Pulling it up from its
 * bottom does the same with a footer below it and OnFooterRefreshListener. A side without a
 * listener can't be pulled, and nothing can be pulled while the view is disabled or refreshing.
 */
public class PullToRefreshView extends FrameLayout {

	/** 下拉刷新监听 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载监听 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * mPullMode is set only by startPull; it is reset at each down in onInterceptTouchEvent and at
	 * the end of a pull gesture.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	/** 手指移动的距离与拉出距离之比 */
	private static final float RATIO = 2f;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private LinearLayout mFooterView;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	private int mTouchSlop;
	/**
	 * Y of the last handled event: the down position while checking the slop, then the previous
	 * move once pulling.
	 */
	private float mLastY;
	/**
	 * Distance in pixels the header or footer is pulled out, never negative; it is compared with
	 * that bar's height to decide whether a release refreshes.
	 */
	private float mPulled;
	private int mPullMode = PULL_NONE;
	/**
	 * Set when a release starts a refresh; while true both touch handlers pass everything on, and
	 * only the complete methods clear it.
	 */
	private boolean mRefreshing = false;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Movement below this slop never starts a pull, so taps and small jitters still reach the
		// content.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());

		mHeaderView = new LinearLayout(context);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderText = new TextView(context);
		buildBar(mHeaderView, mHeaderProgress, mHeaderText, pad);
		mHeaderText.setText("下拉刷新");
		// getContent finds the content by identity, skipping this header and the footer, so it
		// does not depend on child order.
		addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mFooterView = new LinearLayout(context);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterText = new TextView(context);
		buildBar(mFooterView, mFooterProgress, mFooterText, pad);
		mFooterText.setText("上拉加载更多");
		addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The spinner stays hidden until a refresh starts. The vertical padding sets the bar's height,
	 * and that height is also the pull distance needed to refresh.
	 */
	private void buildBar(LinearLayout bar, ProgressBar progress, TextView text, int pad) {
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(0, pad, 0, pad);
		progress.setVisibility(View.GONE);
		bar.addView(progress);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		text.setTextColor(Color.GRAY);
		text.setPadding(pad, 0, 0, 0);
		bar.addView(text);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText("下拉刷新");
		// Also used when a pull is released short or cancelled, so it resets the label and hides
		// the bar even when no refresh ran.
		scrollTo(0, 0);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText("上拉加载更多");
		scrollTo(0, 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// super places every child, including the header and footer, at FrameLayout positions; the
		// two lines below must come after it to move the bars outside the bounds.
		super.onLayout(changed, left, top, right, bottom);
		// The header sits just above the view and the footer just below it; pulling scrolls
		// one of them into sight.
		int width = right - left;
		int height = bottom - top;
		// The header spans from -height to 0, so a scrollY of -height shows it fully.
		mHeaderView.layout(0, -mHeaderView.getMeasuredHeight(), width, 0);
		mFooterView.layout(0, height, width, height + mFooterView.getMeasuredHeight());
	}

	/** The content view: the child that is neither the header nor the footer. */
	private View getContent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				return child;
			}
		}
		// With no content, null fails the instanceof checks in isContentAtTop and
		// isContentAtBottom, and both report true.
		return null;
	}

	private boolean isContentAtTop(View content) {
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			// An empty list counts as being at its top, so it can always be pulled.
			if (list.getCount() == 0 || list.getChildCount() == 0) {
				return true;
			}
			// For example, with paddingTop 8, a first row at top 8 is at the top, but one at top 3
			// has been scrolled a little and cannot be pulled yet.
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() <= 0;
		}
		// Views that are neither lists nor ScrollViews are treated as being at both ends.
		return true;
	}

	private boolean isContentAtBottom(View content) {
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			if (list.getCount() == 0 || list.getChildCount() == 0) {
				return true;
			}
			View last = list.getChildAt(list.getChildCount() - 1);
			// The adapter's last item must be on screen with its bottom above the bottom padding.
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (content instanceof ScrollView) {
			ScrollView scrollView = (ScrollView) content;
			View child = scrollView.getChildAt(0);
			// For example, a child 1000 tall, a height of 600 and a scrollY of 400 give 1000 <=
			// 1000, so the ScrollView is at its bottom.
			return child == null
					|| child.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight();
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (!isEnabled() || mRefreshing) {
			return false;
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down is never intercepted, so the content can still scroll or take clicks; only
			// the start Y is recorded.
			mLastY = e.getY();
			mPullMode = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true on a move takes the rest of the gesture from the content, which then
			// receives ACTION_CANCEL.
			return startPull(e);
		}
		return false;
	}

	/** Starts pulling the header or the footer if the finger has moved far enough towards it. */
	private boolean startPull(MotionEvent e) {
		float dy = e.getY() - mLastY;
		// For example, with a slop of 8 pixels a 5-pixel move starts nothing.
		if (Math.abs(dy) <= mTouchSlop) {
			return false;
		}
		View content = getContent();
		// The finger's direction picks the side: a downward move can only pull the header, and
		// only with a listener set and the content at its top.
		if (dy > 0 && mOnHeaderRefreshListener != null && isContentAtTop(content)) {
			mPullMode = PULL_DOWN;
		} else if (dy < 0 && mOnFooterRefreshListener != null && isContentAtBottom(content)) {
			mPullMode = PULL_UP;
		}
		if (mPullMode != PULL_NONE) {
			// Counting from here means the slop distance already moved is not added to mPulled.
			mLastY = e.getY();
			mPulled = 0;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!isEnabled() || mRefreshing) {
			return super.onTouchEvent(e);
		}
		if (mPullMode == PULL_NONE) {
			// A touch that no child takes (outside the content's rows) can pull too.
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = e.getY();
				// Claiming the down when no child took it keeps this view receiving the rest of
				// the gesture, so a pull can start from empty space.
				return true;
			case MotionEvent.ACTION_MOVE:
				// startPull may set mPullMode here, and the next move then pulls.
				startPull(e);
				return true;
			default:
				// Up and cancel without a pull go to FrameLayout's default handling.
				return super.onTouchEvent(e);
			}
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - mLastY;
			mLastY = e.getY();
			if (mPullMode == PULL_DOWN) {
				// Finger movement is halved; for example, a 60-pixel downward move adds 30 to
				// mPulled. The clamp at 0 stops a push back past the start from pulling the footer
				// instead.
				mPulled = Math.max(0, mPulled + dy / RATIO);
				// A negative scroll moves the content down and reveals the header above it.
				scrollTo(0, -(int) mPulled);
				// For example, a 60-pixel header needs a finger move of 120 pixels before the
				// label changes.
				mHeaderText.setText(mPulled >= mHeaderView.getHeight() ? "松开刷新" : "下拉刷新");
			} else {
				// When pulling up, dy is negative, so subtracting grows mPulled; for example, dy =
				// -40 adds 20.
				mPulled = Math.max(0, mPulled - dy / RATIO);
				scrollTo(0, (int) mPulled);
				mFooterText.setText(mPulled >= mFooterView.getHeight() ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real up can start a refresh; a cancel always snaps back.
			boolean release = e.getActionMasked() == MotionEvent.ACTION_UP;
			if (mPullMode == PULL_DOWN) {
				// The listener is checked again because it may have been cleared during the pull.
				if (release && mPulled >= mHeaderView.getHeight() && mOnHeaderRefreshListener != null) {
					mRefreshing = true;
					// Parks the container with the header exactly in view while the refresh runs.
					scrollTo(0, -mHeaderView.getHeight());
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderText.setText("正在刷新...");
					// The listener runs after mRefreshing is set; it may call
					// onHeaderRefreshComplete now or later to end the refresh.
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					// A short or cancelled pull resets through the complete method, which restores
					// the label and scroll.
					onHeaderRefreshComplete();
				}
			} else {
				if (release && mPulled >= mFooterView.getHeight() && mOnFooterRefreshListener != null) {
					mRefreshing = true;
					scrollTo(0, mFooterView.getHeight());
					mFooterProgress.setVisibility(View.VISIBLE);
					mFooterText.setText("正在加载...");
					mOnFooterRefreshListener.onFooterRefresh(this);
				} else {
					onFooterRefreshComplete();
				}
			}
			mPullMode = PULL_NONE;
			return true;
		}
		// Other actions, such as a second finger, are consumed while a pull is under way.
		return true;
	}
}
