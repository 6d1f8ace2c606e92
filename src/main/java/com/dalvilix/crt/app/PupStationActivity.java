/*
 * A picker with two wheels: the first lists five lines and the second lists the stations of the
 * selected line. On setup, stations from StationInfo.getLists are sorted into five per-line lists
 * by matching text in each station's line numbers, and the lists are frozen into arrays in the
 * same order as the line names. A change on the line wheel refills the station wheel, but only
 * after the user stops scrolling. OK returns the chosen station name under TAG with RESULT_OK;
 * cancel, an empty choice or a touch on the activity itself closes the picker without a result.
 */
package com.dalvilix.crt.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvilix.crt.info.StationInfo;
import com.dalvilix.crt.wheel.widget.OnWheelChangedListener;
import com.dalvilix.crt.wheel.widget.OnWheelScrollListener;
import com.dalvilix.crt.wheel.widget.WheelView;
import com.dalvilix.crt.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.dalvilix.crt.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

/***
 * 选择车站的下拉列表对话框
 *
 */
public class PupStationActivity extends BaseActivity implements View.OnClickListener {
	public final static String TAG = "PupStationActivity";
	private WheelView line,station;
	private TextView tvOk,tvCancel;
	/**
	 * True while the line wheel is being dragged; change events are ignored then, and the station
	 * wheel is refreshed once when scrolling finishes.
	 */
	private boolean scrolling = false;
	private Intent intent = null;
	/**
	 * Per-line station names in the order StationInfo.getLists returns them; their order matches
	 * both the cities array and CountryAdapter's names.
	 */
	ArrayList<String> line1List = new ArrayList<String>();
	ArrayList<String> line2List = new ArrayList<String>();
	ArrayList<String> line3List = new ArrayList<String>();
	ArrayList<String> line6List = new ArrayList<String>();
	ArrayList<String> lineGList = new ArrayList<String>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pup_station_layout);
		initView();
	}
	private void initView() {
		line = (WheelView) findViewById(R.id.country);
		line.setVisibleItems(3);
		line.setViewAdapter(new CountryAdapter(PupStationActivity.this));
		ArrayList<StationInfo> list  = StationInfo.getLists(PupStationActivity.this);
		if (list != null) {
			for (int index = 0; index < list.size(); index++) {
				StationInfo info = list.get(index);
				// The loop stops at the first station with empty line numbers, so every station
				// after it is left out of all lists.
				if (TextUtils.isEmpty(info.getLineNums())) {
					break;
				}else if (info.getLineNums().contains("1")) {
					line1List.add(info.getStationName());
					
				}
				if (info.getLineNums().contains("2")) {
					line2List.add(info.getStationName());
				}
				if (info.getLineNums().contains("3")) {
					line3List.add(info.getStationName());
				}
				if (info.getLineNums().contains("6")) {
					line6List.add(info.getStationName());
				}
				if (info.getLineNums().contains("国")) {
					lineGList.add(info.getStationName());
				}
			}
		}
		// Snapshot taken once: row i holds the stations for wheel item i, with index 4 holding the
		// stations whose line numbers contain "国".
		final String cities[][] = new String[][]{ 
				line1List.toArray(new String[line1List.size()]),
				line2List.toArray(new String[line2List.size()]),
				line3List.toArray(new String[line3List.size()]),
				line6List.toArray(new String[line6List.size()]),
				lineGList.toArray(new String[lineGList.size()])};
		station = (WheelView) findViewById(R.id.city);
		station.setVisibleItems(5);
		line.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateCities(station, cities, newValue);
				}
			}
		});

		line.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(station, cities, line.getCurrentItem());
			}
		});
		// updateCities is called directly so the station wheel is filled before any wheel event
		// arrives.
		line.setCurrentItem(0);
		updateCities(station, cities, 0);
		tvOk = (TextView)findViewById(R.id.pup_station_ok);
		tvCancel = (TextView)findViewById(R.id.pup_station_cancel);
		tvOk.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	/**
	 * Builds a new adapter from cities[index] on each call and resets the selection to the first
	 * station, so an index chosen on one line does not carry over to another.
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}
	
	/**
	 * Adapter for line names
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Line names
		private String countries[] = new String[] { "一号线", "二号线", "三号线", "六号线", "国博线"};
		protected CountryAdapter(Context context) {
			// Each item is inflated from country_layout, and its text goes into the country_name
			// view.
			super(context, R.layout.country_layout, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}
		@Override
		public int getItemsCount() {
			return countries.length;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pup_station_ok:
			intent = new Intent();
			String str = "";
			// The line wheel's index selects the matching list, in the same order as cities and
			// CountryAdapter.
			switch (line.getCurrentItem()) {
			case 0:
				if (line1List.size() > station.getCurrentItem()) {
					str = line1List.get(station.getCurrentItem());
				}
				break;
			case 1:
				if (line2List.size() > station.getCurrentItem()) {
					str = line2List.get(station.getCurrentItem());
				}
				break;
			case 2:
				if (line3List.size() > station.getCurrentItem()) {
					str = line3List.get(station.getCurrentItem());
				}
				break;
			case 3:
				if (line6List.size() > station.getCurrentItem()) {
					str = line6List.get(station.getCurrentItem());
				}
				break;
			case 4:
				// Each case bounds-checks its list before reading from it.
				if (lineGList != null && lineGList.size() > station.getCurrentItem()) {
					str = lineGList.get(station.getCurrentItem());
				}
				break;
			default:
				break;
			}
			// An empty choice closes without calling setResult, so the caller gets the default
			// cancelled result; only a non-empty station name is returned.
			if (TextUtils.isEmpty(str)) {
				finish();
				return;
			}
			intent.putExtra(TAG, str);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.pup_station_cancel:
			finish();
			break;
		default:
			break;
		}
		
	}
}
