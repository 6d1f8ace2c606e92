/*
 * Shows a scrollable, zoomable metro map whose station markers are image views placed in an
 * absolute layout. The user picks start and end stations, a background thread plans the routes
 * between them, and the chosen route's stations are drawn as markers; recommendation markers
 * fetched over HTTP can be overlaid instead. When the view is created, a worker thread matches
 * database station names against per-line name tables to give each marker view its station ID,
 * then posts to the main thread to build the ID-to-view map and redraw any selection already held
 * in HomeActivity's static fields. Worker threads (route planning, nearest-station search, scroll
 * and zoom steps, network fetches) report back through integer message codes to one Handler, which
 * does the view work. Because start and end names live in HomeActivity statics, checkStation
 * re-reads them on each call and starts planning once both are set and differ.
 */
package com.dalvilix.crt.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.dalvilix.crt.adapter.TransferAdapter;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.RecommendActivity;
import com.dalvilix.crt.app.StationActivity;
import com.dalvilix.crt.app.TransferDetailsActivity;
import com.dalvilix.crt.cqmetrom.StatChange;
import com.dalvilix.crt.cqmetrom.StatWayInfo;
import com.dalvilix.crt.cqmetrom.StatWays;
import com.dalvilix.crt.cqmetrom.Util_Way;
import com.dalvilix.crt.info.ActivitesInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.info.StationInfo;
import com.dalvilix.crt.info.TransferInfo;
import com.dalvilix.crt.info.TransferInfo.SwInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_ActivitesInfo;
import com.dalvilix.crt.sqlite.DBManager;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.ReadOrMemoryMap;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.PopStationView;
import com.dalvilix.crt.view.TitleBar;
import com.dalvilix.crt.view.hvscroll.HvScrollView;
import com.dalvilix.crt.view.hvscroll.HvScrollView.onMinusClickListener;
import com.dalvilix.crt.view.hvscroll.HvScrollView.onPulsClickListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Acts as the click listener for the start and end buttons, the route details row, the locate
 * button and the close button, all handled in onClick by view id.
 */
public class TrafficFragment extends CrtFragment implements OnClickListener {
	public static final float VERSION = 4.0f;
	public static final float ZOOM_IN_LEVEL = 0.04f;
	public static final float ZOOM_OUT_LEVEL = -0.04f;
	/**
	 * Exclusive bounds for the step zoom methods and scaleAnimation: a step landing exactly on 0.7
	 * or 2.0 is refused; scaleAnimationZoom applies its argument without this check.
	 */
	public static final float SCALE_MAX = 2.0f;
	public static final float SCALE_MIN = 0.7f;
	/**
	 * Request codes passed to startActivityForResult and dispatched in onActivityResult; the first
	 * two return a station pick, the third a recommendation type.
	 */
	public static final int REQUEST_STATION_START = 1;
	public static final int REQUEST_STATION_END = 2;
	public static final int REQUEST_RECOMMEND = 3;
	public static final String TAG_KEY = "TrafficFragment";
	private static final boolean BUG = true;

	/**
	 * Set to the latest fragment in onCreateView before initView runs, so initView can register it
	 * as the click listener.
	 */
	public static TrafficFragment instance;

	/**
	 * The pop-up made by the most recent marker tap; message 79 shows it and message 10 dismisses
	 * it before placing the location pin.
	 */
	public static PopStationView popStationView;

	/**
	 * Station IDs for the first line table, filled by readStrtionID. Index i here, in
	 * metroStation_01 and in allStationName[0] all name the same station, so the three must stay
	 * the same length and order; init indexes the first two with one counter.
	 */
	public static String[] metroId_01 = new String[] { "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	public static int[] metroStation_01 = new int[] { R.id.map_station_01_01,
			R.id.map_station_01_04, R.id.map_station_01_06,
			R.id.map_station_01_08, R.id.map_station_01_09,
			R.id.map_station_01_10, R.id.map_station_01_11,
			R.id.map_station_01_12, R.id.map_station_01_13,
			R.id.map_station_01_14, R.id.map_station_01_15,
			R.id.map_station_01_16, R.id.map_station_01_17,
			R.id.map_station_01_18, R.id.map_station_01_19,
			R.id.map_station_01_20, R.id.map_station_01_21,
			R.id.map_station_01_22, R.id.map_station_01_23,
			R.id.map_station_01_24 };
	/**
	 * Parallel to metroStation_02 and allStationName[1]; 21 slots each.
	 */
	public static String[] metroId_02 = new String[] { "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"" };
	public static int[] metroStation_02 = new int[] { R.id.map_station_02_02,
			R.id.map_station_02_03, R.id.map_station_02_04,
			R.id.map_station_02_05, R.id.map_station_02_07,
			R.id.map_station_02_08, R.id.map_station_02_10,
			R.id.map_station_02_11, R.id.map_station_02_12,
			R.id.map_station_02_13, R.id.map_station_02_14,
			R.id.map_station_02_15, R.id.map_station_02_16,
			R.id.map_station_02_17, R.id.map_station_02_18,
			R.id.map_station_02_19, R.id.map_station_02_20,
			R.id.map_station_02_21, R.id.map_station_02_22,
			R.id.map_station_02_23, R.id.map_station_02_24 };
	/**
	 * Parallel to metroStation_03 and allStationName[2]; 35 slots each.
	 */
	public static String[] metroId_03 = new String[] { "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	public static int[] metroStation_03 = new int[] { R.id.map_station_03_02,
			R.id.map_station_03_03, R.id.map_station_03_04,
			R.id.map_station_03_05, R.id.map_station_03_06,
			R.id.map_station_03_07, R.id.map_station_03_08,
			R.id.map_station_03_09, R.id.map_station_03_10,
			R.id.map_station_03_11, R.id.map_station_03_12,
			R.id.map_station_03_13, R.id.map_station_03_14,
			R.id.map_station_03_15, R.id.map_station_03_16,
			R.id.map_station_03_17, R.id.map_station_03_20,
			R.id.map_station_03_21, R.id.map_station_03_23,
			R.id.map_station_03_24, R.id.map_station_03_25,
			R.id.map_station_03_26, R.id.map_station_03_27,
			R.id.map_station_03_28, R.id.map_station_03_29,
			R.id.map_station_03_30, R.id.map_station_03_31,
			R.id.map_station_03_32, R.id.map_station_03_33,
			R.id.map_station_03_34, R.id.map_station_03_35,
			R.id.map_station_03_36, R.id.map_station_03_37,
			R.id.map_station_03_38, R.id.map_station_03_39 };
	/**
	 * Filled from the LINENUMS='6,' query but matched against allStationName[3]; parallel to
	 * metroStation_06 with 25 slots each.
	 */
	public static String[] metroId_06 = new String[] { "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "" };
	public static int[] metroStation_06 = new int[] { R.id.map_station_06_01,
			R.id.map_station_06_02, R.id.map_station_06_03,
			R.id.map_station_06_04, R.id.map_station_06_05,
			R.id.map_station_06_07, R.id.map_station_06_08,
			R.id.map_station_06_09, R.id.map_station_06_10,
			R.id.map_station_06_11, R.id.map_station_06_13,
			R.id.map_station_06_14, R.id.map_station_06_15,
			R.id.map_station_06_16, R.id.map_station_06_17,
			R.id.map_station_06_18, R.id.map_station_06_19,
			R.id.map_station_06_21, R.id.map_station_06_22,
			R.id.map_station_06_23, R.id.map_station_06_24,
			R.id.map_station_06_25, R.id.map_station_06_26,
			R.id.map_station_06_27, R.id.map_station_06_28, };
	/**
	 * Filled from the LINENUMS='国博,' query and matched against allStationName[4].
	 */
	public static String[] metroId_gb = new String[] { "", "", "", "", "" };
	public static int[] metroStation_gb = new int[] { R.id.map_station_06_29,
			R.id.map_station_06_30, R.id.map_station_06_31,
			R.id.map_station_06_32, R.id.map_station_06_33 };
	/**
	 * Filled from the multi-line LIKE query and matched against allStationName[5], the transfer
	 * stations, in the order of metroStation_transfer.
	 */
	public static String[] metroId_transfer = new String[] { "", "", "", "",
			"", "", "", "" };
	public static int[] metroStation_transfer = new int[] {
			R.id.map_station_change_lj, R.id.map_station_change_hqhg,
			R.id.map_station_change_njt, R.id.map_station_change_xsz,
			R.id.map_station_change_dp, R.id.map_station_change_llk,
			R.id.map_station_change_jck, R.id.map_station_change_yd };

	/**
	 * Recommendation marker drawables in pairs, one pair per type: showActivitesMark uses index
	 * 2*type-2 when an item's num is "1" and 2*type-1 otherwise, so type 3 picks index 4 or 5, and
	 * only types 1 to 5 fall inside the ten entries.
	 */
	private static final int[] res_ri = new int[] { R.drawable.r_11,
			R.drawable.r_12, R.drawable.r_21, R.drawable.r_22, R.drawable.r_31,
			R.drawable.r_32, R.drawable.r_41, R.drawable.r_42, R.drawable.r_51,
			R.drawable.r_52 };
	/**
	 * Bottom background decoded from the assets folder in onCreateView.
	 */
	private BitmapDrawable bitmapDrawable;

	/**
	 * Location-confirm dialog; the builder below is created once and reused, with its positive
	 * button replaced on every location fix.
	 */
	Dialog dialog;
	AlertDialog.Builder builder;
	/** 内容布局 */
	public AbsoluteLayout layout_mapView;
	/** 父级布局 */
	public RelativeLayout layout_parent;
	/** 中心定位按钮 */
	public CrtImageView img_center;
	public Button btn_choiceStart;
	public Button btn_choiceEnd;

	public ZoomControls controls;
	public RelativeLayout layout_bottom;// 路线规划之后的布局
	public CrtImageView img_close;
	public LinearLayout layout_top;
	public LinearLayout layout_details;
	public CrtImageView img_startIcon;
	public CrtImageView img_endIcon;
	public TextView tv_startName;
	public TextView tv_startSpell;
	public TextView tv_endName;
	public TextView tv_endSpell;
	public TextView tv_PassCounts;
	public TextView tv_TransferCounts;
	public LinearLayout layout_station;

	public TextView tv_info01;
	public TextView tv_info02;
	/**
	 * Drawer listing the other planned routes; showResult shows it only when planning returns more
	 * than one route.
	 */
	private SlidingDrawer sDrawer;
	public CrtImageView img_translucent;
	// SlidingDrawer items
	private CrtImageView imgArrow;
	private ListView listView;

	private TransferAdapter adapter;

	AdapterView.OnItemClickListener itemClickListener;

	/**
	 * The latest route-planning thread. Its transferLists, price and curInfo are read on the main
	 * thread after it sends message 1, by showResult, the details click and the drawer item click.
	 */
	private TransferDetailsThread transferThread;

	public TitleBar titleBar;
	public HvScrollView scrollView;// 滚动底板
	/**
	 * Screen size read from shared preferences; the centring methods use it as the viewport to aim
	 * markers at.
	 */
	public int width;
	public int height;

	ProgressDialog progressBar;

	private final int NUM = 20;

	/**
	 * Per-step scroll distances worked out by MoveTheMap and copied into scrolltoX/Y by its thread
	 * before each step message.
	 */
	private int KUAFU_X = 0;
	private int KUAFU_Y = 0;

	/**
	 * Recommendation type as returned by RecommendActivity; showActivitesMark parses it to an int
	 * to pick drawables.
	 */
	private String type = "0";

	public CrtImageView[] imgs_01;
	public CrtImageView[] imgs_02;
	public CrtImageView[] imgs_03;
	public CrtImageView[] imgs_06;
	public CrtImageView[] imgs_gb;
	public CrtImageView[] imgs_transfer;
	/**
	 * Station ID to marker view, built by init. Every lookup from a database ID, route ID list,
	 * location fix or recommendation goes through it, and an ID without a marker gives null and is
	 * skipped.
	 */
	public Map<String, CrtImageView> hashMap;

	/**
	 * Preferences named "recommend", read by RefreshNewTask as per-key timestamps in milliseconds,
	 * with 0 meaning the key was never read.
	 */
	private SharedPreferences mRNewPre;

	ViewGroup mImageMain;
	BitmapDrawable drawableMain;

	/**
	 * The nine map tiles; their bitmaps are set by the loader thread in onCreateView.
	 */
	private CrtImageView z_metro_01;
	private CrtImageView z_metro_02;
	private CrtImageView z_metro_03;
	private CrtImageView z_metro_04;
	private CrtImageView z_metro_05;
	private CrtImageView z_metro_06;
	private CrtImageView z_metro_07;
	private CrtImageView z_metro_08;
	private CrtImageView z_metro_09;

	/**
	 * The scale currently applied to layout_parent as tracked by the zoom methods. It starts at
	 * 1.0, message -2 sets it to 0.8, and the step methods move it by 0.03.
	 */
	float scale_save = 1.0f;
	public float curScale;

	/**
	 * Set only by the locate button and cleared in onPause; while true, a location fix also opens
	 * the dialog offering that station as the start.
	 */
	private boolean tag_location = false;// mapView中心定位

	/**
	 * The markers currently drawn, whether start and end marks, a route or recommendations; each
	 * redraw clears their images before reusing the list.
	 */
	public List<CrtImageView> showLists;

	/**
	 * Cleared in onCreateView below SDK 11, where View.setScaleX and setScaleY are not available;
	 * then every zoom method does nothing.
	 */
	public boolean isSupportMap = true;

	/**
	 * The marker now showing the location pin; its image is cleared when the next fix moves the
	 * pin.
	 */
	public CrtImageView tempView = null;
	public boolean tag_isMax = false;

	// 线路站点名称
	private String[][] allStationName = {
			{ "朝天门", "七星岗", "鹅岭", "石油路", "歇台子", "石桥铺", "高庙村", "马家岩",
					"小龙坎", "沙坪坝", "杨公桥", "烈士墓", "磁器口", "石井坡", "双碑", "赖家桥",
					"微电园", "陈家桥", "大学城", "尖顶坡" }, { "临江门", "黄花园", "大溪沟", "曾家岩", "李子坝", "佛图关", "袁家岗", "谢家湾", "杨家坪", "动物园", "大堰村", "马王场", "平安", "大渡口", "新山村", "天堂堡", "建桥", "金家湾", "刘家坝", "白居寺", "大江" }, { "金竹", "鱼胡路", "学堂湾", "大山村", "花溪", "岔路口", "九公里", "麒龙", "八公里", "二塘", "六公里", "五公里", "四公里", "南坪", "工贸", "铜元局", "华新街", "观音桥", "嘉州路", "郑家院子", "唐家院子", "狮子坪", "重庆北站", "龙头寺", "童家院子", "金渝", "金童路", "鸳鸯", "园博园", "翠云", "长福路", "回兴", "双龙", "碧津", "江北机场" }, { "茶园", "邱家湾", "长生桥", "刘家坪", "上新街", "大剧院", "江北城", "五里店", "红土地", "黄泥磅黄泥塝", "花卉园", "大龙山", "冉家坝", "光电园", "大竹林", "康庄", "九曲河", "金山寺", "曹家湾", "蔡家", "向家岗", "龙凤溪", "状元碑", "天生", "北碚" },
			{ "平场", "黄茅坪", "高义口", "国博中心", "悦来" },
			{ "礼嘉", "红旗河沟", "牛角沱", "小什字", "大坪", "两路口", "较场口", "鱼洞" } };

	/**
	 * Start and end button labels worked out by checkStation; they are applied directly, or
	 * through message -1 when checkStation runs with its thread flag set.
	 */
	String mcss, mcse;
	/**
	 * Because dispatchMessage itself is overridden, this handler acts only on messages by their
	 * what code. Worker threads use it to reach the view code on its own looper.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:// 初始化UI
				btn_choiceStart.setText(mcss);
				btn_choiceEnd.setText(mcse);
				layout_details.setVisibility(View.GONE);
				break;
			case 1:// 进行规划
				showResult();
				break;
			case 10:// 定位成功
				try {
					StationInfo stationInfo = (StationInfo) msg.obj;

					// A station with no marker on the map gives null, so no pin is placed, but the
					// dialog below can still offer it.
					final CrtImageView img = hashMap
							.get(stationInfo.getStationid());

					if (img != null) {
						// Clears the previous pin so only one marker shows the location icon.
						if (tempView != null) {
							tempView.setImageBitmap(null);
							tempView.setImageResource(0);
						}
						tempView = img;

						if (img != null) {
							if (popStationView != null) {
								popStationView.dismiss();
							}
							setViewCenterPop(img);

							img.setImageResource(R.drawable.ic_map_location);
							img.startAnimation(AnimationUtils.loadAnimation(
									getActivity(), R.anim.map_mark_enter));
						}
					}

					// Fixes that arrive from the client's periodic scan, without a locate tap,
					// only move the pin.
					if (tag_location) {
						// A dialog that is no longer showing is cancelled before a new one takes
						// its place.
						if (dialog != null) {
							if (!dialog.isShowing()) {
								dialog.cancel();
							}
						}
						if (builder == null) {
							builder = new AlertDialog.Builder(getActivity());

							builder.setIcon(android.R.drawable.ic_dialog_alert);
							builder.setTitle(R.string.alert_02);
							builder.setMessage(R.string.alert_05);
							builder.setNegativeButton(R.string.cancel, null);
						}
						final String stationStart = stationInfo
								.getStationName();
						final String stationStartSpell = stationInfo
								.getStationNameSpell();
						// The positive button is set again on each fix so it captures this fix's
						// station; confirming stores it as the start and sends 19, which reruns
						// checkStation.
						builder.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										HomeActivity.stationStart = stationStart;
										HomeActivity.stationStartSpell = stationStartSpell;
										handler.sendEmptyMessage(19);
									}
								});

						dialog = builder.show();
					}
				} catch (Exception e) {
					AppLogger.e("", e);
				}
				break;
			case 11:// 线路规划失败
				Toast.makeText(getActivity(), "未找到线路", Toast.LENGTH_LONG).show();
				break;
			case 19:// 获取起点之后
				btn_choiceStart.setText(HomeActivity.stationStart);
				// With an end already chosen, this also starts route planning.
				checkStation();
				break;
			case 20:// 获取到活动信息
				if (progressBar != null)
					if (progressBar.isShowing()) {
						progressBar.cancel();
						progressBar = null;
					}
				// Runs only after ActivitiesThread has stored a non-empty mActList.
				showActivitesMark();
				break;
			case 21:// 没有活动信息
				if (progressBar != null)
					if (progressBar.isShowing()) {
						progressBar.cancel();
						progressBar = null;
					}
				Util_G.setShowDialogFor(getActivity(), "暂无推荐资讯");
				break;
			// Centres the map: toX and toY are the middle of layout_parent, and the scroll puts
			// that point in the middle of the screen. For a 2000x1600 parent on a 1080x1920
			// screen, scrollTo(1000-540, 800-960) is (460, -160).
			case -2:
				int toX = layout_parent.getWidth() / 2;
				int toY = layout_parent.getHeight() / 2;

				// 设置最小比例
				scale_save = 0.8f;
				scaleAnimationZoom(scale_save);
				scrollView.scrollTo(toX - width / 2, toY - height / 2);
				break;
			// Reveals one hidden route marker; startAnimation schedules these 100 ms apart.
			case 30:
				CrtImageView img = (CrtImageView) msg.obj;
				img.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.map_mark_enter);
				img.startAnimation(animation);
				break;
			// One step of a MoveTheMap scroll, using the fields its thread wrote just before
			// sending.
			case 78:
				scrollView.scrollBy(scrolltoX, scrolltoY);
				break;
			// Sent 210 ms after a marker tap by choseStartOrEnd, to open the pop-up that cl4init
			// created.
			case 79:
				popStationView.show();
				break;

			// One frame of the scale animation in setViewCenterShowLine; scale_save already holds
			// the stepped value.
			case 80:
				scaleAnimationZoom(scale_save);
				break;
			}
		};
	};

	/**
	 * Created in mapInit, started in onActivityCreated when the network is up and by the locate
	 * button, stopped in onPause.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Written by ActivitiesThread off the main thread and read by showActivitesMark after message
	 * 20.
	 */
	private List<ActivitesInfo> mActList;

	/**
	 * Stores TAG_KEY under "key" in the arguments, which onCreateView reads back.
	 */
	public static final Fragment newInstance() {
		Fragment contentFragment = new TrafficFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", TAG_KEY);
		contentFragment.setArguments(bundle);
		return contentFragment;
	}

	/**
	 * Returns the map view at once while two threads fill it in: one maps station IDs and then
	 * sets up the views on the main thread, the other loads the tile bitmaps. mapInit must run
	 * first because onActivityCreated starts the client it creates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getArguments().getString("key");

		mapInit();

		// 系统版本判断
		try {
			// Build.VERSION.SDK is a string; if parsing fails, the catch leaves isSupportMap true.
			if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() < 11) {
				isSupportMap = false;
			}
		} catch (Exception e1) {
		}

		HomeActivity.currentContent = 1;
		instance = this;

		mRNewPre = getActivity().getSharedPreferences("recommend",
				Context.MODE_PRIVATE);

		width = ShareInfo.getTagInt(getActivity(), "width");
		height = ShareInfo.getTagInt(getActivity(), "height");

		// The inflated view is kept and reused when the fragment's view is created again.
		if (mMainView == null)
			mMainView = inflater.inflate(R.layout.map_layout, null);

		// A view can have only one parent, so the kept view is detached from its old container
		// before it is returned for reuse.
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeView(mMainView);
		}

		// Database reads run off the main thread so the view can be returned without waiting; the
		// views are then set up on the main thread, since from SDK 26 a view made clickable turns
		// focusable, which only that thread may do once the view is shown. Order matters: ids must
		// be loaded before init tags the views, and init must build hashMap and showLists before
		// checkStation uses them.
		new Thread() {
			public void run() {
				readStrtionID();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						initView();
						init();
						checkStation();
						setViewCenter();
					}
				});
			};
		}.start();

		// If the asset is missing or cannot be decoded, the error is only printed and the bottom
		// view keeps its default background.
		try {
			bitmapDrawable = (BitmapDrawable) BitmapDrawable.createFromStream(
					getActivity().getAssets().open("imgs/home_bottom_bg.png"),
					"home_bottom_bg");
			mMainView.findViewById(R.id.map_img_bottom).setBackgroundDrawable(
					bitmapDrawable);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}

		z_metro_01 = (CrtImageView) mMainView.findViewById(R.id.z_metro_01);
		z_metro_02 = (CrtImageView) mMainView.findViewById(R.id.z_metro_02);
		z_metro_03 = (CrtImageView) mMainView.findViewById(R.id.z_metro_03);
		z_metro_04 = (CrtImageView) mMainView.findViewById(R.id.z_metro_04);
		z_metro_05 = (CrtImageView) mMainView.findViewById(R.id.z_metro_05);
		z_metro_06 = (CrtImageView) mMainView.findViewById(R.id.z_metro_06);
		z_metro_07 = (CrtImageView) mMainView.findViewById(R.id.z_metro_07);
		z_metro_08 = (CrtImageView) mMainView.findViewById(R.id.z_metro_08);
		z_metro_09 = (CrtImageView) mMainView.findViewById(R.id.z_metro_09);

		// The nine tile bitmaps are filled in by the thread below, which then posts the
		// setImageBitmap calls to the main thread once every slot is written.
		final Bitmap[] bitmaps = new Bitmap[9];
		new Thread() {
			public void run() {
				// Each call reads the tile from the cache through ReadOrMemoryMap, or decodes the
				// drawable and caches it first, and may give null, in which case that tile shows
				// no image.
				Bitmap bitmap_01 = read("z_metro_01", R.drawable.z_metro_01);
				Bitmap bitmap_02 = read("z_metro_02", R.drawable.z_metro_02);
				Bitmap bitmap_03 = read("z_metro_03", R.drawable.z_metro_03);
				Bitmap bitmap_04 = read("z_metro_04", R.drawable.z_metro_04);
				Bitmap bitmap_05 = read("z_metro_05", R.drawable.z_metro_05);
				Bitmap bitmap_06 = read("z_metro_06", R.drawable.z_metro_06);
				Bitmap bitmap_07 = read("z_metro_07", R.drawable.z_metro_07);
				Bitmap bitmap_08 = read("z_metro_08", R.drawable.z_metro_08);
				Bitmap bitmap_09 = read("z_metro_09", R.drawable.z_metro_09);
				bitmaps[0] = bitmap_01;
				bitmaps[1] = bitmap_02;
				bitmaps[2] = bitmap_03;
				bitmaps[3] = bitmap_04;
				bitmaps[4] = bitmap_05;
				bitmaps[5] = bitmap_06;
				bitmaps[6] = bitmap_07;
				bitmaps[7] = bitmap_08;
				bitmaps[8] = bitmap_09;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						z_metro_01.setImageBitmap(bitmaps[0]);
						z_metro_02.setImageBitmap(bitmaps[1]);
						z_metro_03.setImageBitmap(bitmaps[2]);
						z_metro_04.setImageBitmap(bitmaps[3]);
						z_metro_05.setImageBitmap(bitmaps[4]);
						z_metro_06.setImageBitmap(bitmaps[5]);
						z_metro_07.setImageBitmap(bitmaps[6]);
						z_metro_08.setImageBitmap(bitmaps[7]);
						z_metro_09.setImageBitmap(bitmaps[8]);
					}
				});
			};
		}.start();

		// The views set up by the threads above are not ready yet, which is why RefreshNewTask
		// checks titleBar for null.
		return mMainView;
	}

	/**
	 * 读取数据库存入内存
	 */
	private void readStrtionID() {
		// Runs on a worker thread and writes the static metroId arrays that init later reads on
		// the main thread. Per-line queries compare LINENUMS exactly, so a station on two lines,
		// such as "1,2,", matches none of them; those come from the last query instead.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				DBManager.DB_PATH + "/crt.db", null);
		Cursor cursor = database.rawQuery(
				"select ID,NAME from M_STATION where LINENUMS='1,'", null);
		int i = 0;
		while (cursor.moveToNext()) {
			// 404 means no name in the row contains the database name; such a station gets no
			// slot. If two database rows match the same slot, the later one's ID stays.
			i = lineStationID(allStationName[0],
					cursor.getString(cursor.getColumnIndex("NAME")));
			if (i != 404) {
				metroId_01[i] = cursor.getString(cursor.getColumnIndex("ID"));
			}
		}
		cursor.close();
		cursor = database.rawQuery(
				"select ID,NAME from M_STATION where LINENUMS='2,'", null);
		while (cursor.moveToNext()) {
			i = lineStationID(allStationName[1],
					cursor.getString(cursor.getColumnIndex("NAME")));
			if (i != 404) {
				metroId_02[i] = cursor.getString(cursor.getColumnIndex("ID"));
			}
		}
		cursor.close();
		cursor = database.rawQuery(
				"select ID,NAME from M_STATION where LINENUMS='3,'", null);
		while (cursor.moveToNext()) {
			i = lineStationID(allStationName[2],
					cursor.getString(cursor.getColumnIndex("NAME")));
			if (i != 404) {
				metroId_03[i] = cursor.getString(cursor.getColumnIndex("ID"));
			}
		}
		cursor.close();
		cursor = database.rawQuery(
				"select ID,NAME from M_STATION where LINENUMS='6,'", null);
		while (cursor.moveToNext()) {
			i = lineStationID(allStationName[3],
					cursor.getString(cursor.getColumnIndex("NAME")));
			if (i != 404) {
				metroId_06[i] = cursor.getString(cursor.getColumnIndex("ID"));
			}
		}
		cursor.close();
		cursor = database.rawQuery(
				"select ID,NAME from M_STATION where LINENUMS='国博,'", null);
		while (cursor.moveToNext()) {
			i = lineStationID(allStationName[4],
					cursor.getString(cursor.getColumnIndex("NAME")));
			if (i != 404) {
				metroId_gb[i] = cursor.getString(cursor.getColumnIndex("ID"));
			}
		}
		cursor.close();
		// In LIKE, _ matches exactly one character, so the three patterns find two comma-ended
		// entries of lengths 1+1, 1+2 or 2+1, for example "2,3," or "3,10,".
		cursor = database
				.rawQuery(
						"select ID,NAME from M_STATION where LINENUMS like '%_,_,%' or LINENUMS like '%_,__,%' or LINENUMS like '%__,_,%'",
						null);
		while (cursor.moveToNext()) {
			i = lineStationID(allStationName[5],
					cursor.getString(cursor.getColumnIndex("NAME")));
			if (i != 404) {
				metroId_transfer[i] = cursor
						.getString(cursor.getColumnIndex("ID"));
			}
		}
		cursor.close();
		database.close();
	}

	/**
	 * 读取线路站点ID
	 * 
	 * @param stationName
	 *            线路站点数组
	 * @param name
	 *            要比较的名称
	 * @return 站点下标，未找到时返回404
	 */
	private int lineStationID(String[] stationName, String name) {
		// Matches a table entry that contains the database name, not only an equal one, so the
		// entry "黄泥磅黄泥塝" matches either spelling. The first entry containing the name wins, so a
		// name that is part of an earlier entry maps to that earlier index. 404 is above every row
		// length (at most 35), so it cannot clash with a real index.
		for (int i = 0; i < stationName.length; i++) {
			if (stationName[i].contains(name)) {
				return i;
			}
		}
		return 404;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 标签栏
		titleBar = (TitleBar) mMainView.findViewById(R.id.map_titleBar);
		// The left title button opens HomeActivity's sliding menu.
		titleBar.setLeftBtnOnClickListener("", new OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.instance.slidingMenu.showMenu();
			}
		});
		// The right title button requires a network and the online setting. It then drops the
		// selection, re-enables the markers, undoes the 10 px route raise if the route panel is
		// open, hides the route views and opens RecommendActivity.
		titleBar.setRightBtnOnClickListener("", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Util_NetStatus.checkNet(getActivity())) {
					Util_G.setShowDialogFor(
							getActivity(),
							getResources().getString(
									R.string.alert_11));
				} else if (SetInfo.isOffIntent(getActivity())) {
					Util_G.DisplayToast(getResources().getString(
							R.string.alert_12), Toast.LENGTH_SHORT);
				} else {
					// Clearing both names before checkStation makes it reset the button labels and
					// skip planning.
					HomeActivity.stationStart = null;
					HomeActivity.stationEnd = null;
					checkStation();
					enableMark(true);

					if (showLists != null) {
						for (CrtImageView img : showLists) {
							img.setImageBitmap(null);
							img.setOnClickListener(cl4init);
							if (layout_bottom.getVisibility() == View.VISIBLE) {
								LayoutParams param = (LayoutParams) img
										.getLayoutParams();
								param.y = param.y + 10;
								img.setLayoutParams(param);
							}
						}
					}
					layout_top.setVisibility(View.VISIBLE);
					layout_bottom.setVisibility(View.GONE);
					sDrawer.setVisibility(View.GONE);
					try {
						img_translucent.setVisibility(View.GONE);
					} catch (Exception e) {
						AppLogger.e("", e);
					}
					startActivityForResult(new Intent(getActivity(),
							RecommendActivity.class), REQUEST_RECOMMEND);
				}
			}
		});
		layout_station = (LinearLayout) mMainView
				.findViewById(R.id.map_layout_info);
		layout_details = (LinearLayout) mMainView
				.findViewById(R.id.map_layout_details);

		controls = (ZoomControls) mMainView.findViewById(R.id.map_zoomControls);

		scrollView = (HvScrollView) mMainView.findViewById(R.id.home_scrollView);
		layout_parent = (RelativeLayout) mMainView
				.findViewById(R.id.layout_parent);
		layout_mapView = (AbsoluteLayout) mMainView
				.findViewById(R.id.layout_map_view);
		img_center = (CrtImageView) mMainView.findViewById(R.id.map_img_center);
		btn_choiceStart = (Button) mMainView
				.findViewById(R.id.map_btn_startPoint);
		btn_choiceEnd = (Button) mMainView.findViewById(R.id.map_btn_endPoint);

		// instance is this fragment, set in onCreateView before this method is posted.
		btn_choiceStart.setOnClickListener(instance);
		btn_choiceEnd.setOnClickListener(instance);
		layout_details.setOnClickListener(instance);
		img_center.setOnClickListener(instance);
		img_translucent = (CrtImageView) mMainView
				.findViewById(R.id.map_img_translucent1);

		sDrawer = (SlidingDrawer) mMainView.findViewById(R.id.map_sliding);
		imgArrow = (CrtImageView) mMainView.findViewById(R.id.imageViewIcon);

		listView = (ListView) mMainView.findViewById(R.id.map_listView);

		layout_top = (LinearLayout) mMainView.findViewById(R.id.map_layout_top);
		layout_bottom = (RelativeLayout) mMainView
				.findViewById(R.id.map_layout_bottom);
		img_close = (CrtImageView) mMainView.findViewById(R.id.map_img_close);
		img_startIcon = (CrtImageView) mMainView
				.findViewById(R.id.map_imgStartIcon);
		img_endIcon = (CrtImageView) mMainView.findViewById(R.id.map_imgEndIcon);
		tv_startName = (TextView) mMainView.findViewById(R.id.map_tvStartName);
		tv_startSpell = (TextView) mMainView
				.findViewById(R.id.map_tvStartSpell);
		tv_endName = (TextView) mMainView.findViewById(R.id.map_tvEndName);
		tv_endSpell = (TextView) mMainView.findViewById(R.id.map_tvEndSpell);
		tv_PassCounts = (TextView) mMainView
				.findViewById(R.id.map_tvPassCounts);
		tv_TransferCounts = (TextView) mMainView
				.findViewById(R.id.map_tvTransferCounts);
		tv_info01 = (TextView) mMainView.findViewById(R.id.map_tvTime);
		tv_info02 = (TextView) mMainView.findViewById(R.id.map_tvPrice);

		img_close.setOnClickListener(instance);

		// The scroll view's plus and minus callbacks and the zoom buttons all take a fixed 0.03
		// step from scale_save; the scale they pass is not used by scaleView or scaleViewMinus.
		scrollView.setonPulsClickListener(new onPulsClickListener() {

			@Override
			public void onPulsClick(float scale) {
				scaleView(scale);
			}
		});
		scrollView.setonMinusClickListener(new onMinusClickListener() {

			@Override
			public void onMinusClick(float scale) {
				scaleViewMinus(scale);
			}
		});

		controls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scaleView(scale_save);
			}
		});

		controls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scaleViewMinus(scale_save);
			}
		});

		// The drawer's arrow icon points down while the drawer is open and up while it is closed.
		sDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				imgArrow.setImageResource(R.drawable.ic_arrow_slid_bottom);
			}
		});
		sDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				imgArrow.setImageResource(R.drawable.ic_arrow_slid_top);
			}
		});
	}// end initView

	/**
	 * The location client starts only with a network; without one, a location needs a later tap on
	 * the locate button.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mLocationClient != null)
			if (Util_NetStatus.checkNet(getActivity()))
				mLocationClient.start();
	}

	/**
	 * 设置中心显示
	 */
	public void setViewCenter() {
		// Centring is handed to message -2, 50 ms later, which reads layout_parent's size at that
		// time rather than in this call.
		handler.sendEmptyMessageDelayed(-2, 50);
	}

	/**
	 * Works out how far the marker's on-screen position is from a target point 50 px below the
	 * screen centre, then scrolls by that much. On a 1080x1920 screen, a marker at (300, 1200)
	 * gives scrolltoX = 300-540 = -240 and scrolltoY = 1200-1010 = 190. Both branches of each if
	 * give location minus target.
	 */
	public void setViewCenterPop(CrtImageView img) {
		int[] location = new int[2];
		img.getLocationOnScreen(location);

		if ((height / 2 + 50) > location[1]) {
			scrolltoY = -((height / 2 + 50) - location[1]);
		} else {
			scrolltoY = location[1] - (height / 2 + 50);
		}

		if ((width / 2) > location[0]) {
			scrolltoX = -((width / 2) - location[0]);
		} else {
			scrolltoX = location[0] - width / 2;
		}

		MoveTheMap();
	}

	/**
	 * Shared by the centring methods, MoveTheMap's thread and message 78; the thread rewrites them
	 * before each step.
	 */
	private int scrolltoX = 0;
	private int scrolltoY = 0;

	/**
	 * Splits the pending offset into 20 steps with integer division, so any remainder is not
	 * scrolled: 190 moves 9 px per step, 180 in all. A negative offset from -1 to -19 becomes -20
	 * so it still moves 1 px per step, while a positive offset below 20 divides to 0 and does not
	 * move.
	 */
	public void MoveTheMap() {
		if (Math.abs(scrolltoX) < 20 && scrolltoX < 0) {
			if (scrolltoX < 0) {
				scrolltoX = -20;
			} else if (scrolltoX > 0) {
				scrolltoX = 20;
			}
		}

		if (Math.abs(scrolltoY) < 20 && scrolltoY < 0) {
			if (scrolltoY < 0) {
				scrolltoY = -20;
			} else if (scrolltoY > 0) {
				scrolltoY = 20;
			}
		}

		if (scrolltoX != 0) {
			KUAFU_X = scrolltoX / 20;
			if (scrolltoY != 0) {
				KUAFU_Y = scrolltoY / 20;
			} else {
				KUAFU_Y = 0;
			}
		} else {
			KUAFU_X = 0;
			if (scrolltoY != 0) {
				KUAFU_Y = scrolltoY / 20;
			} else {
				KUAFU_Y = 0;
			}
		}

		// Sends 20 step messages 10 ms apart. It writes scrolltoX/Y from KUAFU before each send,
		// so callers that reset those fields after this call do not cancel the scroll.
		new Thread() {
			public void run() {
				for (int i = 0; i < 20; i++) {
					scrolltoX = KUAFU_X;
					scrolltoY = KUAFU_Y;
					handler.sendEmptyMessage(78);
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * 读本地图
	 */
	public Bitmap read(String name, int drawable) {
		// Returns the cached bitmap, or decodes the drawable, saves it under the name and reads it
		// again through this method. It returns null when reading throws or saving fails.
		ReadOrMemoryMap readOrMemoryMap = new ReadOrMemoryMap();

		Bitmap bitmap;
		try {
			bitmap = readOrMemoryMap.ReadMap(name);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (bitmap == null) {
			boolean success = false;
			try {
				success = readOrMemoryMap.saveBitmapToFile(BitmapFactory
						.decodeResource(getResources(), drawable), name);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (success) {
				bitmap = read(name, drawable);
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * The scale before setViewCenterShowLine's change, and the per-frame step of its 20-frame
	 * animation.
	 */
	float scale_save_now = 0.0f;

	float scale_num = 0.0f;

	/**
	 * Needs at least two markers. It takes the bounding box of their on-screen positions, scrolls
	 * its centre to the screen centre, then picks a scale from the box's vertical spread and
	 * animates to it.
	 */
	public void setViewCenterShowLine(List<CrtImageView> list) {
		if (list != null && list.size() > 1) {
			// 起始站点
			int[] locat = new int[2];
			CrtImageView im = list.get(0);
			im.getLocationOnScreen(locat);

			// 最后站点
			int[] locatlast = new int[2];
			im = list.get(list.size() - 1);
			im.getLocationOnScreen(locatlast);

			// 初始化边界值
			float maxX = locat[0], maxY = locat[1], minX = locat[0], minY = locat[1];
			// 比较出其他站点的边界值
			for (int i = 0; i < list.size(); i++) {
				int[] location = new int[2];
				CrtImageView img = list.get(i);
				img.getLocationOnScreen(location);
				// 边界值判定
				if (location[0] > maxX) {
					maxX = location[0];
				} else if (location[0] < minX) {
					minX = location[0];
				}
				if (location[1] > maxY) {
					maxY = location[1];
				} else if (location[1] < minY) {
					minY = location[1];
				}
			}

			// 取边界值中心
			int[] location = new int[] { (int) ((maxX + minX) / 2),
					(int) ((maxY + minY) / 2) };

			if ((height / 2) > location[1]) {
				scrolltoY = -((height / 2) - location[1]);
			} else {
				scrolltoY = location[1] - height / 2;
			}

			if ((width / 2) > location[0]) {
				scrolltoX = -((width / 2) - location[0]);
			} else {
				scrolltoX = location[0] - width / 2;
			}

			MoveTheMap();

			scrolltoX = 0;
			scrolltoY = 0;

			// With height 1920: a spread under 1450 gives 1.1, under 1650 gives 1.0, under 1850
			// gives 0.9, under 1920 gives 0.8 and anything larger 0.7. A horizontal spread over
			// width-10 then forces 0.9.
			float distance = maxY - minY;

			/**比例计算*/
			scale_save_now = scale_save;
			if (distance < height - 470) {
				scale_save = 1.1f;
			} else if (distance >= height - 470 && distance < height - 270) {
				scale_save = 1.0f;
			} else if (distance >= height - 270 && distance < height - 70) {
				scale_save = 0.9f;
			} else if (distance >= height - 70 && distance < height) {
				scale_save = 0.8f;
			} else if (distance >= height - 70) {
				scale_save = 0.7f;
			}

			if ((maxX - minX) > width - 10) {
				scale_save = 0.9f;
			}

			if (scale_save_now > scale_save) {
				scale_num = (scale_save_now - scale_save) / 20;
				// scale_save is put back to the old value so the thread walks it from old to new:
				// going from 1.0 to 0.8 takes 20 frames of 0.01, each applied by message 80.
				scale_save = scale_save_now;
				new Thread() {
					public void run() {
						for (int i = 0; i < 20; i++) {

							scale_save -= scale_num;

							handler.sendEmptyMessage(80);
							try {
								sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
				}.start();
			}

			if (scale_save_now < scale_save) {
				scale_num = (scale_save - scale_save_now) / 20;
				scale_save = scale_save_now;
				new Thread() {
					public void run() {
						for (int i = 0; i < 20; i++) {

							scale_save += scale_num;

							handler.sendEmptyMessage(80);
							try {
								sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
				}.start();
			}
		}
	}

	/**
	 * Clears tag_location so a fix arriving after the user returns does not open the dialog
	 * unasked.
	 */
	@Override
	public void onPause() {
		tag_location = false;
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onPause();
	}

	/**
	 * Zooms in by 0.03 from scale_save. At 1.98 the new value 2.01 fails the bound, so the view is
	 * unchanged and zoom-in is disabled; a scale_save of 0 returns at once.
	 */
	public void scaleView(float scale) {
		if (isSupportMap) {
			if (scale_save == 0f) {
				return;
			}
			float newScale = scale_save + 0.03f;

			if (newScale > SCALE_MIN && newScale < SCALE_MAX) {
				layout_parent.setScaleX(newScale);
				layout_parent.setScaleY(newScale);
				controls.setIsZoomOutEnabled(true);
				controls.setIsZoomInEnabled(true);
				scale_save += 0.03f;
			} else {
				controls.setIsZoomOutEnabled(true);
				controls.setIsZoomInEnabled(false);
			}
		}
	}

	/**
	 * Mirror of scaleView: at 0.72 the new value 0.69 is refused and zoom-out is disabled.
	 */
	@SuppressLint("NewApi")
	public void scaleViewMinus(float scale) {
		if (isSupportMap) {
			if (scale_save == 0f) {
				return;
			}
			float newScale = scale_save - 0.03f;
			if (newScale > SCALE_MIN && newScale < SCALE_MAX) {
				layout_parent.setScaleX(newScale);
				layout_parent.setScaleY(newScale);
				controls.setIsZoomOutEnabled(true);
				controls.setIsZoomInEnabled(true);
				scale_save -= 0.03f;
			} else {
				controls.setIsZoomOutEnabled(false);
				controls.setIsZoomInEnabled(true);
			}
		}
	}

	/**
	 * Adds scale to scale_save before the bounds check, so scale_save keeps the sum even when the
	 * view is not rescaled.
	 */
	public void scaleAnimation(float scale) {
		if (isSupportMap) {
			scale_save += scale;
			float newScale = scale_save;
			if (newScale < SCALE_MAX & newScale > SCALE_MIN) {
				layout_parent.setScaleX(newScale);
				layout_parent.setScaleY(newScale);
			}
		}
	}

	/**
	 * Applies its argument as given and re-enables both zoom buttons, so step zooming can resume
	 * from any scale.
	 */
	public void scaleAnimationZoom(float scaleMin) {
		if (isSupportMap) {
			layout_parent.setScaleX(scaleMin);
			layout_parent.setScaleY(scaleMin);
			controls.setIsZoomOutEnabled(true);
			controls.setIsZoomInEnabled(true);
		}
	}

	/**
	 * Must run after readStrtionID and on the main thread. Each marker view is tagged with its
	 * station ID, given the selection click listener and entered in hashMap. If two slots hold the
	 * same ID, the later put wins, so hashMap can hold fewer entries than there are views.
	 */
	public void init() {
		hashMap = new HashMap<String, CrtImageView>();
		showLists = new ArrayList<CrtImageView>();
		imgs_01 = new CrtImageView[metroStation_01.length];
		imgs_02 = new CrtImageView[metroStation_02.length];
		imgs_03 = new CrtImageView[metroStation_03.length];
		imgs_06 = new CrtImageView[metroStation_06.length];
		imgs_gb = new CrtImageView[metroStation_gb.length];
		imgs_transfer = new CrtImageView[metroStation_transfer.length];
		for (int i = 0; i < metroStation_01.length; i++) {
			imgs_01[i] = (CrtImageView) mMainView
					.findViewById(metroStation_01[i]);
			imgs_01[i].setTag(metroId_01[i]);
			imgs_01[i].setOnClickListener(cl4init);
			hashMap.put(metroId_01[i], imgs_01[i]);
		}
		for (int i = 0; i < metroStation_02.length; i++) {
			imgs_02[i] = (CrtImageView) mMainView
					.findViewById(metroStation_02[i]);
			imgs_02[i].setTag(metroId_02[i]);
			imgs_02[i].setOnClickListener(cl4init);
			hashMap.put(metroId_02[i], imgs_02[i]);
		}
		for (int i = 0; i < metroStation_03.length; i++) {
			imgs_03[i] = (CrtImageView) mMainView
					.findViewById(metroStation_03[i]);
			imgs_03[i].setTag(metroId_03[i]);
			imgs_03[i].setOnClickListener(cl4init);
			hashMap.put(metroId_03[i], imgs_03[i]);
		}
		for (int i = 0; i < metroStation_06.length; i++) {
			imgs_06[i] = (CrtImageView) mMainView
					.findViewById(metroStation_06[i]);
			imgs_06[i].setTag(metroId_06[i]);
			imgs_06[i].setOnClickListener(cl4init);
			hashMap.put(metroId_06[i], imgs_06[i]);
		}
		for (int i = 0; i < metroStation_gb.length; i++) {
			imgs_gb[i] = (CrtImageView) mMainView
					.findViewById(metroStation_gb[i]);

			imgs_gb[i].setTag(metroId_gb[i]);
			imgs_gb[i].setOnClickListener(cl4init);
			hashMap.put(metroId_gb[i], imgs_gb[i]);
		}
		for (int i = 0; i < metroStation_transfer.length; i++) {
			imgs_transfer[i] = (CrtImageView) mMainView
					.findViewById(metroStation_transfer[i]);
			imgs_transfer[i].setTag(metroId_transfer[i]);
			imgs_transfer[i].setOnClickListener(cl4init);
			hashMap.put(metroId_transfer[i], imgs_transfer[i]);
		}
	}

	/**
	 * Updates the buttons directly, so it must be called on the main thread after init has built
	 * hashMap and showLists.
	 */
	public void checkStation() {
		checkStation(false);
	}

	/**
	 * Queries the shared database by station name. When a start or end is set, it clears the
	 * current marks, draws a start or end mark on its marker, centres on it and adds it to
	 * showLists. Labels are applied directly, or through message -1 when thread is true.
	 */
	public void checkStation(boolean thread) {
		String id = "";

		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				DBManager.DB_PATH + "/crt.db", null);
		if (HomeActivity.stationStart != null) {

			mcss = HomeActivity.stationStart;
			for (CrtImageView img : showLists) {
				img.setImageBitmap(null);
				img.setOnClickListener(cl4init);
			}
			Cursor cursor = database.rawQuery(
					"select * from M_STATION where NAME=?",
					new String[] { HomeActivity.stationStart });
			if (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex("ID"));
				CrtImageView img = hashMap.get(id);
				if (img != null) {
					img.setImageResource(R.drawable.ic_mark_start);
					setViewCenterPop(img);

					showLists.add(img);
				}
			}
			cursor.close();
		} else {
			mcss = getResources().getString(R.string.choice_start);
		}
		if (HomeActivity.stationEnd != null) {

			mcse = HomeActivity.stationEnd;
			for (CrtImageView img : showLists) {
				img.setImageBitmap(null);
				img.setOnClickListener(cl4init);
			}
			Cursor cursor = database.rawQuery(
					"select * from M_STATION where NAME=?",
					new String[] { HomeActivity.stationEnd });
			if (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex("ID"));
				CrtImageView img = hashMap.get(id);
				if (img != null) {
					img.setImageResource(R.drawable.ic_mark_end);
					setViewCenterPop(img);

					showLists.add(img);
				}
			}
			cursor.close();
		} else {
			mcse = getResources().getString(R.string.choice_end);
		}

		if (thread) {
			handler.sendEmptyMessage(-1);
		} else {
			btn_choiceStart.setText(mcss);
			btn_choiceEnd.setText(mcse);
			layout_details.setVisibility(View.GONE);
		}

		database.close();

		// When start and end are the same name, the end is dropped and the method runs once more,
		// which ends the recursion because the end is then null. Otherwise each call with both set
		// starts a new planning thread and replaces transferThread.
		if (HomeActivity.stationStart != null
				&& HomeActivity.stationEnd != null) {
			if (HomeActivity.stationStart.equals(HomeActivity.stationEnd)) {
				HomeActivity.stationEnd = null;
				checkStation();
			} else {
				transferThread = new TransferDetailsThread(handler);
				transferThread.start();
			}
		}
	}

	/**
	 * ids are the route's station IDs in order; each marker starts hidden and is revealed by
	 * startAnimation. The icon follows the position in ids, so if the first ID has no marker, no
	 * start mark is drawn.
	 */
	public void showLineMark(String[] ids, boolean isMove) {
		for (CrtImageView view : showLists) {
			view.setImageBitmap(null);
		}
		showLists.clear();
		for (int i = 0; i < ids.length; i++) {
			CrtImageView img = hashMap.get(ids[i]);
			if (img != null) {
				img.setVisibility(View.INVISIBLE);
				if (i == 0) {
					img.setImageResource(R.drawable.ic_mark_start);
				} else if (i == ids.length - 1) {
					img.setImageResource(R.drawable.ic_mark_end);
				} else {
					img.setImageResource(R.drawable.ic_mark_process);
				}
				// Markers are raised 10 px while a route is shown; the close path, and the recommend
				// path while a route is shown, move every marker in showLists down 10 px, and only
				// the first draw of a route passes true, so the two shifts should stay balanced.
				if (isMove) {
					LayoutParams param = (LayoutParams) img.getLayoutParams();
					param.y = param.y - 10;
					img.setLayoutParams(param);
				}
				showLists.add(img);
			}
		}
		startAnimation(showLists);
		// Disables every marker so a tap cannot start a new selection while a route is shown; the
		// close and recommend paths turn them back on.
		enableMark(false);
	}

	/**
	 * 显示活动标注
	 */
	public void showActivitesMark() {
		// Places one marker per recommendation that has a marker, stores the item in the marker's
		// tag slot 0 for clShowActivitesMark, and switches marker taps to the recommendation
		// pop-up.
		setViewCenter();
		if (mActList != null && mActList.size() > 0) {
			for (CrtImageView view : showLists) {
				view.setImageBitmap(null);
			}
			showLists.clear();
			for (int i = 0; i < mActList.size(); i++) {
				ActivitesInfo info = mActList.get(i);
				CrtImageView img = hashMap.get(info.getStationid());
				if (img != null) {
					if (img.mArrayTag == null)
						img.mArrayTag = new SparseArray<Object>();
					img.mArrayTag.put(0, info);

					// type must be "1" to "5" here, as res_ri holds five pairs; a parse failure or
					// an index out of range would throw on the main thread.
					int rtype = Integer.parseInt(type);

					if (info.getNum().equals("1")) {
						img.setImageResource(res_ri[2 * rtype - 2]);
					} else {
						img.setImageResource(res_ri[2 * rtype - 1]);
					}

					Animation animation = AnimationUtils.loadAnimation(
							getActivity(), R.anim.map_mark_enter);

					animation.setFillAfter(false);

					img.startAnimation(animation);
					img.setOnClickListener(clShowActivitesMark);
					showLists.add(img);
				}
			}

			// One marker is centred directly; for zero markers setViewCenterShowLine does nothing,
			// since it needs at least two.
			if (showLists != null && showLists.size() == 1) {
				setViewCenterPop(showLists.get(0));
			} else {
				setViewCenterShowLine(showLists);
			}
		}
	}

	/**
	 * 开始动画
	 */
	public void startAnimation(List<CrtImageView> list) {
		// Centres and zooms on the list first, then reveals marker j after j*100 ms through
		// message 30, so five markers appear over 0 to 400 ms.
		setViewCenterShowLine(list);
		for (int j = 0, i = list.size(); j < i; j++) {
			Message msg = handler.obtainMessage(30, list.get(j));
			handler.sendMessageDelayed(msg, j * 100);
		}
	}

	/**
	 * 使标记可以打开关闭
	 * 
	 * @param value
	 */
	public void enableMark(boolean value) {
		// Errors such as hashMap being null before init are logged instead of thrown.
		try {
			Iterator<String> key = hashMap.keySet().iterator();
			while (key.hasNext()) {
				CrtImageView view = hashMap.get(key.next());
				view.setEnabled(value);
			}
		} catch (Exception v) {
			AppLogger.e("", v);
		}
	}

	/**
	 * 定位发送消息，显示信息框
	 */
	OnClickListener cl4init = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The 210 ms delay for the pop-up is just past the 20 scroll steps of 10 ms that
			// setViewCenterPop starts.
			CrtImageView img = (CrtImageView) v;

			setViewCenterPop(img);

			popStationView = new PopStationView(img);
			new choseStartOrEnd(handler, 210).start();
		}
	};

	OnClickListener clShowActivitesMark = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Slot 0 of mArrayTag was filled by showActivitesMark; this listener is set only on
			// markers that have it.
			CrtImageView img = (CrtImageView) v;
			ActivitesInfo info = (ActivitesInfo) img.mArrayTag.get(0);

			setViewCenterPop(img);

			popStationView = new PopStationView(img);
			popStationView.setActivitesInfo(info, type);
			popStationView.show();
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.map_btn_startPoint:
			intent.setClass(getActivity(), StationActivity.class);
			intent.putExtra("title", getResources()
					.getString(R.string.choice_start));
			startActivityForResult(intent, REQUEST_STATION_START);
			break;
		case R.id.map_btn_endPoint:
			intent.setClass(getActivity(), StationActivity.class);
			intent.putExtra("title", getResources()
					.getString(R.string.choice_end));
			startActivityForResult(intent, REQUEST_STATION_END);
			break;
		case R.id.map_img_center:
			if (Util_NetStatus.checkNet(getActivity())) {
				tag_location = true;
				// The fix comes back through MyLocationListener and compute; tag_location makes
				// message 10 offer it as the start.
				mLocationClient.start();
				mLocationClient.requestLocation();
			} else {
				Util_G.DisplayToast(
						getResources().getString(R.string.alert_11),
						50);
			}
			break;
		case R.id.map_layout_details:
			intent.setClass(getActivity(), TransferDetailsActivity.class);
			// Reachable only once showResult has made the details row visible, so transferThread
			// and its curInfo are set.
			intent.putExtra("TransferInfo", transferThread.curInfo);
			intent.putExtra("price", transferThread.price);
			startActivity(intent);
			break;
		case R.id.map_img_close:
			HomeActivity.stationStart = null;
			HomeActivity.stationEnd = null;
			checkStation();
			enableMark(true);

			if (showLists != null) {
				for (CrtImageView img : showLists) {
					img.setImageBitmap(null);
					// Moves each shown marker back down the 10 px that showLineMark raised it.
					LayoutParams param = (LayoutParams) img.getLayoutParams();
					param.y = param.y + 10;
					img.setLayoutParams(param);
				}
			}
			layout_top.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.GONE);
			sDrawer.setVisibility(View.GONE);
			try {
				img_translucent.setVisibility(View.GONE);
			} catch (Exception e) {
				AppLogger.e("", e);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Runs on the main thread after message 1. It fills the start and end labels, takes the first
	 * route as current, chooses line icons from the line numbers of its first and last segments,
	 * lists the other routes in the drawer and draws the route.
	 */
	public void showResult() {
		tv_startName.setText(HomeActivity.stationStart);
		tv_startSpell.setText(HomeActivity.stationStartSpell);
		tv_endName.setText(HomeActivity.stationEnd);
		tv_endSpell.setText(HomeActivity.stationEndSpell);

		tv_info01.setText("耗时约30分钟");
		tv_info02.setText("票价" + transferThread.price + "元");

		layout_details.setVisibility(View.VISIBLE);
		if (transferThread.transferLists.size() > 0) {
			transferThread.curInfo = transferThread.transferLists.get(0);
			ArrayList<SwInfo> swList = transferThread.curInfo.getScList();
			try {
				// A "国博" line gets its own icon; other values must parse as integers, and numbers
				// other than 1, 2, 3 and 6 leave the icon as it was. A parse failure is logged and
				// skips the rest of the icon setup.
				if (swList.get(0).getLineNum().contains("国博")) {
					img_startIcon.setImageResource(R.drawable.ic_linenum_07_x);
				} else {
					switch (Integer.valueOf(swList.get(0).getLineNum())) {
					case 1:
						img_startIcon.setImageResource(R.drawable.ic_linenum_01);
						break;
					case 2:
						img_startIcon.setImageResource(R.drawable.ic_linenum_02);
						break;
					case 3:
						img_startIcon.setImageResource(R.drawable.ic_linenum_03);
						break;
					case 6:
						img_startIcon.setImageResource(R.drawable.ic_linenum_06);
						break;
					}
				}
				if (swList.get(swList.size() - 1).getLineNum().contains("国博")) {
					img_endIcon.setImageResource(R.drawable.ic_linenum_07_x);
				} else {
					switch (Integer.valueOf(swList.get(swList.size() - 1)
							.getLineNum())) {
					case 1:
						img_endIcon.setImageResource(R.drawable.ic_linenum_01);
						break;
					case 2:
						img_endIcon.setImageResource(R.drawable.ic_linenum_02);
						break;
					case 3:
						img_endIcon.setImageResource(R.drawable.ic_linenum_03);
						break;
					case 6:
						img_endIcon.setImageResource(R.drawable.ic_linenum_06);
						break;
					}
				}
			} catch (Exception e) {
				AppLogger.e("", e);
			}

			adapter = new TransferAdapter(getActivity(),
					transferThread.transferLists, transferThread.price);
			listView.setAdapter(adapter);
			if (itemClickListener == null)
				itemClickListenerInit();
			listView.setOnItemClickListener(itemClickListener);

			// The drawer lists only the alternatives, so the route now shown, at index 0, is
			// removed from the adapter.
			adapter.delItem(0);
			int count = adapter.getCount();
			if (count > 1) {

			}

			try {
				TransferInfo transferInfo = transferThread.transferLists.get(0);
				String[] ids = transferInfo.getStationIds().split(",");
				// true raises the new route's markers 10 px; the close path and the recommend path
				// lower them again.
				showLineMark(ids, true);
				if (transferThread.curInfo != null) {
					tv_PassCounts.setText(transferThread.curInfo
							.getStationNum() + "站");
					tv_TransferCounts.setText(transferThread.curInfo
							.getChangenum() + "次");
					tv_info01.setText("耗时约"
							+ transferThread.curInfo.getNeedTime() + "分钟");
				}
			} catch (Exception e) {
				AppLogger.e("", e);
			}

			layout_top.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.VISIBLE);
			sDrawer.setVisibility(View.VISIBLE);
			try {
				img_translucent.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				AppLogger.e("", e);
			}
			// Overrides the visibility set just above: the drawer shows only when there is an
			// alternative to choose.
			if (transferThread.transferLists.size() > 1) {
				sDrawer.setVisibility(View.VISIBLE);
			} else {
				sDrawer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A drawer item becomes the current route: its markers are redrawn, the adapter is refilled
	 * with all routes minus the chosen one, and the counts and time labels are updated. num holds
	 * the route's position in transferLists, as TransferDetailsThread sets it from the loop index.
	 */
	void itemClickListenerInit() {
		if (itemClickListener == null)
			itemClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					transferThread.curInfo = adapter.getItem(position);
					String[] ids = transferThread.curInfo.getStationIds()
							.split(",");
					showLineMark(ids, false);

					adapter.addAllList(transferThread.transferLists);
					adapter.delItem(Integer.valueOf(transferThread.curInfo
							.getNum()));

					if (transferThread.curInfo != null) {
						tv_PassCounts.setText(transferThread.curInfo
								.getStationNum() + "站");
						tv_TransferCounts.setText(transferThread.curInfo
								.getChangenum() + "次");
						tv_info01.setText("耗时约"
								+ transferThread.curInfo.getNeedTime() + "分钟");
					}
					sDrawer.animateClose();
				}
			};
	}

	/**
	 * resultCode -1 is Activity.RESULT_OK. Station pickers return "text" and "spell" extras; the
	 * recommendation page returns "type" and "typedate". The progress dialog opened here is closed
	 * by message 20 or 21.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_STATION_START:
			if (resultCode == -1) {
				String text = data.getStringExtra("text");
				String spell = data.getStringExtra("spell");
				HomeActivity.stationStart = text;
				HomeActivity.stationStartSpell = spell;
				btn_choiceStart.setText(text);
				checkStation();
			}
			break;
		case REQUEST_STATION_END:
			if (resultCode == -1) {
				String text = data.getStringExtra("text");
				String spell = data.getStringExtra("spell");
				HomeActivity.stationEnd = text;
				HomeActivity.stationEndSpell = spell;
				btn_choiceEnd.setText(text);
				checkStation();
			}
			break;
		case REQUEST_RECOMMEND:
			if (resultCode == -1) {
				type = data.getStringExtra("type");
				String typedate = data.getStringExtra("typedate");

				progressBar = new ProgressDialog(getActivity());
				progressBar.setMessage("load...");
				progressBar.show();
				refreshNew();
				new Thread(new ActivitiesThread(type, typedate)).start();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fixes that arrive as null are ignored; others go to compute, which finds the nearest station
	 * off the main thread.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				compute(location);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 地图初始化
	 */
	public void mapInit() {
		// Options turn GPS off, ask for address data, request a fix every 120000 ms (two minutes),
		// disable cached fixes and ask for up to five nearby places within 1000 m.
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);// 不打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(120000);// 设置发起定位请求的间隔时间为120000ms
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * 位置计算
	 */
	public void compute(BDLocation location) {
		// x holds the latitude and y the longitude. The nearest station is found by the squared
		// difference in degrees, with no square root, since only the order matters: deltas of 0.01
		// and 0.02 score 0.0005.
		final double x = location.getLatitude();
		final double y = location.getLongitude();

		new Thread() {
			public void run() {
				float lo = Float.MAX_VALUE;
				float loc = 0f;
				float loclng = 0f;
				float loclat = 0f;
				StationInfo curInfo = null;
				try {
					List<StationInfo> lists = StationInfo.getLists(getActivity());
					StationInfo info;
					for (int i = 0; i < lists.size(); i++) {
						info = lists.get(i);
						loclng = Float.valueOf(info.getLng());
						loclat = Float.valueOf(info.getLat());
						// Stations whose coordinates are not both positive are skipped. A
						// coordinate that does not parse ends the search through the catch, and no
						// message is sent.
						if (loclng > 0f && loclat > 0f) {
							loc = (float) ((x - loclat) * (x - loclat) + (y - loclng)
									* (y - loclng));
							if (loc < lo) {
								lo = loc;
								curInfo = info;
							}
						}
					}

					// curInfo is null when no station qualified; message 10's catch then logs the
					// failure.
					if (handler != null)
						handler.sendMessage(handler
							.obtainMessage(10, curInfo));
				} catch (Exception e) {
					AppLogger.e("", e);
				}
			};
		}.start();
	}

	/**
	 * Average of the two points: (0,0) and (4,2) give (2,1).
	 */
	public PointF getMidPoint(float x1, float y1, float x2, float y2) {
		float x = x1 + x2;
		float y = y1 + y2;

		return new PointF(x / 2, y / 2);
	}

	/**
	 * Straight-line distance: (0,0) and (3,4) give 5.
	 */
	public float getdistancePoint(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 规划线路线程
	 * 
	 */
	private static class TransferDetailsThread extends Thread {
		/**
		 * Written on this thread and read on the main thread only after message 1 arrives; curInfo
		 * is set by showResult and the drawer clicks.
		 */
		public ArrayList<TransferInfo> transferLists;
		public String price;
		public TransferInfo curInfo;

		private Handler handler;

		public TransferDetailsThread(Handler handler) {
			this.handler = handler;
		}

		/**
		 * Looks up both station IDs by name, asks Util_Way for the routes and price, copies each
		 * route into a TransferInfo, and sends 1 when any route was found or 11 otherwise.
		 */
		@Override
		public void run() {
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
					DBManager.DB_PATH + "/crt.db", null);
			Cursor cursor;
			String startId = "", endId = "";
			// String.valueOf turns a name cleared in the meantime into "null", which matches no
			// row and leaves the ID empty; with several rows, the last one's ID is kept.
			cursor = database.rawQuery(
					"select * from M_STATION where NAME=?",
					new String[] { String.valueOf(HomeActivity.stationStart) });
			while (cursor.moveToNext()) {
				startId = cursor.getString(cursor.getColumnIndex("ID"));
			}
			cursor.close();
			cursor = database.rawQuery(
					"select * from M_STATION where NAME=?",
					new String[] { String.valueOf(HomeActivity.stationEnd) });
			while (cursor.moveToNext()) {
				endId = cursor.getString(cursor.getColumnIndex("ID"));
			}
			cursor.close();
			database.close();

			transferLists = new ArrayList<TransferInfo>();
			StatWayInfo statWayInfo = new Util_Way().getTwoStatWays(startId, endId);
			List<StatWays> swList = statWayInfo.getSwList();
			price = statWayInfo.getPrice();

			StatWays ways;
			for (int i = 0; i < swList.size(); i++) {
				ways = swList.get(i);
				TransferInfo info;
				info = new TransferInfo();

				// num is the route's index in transferLists, which the drawer click uses to remove
				// the chosen route.
				info.setNum(i + "");
				info.setChangenum(ways.getChangenum() + "");
				info.setLastTime(ways.getLastTime());
				info.setNeedTime(ways.getNeedTime() + "");
				info.setStationIds(ways.getStationIds());
				info.setStationNames(ways.getStationNames());
				info.setStationNum(ways.getStationNum() + "");
				info.setStationTime(ways.getStationTime());

				ArrayList<SwInfo> scList = new ArrayList<TransferInfo.SwInfo>();
				SwInfo swInfo;
				for (StatChange change : ways.getScList()) {
					// SwInfo is an inner class of TransferInfo, so each one is created through its
					// route's instance.
					swInfo = info.new SwInfo();
					swInfo.setDirection(change.getDirection());
					swInfo.setLineNum(change.getLineNum());
					swInfo.setStationid(change.getStationid());
					swInfo.setTime(change.getTime());
					scList.add(swInfo);
				}

				info.scList = scList;

				transferLists.add(info);
			}

			if (transferLists.size() > 0) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(11);
			}
			super.run();
		}
	}

	/**
	 * Refreshes the new-recommendation badge each time the fragment resumes.
	 */
	@Override
	public void onResume() {
		refreshNew();
		super.onResume();
	}

	/**
	 * Skipped when the user has turned network use off in the settings.
	 */
	private void refreshNew() {
		if (!SetInfo.isOffIntent(getActivity()))
			new RefreshNewTask().execute("");
	}

	/**
	 * Asks the server for recommendation types and their update times, and reports whether any one
	 * counts as new so the title bar can show or hide its badge.
	 */
	class RefreshNewTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			Boolean result = null;
			try {
				String json = httpClient
						.getHttpResult(
								"http://app.transit.example:8839/transitm/service/mobile/station/getAllRecommendType/100?",
								paramsList, 1);
				String type, date;
				String newType;
				long v, t, s_time;
				boolean tag_getNew = false;
				try {
					// "obj" holds a "<name>Type" array of keys for each name in
					// RecommendActivity.R_TYPES, and "objtime" holds a matching "<name>Time" array
					// of dates read with the same index.
					String obj = Util_JsonParse.getSingleObj(json, "obj");

					String timeString = Util_JsonParse.getSingleObj(json,
							"objtime");

					for (String temp : RecommendActivity.R_TYPES) {
						type = Util_JsonParse.getSingleObj(obj, temp
								+ "Type");
						JSONArray ja_type = new JSONArray(type);

						newType = Util_JsonParse.getSingleObj(timeString, temp
								+ "Time");
						JSONArray ja_newType = new JSONArray(newType);

						v = 0;

						int jsonLe = ja_type.length();
						for (int i = 0; i < jsonLe; i++) {
							String keyString;
							keyString = ja_type.getString(i);
							date = ja_newType.getString(i);
							s_time = 0;
							try {
								Date d = RecommendActivity.SDF.parse(date);
								s_time = d.getTime();
							} catch (Exception e) {
							}
							// A key counts as new if it was never read (t is 0) or the server date
							// is later than the last read by less than 172800000 ms, 48 hours. A
							// read at T and an update at T+10h give v = 36000000, so the key is
							// new. A date that does not parse leaves s_time at 0, so only unread
							// keys count.
							t = mRNewPre.getLong(keyString, 0);
							v = s_time - t;
							// 未读过或两天内有更新时显示新标记
							if (t == 0 || (v > 0 && v < 172800000)) {
								tag_getNew = true;
								break;
							}
						}
						// The search stops at the first new key in any type.
						if (tag_getNew) {
							break;
						}
					}
				} catch (Exception e) {
					AppLogger.e("", e);
				}

				// Errors inside the parse are logged and keep whatever was found so far; a failed
				// request leaves result null, which hides the badge.
				result = tag_getNew;
			} catch (Exception e) {
			}

			return result;
		};

		@Override
		protected void onPostExecute(Boolean result) {
			// onCreateView sets the views up only once the stations are read, which may be after
			// this answer comes back.
			if (titleBar == null) {
				return;
			}
			if (result != null && result) {
				titleBar.showNew();
			} else {
				titleBar.hidenNew();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches recommendations for the chosen type and date type, keeps the raw reply in
	 * MyAsyncThread.RESPONDING, and parses its "obj" field into mActList.
	 */
	class ActivitiesThread implements Runnable {
		private String type;
		private String datatype;

		public ActivitiesThread(String type, String datatype) {
			this.type = type;
			this.datatype = datatype;
		}

		@Override
		public void run() {
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("datatype", datatype));
			MyAsyncThread.RESPONDING = httpClient
					.getHttpResult(
							"http://app.transit.example:8839/transitm/service/mobile/station/getAllRecommendNum/100?",
							params, 1);
			// 当json格式正确才放到Activity中执行，否则无结果
			try {
				mActList = new JsonListResolver<ActivitesInfo>(
						new JsonParse_ActivitesInfo(Util_JsonParse
								.getSingleObj(MyAsyncThread.RESPONDING,
										"obj"))).getLists();
				// The list is only shown when the response parses; a failed parse is logged and
				// reported as no result, which also closes the progress dialog from onActivityResult.
				if (mActList.size() > 0)
					handler.sendEmptyMessage(20);
				else
					handler.sendEmptyMessage(21);
			} catch (Throwable e) {
				AppLogger.e("", e);
				handler.sendEmptyMessage(21);
			}
		}
	}

	/**
	 * 选择站点线程
	 * 
	 */
	private static class choseStartOrEnd extends Thread {
		/**
		 * The fragment's handler; the thread only sends it message 79.
		 */
		private Handler handler;

		public int time;

		public choseStartOrEnd(Handler handler, int time) {
			super();
			this.time = time;
			this.handler = handler;
		}

		/**
		 * Sleeps for time milliseconds, then sends 79; an interrupt is printed and the message is
		 * still sent.
		 */
		@Override
		public void run() {
			try {
				sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(79);
			super.run();
		}
	}

}
