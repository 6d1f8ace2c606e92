/*
 * Shows one activity's details, lets the user mark or unmark interest in it, and lets them share
 * it. onCreate reads the activity id and starts getActivityInfo. Its setData fills the shared
 * activityInfo field from the server or a cached file, and its getData copies that field into the
 * views. The interest button runs insertActivityUser or cancelActivityAtten, chosen by the
 * button's current label. Those two pass their server reply through the static
 * MyAsyncThread.RESPONDING and then update both activityInfo and the count text. On leaving, the
 * current interest count is returned to the caller.
 */
package com.dalvilix.crt.app;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.dalvilix.crt.info.ActivityInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class ActionDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * Used as the extra key for the interest count in the result Intent, as well as the log tag
	 * name.
	 */
	public static final String TAG = "VolunteerActionDetailActivity";

	private TitleBar titleBar;
	private CrtImageView iv_IMG;
	private TextView tv_Name, tv_Address, tv_Source, tv_Time, tv_Status, tv_Count;
	private TextView tv_Desc;
	private WebView webView;
	/**
	 * Stays null until a fetch or cache read parses; most handlers check it, or check its name,
	 * before use.
	 */
	private ActivityInfo activityInfo;
	private String id;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_detail_layout);
		// The intent extra named "ActivityInfo" carries only the activity id string; when it is
		// absent, nothing is loaded and the views stay empty.
		id = getIntent().getStringExtra("ActivityInfo");
		initView();
		if (id != null)
			new MyAsyncThread(this, new getActivityInfo()).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key sets a result and finishes; the method returns true for every key,
		// including those it ignores.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A missing name means parsing failed or never ran, so no result is set and the caller
			// keeps its old count.
			if (activityInfo != null && activityInfo.getName() != null) {
				setResult(RESULT_OK,
						new Intent().putExtra(TAG, activityInfo.getAttentionnum()));
			}
			finish();
		}
		return true;
	}

	/**
	 * A new ActivityInfo is assigned before any field is read. If a required key is missing,
	 * getString throws mid-way and the object is left partly filled. content, sponsor and days are
	 * optional and are skipped when absent or JSON null.
	 */
	private void ParseDetailActivityInfo(String input) {
		JSONObject jo;
		try {
			jo = new JSONObject(Util_JsonParse.getSingleObj(input, "obj"));
			activityInfo = new ActivityInfo();
			if (!jo.isNull("content"))
				activityInfo.setContent(jo.getString("content"));
			if (!jo.isNull("sponsor"))
				activityInfo.setSponsor(jo.getString("sponsor"));
			activityInfo.setAttentionStatus(jo.getString("attentionStatus"));
			activityInfo.setName(jo.getString("name"));
			activityInfo.setAddr(jo.getString("addr"));
			activityInfo.setType(jo.getString("type"));
			activityInfo.setStime(jo.getString("stime"));
			activityInfo.setFtime(jo.getString("ftime"));
			activityInfo.setPoster(jo.getString("poster"));
			activityInfo.setStatus(jo.getString("status"));
			activityInfo.setAttentionnum(jo.getString("attentionnum"));
			if (!jo.isNull("days"))
				activityInfo.setDays(jo.getString("days"));
		} catch (JSONException e) {
			AppLogger.e("", e);
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
	
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		// Does the same as the back key, so both exits hand back the count.
		titleBar.setLeftBtnOnClickListener("返回", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (activityInfo != null && activityInfo.getName() != null) {
					setResult(RESULT_OK,new Intent().putExtra(TAG, activityInfo.getAttentionnum()));
				}
				finish();
			}
		});
		titleBar.setRightBtnOnClickListener("", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing is gated like the interest button: the offline setting shows a dialog
				// that can open SetActivity, no network shows a toast, and only then is the share
				// sheet built from the poster and name.
				if (SetInfo.isOffIntent(ActionDetailActivity.this))
					Util_G.setShowDialogFor(ActionDetailActivity.this, getResources()
							.getString(R.string.alert_12),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									startActivity(new Intent(ActionDetailActivity.this,
											SetActivity.class));
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
								}
							});
				else if (!Util_NetStatus.checkNet(ActionDetailActivity.this))
					Util_G.DisplayToast(
							getResources().getString(R.string.alert_10), 0);
				else {
					if (activityInfo != null && activityInfo.getName() != null) {
						ShareSDK.initSDK(ActionDetailActivity.this);
						ShowShare showShare = new ShowShare(ActionDetailActivity.this);
						showShare.showShare(false, null, activityInfo.getPoster(),
								"我对"+ activityInfo.getName()
								+ "很感兴趣，大家一起来玩吧，猛戳链接来玩吧http://www.city-rail.example/wwwroot_release/webapp/APP/index.shtml");
					}
				}
			}
		});
		iv_IMG = (CrtImageView) findViewById(R.id.item_img);
		tv_Name = (TextView) findViewById(R.id.event_item_tv_title);
		tv_Address = (TextView) findViewById(R.id.event_item_tv_addr);
		tv_Source = (TextView) findViewById(R.id.event_item_tv_zhuban);
		tv_Time = (TextView) findViewById(R.id.event_item_tv_time);
		tv_Status = (TextView) findViewById(R.id.event_item_tv_status);
		tv_Count = (TextView) findViewById(R.id.event_item_tv_count);
		tv_Desc = (TextView) findViewById(R.id.event_item_tvDesc);
		tv_Count.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.action_a);
		layout.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.ac_detail_webview);
		WebSettings webSettings = webView.getSettings();
		// JavaScript runs for the HTML content loaded later, while file access stays off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultTextEncodingName("utf-8");// 设置文本编码
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_a:
			// Takes the same offline and network checks as the share button before any request.
			if (SetInfo.isOffIntent(ActionDetailActivity.this))
				Util_G.setShowDialogFor(this, getResources()
						.getString(R.string.alert_12),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								startActivity(new Intent(ActionDetailActivity.this,
										SetActivity.class));
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
			else if (!Util_NetStatus.checkNet(this))
				Util_G.DisplayToast(getResources().getString(R.string.alert_10), 0);
			else {
				// The label decides the action: "感兴趣" (not yet interested) adds interest, and any
				// other label cancels it. getData and the two request classes keep this label in
				// step with the server state.
				if (tv_Desc.getText().toString().equals("感兴趣")) {
					String status = ShareInfo.getTagString(ActionDetailActivity.this,"status");
					// Adding interest needs a stored login status of exactly "1"; a null or other
					// value opens LoginActivity.
					if (status != null) {
						if(status.equals("1"))
							new MyAsyncThread(this, new insertActivityUser(id)).execute();
						else 
							startActivity(new Intent(ActionDetailActivity.this,LoginActivity.class));
					} else 
						startActivity(new Intent(ActionDetailActivity.this,LoginActivity.class));
						
				} else {
					new MyAsyncThread(this, new cancelActivityAtten(id)).execute();
				}
			}
			break;
		}
	}

	/**
	 * Loads and displays the detail. setData writes activityInfo and getData reads it, so getData
	 * needs setData to have run first.
	 */
	class getActivityInfo implements DataInterface {

		@Override
		public void setData() {
			String userId = ShareInfo.getTagString(ActionDetailActivity.this,"account");
			// A stored literal "null" or empty account is sent as an empty userid.
			if ("null".equals(userId) || TextUtils.isEmpty(userId)) {
				userId = "";
			}
			String resJson;
			// Fetches only when the "set_online" setting is false and the network is up. Otherwise
			// it falls back to the file cached by an earlier fetch.
			if (!SetInfo.getTagBoolean(ActionDetailActivity.this, "set_online")
					&& Util_NetStatus.checkNet(ActionDetailActivity.this)) {
				Util_HttpClient client = new Util_HttpClient();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				params.add(new BasicNameValuePair("userid", userId));
				resJson = client
						.getHttpResult(
								"http://app.city-rail.example:8839/railm/service/mobile/activity/getActivityInfo/100?",
								params, 1);
				// Caches only non-empty replies that are not the text "null", so a failed fetch
				// keeps the previous cache.
				if (!"null".equals(resJson) && !TextUtils.isEmpty(resJson))
					Util_File.saveFile(resJson, "text/" + id
							+ "activitydetail.txt", 0);

			} else {
				File RandContent = Util_File.getLocalTxt(id + "activitydetail.txt");
				// Without a cached file, the method returns before parsing, so activityInfo stays
				// null and getData shows nothing.
				if (RandContent == null || !RandContent.exists())
					return;
				resJson = Util_File.byteToString(Util_File.fileToByte(RandContent
						.toString()));
			}
			ParseDetailActivityInfo(resJson);
		}

		/**
		 * Colours the five characters after "类型". For "类型:官方活动", indexOf gives 0, so start is 2
		 * and the span covers 2 to 7, which is ":官方活动", the whole rest of the text.
		 */
		private SpannableString setColor(String net) {
			SpannableString s = new SpannableString(net);
			int start = net.indexOf("类型") + 2;
			s.setSpan(new ForegroundColorSpan(Color.RED), start, start + 5,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			return s;
		}

		@Override
		public void getData() {
			if (activityInfo != null) {
				int days = 0 ;
				tv_Name.setText(activityInfo.getName());
				tv_Address.setText("地点:" + activityInfo.getAddr());
				tv_Source.setText("类型:" + activityInfo.getType());
				if("官方活动".equals(activityInfo.getType())){
					tv_Source.setText(setColor(tv_Source.getText().toString()));
				}
				tv_Time.setText("时间:" + activityInfo.getStime() + "~"
						+ activityInfo.getFtime());
				tv_Count.setText("已有" + activityInfo.getAttentionnum() + "人感兴趣");
				// Status "2" is running and "3" is ended; any other value is treated as upcoming
				// and uses the days count.
				if ("2".equals(activityInfo.getStatus())) {
					tv_Status.setBackgroundResource(R.drawable.bg_activity_status_on);
                    tv_Count.setBackgroundResource(R.drawable.bg_activity_al_on);
					tv_Status.setText("正在进行");
				} else if ("3".equals(activityInfo.getStatus())) {
					tv_Status.setBackgroundResource(R.drawable.bg_activity_status_off);
					tv_Count.setBackgroundResource(R.drawable.bg_activity_al_off);
					tv_Status.setText("已结束");
				} else{
					tv_Status.setBackgroundResource(R.drawable.bg_activity_status_on);
					tv_Count.setBackgroundResource(R.drawable.bg_activity_al_on);
				    try{
				    	// An unparsable or missing days value leaves days at 0, which shows
				    	// "即将开始". A negative value leaves the status text unchanged.
				    	days = Integer.parseInt(activityInfo.getDays());
				    } catch (Exception e) {
				    }
					if (days > 0) {
						tv_Status.setText(" " + days + "天后开始 ");
					}else if(days == 0){
						    tv_Status.setText("即将开始");
					}
				}

				// An ended activity shows the grey "感兴趣" button and disables it, whatever its
				// attention status. Otherwise attentionStatus "1" shows the grey "已感兴趣" button,
				// which still cancels when tapped.
				if ("3".equals(activityInfo.getStatus())) {
					tv_Desc.setText("感兴趣");
					layout.setBackgroundColor(Color.parseColor("#a1a1a1"));
					layout.setEnabled(false);
				} else if (activityInfo.getAttentionStatus().equals("1")) {
					tv_Desc.setText("已感兴趣");
					layout.setBackgroundColor(Color.parseColor("#a1a1a1"));
				} else {
					tv_Desc.setText("感兴趣");
					layout.setBackgroundColor(Color.parseColor("#0099cc"));
				}
				// A null base URL loads the server HTML with no origin of its own.
				webView.loadDataWithBaseURL(null,
						activityInfo.getContent(), "text/html", "utf-8", null);
				iv_IMG.display(activityInfo.getPoster());
				iv_IMG.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActionDetailActivity.this,
								ImageViewActivity.class);
						intent.putExtra("path",activityInfo.getPoster());
						startActivity(intent);
					}
				});
			}
		}

		@Override
		public void interrupted() {
			finish();
		}

	}

	/**
	 * Registers interest for the given id, sending the stored account and nickname, and stores the
	 * raw reply in the static RESPONDING for getData.
	 */
	class insertActivityUser implements DataInterface {
		String id;

		insertActivityUser(String id) {
			this.id = id;
		}

		@Override
		public void setData() {
			Util_HttpClient client = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("activityid", id));
			params.add(new BasicNameValuePair("userid", ShareInfo.getTagString(
					ActionDetailActivity.this, "account")));
			params.add(new BasicNameValuePair("usernickname", ShareInfo
					.getTagString(ActionDetailActivity.this, "nickname")));
			MyAsyncThread.RESPONDING = client
					.getHttpResult(
							"http://app.city-rail.example:8839/railm/service/mobile/activity/insertActivityUser/100?",
							params, 2);
		}

		@Override
		public void getData() {
			try {
				String code = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "code");
				// Code 10000 means newly added, so the count rises by one, for example "12"
				// becomes "13". Code 10004 only switches the label, with no count change. An
				// unparsable count leaves the count text unchanged.
				if ("10000".equals(code)) {
					try {
						int number = Integer.parseInt(activityInfo
								.getAttentionnum());
						activityInfo.setAttentionnum((number + 1) + "");
						tv_Count.setText("已有" + activityInfo.getAttentionnum()
								+ "人感兴趣");
					} catch (Exception e) {
					}
					tv_Desc.setText("已感兴趣");
					layout.setBackgroundColor(Color.parseColor("#933d24"));
				} else if ("10004".equals(code)) {
					tv_Desc.setText("已感兴趣");
					layout.setBackgroundColor(Color.parseColor("#933d24"));
				}

				// This toast appears for every reply code, including ones other than 10000 and
				// 10004.
				Util_G.DisplayToast("已感兴趣", 0);
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {
		}
	}

	/**
	 * Cancels interest for the given id, sending the stored account, and again passes the reply
	 * through RESPONDING.
	 */
	class cancelActivityAtten implements DataInterface {
		String id;

		cancelActivityAtten(String id) {
			this.id = id;
		}

		@Override
		public void setData() {

			Util_HttpClient client = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("activityid", id));
			params.add(new BasicNameValuePair("account", ShareInfo.getTagString(
					ActionDetailActivity.this, "account")));
			MyAsyncThread.RESPONDING = client
					.getHttpResult(
							"http://app.city-rail.example:8839/railm/service/mobile/activity/cancelActivityAtten/100?",
							params, 1);
		}

		@Override
		public void getData() {

			try {
				String code = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "code");
				String desc = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "desc");
				// On code 10000 the count drops by one, for example "13" becomes "12", and the
				// button returns to the blue "感兴趣" state. Any other code shows the server's desc
				// text as a toast.
				if ("10000".equals(code)) {
					try {
						int number = Integer.parseInt(activityInfo
								.getAttentionnum());
						activityInfo.setAttentionnum((number - 1) + "");
						tv_Count.setText("已有" + activityInfo.getAttentionnum()
								+ "人感兴趣");
					} catch (Exception e) {
					}
					tv_Desc.setText("感兴趣");
					layout.setBackgroundColor(Color.parseColor("#0099cc"));
					Util_G.DisplayToast("已取消关注", 0);
				} else
					Util_G.DisplayToast(desc, 0);

			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {

		}
	}
}
