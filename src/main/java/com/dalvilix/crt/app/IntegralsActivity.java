/*
 * Points screen with four tabs; tapping one opens IntegralsDetailsActivity with an "action" of 1
 * to 4 that names the tab. The title bar's left button finishes the screen. The inner
 * DataLoadThread sends a request with type 3 and keeps the "obj" field of the reply as text.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class IntegralsActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar titleBar;
	private RelativeLayout tab01, tab02, tab03, tab04;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.integral_layout);
		getWidget();
	}

	public void getWidget() {
		titleBar = (TitleBar) findViewById(R.id.integral_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tab01 = (RelativeLayout) findViewById(R.id.integral_tab01);
		tab02 = (RelativeLayout) findViewById(R.id.integral_tab02);
		tab03 = (RelativeLayout) findViewById(R.id.integral_tab03);
		tab04 = (RelativeLayout) findViewById(R.id.integral_tab04);

		tab01.setOnClickListener(this);
		tab02.setOnClickListener(this);
		tab03.setOnClickListener(this);
		tab04.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A clicked view other than the four tabs still starts the details screen without an
		// "action" extra, which it reads as 0, so it shows no title or image.
		Intent intent = new Intent(this, IntegralsDetailsActivity.class);
		switch (v.getId()) {
		case R.id.integral_tab01:
			intent.putExtra("action", 1);
			break;
		case R.id.integral_tab02:
			intent.putExtra("action", 2);
			break;
		case R.id.integral_tab03:
			intent.putExtra("action", 3);
			break;
		case R.id.integral_tab04:
			intent.putExtra("action", 4);
			break;
		}
		startActivity(intent);
	}

	// 业务线程类
	class DataLoadThread implements DataInterface {
		/**
		 * Stays empty if the reply cannot be parsed.
		 */
		String content = "";

		@Override
		public void getData() {
		}

		@Override
		public void setData() {
			// Sends type=3 to the service address. The raw reply goes into the static
			// MyAsyncThread.RESPONDING, which other loaders share, and content is then read from
			// that field.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "3"));
			Util_HttpClient hc = new Util_HttpClient();
			MyAsyncThread.RESPONDING = hc
					.getHttpResult(
							"http://app.transit.example:8839/appservice/service/mobile/official/getAgreement/100?",
							params, 1);

			try {
				content = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING,
						"obj");
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}
		@Override
		public void interrupted() {
		}

	}

}
