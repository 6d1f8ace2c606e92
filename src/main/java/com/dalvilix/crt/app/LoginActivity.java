/*
 * Runs the account login screen. It pre-fills the account and, when remembered, the password from
 * the "p_user_login" preferences and a local accounts table, then validates input. The login
 * button hands LoginThread to MyAsyncThread: setData builds and posts the request, and getData
 * reads the JSON reply left in MyAsyncThread.RESPONDING. A successful reply saves profile fields
 * through ShareInfo, records account-suffixed table names in the "p_user" preferences, creates
 * those tables and finishes the activity. Suspended or rejected accounts can file an appeal
 * through showApeal and the PostApeanl task, and third-party authorization callbacks are relayed
 * as Messages to handler.
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.sqlite.DBHelper;
import com.dalvilix.crt.sqlite.MetroAccountsTables;
import com.dalvilix.crt.sqlite.MsgSystemTables;
import com.dalvilix.crt.sqlite.MsgTables201;
import com.dalvilix.crt.sqlite.MsgTables202;
import com.dalvilix.crt.sqlite.MsgTables204;
import com.dalvilix.crt.sqlite.SessionInfoTables;
import com.dalvilix.crt.sqlite.SessionTables;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_MD5;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnClickListener,
		PlatformActionListener {
	/**
	 * Points at the most recently created LoginActivity. Dialog listeners, the text watcher and
	 * LoginThread use it as their Context, so onCreate must set it before anything else reads it.
	 */
	public static LoginActivity instance; // 登录实例

	private Button btnLogin;
	private Button btnSina;
	private Button btnQq;
	private TitleBar titleBar;
	private Handler mHandler = new Handler();
	private EditText etAccount;
	private EditText etPassword;
	private CheckBox checkBox;
	private TextView tvForget;
	private CrtImageView ivHead;

	/**
	 * Holds the "p_user_login" store with keys account, pwd, headimg and mark_pwd. initPwd reads
	 * it, and a successful login in getData writes it.
	 */
	SharedPreferences preferencesLogin;
	/**
	 * Created lazily by showApeal and reused across appeals. While it is showing, showApeal
	 * refuses to open another appeal input.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_layout);
		// Assigned before getwidget, because the listeners and the account watcher registered
		// there resolve their Context through instance.
		instance = this;
		preferencesLogin = getSharedPreferences("p_user_login",
				Context.MODE_PRIVATE);

		// Must run after preferencesLogin is loaded, since getwidget ends by calling initPwd,
		// which reads that store.
		getwidget();

		// 初始化ShareSDK
		ShareSDK.initSDK(this);
	}

	/**
	 * titleBar初始化
	 */
	public void getwidget() {
		// Finds the views, wires their listeners and then calls initPwd last, because initPwd
		// fills in the fields looked up here.
		titleBar = (TitleBar) findViewById(R.id.login_titleBar);
		titleBar.setLeftBtnOnClickListener("", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setRightBtnOnClickListener("注册", new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When SetInfo.isOffIntent reports true, registration is replaced by the alert_12
				// prompt, whose positive button opens SetActivity and whose negative listener is
				// null.
				if (SetInfo.isOffIntent(LoginActivity.instance)) {
					Util_G.setShowDialogFor(LoginActivity.instance,
							LoginActivity.this.getResources().getString(
									R.string.alert_12),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(instance,
											SetActivity.class));
								}
							}, null);
				} else {
					startActivity(new Intent(LoginActivity.this,
							RegisterActivity.class));// 注册
				}

			}
		});
		ivHead = (CrtImageView) findViewById(R.id.login_head);
		checkBox = (CheckBox) findViewById(R.id.login_checkboxPwd);
		etAccount = (EditText) findViewById(R.id.login_etAccount);
		etPassword = (EditText) findViewById(R.id.login_etPassword);
		btnLogin = (Button) findViewById(R.id.login_btnLogin);
		btnSina = (Button) findViewById(R.id.login_btnSina);
		btnQq = (Button) findViewById(R.id.login_btnQQ);
		tvForget = (TextView) findViewById(R.id.login_tvForget);
		// All six views route to this activity's onClick. The two EditTexts have no case in its
		// switch, so clicking them only triggers their normal editing behaviour.
		etAccount.setOnClickListener(this);
		etPassword.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnSina.setOnClickListener(this);
		btnQq.setOnClickListener(this);
		tvForget.setOnClickListener(this);
		initPwd();
	}

	/***
	 * 初始化帐号密码，记住密码
	 ****/
	private void initPwd() {
		// Missing keys fall back to empty strings and false, so on a first run the account and
		// password are blank and the remember box is cleared.
		String account = preferencesLogin.getString("account", "");
		String password = preferencesLogin.getString("pwd", "");
		String headImg = preferencesLogin.getString("headimg", "");
		boolean mark_pwd = preferencesLogin.getBoolean("mark_pwd", false);
		checkBox.setChecked(mark_pwd);
		etAccount.setText(account);
		// Only a stored image path longer than three characters is displayed. The empty default
		// leaves the layout's default head.
		if (headImg != null && headImg.length() > 3) {
			ivHead.display(headImg);
		}
		// The saved password is restored only when mark_pwd was stored as true. An older pwd value
		// is otherwise ignored.
		if (mark_pwd)
			etPassword.setText(password);

		// Runs after every change to the account text and keeps the avatar, password and remember
		// box in step with what is stored locally for that account.
		etAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// The local lookup starts once the text reaches 11 characters. Typing the
					// eleventh digit of "12345678901" queries MetroAccountsTables.getInfo with
					// that string.
					if (etAccount.getText().toString().length() >= 11) {
						MetroAccountsTables info = MetroAccountsTables.getInfo(
								instance, etAccount.getText().toString());
						// With no stored row for the account, the fields keep whatever they
						// currently hold.
						if (info != null) {
							if (info.getHeadimg() != null){
								ivHead.display(info.getHeadimg());
							}
							// A stored code of "1" restores the saved password and ticks the box.
							// Any other code clears both, so that account starts without a
							// password.
							if ("1".equals(info.getCode())) {
								etPassword.setText(info.getPassword());
								checkBox.setChecked(true);
							} else {
								etPassword.setText("");
								checkBox.setChecked(false);
							}
						}
					} else {
						// Below 11 characters the avatar falls back to the default drawable and
						// the password and box are cleared. Deleting one character from a filled
						// account therefore wipes a restored password.
						ivHead.setImageBitmap(null);
						ivHead.setBackgroundResource(R.drawable.z_default_null_login_head);
						etPassword.setText("");
						checkBox.setChecked(false);
					}
				} catch (Throwable e) {

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btnLogin: // 登录
			// Checks run in a fixed order: empty account, empty password, no network, then
			// isOffIntent. The request starts only when all of them pass, and whitespace-only text
			// counts as filled.
			if (etAccount.getText().toString().length() == 0) {

				AlertShow("请输入账号。");

			} else if (etPassword.getText().toString().length() == 0) {

				AlertShow("请输入密码。");

			} else {

				if (!Util_NetStatus.checkNet(instance))
					AlertShow(getResources().getString(R.string.alert_10));
				else if (SetInfo.isOffIntent(instance)) {
					Util_G.setShowDialogFor(instance, getResources().getString(
							R.string.alert_12),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									startActivity(new Intent(instance,
											SetActivity.class));
								}
							}, new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {

								}
							});

				} else {

					// MyAsyncThread drives LoginThread's setData, getData and interrupted methods.
					// The server reply travels between them through the static
					// MyAsyncThread.RESPONDING rather than a return value.
					new MyAsyncThread(LoginActivity.this, new LoginThread())
							.execute();
				}

			}

			break;
		case R.id.login_tvForget: // 忘记密码
			// Uses the same isOffIntent gate as registration before opening ForgetPwdActivity.
			if (SetInfo.isOffIntent(instance)) {
				Util_G.setShowDialogFor(instance, getResources().getString(
						R.string.alert_12),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								startActivity(new Intent(instance,
										SetActivity.class));
							}
						}, null);
			} else {

				startActivity(new Intent(LoginActivity.this,
						ForgetPwdActivity.class));
			}

			break;

		case R.id.login_btnSina: // 新浪微博登录

			// The listener is registered before authorize() so that onComplete, onError or
			// onCancel reaches this activity.
			SinaWeibo sinaWeibo = (SinaWeibo) ShareSDK.getPlatform(this,
					SinaWeibo.NAME);
			sinaWeibo.setPlatformActionListener(this);
			sinaWeibo.authorize();// 开始授权
			break;

		case R.id.login_btnQQ: // 腾讯微博登录
			// Same sequence for the TencentWeibo platform: register the listener, then start
			// authorization.
			TencentWeibo tencentWeibo = (TencentWeibo) ShareSDK.getPlatform(
					this, TencentWeibo.NAME);
			tencentWeibo.setPlatformActionListener(this);
			tencentWeibo.authorize();
			break;
		}
	}

	/** 授权成功 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// arg1 = 1 marks success for handler, arg2 carries the ShareSDK action code and obj the
		// platform.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	/** 授权失败 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// arg1 = 2 marks failure. The Throwable itself is not forwarded, so handler only knows
		// which platform failed.
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	/** 授权取消 */
	@Override
	public void onCancel(Platform platform, int action) {
		// arg1 = 3 marks cancellation, which handler acknowledges without any visible output.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	// 主线程中处理消息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on the arg1 values set by the three callbacks above. A value outside 1 to
			// 3 is ignored.
			Platform plat = (Platform) msg.obj;
			String text = actionToString(msg.arg2);
			switch (msg.arg1) {
			case 1: {
				// 成功
				text = plat.getName() + " get token: " + plat.getDb().getToken();
				String objNickName = plat.getDb().get("nickname");
				if (objNickName != null && objNickName.length() > 0
						&& "null".equals(objNickName)) {
				}
				// A successful authorization returns RESULT_OK and closes the screen without going
				// through the account login request.
				setResult(RESULT_OK);
				finish();
			}
				break;
			case 2: {
				// 失败
				text = plat.getName() + " caught error";
				// Only a failure is shown to the user, as a short toast naming the platform.
				Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT)
						.show();
			}
				break;
			case 3: {
				// 取消
				text = plat.getName() + " authorization canceled";
			}
				break;
			}

		}
	};

	/**
	 * Maps a ShareSDK action code to a label. For example, 8 gives "ACTION_USER_INFOR", while
	 * codes with no case, such as 3 or 4, give "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}

	void getDeviceInfo() {

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		String str = "";
		str += "\nDeviceId(IMEI) = " + tm.getDeviceId();
		str += "\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();
		str += "\nLine1Number = " + tm.getLine1Number();
		str += "\nNetworkCountryIso = " + tm.getNetworkCountryIso();
		str += "\nNetworkOperator = " + tm.getNetworkOperator();
		str += "\nNetworkOperatorName = " + tm.getNetworkOperatorName();
		str += "\nNetworkType = " + tm.getNetworkType();
		str += "\nPhoneType = " + tm.getPhoneType();
		str += "\nSimCountryIso = " + tm.getSimCountryIso();
		str += "\nSimOperator = " + tm.getSimOperator();
		str += "\nSimOperatorName = " + tm.getSimOperatorName();
		str += "\nSimSerialNumber = " + tm.getSimSerialNumber();
		str += "\nSimState = " + tm.getSimState();
		str += "\nSubscriberId(IMSI) = " + tm.getSubscriberId();
		str += "\nVoiceMailNumber = " + tm.getVoiceMailNumber();
		Log.e("info", str);
	}

	/**
	 * Appends device fields to the caller's params list in place. mobileVersion is added only when
	 * the package lookup succeeds; the other four fields are always added.
	 */
	public void init(Context baseContext, DisplayMetrics dm,
			List<NameValuePair> params) {
		try {
			PackageManager pm = baseContext.getPackageManager();
			PackageInfo info = pm.getPackageInfo(baseContext.getPackageName(),
					0);

			params.add(new BasicNameValuePair("mobileVersion", info.versionName));

		} catch (PackageManager.NameNotFoundException e) {
		}

		params.add(new BasicNameValuePair("mobileType", Build.MODEL)); // 手机型号
		// Written as height then width, so a 1080-wide, 1920-high screen in portrait sends
		// "1920x1080".
		params.add(new BasicNameValuePair("mobileResolution", dm.heightPixels
				+ "x" + dm.widthPixels));
		params.add(new BasicNameValuePair("mobileSystemVersion",
				android.os.Build.VERSION.RELEASE));// 系统版本
		params.add(new BasicNameValuePair("mobileInfo", Build.MANUFACTURER)); // 手机制造商

	}

	/**
	 * setData sends the request and stores the raw reply. getData interprets it and keeps the
	 * reply's "obj" payload in obj for its field lookups.
	 */
	class LoginThread implements DataInterface {
		String obj;

		public void setData() {

			String puserid = ShareInfo.getTagString(LoginActivity.this,
					"push_userId");
			String pchannelid = ShareInfo.getTagString(LoginActivity.this,
					"push_channelId");
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// The account is sent as typed, while the password is sent only as Util_MD5's hash of
			// the entered text.
			params.add(new BasicNameValuePair("account", etAccount.getText()
					.toString()));
			params.add(new BasicNameValuePair("pass", Util_MD5
					.MD5(etPassword.getText().toString())));
			params.add(new BasicNameValuePair("puserid", puserid));
			params.add(new BasicNameValuePair("pchannelid", pchannelid));
			params.add(new BasicNameValuePair("deviceType", "2"));
			params.add(new BasicNameValuePair("device", Util_G
					.getUUID(instance)));

			// Display metrics are read here so init can add the screen resolution to the request.
			DisplayMetrics dm = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			init(getBaseContext(), dm, params);

			// The reply is kept in a static field shared by every MyAsyncThread run, so getData
			// must read it before another run replaces it.
			MyAsyncThread.RESPONDING = httpClient
					.getHttpResult("http://app.transit.example:8839/transitm/service/mobile/user/login/100?", params,
							1);
		}

		public void getData() {
			// An empty reply, or the literal text "null", is treated as a network failure, and no
			// field parsing is attempted.
			if (TextUtils.isEmpty(MyAsyncThread.RESPONDING)
					|| "null".equals(MyAsyncThread.RESPONDING)) {
				AlertShow("登录失败，请检查您的网络。");
			} else {
				try {

					// Extracts the "obj" payload. Every later lookup (sysstatus, stopReason,
					// status and the profile fields) parses this string again.
					obj = Util_JsonParse.getSingleObj(
							MyAsyncThread.RESPONDING, "obj");
				} catch (JSONException e1) {
					AppLogger.e("", e1);
				}
				try {
					// 用户状态
					String sysstatus = Util_JsonParse.getSingleObj(obj,
							"sysstatus");
					// Defaults to empty, so a reply without stopReason just shows the base
					// message.
					String stopReason = "";
					try {
						stopReason = Util_JsonParse.getSingleObj(obj,
								"stopReason");
					} catch (Exception e) {
					}
					// sysstatus==2,永久停用
					if ("2".equals(sysstatus)) {
						// sysstatus is checked before status, so an account in states 2 to 5 never
						// reaches the login-result branches below.
						Util_G.setShowDialogFor(instance, "您的账号被永久禁止登录！"
								+ stopReason);
					} else if ("3".equals(sysstatus)) {
						// sysstatus==3,挂起
						Util_G.setShowDialogFor(instance, "您的账号该时间段内禁止登录!"
								+ stopReason, "申诉",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											int which) {
										// The appeal input is posted to handler so it opens after
										// this click callback returns. The clicked dialog is
										// handed on so PostApeanl can close it later.
										handler.post(new Runnable() {
											@Override
											public void run() {
												showApeal(dialog);
											}
										});
									}
								}, "取消", null);
					} else if ("4".equals(sysstatus)) {
						// sysstatus==4,申诉中
						Util_G.setShowDialogFor(instance, "您的账号正在申诉中，请等待处理，谢谢。");
					} else if ("5".equals(sysstatus)) {
						// sysstatus==5,申诉被驳回
						Util_G.setShowDialogFor(instance, "您的账号正在申诉被驳回！"
								+ stopReason, "回复",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											int which) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												showApeal(dialog);
											}
										});
									}
								}, "取消", null);
					} else {
						// Consulted only when sysstatus is none of 2, 3, 4 or 5.
						String status = Util_JsonParse
								.getSingleObj(obj, "status");// 0,帐号密码为空
																// 1 成功
																// 2密码错误
																// 3登录过
						if (status.equals("0")) {

							AlertShow("账号或密码为空。");

						} else if (status.equals("1")) {

							// Statuses 1 and 3 run the same persistence steps. Status 3 only
							// differs at the end, where it shows a warning and finishes when that
							// dialog is closed.
							ShareInfo.saveTagString(LoginActivity.this,
									"account", etAccount.getText().toString());

							// JSONObject.getString throws if any profile key is absent. The outer
							// catch then ends getData with no message, keeping the saves already
							// made and leaving the activity open.
							JSONObject object = new JSONObject(obj);
							ShareInfo.saveTagString(instance, "headimg",
									object.getString("headimg"));
							ShareInfo.saveTagString(instance, "level",
									object.getString("mylevel"));
							ShareInfo.saveTagString(instance, "nickname",
									object.getString("nickname"));
							ShareInfo.saveTagString(instance, "remark",
									object.getString("remark"));
							ShareInfo.saveTagString(instance, "sex",
									object.getString("sex"));
							ShareInfo.saveTagString(instance, "status", "1");
							ShareInfo.saveTagString(instance, "levelIntegral",
									object.getString("levelIntegral"));
							ShareInfo.saveTagString(instance, "sumintegral",
									object.getString("sumintegral"));

							// "p_user" maps each logical table name to its account-suffixed name.
							// For account "alice", SESSION stores "SESSIONalice". These must match
							// the names passed to CreateTable below.
							SharedPreferences preferences = getSharedPreferences(
									"p_user", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							String account = LoginActivity.this.etAccount
									.getText().toString();
							editor.putString(
									"SESSION",
									"SESSION"
											+ LoginActivity.this.etAccount
													.getText().toString());
							editor.putString(
									"SESSION_INFO",
									"SESSION_INFO"
											+ LoginActivity.this.etAccount
													.getText().toString());
							editor.putString("MsgTables201",
									"MsgTables201" + account);
							editor.putString("MsgTables202",
									"MsgTables202" + account);
							editor.putString("MsgTables204",
									"MsgTables204" + account);
							editor.putString("MsgSystemTables",
									"MsgSystemTables" + account);
							editor.commit();

							SharedPreferences.Editor editorLogin = preferencesLogin.edit();
							editorLogin.putString("account", etAccount
									.getText().toString());
							editorLogin.putString("headimg",
									object.getString("headimg"));
							// The box is read once, and the same value decides both the
							// accounts-table insert and whether pwd is written.
							boolean mark_pwd = checkBox.isChecked();

							MetroAccountsTables info = new MetroAccountsTables();
							info.setAccount(etAccount.getText().toString());
							info.setHeadimg(object.getString("headimg"));
							info.setPassword(etPassword.getText().toString());
							MetroAccountsTables.insert(instance, info, mark_pwd);

							// pwd is written only when the box is ticked. An unticked box leaves
							// any older pwd in place, but initPwd skips it because mark_pwd is
							// saved as false.
							if (mark_pwd) {
								editorLogin
										.putString("pwd",
												etPassword.getText().toString())
										.commit();
							}
							// mark_pwd goes through its own editor and is committed before
							// editorLogin, whose later commit adds account and headimg.
							preferencesLogin.edit()
									.putBoolean("mark_pwd", mark_pwd).commit();
							editorLogin.commit();

							// Creates the six per-account tables whose names were just recorded in
							// "p_user", then closes the helper's open database helper.
							DBHelper dbHelper = new DBHelper(LoginActivity.this);
							// 建表
							dbHelper.CreateTable(SessionTables
									.getCreateTable("SESSION" + account));
							dbHelper.CreateTable(SessionInfoTables
									.getCreateTable("SESSION_INFO" + account));
							dbHelper.CreateTable(MsgTables201
									.getCreateTable("MsgTables201" + account));
							dbHelper.CreateTable(MsgTables202
									.getCreateTable("MsgTables202" + account));
							dbHelper.CreateTable(MsgTables204
									.getCreateTable("MsgTables204" + account));
							dbHelper.CreateTable(MsgSystemTables
									.getCreateTable("MsgSystemTables" + account));

							dbHelper.openHelper.close();
							// RESULT_OK is set before finish so the calling activity sees the
							// login succeeded, and the toast is raised as the screen closes.
							setResult(RESULT_OK);
							finish();
							Util_G.DisplayToast("登录成功", 50);

						} else if (status.equals("2")) {

							AlertShow("账号或密码错误，登录失败。");

						} else if (status.equals("3")) {
							ShareInfo.saveTagString(LoginActivity.this,
									"account", etAccount.getText().toString());

							JSONObject object = new JSONObject(obj);
							ShareInfo.saveTagString(instance, "headimg",
									object.getString("headimg"));
							ShareInfo.saveTagString(instance, "level",
									object.getString("mylevel"));
							ShareInfo.saveTagString(instance, "nickname",
									object.getString("nickname"));
							ShareInfo.saveTagString(instance, "remark",
									object.getString("remark"));
							ShareInfo.saveTagString(instance, "sex",
									object.getString("sex"));
							ShareInfo.saveTagString(instance, "status", "1");
							ShareInfo.saveTagString(instance, "levelIntegral",
									object.getString("levelIntegral"));
							ShareInfo.saveTagString(instance, "sumintegral",
									object.getString("sumintegral"));

							SharedPreferences preferences = getSharedPreferences(
									"p_user", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							String account = LoginActivity.this.etAccount
									.getText().toString();
							editor.putString(
									"SESSION",
									"SESSION"
											+ LoginActivity.this.etAccount
													.getText().toString());
							editor.putString(
									"SESSION_INFO",
									"SESSION_INFO"
											+ LoginActivity.this.etAccount
													.getText().toString());
							editor.putString("MsgTables201",
									"MsgTables201" + account);
							editor.putString("MsgTables202",
									"MsgTables202" + account);
							editor.putString("MsgTables204",
									"MsgTables204" + account);
							editor.putString("MsgSystemTables",
									"MsgSystemTables" + account);
							editor.commit();

							SharedPreferences.Editor editorLogin = preferencesLogin.edit();
							editorLogin.putString("account", etAccount
									.getText().toString());
							editorLogin.putString("headimg",
									object.getString("headimg"));
							boolean mark_pwd = checkBox.isChecked();
							MetroAccountsTables info = new MetroAccountsTables();
							info.setAccount(etAccount.getText().toString());
							info.setHeadimg(object.getString("headimg"));
							info.setPassword(etPassword.getText().toString());
							MetroAccountsTables.insert(instance, info, mark_pwd);
							if (mark_pwd) {
								editorLogin
										.putString("pwd",
												etPassword.getText().toString())
										.commit();
							}
							preferencesLogin.edit()
									.putBoolean("mark_pwd", mark_pwd).commit();
							editorLogin.commit();
							DBHelper dbHelper = new DBHelper(LoginActivity.this);
							// 建表
							dbHelper.CreateTable(SessionTables
									.getCreateTable("SESSION" + account));
							dbHelper.CreateTable(SessionInfoTables
									.getCreateTable("SESSION_INFO" + account));
							dbHelper.CreateTable(MsgTables201
									.getCreateTable("MsgTables201" + account));
							dbHelper.CreateTable(MsgTables202
									.getCreateTable("MsgTables202" + account));
							dbHelper.CreateTable(MsgTables204
									.getCreateTable("MsgTables204" + account));
							dbHelper.CreateTable(MsgSystemTables
									.getCreateTable("MsgSystemTables" + account));

							dbHelper.openHelper.close();

							// Here the activity stays open until the dialog's button is pressed.
							// setResult is not called first, so the caller receives whatever
							// result was set earlier, RESULT_CANCELED by default.
							Util_G.setShowDialogFor(instance, "您的账号上次在其他设备上登录了，如果不是本人登录请及时修改密码。",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											finish();
										}
									});
						}

					}

				} catch (Exception e) {
				}

			}

		}

		/**
		 * Called by MyAsyncThread when the run is interrupted, and closes the login screen.
		 */
		public void interrupted() {
			finish();

		}

	}

	/**
	 * 申诉
	 * 
	 * @param mainDlg
	 *            上个dialog
	 */
	private void showApeal(final DialogInterface mainDlg) {
		// The progress dialog is built once and cannot be dismissed by touching outside it, so it
		// stays up for the whole submission.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(LoginActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// A showing progress dialog means an appeal is already being sent, so no second input
		// dialog is opened.
		if (!progressDialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					LoginActivity.this);
			final EditText editText = new EditText(LoginActivity.this);
			editText.setHint("请输入申诉原因");
			builder.setTitle("申诉").setView(editText);
			builder.setView(editText);
			builder.setPositiveButton("提交",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								int which) {
							// On submit the spinner is shown first, then PostApeanl runs with the
							// typed reason as its only parameter. Both the status dialog and this
							// input dialog are passed so the task can close them.
							handler.post(new Runnable() {
								@Override
								public void run() {
									progressDialog.show();
									new PostApeanl(mainDlg, dialog,
											progressDialog)
											.execute(editText.getText()
													.toString());
								}
							});
						}
					});
			// Cancelling closes only the input dialog and leaves the status dialog underneath
			// open.
			builder.setNeutralButton("取消", null);
			builder.create();
			builder.show();
		}
	}

	/**
	 * 申诉
	 */
	class PostApeanl extends AsyncTask<String, Void, String> {
		/**
		 * mainDlg is the account-status dialog, dialog is the appeal input, and progressDialog is
		 * the shared spinner from showApeal.
		 */
		DialogInterface mainDlg;
		DialogInterface dialog;
		ProgressDialog progressDialog;

		public PostApeanl(DialogInterface mainDlg,
				DialogInterface dialog, ProgressDialog progressDialog) {
			this.mainDlg = mainDlg;
			this.dialog = dialog;
			this.progressDialog = progressDialog;
		}

		@Override
		protected String doInBackground(String... params) {
			// Builds the same identity and device fields as the login request, plus the appeal
			// text from params[0] and the account currently in the field.
			String puserid = ShareInfo.getTagString(LoginActivity.this,
					"push_userId");
			String pchannelid = ShareInfo.getTagString(LoginActivity.this,
					"push_channelId");
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("account", etAccount.getText()
					.toString()));
			postParams.add(new BasicNameValuePair("appeal", params[0]));
			postParams.add(new BasicNameValuePair("puserid", puserid));
			postParams.add(new BasicNameValuePair("pchannelid", pchannelid));
			postParams.add(new BasicNameValuePair("deviceType", "2"));
			postParams.add(new BasicNameValuePair("device", Util_G
					.getUUID(instance)));

			DisplayMetrics dm = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			init(getBaseContext(), dm, postParams);
			String jsonStr = null;
			try {
				// A failed request is logged and leaves jsonStr null, which onPostExecute checks
				// for.
				jsonStr = httpClient.getHttpResult("http://app.transit.example:8839/transitm/service/mobile/user/appeal/100?",
						postParams, 1);

			} catch (Exception e) {
				AppLogger.e("", e);
			}

			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a non-null reply leads to closing the dialogs and showing the outcome.
			if (result != null) {
				String status = null;
				String obj = null;
				try {
					// If parsing throws, status and obj stay null, which leads to the non-success
					// branch below.
					status = Util_JsonParse.getSingleObj(result, "code");
					obj = Util_JsonParse.getSingleObj(result, "obj");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				// All three dialogs are closed before the outcome alert, so the alert appears over
				// the login screen itself.
				this.dialog.cancel();
				this.mainDlg.cancel();
				// Only code "10000" counts as success. Otherwise the obj text is shown, and it
				// reads "null" when obj was missing, because "" + null yields "null".
				if ("10000".equals(status)) {
					AlertShow("申诉提交成功");
				} else {
					AlertShow("" + obj);
				}
				super.onPostExecute(result);
			}
		}

		@Override
		protected void onCancelled() {
			// Hides the spinner if the task is cancelled before it delivers a result.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			super.onCancelled();
		}
	}

	/**
	 * Shows a modal alert whose single confirm button only dismisses it.
	 */
	private void AlertShow(String Msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle("系统提示").setMessage(Msg);
		builder.setPositiveButton("确认", null);
		builder.create();
		builder.show();
	}

}
