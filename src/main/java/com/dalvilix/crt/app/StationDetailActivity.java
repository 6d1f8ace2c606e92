/*
 * Shows the details of one metro station, given the station id passed in the launching Intent. The
 * station record is loaded through OffIntentAsyncThread with a getStat task: getData fills the
 * text views, line badges and picture, and loads the three lists that listAdapter draws as
 * expandable sections. getData depends on stationInfo already being set by setData. At the same
 * time, getStatHeadAd fetches a header ad list over HTTP, but only when the network is up and
 * offline mode is off; setAD turns that list into a ViewPager with indicator dots and a
 * CountDownTimer that pages through the ads automatically. The destroyed flag and onDestroy keep
 * late callbacks and the timer from touching a finished screen. The start and end buttons store
 * the station name in static fields of HomeActivity and return to it.
 */
package com.dalvilix.crt.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.dalvilix.crt.adapter.MyViewAdapter;
import com.dalvilix.crt.adapter.StationExitsAdapter;
import com.dalvilix.crt.adapter.StationMoriningAfternoonTimeAdapter;
import com.dalvilix.crt.adapter.StationSerAdapter;
import com.dalvilix.crt.adapter.StationSorETimeAdapter;
import com.dalvilix.crt.info.OfficialPicInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.StatFirLastInfo;
import com.dalvilix.crt.info.StatSerListInfo;
import com.dalvilix.crt.info.StationDetailInfo;
import com.dalvilix.crt.info.StationExitsInfo;
import com.dalvilix.crt.sqlite.StatExits;
import com.dalvilix.crt.sqlite.Station;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.ScrollViewExpanleListView;
import com.dalvilix.crt.view.ScrollViewGridView;
import com.dalvilix.crt.view.ScrollViewListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车站详细信息的界面
 */
public class StationDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * TAG is also the Intent extra key under which onCreate reads the station id.
	 */
	public static final String TAG = "StationDetailActivity";
	private Button btnBack;
	private Button btnSave;
	private Button btnShare;
	private Button btnStationStart;
	private Button btnStationEnd;
	private CrtImageView imageView;
	private CrtImageView ivLineNum;
	private CrtImageView ivLineNum2;
	private CrtImageView ivAdType;

	private TextView tvAddr;
	private TextView tvLineName;
	private TextView tvName;
	private TextView tvTitle;
	private TextView tvAdTitle;
	private ViewPager viewPager;

	private List<StatFirLastInfo> StatFirLastInfoList;
	private List<StationExitsInfo> StationExitsInfoList;
	private StationDetailInfo stationInfo;
	/**
	 * onCreate replaces this value with the Intent extra, so it only holds until then; a missing
	 * extra makes the field null.
	 */
	private String StationId = "20131106121407038039";
	private ScrollViewListView scrollViewListViewFTime;
	private ScrollViewListView scrollViewListViewDayTime;
	private ScrollViewListView scrollViewListViewExport;
	private ScrollViewGridView scrollViewgridViewService;
	private LinearLayout layoutIndex;
	private LinearLayout layoutAdtitle;
	/**
	 * Static, so every instance of this activity shares it; getData reassigns it each time a
	 * station loads, and the service section reads it.
	 */
	public static List<StatSerListInfo> StatSerListInfoList;
	public static final String TAG_STATIONNAME = "stationName";
	private List<String> mPictureList;
	private ScrollView scrollView;
	private ScrollViewExpanleListView listView;
	/**
	 * Filled by setAD; index i here lines up with page i of imgList and dot i of listCount.
	 */
	ArrayList<OfficialPicInfo> ADList = null;
	List<CrtImageView> imgList2;
	private List<CrtImageView> listCount;

	List<CrtImageView> imgList = null;
	/**
	 * Created by setAD for auto-paging and cancelled in onDestroy; it stays null when there are no
	 * ads.
	 */
	CountDownTimer countDownTimer;
	/**
	 * Set in onDestroy and checked by getStatHeadAd.onPostExecute, so an ad response that arrives
	 * after the screen closes is dropped.
	 */
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_detail_layout);
		ShareSDK.initSDK(this);
		// This id is used for every query below and for the extras sent to PhotoActivity and
		// ExportInformationActivity.
		StationId = getIntent().getStringExtra(TAG);
		initView();
		// If the station load is interrupted, getStat.interrupted finishes this activity.
		new OffIntentAsyncThread(this, new getStat(StationId)).execute();
		// 获得头广告
		if (Util_NetStatus.checkNet(this)
				&& !SetInfo.isOffIntent(StationDetailActivity.this)) {
			// Ads are only requested when the network check passes and offline mode is off;
			// otherwise the pager gets one blank page.
			new getStatHeadAd().execute();
		} else {
			// 无网络或离线模式时显示空白图
			ivAdType.setVisibility(View.GONE);
			layoutAdtitle.setVisibility(View.GONE);
			// The blank placeholder is a single empty FIT_XY image page; setAD's empty branch and
			// onPostExecute's null branch build the same page.
			imgList2 = new ArrayList<CrtImageView>();
			CrtImageView view2 = new CrtImageView(this);
			view2.setScaleType(ImageView.ScaleType.FIT_XY);
			imgList2.add(view2);
			MyViewAdapter adapter = new MyViewAdapter(this, imgList2);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (countDownTimer != null) {
			// Cancelling matters because onFinish restarts the timer, so it would otherwise keep
			// firing after the activity is gone.
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	private void initView() {
		listView = (ScrollViewExpanleListView) findViewById(R.id.station_listview);
		// Removes the default group arrow; getGroupView draws its own arrow from isExpanded.
		listView.setGroupIndicator(null);
		btnBack = (Button) findViewById(R.id.trive_detail_btn_back);
		btnShare = (Button) findViewById(R.id.trive_detail_btn_share);
		btnSave = (Button) findViewById(R.id.trive_detail_btn_save);
		btnStationStart = (Button) findViewById(R.id.site_btn_set_start);
		btnStationEnd = (Button) findViewById(R.id.site_btn_set_stop);
		imageView = (CrtImageView) findViewById(R.id.site_iv_img);
		ivLineNum = (CrtImageView) findViewById(R.id.site_iv_line_img);
		ivLineNum2 = (CrtImageView) findViewById(R.id.site_iv_line_img2);

		ivAdType = (CrtImageView) findViewById(R.id.station_tvADtype);
		tvAddr = (TextView) findViewById(R.id.station_detail_tv_addr);
		tvLineName = (TextView) findViewById(R.id.station_detail_tv_linename);
		tvName = (TextView) findViewById(R.id.station_detail_tv_name);
		tvTitle = (TextView) findViewById(R.id.trive_detail_tv_title);
		tvAdTitle = (TextView) findViewById(R.id.station_tvADtitle);

		scrollView = (ScrollView) findViewById(R.id.station_details_scrollView);

		layoutIndex = (LinearLayout) findViewById(R.id.station_tvADindex);
		layoutAdtitle = (LinearLayout) findViewById(R.id.station_tvADbottom);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The scroll is posted 5 ms later so the group has time to expand and lay out
				// before the ScrollView jumps to the bottom. Returning false keeps the normal
				// expand and collapse handling.
				scrollView.postDelayed(new Runnable() {
					public void run() {
						scrollView.fullScroll(
								android.view.View.FOCUS_DOWN);
					}
				}, 5);
				return false;
			}
		});

		// getChildView later points these fields at the lists it inflates inside each section.
		scrollViewListViewFTime = (ScrollViewListView) findViewById(R.id.site_detail_listview_next_f_time);
		scrollViewListViewDayTime = (ScrollViewListView) findViewById(R.id.site_detail_listview_day_time);
		scrollViewListViewExport = (ScrollViewListView) findViewById(R.id.site_detail_listview_out);
		scrollViewgridViewService = (ScrollViewGridView) findViewById(R.id.site_detail_gridview_service);
		btnShare.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnStationStart.setOnClickListener(this);
		btnStationEnd.setOnClickListener(this);
		imageView.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.station_vPager);

		// While a finger is down or moving on the pager, the outer ScrollView may not intercept
		// the touch, so horizontal swipes reach the ViewPager. ACTION_UP hands control back.
		// Returning false leaves each event for the ViewPager to handle.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 将viewpager外层的scrollview禁止滑动
					scrollView.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					scrollView.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					scrollView.requestDisallowInterceptTouchEvent(false);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 车站图片展示，没有就显示默认图
	 */
	private void initImage() {
		// Only the first picture is shown here; onClick checks the whole list to decide whether
		// tapping opens PhotoActivity.
		mPictureList = Station.getStatPic(StationId);
		if (mPictureList.size() > 0) {
			try {
				imageView.display(mPictureList.get(0));
			} catch (Exception e) {
                // If display throws, the error is logged and the view stays empty rather than
                // falling back to the default image.
                AppLogger.e("", e);
			}
		} else {
			imageView.setBackgroundResource(R.drawable.z_default_null_02);
		}
	}

	/**
	 * 设置线路背景，只显示最多两条线路
	 */
	private void setLineBg(List<StatFirLastInfo> list) {
		// A null list leaves both badges as they are, and an empty list hides the first badge. The
		// second badge becomes visible only when there are at least two entries, so at most two
		// lines are shown.
		if (list != null) {
			if (list.size() == 0) {
				ivLineNum.setVisibility(View.GONE);
			} else {
				// parseInt below is reached only for line numbers without this character. For the
				// first badge, the station name decides between the 06 and 07 drawables.
				if (list.get(0).getLineNumber().contains("国")) {
					if (stationInfo.getName().equals("红旗河沟")) {
						ivLineNum.setBackgroundResource(R.drawable.ic_linenum_06_m);
					} else {
						ivLineNum.setBackgroundResource(R.drawable.ic_linenum_07_m);
					}
					
				} else {
					switch (Integer.parseInt(list.get(0).getLineNumber())) {
					case 1:
						ivLineNum.setBackgroundResource(R.drawable.ic_linenum_01_m);
						break;
					case 2:
						ivLineNum.setBackgroundResource(R.drawable.ic_linenum_02_m);
						break;
					case 3:
						ivLineNum.setBackgroundResource(R.drawable.ic_linenum_03_m);
						break;
					case 6:
						ivLineNum.setBackgroundResource(R.drawable.ic_linenum_06_m);
						break;
					default:
						break;
					}
				}
				if (list.size() > 1) {
                    ivLineNum2.setVisibility(View.VISIBLE);
					// The second badge uses the same mapping, except that this character always
					// gives the 07 drawable, whatever the station name.
					if (list.get(1).getLineNumber().contains("国")) {
						ivLineNum2.setBackgroundResource(R.drawable.ic_linenum_07_m);
					} else {
						switch (Integer.parseInt(list.get(1).getLineNumber())) {
						case 1:
							ivLineNum2.setBackgroundResource(R.drawable.ic_linenum_01_m);
							break;
						case 2:
							ivLineNum2.setBackgroundResource(R.drawable.ic_linenum_02_m);
							break;
						case 3:
							ivLineNum2.setBackgroundResource(R.drawable.ic_linenum_03_m);
							break;
						case 6:
							ivLineNum2.setBackgroundResource(R.drawable.ic_linenum_06_m);
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}

	private void setAD(String data_str) {
		try {
			// getString throws if any element lacks id, picture, time, title or type. Parsing then
			// stops at the catch below, which only logs, so the pager keeps whatever adapter it
			// already had.
			JSONArray jsonArray = new JSONArray(data_str);
			ADList = new ArrayList<OfficialPicInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject temp = (JSONObject) jsonArray.opt(i);
				OfficialPicInfo offInfo = new OfficialPicInfo();
				offInfo.setId(temp.getString("id"));
				offInfo.setPicture(temp.getString("picture"));
				offInfo.setTime(temp.getString("time"));
				// The ad's title is stored as its content; it is shown as the caption and, for ads
				// of other types, used as the link in ADViewAdapter.
				offInfo.setContent(temp.getString("title"));
				offInfo.setType(temp.getString("type"));
				ADList.add(offInfo);
			}
			// Each ad gets one page view and one indicator dot, in the same order, so page i,
			// ADList item i and listCount item i always refer to the same ad.
			imgList = new ArrayList<CrtImageView>();
			listCount = new ArrayList<CrtImageView>();
			if (ADList != null && ADList.size() > 0) {
				for (OfficialPicInfo info : ADList) {
					CrtImageView view = new CrtImageView(this);
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
					String url = info.getPicture();
					view.display(url);
					imgList.add(view);

					// ViewPagerIndicator
					CrtImageView imageViewProg = new CrtImageView(this);
					imageViewProg.setImageResource(R.drawable.page_unfocused);
					// The 10 px left padding spaces the dots apart in layoutIndex.
					imageViewProg.setPadding(10, 0, 0, 0);
					layoutIndex.addView(imageViewProg);
					listCount.add(imageViewProg);
				}
				ADViewAdapter adapter = new ADViewAdapter(this, imgList, ADList);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(0);
				// Whether the user swipes or the timer advances, each page change updates the
				// caption, the highlighted dot and the type badge.
				viewPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageScrolled(int i, float v, int i2) {
							}

							@Override
							public void onPageSelected(int i) {
								// 滑动后调用
								tvAdTitle.setText(ADList.get(i).getContent());
								setProgressIndex(i);
							}

							@Override
							public void onPageScrollStateChanged(int i) {

							}
						});
				ivAdType.setVisibility(View.VISIBLE);
				layoutAdtitle.setVisibility(View.VISIBLE);
				tvAdTitle.setText(ADList.get(0).getContent());
				setProgressIndex(0);
				// 自动轮播
				countDownTimer = new CountDownTimer(3000, 3000) {

					@Override
					public void onTick(long millisUntilFinished) {
						int curent = viewPager.getCurrentItem();
						if (curent < imgList.size() - 1) {
							viewPager.setCurrentItem(curent + 1);
						} else {
							viewPager.setCurrentItem(0);
						}
					}

					@Override
					public void onFinish() {
						countDownTimer.start();
					}
				};
				countDownTimer.start();

			} else {
				ivAdType.setVisibility(View.GONE);
				layoutAdtitle.setVisibility(View.GONE);
				List<CrtImageView> imgList2 = new ArrayList<CrtImageView>();
				CrtImageView view2 = new CrtImageView(this);
				view2.setScaleType(ImageView.ScaleType.FIT_XY);
				imgList2.add(view2);
				MyViewAdapter adapter = new MyViewAdapter(this, imgList2);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(0);
			}

		} catch (JSONException e) {
            AppLogger.e("", e);
		}
	}

	/**
	 * Highlights dot i and unfocuses the others, then picks the type badge from ad i: "2" and "3"
	 * get their own backgrounds and every other type gets the photo background. Before setAD has
	 * run, listCount is null and nothing changes.
	 */
	private void setProgressIndex(int i) {
		if (listCount != null) {
			for (int a = 0; a < listCount.size(); a++) {
				if (i == a) {
					listCount.get(i).setImageResource(R.drawable.page_focused);
				} else {
					listCount.get(a)
							.setImageResource(R.drawable.page_unfocused);
				}
			}
			String type = ADList.get(i).getType();
			if ("2".equals(type)) {
				ivAdType.setBackgroundResource(R.drawable.station_ad_type_pk_bg);
			} else if ("3".equals(type)) {
				ivAdType.setBackgroundResource(R.drawable.station_ad_type_activity_bg);
			} else {
				ivAdType.setBackgroundResource(R.drawable.station_ad_type_photo_bg);
			}
		}

	}

	@Override
	public void onClick(View view) {
		// Created once and used by whichever navigation branch runs.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.trive_detail_btn_back:
			// 返回按钮，车站详细信息
			finish();
			break;
		case R.id.trive_detail_btn_save:
			// Only a toast is shown; nothing is stored by this branch.
			Toast.makeText(this, "已经成功加入我的轨迹", Toast.LENGTH_SHORT).show();
			break;
		case R.id.trive_detail_btn_share:
			ShowShare showShare = new ShowShare(this);
			showShare.showShare(false, null, null, "站点详情");
			break;
		case R.id.site_iv_img:
			// The photo screen opens only when initImage found pictures, and it gets the station
			// id under the key "PhotoActivity".
			if (mPictureList == null || mPictureList.size() <= 0) {
				return;
			}
			intent.setClass(this, PhotoActivity.class);
			intent.putExtra("PhotoActivity", StationId);
			startActivity(intent);
			break;
		case R.id.site_btn_set_start:
			// Needs stationInfo, which getStat loads. The station name goes into a static field of
			// HomeActivity. FLAG_ACTIVITY_CLEAR_TOP returns to an existing HomeActivity and
			// removes the activities above it, this one included, and the action extra 1 goes with
			// the Intent.
			HomeActivity.stationStart = stationInfo.getName();
			intent.setClass(this, HomeActivity.class);
			intent.putExtra("action", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.site_btn_set_stop:
			HomeActivity.stationEnd = stationInfo.getName();
			intent.setClass(this, HomeActivity.class);
			intent.putExtra("action", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		}
	}

	/**
	 * Pages are the prebuilt views in listadva, with no recycling. Each view is tagged with its
	 * position so one shared click listener can find its ad.
	 */
	public class ADViewAdapter extends PagerAdapter {
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the page position that instantiateItem set.
				Integer integer = (Integer) v.getTag();
				if (adList == null || adList.size() <= 0) {
					return;
				}
				if (adList.size() >= integer) {
					// An ad of type "2" opens PaikeDetailForLineActivity and one of type "3" opens
					// ActionDetailActivity, each given the ad id. For any other type, the content
					// is opened with ACTION_VIEW, but only when it contains "http".
					if("2".equals(adList.get(integer).getType())){
						Intent intent = new Intent(StationDetailActivity.this, PaikeDetailForLineActivity.class);
						intent.putExtra("PaikeDetailForLineActivity", adList.get(integer).getId());
						startActivity(intent);
					}else if("3".equals(adList.get(integer).getType())){
						Intent intent = new Intent(StationDetailActivity.this, ActionDetailActivity.class);
						intent.putExtra("ActivityInfo", adList.get(integer).getId());
						startActivity(intent);
					}else{
						String url = adList.get(integer).getContent();

						if (url != null) {
							if (url.contains("http")) {
								Uri uri = Uri.parse(url);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								StationDetailActivity.this.startActivity(it);
							}
						}
					}
				}
			}
		};
		private List<CrtImageView> listadva;
		private List<OfficialPicInfo> adList;

		public ADViewAdapter(Context context, List<CrtImageView> list,
				ArrayList<OfficialPicInfo> adList) {
			this.listadva = list;
			this.adList = adList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {

			// Removing the view is the counterpart of addView in instantiateItem. The view itself
			// stays in listadva, so it can be added again when the page comes back.
			container.removeView((View) object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			// One page per prebuilt view; a null list gives zero pages.
			return listadva != null ? listadva.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			CrtImageView imageView = listadva.get(position);
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			container.addView(imageView, 0);
			imageView.setTag(position);
			imageView.setOnClickListener(clickListener);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			Log.d("k", "isViewFromObject");
			return view == object;
		}

	}

	/**
	 * Posts the station id and keeps the raw reply in the static MyAsyncThread.RESPONDING, then
	 * returns its "obj" field. It returns null when that field can't be parsed, and onPostExecute
	 * then shows the blank page.
	 */
	class getStatHeadAd extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> _obj = new ArrayList<NameValuePair>();
			_obj.add(new BasicNameValuePair("stationid", StationId));
			Util_HttpClient _client = new Util_HttpClient();
			MyAsyncThread.RESPONDING = _client
					.getHttpResult(
							"http://app.transit.example:8839/transitm/service/mobile/station/getStatHeadAd/1?",
							_obj, 1);
			String RESPONDING_INFO = null;
			try {
				RESPONDING_INFO = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "obj");
			} catch (JSONException e) {
                AppLogger.e("", e);
			}
			return RESPONDING_INFO;
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply that arrives after onDestroy is ignored, so no views of a finished activity
			// are touched.
			if (destroyed) {
				return;
			}
			if(result !=null){
				setAD(result);
			}
			else{
				ivAdType.setVisibility(View.GONE);
				layoutAdtitle.setVisibility(View.GONE);
				List<CrtImageView> imgList = new ArrayList<CrtImageView>();
				CrtImageView view = new CrtImageView(StationDetailActivity.this);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				imgList.add(view);
				MyViewAdapter adapter = new MyViewAdapter(StationDetailActivity.this, imgList);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(0);
			}
			
		}
	}

	/**
	 * 获取车站详细信息
	 */
	class getStat implements DataInterface {
		/**
		 * Sid is stored, but setData reads the activity's StationId; both hold the same value when
		 * onCreate builds this task.
		 */
		String Sid;

		getStat(String Sid) {
			this.Sid = Sid;
		}

		@Override
		public void setData() {
			// Loads the station record through Station; getData reads stationInfo without a null
			// check, so it depends on this having run.
			stationInfo = Station.getStationDetail(StationDetailActivity.this,
					StationId);

		}

		@Override
		public void interrupted() {
			// If loading is interrupted, the screen closes rather than showing empty fields.
			StationDetailActivity.this.finish();
		}

		@Override
		public void getData() {
			tvAddr.setText(stationInfo.getAddr());
			// The line description wins unless it is empty or the literal text "null". Otherwise
			// the text is built from the line value: if it is longer than two characters, the last
			// character is dropped and the transfer suffix added, so a four-character value keeps
			// its first three; shorter values get the light-rail suffix. A null line leaves the
			// field unchanged.
			if (!TextUtils.isEmpty(stationInfo.getLineDes())
					&& !stationInfo.getLineDes().equals("null")) {
				tvLineName.setText(stationInfo.getLineDes());
			} else {
				if (stationInfo.getLine() != null) {
					if (stationInfo.getLine().length() > 2) {
						tvLineName.setText(stationInfo.getLine().substring(0,
								stationInfo.getLine().length() - 1)
								+ "号线,换乘站点");
					} else {
						tvLineName.setText(stationInfo.getLine() + "号线,轻轨站点");
					}
				}

			}
			tvName.setText(stationInfo.getName());
			tvTitle.setText(stationInfo.getName());

			// All three lists are loaded before the adapter is set on the last line, because
			// listAdapter's child views read them.
			StatFirLastInfoList = Station
					.getStatTime(StationId);
			setLineBg(StatFirLastInfoList);
			initImage();
			StatSerListInfoList = Station.getStatSer(
					StationDetailActivity.this, StationId);
			StationExitsInfoList = StatExits.getExitsByStaId(
					StationDetailActivity.this, StationId);
			// The adapter is attached last so that child views see the loaded station and lists.
			listView.setAdapter(new listAdapter());
		}
	}

	/**
	 * 嵌套ExpandableListView
	 */
	class listAdapter extends BaseExpandableListAdapter {

		/**
		 * A fixed three sections, each with exactly one child view; groupPosition picks the
		 * section in both view methods.
		 */
		@Override
		public int getGroupCount() {
			return 3;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new group view is inflated on every call and convertView is ignored; the arrow
			// follows isExpanded.
			View _view = getLayoutInflater().inflate(
					R.layout.list_item_station_group, null);
			TextView content = (TextView) _view
					.findViewById(R.id.group_tv_content);
			CrtImageView Img = (CrtImageView) _view
					.findViewById(R.id.group_iv_title);
			TextView Img_ = (TextView) _view.findViewById(R.id.group_iv_);
			switch (groupPosition) {
			case 0:
				content.setText("站点时刻信息");
				Img.setBackgroundResource(R.drawable.station_icon_time);
				break;
			case 1:
				content.setText("站内服务设施");
				Img.setBackgroundResource(R.drawable.station_icon_ser);
				break;
			case 2:
				content.setText("车站出口及周边公交");
				Img.setBackgroundResource(R.drawable.station_icon_out);
				break;
			}
			if (isExpanded)
				Img_.setBackgroundResource(R.drawable.ic_arrow_top);
			else
				Img_.setBackgroundResource(R.drawable.ic_arrow_bottom);
			return _view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Each call inflates a fresh child layout for the section and points the activity's
			// list fields at the new views. Group 0 also runs setLineBg again.
			switch (groupPosition) {
			case 0:
				convertView = LayoutInflater.from(StationDetailActivity.this)
						.inflate(R.layout.list_item_station_time, null);
				scrollViewListViewFTime = (ScrollViewListView) convertView
						.findViewById(R.id.site_detail_listview_next_f_time);
				scrollViewListViewDayTime = (ScrollViewListView) convertView
						.findViewById(R.id.site_detail_listview_day_time);

				setLineBg(StatFirLastInfoList);
				scrollViewListViewFTime.setAdapter(new StationSorETimeAdapter(
						StationDetailActivity.this, StatFirLastInfoList,
						stationInfo.getName()));

				scrollViewListViewDayTime
						.setAdapter(new StationMoriningAfternoonTimeAdapter(
								StationDetailActivity.this, StatFirLastInfoList));
				break;
			case 1:
				convertView = LayoutInflater.from(StationDetailActivity.this)
						.inflate(R.layout.list_item_station_service, null);
				scrollViewgridViewService = (ScrollViewGridView) convertView
						.findViewById(R.id.site_detail_gridview_service);
				// 设备，站内服务
				scrollViewgridViewService.setAdapter(new StationSerAdapter(
						StationDetailActivity.this, StatSerListInfoList));
				scrollViewgridViewService
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView,
									View view, int i, long l) {
								// Tapping any service cell opens the same facilities screen, with
								// no extras.
								Intent intent = new Intent(
										StationDetailActivity.this,
										StationFacilitiesActivity.class);
								startActivity(intent);
							}
						});
				break;
			case 2:
				convertView = LayoutInflater.from(StationDetailActivity.this)
						.inflate(R.layout.list_item_station_out, null);
				scrollViewListViewExport = (ScrollViewListView) convertView
						.findViewById(R.id.site_detail_listview_out);
				// 公交；
				scrollViewListViewExport.setAdapter(new StationExitsAdapter(
						StationDetailActivity.this, StationExitsInfoList));
				scrollViewListViewExport
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView,
									View view, int position, long l) {
								Intent intent = new Intent(
										StationDetailActivity.this,
										ExportInformationActivity.class);
								// Every exit row sends the station id, not the tapped position.
								intent.putExtra(
										"StationDetailActivity",
										StationId);
								startActivity(intent);
							}
						});
				break;
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children can't be selected at list level; the inner lists and grid handle their own
			// item clicks.
			return false;
		}
	}
}
