/*
 * Shows the list of surveys fetched from the server and sends each tap to a detail or result
 * screen. Every load runs a GetInquiryPageList through MyAsyncThread, whether it comes from
 * onCreate, from the filter screen's result or from a title search. In that task, setData builds a
 * GET query and stores the response in the static MyAsyncThread.RESPONDING, and getData parses it
 * into SurveyList and binds it to the ListView. The item click handler indexes SurveyList by row
 * position, so it relies on the list that the last getData bound.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvilix.crt.adapter.SurveyAdapter;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.SurveyInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_SurveyInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_APN;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.TitleBar;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class SurveyActivity extends BaseActivity {
	private TitleBar titleBar;
	/**
	 * Replaced as a whole on each load, and the adapter is built from the same list, so row
	 * positions and indexes into it match.
	 */
	private List<SurveyInfo> SurveyList;
	private ListView listView;
	private Button btnSearch;
	private EditText etSearch;
	/**
	 * Holds the text of the last title search.
	 */
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracksurvey_layout);
		initView();
		if (!Util_APN.checkNetConnect(SurveyActivity.this)) {
			Util_G.DisplayToast(getResources().getString(R.string.alert_11), 0);

		} else if (SetInfo.isOffIntent(SurveyActivity.this)) {
			Util_G.DisplayToast(getResources().getString(R.string.alert_12), 0);
		} else {
			// The first load sends all four filters empty, so the survey list is unfiltered.
			new MyAsyncThread(SurveyActivity.this, new GetInquiryPageList("", "", "", "")).execute();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the filter screen's launch. Any other result, or missing data,
		// leaves the current list unchanged.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			String isprize = data.getStringExtra("2");
			String time = data.getStringExtra("3");
			String type = data.getStringExtra("SurveySearchActivity");

			// Missing extras become empty strings, so encodeParam never gets null and the query
			// sends those parameters empty.
			if (type == null) {
				type = "";

			}
			if (isprize == null) {
				isprize = "";

			}
			if (time == null) {
				time = "";
			}

			// A filter result replaces any earlier title search, because the title is passed
			// empty.
			new MyAsyncThread(SurveyActivity.this, new GetInquiryPageList(type, "", isprize, time)).execute();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 获取调查列表
	class GetInquiryPageList implements DataInterface {
		/**
		 * The four filter values, each URL-encoded into the request query.
		 */
		String type, title, isprize, time;

		GetInquiryPageList(String type, String title, String isprize, String time) {
			this.type = type;
			this.title = title;
			this.isprize = isprize;
			this.time = time;
		}

		@Override
		public void setData() {
			// 获取内容
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();

			Util_HttpClient util = new Util_HttpClient();
			// The request carries no form pairs, so every parameter rides in the URL. For example,
			// the title "a b&c" is sent as "a+b%26c", so the ampersand does not split the query.
			MyAsyncThread.RESPONDING = util
					.getHttpResult(
							"http://app.metro.example:8839/metrom/service/mobile/inquiry/" + "getInquiryPageList/1?type=" + encodeParam(type) + "&title=" + encodeParam(title) + "&isprize="
									+ encodeParam(isprize) + "&time=" + encodeParam(time) + "&&pageSize=100&page=1", pairs, 2);

		}

		@Override
		public void getData() {
			try {
				// Reads the "obj" member of the stored response. On JSONException the assignment
				// is skipped, so SurveyList keeps its previous value.
				SurveyList = new JsonListResolver<SurveyInfo>(new JsonParse_SurveyInfo(Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "obj"))).getLists();

			} catch (JSONException e) {
				AppLogger.e("", e);
			}

			// A new adapter is built on each load, replacing the rows shown before.
			listView.setAdapter(new SurveyAdapter(SurveyActivity.this, SurveyList));

		}

		@Override
		public void interrupted() {
			SurveyActivity.this.finish();

		}

	}

	/**
	 * Form-encodes with UTF-8, which every Java platform supports, so the empty-string fallback is
	 * not reached in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppLogger.e("", e);
			return "";
		}
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.survey_titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Opens SurveySearchActivity with request code 1; its answer arrives in onActivityResult.
		titleBar.setRightBtnOnClickListener("筛选", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Util_APN.checkNetConnect(SurveyActivity.this)) {
					Util_G.DisplayToast(getResources().getString(R.string.alert_11), 0);

				} else if (SetInfo.isOffIntent(SurveyActivity.this)) {
					Util_G.DisplayToast(getResources().getString(R.string.alert_12), 0);
				} else {
					Intent intent = new Intent(SurveyActivity.this, SurveySearchActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});

		listView = (ListView) findViewById(R.id.survey_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Status "0" always opens the results. Otherwise the results open only if
				// SetInfo.isReadSurvey reports this id, and the detail screen opens for answering.
				// Each route passes the item under the "Survey" extra.
				if (SurveyList.get(position).getStatus().equals("0")) {

					intent.setClass(SurveyActivity.this, SurveyResultActivity.class);
					intent.putExtra("Survey", (Serializable) SurveyList.get(position));
					startActivity(intent);
				} else {
					if (SetInfo.isReadSurvey(SurveyActivity.this, SurveyList.get(position).getId())) {

						intent.setClass(SurveyActivity.this, SurveyResultActivity.class);
						intent.putExtra("Survey", (Serializable) SurveyList.get(position));
						startActivity(intent);
					} else {
						intent.setClass(SurveyActivity.this, SurveyDetailActivity.class);
						intent.putExtra("Survey", (Serializable) SurveyList.get(position));
						startActivity(intent);

					}
				}

			}
		});

		etSearch = (EditText) findViewById(R.id.business_et_search);
		btnSearch = (Button) findViewById(R.id.business_btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!Util_APN.checkNetConnect(SurveyActivity.this)) {
					Util_G.DisplayToast(getResources().getString(R.string.alert_11), 0);

				} else if (SetInfo.isOffIntent(SurveyActivity.this)) {
					Util_G.DisplayToast(getResources().getString(R.string.alert_12), 0);

				} else {

					// A title search sends the other three filters empty, dropping any earlier
					// filter choice.
					title = etSearch.getText().toString();
					new MyAsyncThread(SurveyActivity.this, new GetInquiryPageList("", title, "", "")).execute();

				}
			}

		});

	}

}
