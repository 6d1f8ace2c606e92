/*
 * Shows the rail lines as ViewPager pages with a row of coloured dot indicators, and opens
 * IntervalActivity for the line on the current page. getWidget sets up the title bar and pager
 * first. OffIntentAsyncThread, not cancelable, then runs DataLoadThread: setData orders the lines
 * from LineInfo.getLineLists, and getData builds the dots, the pager adapter and the page
 * listener. lineNum holds the number of the line shown and is what the right title button passes
 * on.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvilix.crt.adapter.LinePagerAdapter;
import com.dalvilix.crt.info.LineInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;

/**
 * 轨道交通-线路
 */
public class LineInfoActivity extends BaseActivity {

	public TitleBar titleBar;
	public ViewPager vPager;
	public LinePagerAdapter pagerAdapter;
	private ArrayList<LineInfo> arrayList;
	private OffIntentAsyncThread asyncThread;
	public LinearLayout layoutPosition;
	protected static final int RESULT_SPEECH = 1;

	/**
	 * Stays "1" until a page change updates it, because setting the adapter shows page 0 without
	 * calling onPageSelected.
	 */
	private String lineNum = "1";

	private BitmapDrawable bitmapDrawable;

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.dalvilix.crt.app.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lineinfo_layout);
		getWidget();

		asyncThread = new OffIntentAsyncThread(LineInfoActivity.this,
				new DataLoadThread());
		// 不允许取消请求
		asyncThread.setCancelable(false);
		asyncThread.execute();
	}

	/**
	 * 创建、初始化控件对象
	 */
	public void getWidget() {
		titleBar = (TitleBar) findViewById(R.id.lineinfo_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.setRightBtnOnClickListener("发车间隔",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LineInfoActivity.this,
								IntervalActivity.class);
						// lineNum is read when the button is tapped, so the line on the current
						// page is sent.
						intent.putExtra("IntervalActivity", lineNum);
						startActivity(intent);

					}
				});

		layoutPosition = (LinearLayout) findViewById(R.id.lineinfo_layoutPosition);
		vPager = (ViewPager) findViewById(R.id.lineinfo_vPager);
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				lineNum = arrayList.get(arg0).getNum();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The root background is decoded from an asset. Any failure, such as a missing file, is
		// swallowed, and the layout's own background stays.
		try {
			bitmapDrawable = (BitmapDrawable) BitmapDrawable
					.createFromStream(getAssets().open("imgs/bg_main.jpg"),
							"bg_main");
			findViewById(R.id.r_root).setBackgroundDrawable(bitmapDrawable);
		} catch (Exception e) {
		}
	}

	/**
	 * 异步加载数据，线程回调
	 * 
	 */
	class DataLoadThread implements DataInterface {

		private ImageView[] imgs;

		@Override
		public void setData() {
			arrayList = new ArrayList<LineInfo>();
			ArrayList<LineInfo> tempList = LineInfo.getLineLists();
			LineInfo tempInfo = null;
			for (int i = 0; i < tempList.size(); i++) {
				// The line whose ADD2 is "国博线" is held back and appended last, while the others
				// keep their order. For example, [A, 国博线, B] becomes [A, B, 国博线].
				if (tempList.get(i).getAdd2().equals("国博线")) {
					tempInfo = tempList.get(i);
				} else {
					LineInfo info = tempList.get(i);
					arrayList.add(info);
				}
			}
			arrayList.add(tempInfo);
		}

		@Override
		public void getData() {
			// Earlier dots are cleared so that a repeated getData does not duplicate them, and
			// imgs is sized to the current list.
			layoutPosition.removeAllViews();
			imgs = new ImageView[arrayList.size()];
			if (arrayList.size() > 0) {
				for (int i = 0; i < arrayList.size(); i++) {
					LineInfo info = arrayList.get(i);
					ImageView imgView = new ImageView(LineInfoActivity.this);
					imgView.setPadding(10, 0, 10, 0);
					try {
						// A number containing "国" gets dot 06, and 1, 2, 3 and 6 get their own
						// dot. Any other number leaves the image empty. On a parse failure the
						// view is still added, so dot i always matches page i.
						if (info.getNum().contains("国")) {
							imgView.setImageResource(R.drawable.custom_dot_06);
						} else {
							switch (Integer.valueOf(info.getNum())) {
							case 1:
								imgView.setImageResource(R.drawable.custom_dot_01);
								break;
							case 2:
								imgView.setImageResource(R.drawable.custom_dot_02);
								break;
							case 3:
								imgView.setImageResource(R.drawable.custom_dot_03);
								break;
							case 6:
								imgView.setImageResource(R.drawable.custom_dot_06);
								break;
							}
						}
					} catch (Exception e) {
						AppLogger.e("", e);
					}
					imgs[i] = imgView;
					layoutPosition.addView(imgView);
				}
				// The pager opens on page 0 without calling onPageSelected, so the first dot has
				// to be marked here.
				imgs[0].setSelected(true);
				pagerAdapter = new LinePagerAdapter(LineInfoActivity.this,
						arrayList);
				vPager.setAdapter(pagerAdapter);
				vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// this listener replaces the one from getWidget, so keep the selected line here too
						LineInfo selected = arrayList.get(position);
						if (selected != null) {
							lineNum = selected.getNum();
						}

						// Only the dot at the new position stays selected.
						for (int i = 0; i < imgs.length; i++) {
							if (i == position) {
								imgs[i].setSelected(true);
							} else {
								imgs[i].setSelected(false);
							}
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
			}
		}

		@Override
		public void interrupted() {
			// The screen is closed when loading is interrupted.
			finish();
		}
	}
}
