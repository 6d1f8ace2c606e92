/*
 * Finishes account registration by combining the account and code from the launching Intent with
 * the nickname, email and password typed here. The form is checked locally and then posted to the
 * server's user-insert service on a MyAsyncThread. RegisterThread.setData builds and sends the
 * request, stores the reply in the static MyAsyncThread.RESPONDING and extracts its "obj" status.
 * getData turns that status into a toast and closes the screen only on success. Tapping the
 * agreement text opens the registration agreement page instead.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvilix.crt.info.ShareInfo;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class RegisterFinishActivity extends BaseActivity implements View.OnClickListener{
	
	private TitleBar titleBar;
	private Button btnConfirm;
	private EditText etEmail, etNickName, etPwd, etRePwd;
	private TextView tvAgreement;
	/**
	 * Read from the launching Intent's extras and sent unchanged; it stays null if the extra is
	 * absent.
	 */
	private String account;
	private String code;
	/**
	 * Sent as the "sex" request field; getwidget always sets it to "1".
	 */
	private String sex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.register_finish_layout);

		Intent gIntent = getIntent();
		account = gIntent.getStringExtra("account");
		code = gIntent.getStringExtra("code");
		
		// Must run after setContentView, because every findViewById inside it needs the inflated
		// layout.
		getwidget();
	}
	
	public void getwidget(){//控件初始化
		titleBar = (TitleBar) findViewById(R.id.register_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etEmail = (EditText) findViewById(R.id.register_etEmail);
		etNickName = (EditText) findViewById(R.id.register_etNickName);
		etPwd = (EditText) findViewById(R.id.register_etPwd);
		etRePwd = (EditText) findViewById(R.id.register_etPwdRepeat);
		tvAgreement = (TextView) findViewById(R.id.register_tvAgreement);
		tvAgreement.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.register_btnConfirm);
		btnConfirm.setOnClickListener(this);
		
		//这里需要获取用户性别
		sex = "1";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btnConfirm:
			// Checks run in order and stop at the first failure, so only one toast appears; the
			// email field is not checked. Example: nickname "a", password "x", repeat "y" passes
			// the first two checks and shows the mismatch toast.
			if(etNickName.getText().toString().length() == 0){
				Util_G.DisplayToast("昵称不能为空", 50);
			}else if(etPwd.getText().toString().length() == 0){
				Util_G.DisplayToast("密码不能为空", 50);
			}else if(!etPwd.getText().toString().equals(etRePwd.getText().toString())){
				Util_G.DisplayToast("两次密码不一致", 50);
			}else{
				
				// With no connection only a dialog is shown and no request is started.
				if (!Util_NetStatus.checkNet(this)){	//网络判断
					Util_G.setShowDialogFor(this, this.getResources().getString(R.string.alert_10));
					break;
				}else{
					new MyAsyncThread(this, new RegisterThread()).execute();
				}
				
			}
			break;
		case R.id.register_tvAgreement:
			Intent intent = new Intent(this, MoreDetailActivity.class);
			intent.putExtra("MoreFragment", "注册协议");
			// Keyed by MoreDetailActivity's simple class name, so the receiving screen must read
			// it under that same key.
			intent.putExtra(MoreDetailActivity.class.getSimpleName(), "2");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	class RegisterThread implements DataInterface{
		/**
		 * Status string from the reply's "obj" field; it stays null if parsing throws, and getData
		 * then shows nothing.
		 */
		String obj;
		
		@Override
		public void setData() {
			// Push identifiers saved earlier under these tags are sent as the puserid and
			// pchannelid fields.
			String puserid = ShareInfo.getTagString(RegisterFinishActivity.this, "push_userId");
			String pchannelid = ShareInfo.getTagString(RegisterFinishActivity.this, "push_channelId");
			
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("account", account));
			params.add(new BasicNameValuePair("code", code));
			// The password is sent as its MD5 digest, not as the typed text.
			params.add(new BasicNameValuePair("pass", Util_MD5.MD5(etPwd.getText().toString())));
			params.add(new BasicNameValuePair("email", etEmail.getText().toString()));
			params.add(new BasicNameValuePair("nickname", etNickName.getText().toString()));
			params.add(new BasicNameValuePair("sex", sex));
			params.add(new BasicNameValuePair("deviceType", "2"));
			params.add(new BasicNameValuePair("puserid", puserid));
			params.add(new BasicNameValuePair("pchannelid", pchannelid));
			
			// The raw reply is kept in the static shared by MyAsyncThread before its "obj" field
			// is parsed.
			MyAsyncThread.RESPONDING = httpClient.getHttpResult(
					"http://app.transit.example:8839/transitm/service/mobile/user/insertUser/100?", params, 2);
			try{
				obj = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
			}catch(JSONException e){
				AppLogger.e("", e);
			}
		}
		
		@Override
		public void getData() {
			// "1" means success and closes the screen. "2" to "5" only show a toast for a taken
			// number, a taken nickname, a wrong code or an expired code, and the form stays open
			// for correction. Any other value, including null, shows nothing.
			if ("1".equals(obj)){
				Util_G.DisplayToast("注册已成功", 0);
				finish();
			} else if ("2".equals(obj)) 
				Util_G.DisplayToast("该手机号码已被注册", 0);
			else if ("3".equals(obj))
				Util_G.DisplayToast("该昵称已存在", 0);
			else if ("4".equals(obj))
				Util_G.DisplayToast("验证码错误", 0);
			else if ("5".equals(obj))
				Util_G.DisplayToast("验证码已过期，请与30分钟内输入", 0);
		}
		
		@Override
		public void interrupted() {
			finish();
		}
	}
}
