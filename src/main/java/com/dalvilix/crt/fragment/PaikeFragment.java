/*
 * Shows one list view that switches between two data sets, "making" items (SwitchType C1) and
 * activities (C2), each with pull-to-refresh and load-more paging. Loading runs on background
 * threads, which read a cached text file or call the HTTP service, parse the "obj" JSON into item
 * lists, and post them as Messages. Two main-thread Handlers take those Messages and fill mMakList
 * or mActList, which back the adapters. Startup order: onCreateView runs initView, then
 * onActivityCreated clicks the left tab; the tab handler shows cached data at once and sends
 * DATA_FINISH one second later, which finishes the list's pending states and calls
 * pull2RefreshManually. The filter fields type, status, time and sort, together with page, hold
 * the query state shared by all requests.
 */
package com.dalvilix.crt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.dalvilix.crt.adapter.ActionAdapter;
import com.dalvilix.crt.adapter.PaikeAdapter;
import com.dalvilix.crt.app.ActionDetailActivity;
import com.dalvilix.crt.app.ActivitySearchActivity;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.PaikeDetailActivity;
import com.dalvilix.crt.app.PaikeSearchActivity;
import com.dalvilix.crt.app.PupActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.SetActivity;
import com.dalvilix.crt.info.ActivityInfo;
import com.dalvilix.crt.info.MakingList;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_ActivityInfo;
import com.dalvilix.crt.json.JsonParse_MakingListInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_APN;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.MyPopupWindow;
import com.dalvilix.crt.view.SingleLayoutListView;
import com.dalvilix.crt.view.SingleLayoutListView.OnLoadMoreListener;
import com.dalvilix.crt.view.SingleLayoutListView.OnRefreshListener;
import com.dalvilix.crt.view.SwitchTab;
import com.dalvilix.crt.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaikeFragment extends CrtFragment implements
		OnRefreshListener, OnLoadMoreListener,OnItemClickListener {
	private Context mContext;
	public SingleLayoutListView mListView;
	public final static String TAG_KEY = "PaikeFragment";
	public TitleBar titleBar;
	private SwitchTab mSwitchTab;
	
	private PaikeAdapter mPaikeAdapter;
	/**
	 * Backing list for the C1 adapter; initView creates it anew on every onCreateView, and
	 * handlers change it only in place (clear/addAll) so the adapter keeps the same reference.
	 */
	private List<MakingList> mMakList;
	private ActionAdapter mActAdapter;
	private List<ActivityInfo> mActList;
	
	private TextView tvRefush,tvNull;
	public CountDownTimer mDownTimer;
	
	/**
	 * Static, so every instance shares these coordinates; they are sent with each "making" request
	 * and stay "0" unless changed elsewhere.
	 */
	public static String lng ="0";
	public static String lat ="0";
	
	
	/**
	 * Id of the first item last shown; getRefushNum looks for it in a fresh refresh to count how
	 * many items are new.
	 */
	public String lastdataId;
	
	/**
	 * Page number for load-more: onRefresh resets it to 1 and onLoadMore increments it before
	 * starting the thread that reads it.
	 */
	private int page=1;
	/**
	 * Selects the active list, C1 or C2; handlers check it so results that arrive after a tab
	 * switch are not applied to the wrong list.
	 */
	private int SwitchType = 0;
	private int pos = 0;
	private String type = "";//类型
	private String status = "";//状态
	private String time = "0";//时间
	private String sort = "1";//排序
	/**
	 * Set after a filter result is applied and cleared on tab switch; while true, the "new items"
	 * alert is suppressed.
	 */
	private boolean isSearch = false;
	
	public final static int QUEST_CODE_PAI = 1001;
	public final static int QUEST_CODE_ACTIVITY = 1002;
	public final static int QUEST_CODE_DETAIL = 1003;
	public final static int QUEST_CODE_SET = 1004;
	public final static int QUEST_CODE_CAR = 1005;
	
	/**
	 * Tab ids; 0 and 1 also equal the "what" codes used for cached-data messages, but those are
	 * handled as separate cases.
	 */
	private final static int  C1 = 0,C2 = 1;
	/**
	 * Message codes for the handlers, kept apart from 0 and 1 so cache results and network results
	 * go to different cases.
	 */
	private final static int  LOAD_DATA_FINISH = 3,REFRESH_DATA_FINISH = 4,DATA_FINISH =5;
	
	/**
	 * The "key" argument is read back in onCreateView, but its value is not used there.
	 */
	public static final Fragment newInstance() {
		Fragment fragment = new PaikeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", TAG_KEY);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onResume() {
		// Handlers are created lazily and null-checked, so calling initHander from each lifecycle
		// entry point only builds them once.
		initHander();
		super.onResume();
	}
	
	private Handler mHandler,mActHandler;
	/**
	 * Both handlers are built with the no-argument Handler constructor, so they bind to the looper
	 * of the calling thread; every caller here is a lifecycle method on the main thread, which
	 * lets background threads post UI updates through them.
	 */
	public void initHander(){
		if(mHandler == null){
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Sent by the tab handlers one second after the cached list is posted, so the
					// cache is shown before the list moves on to a manual refresh.
					case DATA_FINISH:
						if (mListView!=null) {
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							mListView.removeFooterView();
							mListView.pull2RefreshManually();
						}
						break;
					// Result of loadlocalData(0); an empty or null list leaves the current items
					// unchanged.
					case 0:
						if (mMakList!=null) {
							List<MakingList> temp = (List<MakingList>) msg.obj;
							if (temp!=null&&temp.size()>0) {
								// Recording the cached top id here means the next network refresh
								// counts only items newer than what the cache showed.
								lastdataId = temp.get(0).getId();
								mMakList.clear();
								mMakList.addAll(temp);
								if (mPaikeAdapter == null) {
									mPaikeAdapter = new PaikeAdapter(mContext,mMakList);
								}else{
									mPaikeAdapter.setData(mMakList);
								}
								mListView.setAdapter(mPaikeAdapter);
							}
						}
						
						break;
					// Cached activity results also arrive on mHandler, not mActHandler; a new
					// adapter is built each time.
					case 1:
						List<ActivityInfo> tempactivity=(List<ActivityInfo>) msg.obj;
						if (tempactivity!=null&&tempactivity.size()>0) {
							lastdataId = tempactivity.get(0).getId();
							mActList.clear();
							mActList.addAll( tempactivity);
							mActAdapter = new ActionAdapter(mContext,mActList,false);
							mListView.setAdapter(mActAdapter);
						}
							
						
						break;
					case LOAD_DATA_FINISH:
						// Results from an older load-more are dropped if the tab has changed or no
						// "making" adapter exists yet.
						if (SwitchType == C1 && mPaikeAdapter != null) {
							List<MakingList> t = (List<MakingList>)msg.obj;
							if (t!=null && t.size() > 0) {
								mMakList.addAll(t);
								mPaikeAdapter.notifyDataSetChanged();
							}
							
							// Requests use pageSize 10, so fewer than 10 items (or a failed parse,
							// giving null) means there is no further page and the footer is
							// removed.
							if(t == null || t.size() < 10){
								mListView.removeFooterView();
							}
						}
						mListView.onLoadMoreComplete();
						break;
					case REFRESH_DATA_FINISH:
						// Starts at 10 and is replaced only when the refresh returns at least one
						// item.
						int num = 10;
						if (SwitchType == C1) {
							List<MakingList> temp = (List<MakingList>) msg.obj;
							// An empty (not null) result shows the "nothing" label and empties the
							// list; the break inside this block leaves the whole switch, so no
							// alert is shown.
							if (temp!=null&&temp.size()==0) {
								tvNull.setVisibility(View.VISIBLE);
								mListView.onRefreshComplete();
								mMakList.clear();
								mMakList.addAll(temp);
								if (mPaikeAdapter == null) {
									mPaikeAdapter = new PaikeAdapter(mContext,mMakList);
								}else{
									mPaikeAdapter.setData(mMakList);
								}
								mListView.setAdapter(mPaikeAdapter);
								mListView.removeFooterView();
								break;
							}else{
								if (temp!=null&&temp.size()>0) {
									tvNull.setVisibility(View.GONE);
									mMakList.clear();
									mMakList.addAll(temp);
									// Called after the list is replaced but before lastdataId is
									// updated, so it searches the new data for the old top id.
									// Example: old top "42", new ids [45, 44, 42, …] gives num =
									// 2.
									num = getRefushNum(C1, temp.size());
									if (mPaikeAdapter == null) {
										mPaikeAdapter = new PaikeAdapter(mContext,mMakList);
									}else{
										mPaikeAdapter.setData(mMakList);
									}
									mListView.setAdapter(mPaikeAdapter);
									// Must follow getRefushNum; if it were set first, the search
									// would always find the id at index 0 and report 0 new items.
									lastdataId = mMakList.get(0).getId();
								}
								if(temp == null || temp.size() < 10){
									mListView.removeFooterView();
								}
							}
						}
						
						mListView.onRefreshComplete();
						// With the "set_online" setting on, or no network, the refresh came from
						// the cache, so the footer is removed and no count alert is shown.
						if (SetInfo.getTagBoolean(mContext, "set_online")||!Util_NetStatus.checkNet(mContext)) {
							mListView.removeFooterView();
						}else{
							if (num>0) {
								if (!isSearch) {
									setRefushAlert(num+"条新拍客");
								}
							}else if (num == 0) {
								if (!isSearch) {
									setRefushAlert("暂无新拍客");
								}
							}
						}
						break;
					default:
						break;
					}
				}
			};
		}
		// Same flow as mHandler's load-more and refresh cases, but for activities under C2.
		if (mActHandler == null) {
			mActHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					
					case LOAD_DATA_FINISH:
						if(SwitchType == C2 && mActAdapter != null){
							List<ActivityInfo> t = (List<ActivityInfo>)msg.obj;
							if(t != null && t.size() > 0){
								mActList.addAll((List<ActivityInfo>)msg.obj);
								mActAdapter.notifyDataSetChanged();
							}
							
							if(t == null || t.size() < 10){
								mListView.removeFooterView();
							}
						}
						mListView.onLoadMoreComplete();
						break;
					case REFRESH_DATA_FINISH:
						int num = 10;
						// Activity refresh result; the empty-list case mirrors the one for
						// "making" items, including the break that skips the alert.
						if (SwitchType == C2) {
							List<ActivityInfo> tempactivity = (List<ActivityInfo>) msg.obj;
							if (tempactivity!=null&&tempactivity.size()==0) {
								tvNull.setVisibility(View.VISIBLE);
								mListView.onRefreshComplete();
								mActList.clear();
								mActList.addAll(tempactivity);
								if (mActAdapter== null) {
									mActAdapter = new ActionAdapter(mContext,mActList,false);
									mListView.setAdapter(mActAdapter);
								}else{
									mActAdapter.notifyDataSetChanged(mActList, false);
								}
								mListView.removeFooterView();
								break;
							}else{
								if (tempactivity != null&&tempactivity.size()>0) {
									tvNull.setVisibility(View.GONE);
									mActList.clear();
									mActList.addAll(tempactivity);
									num = getRefushNum(C2, tempactivity.size());
									if (mActAdapter== null) {
										mActAdapter = new ActionAdapter(mContext,mActList,false);
										mListView.setAdapter(mActAdapter);
									}else{
										mActAdapter.notifyDataSetChanged(mActList, false);
									}
									lastdataId = mActList.get(0).getId();
								}
								// Here the footer check uses the merged list size, not the
								// received batch.
								if(mActList == null || mActList.size() < 10){
									mListView.removeFooterView();
								}
							}
								
						}
						mListView.onRefreshComplete();
						if (SetInfo.getTagBoolean(mContext, "set_online")||!Util_NetStatus.checkNet(mContext)) {
							mListView.removeFooterView();
						}else{
							if (num>0) {
								if (!isSearch) {
									setRefushAlert(num+"条新活动");
								}
							}else if (num == 0) {
								if (!isSearch) {
									setRefushAlert("暂无新活动");
								}
							}
						}
						break;
					}
				}
			};
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initHander();
		// Selecting the left tab starts the first load: cached "making" data, then DATA_FINISH.
		mSwitchTab.btnLeft.performClick();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The value is read but discarded.
		getArguments().getString("key");
		HomeActivity.currentContent = 5;
		mContext = getActivity();
		initHander();
		ShareInfo.saveTagInt(mContext, "pake", 1);
		if (mMainView == null) {

			// The inflated view is kept across view recreation and only inflated once.
			mMainView = inflater.inflate(R.layout.paike_frame, container, false);
		}
		// A retained view may still be attached to its old container; a View can have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeView(mMainView);
		}
		// Runs on every view creation, so both backing lists are replaced with empty ones each
		// time.
		initView();

		return mMainView;
	}
	/**
	 * Returns the index of lastdataId in the current list, which equals the number of items above
	 * it; if the id is not found, the full size is returned.
	 */
	private int getRefushNum(int type,int size){
		int num = size;
		switch (type) {
		case C1:
			if (mMakList!=null) {
				for (int i = 0; i < mMakList.size(); i++) {
					MakingList info = mMakList.get(i);
					// The first match wins, so a repeated id counts from its first position.
					if (info.getId().equals(lastdataId)) {
						num = i;
						break;
					}
				}
			}
			break;
		case C2:
			if (mActList!=null) {
				for (int i = 0; i < mActList.size(); i++) {
					ActivityInfo activityInfo = mActList.get(i);
					if (activityInfo.getId().equals(lastdataId)) {
						num = i;
						break;
					}
				}
			}
			break;
		default:
			break;
		}
		return num;
	}
	/**
	 * Shows the alert text, and a one-shot timer hides it after 2000 ms; onTick does nothing
	 * because the tick interval equals the total time.
	 */
	private void setRefushAlert(String alert){
		tvRefush.setText(alert);
		tvRefush.setVisibility(View.VISIBLE);
		mDownTimer = new CountDownTimer(2000, 2000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				if (tvRefush != null) {
					tvRefush.setVisibility(View.GONE);
				}
			}
		};
		mDownTimer.start();
	}
	/**
	 * 读取本地 0//拍客 1//活动 
	 * @param type
	 */
	public void loadlocalData(final int type) {
		// Reading and parsing the file happen off the main thread; the result reaches the UI only
		// through mHandler.
		new Thread() {
			public void run() {
				loadlocalData2(type);
			}
		}.start();
	}
	public void loadlocalData2(int type) {
		switch (type) {
		case 0:
			File file0 = Util_File.getLocalTxt("making.txt");
			String result0 ="";
			// A missing cache file leaves the string empty, and that empty string is still passed
			// to the parser.
			if (!file0.exists()) {
			}else{
				result0 = Util_File.byteToString(Util_File
						.fileToByte(file0.toString()));
			}
			
			// If parsing throws, the exception is logged and no message is sent, so the list keeps
			// its current contents.
			try {
				JsonListResolver<MakingList> jlr = new JsonListResolver<MakingList>(
						new JsonParse_MakingListInfo(Util_JsonParse.getSingleObj(
							result0, "obj")));
				List<MakingList> temp = jlr.getLists();
				// The "what" value is the data type: 0 for "making" items, 1 for activities.
				Message msg = mHandler.obtainMessage(0, temp);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				AppLogger.e("", e);
			}
			break;

		case 1:
			File file = Util_File.getLocalTxt("activity.txt");
			String result="";
			if (!file.exists()) {
			}else{
				result = Util_File.byteToString(Util_File
						.fileToByte(file.toString()));
			}
			try {
				JsonListResolver<ActivityInfo> jlrac = new JsonListResolver<ActivityInfo>(
						new JsonParse_ActivityInfo(Util_JsonParse.getSingleObj(
								result, "obj")));
				List<ActivityInfo> tempAcList = jlrac.getLists();
				Message msg = mHandler.obtainMessage(1, tempAcList);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				AppLogger.e("", e);
			}
			
			
			break;
		}
		
	}
	/**
	 * 拍客加载数据
	 * @param type
	 */
	public void loadDataPaike(final int type,final String  orderType,final String types) {
		new Thread() {
			public void run() {
				loadDataPaike2(type, orderType,types);
			}
		}.start();
	}
	
	/**
	 * type 0 is a refresh and type 1 a load-more; either way, the parsed list (null on failure) is
	 * posted to mHandler as REFRESH_DATA_FINISH or LOAD_DATA_FINISH.
	 */
	public void loadDataPaike2(int type,String orderType,String types) {
		List<MakingList> tempList = null;
		switch (type) {
		case 0://刷新 0
			String result0 ="";
			// Refresh reads the cache file when the "set_online" setting is on or the network is
			// down, and calls the service otherwise.
			if (SetInfo.getTagBoolean(mContext, "set_online")||!Util_NetStatus.checkNet(mContext)) {
				File file0 = Util_File.getLocalTxt("making.txt");
				if (!file0.exists()) {
				}else{
					result0 = Util_File.byteToString(Util_File
							.fileToByte(file0.toString()));
				}
			}else{
				Util_HttpClient client=new Util_HttpClient();
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", ""));
				params.add(new BasicNameValuePair("orderType", orderType));
				params.add(new BasicNameValuePair("type", types));
				// A refresh always asks for page 1 of 10 items, matching the 10-item end-of-data
				// check in the handler.
				params.add(new BasicNameValuePair("pageSize", "10"));
				params.add(new BasicNameValuePair("page", "1"));
				
				params.add(new BasicNameValuePair("lng", lng));
				params.add(new BasicNameValuePair("lat", lat));
				result0 =client.getHttpResult("http://api.transit.example:8839/app/service/mobile/making/getMakingList/1?", params, 1);
				// Only a non-empty response that is not the literal text "null" replaces the
				// cache, so a bad response does not overwrite saved data.
				if (!"null".equals(result0)&&!TextUtils.isEmpty(result0)) {
					Util_File.saveFile(result0, "text/making.txt", 0);
				}
				
			}
			
		
			try {
				JsonListResolver<MakingList> jlr = new JsonListResolver<MakingList>(
						new JsonParse_MakingListInfo(Util_JsonParse.getSingleObj(
								result0, "obj")));
				tempList = jlr.getLists();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		// Load-more always goes to the network, without checking the offline setting, and uses the
		// current page; its response is not cached.
		case 1://加载1
			Util_HttpClient client=new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", ""));
			params.add(new BasicNameValuePair("orderType", orderType));
			params.add(new BasicNameValuePair("type",types));
			params.add(new BasicNameValuePair("pageSize", "10"));
			// page was already incremented by onLoadMore, so the first load-more asks for page 2.
			params.add(new BasicNameValuePair("page", page+""));
			params.add(new BasicNameValuePair("lng", lng));
			params.add(new BasicNameValuePair("lat", lat));

			String result = client.getHttpResult(
					"http://api.transit.example:8839/app/service/mobile/making/getMakingList/1?", params, 1);
			try {
				JsonListResolver<MakingList> jlr = new JsonListResolver<MakingList>(
						new JsonParse_MakingListInfo(Util_JsonParse.getSingleObj(
								result, "obj")));
				tempList = jlr.getLists();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Any other type value sends nothing, leaving the list's loading state unfinished.
		if (type == 0) {
			Message msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, tempList);
			mHandler.sendMessage(msg);
		}else if (type == 1) {
			Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, tempList);
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * 活动加载数据
	 * @param type
	 */
	public void loadDataActivity(final int type,final String  status,final String types,final String time  ) {
		new Thread() {
			public void run() {
				List<ActivityInfo> tempList = null;
				switch (type) {
				case 0://刷新 0
					String result0 ="";
					if (SetInfo.getTagBoolean(mContext, "set_online")||!Util_NetStatus.checkNet(mContext)) {
						File file0 = Util_File.getLocalTxt("activity.txt");
						if (!file0.exists()) {
						}else{
							result0 = Util_File.byteToString(Util_File
									.fileToByte(file0.toString()));
						}
					}else{
						Util_HttpClient client=new Util_HttpClient();
						List<NameValuePair> params=new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("userid", ""));
						params.add(new BasicNameValuePair("status", status)); 
						params.add(new BasicNameValuePair("type", types));
						params.add(new BasicNameValuePair("time", time));
						params.add(new BasicNameValuePair("pageSize", "10"));
						params.add(new BasicNameValuePair("page", "1"));
						
						// Refresh asks for page 1, and a usable response overwrites the activity
						// cache before it is parsed.
						result0 =client.getHttpResult("http://api.transit.example:8839/app/service/mobile/activity/getActivityList/100?", params, 1);
						if (!"null".equals(result0)&&!TextUtils.isEmpty(result0)) {
							Util_File.saveFile(result0, "text/activity.txt", 0);
						}
					}
					
					
					try {
						JsonListResolver<ActivityInfo> jlr = new JsonListResolver<ActivityInfo>(
								new JsonParse_ActivityInfo(Util_JsonParse.getSingleObj(
										result0, "obj")));
						tempList = jlr.getLists();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				case 1://加载  1
					Util_HttpClient client=new Util_HttpClient();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", ""));
					params.add(new BasicNameValuePair("status", status)); 
					params.add(new BasicNameValuePair("type", types));
					params.add(new BasicNameValuePair("time", time));
					params.add(new BasicNameValuePair("pageSize", "10"));
					params.add(new BasicNameValuePair("page", page+""));

					String result = client.getHttpResult(
							"http://api.transit.example:8839/app/service/mobile/activity/getActivityList/100?", params, 1);
					try {
						JsonListResolver<ActivityInfo> jlr = new JsonListResolver<ActivityInfo>(
								new JsonParse_ActivityInfo(Util_JsonParse.getSingleObj(
										result, "obj")));
						tempList = jlr.getLists();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// A null tempList (failed parse) is still posted; for load-more, the handler
				// treats null as the last page.
				if (type == 0) {
					Message msg = mActHandler.obtainMessage(REFRESH_DATA_FINISH, tempList);
					mActHandler.sendMessage(msg);
				}else if (type == 1) {
					Message msg = mActHandler.obtainMessage(LOAD_DATA_FINISH, tempList);
					mActHandler.sendMessage(msg);
				}
		
			}
		}.start();
	
	}
	
	/**
	 * Opens the title bar's right-button action for the current tab.
	 */
	private void IntentActivity(){
		final MyPopupWindow window = new MyPopupWindow(mContext);
		window.setTextSize(18);
		window.setGravity(Gravity.CENTER);
		List<String> l = new ArrayList<String>();
		// On C1 the popup offers two choices: position 0 opens PupActivity with QUEST_CODE_CAR,
		// and position 1 opens the filter screen with QUEST_CODE_PAI.
		switch (SwitchType) {
		case C1:
			
			l.add("发布拍客");
			l.add("筛选");
			window.setAdapter(l);
			window.setonItemClicker(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					case 0:
						startActivityForResult(new Intent(mContext,PupActivity.class), QUEST_CODE_CAR);
						break;
					case 1:
						startActivityForResult(new Intent(mContext,PaikeSearchActivity.class), QUEST_CODE_PAI);
						break;
					}
					window.cancle();
				}
			});
			break;
		// On C2 the filter screen opens directly, with no choice offered.
		case C2:
			startActivityForResult(new Intent(mContext,ActivitySearchActivity.class), QUEST_CODE_ACTIVITY);
			break;
		}
		window.showAsDropDown(titleBar);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		initHander();
		// Only RESULT_OK is handled; a cancelled screen leaves filters and list unchanged.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == QUEST_CODE_PAI){//搜索: 筛选
				if(data != null){
					type = data.getStringExtra("Type");
					sort = data.getStringExtra("Sort");
					if(type == null ||type.equals("")){
						type = "";
					}
					if (sort == null ||sort.equals("")) {
						sort = "1";
					}
					// A new filter restarts paging from page 1 and selects the matching tab before
					// refreshing with the new values.
					page=1;
					SwitchType = C1;
					// Marks the list as filtered, so the following refresh shows no new-items
					// alert.
					isSearch = true;
					mListView.pull2RefreshManually();
				}
				
			}else if(requestCode == QUEST_CODE_ACTIVITY){//搜索: 筛选
				if(data != null){
					status = data.getStringExtra("status");
					type = data.getStringExtra("Type");
					time = data.getStringExtra("time");
					if(type == null||type.equals("")){
						type = "";
					}
					if (time == null||time.equals("")) {
						time = "0";
					}
					if (status == null ||status.equals("")) {
						status = "";
					}
					page=1;
					SwitchType = C2;
					isSearch = true;
					mListView.pull2RefreshManually();
				}
				
			}else if(requestCode == QUEST_CODE_DETAIL){
				// pos was set by onItemClick before the detail screen opened, so the returned data
				// updates that same row.
				if(data != null){
					if(SwitchType == C1){
						// The returned serialized item replaces the stored one at pos.
						mMakList.set(pos, (MakingList)data.getSerializableExtra("PaikeDetailActivity"));
						mPaikeAdapter.notifyDataSetChanged();
					}else {
						// For activities only the attention count is copied back.
						mActList.get(pos).setAttentionnum(data.getStringExtra("VolunteerActionDetailActivity"));
						mActAdapter.notifyDataSetChanged();
					}
				}
			}else if(requestCode == QUEST_CODE_SET){
				// Return from the settings screen opened by the startup dialog reloads the list.
				mListView.pull2RefreshManually();
			}else if (requestCode == QUEST_CODE_CAR) {
				try {
					if (mListView!=null) {
						mListView.pull2RefreshManually();
					}
				} catch (Exception e) {
				}
			}
		}
	}
	@Override
	public void onLoadMore() {
		// Increments before loading; the background thread reads this field when it builds its
		// request.
		page++;
		switch (SwitchType) {
		case C1:
			loadDataPaike(1,sort,type);
			break;
		case C2:
			loadDataActivity(1,status,type,time);
			break;
		}
	
	}
	@Override
	public void onRefresh() {
		// Refresh always asks for the first page and resets paging.
		page = 1;
		switch (SwitchType) {
		case C1:
			loadDataPaike(0,sort,type);
			break;
		case C2:
			loadDataActivity(0,status,type,time);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// List positions are one higher than list indices (row 1 maps to index 0), so position is
		// reduced by one before indexing.
		pos = position-1;
		Intent intent;
		switch (SwitchType) {
		case C1:
			intent = new Intent(mContext,PaikeDetailActivity.class);
			intent.putExtra("MakingList", mMakList.get(pos));
			startActivityForResult(intent, QUEST_CODE_DETAIL);
			break;
		case C2:
			intent = new Intent(mContext,ActionDetailActivity.class);
			intent.putExtra("ActivityInfo",mActList.get(pos).getId());
			startActivityForResult(intent, QUEST_CODE_DETAIL);
			break;
		}
	}

	private void initView() {
		titleBar = (TitleBar) mMainView.findViewById(R.id.notice_titleBar);
		titleBar.setLeftBtnOnClickListener("", new OnClickListener() {
			@Override
			public void onClick(View view) {
				HomeActivity.instance.slidingMenu.showMenu();
			}
		});
		titleBar.setRightBtnOnClickListener("", new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The filter/publish menu opens only when isOffIntent is false and the network is
				// up; otherwise a toast explains why.
				if (SetInfo.isOffIntent(mContext)) {
					Util_G.DisplayToast(getResources().getString(R.string.alert_12), 0);
				} else {
					if (Util_NetStatus.checkNet(mContext)) {
						IntentActivity();
					} else {
						Util_G.DisplayToast(getResources().getString(R.string.alert_11), 0);
					}
				}
			}
		});

		// New empty lists for each view creation; the handlers fill them in place.
		mMakList = new ArrayList<MakingList>();
		mActList = new ArrayList<ActivityInfo>();
		mListView = (SingleLayoutListView) mMainView.findViewById(R.id.paike_gallery);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		// Refresh is started by code here (pull2RefreshManually), and the list is told not to
		// refresh on its own when its UI changes.
		mListView.setDoRefreshOnUIChanged(false);
		tvRefush = (TextView) mMainView.findViewById(R.id.pk_tvRefush);
		tvNull = (TextView) mMainView.findViewById(R.id.pk_tvnull);
		mSwitchTab = (SwitchTab) mMainView.findViewById(R.id._switch);
		mSwitchTab.setLeftBtnText("轨道拍客");
		mSwitchTab.setRightBtnText("轨道活动");
		mSwitchTab.setOnswitchButtonClicker(new onSwitchButtonClicker());
		// At startup, no connection gives a toast; otherwise, if isOffIntent is true, a dialog
		// offers the settings screen, whose result is handled as QUEST_CODE_SET.
		if (!Util_APN.checkNetConnect(mContext)) {
			Util_G.DisplayToast(getResources().getString(R.string.alert_11), 0);
		} else if (SetInfo.isOffIntent(mContext)) {
			Util_G.setShowDialogFor(
					mContext,
					mContext.getResources().getString(R.string.alert_12),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(new Intent(mContext,SetActivity.class), QUEST_CODE_SET);
						}
					}, null);
		}
	}

	class onSwitchButtonClicker implements SwitchTab.onSwitchButtonClicker {
		@Override
		public void onLeftClicker() {
			// Switching tabs drops any filter and restores default values: empty type/status, time
			// "0", sort "1".
			type = "";
			status = "";
			time="0";
			sort = "1";
			titleBar.btnRight.setText("");
			titleBar.btnRight.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_pk_more, 0, 0, 0);
			page = 1;
			SwitchType = C1;
			// The other tab's data is cleared so its adapter shows nothing stale while this tab
			// loads.
			if (mActList != null) {
				mActList.clear();
			}
			if (mActAdapter != null) {
				mActAdapter.notifyDataSetChanged();
			}
			loadlocalData(0);
			isSearch = false;
			tvNull.setVisibility(View.GONE);
			// The one-second delay lets the cached list appear before DATA_FINISH moves on to the
			// manual refresh.
			mHandler.sendEmptyMessageDelayed(DATA_FINISH, 1*1000);

		}

		@Override
		public void onRightClicker() {
			titleBar.btnRight.setText("筛选");
			titleBar.btnRight.setCompoundDrawablesWithIntrinsicBounds(0,0,0, 0);
			type = "";
			status = "";
			time="0";
			sort = "1";
			page = 1;
			SwitchType = C2;
			if (mPaikeAdapter != null  && mMakList != null) {
				mMakList.clear();
				mPaikeAdapter.notifyDataSetChanged();
			}
			// Shows cached activities first; as on the left tab, DATA_FINISH is sent through
			// mHandler to trigger the refresh.
			loadlocalData(1);
			isSearch = false;
			tvNull.setVisibility(View.GONE);
			mHandler.sendEmptyMessageDelayed(DATA_FINISH, 1*1000);
		}
	}
}
