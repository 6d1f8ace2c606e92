package com.dalvilix.crt.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在ScrollView中的下拉刷新、加载更多ListView
 * <p>
 * A SingleLayoutListView that measures as tall as all its rows, so the ScrollView around it does
 * the scrolling. Since the list itself never scrolls, more is loaded by clicking the footer
 * (setAutoLoadMore(false)); a refresh is started with pull2RefreshManually.
 */
public class ScrollviewSingleLayoutListView extends SingleLayoutListView {

	public ScrollviewSingleLayoutListView(Context context) {
		super(context);
	}

	public ScrollviewSingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollviewSingleLayoutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height is ignored. MAX_VALUE >> 2 is the largest size a MeasureSpec can
		// hold beside its mode bits, so the list, header and footer included, measures at full
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
