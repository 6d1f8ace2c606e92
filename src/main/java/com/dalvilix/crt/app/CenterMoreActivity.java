/*
 * Shows the signed-in user's extra menu: rows open profile editing, the user's own QR code, friend
 * management, friend matching and a QR scanner, and a search box looks up an account by the typed
 * text. Searches and scanned codes both run a UserThread through MyAsyncThread. Its setData stores
 * the server reply in the shared static MyAsyncThread.RESPONDING, which getData then parses to
 * open Center or CenterFriends. The UserInfo passed in is kept in userInfo, replaced when the
 * profile editor returns, and handed back to the caller under "CenterMoreActivity" when the user
 * leaves by either back control. Logging out clears the saved login values and closes the screen.
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.info.UserInfo;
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
import org.json.JSONObject;

public class CenterMoreActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the profile
	 * editor (1) from the scanner (2).
	 */
	public static final int TAG_EDIT = 1;
	public static final int TAG_ZXING = 2;
	public static final String TAG = "CenterMoreActivity";
	private RelativeLayout relEdit, relMyZxing, relFriends, relZxing,
			relAddFriends;

	public UserInfo userInfo;
	private TitleBar titleBar;
	private TextView tvName;

	// 搜索
	private EditText etSearch;
	private Button btnSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.center_more_layout);

		// The launcher must supply this extra: initView calls getNickname on it right after, so a
		// missing "UserInfo" fails at once.
		userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");

		initView();
	}

	/** 初始化控件 */
	private void initView() {

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// -1 equals Activity.RESULT_OK, so the caller receives the possibly edited
				// userInfo as a successful result.
				setResult(
						-1,
						new Intent().putExtra(
								"CenterMoreActivity",
								userInfo));
				finish();
			}
		});
		titleBar.setRightBtnOnClickListener("注销", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CenterMoreActivity.this);
				builder.setTitle("提示").setMessage("确认退出登陆吗?");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Clears the saved login: account, headimg and nickname become null and
						// status becomes "0"; finish then closes only this screen.
						ShareInfo.saveTagString(CenterMoreActivity.this,
								"account", null);
						ShareInfo.saveTagString(CenterMoreActivity.this,
								"status", "0");
						ShareInfo.saveTagString(CenterMoreActivity.this,
								"headimg", null);
						ShareInfo.saveTagString(CenterMoreActivity.this,
								"nickname", null);
						finish();
					}
				});
				builder.create();
				builder.show();
			}
		});

		relEdit = (RelativeLayout) this.findViewById(R.id.center_editpro);
		relMyZxing = (RelativeLayout) this.findViewById(R.id.center_myzxing);
		relFriends = (RelativeLayout) this.findViewById(R.id.center_friends);
		relAddFriends = (RelativeLayout) this
				.findViewById(R.id.center_add_friends);
		relZxing = (RelativeLayout) this.findViewById(R.id.center_zxing);

		tvName = (TextView) this.findViewById(R.id.center_tvname);

		etSearch = (EditText) findViewById(R.id.business_et_search);
		btnSearch = (Button) findViewById(R.id.business_btn_search);
		btnSearch.setOnClickListener(this);

		tvName.setText(userInfo.getNickname());

		relEdit.setOnClickListener(this);
		relMyZxing.setOnClickListener(this);
		relFriends.setOnClickListener(this);
		relZxing.setOnClickListener(this);
		relAddFriends.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAG_EDIT) {

			// Any other outcome from the editor, such as a cancel or a missing result intent,
			// closes this screen as well.
			if (resultCode == RESULT_OK && data != null) {
				userInfo = (UserInfo) data
						.getSerializableExtra("ProfileActivity");
				tvName.setText(userInfo.getNickname());
			} else {
				finish();
			}

		} else if (requestCode == TAG_ZXING) {
			// The scanner signals success with result code 1, not RESULT_OK, and puts the scanned
			// text under "code"; that text is looked up as an account.
			if (resultCode == 1 && data != null) {
				String account = data.getStringExtra("code");

				new MyAsyncThread(this, new UserThread(account)).execute();
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns userInfo the same way as the title-bar button; returning true marks every
		// key event as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(
					-1,
					new Intent().putExtra(
							"CenterMoreActivity", userInfo));
			finish();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.business_btn_search:
			// Checks run in order: the SetInfo.isOffIntent case offers the settings screen, a
			// missing network shows a toast, and only then is the typed text used.
			if (SetInfo.isOffIntent(this)) {
				Util_G.setShowDialogFor(
						this,
						this.getResources().getString(R.string.alert_12),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								startActivity(new Intent(CenterMoreActivity.this,
										SetActivity.class));

							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});

			} else if (!Util_NetStatus
					.checkNet(CenterMoreActivity.this)) {
				Util_G.DisplayToast(getResources().getString(R.string.alert_10),
						0);
			} else {
				if (etSearch.getText().toString().length() != 0) {
					String myaccount = ShareInfo.getTagString(
							CenterMoreActivity.this, "account");
					// Comparing with the saved "account" stops the user from searching for and
					// adding themselves.
					if (etSearch.getText().toString().equals(myaccount)) {
						Util_G.DisplayToast("不能添加自己为好友", 0);
					} else {
						new MyAsyncThread(this, new UserThread(etSearch
								.getText().toString())).execute();
					}
				} else {
					Util_G.DisplayToast("请输入好友手机号码", 0);
				}

			}
			break;

		// 编辑资料
		case R.id.center_editpro:
			intent.setClass(CenterMoreActivity.this, ProfileActivity.class);
			intent.putExtra("UserInfo", userInfo);
			startActivityForResult(intent, TAG_EDIT);
			break;

		// 我的二维码
		case R.id.center_myzxing:
			intent.setClass(CenterMoreActivity.this, ZxingImageActivity.class);
			intent.putExtra("UserInfo", userInfo);
			startActivity(intent);
			break;

		// 好友管理
		case R.id.center_friends:
			if (!Util_NetStatus
					.checkNet(CenterMoreActivity.this)) {
				Util_G.DisplayToast(getResources().getString(R.string.alert_10),
						0);
			} else {
				intent.setClass(CenterMoreActivity.this, MyFriendsActivity.class);
				intent.putExtra("FriendFragment", 2);
				startActivity(intent);
			}

			break;
		// 添加好友
		case R.id.center_add_friends:
			if (!Util_NetStatus
					.checkNet(CenterMoreActivity.this)) {
				Util_G.DisplayToast(getResources().getString(R.string.alert_10),
						0);
			} else {
				intent.setClass(CenterMoreActivity.this,
						MatchFriendsActivity.class);
				startActivity(intent);
			}

			break;

		// 二维码扫一扫
		case R.id.center_zxing:
			intent.setClass(CenterMoreActivity.this, CaptureActivity.class);
			startActivityForResult(intent, TAG_ZXING);
			break;
		}
	}

	/**
	 * Looks up one account on the server; setData stores the reply in the static
	 * MyAsyncThread.RESPONDING and getData reads it back, so the two share that field rather than
	 * a return value.
	 */
	class UserThread implements DataInterface {

		String account;

		public UserThread(String account) {
			this.account = account;
		}

		@Override
		public void setData() {

			Util_HttpClient utc = new Util_HttpClient();

			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("account", account));
			valuePairs.add(new BasicNameValuePair("type", "1"));
			valuePairs.add(new BasicNameValuePair("myaccount", account));
			valuePairs.add(new BasicNameValuePair("request", ""));

			// Overwrites the shared static RESPONDING; any other request that writes it before
			// getData runs changes what getData reads.
			MyAsyncThread.RESPONDING = utc
					.getHttpResult(
							"http://api.transit.example:8839/transitapp/service/mobile/user/getUserInfo/100?",
							valuePairs, 1);

		}

		@Override
		public void getData() {

			try {
				// The literal string "null" means no such user; a result is used only when "code"
				// is "10000" and "obj" is not "null".
				if ("null".equals(MyAsyncThread.RESPONDING)) {
					Util_G.DisplayToast("不存在该用户", 0);
				} else {
					String code = Util_JsonParse.getSingleObj(
							MyAsyncThread.RESPONDING, "code");
					if ("10000".equals(code)) {
						String obj = Util_JsonParse.getSingleObj(
								MyAsyncThread.RESPONDING, "obj");
						if ("null".equals(obj)) {
							Util_G.DisplayToast("不存在该用户", 0);
						} else {
							String myaccount = ShareInfo.getTagString(
									CenterMoreActivity.this, "account");
							// A found account equal to the saved login opens the user's own Center
							// page; any other opens CenterFriends with that account and type 1.
							if (account.equals(myaccount)) {
								Intent gintent = new Intent(
										CenterMoreActivity.this, Center.class);
								startActivity(gintent);
							} else {
								Intent gintent = new Intent(
										CenterMoreActivity.this,
										CenterFriends.class);
								gintent.putExtra("account", account);
								gintent.putExtra("type", 1);
								startActivity(gintent);
							}
						}
						// For the logged-in account, the "account" value from obj is copied into
						// userInfo, which the back handlers then return to the caller.
						JSONObject object = new JSONObject(obj);
						if (account.equals(ShareInfo.getTagString(
								CenterMoreActivity.this, "account"))) {
							userInfo.setAccount(object.getString("account"));
						}

					} else {
						Util_G.DisplayToast("不存在该用户", 0);
					}
				}

			} catch (JSONException e) {
				// Parse failures are only logged; the user sees no toast.
				AppLogger.e("", e);
			}

		}

		@Override
		public void interrupted() {

		}

	}

	/**
	 * Sends guserid, with account as muserid, and toasts a fixed success text when code is
	 * "10000", otherwise the server's "desc" text.
	 */
	class addFans implements DataInterface {
		String guserid, account;

		public addFans(String guserid, String account) {
			this.guserid = guserid;
			this.account = account;
		}

		@Override
		public void setData() {
			Util_HttpClient utc = new Util_HttpClient();

			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("guserid", guserid));
			valuePairs.add(new BasicNameValuePair("muserid", account));

			MyAsyncThread.RESPONDING = utc
					.getHttpResult(
							"http://api.transit.example:8839/transitapp/service/mobile/g/addFans/100?",
							valuePairs, 2);

		}

		@Override
		public void getData() {
			try {
				String code = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "code");
				String des = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "desc");

				if ("10000".equals(code)) {
					Util_G.DisplayToast("操作成功", 0);
				} else {
					Util_G.DisplayToast(des, 0);
				}

			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {

		}

	}

	/**
	 * Builds the request into the URL query itself, with the saved account as puserid, the target
	 * as auserid and msg as message, so valuePairs stays empty; getData toasts only when "obj" is
	 * the string "true".
	 */
	class AddFriendsThread implements DataInterface {

		private String msg;
		private String account;

		public AddFriendsThread(String msg, String account) {
			this.msg = msg;
			this.account = account;
		}

		@Override
		public void setData() {

			String myaccount = ShareInfo.getTagString(CenterMoreActivity.this,
					"account");
			Util_HttpClient utc = new Util_HttpClient();

			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

			String url = "http://api.transit.example:8839/transitapp/service/mobile/user/insertFriends/100?"
					+ "puserid="
					+ myaccount
					+ "&"
					+ "auserid="
					+ account
					+ "&"
					+ "message=" + msg;
			MyAsyncThread.RESPONDING = utc.getHttpResult(url, valuePairs,
					2);

		}

		@Override
		public void getData() {

			try {
				String result = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING,
						"obj");
				if (result.equals("true")) {
					Util_G.DisplayToast("添加好友申请已发送", 1);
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
