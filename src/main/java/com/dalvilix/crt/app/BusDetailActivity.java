/*
 * Shows the stops of the bus route passed under the "BusInfo" intent extra, with a two-sided
 * switch that chooses the direction. GetBus splits the route's stations string into one BusInfo
 * row per stop, holding the stop name in startName, and changeDataList builds listStations2 as the
 * same rows in reverse order. getData then fills the header texts from busInfo and shows
 * listStations. The switch's left handler swaps in listStations2 and its right handler swaps in
 * listStations. Without the extra, only a toast is shown and no request runs.
 */
package com.dalvilix.crt.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.adapter.BusDetailAdapter;
import com.dalvilix.crt.info.BusInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.view.SwitchTab;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class BusDetailActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private TextView starTextView;
	private TextView endTextView;
	private BusInfo busInfo;
	private List<BusInfo> listStations;
	private List<BusInfo> listStations2;
	private BusDetailAdapter adapter;
	private TextView tvPrice;
	private TextView tvTime;
	private TitleBar titleBar;
	private SwitchTab switchButton;//双切换按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_layout);
		busInfo = (BusInfo) getIntent().getSerializableExtra("BusInfo");
		initView();
		if (busInfo != null) {
			new MyAsyncThread(this, new GetBus()).execute();
			
		} else {
			Util_G.DisplayToast("无公交数据！", 0);
		}
	}

	private void initView() {
		switchButton = (SwitchTab) findViewById(R.id.bus_switch);
		starTextView = (TextView) findViewById(R.id.bus_tv_start);
		endTextView = (TextView) findViewById(R.id.bus_tv_end);
		listView = (ListView) findViewById(R.id.bus_listview);
		tvPrice = (TextView) findViewById(R.id.bus_tv_price);
		tvTime = (TextView) findViewById(R.id.bus_tv_time);
		titleBar=(TitleBar)findViewById(R.id.titleBar);
		if(busInfo!=null)
			titleBar.setTitle(busInfo.getName());
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		switchButton.setOnswitchButtonClicker(new SwitchTab.onSwitchButtonClicker(){

			@Override
			public void onRightClicker() {
				// Both handlers test listStations; it and listStations2 are created together in
				// setData, so a non-null listStations means both lists exist.
				if (listStations != null) {
					listView.setAdapter(new BusDetailAdapter(BusDetailActivity.this,listStations));
				}
			}

			@Override
			public void onLeftClicker() {
				if (listStations != null) {
					listView.setAdapter(new BusDetailAdapter(BusDetailActivity.this,listStations2));
				}
			}
			
		});
	
	}

	@Override
	public void onClick(View view) {

	}

	class GetBus implements DataInterface {
		@Override
		public void setData() {
			// When the route has no stations string, both lists stay null and changeDataList adds
			// nothing.
			if (busInfo.getStations() != null) {

				String stations = busInfo.getStations();

				listStations = new ArrayList<BusInfo>();
				listStations2 = new ArrayList<BusInfo>();
				// Full-width commas are turned into ASCII commas before splitting, so "A，B,C"
				// yields three stops; the indexOf > 0 test skips the replace when the only
				// full-width comma is at index 0.
				if(stations.indexOf("，")>0){
					stations=stations.replaceAll("，",",");
				}
				String[] newStations = stations.split(",");
				for (int i = 0; i < newStations.length; i++) {
					// Each stop reuses BusInfo, with empty name fields and the stop's name in
					// startName.
					BusInfo info = new BusInfo();
					info.setName("");
					info.setEndName("");
					info.setStartName(newStations[i]);
					listStations.add(info);
				}

			}
			
		// Runs inside setData after the split, so listStations2 is ready before getData or the
		// switch reads it.
		changeDataList();
		}

		@Override
		public void getData() {
			switchButton.setLeftBtnText("往" + busInfo.getStartName());
			switchButton.setRightBtnText("往" + busInfo.getEndName());
			starTextView.setText(busInfo.getStartName());
			endTextView.setText(busInfo.getEndName());
			tvPrice.setText(busInfo.getPrice());
			tvTime.setText(busInfo.getTime());
			adapter = new BusDetailAdapter(BusDetailActivity.this, listStations);
			listView.setAdapter(adapter);
			
		}

		@Override
		public void interrupted() {
			finish();
			
		}
		
	}

		/**
		 * Appends listStations back to front onto listStations2, so stops A, B, C give C, B, A; it
		 * appends rather than replaces, so listStations2 must start empty.
		 */
		private void changeDataList(){
			if (listStations != null) {			
				for (int i = listStations.size() - 1; i >= 0; i--) { 
					listStations2.add(listStations.get(i));
				}
			}
		}

	}
