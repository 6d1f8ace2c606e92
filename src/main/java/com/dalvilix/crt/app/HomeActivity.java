/*
 * Main screen that shows one content fragment at a time inside home_frame, chosen by an int index.
 * onCreate binds Baidu push if it is not yet bound, shows the fragment named by the "action"
 * extra, stores the screen size once, and opens first-run guide screens gated by flags in
 * ShareInfo. showView builds a new fragment on every call and pushes each swap onto the back
 * stack. Static fields give other classes the running instance, shared station names and lazily
 * built image-loading options.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;

import com.dalvilix.crt.fragment.HomeFragment;
import com.dalvilix.crt.fragment.LifeFragment;
import com.dalvilix.crt.fragment.MessageFragment;
import com.dalvilix.crt.fragment.MoreFragment;
import com.dalvilix.crt.fragment.NewsFragment;
import com.dalvilix.crt.fragment.NoticeFragment;
import com.dalvilix.crt.fragment.OfficialFragment;
import com.dalvilix.crt.fragment.PaikeFragment;
import com.dalvilix.crt.fragment.TickerFragment;
import com.dalvilix.crt.fragment.TrafficFragment;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.logic.CqmetroApplication;
import com.dalvilix.crt.push.Utils;
import com.dalvilix.crt.service.TopFloatService;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.DownloadView;
import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import net.tsz.afinal.FinalBitmap;

public class HomeActivity extends com.dalvilix.crt.fragment.BaseActivity {
	// fragment索引值
	private static final int HOMEFRAGMENT = 0;
	private static final int TRAFFICFRAGMENT = 1;
	private static final int OFFICIALFRAGMENT = 2;
	private static final int NOTICEFRAGMENT = 3;
	private static final int LIFEFRAGMENT = 4;
	private static final int PAIKEFRAGMENT = 5;
	private static final int NEWSFRAGMENT = 6;
	private static final int MESSAGEFRAGMENT = 7;
	/**
	 * In showView, MOREFRAGMENT1 maps to TickerFragment, and MYFAGMENT maps to MoreFragment just
	 * like MOREFRAGMENT.
	 */
	private static final int MOREFRAGMENT1 = 8;
	private static final int MOREFRAGMENT = 9;
	private static final int MYFAGMENT = 10;

	/**
	 * Extra key for the fragment index; onCreate reads the same "action" literal.
	 */
	public static final String TAG_ACTION = "action";

	/**
	 * Assigned in onCreate after setContentView and the sliding menu are set up, so it is null
	 * until the first onCreate runs.
	 */
	public static HomeActivity instance = null;
	/** 当前界面的索引值 */
	public static int currentContent = 0;

	/**
	 * Shared start and end stations: the names start as null and their spellings start as empty
	 * strings.
	 */
	public static String stationStart = null;
	public static String stationStartSpell = "";
	public static String stationEnd = null;
	public static String stationEndSpell = "";

	private CqmetroApplication app;
	public com.dalvilix.crt.view.SlidingMenu slidingMenu;// 侧滑菜单
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 检查百度推送时平台Baidu PushManager
		app = (CqmetroApplication) getApplication();
       AppLogger.d("Utils.hasBind(app) : "+Utils.hasBind(app));
       // Push work starts only when Utils.hasBind reports no binding, so later launches skip
       // startWork and enableLbs.
       if (!Utils.hasBind(app)) {
           AppLogger.d("PushManager.startWork ... ");
           PushManager.startWork(app, 0,Utils.getMetaValue(this, "api_key"));
           /*** 在这里优先进行地理围栏的设置  ***/
           PushManager.enableLbs(app);
       }
		
		setContentView(R.layout.home_layout);
		slidingMenu = new com.dalvilix.crt.view.SlidingMenu(this);
		instance = this;
		// An absent extra gives 0, so a plain launch shows HomeFragment.
		int action = getIntent().getIntExtra("action", 0);
		showView(action);// 展示Fragment
		// A stored height of 0 means the metrics were never saved, so initScreen runs only until
		// the first save.
		if (ShareInfo.getTagInt(instance, "height") == 0) {
			initScreen();
		}

		// The "home" flag is 0 only before the next step writes it, so the home guide dialog opens
		// once and the flag stays 1 afterwards.
		if (ShareInfo.getTagInt(this, "home") == 0) {
			Intent intent1 = new Intent(this, GuideDialogActivity.class);
			intent1.putExtra("img_str", "imgs/z_guide_home.jpg");
			startActivity(intent1);
		}
		
		ShareInfo.saveTagInt(this, "home", 1);

		// guide() may start a second activity after the dialog above, because it checks a separate
		// "isfirst3" flag.
		guide();
		DownloadView downloadView = new DownloadView(this);
		downloadView.download();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The floating service is started on every resume while the setting is on; onDestroy stops
		// it under the same check.
		if (SetInfo.getTagBoolean(this, "set_issuggest")) {
			Intent i = new Intent();
			i.setClass(this, TopFloatService.class);
			this.startService(i);
		}
	}

	@Override
	protected void onDestroy() {
		if (SetInfo.getTagBoolean(this, "set_issuggest")) {
			Intent i = new Intent();
			i.setClass(this, TopFloatService.class);
			this.stopService(i);
		}
		super.onDestroy();
	}
	
	// UniversalImageLoader
	protected static DisplayImageOptions mImageoptionsRounded;
	protected static DisplayImageOptions Imageoptions;

	/**
	 * Built on the first call and then shared by all callers. It shows a default head image while
	 * loading, for empty URIs and on failure. It skips the memory cache but keeps disk caching,
	 * and it rounds corners with radius 360.
	 */
	public static DisplayImageOptions getImageRoundedOptions() {
		if (mImageoptionsRounded == null) {
			mImageoptionsRounded = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.z_default_null_head)
					.showImageForEmptyUri(R.drawable.z_default_null_head)
					.showImageOnFail(R.drawable.z_default_null_head)
					.cacheInMemory(false).cacheOnDisc(true)
					.considerExifParams(true).displayer(new RoundedBitmapDisplayer(360))// 圆角图像
					.build();
		}

		return mImageoptionsRounded;
	}

	/**
	 * Uses the same lazy pattern as the rounded options, but it caches in memory and on disk and
	 * shows the bitmap unchanged.
	 */
	public static DisplayImageOptions getImageOptions() {
		if (Imageoptions == null) {
			Imageoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.z_default_null)
					.showImageForEmptyUri(R.drawable.z_default_null)
					.showImageOnFail(R.drawable.z_default_null)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
		}

		return Imageoptions;
	}

	protected static FinalBitmap finalBitmap;
	protected static FinalBitmap finalBitmapRounded;
	
	/**
	 * 判断业务逻辑
	 */
	public void guide() {
		// 0 means the flag was never saved; this method does not write it, so the guide keeps
		// opening until other code sets it.
		int status = ShareInfo.getTagInt(this, "isfirst3");// 是否第一次登陆
		if (status== 0) {// 首次进入，显示引导页
			startActivity(new Intent(this, GuideActivity.class));
		}		
	}
	
	/**
	 * 该方法用于屏幕适配,获得该手机的宽高分辨率并保存.
	 */
	public void initScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ShareInfo.saveTagInt(this, "width", dm.widthPixels);
		ShareInfo.saveTagInt(this, "height", dm.heightPixels);
	}
	
	/**
	 * 改变显示的视图
	 * 
	 * @param showFragment
	 */
	public void showView(int showFragment) {
		// Passes null, so index MOREFRAGMENT1 reached through this overload hands null to
		// TickerFragment.newInstance.
		this.showView(showFragment, null);
	}

	/**
	 * 改变显示的视图
	 * 
	 * @param showFragment
	 */
	public void showView(int showFragment, Object obj) {

		// Each call creates a fresh fragment and replaces whatever is in home_frame; obj is read
		// only for MOREFRAGMENT1, where it must be a String.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment;
		switch (showFragment) {
		case HOMEFRAGMENT:// 首页
			fragment = HomeFragment.newInstance();
			transaction.replace(R.id.home_frame, fragment);
			break;
		case TRAFFICFRAGMENT:// 路况播报
			fragment = TrafficFragment.newInstance();
			transaction.replace(R.id.home_frame, fragment);
			break;
		case OFFICIALFRAGMENT:
			fragment = OfficialFragment.newInstance();
			transaction.replace(R.id.home_frame, fragment);
			break;
		case NOTICEFRAGMENT:
			fragment = NoticeFragment.newInstance();
			transaction.replace(R.id.home_frame, fragment);
			break;
		case LIFEFRAGMENT:
			fragment = LifeFragment.newInstance();
			transaction.replace(R.id.home_frame, fragment);
			break;
		case PAIKEFRAGMENT:
			fragment = PaikeFragment.newInstance();
			transaction.replace(R.id.home_frame, fragment);
			break;
		case NEWSFRAGMENT:
			fragment = NewsFragment.newInstance();
			transaction.replace(R.id.home_frame, fragment);
			break;
		case MESSAGEFRAGMENT:
			fragment = MessageFragment.newInstance();
			transaction.replace(R.id.home_frame, fragment);
			break;
		case MOREFRAGMENT1:
			fragment = TickerFragment.newInstance(((String) obj));
			transaction.replace(R.id.home_frame, fragment);
			break;
		case MOREFRAGMENT:
			fragment = MoreFragment.newInstance();
			transaction.replace(R.id.home_frame, fragment);
			break;
		case MYFAGMENT:
			fragment = MoreFragment.newInstance();
			transaction.replace(R.id.home_frame, fragment);
			break;
		default:
			break;
		}
		// Adding to the back stack lets Back undo the swap and restore the previous fragment; an
		// index outside 0 to 10 commits a transaction with no replace.
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
