/*
 * Lets a user reset a forgotten password by phone. One button requests a verification code for the
 * entered number, and the other submits the phone, code and new password. Each request runs
 * through MyAsyncThread with a DataInterface: setData posts the form and stores the reply in the
 * static MyAsyncThread.RESPONDING, and getData reads that reply and shows a toast. A successful
 * code request starts a 60-second countdown kept in the time field, which a Timer decrements and
 * the handler shows on the code button.
 */
package com.dalvilix.crt.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_MD5;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar titleBar;
	private EditText etTel;
	private EditText etCode;
	private EditText etPassword;
	private EditText etRepassword;
	private Button btnGetCode;
	private Button btnSummit;

	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left before another code may be requested; 0 means no countdown is running, which is
	 * what the code button checks.
	 */
	private int time = 0;
	/**
	 * Receives the timer's ticks on the thread that created the activity. Message 1 ends the
	 * countdown by restoring the button label and cancelling both the task and the timer. Message
	 * 0 shows the seconds left. The Timer thread only sends messages, so the button text is
	 * changed only here.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					btnGetCode.setText("获取验证码");
					timerTask.cancel();
					timer.cancel();
					break;
				case 0:
					btnGetCode.setText(time+"s后再次获取");
					break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_layout);

		initView();
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);

		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPwdActivity.this.finish();
			}
		});

		etTel = (EditText) findViewById(R.id.register_etPhone);
		etCode = (EditText) findViewById(R.id.register_etCode);
		etPassword = (EditText) findViewById(R.id.register_etnewPwd);
		etRepassword = (EditText) findViewById(R.id.register_etPwdRepeat);
		btnGetCode = (Button) findViewById(R.id.register_btnCode);
		btnSummit = (Button) findViewById(R.id.login_btnLogin);

		btnGetCode.setOnClickListener(this);
		btnSummit.setOnClickListener(this);
	}

	/**
	 * Starts a fresh Timer whose task fires first after one second and then every second,
	 * decrementing time, so time must be set first. With time at 60, the first tick shows 59s, and
	 * the sixtieth tick brings time to 0 and sends message 1, which stops the countdown.
	 */
	private void initTimer(){
		 timer = new Timer();
		 timerTask = new TimerTask() {

			@Override
			public void run() {
				time--;
				if (time == 0) {
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(0);
				}

			}
		};

		timer.schedule(timerTask, 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Checks run in order: phone and code filled, password filled, both password fields
			// equal, network available; only then is the reset request sent.
			case R.id.login_btnLogin:
				if (etCode.getText().toString().length() == 0 ||
					etTel.getText().toString().length() == 0) {
					Util_G.DisplayToast("手机号或验证码不能为空", 0);
					return;
				}
				if (etPassword.getText().toString().length() == 0) {
					Util_G.DisplayToast("密码不能为空", 0);
					return;
				}
				if (etPassword.getText().toString().equals(etRepassword.getText().toString())) {
					if (!Util_NetStatus.checkNet(ForgetPwdActivity.this)) {
						Util_G.setShowDialogFor(ForgetPwdActivity.this, getResources().getString(R.string.alert_10));
						return;
					}else{
						MyAsyncThread async = new MyAsyncThread(this, new updatePassInGetPass());
						async.execute();
					}
				} else {
					Util_G.DisplayToast("两次密码不一致", 0);
				}
				break;

			case R.id.register_btnCode:
				if (etTel.getText().toString().length() == 0) {
					Util_G.DisplayToast("手机号不能为空", 0);
					return;
				}
				if (!Util_NetStatus.checkNet(ForgetPwdActivity.this)) {
					Util_G.setShowDialogFor(ForgetPwdActivity.this, getResources().getString(R.string.alert_10));
					return;
				}else{
					// A code request goes out only when no countdown is running, so clicks during
					// the 60 seconds do nothing.
					if(time == 0){
						MyAsyncThread async = new MyAsyncThread(this, new VerifyThread());
						async.execute();
					}

				}
				break;
		}
	}

	/**
	 * Submits the reset: setData sends the phone, the code and the new password after passing it
	 * through Util_MD5.MD5, and getData turns the reply into a message.
	 */
	class updatePassInGetPass implements DataInterface {
		@Override
		public void setData() {
			Util_HttpClient util_http = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", etTel.getText().toString()));
			params.add(new BasicNameValuePair("code", etCode.getText().toString()));
			params.add(new BasicNameValuePair("newPass", Util_MD5.MD5(etPassword.getText().toString())));
			MyAsyncThread.RESPONDING = util_http.getHttpResult(
				"http://app.transit.example:8839/transitm/service/mobile/user/updatePassInGetPass/100?",
				params,
				1);
		}

		@Override
		public void getData() {
			try {
				String code = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
				// Only a code of 10000 is read further. Its obj value 1 means success and closes
				// the screen, 2, 3 and 0 each get their own toast, and any other obj shows
				// nothing. Any other code shows the alert_10 text.
				if ("10000".equals(code)) {
					String obj = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
					if ("1".equals(obj)) {
						Util_G.DisplayToast("成功", 0);
						ForgetPwdActivity.this.finish();
					} else if ("2".equals(obj)) {
						Util_G.DisplayToast("验证码已过期,请与30分钟内输入验证码", 0);
					} else if ("3".equals(obj)) {
						Util_G.DisplayToast("验证码不存在", 0);
					} else if ("0".equals(obj)){
						Util_G.DisplayToast("失败", 0);
					}
				} else {
					Util_G.DisplayToast(getString(R.string.alert_10), 0);
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}
		
		/**
		 * If the async run is interrupted, the screen is closed.
		 */
		@Override
		public void interrupted() {
			ForgetPwdActivity.this.finish();
		}
	}

	/**
	 * Requests a verification code for the entered phone; only this request starts the countdown.
	 */
	class VerifyThread implements DataInterface{
		@Override
		public void setData() {
			Util_HttpClient util_http = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", etTel.getText().toString()));
			MyAsyncThread.RESPONDING = util_http.getHttpResult(
				"http://app.transit.example:8839/transitm/service/mobile/user/insertUserCodeInGetPass/100?",
				params,
				1);
		}

		@Override
		public void getData() {
			// Both values start as null, so a JSONException leaves them null; a null code then
			// falls to the alert_10 branch.
			String code=null;
			String obj=null;
			try {
				code = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
				obj = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
			if ("10000".equals(code)) {
				if (obj.equals("1")) { //发送验证码
					Util_G.DisplayToast("已发送激活码", 0);
					// Setting time before initTimer matters: the task counts down from this value,
					// and the button guard stays closed until time reaches 0.
					time = 60;
					initTimer();
				} else if (obj.equals("2")) { //短信激活码超过六次
					Util_G.DisplayToast("每个手机每天最多6次短信激活码，今天已超过该次数", 0);
				}else if (obj.equals("3")) { //账号不存在
					Util_G.DisplayToast("该账号不存在", 0);
				}else{ // 失败
					Util_G.DisplayToast("验证码发送失败", 0);
				}
			} else {
				Util_G.DisplayToast(getString(R.string.alert_10), 0);
			}
		}
		
		@Override
		public void interrupted() {
			ForgetPwdActivity.this.finish();
		}
	}
}
