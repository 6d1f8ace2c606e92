/*
 * Loads and lists the user's level ladder. onCreate builds the views and runs a MyAsyncThread with
 * a DataLoadThread. setData posts the stored account to the level service and parses the reply
 * into LevelsInfo rows, plus the user's level and total points. getData reverses the rows, appends
 * a placeholder row and installs a LevelsAdapter, and interrupted closes the screen. The fields
 * mylLevel and sumintegral carry parsed values from setData to getData.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalvilix.crt.adapter.LevelsAdapter;
import com.dalvilix.crt.info.LevelsInfo;
import com.dalvilix.crt.info.ShareInfo;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelActivity extends BaseActivity {

	private TitleBar titleBar;
	private ListView listView;

	/**
	 * Set from the reply's "mylevel" in setData. It stays null if parsing fails before that key is
	 * read.
	 */
	private String mylLevel;
	private String sumintegral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level_layout);
		initView();
		new MyAsyncThread(LevelActivity.this, new DataLoadThread()).execute();
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.level_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LevelActivity.this.finish();
			}
		});

		titleBar.setRightBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(LevelActivity.this, IntegralsActivity.class));
			}
		});
		listView = (ListView) findViewById(R.id.level_listView);
	}

	class DataLoadThread implements DataInterface {

		private ArrayList<LevelsInfo> arrayList;
		String obj;

		@Override
		public void setData() {
			String account = ShareInfo.getTagString(LevelActivity.this, "account");
			Util_HttpClient aHttpClient = new Util_HttpClient();
			List<NameValuePair> aValuePairs = new ArrayList<NameValuePair>();
			aValuePairs.add(new BasicNameValuePair("account", account));
			// The raw reply is kept in the shared static MyAsyncThread.RESPONDING, and parsing
			// reads it from there.
			MyAsyncThread.RESPONDING = aHttpClient.getHttpResult("http://app.transit.example:8839/transitm/service/mobile/level/allLevel/100?", aValuePairs, 1);
			arrayList = new ArrayList<LevelsInfo>();
			try {
				obj = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
				mylLevel = Util_JsonParse.getSingleObj(obj, "mylevel");
				sumintegral = Util_JsonParse.getSingleObj(obj, "sumintegral");
				// Each element of "lList" needs des, integral, name, num and picture. A missing
				// key throws JSONException, which ends the loop and keeps only the rows parsed so
				// far.
				JSONArray aArray = new JSONArray(Util_JsonParse.getSingleObj(obj, "lList"));
				for (int i = 0; i < aArray.length(); i++) {
					LevelsInfo aInfo = new LevelsInfo();
					JSONObject aObject = aArray.getJSONObject(i);
					aInfo.setDes(aObject.getString("des"));
					aInfo.setIntegral(aObject.getString("integral"));
					aInfo.setName(aObject.getString("name"));
					// num is shifted to one-based text, so num 0 becomes "1".
					aInfo.setNum(aObject.getInt("num") + 1 + "");
					aInfo.setPicture(aObject.getString("picture"));
					arrayList.add(aInfo);
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void getData() {
			// Nothing is shown when the request or the parse produced no rows.
			if (arrayList.size() > 0) {
				ArrayList<LevelsInfo> array = new ArrayList<LevelsInfo>();
				// Rows are shown in reverse reply order: A, B, C become C, B, A, followed by the
				// placeholder.
				for (int i = arrayList.size() - 1; i >= 0; i--) {
					array.add(arrayList.get(i));
				}
				// The placeholder row has every text field set to "1" and no picture, and it
				// always comes last.
				LevelsInfo aInfo = new LevelsInfo();
				aInfo.setDes("1");
				aInfo.setIntegral("1");
				aInfo.setName("1");
				aInfo.setNum("1");
				array.add(aInfo);
				listView.setAdapter(new LevelsAdapter(LevelActivity.this, array, mylLevel, sumintegral));
			}
		}

		@Override
		public void interrupted() {
			LevelActivity.this.finish();
		}
	}
}
