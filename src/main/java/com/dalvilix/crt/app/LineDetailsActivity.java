/*
 * Shows the details of one rail line, passed in the Intent as a serialized LineInfo under the key
 * "LineInfo": header fields, a colour-coded number badge and image, two collapsible HTML sections
 * and the line's station list. onCreate reads the extra before getWidget, which fills every view
 * from lineInfo. Station loading goes through OffIntentAsyncThread with the inner DataLoadThread.
 * Its setData queries the local SQLite database and builds arrayList, its getData binds that list
 * to the ListView and opens both HTML sections, and its interrupted closes the screen.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilix.crt.adapter.LineStationAdapter;
import com.dalvilix.crt.info.LineInfo;
import com.dalvilix.crt.info.StationInfo;
import com.dalvilix.crt.sqlite.DBManager;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Utility;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;

/**
 * 轨道交通-站点
 */
public class LineDetailsActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG_TITLE = "title";
	public static final String TAG_PRICE = "price";
	public static final String TAG_TIME = "time";

	public TitleBar titleBar;
	public RelativeLayout layoutIntro, layoutCulture;
	public ImageView imgMarkIntro, imgMarkCulture, imgSystem;
	public TextView tvNum, tvStartName, tvStartSpell, tvEndName, tvEndSpell,
			tvSystem, tvDistance, tvOpenDate, tvDes;
	public WebView wvIntro, wvCulture;
	public ListView listView;

	public LineInfo lineInfo;
	public OffIntentAsyncThread asyncThread;
	public ArrayList<StationInfo> arrayList;
	public LineStationAdapter adapter;

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.dalvilix.crt.app.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_details_layout);
		// This must run before getWidget, which dereferences lineInfo for the title and every text
		// field, so a missing extra makes getWidget fail on its first use.
		lineInfo = (LineInfo) getIntent().getSerializableExtra("LineInfo");
		getWidget();

		asyncThread = new OffIntentAsyncThread(LineDetailsActivity.this,
				new DataLoadThread());
		// 允许取消请求
		asyncThread.setCancelable(true);
		// Loading starts only after getWidget, so listView and the two section layouts that
		// getData uses already exist.
		asyncThread.execute();
	}

	public void getWidget() {
		listView = (ListView) findViewById(R.id.line_details_listView);
		titleBar = (TitleBar) findViewById(R.id.line_details_titleBar);
		titleBar.setTitle("轨道" + lineInfo.getNum() + "号线");
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layoutIntro = (RelativeLayout) findViewById(R.id.line_details_layoutIntro);
		layoutCulture = (RelativeLayout) findViewById(R.id.line_details_layoutCulture);
		layoutIntro.setOnClickListener(this);
		layoutCulture.setOnClickListener(this);
		imgMarkIntro = (ImageView) findViewById(R.id.line_details_imgMarkIntro);
		imgMarkCulture = (ImageView) findViewById(R.id.line_details_imgMarkCulture);

		imgSystem = (ImageView) findViewById(R.id.line_details_imgCarType);

		tvNum = (TextView) findViewById(R.id.line_details_tvNum);
		tvStartName = (TextView) findViewById(R.id.line_details_tvStartName);
		tvStartSpell = (TextView) findViewById(R.id.line_details_tvStartSpell);
		tvEndName = (TextView) findViewById(R.id.line_details_tvEndName);
		tvEndSpell = (TextView) findViewById(R.id.line_details_tvEndSpell);

		tvSystem = (TextView) findViewById(R.id.line_details_tvSystem);
		tvDistance = (TextView) findViewById(R.id.line_details_tvDistance);
		tvOpenDate = (TextView) findViewById(R.id.line_details_tvOpenDate);
		tvDes = (TextView) findViewById(R.id.line_details_tvDes);

		wvIntro = (WebView) findViewById(R.id.line_details_wvIntro);
		wvCulture = (WebView) findViewById(R.id.line_details_wvCulture);

		tvNum.setText(lineInfo.getAdd2());
		tvStartName.setText(lineInfo.getStartstat());
		tvStartSpell.setText(lineInfo.getStartstatSpell());
		tvEndName.setText(lineInfo.getEndstat());
		tvEndSpell.setText(lineInfo.getEndstatSpell());

		tvSystem.setText(lineInfo.getLsysname());
		tvDistance.setText(lineInfo.getLlength());
		tvOpenDate.setText(lineInfo.getLopentime());
		tvDes.setText(lineInfo.getLdes());

		wvIntro.getSettings().setAllowContentAccess(true);
		wvIntro.getSettings().setAllowFileAccess(true);
		wvIntro.getSettings().setDisplayZoomControls(false);
		wvIntro.getSettings().setSupportZoom(false);
		// The HTML comes from getLintro(). The base URL lets relative links and images in that
		// markup resolve against a fixed host, and the trailing null means no history URL is
		// recorded.
		wvIntro.loadDataWithBaseURL(
				"http://app.metro.example:8838/",
				lineInfo.getLintro(), "text/html", "utf-8",
				null);

		wvCulture.getSettings().setAllowContentAccess(true);
		wvCulture.getSettings().setAllowFileAccess(true);
		wvCulture.getSettings().setDisplayZoomControls(false);
		wvCulture.getSettings().setSupportZoom(false);
		wvCulture.loadDataWithBaseURL(
				"http://app.metro.example:8838/",
				lineInfo.getLculture(), "text/html", "utf-8",
				null);

		// The badge and image are chosen from the line number. Any number containing "国" uses the
		// line-06 pair, and otherwise the number is parsed, so "2" selects the line02 pair.
		// Numbers other than 1, 2, 3 or 6 keep the layout's defaults. Any exception, such as
		// NumberFormatException for a non-numeric value, is caught and logged, so the screen still
		// shows.
		try {
			if (lineInfo.getNum().contains("国")) {
				imgSystem.setImageResource(R.drawable.ic_metro_line06);
				tvNum.setBackgroundResource(R.drawable.ic_metro_num06);
			} else {
				switch (Integer.valueOf(lineInfo.getNum())) {
				case 1:
					imgSystem.setImageResource(R.drawable.ic_metro_line01);
					tvNum.setBackgroundResource(R.drawable.ic_metro_num01);
					break;
				case 2:
					imgSystem.setImageResource(R.drawable.ic_metro_line02);
					tvNum.setBackgroundResource(R.drawable.ic_metro_num02);
					break;
				case 3:
					imgSystem.setImageResource(R.drawable.ic_metro_line03);
					tvNum.setBackgroundResource(R.drawable.ic_metro_num03);
					break;
				case 6:
					imgSystem.setImageResource(R.drawable.ic_metro_line06);
					tvNum.setBackgroundResource(R.drawable.ic_metro_num06);
					break;
				}
			}
		} catch (Exception e) {
			AppLogger.e("", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Each header toggles its own section, and the arrow image's selected state records
		// whether its WebView is open. From the unselected state, one tap shows the WebView and
		// selects the arrow, and the next tap hides it again.
		switch (v.getId()) {
		case R.id.line_details_layoutIntro:
			if (imgMarkIntro.isSelected()) {
				imgMarkIntro.setSelected(false);
				wvIntro.setVisibility(View.GONE);

			} else {
				imgMarkIntro.setSelected(true);
				wvIntro.setVisibility(View.VISIBLE);

			}
			break;

		case R.id.line_details_layoutCulture:
			if (imgMarkCulture.isSelected()) {
				imgMarkCulture.setSelected(false);
				wvCulture.setVisibility(View.GONE);

			} else {
				imgMarkCulture.setSelected(true);
				wvCulture.setVisibility(View.VISIBLE);

			}
			break;

		default:
			break;
		}

	}

	/**
	 * 异步加载数据，线程回调
	 * 
	 */
	class DataLoadThread implements DataInterface {

		@Override
		public void setData() {
			// The list is rebuilt from scratch here and no views are touched; binding is left to
			// getData.
			arrayList = new ArrayList<StationInfo>();
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
					DBManager.DB_PATH + "/crt.db", null);
			// Only LINEID is bound as a parameter, and rows whose ADD1 is '0' are dropped. RANK+0
			// makes SQLite order numerically, so rank "10" sorts after "9" instead of after "1".
			String sql = "select * from M_LINESTAT_RELATION where LINEID=?"
					+ " and ADD1 !='" + "0'"
					+ " order by RANK+0";
			Cursor cursor = database.rawQuery(sql,
					new String[] { String.valueOf(lineInfo.getId()) });
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor
						.getColumnIndex("STATIONID"));
				String add2 = cursor.getString(cursor
						.getColumnIndex("ADD2"));
				// StationInfo.getInfo is called once per row to load the station's full record
				// from its STATIONID.
				StationInfo info = StationInfo.getInfo(
						LineDetailsActivity.this, id);

				// A row is kept only when both ADD2 and the station's junction flag are non-null.
				// With ADD2 "1" the junction flag must also be "2", while any other ADD2 keeps the
				// station. For example, ADD2 "1" with flag "1" is skipped, and ADD2 "0" with flag
				// "1" is kept.
				if (add2 != null && info.getIsJunction() != null) {
					if (add2.equals("1")) {
						if (info.getIsJunction().equals("2")) {
							arrayList.add(info);
						}
					} else {
						arrayList.add(info);
					}
				}
			}
			// The cursor is closed before its database so both are released once the rows are
			// read.
			cursor.close();
			database.close();
		}

		@Override
		public void getData() {
			// With no stations, the adapter and item click handler are never set, but both
			// sections are still opened below.
			if (arrayList.size() > 0) {
				adapter = new LineStationAdapter(LineDetailsActivity.this,
						arrayList);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(LineDetailsActivity.this,
								StationDetailActivity.class);
						// Position arg2 indexes arrayList directly because the adapter was built
						// from that same list. Only the station id is passed on, under the key
						// "StationDetailActivity".
						intent.putExtra("StationDetailActivity",
								arrayList.get(arg2).getStationid());
						startActivity(intent);
					}
				});
				Utility.setListViewHeightBasedOnChildren(listView);
			}
			// performClick runs onClick as if tapped, toggling each section once, so from the
			// default unselected state both WebViews become visible with their arrows selected.
			layoutIntro.performClick();
			layoutCulture.performClick();

		}

		@Override
		public void interrupted() {
			// The screen is closed rather than left with an empty station list.
			finish();
		}
	}
}
