/*
 * Runs the splash screen: it shows logo images and animations, logs in again with saved
 * credentials, checks the server for newer line data, then either prompts for an update or opens
 * the home screen. onCreate starts the animations. When the animation set on img_animation starts,
 * a LoginThread posts the server reply as message 10000. When it ends, a DataThread decides the
 * route. Worker threads report back only through message codes to the shared handler, whose switch
 * runs on the main thread: 1 shows the update dialog, 10 checks local data, and 100 enters home.
 * The "isdownload" preference is 0 while the local crt.db still has to be prepared through
 * DBManager.openDateLocal.
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.logic.CqmetroApplication;
import com.dalvilix.crt.push.Utils;
import com.dalvilix.crt.sqlite.DBManager;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_MD5;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.TasksCompletedView;
import com.amapv2.apis.util.AppUtility;
import com.baidu.android.pushservice.PushManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LogoActivity extends BaseActivity {

	private ImageView logo_img, img_tvAnimation, img_animation;
	private TextView tvProcess, tvUpdate;
	private TasksCompletedView tasksView;
	private BitmapDrawable bitmapDrawable;

	private SharedPreferences preferencesLogin;
	/**
	 * The server's "number" from the version check. It stays 0 on a fresh activity if the reply
	 * has no number, and it is later passed to the update screen as "version_code".
	 */
	private int versionNum;

	/**
	 * Divisor for the progress messages 3 and 99, which show "done/process" and a percentage.
	 */
	int process = 0;
	/**
	 * Each data-preparation path reuses this handle only to open crt.db and close it again at
	 * once.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Created on the main thread, so every branch below may touch views. Worker threads must post
	 * here instead of updating the UI themselves.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			int result = 0;
			String resultLogin = null;
			
			switch (msg.what) {
			// 弹出更新框
			case 1:
				alertShow();
				break;
			// 进入主页
			case 100:
				CqmetroApplication.isApplication = true;
				startActivity(new Intent(LogoActivity.this, HomeActivity.class));
				finish();
				break;
			// 提示
			case 2:
				tvUpdate.setText((String) msg.obj);
				break;
			case 3:
				// Both progress cases scale the count to a percent through float division. For
				// example, 30 of process 120 gives 0.25 * 100 = 25.
				result = (int) msg.obj;
				tvProcess.setText(result + "/" + process);
				result = (int) ((float) result / process * 100);
				tasksView.setProgress(result);
				break;
			case 10:
				checkDownload((Integer) msg.obj);
				break;
			case 99:
				result = (Integer) msg.obj;
				tvProcess.setText(result + "/" + process);
				result = (int) ((float) result / process * 100);
				tasksView.setProgress(result);
				break;
			case 9:
				Util_G.DisplayToast(R.string.alert_01, Toast.LENGTH_LONG);
				finish();
				break;
				
			case 10000:
				resultLogin = (String) msg.obj;
				String resultobj = null;
				// An empty reply, or the literal text "null", skips every account check, and the
				// splash flow carries on.
				if (!TextUtils.isEmpty(resultLogin) && !"null".equals(resultLogin)) {
					try {
						// If this parse fails, resultobj stays null, and the lookups below throw
						// into the silent catch.
						resultobj = Util_JsonParse.getSingleObj(resultLogin, "obj");
					} catch (JSONException e2) {
						AppLogger.e("", e2);
					}
					try {
						String sysstatus = Util_JsonParse.getSingleObj(resultobj, "sysstatus");
						String stopReason = Util_JsonParse.getSingleObj(resultobj, "stopReason");
						// For states 2, 3 and 4 the saved login is wiped, so the next launch finds
						// no account and skips auto-login. State 5 only shows the dialog. Each
						// return leaves dispatchMessage without reaching the break.
						if ("2".equals(sysstatus)) { // 2禁止登录,3暂时禁止登录,4正在申诉中,5申诉被驳回
							Util_G.setShowDialogFor(LogoActivity.this, "您的账号被禁止登录！");
							clearLoginInfo();
							return;
						} else if ("3".equals(sysstatus)) {
							Util_G.setShowDialogFor(LogoActivity.this, "您的账号该时间段内禁止登录!"+stopReason);
							clearLoginInfo();
							return;
						} else if ("4".equals(sysstatus)) {
							Util_G.setShowDialogFor(LogoActivity.this, "您的账号正在申诉中，请等待处理，谢谢。");
							clearLoginInfo();
							return;
						} else if ("5".equals(sysstatus)) {
							Util_G.setShowDialogFor(LogoActivity.this, "您的账号正在申诉被驳回！"+stopReason);
							return;
						}
						String status = Util_JsonParse.getSingleObj(resultobj, "status");
						if (status.equals("0")) {
						} else if (status.equals("1")) {
						} else if(status.equals("2")){
						}else if(status.equals("3")){
						}
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A zero "home" tag forces set_online to false, so DataThread takes the server
		// version-check path.
		if (ShareInfo.getTagInt(this, "home") == 0) {
			SetInfo.saveTagBoolean(this, "set_online", false);
		}
		setContentView(R.layout.logo_layout);

		// Holds the "pwd" value that LoginThread hashes for auto-login.
		preferencesLogin = getSharedPreferences("p_user_login", 0);

		tvProcess = (TextView) findViewById(R.id.logo_tv_process);
		tvUpdate = (TextView) findViewById(R.id.logo_tv_update);

		logo_img = (ImageView) findViewById(R.id.logo_img);
		img_tvAnimation = (ImageView) findViewById(R.id.logo_tv);
		img_animation = (ImageView) findViewById(R.id.logo_animation);

		tasksView = ((TasksCompletedView) findViewById(R.id.logo_tasks_view));

		// 初始化百度推送服务
		initPush();

		View view = findViewById(R.id.rl);
		// A missing or unreadable asset is ignored, and the layout keeps its default background.
		// The two image loads below follow the same rule.
		try {
			bitmapDrawable = (BitmapDrawable) BitmapDrawable
					.createFromStream(getAssets().open("imgs/logo.png"), "logo");
			view.setBackgroundDrawable(bitmapDrawable);
		} catch (Exception e) {
		}

		try {
			InputStream is = getAssets().open("imgs/logo_animation.png");
			Bitmap abmp = BitmapFactory.decodeStream(is);
			logo_img.setScaleType(ImageView.ScaleType.FIT_XY);
			logo_img.setImageBitmap(abmp);
		} catch (Exception e) {
		}
		try {
			InputStream is = getAssets().open("imgs/logo_text.png");
			Bitmap abmp = BitmapFactory.decodeStream(is);
			img_tvAnimation.setScaleType(ImageView.ScaleType.FIT_XY);
			img_tvAnimation.setImageBitmap(abmp);
		} catch (Exception e) {
		}

		// This listener chains the startup work: login begins with the animation and the data flow
		// after it, so the two threads can run at the same time.
		Animation tvanimation = AnimationUtils.loadAnimation(this, R.anim.trans_exit);
		tvanimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				String tagString = ShareInfo.getTagString(LogoActivity.this, "account");
				if (tagString != null) { // 若有登录信息，自动登录
					// Without a network the auto-login is skipped entirely, and it is not retried
					// later.
					if (Util_NetStatus.checkNet(LogoActivity.this)) {
						new Thread(new LoginThread()).start();
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				img_animation.setVisibility(View.GONE);
				// Starting the data work only here keeps the splash visible for at least the
				// animation's length.
				new Thread(new DataThread()).start();
			}
		});
		img_animation.setAnimation(tvanimation);
		img_tvAnimation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.logo_tv_anim));
	}
	
	
	/**
	 * Builds the login form on a worker thread and posts the raw reply to the handler as message
	 * 10000. The form holds the saved account, the push ids, device type "2", the device UUID and
	 * the device details added by init.
	 */
	class LoginThread implements Runnable {

		@Override
		public void run() {
			String puserid = ShareInfo.getTagString(LogoActivity.this, "push_userId");
			String pchannelid = ShareInfo.getTagString(LogoActivity.this, "push_channelId");
			
			Util_HttpClient httpclient = new Util_HttpClient();
			String account = ShareInfo.getTagString(LogoActivity.this, "account");
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("account", account));
			// The value stored under "pwd" in p_user_login, or "" when absent, is sent through
			// Util_MD5 rather than as stored.
			list.add(new BasicNameValuePair("pass", Util_MD5.MD5(preferencesLogin.getString("pwd", ""))));
			list.add(new BasicNameValuePair("puserid", puserid));
			list.add(new BasicNameValuePair("pchannelid", pchannelid));
			list.add(new BasicNameValuePair("deviceType", "2"));
			list.add(new BasicNameValuePair("device", Util_G.getUUID(LogoActivity.this)));
			DisplayMetrics dm = new DisplayMetrics();
			// Screen metrics are read here only so that init can build the resolution string.
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			init(getBaseContext(), dm, list);
			String result = httpclient.getHttpResult("http://app.transit.example:8839/transitm/service/mobile/user/login/100?", list, 1);
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(10000, result));
			}
		}
	}
	/**
	 * Appends device description pairs to list. The resolution is height before width, for example
	 * "1920x1080" on a 1080 by 1920 portrait screen. If the package lookup fails, mobileVersion is
	 * left out and the other pairs are still added.
	 */
	public void init(Context context, DisplayMetrics dm, List<NameValuePair> list) {
        
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            list.add(new BasicNameValuePair("mobileVersion", info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
        }
        list.add(new BasicNameValuePair("mobileType", android.os.Build.MODEL));
        list.add(new BasicNameValuePair(
                "mobileResolution", dm.heightPixels + "x"
                        + dm.widthPixels));
        list.add(new BasicNameValuePair(
                "mobileSystemVersion", android.os.Build.VERSION.RELEASE));
        list.add(new BasicNameValuePair("mobileInfo", android.os.Build.MANUFACTURER));
    }

	/**
	 * Chooses the route after the animation. With set_online it skips the server, prepares the
	 * data if needed and goes home. Otherwise it asks the server for the line-data version, using
	 * the stored "version" (default 1). If the network is down or the reply is not valid JSON, it
	 * posts message 10 with the flag read at the start.
	 */
	class DataThread implements Runnable {

		@Override
		public void run() {

			if (SetInfo.getTagBoolean(LogoActivity.this, "set_online")) {

				int status = ShareInfo.getTagInt(LogoActivity.this,
						"isdownload");
				if (status == 0) {

					DBManager dbManager = new DBManager(LogoActivity.this);
					// Preparing the data means opening the local database through DBManager, then
					// opening and closing crt.db under DB_PATH. Setting the flag to 1 afterwards
					// lets later launches skip this work.
					dbManager.openDateLocal();
					dbManager.closeDatabase();
					database = SQLiteDatabase.openOrCreateDatabase(
							DBManager.DB_PATH + "/crt.db", null);
					database.close();
					ShareInfo.saveTagInt(LogoActivity.this, "isdownload", 1);

				}
				handler.sendEmptyMessage(100);

			} else {
				// 检查新的版本
				int isDownload = ShareInfo.getTagInt(LogoActivity.this, "isdownload");
				SharedPreferences p_user = getSharedPreferences("p_user", 0);
				SharedPreferences.Editor editor = p_user.edit();
				if (Util_NetStatus.checkNet(LogoActivity.this)) {
					int number = p_user.getInt("version", 1);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("number", number + ""));
					// The reply is kept in the shared static MyAsyncThread.RESPONDING before it is
					// parsed.
					MyAsyncThread.RESPONDING = new Util_HttpClient()
							.getHttpResult("http://app.transit.example:8839/transitm/service/mobile/version/checkLineDataVersion/1?", list, 1);
					String obj, url = "";
					int number2 = 0;
					JSONObject obj1;
					try {
						obj = Util_JsonParse.getSingleObj(
								MyAsyncThread.RESPONDING, "obj");
						obj1 = new JSONObject(obj);

						if (!obj1.isNull("url")) {
							url = obj1.getString("url");
						}
						if (!obj1.isNull("number")) {
							number2 = obj1.getInt("number");
							versionNum = number2;
						}

						// A url of one character or less is not saved, so the previous "download"
						// value stays in place.
						if (url.length() > 1) {
							editor.putString("download", url);
						}
						editor.commit();
						// The stored version_code defaults to 81. A server number of 82 against 81
						// leads to the update dialog, while 81, or a missing number that leaves
						// versionNum at 0, leads home.
						int version_code = getSharedPreferences("p_user", 0).getInt("version_code", 81);

						if (version_code < versionNum) {
							// 有新版本，提示更新
							ShareInfo.saveTagInt(LogoActivity.this,
									"isdownload", 0);
							handler.sendEmptyMessage(1);
						} else {
							int status = ShareInfo.getTagInt(LogoActivity.this,
									"isdownload");
							if (status == 0) {

								DBManager dbManager = new DBManager(
										LogoActivity.this);
								dbManager.openDateLocal();
								dbManager.closeDatabase();
								database = SQLiteDatabase
										.openOrCreateDatabase(
												DBManager.DB_PATH + "/crt.db",
												null);
								database.close();
								ShareInfo.saveTagInt(LogoActivity.this,
										"isdownload", 1);
							}
							handler.sendEmptyMessage(100);
						}

					} catch (JSONException e1) {
						AppLogger.e("", e1);
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(10,
									isDownload));
						}
					}

				} else {
					handler.sendMessage(handler.obtainMessage(10, isDownload));
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		AppUtility.clearObject(this);
		super.onDestroy();
		System.gc();
	};

	/**
	 * A nonzero flag goes home at once. Zero prepares the local database on a new thread and then
	 * posts message 100, so the main thread never does this work.
	 */
	public void checkDownload(int isDownload) {
		// 判断线路数据下载与否
		if (isDownload != 0) {
				handler.sendEmptyMessage(100);
		} else {
			new Thread(new Runnable() {
				public void run() {
					DBManager dbManager = new DBManager(LogoActivity.this);
					dbManager.openDateLocal();
					dbManager.closeDatabase();
					database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
					database.close();
					handler.sendEmptyMessage(100);
				}
			}).start();
		}
	}

	public interface OnSqliteUpdateLinstener {
		public void OnFinished();
	}

	/**
	 * The dialog cannot be dismissed with back, so the user must choose. Confirm opens the
	 * download screen with versionNum and closes the splash. The other button rereads the flag and
	 * continues through checkDownload.
	 */
	public void alertShow() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.alert_02);
		builder.setMessage(R.string.alert_03);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(LogoActivity.this, UpdatedownloadActivity.class);
				intent.putExtra("version_code", versionNum);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton(R.string.next_say, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 判断线路数据下载与否
				int isDownload = ShareInfo.getTagInt(LogoActivity.this, "isdownload");
				checkDownload(isDownload);
			}
		});
		builder.show();
	}

	/**
	 * With push enabled in settings, it starts the push service only when Utils.hasBind reports no
	 * binding, using the meta value "api_key", and turns on location-based push. With push
	 * disabled, it stops the service.
	 */
	void initPush() {
		if (SetInfo.getTagBoolean(this, "set_receive_push")) {
			if (Utils.hasBind(getApplicationContext()) == false) {
				PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
				PushManager.enableLbs(getApplicationContext()); // 开放基于LBS推送能力
			}
		} else {
			PushManager.stopWork(getApplicationContext());
		}
	}

	/**
	 * A null account makes onAnimationStart skip auto-login on the next launch. Status "0" is
	 * saved together with the cleared avatar and nickname.
	 */
	void clearLoginInfo(){
		ShareInfo.saveTagString(this, "account", null);
		ShareInfo.saveTagString(this, "status", "0");
		ShareInfo.saveTagString(this, "headimg", null);
		ShareInfo.saveTagString(this, "nickname", null);
	}
}
