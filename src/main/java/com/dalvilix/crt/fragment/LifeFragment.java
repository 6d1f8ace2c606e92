/*
 * Builds the life home screen: an auto-advancing top ad pager, a bottom ad gallery, and three
 * horizontal galleries of accounts (followed, official recommendations, local recommendations).
 * onActivityCreated starts the ad and recommendation fetches and makes sure the
 * SessionPublicTables table exists. Each onResume fetches the followed list. When that finishes,
 * mHandler message 2 starts MessageThread, which stores fetched messages and posts message 1 to
 * refresh unread counts. The static mMapForAtt, keyed by account id, is the shared state
 * ItemClickListener checks to open either the chat screen or the info screen. Background work only
 * fills lists; galleries are bound in onPostExecute, getData or mHandler.
 */
package com.dalvilix.crt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvilix.crt.adapter.MyViewAdapter;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.LifeAdNewsDetailActivity;
import com.dalvilix.crt.app.NewsDetailActivity;
import com.dalvilix.crt.app.PlatformChatActivity;
import com.dalvilix.crt.app.PlatformInfoActivity;
import com.dalvilix.crt.app.PublicplatformActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.ServiceAttActivity;
import com.dalvilix.crt.app.ServiceGActivity;
import com.dalvilix.crt.app.ServiceSearchActivity;
import com.dalvilix.crt.app.adapter.GuserAdapter;
import com.dalvilix.crt.info.ADinfo;
import com.dalvilix.crt.info.Guser;
import com.dalvilix.crt.info.PublicMessageInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_GuserInfo;
import com.dalvilix.crt.json.JsonParse_PublicMessageInfo;
import com.dalvilix.crt.sqlite.DBHelper;
import com.dalvilix.crt.sqlite.SessionPublicTables;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.MyGallery;
import com.dalvilix.crt.view.MyGallery.OnItemClickListener;
import com.dalvilix.crt.view.TitleBar;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeFragment extends CrtFragment implements OnClickListener {
	public static final String TAG_KEY = "LifeFragment";

	/**
	 * Followed accounts keyed by id. GetAllFansList.onPostExecute and mHandler case 1 clear and
	 * refill it; the static ItemClickListener reads it, which is why it is static rather than an
	 * instance field.
	 */
	public static final Map<String, Guser> mMapForAtt = new HashMap<String, Guser>();
// 关注
	private TextView tvAllAtt;
// 官方服务
	private MyGallery gdGservice;
	private TextView tvAllGservice;
// 同城生活
	private MyGallery gdLocalservice;
	private TextView tvAllLocalservice;
// 顶部广告
	private ViewPager pagerAd;
	private LinearLayout layoutAdtitle;
	private CirclePageIndicator mIndicator;
	private ScrollView scrollView;
	private List<ADinfo> adtoplist;
	private List<CrtImageView> adList;
	List<CrtImageView> adimgList;
// 底部广告
	private List<ADinfo> adbottomlist;
	private MyGallery gdAd;
// 我关注的
	private MyGallery gdAtt;
	private TitleBar lifeTitleBar;

	/**
	 * Set to the most recently created view's fragment in onCreateView.
	 */
	public static LifeFragment instancelife;
	private LayoutInflater layoutInflater;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private Context mContext;
	private List<Guser> guserlistforAtt;
	private List<Guser> guserlistforGuan;
	private List<Guser> guserlistforLocal;

	private String account;

	/**
	 * True between onResume and onPause, so other code can tell whether this screen is in the
	 * foreground.
	 */
	public static boolean isActivity = false;

	/**
	 * Stores TAG_KEY under "key" in the arguments bundle so the fragment can be identified after
	 * it is created.
	 */
	public static final Fragment newInstance() {
		Fragment f = new LifeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", TAG_KEY);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on every view creation, so the static instance and HomeActivity.currentContent
		// always point at the latest view.
		instancelife = LifeFragment.this;
		HomeActivity.currentContent = 14;

		mMainView = inflater.inflate(R.layout.life_frame_layout, container,
				false);
		mIndicator = (CirclePageIndicator) mMainView
				.findViewById(R.id.ad_indicator);
		lifeTitleBar = (TitleBar) mMainView.findViewById(R.id.life_titleBar);
		// The left title button opens the sliding menu; the right one opens the search screen with
		// an empty extra keyed by that activity's simple class name.
		lifeTitleBar.setLeftBtnOnClickListener("", new OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeActivity.instance.slidingMenu.showMenu();
			}
		});
		lifeTitleBar.setRightBtnOnClickListener("", new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						ServiceSearchActivity.class);
				intent.putExtra(ServiceSearchActivity.class.getSimpleName(), "");
				startActivity(intent);
			}
		});
		scrollView = (ScrollView) mMainView.findViewById(R.id.life_scrollView);
		pagerAd = (ViewPager) mMainView.findViewById(R.id.life_vPager);
		// On down and move, the enclosing ScrollView is told not to intercept, so horizontal
		// swipes reach the pager instead of scrolling the page; on up it may intercept again.
		// Returning false leaves the event to the pager's own handling.
		pagerAd.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					scrollView.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					scrollView.requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					scrollView.requestDisallowInterceptTouchEvent(true);
					break;
				default:
					break;
				}
				return false;
			}
		});
		layoutAdtitle = (LinearLayout) mMainView
				.findViewById(R.id.station_tvADbottom);
		tvAllAtt = (TextView) mMainView.findViewById(R.id.lift_home_tvallatt);
		tvAllGservice = (TextView) mMainView.findViewById(R.id.lift_home_tvallguan);
		tvAllLocalservice = (TextView) mMainView.findViewById(R.id.lift_home_tvalllocal);
		tvAllAtt.setOnClickListener(this);
		tvAllGservice.setOnClickListener(this);
		tvAllLocalservice.setOnClickListener(this);

		gdAd = (MyGallery) mMainView.findViewById(R.id.lift_home_gdad);
		gdAd.setScale(false);
		gdAtt = (MyGallery) mMainView.findViewById(R.id.lift_home_gdatt);
		gdAtt.setScale(false);
		gdGservice = (MyGallery) mMainView.findViewById(R.id.lift_home_gdguan);
		gdGservice.setScale(false);
		gdLocalservice = (MyGallery) mMainView.findViewById(R.id.lift_home_gdlocal);
		gdLocalservice.setScale(false);
		// The same touch rule as the pager is applied to all four galleries so their horizontal
		// drags are not taken by the ScrollView.
		setMove(gdAd);
		setMove(gdAtt);
		setMove(gdGservice);
		setMove(gdLocalservice);
		layoutInflater = getActivity().getLayoutInflater();
		// Screen size comes from shared preferences under "width" and "height"; only the width is
		// used here, to size the bottom ad tiles.
		screenWidth = ShareInfo.getTagInt(getActivity(), "width");
		screenHeight = ShareInfo.getTagInt(getActivity(), "height");
		// mContext is set last, but nothing above uses it until a click, so the order is harmless.
		mContext = getActivity();


		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// account is read here and reused by GetAllFansList in onResume and by the message parser
		// in MessageThread.
		account = ShareInfo.getTagString(mContext, "account");
		// Without a network, neither ads nor recommendations are fetched and only a toast appears;
		// the table setup below still runs.
		if (Util_NetStatus.checkNet(mContext)) {

			 // The ad fetch and the recommendation fetch run independently and each binds its own
			 // views when done.
			 new GetAdsTask().execute();
			new MyAsyncThread(mContext, new recommendList()).execute();
		} else {
			Util_G.DisplayToast("网络异常，请检查网络是否可用。", 0);
		}
		DBHelper dbHelper = new DBHelper(mContext);
		// IF NOT EXISTS makes this safe to repeat on every activity creation; the local message
		// table must exist before SessionPublicTables reads unread counts or stores messages.
		String sql = "CREATE TABLE IF NOT EXISTS SessionPublicTables"
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "UID TEXT ,"
				+ "CODE TEXT ,"
				+ "ACCOUNT TEXT ,"
				+ "ACCOUNT_PUBLIC TEXT ,"
				+ "NICKNAME TEXT ,"
				+ "MSG TEXT ,"
				+ "TIME TEXT ,"
				+ "AVATAR TEXT ,"
				+ "TYPE TEXT ,"
				+ "SUCCESSFUL INTEGER ,"
				+ "FLAG INTEGER ,"
				+ "ISREAD INTEGER);";
		dbHelper.CreateTable(sql);
		dbHelper.openHelper.close();
	}
	@Override
	public void onResume() {
		super.onResume();
		isActivity=true;

		if (Util_NetStatus.checkNet(mContext)) {
			// The followed list is fetched again on every resume so follows changed on other
			// screens appear here.
			new GetAllFansList(account).execute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isActivity=false;

	}

	@Override
	public void onDestroyView() {
		// Drops pending auto-play messages; otherwise mAdPlayHandler would keep re-posting itself
		// after the view is gone.
		mAdPlayHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	/**
	 * Message 1 rebuilds the followed gallery with unread counts; message 2 starts the message
	 * fetch. The Handler is bound to the looper of the thread that constructs the fragment, so
	 * background threads use it to get work back onto that thread.
	 */
	Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The map is cleared before refilling, so ids no longer in the list drop out of
				// it.
				mMapForAtt.clear();
				if(guserlistforAtt!=null&&guserlistforAtt.size()>0){
					for (Guser guser : guserlistforAtt) {
						// Each account's unread count is read from the local message table by
						// account id.
						int unreadcount =SessionPublicTables.getUnRead(mContext, guser.getId());
						guser.setUnreadNum(unreadcount);
						AppLogger.d("mMapForAtt.put "+guser.getId());
						mMapForAtt.put(guser.getId(), guser);
					}
					// Passes true to GuserAdapter, where GetAllFansList passes false for the same
					// list.
					gdAtt.setAdapter(new GuserAdapter(mContext, guserlistforAtt,true));
					gdAtt.setOnItemClickListener(new ItemClickListener(mContext, guserlistforAtt, true));
				}
				break;

			case 2:
				getMessage();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Uses a plain thread rather than an AsyncTask; results come back only through mHandler.
	 */
	public void getMessage() {
		new Thread(new MessageThread()).start();
	}

//	用于关注获取消息
	class MessageThread implements Runnable {

		@Override
		public void run() {
			// Sends the account and an empty "request" value, then reads obj.list2 and obj.list3
			// from the response and merges them into one message list.
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("account", ShareInfo.getTagString(
					getActivity(), "account")));
			params.add(new BasicNameValuePair("request", ""));
			String roomsUrl = "http://app.transit.example:8839/transitapp/service/mobile/message/getMyMessage/100?";

			String myroom = httpClient.getHttpResult(roomsUrl, params, 1);

			try {
				// A JSONException at any step is logged, and nothing is stored or posted.
				String obj = Util_JsonParse.getSingleObj(myroom, "obj");
				String list2 = Util_JsonParse.getSingleObj(obj, "list2");
				String list3 =  Util_JsonParse.getSingleObj(obj, "list3");
			List<PublicMessageInfo> mlist2=	new JsonListResolver<PublicMessageInfo>(new JsonParse_PublicMessageInfo(account,list2)).getLists();
			List<PublicMessageInfo> mlist3=	new JsonListResolver<PublicMessageInfo>(new JsonParse_PublicMessageInfo(account,list3)).getLists();
			// list3's messages are appended after list2's, so the stored order is list2 first.
			mlist2.addAll(mlist3);
			try {
				// Waits one second before storing; an interrupt is only logged and the thread
				// carries on.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				AppLogger.e("", e1);
			}
			synchronized (params) {

				// Messages are stored and the refresh posted only when the merged list has
				// entries; an empty response leaves the gallery as it is.
				if (mlist2 != null && mlist2.size() > 0) {
					SessionPublicTables.sendMsg(mContext,mlist2);
					mHandler.sendEmptyMessage(1);
				}
			}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}

		}

	}

	/**
	 * Fetches ads with no parameters. obj.list1 becomes the top pager ads, each with its own image
	 * view, and obj.list2 becomes the bottom gallery ads.
	 */
	class GetAdsTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			String roomsUrl = "http://app.transit.example:8839/transitapp/service/mobile/g/recommendAdList/100?";
			String fansList = httpClient.getHttpResult(roomsUrl, params1, 1);

			return fansList;
		}

		@Override
		protected void onPostExecute(String result) {
			// mContext is null until onCreateView runs, in which case no UI work is done.
			if (mContext != null) {
				super.onPostExecute(result);
				// An empty or literal "null" response skips parsing, but the galleries below are
				// still bound, using whatever lists already exist or the placeholder page.
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jso = new JSONObject(result);
						String obj = jso.getString("obj");

						JSONObject job = new JSONObject(obj);
						String list1 = job.getString("list1");
						String list2 = job.getString("list2");

						JSONArray arry = new JSONArray(list1);
						// Both lists are replaced rather than appended. If a JSONException occurs
						// partway, they keep the entries parsed so far.
						adtoplist = new ArrayList<ADinfo>();
						adList = new ArrayList<CrtImageView>();
						// adList and adtoplist are filled in the same loop, so pager page i always
						// shows and opens ad i.
						for (int i = 0; i < arry.length(); i++) {
							JSONObject obj1 = (JSONObject) arry.opt(i);
							ADinfo info = new ADinfo();
							info.setId(obj1.getString("id"));
							info.setName(obj1.getString("name"));
							info.setDes(obj1.getString("des"));
							info.setContent(obj1.getString("content"));
							info.setPicture(obj1.getString("picture"));
							info.setWays(obj1.getString("ways"));
							adtoplist.add(info);
							CrtImageView ImageView = new CrtImageView(mContext);

							ImageView.setScaleType(ScaleType.FIT_XY);

							String url = info.getPicture();
							ImageView.display(url);
							adList.add(ImageView);
						}
						JSONArray sarry = new JSONArray(list2);
						adbottomlist = new ArrayList<ADinfo>();
						for (int i = 0; i < sarry.length(); i++) {
							JSONObject obj1 = (JSONObject) sarry.opt(i);
							ADinfo info = new ADinfo();
							info.setId(obj1.getString("id"));
							info.setName(obj1.getString("name"));
							info.setDes(obj1.getString("des"));
							info.setContent(obj1.getString("content"));
							info.setPicture(obj1.getString("picture"));
							info.setWays(obj1.getString("ways"));
							adbottomlist.add(info);

						}

					} catch (JSONException e) {
						AppLogger.e("", e);
					}
				}

				// ADAdapter reads adbottomlist when asked, so a null list just gives an empty
				// gallery.
				if (gdAd != null) {
					gdAd.setAdapter(new ADAdapter());
					gdAd.setOnItemClickListener(new AditemClickListener());
					if (adtoplist != null && adtoplist.size() > 0) {
						layoutAdtitle.setVisibility(View.VISIBLE);
						pagerAd.setAdapter(new ADViewAdapter(adList,
								adtoplist));
						mIndicator.setViewPager(pagerAd);
						// Any running auto-play is stopped first, then restarted with msg.what set
						// to the ad count; for example, 3 ads post what 3, first handled after 3.6
						// s.
						mAdPlayHandler.removeCallbacksAndMessages(null);
						mAdPlayHandler.sendEmptyMessageDelayed(
								adtoplist.size(), 3600);
					} else {
						layoutAdtitle.setVisibility(View.GONE);
						// With no top ads, the title strip is hidden and the pager shows one
						// placeholder page.
						setpagerAd();
					}
				}
			}
		}
	}

	/**
	 * Pages are the prebuilt CrtImageViews. Each view is returned as its own key, so
	 * isViewFromObject compares identity.
	 */
	public class ADViewAdapter extends PagerAdapter {

		private List<CrtImageView> list;
		private List<ADinfo> adList;

		public ADViewAdapter(List<CrtImageView> list, List<ADinfo> adList) {
			this.list = list;
			this.adList = adList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view must be removed from the pager here, because the same instance is added
			// again when the page comes back and a view can have only one parent.
			container.removeView((View)object);
		}

		public int getCount() {
			return this.list != null ? this.list.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			CrtImageView v = this.list.get(position);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			v.setImageResource(R.drawable.ad_default);
			// The tag holds the page position so the shared click listener can find the matching
			// ad.
			v.setTag(position);
			v.setOnClickListener(cl);
			String url = adList.get(position).getPicture();
			v.display(url);
			container.addView(v, 0, params);

			return v;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Opens the ad detail screen with the ADinfo for the tapped page as an extra.
		 */
		OnClickListener cl = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer pos = (Integer) v.getTag();
				Intent intent = new Intent(mContext,
						LifeAdNewsDetailActivity.class);
				intent.putExtra("ADinfo", adList.get(pos));
				startActivity(intent);
			}
		};

	}

	/**
	 * i is the next page to show and msg.what carries the ad count. With 3 ads, the first message
	 * shows page 0 and leaves i at 1, the next two show pages 1 and 2, then i equals 3 and wraps
	 * to 0. Each step re-posts itself after 3.6 s.
	 */
	private Handler mAdPlayHandler = new Handler() {
		int i = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == i) {
				i = 0;
			}
			if (pagerAd != null) {
				pagerAd.setCurrentItem(i, true);
				i++;
				mAdPlayHandler.sendEmptyMessageDelayed(msg.what,
						3600);
			}
		}
	};

	/**
	 * Posts the account, parses obj into the followed list, rebuilds mMapForAtt and binds the
	 * followed gallery. It then always sends message 2, so the message fetch runs even if parsing
	 * failed.
	 */
	class GetAllFansList extends AsyncTask<String, String, String> {
		String account;

		public GetAllFansList(String account) {
			this.account = account;
		}

		@Override
		protected String doInBackground(String... params) {
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("account", account));
			String roomsUrl = "http://app.transit.example:8839/transitapp/service/mobile/g/getAllFansList/100?";

			String fansList = httpClient.getHttpResult(roomsUrl, params1, 1);


			return fansList;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// If getSingleObj or the parser throws, guserlistforAtt stays this empty list, and
				// mHandler case 1 will skip it.
				guserlistforAtt = new ArrayList<Guser>();
				JsonParse_GuserInfo guserInfo = new JsonParse_GuserInfo(Util_JsonParse.getSingleObj(result, "obj"));
				guserlistforAtt = new JsonListResolver<Guser>(guserInfo).getLists();
				mMapForAtt.clear();
					for (Guser guser : guserlistforAtt) {
						mMapForAtt.put(guser.getId(), guser);
					}
				gdAtt.setAdapter(new GuserAdapter(mContext, guserlistforAtt, false));
				gdAtt.setOnItemClickListener(new ItemClickListener(mContext, guserlistforAtt, true));
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
			if(mHandler!=null){
			mHandler.sendEmptyMessage(2);}

		}

	}


	// 查询公众平台
	class recommendList implements DataInterface {

		@Override
		public void setData() {
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "1"));
			String Url = "http://app.transit.example:8839/transitapp/service/mobile/g/recommendList/100?";
			// The raw response is kept in the static MyAsyncThread.RESPONDING field, shared by
			// everything that uses that class.
			MyAsyncThread.RESPONDING = httpClient.getHttpResult(Url, params, 1);
			try {
				if (!TextUtils.isEmpty(MyAsyncThread.RESPONDING)
						&& !"null".equals(MyAsyncThread.RESPONDING)) {

					JSONObject jso = new JSONObject(MyAsyncThread.RESPONDING);
					String obj = jso.getString("obj");
					JSONObject job = new JSONObject(obj);
					String list1 = job.getString("list1");
					String list2 = job.getString("list2");
					// list1 fills the official gallery and list2 the local one. On an empty
					// response or a parse error, both keep their previous values.
					guserlistforGuan = new JsonListResolver<Guser>(
							new JsonParse_GuserInfo(list1)).getLists();
					guserlistforLocal = new JsonListResolver<Guser>(
							new JsonParse_GuserInfo(list2)).getLists();
				}
	} catch (JSONException e) {
		AppLogger.e("", e);
	}
		}

		@Override
		public void interrupted() {
		}

		@Override
		public void getData() {
			if (mContext != null) {

				gdGservice.setAdapter(new GuserAdapter(mContext, guserlistforGuan, false));

				gdLocalservice.setAdapter(new GuserAdapter(mContext, guserlistforLocal, false));

				gdGservice.setOnItemClickListener(new ItemClickListener(mContext, guserlistforGuan, false));
				gdLocalservice.setOnItemClickListener(new ItemClickListener(mContext, guserlistforLocal, false));
			}
		}

	}

	/**
	 * Static, so it reaches followed state only through the static mMapForAtt. update swaps in a
	 * new list without making a new listener.
	 */
	private static class ItemClickListener implements OnItemClickListener {

		private List<Guser> list;
		private Context mContext;

		public ItemClickListener(Context context, List<Guser> list, boolean att) {
			this.list = list;
			this.mContext = context;
		}

		public void update(List<Guser> list) {
			this.list = list;
		}

		@Override
		public void onItemClick(View view, int position) {
			Guser guser = list.get(position);
			AppLogger.d("mMapForAtt.put "+mMapForAtt.get(guser.getId()));

			Intent intent ;
			// 如果关注过公众号进入聊天界面
			if (LifeFragment.mMapForAtt.containsKey(guser.getId())) {
				intent = new Intent(mContext,PlatformChatActivity.class);
				intent.putExtra(PlatformChatActivity.class.getSimpleName(), guser);
			} else {
				// 直接进入详情界面
				intent = new Intent(mContext,PlatformInfoActivity.class);
				intent.putExtra(PlatformInfoActivity.class.getSimpleName(), guser);
			}

			mContext.startActivity(intent);
		}
	};

	/**
	 * position indexes adbottomlist, so it must match the list ADAdapter was showing.
	 */
	private class AditemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(View view, int position) {
			Intent intent = new Intent(mContext, NewsDetailActivity.class);
			intent.putExtra("ADinfo", adbottomlist.get(position));
			startActivity(intent);
		}

	}

	/**
	 * Laid out as two tiles per row. An even position gets 10 px right padding and an odd one 10
	 * px left, leaving a gap between the pair. Each tile is (screenWidth - 20) / 2 wide; for
	 * example, 720 gives 350 px by 200 px.
	 */
	private class ADAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return adbottomlist != null ? adbottomlist.size() : 0;
		}

		@Override
		public ADinfo getItem(int position) {
			return adbottomlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CrtImageView imageView = (CrtImageView) convertView;
			if (convertView == null) {
				imageView = new CrtImageView(mContext);
				imageView.setScaleType(ScaleType.FIT_XY);
				// Padding and size are set only when a view is first created, so a recycled view
				// keeps those of the position it was made for.
				if (position % 2 == 0) {
					imageView.setPadding(0, 0, 10, 0);
				} else {
					imageView.setPadding(10, 0, 0, 0);
				}

				convertView = imageView;
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						(screenWidth - 20) / 2, 200));
			}

			// The picture is loaded on every call, so a recycled view shows the new position's
			// image.
			imageView.display(adbottomlist.get(position).getPicture());
			return convertView;
		}

	}

	/**
	 * Shares the pager's touch rule so vertical page scrolling does not take over a horizontal
	 * gallery drag.
	 */
	private void setMove(MyGallery myGallery) {
		myGallery.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					scrollView.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					scrollView.requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					scrollView.requestDisallowInterceptTouchEvent(true);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Gives the pager a single placeholder image through MyViewAdapter; the indicator is not
	 * rebound to it.
	 */
	private void setpagerAd() {
		adimgList = new ArrayList<CrtImageView>();

		CrtImageView ImageView = new CrtImageView(mContext);

		ImageView.setBackgroundResource(R.drawable.z_default_null);
		adimgList.add(ImageView);
		MyViewAdapter adapter = new MyViewAdapter(mContext, adimgList);
		pagerAd.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		// Each "all" link opens the full list screen for its section.
		switch (v.getId()) {
		case R.id.lift_home_tvallatt:
			startActivity(new Intent(mContext, ServiceAttActivity.class));
			break;
		case R.id.lift_home_tvallguan:
			startActivity(new Intent(mContext, ServiceGActivity.class));
			break;
		case R.id.lift_home_tvalllocal:
			startActivity(new Intent(mContext, PublicplatformActivity.class));
			break;

		default:
			break;
		}

	}
	/**
	 * 会话未读数-重新设置
	 */
	public void setReadUnm() {
		// Does nothing when no followed accounts are loaded. Otherwise it works like mHandler case
		// 1, recomputing unread counts and rebinding the gallery, but leaves mMapForAtt untouched.
		if(guserlistforAtt!=null&&guserlistforAtt.size()>0){
			for (int i=0;i<guserlistforAtt.size();i++) {
			int unreadcount =SessionPublicTables.getUnRead(mContext, guserlistforAtt.get(i).getId());
			guserlistforAtt.get(i).setUnreadNum(unreadcount);
			}
			gdAtt.setAdapter(new GuserAdapter(mContext, guserlistforAtt,true));
			gdAtt.setOnItemClickListener(new ItemClickListener(mContext, guserlistforAtt, true));
		}
	}

}
