/*
 * Builds the official-services screen: a banner pager on top, a row of page-indicator dots, and
 * seven tiles that each open a separate activity. When the network is up and SetInfo.isOffIntent
 * is false, onCreateView starts a MyAsyncThread with a DataLoadThread. Its setData fetches the
 * picture list and its getData builds one pager page and one dot per picture, then starts a timer
 * that cycles the pages. Otherwise the pager shows only the default picture and the dots are
 * hidden. onPageSelected and setProgressIndex keep the dots in step with the page, and
 * onDestroyView stops the timer.
 */
package com.dalvilix.crt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvilix.crt.adapter.MyViewAdapter;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.LostArticleActivity;
import com.dalvilix.crt.app.MerchantsActivity;
import com.dalvilix.crt.app.PlaningActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.RecruitActivity;
import com.dalvilix.crt.app.SuggestActivity;
import com.dalvilix.crt.app.SurveyActivity;
import com.dalvilix.crt.app.WeiBoActivity;
import com.dalvilix.crt.info.OfficialPicInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_OfficialPicInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_APN;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.MyAlertDialog;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OfficialFragment extends CrtFragment implements
		View.OnClickListener {
	public static final String TAG_KEY = "OfficialFragment";
	private Context context;
	public TitleBar titleBar;
	private ImageView imageView1, imageView2, imageView3, imageView5, imageView6, imageView7, imageView8;
	public ViewPager viewPager;
	public MyViewAdapter pagerAdapter;
	public List<CrtImageView> imgList;
	private LinearLayout layoutBottom;
	/**
	 * One indicator dot per pager page, in page order, so that setProgressIndex can use a page
	 * position as an index into this list.
	 */
	private List<CrtImageView> listCount;					//定义图标列表
	public static final int TIME_DELAY = 10000;
	/**
	 * Auto-advance timer for the banner, created in DataLoadThread.getData and cancelled and
	 * cleared in onDestroyView.
	 */
	CountDownTimer countDownTimer;
	
	/**
	 * The "key" argument carries TAG_KEY, which onCreateView reads back.
	 */
	public  static final Fragment newInstance() {
		Fragment fragment = new OfficialFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", TAG_KEY);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		getArguments().getString("key");
		HomeActivity.currentContent = 2;
		// mMainView is inflated only once and reused when the view is recreated.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.official_frame, null);
		}
		// A reused view may still be attached to its old container. It is detached because a view
		// can have only one parent, and the framework cannot add it to the new container while it
		// still has one.
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeView(mMainView);
		}
		context = getActivity();
		titleBar = (TitleBar) mMainView.findViewById(R.id.official_frame_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HomeActivity.instance.slidingMenu.showMenu();
			}
		});
		titleBar.setRightBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		layoutBottom = (LinearLayout) mMainView.findViewById(R.id.station_tvADbottom);
		imageView1 = (ImageView) mMainView.findViewById(R.id.offcial_iv_1);
		imageView2 = (ImageView) mMainView.findViewById(R.id.offical_iv_2);
		imageView3 = (ImageView) mMainView.findViewById(R.id.offical_iv_3);
		imageView5 = (ImageView) mMainView.findViewById(R.id.offical_iv_5);
		imageView6 = (ImageView) mMainView.findViewById(R.id.offical_iv_6);
		imageView7 = (ImageView) mMainView.findViewById(R.id.offical_iv_7);
		imageView8 = (ImageView) mMainView.findViewById(R.id.offical_iv_8);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView5.setOnClickListener(this);
		imageView6.setOnClickListener(this);
		imageView7.setOnClickListener(this);
		imageView8.setOnClickListener(this);
		 // viewPager
		viewPager = (ViewPager) mMainView.findViewById(R.id.official_vPager);

		// The fallback branches below build the same single-page pager that getData builds when
		// the picture list is empty: the default picture and no dots.
		if (Util_NetStatus.checkNet(context)) {
			if (!SetInfo.isOffIntent(context)) {
				new MyAsyncThread(getActivity(), new DataLoadThread()).execute();
			} else {
				layoutBottom.setVisibility(View.GONE);
				imgList = new ArrayList<>();
				CrtImageView img = new CrtImageView(context);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setImageResource(R.drawable.z_default_official);
				imgList.add(img);
				pagerAdapter = new MyViewAdapter(context, imgList);

				viewPager.setAdapter(pagerAdapter);
				viewPager.setCurrentItem(0);
			}
		} else {
			layoutBottom.setVisibility(View.GONE);
			imgList = new ArrayList<>();
			CrtImageView img = new CrtImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(R.drawable.z_default_official);
			imgList.add(img);
			pagerAdapter = new MyViewAdapter(context, imgList);

			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(0);
		}
		return mMainView;
	}

	@Override
	public void onClick(View view) {
		// A single Intent serves every tile, and each case sets only the target class it needs.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.offcial_iv_1:
				intent.setClass(context, MerchantsActivity.class);
				startActivity(intent);
				break;
			case R.id.offical_iv_2:
				intent.setClass(context, PlaningActivity.class);
				startActivity(intent);
				break;
			case R.id.offical_iv_3:
				intent.setClass(context, SuggestActivity.class);
				startActivity(intent);
				break;
			case R.id.offical_iv_5:
				// The microblog and lost-article tiles first need a live connection (alert_11
				// otherwise). They also need SetInfo.isOffIntent to be false (alert_12 otherwise).
				if (!Util_APN.isNetworkConnected(context)) {
					Util_G.DisplayToast(context.getResources().getString(R.string.alert_11), Toast.LENGTH_SHORT);
				} else if (!SetInfo.isOffIntent(context)) {
					intent.setClass(context, WeiBoActivity.class);
					MyAlertDialog dialog = new MyAlertDialog(context);
					List<String> items = new ArrayList<>();
					items.add("轨道新浪微博");
					items.add("轨道腾讯微博");
					items.add("取消");
					dialog.setAdapter(context, items);
					// Item positions follow the list order above: 0 and 1 put that account's
					// address into the "URL" extra and start the activity, and 2 only closes the
					// dialog. The dialog is closed first in every case.
					dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							dialog.cancel();
							switch (i) {
								case 0:
									intent.putExtra("URL", "http://m.weibo.cn/u/1000000000");
									startActivity(intent);
									break;
								case 1:
									intent.putExtra("URL", "http://t.qq.com/transit_official");
									startActivity(intent);
									break;
								case 2:
									dialog.cancel();
									break;
							}
						}
					});
				} else {
					Util_G.DisplayToast(getResources().getString(R.string.alert_12), Toast.LENGTH_SHORT);
				}
				break;
			case R.id.offical_iv_6:
				intent.setClass(context, SurveyActivity.class);
				startActivity(intent);
				break;
			case R.id.offical_iv_7:
				intent.setClass(context, RecruitActivity.class);
				startActivity(intent);
				break;
			case R.id.offical_iv_8:
				if (!Util_APN.isNetworkConnected(context)) {
					Util_G.DisplayToast(context.getResources().getString(R.string.alert_11), Toast.LENGTH_SHORT);
				} else if (!SetInfo.isOffIntent(context)) {
					intent.setClass(context, LostArticleActivity.class);
					startActivity(intent);
				}  else {
					Util_G.DisplayToast(getResources().getString(R.string.alert_12), Toast.LENGTH_SHORT);
				}
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stopping the timer keeps ticks from moving a pager whose view is gone. Clearing the
		// field also makes the null check in onFinish skip the restart.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * The two callbacks share picList: setData fills it and getData reads it. If setData left it
	 * null, for example after a JSON error, getData takes the fallback branch.
	 */
	class DataLoadThread implements DataInterface {
		//data used
		private List<OfficialPicInfo> picList;

		@Override
		public void setData() {
			//	转换JSON
			MyAsyncThread.RESPONDING = new Util_HttpClient().getHttpResult("http://app.transit.example:8839/transitm/service/mobile/official/getAdList/1?", null, 1);
			try {
				// Only the "obj" member of the response is handed to the list parser. A
				// JSONException is logged and leaves picList null.
				String data = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
				JsonListResolver<OfficialPicInfo> resolver = new JsonListResolver<>(new JsonParse_OfficialPicInfo(data));
				picList = resolver.getLists();
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void getData() {
			imgList = new ArrayList<>();
			listCount = new ArrayList<>();
			// The lists and the dot row are rebuilt from scratch, so a repeated load does not add
			// to earlier dots.
			layoutBottom.removeAllViews();
			if ((picList != null) && (picList.size() > 0)) {
				try {
					// Page 0 is always the local default picture with its own dot, ahead of the
					// fetched pictures. For example, 3 pictures give 4 pages and 4 dots, and the
					// two lists stay the same length.
					CrtImageView img0 = new CrtImageView(context);
					img0.setScaleType(ImageView.ScaleType.FIT_XY);
					img0.setImageResource(R.drawable.z_default_official);
					imgList.add(img0);
					CrtImageView imageViewProg0 = new CrtImageView(context);
					imageViewProg0.setImageResource(R.drawable.page_unfocused);
					imageViewProg0.setPadding(10, 0, 0, 0);
					layoutBottom.addView(imageViewProg0);
					listCount.add(imageViewProg0);
					for (OfficialPicInfo info : picList) {
						CrtImageView img = new CrtImageView(context);
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						img.display(info.getPicture());
						imgList.add(img);
						CrtImageView imageViewProg = new CrtImageView(context);
						imageViewProg.setImageResource(R.drawable.page_unfocused);
						imageViewProg.setPadding(10, 0, 0, 0);
						layoutBottom.addView(imageViewProg);
						listCount.add(imageViewProg);
					}

					pagerAdapter = new MyViewAdapter(context, imgList);
					viewPager.setAdapter(pagerAdapter);
					viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							setProgressIndex(position);
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
					viewPager.setCurrentItem(0);
					// A timer left over from an earlier load is cancelled, so two timers never
					// move the pager at once.
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					// The countdown interval equals the whole duration, so each run ticks before
					// it finishes. onFinish then restarts it, which gives a repeating advance of
					// about four seconds.
					countDownTimer = new CountDownTimer(4000, 4000) {

						@Override
						public void onTick(long millisUntilFinished) {
							int cur = viewPager.getCurrentItem();
							// Moves to the next page and wraps after the last one. With 4 pages,
							// current item 3 fails the check 3 < 3 and goes back to 0.
							if (cur < imgList.size() - 1) {
								viewPager.setCurrentItem(cur + 1);
							} else {
								viewPager.setCurrentItem(0);
							}
						}

						@Override
						public void onFinish() {
							if (countDownTimer != null) {
								countDownTimer.start();
							}
						}
					};
						countDownTimer.start();
				} catch (Exception e) {
					AppLogger.e("", e);
				}
				// These lines run after the try block even if building the pages threw. Dot 0 is
				// highlighted to match setCurrentItem(0).
				layoutBottom.setVisibility(View.VISIBLE);
				setProgressIndex(0);
			} else {
				// With no pictures, the pager gets one default page and no dots, and no timer is
				// started.
				layoutBottom.setVisibility(View.GONE);
				CrtImageView img = new CrtImageView(context);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setImageResource(R.drawable.z_default_official);
				imgList.add(img);
				pagerAdapter = new MyViewAdapter(context, imgList);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setCurrentItem(0);
			}
		}

		@Override
		public void interrupted() {

		}

	}

	/**
	 * 设置底图小圆点
	 * @param selectPosition
	 */
	private void setProgressIndex(int selectPosition) {
		// Highlights only the dot at selectPosition and resets the others. A position outside the
		// list leaves every dot unfocused, and a null list (nothing loaded yet) does nothing.
		if (listCount != null) {
			for (int i = 0; i < listCount.size(); i++) {
				if (selectPosition == i) {
					listCount.get(selectPosition).setImageResource(R.drawable.page_focused);
				} else {
					listCount.get(i).setImageResource(R.drawable.page_unfocused);
				}

			}
		}
	}

}
