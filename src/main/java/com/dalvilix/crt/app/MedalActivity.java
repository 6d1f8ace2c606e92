/*
 * Shows the medals of the account passed in the intent, fetched by allMedal through MyAsyncThread
 * and laid out in a grid padded with blank MedalInfo entries to a multiple of three. When the
 * shown account equals the stored one, tapping a real medal opens PopMedalView; on success that
 * medal is marked as got and the grid redraws.
 */
package com.dalvilix.crt.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalvilix.crt.adapter.MedalAdapter;
import com.dalvilix.crt.info.MedalInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_MedalInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.PopMedalView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class MedalActivity extends BaseActivity {
	/**
	 * Also the intent extra key under which the account arrives.
	 */
	public static final String TAG = "MedalActivity";
	private TitleBar titleBar;
	private GridView gridView;
	private MedalAdapter medalAdapter;
	private List<MedalInfo> list;
	String account;
	/**
	 * Number of blank padding entries at the end of list, from 0 to 2; the click handler uses
	 * list.size() - isEmpy to ignore them.
	 */
	private int isEmpy = 0;
	private BitmapDrawable bitmapDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medal_layout);
		account = getIntent().getStringExtra(TAG);
		initView();
		try {
			// The header background is loaded from an asset; any failure is ignored and the view
			// keeps its default background.
			bitmapDrawable = (BitmapDrawable) BitmapDrawable
					.createFromStream(getAssets().open("imgs/bg_medal_top.png"),
							"bg_medal_top");
			findViewById(R.id.bg_medal_top).setBackgroundDrawable(bitmapDrawable);
		} catch (Exception e) {
		}
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView = (GridView) findViewById(R.id.medal_gv);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Only the signed-in user's own medals respond to taps.
				if(account.equals(ShareInfo.getTagString(MedalActivity.this, "account"))){
					// 补齐用的空位不响应点击
					if (position < list.size() - isEmpy) {
						new PopMedalView(MedalActivity.this, list.get(position),
								new PopMedalView.Ifinish() {

									@Override
									public void success(String medalid) {
										// The medal is marked got locally with "1" and the grid
										// redrawn, with no new request.
										list.get(position).setIsGet("1");
										medalAdapter.notifyDataSetChanged();
										Util_G.DisplayToast("领取成功", 0);
									}

									@Override
									public void fail(String msg) {
										Util_G.DisplayToast(msg, 0);
									}
								}).showAsDropDown();
					}
				}
			}
		});
		// The fetch starts only after the click listener is set.
		new MyAsyncThread(this, new allMedal()).execute();
	}

	class allMedal implements DataInterface {

		@Override
		public void setData() {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("account",
					account));
			Util_HttpClient httpClient = new Util_HttpClient();
			// The response goes into the shared RESPONDING field that getData reads next.
			MyAsyncThread.RESPONDING = httpClient.getHttpResult(
					"http://app.railtransit.example:8839/railapp/service/mobile/level/allMedal/100?",
					nameValuePairs, 1);
		}

		@Override
		public void getData() {
			try {
				// On a JSONException list keeps its previous value, null on first load, and the
				// error is logged.
				list = new JsonListResolver<MedalInfo>(
						new JsonParse_MedalInfo(Util_JsonParse
								.getSingleObj(MyAsyncThread.RESPONDING, "obj"))).getLists();
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
			// 补齐为每行3个
			if (list != null) {
				// A remainder of 1 adds two blanks and 2 adds one; 7 medals give 7 % 3 = 1, so two
				// are added to make 9.
				int temp = list.size() % 3;
				switch (temp) {
				case 0:
					break;
				case 1:
					list.add(new MedalInfo());
					list.add(new MedalInfo());
					isEmpy = 2;
					break;
				case 2:
					list.add(new MedalInfo());
					isEmpy = 1;
					break;
				}
			}
			// isEmpy is passed to the adapter too, and list may still be null here if parsing
			// failed.
			medalAdapter = new MedalAdapter(MedalActivity.this, list, isEmpy);
			gridView.setAdapter(medalAdapter);
		}

		@Override
		public void interrupted() {
			// An interrupted request closes the screen.
			MedalActivity.this.finish();
		}

	}
}
