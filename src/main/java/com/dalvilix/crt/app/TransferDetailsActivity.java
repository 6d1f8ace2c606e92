/*
 * Shows one transfer route passed in as a serialized TransferInfo: start and end stations with
 * line icons, travel time, fare, station and transfer counts, and a list of every station on the
 * way. onCreate reads the extra, binds the widgets, prepares a popup, and then runs
 * DataLoadThread. Its setData builds arrayList from the route's comma-separated station fields
 * plus the local M_STATION table. Its getData fills the list and makes each row open the popup.
 * The same arrayList feeds the share text and the favourite request sent by CollectionThread, so
 * both expect loading to have finished.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.dalvilix.crt.adapter.TransferStationAdapter;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.info.StationInfo;
import com.dalvilix.crt.info.TransferInfo;
import com.dalvilix.crt.sqlite.DBHelper;
import com.dalvilix.crt.sqlite.DBManager;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 换乘详情
 */
public class TransferDetailsActivity extends BaseActivity {


	public TitleBar titleBar;
	public ListView listView;
	public TransferStationAdapter adapter;

	public ImageView imgStartIcon, imgEndIcon, imgCollection;
	public TextView tvStationStart, tvStationEnd, tvStartSpell, tvEndSpell, tvStation, tvInfo, tvName, tvTime, tvPrice;
	public TextView tvStationCounts, tvTransferCounts;

	/**
	 * Comes from the launching intent, and getWidget dereferences it without a null check, so the
	 * extra must be present.
	 */
	public TransferInfo transferInfo;
	/**
	 * The stations in route order, built in DataLoadThread.setData and walked by share and
	 * getShare.
	 */
	public ArrayList<StationInfo> arrayList;

	public MyAsyncThread asyncThread;


	public static final String TAG_TIME = "time";
	/**
	 * Intent key for the fare, which is shown as text and appended to both route texts; a missing
	 * extra turns into the text "null".
	 */
	public static final String TAG_PRICE = "price";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_details_layout);

		// Must be set before getWidget, which reads it right away.
		transferInfo = (TransferInfo) this.getIntent().getSerializableExtra("TransferInfo");

		getWidget();
		// The popup views have to exist before any row click reaches showPop.
		initPop();

		asyncThread = new MyAsyncThread(this, new DataLoadThread());
		asyncThread.execute();

	}

	public void getWidget() {
		listView = (ListView) findViewById(R.id.transfer_details_listView);

		layoutBottom = (LinearLayout) findViewById(R.id.transfer_details_layoutBottom);
		imgCollection = (ImageView) findViewById(R.id.transfer_details_imgCollection);

		imgStartIcon = (ImageView) findViewById(R.id.transfer_details_img_startIcon);
		imgEndIcon = (ImageView) findViewById(R.id.transfer_details_img_endIcon);

		tvStationStart = (TextView) findViewById(R.id.transfer_details_tv_startStation);
		tvStartSpell = (TextView) findViewById(R.id.transfer_details_tv_startSpell);

		tvStationEnd = (TextView) findViewById(R.id.transfer_details_tv_endStation);
		tvEndSpell = (TextView) findViewById(R.id.transfer_details_tv_endSpell);

		tvTime = (TextView) findViewById(R.id.transfer_details_tv_time);

		tvPrice = (TextView) findViewById(R.id.transfer_details_tv_price);

		tvStationCounts = (TextView) findViewById(R.id.transfer_details_tv_stationCounts);
		tvTransferCounts = (TextView) findViewById(R.id.transfer_details_tv_transferCounts);

		imgCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Only the stored "status" value "1" goes on to the network check and the
                // favourite request. Any other value, or none, opens LoginActivity.
                String val = ShareInfo.getTagString(TransferDetailsActivity.this, "status");
                if (val != null) {
                    if (val.equals("1")) {
                        boolean isConnected = Util_NetStatus.checkNet(TransferDetailsActivity.this);
                        if (!isConnected) {
                            Util_G.setShowDialogFor(TransferDetailsActivity.this, getResources().getString(R.string.alert_10));
                        } else {
                            MyAsyncThread asyncThread = new MyAsyncThread(TransferDetailsActivity.this, new CollectionThread());
                            asyncThread.execute();
                        }
                    } else {
                        startActivity(new Intent(TransferDetailsActivity.this, LoginActivity.class));
                    }
                }else {
                    startActivity(new Intent(TransferDetailsActivity.this, LoginActivity.class));
                }
			}
		});

		// The station names come from HomeActivity's static fields, not from the intent. Each name
		// and its spelling are set together, and only when the name is non-null.
		if (HomeActivity.stationStart != null) {
			tvStationStart.setText(HomeActivity.stationStart);
			tvStartSpell.setText(HomeActivity.stationStartSpell);
		}

		if (HomeActivity.stationEnd != null) {
			tvStationEnd.setText(HomeActivity.stationEnd);
			tvEndSpell.setText(HomeActivity.stationEndSpell);
		}

		titleBar = (TitleBar) findViewById(R.id.transfer_details_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.setRightBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});

		if (transferInfo.getNeedTime() != null)
			tvTime.setText(transferInfo.getNeedTime());

		tvPrice.setText(getIntent().getStringExtra(TAG_PRICE) + "");
		tvStationCounts.setText(transferInfo.getStationNum() + "");
		tvTransferCounts.setText(transferInfo.getChangenum() + "");

		// The first and last segments pick the start and end icons, so the route needs at least
		// one segment.
		ArrayList<TransferInfo.SwInfo> swList = transferInfo.getScList();

		// A line number containing 国 uses ic_linenum_07_x. Otherwise the text is parsed as an
		// integer: "3" selects ic_linenum_03, any value other than 1, 2, 3 or 6 leaves the
		// layout's icon as it is, and non-numeric text throws NumberFormatException.
		if (swList.get(0).getLineNum().contains("国")) {
			imgStartIcon.setImageResource(R.drawable.ic_linenum_07_x);
		} else {
			int num = Integer.valueOf(swList.get(0).getLineNum());
			switch (num) {
				case 1:
					imgStartIcon.setImageResource(R.drawable.ic_linenum_01);
					break;
				case 2:
					imgStartIcon.setImageResource(R.drawable.ic_linenum_02);
					break;
				case 3:
					imgStartIcon.setImageResource(R.drawable.ic_linenum_03);
					break;
				case 6:
					imgStartIcon.setImageResource(R.drawable.ic_linenum_06);
					break;
			}
		}

		// The same mapping is applied to the last segment for the end icon; with a single segment,
		// both icons come from it.
		if (swList.get(swList.size() - 1).getLineNum().contains("国")) {
			imgEndIcon.setImageResource(R.drawable.ic_linenum_07_x);
		} else {
			int num = Integer.valueOf(swList.get(swList.size() - 1).getLineNum());
			switch (num) {
				case 1:
					imgEndIcon.setImageResource(R.drawable.ic_linenum_01);
					break;
				case 2:
					imgEndIcon.setImageResource(R.drawable.ic_linenum_02);
					break;
				case 3:
					imgEndIcon.setImageResource(R.drawable.ic_linenum_03);
					break;
				case 6:
					imgEndIcon.setImageResource(R.drawable.ic_linenum_06);
					break;
			}
		}

	}

	private void share() {
		// ShareSDK is initialized on every share, before ShowShare presents the text.
		ShareSDK.initSDK(this);
		ShowShare share = new ShowShare(this);

		StationInfo info;
		String tempDir = "";
		// The text starts with "start~end", then the boarding step from the first station, then
		// one transfer phrase for each later station whose junction flag is "1" or "2" and whose
		// direction is real and differs from the current one. For example, junction directions A,
		// A, B after a start in A produce a single transfer phrase, at the B station.
		String str = tvStationStart.getText().toString() + "~" + tvStationEnd.getText().toString() + " 乘车路线：";
		for (int i = 0; i < arrayList.size(); i++) {
			info = arrayList.get(i);
			if (i == 0) {
				// The first station's direction becomes the reference that later transfer
				// directions are compared with.
				tempDir = info.getTransferDirection();
				str += "从" + transferInfo.getScList().get(0).getLineNum() + "号线" + info.getStationName() + "乘坐" + tempDir
						+ "方向列车，";
			} else if (("1".equals(info.getIsJunction()) || "2".equals(info.getIsJunction()))
					&& info.getTransferDirection() != null && !info.getTransferDirection().equals("null")
					&& !tempDir.equals(info.getTransferDirection())) {
				tempDir = info.getTransferDirection();
				str += ("在" + info.getStationName() + "换乘" + info.getTransferDirection() + "方向列车，");
			}
		}
		str += "最后到达" + tvStationEnd.getText().toString() + "，车程耗时约" + transferInfo.getNeedTime() + "分钟，单程票价"
				+ getIntent().getStringExtra(TAG_PRICE) + "元。[重庆轨道通]";

		share.showShare(false, null, null, str);
	}

	/**
	 * Builds the same route text as share for the favourite request, but here only junction flag
	 * "1" counts as a transfer point.
	 */
	public String getShare() {
		StationInfo info;
		String tempDir = "";
		String str = tvStationStart.getText().toString() + "~" + tvStationEnd.getText().toString() + " 乘车路线：";
		for (int i = 0; i < arrayList.size(); i++) {
			info = arrayList.get(i);
			if (i == 0) {
				tempDir = info.getTransferDirection();
				str += "从" + transferInfo.getScList().get(0).getLineNum() + "号线" + info.getStationName() + "乘坐" + tempDir
						+ "方向列车，";
			} else {
				if (info.getIsJunction().equals("1") && info.getTransferDirection() != null
						&& !info.getTransferDirection().equals("null") && !tempDir.equals(info.getTransferDirection())) {
					tempDir = info.getTransferDirection();
					str += ("在" + info.getStationName() + "换乘" + info.getTransferDirection() + "方向列车，");
				}
			}
		}
		str += "最后到达" + tvStationEnd.getText().toString() + "，车程耗时约" + transferInfo.getNeedTime() + "分钟，单程票价"
				+ getIntent().getStringExtra(TAG_PRICE) + "元。[重庆轨道通]";

		return str;
	}

	class CollectionThread implements DataInterface {

		@Override
		public void setData() {
			// The saved account and the route text become the request parameters. The response is
			// stored in the shared static MyAsyncThread.RESPONDING, which getData then parses.
			String account = ShareInfo.getTagString(TransferDetailsActivity.this, "account");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", account));
			params.add(new BasicNameValuePair("content", getShare()));
            MyAsyncThread.RESPONDING = new Util_HttpClient().getHttpResult(
                    "http://api.transit.example:8839/transitm/service/mobile/station/collectLineCase/1?", params, 2);
		}

		@Override
		public void getData() {
			try {
				// Code "10000" counts as success. Any other code shows the server's desc text, and
				// a JSON parse failure is only logged.
				String msg = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
				String desc = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "desc");
				if ("10000".equals(msg)) {
					Util_G.setShowDialogFor(TransferDetailsActivity.this, "收藏成功");
				}else {
					Util_G.setShowDialogFor(TransferDetailsActivity.this, desc);
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {
		}
	}

	class DataLoadThread implements DataInterface {

		@Override
		public void setData() {
			// The finally block closes this database whether or not loading throws.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
			try {
				if (transferInfo != null) {
					ArrayList<TransferInfo.SwInfo> swList = transferInfo.getScList();

					String stationId = transferInfo.getStationIds();// 站点ID
					String stationName = transferInfo.getStationNames();// 站点名称
					String stationTime = transferInfo.getStationTime();// 到达时间

					// The three split arrays are parallel: index i pairs the i-th ID with the i-th
					// name and time. If the name or time list is shorter, the first missing index
					// throws, and the outer catch ends the load with arrayList partly filled.
					String stationIds[] = stationId.split(",");
					String stationNames[] = stationName.split(",");
					String stationTimes[] = stationTime.split(",");

					StationInfo info;
					Cursor cursor = null;

					arrayList = new ArrayList<StationInfo>();

					for (int i = 0; i < stationIds.length; i++) {
						cursor = db.rawQuery("select * from M_STATION where ID=?", new String[] { stationIds[i] });

						info = new StationInfo();
						try {
							info.setStationid(stationIds[i]);
							info.setStationName(stationNames[i]);
							info.setTime(stationTimes[i]);

							// If several rows match the ID, the last one's values win. With no
							// match, the spelling, junction flag and lines stay unset.
							while (cursor.moveToNext()) {
								info.setStationNameSpell(cursor.getString(cursor.getColumnIndex("NAMESPELL")));
								info.setIsJunction(cursor.getString(cursor.getColumnIndex("ISJUNCTION")));
								info.setLineNums(cursor.getString(cursor.getColumnIndex("LINENUMS")));
							}
						} finally {
							// Each station's cursor is closed before the next query, even when a
							// setter throws.
							cursor.close();
						}

						// The first segment whose station ID equals this station supplies the
						// transfer direction, line and time. Stations that start no segment keep
						// these unset.
						for (TransferInfo.SwInfo swInfo : swList) {
							String id = swInfo.getStationid();
							if (id.equals(info.getStationid())) {
								info.setTransferDirection(swInfo.getDirection());
								info.setTransferNum(swInfo.getLineNum());
								info.setTransferTime(swInfo.getTime());
								break;
							}
						}

						arrayList.add(info);
					}
				}
				// Reached only when nothing above threw. The field is a shared static that
				// CollectionThread also writes.
				MyAsyncThread.RESPONDING = "temp";
			} catch (Exception e) {
				AppLogger.e("", e);
			} finally {
				db.close();
			}
		}

		@Override
		public void getData() {
			// Relies on setData having created arrayList. With zero stations the list stays empty
			// and no click handler is set.
			if (arrayList.size() > 0) {
				adapter = new TransferStationAdapter(TransferDetailsActivity.this, arrayList, transferInfo.getLastTime());
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						showPop(arrayList.get(position));
						// The bottom layout is made visible together with the popup.
						layoutBottom.setVisibility(View.VISIBLE);
					}
				});
			}
		}

		@Override
		public void interrupted() {
		}
	}

	public PopupWindow window;

	public RelativeLayout layoutBtn;
	public LinearLayout layoutBottom;

	/**
	 * Inflates the popup once. showPop later refills its three text views and its tap target for
	 * each station shown.
	 */
	public void initPop() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popupView = inflater.inflate(R.layout.z_pop_station_layout, null);
		layoutBtn = (RelativeLayout) popupView.findViewById(R.id.pop_station_layout);
		tvName = (TextView) popupView.findViewById(R.id.pop_station_tvName);
		tvStation = (TextView) popupView.findViewById(R.id.pop_station_tvStation);
		tvInfo = (TextView) popupView.findViewById(R.id.pop_station_tvInfo);

		// Full width and content height; setOutsideTouchable(true) lets touches outside the popup
		// reach it.
		window = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setOutsideTouchable(true);
	}

	/**
	 * Reads the station's LINENUMS and ADD1 columns from M_STATION, fills the popup and shows it
	 * at the bottom of the screen. Tapping the popup opens StationDetailActivity with the station
	 * ID and name.
	 */
	public void showPop(final StationInfo info) {
		if (info != null) {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
			String lineNum = "";
			String airc = "";

			DBHelper dbHelper = new DBHelper(this);
			String sql = "select * from M_STATION where ID=?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(info.getStationid()) });

			// With no matching row both values stay empty, so the line label has nothing between
			// its prefix and suffix and the info text is blank.
			while (cursor.moveToNext()) {
				lineNum = cursor.getString(cursor.getColumnIndex("LINENUMS"));
				airc = cursor.getString(cursor.getColumnIndex("ADD1"));
			}

			cursor.close();
			db.close();
			dbHelper.openHelper.close();

			// A new listener is attached on each call, so the tap target always refers to the
			// station shown last.
			layoutBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TransferDetailsActivity.this, StationDetailActivity.class);
					intent.putExtra("StationDetailActivity", info.getStationid());
					intent.putExtra("stationName", info.getStationName());
					startActivity(intent);
				}
			});

			tvName.setText(info.getStationName());
			tvStation.setText("重庆轨道" + lineNum + "号线站点");
			tvInfo.setText(airc);
			window.showAtLocation((View) findViewById(R.id.transfer_details_layout), Gravity.BOTTOM, 0, 0);
		}
	}

}
