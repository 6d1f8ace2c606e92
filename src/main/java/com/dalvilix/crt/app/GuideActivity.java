/*
 * Shows a few pages of guide text in a ViewPager, one TextView per string in pages, with a start
 * button that appears on the last page only. Pressing it saves the flag "isfirst3" = 1 and closes
 * the guide.
 */
package com.dalvilix.crt.app;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvilix.crt.info.ShareInfo;

/**
 * 首次进入的引导页
 * <p>
 * Pages through a short introduction; the button on the last page stores "isfirst3" = 1, which
 * HomeActivity.guide reads so that the guide is shown on the first entry only.
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Its length sets the page count and which page shows the button; adding a string adds a page
	 * and moves the button to it.
	 */
	private static final int[] pages = { R.string.s1_guide_page1,
			R.string.s1_guide_page2, R.string.s1_guide_page3 };

	private ViewPager viewPager;
	private Button btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
		btnStart = (Button) findViewById(R.id.guide_btn_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareInfo.saveTagInt(GuideActivity.this, "isfirst3", 1);
				finish();
			}
		});
		viewPager.setAdapter(new GuidePagerAdapter());
		// onPageSelected does not fire for the page shown first, so the button's state before any
		// swipe comes from the layout. Example: with three pages the button shows at position 2
		// and hides on a swipe back to 1.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 最后一页显示“立即体验”
				btnStart.setVisibility(position == pages.length - 1 ? View.VISIBLE
						: View.GONE);
			}
		});
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new TextView is built each time the pager asks for a page, and destroyItem removes
			// that same object.
			TextView tv = new TextView(GuideActivity.this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(22);
			tv.setTextColor(0xFFFFFFFF);
			tv.setText(pages[position]);
			container.addView(tv);
			return tv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
