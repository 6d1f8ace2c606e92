/*
 * Sends a complaint about another user: the Guser in the "data.guser" extra names the target, and
 * the text box supplies the content. PostApealTask posts these in the background together with the
 * account stored under "account", then shows a dialog chosen by the response code.
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvilix.crt.info.Guser;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PlatformApealActivity extends BaseActivity implements View.OnClickListener{
	
	private TitleBar titleBar;
	private TextView mSubmit;
	private EditText mContent;
	private Guser mGuser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.platform_apeal);
		
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Must be present in the starting intent; the task reads its id when posting.
		mGuser = (Guser) getIntent().getSerializableExtra("data.guser");
		mContent = (EditText) findViewById(R.id.editText);
		mSubmit = (TextView) findViewById(R.id.textView3);
		mSubmit.setClickable(true);
		mSubmit.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		String s = mContent.getText().toString();
		// Empty text shows a field error and sends nothing.
		if(s == null || s.length() < 1){
			mContent.setError("投诉内容必填");
			return;
		}
		
		new PostApealTask().execute(s);
	}
	
	class PostApealTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... ps) {

			String account = ShareInfo.getTagString(PlatformApealActivity.this, "account");
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
            params.add(new BasicNameValuePair("ruserid", mGuser.getId()));//被投诉人信息
            params.add(new BasicNameValuePair("account", account));//投诉人信息
            params.add(new BasicNameValuePair("content", ps[0]));//投诉内容
            
			// The raw response string goes to onPostExecute for parsing.
			String result = httpClient.getHttpResult("http://app.transit.example:8839/transit/service/mobile/user/report/100?", params, 1);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Code "10000" means success and "10004" means this user was already reported today;
			// any other code is shown after the failure text. If parsing fails, no dialog appears.
			try {
				JSONObject object = new JSONObject(result);
				String code = object.getString("code");
				if("10000".equals(code)){
					show("投诉成功");
				}else if("10004".equals(code)){
					show("您今天已经投诉过该服务了");
				}else{
					show("投诉失败,"+code);
				}
			} catch (Exception e) {}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * One-button dialog with a fixed system-notice title.
	 */
	void show(String mess){
		new AlertDialog.Builder(this).setTitle("系统提示").setMessage(mess).setPositiveButton("确定", null).create().show();
	}
}
