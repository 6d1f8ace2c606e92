/*
 * Shows the signed-in user's centre and is the base for CenterFriends, which overrides initUser,
 * getTab and showUser. onCreate builds the views and lets initUser fill account, type and the
 * saved profile, then shows it. When the account is known it shows the first tab at once, then
 * starts UserThread. That reply replaces the profile and, for a nickname, the account before the
 * first tab is shown. Profile edits come back through onActivityResult.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvilix.crt.fragment.Center_Activity;
import com.dalvilix.crt.fragment.Center_Moving;
import com.dalvilix.crt.fragment.Center_Packshow;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.info.UserInfo;
import com.dalvilix.crt.network.NetworkProtocol;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的个人中心
 * <p>
 * The signed-in user's profile (head image, nickname, signature, level) above three tabs: moving
 * (Center_Moving), paike posts (Center_Packshow) and activities (Center_Activity), each shown for
 * this account in R.id.center_frame. The profile first shows what was saved at sign-in and is then
 * read again from the server (user/getUserInfo). "更多" opens CenterMoreActivity with the
 * UserInfo, which hands back the edited UserInfo, or signs out.
 * CenterFriends shows another user's centre on the same screen.
 */
public class Center extends com.dalvilix.crt.fragment.BaseActivity implements View.OnClickListener {

	/**
	 * Request code for CenterMoreActivity, checked in onActivityResult.
	 */
	public static final int TAG_MORE = 1;

	protected TitleBar titleBar;
	private CrtImageView ivHead;
	private TextView tvName, tvRemark;
	protected TextView tvLevel;
	private Button btnMedal;
	private TextView[] tabs;
	/**
	 * -1 means no tab fragment has been shown yet; UserThread shows tab 0 only in that case.
	 */
	private int currentTab = -1;

	/** 用户账号（CenterFriends 的 type 为2时，加载前是昵称） */
	protected String account;
	/** 1：account 为账号；2：account 为昵称 */
	protected int type = 1;
	protected String level;
	public UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_home_layout);
		titleBar = (TitleBar) findViewById(R.id.center_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivHead = (CrtImageView) findViewById(R.id.center_iv_head);
		tvName = (TextView) findViewById(R.id.center_tv_name);
		tvRemark = (TextView) findViewById(R.id.center_tv_remark);
		tvLevel = (TextView) findViewById(R.id.center_tv_level);
		btnMedal = (Button) findViewById(R.id.center_btn_medal);
		btnMedal.setOnClickListener(this);
		tabs = new TextView[] { (TextView) findViewById(R.id.center_tab_moving),
				(TextView) findViewById(R.id.center_tab_packshow),
				(TextView) findViewById(R.id.center_tab_activity) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}

		// Created before initUser because both initUser versions write into it.
		userInfo = new UserInfo();
		// The base initUser returns false when no account is saved, after starting LoginActivity;
		// the screen then closes and nothing below runs.
		if (!initUser()) {
			finish();
			return;
		}
		showUser();
		// 账号已知时直接显示第一页，昵称要等资料加载后换成账号
		if (type == 1) {
			showTab(0);
		}
		new MyAsyncThread(this, new UserThread()).execute();
	}

	/**
	 * 取当前登录用户；未登录时去登录并返回false
	 */
	protected boolean initUser() {
		account = ShareInfo.getTagString(this, "account");
		if (TextUtils.isEmpty(account)) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		userInfo.setAccount(account);
		userInfo.setNickname(ShareInfo.getTagString(this, "nickname"));
		userInfo.setHeadimg(ShareInfo.getTagString(this, "headimg"));
		userInfo.setRemark(ShareInfo.getTagString(this, "remark"));
		userInfo.setSex(ShareInfo.getTagString(this, "sex"));
		// level is kept apart from userInfo and shown in tvLevel through text().
		level = ShareInfo.getTagString(this, "level");

		titleBar.setTitle(R.string.s1_title_center);
		titleBar.setRightBtnOnClickListener(getString(R.string.s1_center_more),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Center.this, CenterMoreActivity.class);
						intent.putExtra("UserInfo", userInfo);
						startActivityForResult(intent, TAG_MORE);
					}
				});
		tvLevel.setOnClickListener(this);
		return true;
	}

	/**
	 * 第 index 页的Fragment
	 */
	protected Fragment getTab(int index) {
		switch (index) {
		case 0:
			// Each call builds a new fragment bound to the current account, so a tab shown after
			// UserThread swaps a nickname for the account gets the real account.
			return new Center_Moving(account);
		case 1:
			return new Center_Packshow(account);
		default:
			return new Center_Activity(account);
		}
	}

	protected void showTab(int index) {
		currentTab = index;
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab turns blue and the others grey; replace drops the previous fragment
			// in the frame, so switching tabs always builds a fresh one.
			tabs[i].setTextColor(i == index ? 0xFF1565C0 : 0xFF888888);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.center_frame, getTab(index)).commit();
	}

	protected void showUser() {
		tvName.setText(text(userInfo.getNickname()));
		tvRemark.setText(text(userInfo.getRemark()));
		tvLevel.setText(getString(R.string.s1_center_level, text(level)));
		ivHead.display(userInfo.getHeadimg(), HomeActivity.getImageRoundedOptions());
	}

	/** 空值和"null"显示为空 */
	private static String text(String str) {
		// Example: null and the string "null" both become "", so a missing remark shows an empty
		// line instead of the word null.
		return (str == null || "null".equals(str)) ? "" : str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_tab_moving:
			showTab(0);
			break;
		case R.id.center_tab_packshow:
			showTab(1);
			break;
		case R.id.center_tab_activity:
			showTab(2);
			break;
		case R.id.center_btn_medal:
			if (userInfo.getAccount() != null) {
				Intent intent = new Intent(this, MedalActivity.class);
				intent.putExtra(MedalActivity.TAG, userInfo.getAccount());
				startActivity(intent);
			}
			break;
		case R.id.center_tv_level:
			startActivity(new Intent(this, LevelActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK with data carries the edited UserInfo under the extra key
		// "CenterMoreActivity", which replaces the whole object. Any other result with no saved
		// account left means the user signed out there, so this centre closes too.
		if (requestCode == TAG_MORE) {
			if (resultCode == RESULT_OK && data != null) {
				userInfo = (UserInfo) data.getSerializableExtra("CenterMoreActivity");
				showUser();
			} else if (TextUtils.isEmpty(ShareInfo.getTagString(this, "account"))) {
				// 已注销
				finish();
			}
		}
	}

	/**
	 * 读取用户资料
	 */
	class UserThread implements DataInterface {
		String result;

		@Override
		public void setData() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("account", account));
			params.add(new BasicNameValuePair("type", type + ""));
			params.add(new BasicNameValuePair("myaccount", ShareInfo.getTagString(Center.this,
					"account")));
			params.add(new BasicNameValuePair("request", ""));
			// type tells the server whether account is an account (1) or a nickname (2); myaccount
			// is the viewer's own saved account.
			result = new Util_HttpClient().getHttpResult(NetworkProtocol.getUserInfo, params, 1);
		}

		@Override
		public void getData() {
			try {
				String obj = Util_JsonParse.getSingleObj(result, "obj");
				// A code other than "10000" and an obj of "null" both count as an unknown user,
				// and the profile keeps what it already showed.
				if (!"10000".equals(Util_JsonParse.getSingleObj(result, "code"))
						|| "null".equals(obj)) {
					Util_G.DisplayToast("不存在该用户", 0);
					return;
				}
				JSONObject object = new JSONObject(obj);
				// account and nickname use getString, so a reply without them throws
				// JSONException, which is logged, and nothing on screen changes. The other fields
				// fall back to empty strings.
				userInfo.setAccount(object.getString("account"));
				userInfo.setNickname(object.getString("nickname"));
				userInfo.setHeadimg(object.optString("headimg"));
				userInfo.setRemark(object.optString("remark"));
				userInfo.setSex(object.optString("sex"));
				userInfo.setEmail(object.optString("email"));
				level = object.optString("mylevel");
				account = userInfo.getAccount();
				// From here on account holds a real account, so later tabs and requests use it
				// even when the screen was opened by nickname.
				type = 1;
				showUser();
				// True only when onCreate skipped the tab, that is when the screen was opened by
				// nickname.
				if (currentTab < 0) {
					showTab(0);
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {
		}
	}
}
