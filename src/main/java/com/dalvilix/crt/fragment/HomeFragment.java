/*
 * Home screen fragment: a background thread downloads a list of banner pictures, and the handler
 * then fills a ViewFlipper with one image view per picture. The flipper advances every 10 seconds
 * from a Timer and on left or right gestures. After each change, hpShowChange sets the indicator
 * button background and the station caption from the displayed child, which must line up index for
 * index with picLists. Tapping the indicator routes by the picture's category to another view or
 * activity. The start button opens LineInfoActivity, and the end button opens a station search
 * whose result is written into HomeActivity's shared fields.
 */
package com.dalvilix.crt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalvilix.crt.app.ActionDetailActivity;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.LineInfoActivity;
import com.dalvilix.crt.app.NewsDetailActivity;
import com.dalvilix.crt.app.PaikeDetailForLineActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.SetActivity;
import com.dalvilix.crt.app.StationActivity;
import com.dalvilix.crt.info.HomePicInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_HomePicInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.GestureLayout;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends CrtFragment implements View.OnClickListener {

	public final static String TAG_KEY = "HomeFragment";

	
	/**
	 * Message code for one auto-advance step, sent by timerTask. It shares the value 1 with
	 * REQUEST_STATION_START, but one is a handler message and the other an activity request code.
	 */
	public static final int HANDLER_AUTO = 0X001;

	public static final int TIME_DELAY = 10000;
	
	public static final int HANDLER_SHOWPIC=10;
	
	private PictureThread pictureThread;

	public static final int REQUEST_STATION_START = 0X001;
	
	public static final int REQUEST_STATION_END = 0X002;
	
	public Timer timer;
	
	public ViewFlipper viewFlipper;// 广告牌
	
	CrtImageView[] imgViews;// 首页图片

	public GestureLayout gestureLayout;

	public TitleBar titleBar;
	
	public CrtImageView btnStartPoint, btnEndPoint, imgLeft, imgRight;
	
	public TextView tvStation;
	
	public List<HomePicInfo> picLists;
	
	/**
	 * True while no exit animation is running. The gesture handlers ignore swipes while it is
	 * false, so a flip cannot start mid-transition.
	 */
	public boolean tag_animation;
	public Animation alpha_enter, alpha_exit;

	/**
	 * Created without a looper, so it binds to the thread that constructs the fragment. timerTask
	 * and PictureThread post messages here instead of touching views from their own threads.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_AUTO:
				viewFlipper.showNext();
				hpShowChange();
				break;
			case HANDLER_SHOWPIC:
				initPic();
				break;
			// Sent by PictureThread right after HANDLER_SHOWPIC, so the flipper already holds the
			// image views when the caption is set and the detail button shown.
			case 4:
				hpShowChange();
				if(picLists != null && picLists.size() > 0){
					mBtnGoInfo.setVisibility(View.VISIBLE);
				}else{
					mBtnGoInfo.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};
	public TimerTask timerTask;
	
	public static final Fragment newInstance()
	  {
	    Fragment fragment = new HomeFragment();

	    Bundle bundle = new Bundle();
	    bundle.putString("key", TAG_KEY);
	    fragment.setArguments(bundle);

	    return fragment;
	  }
	/**
	 * Runs on every onCreateView, so each view creation reloads the animations and starts another
	 * PictureThread download.
	 */
	public void init() {
		tag_animation = true;
		alpha_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_enter);
		alpha_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_exit);
		alpha_exit.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				tag_animation = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tag_animation = true;
			}
		});
		
		pictureThread = new PictureThread();
        pictureThread.start();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		HomeActivity.currentContent = 0;
		// The view is inflated once and kept when the view is recreated. A View may have only one
		// parent, so it is detached from any earlier container before being returned.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.home_frame, container, false);
		}
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeView(mMainView);
		}
		gestureLayout = (GestureLayout) mMainView.findViewById(R.id.homeframe_gestureLayout);
		imgLeft=(CrtImageView) mMainView.findViewById(R.id.homeframe_imgLeft);
		imgRight=(CrtImageView) mMainView.findViewById(R.id.homeframe_imgRight);
		
		imgLeft.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				HomeActivity.instance.slidingMenu.showMenu();
			}
		});
		
		imgRight.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (HomeActivity.instance != null) {
					HomeActivity.instance.showView(1);
				}
			}
		});

		mBtnGoInfo = (Button) mMainView.findViewById(R.id.go_info);
		mBtnGoInfo.setOnClickListener(this);
		// Stays hidden until message 4 finds pictures loaded.
		mBtnGoInfo.setVisibility(View.INVISIBLE);
		
		tvStation=(TextView) mMainView.findViewById(R.id.homeframe_tv_station);
		
		btnStartPoint=(CrtImageView) mMainView.findViewById(R.id.homeframe_btn_start);
		btnEndPoint=(CrtImageView) mMainView.findViewById(R.id.homeframe_btn_end);
		btnStartPoint.setOnClickListener(this);
		btnEndPoint.setOnClickListener(this);
		
		viewFlipper=(ViewFlipper) mMainView.findViewById(R.id.homeframe_viewFlipper);
		viewFlipper.setInAnimation(alpha_enter);
		viewFlipper.setOutAnimation(alpha_exit);
		
		// A missing or unreadable default asset is ignored and leaves the flipper without this
		// background.
		try{
			bitmapDrawable = (BitmapDrawable) BitmapDrawable
	                .createFromStream(getActivity().getAssets().open("imgs/z_default_home.jpg"),
	                        "z_default_home");
			viewFlipper.setBackgroundDrawable(bitmapDrawable);
		}catch(Exception e){
			
		}

		
		gestureLayout.setOnGestureClickListener(new GestureLayout.OnGestureClickListener() {
			@Override
			public void onRightClick() {
				if (tag_animation) {
					viewFlipper.showNext();
					hpShowChange();
				}
			}
			
			@Override
			public void onLeftClick() {
				if (tag_animation) {
					viewFlipper.showPrevious(); 
					hpShowChange();
				}
			}
		});
		
		// A new Timer is built each time the view is created and cancelled in onDestroyView. Its
		// task runs on the timer's own thread, so it only posts HANDLER_AUTO, first after
		// TIME_DELAY and then every TIME_DELAY.
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if(handler != null){
					handler.sendEmptyMessage(HANDLER_AUTO);
				}
			}
		};
		timer.schedule(timerTask, TIME_DELAY, TIME_DELAY);

		return mMainView;
	}

	@Override
	public void onDestroyView() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroyView();
	}
	
	/**
	 * 指示器变化
	 */
	void hpShowChange() {
		// There is nothing to show before pictures arrive; PictureThread empties picLists when it
		// starts.
		if(picLists==null || picLists.size()<1){
			return;
		}
		int index=viewFlipper.getDisplayedChild();
		// Five indicator images cycle with the displayed child. For example, child 7 gives 7 % 5 =
		// 2 and the home_detail_22x background.
		switch (index%5) {
		case 0:
			mBtnGoInfo.setBackgroundResource(R.drawable.home_detail2x);
			break;
		case 1:
			mBtnGoInfo.setBackgroundResource(R.drawable.home_detail_12x);
			break;
		case 2:
			mBtnGoInfo.setBackgroundResource(R.drawable.home_detail_22x);
			break;
		case 3:
			mBtnGoInfo.setBackgroundResource(R.drawable.home_detail_32x);
			break;
		case 4:
			mBtnGoInfo.setBackgroundResource(R.drawable.home_detail_42x);
			break;
		default:
			break;
		}
		
		// The displayed child index is used directly into picLists. This relies on initPic adding
		// exactly one flipper child per picture, in list order.
		HomePicInfo pInf=picLists.get(index);
		String info=""+pInf.getLocation()+"\n"+pInf.getLocationDes();
		tvStation.setText(info);
		if(View.GONE == tvStation.getVisibility()){
			tvStation.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置主页滚动图片
	 */
	public void initPic(){
		try{
			int length=picLists.size();
			imgViews=new CrtImageView[length];
			for (int i = 0; i < picLists.size(); i++) {
				HomePicInfo info=picLists.get(i);
				imgViews[i]=new CrtImageView(getActivity());
				imgViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
				imgViews[i].setTag(i);
				imgViews[i].setEnabled(true);
				// A path of three characters or fewer gets no image, but its view is still added,
				// keeping child indices aligned with picLists.
				if(info.getPath().length()>3){ //设置网络图片
					imgViews[i].display(info.getPath());
				}
				
				viewFlipper.addView(imgViews[i]);
			}
		}catch(Exception e){
			AppLogger.e("", e);
		}
		
	}
	
	private BitmapDrawable bitmapDrawable;

	/**
	 * 图片信息处理
	 */
	class PictureThread  extends Thread{
		
		@Override
		public void run() {
			// Reset to an empty list before the request, so the UI sees no pictures while loading.
			// A request or parse exception is swallowed and keeps this empty list.
			picLists = new ArrayList<HomePicInfo>();
			String result=new Util_HttpClient().getHttpResult("http://app.transit.example:8839/transitm/service/mobile/home/homepagePicture/1?", null, 1);
			
			try {
				String ands=Util_JsonParse.getSingleObj(result, "obj");
				picLists= new JsonListResolver<HomePicInfo>(new JsonParse_HomePicInfo(ands)).getLists();
			} catch (Exception e) {
				
			}
			
			// Both messages go out only with a network connection and at least one picture. They
			// are sent in this order so the views exist before the caption and button update.
			if(Util_NetStatus.checkNet(getActivity()) && picLists.size() > 0){
				handler.sendEmptyMessage(HANDLER_SHOWPIC);
				handler.sendEmptyMessage(4);
			}
			
			super.run();
		}
	}
	
	Button mBtnGoInfo;
	
	/**
	 * Maps the picture's numeric category to a destination. A non-numeric category returns
	 * silently, and a category with no case below, such as 7, does nothing.
	 */
	private void goInfo(HomePicInfo info) {
		AppLogger.d("Category : " + info.getCategory());
		AppLogger.d("DescrId : " + info.getDescrId());
		Integer category;
		try {
			category = Integer.valueOf(info.getCategory());
		} catch (Exception e) {
			return;
		}
		Context context = getActivity();
		
		// Categories 4 and up are blocked when SetInfo.isOffIntent is true; a dialog is shown
		// instead, whose button opens SetActivity.
		if((category) >= 4 && SetInfo.isOffIntent(getActivity())){
			Util_G.setShowDialogFor(getActivity(), getResources().getString(R.string.alert_12), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface arg0, int arg1) {
					startActivity(new Intent(getActivity(),SetActivity.class));
				}
			}, null);
		}else{
			String infoId = info.getDescrId();
			switch (category) {
				// Category 1 clears the stored start and end stations, then falls through to
				// showView(1).
				case 1:
					HomeActivity.stationStart=null;
					HomeActivity.stationStartSpell="";
					HomeActivity.stationEnd=null;
					HomeActivity.stationEndSpell = "";
					// Do not break!
				case 2:
				case 4:
				case 5:
				case 6:
				case 8:
					HomeActivity.instance.showView(category);
					break;
				case 3:
					if (SetInfo.getTagBooleanNoticeNew(context, "notice_new_flag")) {
						SetInfo.saveTagBoolean(context, "notice_new_flag", false);
					}
					HomeActivity.instance.showView(3);
					break;
				case 11:
					Intent intent11 = new Intent(context, ActionDetailActivity.class);
					intent11.putExtra("ActivityInfo", infoId);
					context.startActivity(intent11);
					break;
				case 12:
					Intent intent12 = new Intent(context, PaikeDetailForLineActivity.class);
					intent12.putExtra("PaikeDetailForLineActivity", infoId);
					context.startActivity(intent12);
					break;
				
				case 15:
					String url15 = "http://app.transit.example:8838/transit-admin/dszx/detail.html?";
					url15 = url15 + infoId;
					Intent intent15 = new Intent(context, NewsDetailActivity.class);
					intent15.putExtra("title.name", info.getLocation());
					intent15.putExtra("NewsDetailActivity", url15);
					context.startActivity(intent15);
					
					break;
				case 16:
					// The picture's id goes in as cid; the stored account is appended only when
					// non-empty. The address is then shown through view 8.
					String url16 = "http://app.transit.example:8838/transit-admin/ticker/detail.do?cid=" + infoId;
					String account = ShareInfo.getTagString(getActivity(), "account");
					if (account != null && account.length() >= 1) {
						url16 += "&account=" + account;
					}
					HomeActivity.instance.showView(8, url16);
					break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.homeframe_btn_start:// 起始站
			intent.setClass(getActivity(), LineInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.homeframe_btn_end:// 终点
			intent.setClass(getActivity(),StationActivity.class);
			intent.putExtra("title", "搜站点");
			intent.putExtra("action", 1);
			// The result comes back under REQUEST_STATION_START, so onActivityResult stores the
			// chosen station as the start station.
			startActivityForResult(intent, REQUEST_STATION_START);
			
			break;
		case R.id.go_info:
			// The displayed flipper child picks the picture, relying on the same index alignment
			// as hpShowChange.
			int index=viewFlipper.getDisplayedChild();
			com.dalvilix.crt.info.HomePicInfo inf = picLists.get(index);
			goInfo(inf);
		break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_STATION_START://起点
			// Only a confirmed pick updates HomeActivity's shared station field and switches to
			// view 1; a cancelled search changes nothing.
			if (resultCode ==Activity.RESULT_OK) {
				String stationGet = data.getStringExtra("text");
				HomeActivity.stationStart = stationGet;
				HomeActivity.instance.showView(1);
			}
			break;

		case REQUEST_STATION_END://终点
			if (resultCode ==Activity.RESULT_OK) {
				String stationGet = data.getStringExtra("text");
				HomeActivity.stationEnd = stationGet;
				HomeActivity.instance.showView(1);
			}
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
