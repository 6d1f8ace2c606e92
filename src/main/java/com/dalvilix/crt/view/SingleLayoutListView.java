package com.dalvilix.crt.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView
 * <p>
 * A header row is always the list's first row (position 0), so the wrapped adapter's rows start at
 * position 1 and getAdapter() returns a HeaderViewListAdapter. The header is hidden until the user
 * pulls the list down from its top (when refreshing is allowed and a refresh listener is set);
 * releasing it far enough starts a refresh, which ends with onRefreshComplete().
 * <p>
 * The "load more" footer is shown while loading more is allowed and has not been removed with
 * removeFooterView(). Scrolling to it (when it stops there) or clicking it calls onLoadMore;
 * onLoadMoreComplete() makes it ready again. A footer removed before or during a refresh comes back
 * when that refresh completes, unless it was removed again during the refresh (a short page means
 * there is nothing more to load).
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		/**
		 * Called on the touch thread when the refresh starts. The header stays in REFRESHING, and
		 * pulling and loading more stay blocked, until onRefreshComplete() is called.
		 */
		void onRefresh();
	}

	/** 加载更多监听 */
	public interface OnLoadMoreListener {
		/**
		 * Called once per load. No other load starts until onLoadMoreComplete() or
		 * removeFooterView() is called.
		 */
		void onLoadMore();
	}

	// 头部的状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动的距离与头部拉出距离之比 */
	private static final int RATIO = 3;

	private LinearLayout mHeadView;
	private TextView mHeadText;
	private TextView mHeadTime;
	private ProgressBar mHeadProgress;
	private int mHeadHeight;

	private LinearLayout mFootView;
	private TextView mFootText;
	private ProgressBar mFootProgress;

	private boolean mCanRefresh = true;
	private boolean mCanLoadMore = false;
	private boolean mDoRefreshOnUIChanged = true;
	/** false: more is loaded only by clicking the footer */
	private boolean mAutoLoadMore = true;

	private int mState = DONE;
	private boolean mLoadingMore = false;
	private boolean mFootAdded = false;
	/** the footer comes back when the running refresh completes */
	private boolean mFootOnRefreshComplete = false;

	private boolean mRecording = false;
	private float mStartY;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private OnScrollListener mScrollListener;

	public SingleLayoutListView(Context context) {
		super(context);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = dp(10);

		mHeadView = new LinearLayout(context);
		mHeadView.setOrientation(LinearLayout.HORIZONTAL);
		mHeadView.setGravity(Gravity.CENTER);
		mHeadProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeadProgress.setVisibility(View.GONE);
		mHeadView.addView(mHeadProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(pad, 0, 0, 0);
		mHeadText = newText(context, 15);
		mHeadTime = newText(context, 12);
		mHeadTime.setVisibility(View.GONE);
		texts.addView(mHeadText);
		texts.addView(mHeadTime);
		mHeadView.addView(texts);

		// The header's height is needed to hide it behind a negative top padding.
		mHeadText.setText("下拉刷新");
		mHeadView.setPadding(0, pad, 0, pad);
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The text is set before measuring, so the height includes a line of text and both
		// paddings.
		mHeadHeight = mHeadView.getMeasuredHeight();
		// A top padding of minus its full height pushes the header's contents out of sight while
		// it stays row 0.
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		// Not selectable, so it is never taken as a clickable row. It is added in the constructor,
		// before any adapter is set.
		addHeaderView(mHeadView, null, false);

		mFootView = new LinearLayout(context);
		mFootView.setOrientation(LinearLayout.HORIZONTAL);
		mFootView.setGravity(Gravity.CENTER);
		mFootView.setPadding(0, pad, 0, pad);
		mFootProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFootProgress.setVisibility(View.GONE);
		mFootView.addView(mFootProgress);
		mFootText = newText(context, 15);
		mFootText.setPadding(pad, 0, 0, 0);
		mFootView.addView(mFootText);
		mFootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer is not in the list yet; it is added by setCanLoadMore(true).
		setFootIdle();

		// setOnScrollListener is overridden to keep the caller's listener, so this list stays its
		// own scroll listener and forwards every call.
		super.setOnScrollListener(this);
	}

	private TextView newText(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/** The caller's scroll listener is kept and told everything; the list listens itself too. */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		if (canLoadMore) {
			addFoot();
		} else {
			removeFooterView();
		}
	}

	/** true (the default): stopping at the footer loads more; false: only a click on it does. */
	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
		// The "loading" text is kept while a load is running.
		if (!mLoadingMore) {
			setFootIdle();
		}
	}

	/**
	 * true: a refresh started with pull2RefreshManually shows the header with its spinner; false:
	 * it runs without changing the list's look.
	 */
	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
		mDoRefreshOnUIChanged = doRefreshOnUIChanged;
	}

	/** Starts a refresh as if the user had pulled the list, unless one is running. */
	public void pull2RefreshManually() {
		if (mState == REFRESHING) {
			return;
		}
		if (mDoRefreshOnUIChanged) {
			// Scrolls to the top first so the header is in view when it opens.
			setSelection(0);
		}
		startRefresh(mDoRefreshOnUIChanged);
	}

	public void onRefreshComplete() {
		setState(DONE);
		mHeadTime.setText("最近更新:" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		mHeadTime.setVisibility(View.VISIBLE);
		// The footer comes back only while loading more is still allowed.
		if (mFootOnRefreshComplete && mCanLoadMore) {
			addFoot();
		}
		mFootOnRefreshComplete = false;
	}

	public void onLoadMoreComplete() {
		mLoadingMore = false;
		setFootIdle();
	}

	/** Takes the "load more" footer away: there is nothing more to load for now. */
	public void removeFooterView() {
		// This no-argument method is separate from ListView.removeFooterView(View). Clearing the
		// flag first makes a removal during a refresh last past its completion.
		mFootOnRefreshComplete = false;
		if (mFootAdded) {
			super.removeFooterView(mFootView);
			mFootAdded = false;
		}
		mLoadingMore = false;
		setFootIdle();
	}

	private void addFoot() {
		if (!mFootAdded) {
			addFooterView(mFootView, null, false);
			mFootAdded = true;
		}
	}

	private void startRefresh(boolean showHeader) {
		// The state is set even when the header stays hidden, so pulling and loading more are
		// blocked during a silent refresh too.
		mState = REFRESHING;
		if (showHeader) {
			setState(REFRESHING);
		}
		// A removeFooterView() during this refresh clears the flag, so the footer stays away when
		// the refresh completes.
		mFootOnRefreshComplete = true;
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Nothing is loaded while a refresh runs, while a load runs, or while the footer is not
		// shown.
		if (mLoadMoreListener == null || !mCanLoadMore || !mFootAdded || mLoadingMore
				|| mState == REFRESHING) {
			return;
		}
		mLoadingMore = true;
		mFootProgress.setVisibility(View.VISIBLE);
		mFootText.setText("正在加载...");
		mLoadMoreListener.onLoadMore();
	}

	private void setFootIdle() {
		mFootProgress.setVisibility(View.GONE);
		mFootText.setText(mAutoLoadMore ? "加载更多" : "点击加载更多");
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case DONE:
			mHeadProgress.setVisibility(View.GONE);
			mHeadText.setText("下拉刷新");
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			break;
		case PULL_TO_REFRESH:
			mHeadProgress.setVisibility(View.GONE);
			mHeadText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mHeadProgress.setVisibility(View.GONE);
			mHeadText.setText("松开刷新");
			break;
		case REFRESHING:
			mHeadProgress.setVisibility(View.VISIBLE);
			mHeadText.setText("正在刷新...");
			mHeadView.setPadding(0, 0, 0, 0);
			break;
		}
	}

	private boolean canPull() {
		return mCanRefresh && mRefreshListener != null && mState != REFRESHING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Pulling can only begin while row 0, the header, is the first visible row.
			mRecording = getFirstVisiblePosition() == 0;
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			// A gesture that scrolled the list up to the header starts counting from the point
			// where the header appeared.
			if (!mRecording && getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = y;
			}
			if (mRecording && canPull()) {
				// With RATIO 3, 150px of finger movement opens the header 50px.
				int offset = (int) ((y - mStartY) / RATIO);
				if (mState == DONE && offset > 0) {
					setState(PULL_TO_REFRESH);
					// The rows must not see a tap or long press while the header is pulled.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
					if (offset <= 0) {
						// Pushed back above the start: the header hides and the move scrolls the
						// list as usual.
						setState(DONE);
					} else {
						setState(offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						// Example: a header 60px tall pulled 90px gets padding 30, fully shown
						// with 30px to spare. At offset 0 the padding is -60, hidden.
						mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
						// Keeps row 0 on top while the header padding changes.
						setSelection(0);
						// While the header is pulled the list itself does not scroll.
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
				// Only a lift past the threshold refreshes; a cancel or a short pull closes the
				// header.
				if (mState == RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh(true);
				} else {
					setState(DONE);
				}
				// The list saw no move while the header was pulled; it must not take the gesture
				// for a click on a row.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mAutoLoadMore && mFootAdded
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
