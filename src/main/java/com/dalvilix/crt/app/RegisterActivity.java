/*
 * Runs the first registration step: the user enters a phone number, asks the server to send a
 * verification code, then types the code back. VerifyThread's getData keeps the code the server
 * returns and starts a 60-second countdown on the request button. The confirm button compares the
 * typed code with the stored one locally. On a match it opens RegisterFinishActivity with the
 * phone as "account" and the code. The countdown runs on a java.util.Timer thread and reaches the
 * button only through the Handler.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	private EditText etPhone;// 手机号码

	private EditText etCode;// 验证码

	private Button btnCode;// 获取验证码

	private Button btnConfirm;// 下一步

	private TitleBar titleBar;// titleBar

	/**
	 * Holds "-1" until a successful send replaces it with the server's code; the confirm check
	 * compares against this value.
	 */
	private String code = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		getwidget();
	}

	public void getwidget() {
		titleBar = (TitleBar) findViewById(R.id.register_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		etPhone = (EditText) findViewById(R.id.register_etPhone);
		etCode = (EditText) findViewById(R.id.register_etCode);
		etPhone.addTextChangedListener(this);
		etCode.addTextChangedListener(this);

		btnCode = (Button) findViewById(R.id.register_btnCode);
		btnConfirm = (Button) findViewById(R.id.register_btnConfirm);

		btnCode.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	class VerifyThread implements DataInterface {

		@Override
		public void setData() {
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The phone number is sent both as a form parameter and in the URL query string.
			nameValuePairs
					.add(new BasicNameValuePair("phone", etPhone.getText()
							.toString()));
			String url = "http://app.transit.example:8839/transitm/service/mobile/user/insertUserCode/100?phone="
					+ etPhone.getText().toString();
			MyAsyncThread.RESPONDING = httpClient.getHttpResult(url,
					nameValuePairs, 2);
		}

		@Override
		public void getData() {
			String obj = null, status = null;

			try {
				Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING,
						"code");
				obj = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING,
						"obj");
				// The status is nested inside "obj"; if parsing fails it stays null and falls to
				// the generic failure toast.
				status = Util_JsonParse.getSingleObj(obj, "status");
			} catch (JSONException e) {
				AppLogger.e("", e);
			}

			// Status "1" is success, "2" is the daily SMS limit, "3" means the number is already
			// registered, and any other value is a send failure.
			if ("1".equals(status)) {

				try {
					RegisterActivity.this.code = Util_JsonParse
							.getSingleObj(obj, "code");
				} catch (JSONException e) {
					AppLogger.e("", e);
				}

				Util_G.DisplayToast("已发送验证码至手机", 0);
				// time must be set before the timer starts; while it is non-zero, onClick refuses
				// to send another request.
				time = 60;
				initTimer();

			} else if ("2".equals(status)) {
				Util_G.DisplayToast("每个手机每天最多6次短信激活码，今天已超过该次数", 0);
			} else if ("3".equals(status)) {
				Util_G.DisplayToast("该手机号码已被注册", 0);
			} else {
				Util_G.DisplayToast("验证码发送失败", 0);
			}
		}

		@Override
		public void interrupted() {
			finish();
		}

	}

	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Remaining countdown seconds; the timer thread decrements it and the Handler reads it for the
	 * label.
	 */
	private int time = 0;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 updates the label with the seconds left; message 1 restores the label and
			// stops both the task and the timer.
			switch (msg.what) {
			case 0:
				btnCode.setText(time + "s后再次获取");
				break;

			case 1:
				btnCode.setText("获取验证码");
				timerTask.cancel();
				timer.cancel();
				break;
			}
		};
	};

	private void initTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// Starting from 60, the first tick gives 59, so the label shows "59s后再次获取"; the
				// 60th tick reaches 0 and sends message 1.
				time--;
				if (time == 0) {

					handler.sendEmptyMessage(1);

				} else {
					handler.sendEmptyMessage(0);
				}
			}
		};

		// The first tick fires after one second, then one every second.
		timer.schedule(timerTask, 1000, 1000);
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		switch (viewId) {
		case R.id.register_btnCode:
			if (etPhone.getText().toString().length() == 0) {
				Util_G.DisplayToast("手机号不能为空", 0);
			} else {
				if (!Util_NetStatus.checkNet(this)) {
					Util_G.setShowDialogFor(this,
							getResources().getString(R.string.alert_10));
				} else {
					// Taps during a countdown are ignored silently.
					if (time == 0) {
						new MyAsyncThread(this, new VerifyThread()).execute();
					}

				}
			}
			break;
		case R.id.register_btnConfirm:
			if (etCode.getText().toString().length() == 0
					|| etPhone.getText().toString().length() == 0) {
				Util_G.DisplayToast("手机号或验证码不能为空", 0);
			} else {

				// Before any successful send, code is "-1", so only that exact input would match.
				if (code.equals(etCode.getText().toString())) {

					Intent intent = new Intent(RegisterActivity.this,
							RegisterFinishActivity.class);
					intent.putExtra("account", etPhone.getText().toString());
					intent.putExtra("code", etCode.getText().toString());
					startActivity(intent);
					finish();

				} else {
					Util_G.DisplayToast("验证码不正确,请检查", 0);
				}
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the background changes here; onClick still checks both fields itself.
		if (etPhone.getText().toString().length() > 0
				&& etCode.getText().toString().length() > 0) {
			btnConfirm.setBackgroundResource(R.drawable.btn_bg_blue);
		} else {
			btnConfirm.setBackgroundResource(R.drawable.btn_bg_regist);
		}
	}
}
