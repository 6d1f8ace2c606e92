/*
 * Shows market recruitment entries as swipeable pages, with an "n / total" indicator below.
 * onCreate loads only when the network check passes and SetInfo.isOffIntent is false; otherwise it
 * shows a toast. The DataLoad task asks for page 1 with a size of 10 and parses the "obj" field
 * into arrayList. Its getData builds the pager adapter from that list and keeps the indicator in
 * step with the selected page.
 */
package com.dalvilix.crt.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvilix.crt.adapter.RecruitPagerAdapter;
import com.dalvilix.crt.info.RecruitInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_RecruitInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 市场招聘
 */
public class RecruitActivity extends BaseActivity {

	public TextView tvPosition;// 当前位置

	public ViewPager vPager;// viewPager

	/**
	 * Written by DataLoad.setData and read by getData and the page listener.
	 */
	private List<RecruitInfo> arrayList;

	public RecruitPagerAdapter pagerAdapter;// viewPagerAdapter

	public TitleBar titleBar;// titleBar

	private BitmapDrawable bitmapDrawable;// 背景图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruit_layout);

		getWidget();

		if (Util_NetStatus.checkNet(this)) {

			if (SetInfo.isOffIntent(this)) {
				Util_G.DisplayToast(
						getResources().getString(R.string.alert_12), 0);
				// This early return also skips the background image below, which is set only when
				// no toast path returns first.
				return;
			} else {
				new MyAsyncThread(this, new DataLoad()).execute();
			}
		} else {
			Util_G.DisplayToast(getResources().getString(R.string.alert_11), 0);
		}

		// Failures are swallowed, so the root keeps its layout background if the asset cannot be
		// opened or decoded.
		try {
			bitmapDrawable = (BitmapDrawable) BitmapDrawable
					.createFromStream(getAssets().open("imgs/bg_main.jpg"),
							"bg_main");
			findViewById(R.id.r_root).setBackgroundDrawable(bitmapDrawable);
		} catch (Exception e) {
		}
	}

	public void getWidget() {
		titleBar = (TitleBar) findViewById(R.id.recruit_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		vPager = (ViewPager) findViewById(R.id.recruit_vPager);
		tvPosition = (TextView) findViewById(R.id.recruit_tvPosition);
	}

	class DataLoad implements DataInterface {

		@Override
		public void setData() {
			// Set to an empty list before the request, so a JSONException still leaves getData a
			// list to size-check.
			arrayList = new ArrayList<RecruitInfo>();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Only the first page of 10 entries is requested; no later pages are loaded.
			nameValuePairs.add(new BasicNameValuePair("pageSize", "10"));
			nameValuePairs.add(new BasicNameValuePair("page", "1"));
			Util_HttpClient httpClient = new Util_HttpClient();

			MyAsyncThread.RESPONDING = httpClient
					.getHttpResult(
							"http://app.transit.example:8839/transitm/service/mobile/official/getRecruitPageList/1?",
							nameValuePairs, 1);

			try {
				String recruitArray = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "obj");
				arrayList = new JsonListResolver<RecruitInfo>(
						new JsonParse_RecruitInfo(recruitArray)).getLists();
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void getData() {
			// With no entries, no adapter is set and the indicator keeps its layout text.
			if (arrayList.size() > 0) {
				pagerAdapter = new RecruitPagerAdapter(RecruitActivity.this,
						arrayList);
				vPager.setAdapter(pagerAdapter);
				vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Pages count from 0 but the indicator counts from 1: with 3 entries,
						// position 0 shows "1 / 3".
						tvPosition.setText((position + 1) + " / "
								+ arrayList.size());
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
				// Sets the indicator for the first page shown when the adapter is attached.
				tvPosition.setText("1 / " + arrayList.size());
			}
		}

		@Override
		public void interrupted() {
			finish();
		}

	}

}
