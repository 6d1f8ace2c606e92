package com.dalvilix.crt.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dalvilix.crt.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件
 * <p>
 * Shows the items of a WheelViewAdapter in a vertical wheel with the current item in the middle
 * row, between two lines, and visibleItems rows in all (when its height is not fixed). The wheel
 * is dragged and flung by touch and always comes to rest with an item in the middle; it does not
 * wrap round at its ends.
 * <ul>
 * <li>OnWheelChangedListener: the current item changed, by setCurrentItem or while scrolling;</li>
 * <li>OnWheelScrollListener: the user started scrolling the wheel, and the wheel came to rest;</li>
 * <li>OnWheelClickedListener: an item was tapped (without scrolling).</li>
 * </ul>
 */
public class WheelView extends View {

	/** 默认可见的行数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 左右留白 */
	private static final int PADDING = 10;
	/** 回到整行位置的动画时间 */
	private static final int JUSTIFY_DURATION = 400;
	/** 上下阴影的颜色 */
	private static final int[] SHADOWS_COLORS = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };

	/**
	 * Index of the item shown in the middle row; it moves while scrolling and the wheel never
	 * wraps round.
	 */
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int itemHeight = 0;
	/** how far the current item is moved down (up, if negative) from the middle row */
	private int scrollingOffset = 0;

	private WheelViewAdapter viewAdapter;
	/** parent given to the adapter for making item views; the views are drawn by the wheel */
	private LinearLayout itemsParent;
	/** item views for the indexes firstItem, firstItem + 1, ...; empty views outside the adapter */
	private final List<View> itemViews = new ArrayList<View>();
	/**
	 * Adapter index of itemViews.get(0). It is negative near the first item, because the rows
	 * above it hold empty views.
	 */
	private int firstItem = 0;
	private final LinkedList<View> itemCache = new LinkedList<View>();
	private final LinkedList<View> emptyCache = new LinkedList<View>();

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	/**
	 * True while the scroller drives the wheel through computeScroll, for either a fling or a
	 * snap.
	 */
	private boolean animating = false;
	/**
	 * True when the running animation is the snap onto a row, so its end finishes scrolling
	 * instead of snapping again.
	 */
	private boolean justifying = false;
	/**
	 * True from onScrollingStarted to onScrollingFinished, so each listener hears each of them
	 * once per gesture.
	 */
	private boolean isScrollingPerformed = false;

	private final Paint linePaint = new Paint();
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetItems();
		}

		@Override
		public void onInvalidated() {
			resetItems();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling or snap so the finger takes the wheel where it is.
				if (animating) {
					scroller.forceFinished(true);
					animating = false;
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old position minus the new one, so the sign is flipped:
				// dragging down gives a positive delta.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (itemHeight == 0 || viewAdapter == null) {
					return false;
				}
				startScrolling();
				// The fling ends at the first or the last item at the latest.
				int maxY = currentItem * itemHeight - scrollingOffset;
				int minY = -(viewAdapter.getItemsCount() - 1 - currentItem) * itemHeight - scrollingOffset;
				// The fling starts at y 0; computeScroll turns each new y into a delta from
				// lastScrollY.
				lastScrollY = 0;
				// The bounds are widened to include 0, so the start lies inside them even when the
				// wheel is already past an end.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, Math.min(minY, 0), Math.max(maxY, 0));
				animating = true;
				justifying = false;
				postInvalidateOnAnimation();
				return true;
			}
		});
		// With long press on, GestureDetector stops reporting scrolls after a held finger, and the
		// wheel would stop following it.
		gestureDetector.setIsLongpressEnabled(false);

		linePaint.setColor(0xFF3399FF);
		linePaint.setStrokeWidth(2);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
	}

	/** 设置可见的行数（高度不固定时） */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		itemCache.clear();
		emptyCache.clear();
		resetItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes the item at index the current one, at once; an index outside the adapter is ignored.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		if (animating) {
			scroller.forceFinished(true);
			animating = false;
		}
		// The item lands exactly in the middle row.
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	private void changeCurrentItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// The listeners are called on a copy, so one may add listeners from its callback
			// without breaking the loop.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** Moves the wheel by delta pixels (down if positive), changing the current item on the way. */
	private void doScroll(int delta) {
		if (itemHeight == 0 || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int offset = scrollingOffset + delta;
		// Division truncates toward zero. With itemHeight 40, offset 10 and delta 75, offset is 85
		// and count 2: the item two above becomes current and 5 px remain.
		int count = offset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = viewAdapter.getItemsCount();
		// At an end, count is cut to the rows that exist, and the rest stays in offset for the
		// one-row limit below.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			// This count is zero or negative: the wheel moved up toward the last item.
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		offset -= count * itemHeight;
		// Past the first or the last item the wheel moves at most one row further.
		if (pos == 0 && offset > itemHeight) {
			offset = itemHeight;
		} else if (pos == itemsCount - 1 && offset < -itemHeight) {
			offset = -itemHeight;
		}
		scrollingOffset = offset;
		changeCurrentItem(pos);
		invalidate();
	}

	/** Scrolls so that the item nearest the middle row is in it. */
	private void justify() {
		if (viewAdapter == null || itemHeight == 0) {
			finishScrolling();
			return;
		}
		int offset = scrollingOffset;
		int distance;
		// With itemHeight 40 and offset 25, distance is 15. doScroll turns offset 40 into the item
		// above with offset 0.
		if (offset > itemHeight / 2 && currentItem > 0) {
			distance = itemHeight - offset;
		} else if (offset < -itemHeight / 2 && currentItem < viewAdapter.getItemsCount() - 1) {
			distance = -itemHeight - offset;
		} else {
			distance = -offset;
		}
		// Already on a row: scrolling ends without an animation.
		if (distance == 0) {
			animating = false;
			justifying = false;
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		animating = true;
		justifying = true;
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// Called on each draw; it only works while a fling or snap runs.
		if (!animating) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			postInvalidateOnAnimation();
		} else {
			animating = false;
			if (justifying) {
				justifying = false;
				finishScrolling();
			} else {
				justify();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when disabled or empty, so they do not reach views below.
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (getParent() != null) {
				// This keeps a scrolling parent from taking over vertical drags meant for the
				// wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap is an UP with no scroll. This runs before the detector sees the UP, because
			// onFling may then start scrolling.
			if (!isScrollingPerformed && itemHeight > 0) {
				int distance = (int) event.getY() - getHeight() / 2;
				// Rounds to the nearest row. With itemHeight 40, 50 px gives (50 + 20) / 40 = 1,
				// -50 px gives -1, and 15 px gives 0.
				int items = (distance + (distance > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
				int index = currentItem + items;
				if (index >= 0 && index < viewAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						listener.onItemClicked(this, index);
					}
				}
			}
			break;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A fling started by this UP sets animating, and its end snaps through computeScroll;
		// otherwise the wheel snaps now.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !animating
				&& (isScrollingPerformed || scrollingOffset != 0 || !handled)) {
			justify();
		}
		return true;
	}

	/** Drops the item views, so they are made again from the adapter. */
	private void resetItems() {
		int itemsCount = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// When the data shrinks, the current item moves to the last item, or to 0 when it is
		// empty, and the change listeners hear of it.
		if (currentItem >= itemsCount && currentItem > 0) {
			scrollingOffset = 0;
			changeCurrentItem(Math.max(itemsCount - 1, 0));
		}
		itemViews.clear();
		// A zero itemHeight makes the next draw measure the items again.
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * Makes sure itemViews holds the views around the current item; returns true if it changed.
	 */
	private boolean updateItems() {
		if (viewAdapter == null) {
			itemViews.clear();
			return false;
		}
		// With 5 visible rows, half is 4 and 9 views cover current - 4 to current + 4. The extra
		// two on each side fill rows partly shown during a scroll of up to one row.
		int half = visibleItems / 2 + 2;
		int first = currentItem - half;
		int count = 2 * half + 1;
		// The same range is kept as it is, so views are not rebound on each draw.
		if (first == firstItem && count == itemViews.size()) {
			return false;
		}
		// views of the old range go back to the caches, to be handed to the adapter again
		int itemsCount = viewAdapter.getItemsCount();
		for (int i = 0; i < itemViews.size(); i++) {
			int index = firstItem + i;
			View view = itemViews.get(i);
			// The adapter may hand back null; a null view is skipped everywhere.
			if (view == null) {
				continue;
			}
			if (index >= 0 && index < itemsCount) {
				itemCache.add(view);
			} else {
				emptyCache.add(view);
			}
		}
		itemViews.clear();
		for (int i = 0; i < count; i++) {
			int index = first + i;
			View view;
			if (index >= 0 && index < itemsCount) {
				// poll gives null on an empty cache, and the adapter then makes a new view.
				view = viewAdapter.getItem(index, itemCache.poll(), itemsParent);
			} else {
				view = viewAdapter.getEmptyItem(emptyCache.poll(), itemsParent);
			}
			if (view != null && view.getLayoutParams() == null) {
				// a view made in code gets the layout params it would get in a list
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			itemViews.add(view);
		}
		firstItem = first;
		return true;
	}

	private int heightSpecOf(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null && lp.height >= 0) {
			return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	/** Measures and lays out the item views at the given width; sets itemHeight. */
	private void measureItems(int width) {
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
		int height = 0;
		int itemsCount = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		for (int i = 0; i < itemViews.size(); i++) {
			View view = itemViews.get(i);
			int index = firstItem + i;
			if (view != null && index >= 0 && index < itemsCount) {
				view.measure(widthSpec, heightSpecOf(view));
				height = Math.max(height, view.getMeasuredHeight());
			}
		}
		// Without a measurable item the rows share the height. 300 px and 5 rows give 60; with 0
		// visible rows itemHeight stays 0, and scrolling and taps do nothing.
		if (height == 0 && visibleItems > 0) {
			height = getHeight() / visibleItems;
		}
		itemHeight = height;
		for (int i = 0; i < itemViews.size(); i++) {
			View view = itemViews.get(i);
			int index = firstItem + i;
			if (view == null) {
				continue;
			}
			if (index < 0 || index >= itemsCount) {
				// Empty rows are sized to exactly one row.
				view.measure(widthSpec, MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			}
			// Laid out at the origin; drawItems places each view by translating the canvas.
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The views must exist before they can set the width.
		updateItems();
		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			int contentWidth = 0;
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (View view : itemViews) {
				if (view != null) {
					view.measure(unspecified, heightSpecOf(view));
					contentWidth = Math.max(contentWidth, view.getMeasuredWidth());
				}
			}
			// The item width plus PADDING on both sides, which measureItems takes off again.
			width = Math.max(contentWidth + 2 * PADDING, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		measureItems(width - 2 * PADDING);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// Without a fixed height the wheel is visibleItems rows tall.
			height = Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			// Data changes set itemHeight to 0, so the views are measured again at the present
			// width.
			if (updateItems() || itemHeight == 0) {
				measureItems(getWidth() - 2 * PADDING);
			}
			drawItems(canvas);
			drawCenterRect(canvas);
		}
		drawShadows(canvas);
	}

	private void drawItems(Canvas canvas) {
		// Top of the current item's row, moved by the scroll offset.
		int currentTop = getHeight() / 2 - itemHeight / 2 + scrollingOffset;
		for (int i = 0; i < itemViews.size(); i++) {
			View view = itemViews.get(i);
			if (view == null) {
				continue;
			}
			int top = currentTop + (firstItem + i - currentItem) * itemHeight;
			// Rows wholly above or below the view are not drawn.
			if (top > getHeight() || top + itemHeight < 0) {
				continue;
			}
			canvas.save();
			// each item is centred in its row
			canvas.translate(PADDING, top + (itemHeight - view.getMeasuredHeight()) / 2f);
			view.draw(canvas);
			canvas.restore();
		}
	}

	private void drawCenterRect(Canvas canvas) {
		int center = getHeight() / 2;
		int half = itemHeight / 2;
		canvas.drawLine(0, center - half, getWidth(), center - half, linePaint);
		canvas.drawLine(0, center + half, getWidth(), center + half, linePaint);
	}

	private void drawShadows(Canvas canvas) {
		// The shadows cover one and a half rows; itemHeight 40 gives 60 px.
		int height = (int) (1.5 * itemHeight);
		topShadow.setBounds(0, 0, getWidth(), height);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}
}
