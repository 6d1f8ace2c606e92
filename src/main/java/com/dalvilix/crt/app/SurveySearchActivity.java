/*
 * Lets the user pick survey filters and returns them to the caller. Three grids (server-supplied
 * types, a yes/no choice and three time ranges) and an "all" button each write their choice into
 * one shared Intent, under the extras TAG, "1", "2" and "3". Pressing submit returns that Intent
 * with result code 1. Each grid's selected position lives in an isCheck field that its adapter
 * reads to highlight the matching cell, so every tap updates the field and then notifies that
 * adapter. The type grid fills only after a background fetch sets listSearch.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @描述：调查搜索界面
 * @包名：com.dalvilix.crt.app
 */
public class SurveySearchActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Also used as the extra key for the chosen type.
	 */
	public static final String TAG = "SurveySearchActivity";

	private TitleBar titleBar;
	private TextView btnAll;
	private Button btnSumit;
	private GridView gridView;
	private GridView gridViewPrise, gridViewTime;
	private ArrayList<String> listSearch;
	private ArrayList<String> listParse;
	private ArrayList<String> listTime;
	/**
	 * Collects the chosen filters across taps. Any key never written is simply absent from the
	 * returned Intent.
	 */
	Intent intent = null;

	/**
	 * Each isCheck field holds the selected cell's position, or -1 for none. No cell has position
	 * -1, so nothing is highlighted then.
	 */
	private int isCheckType = -1;// 过滤条件类型
	private int isCheckParise = -1;
	private int isCheckTime = -1;
	/**
	 * True while "all" is on. Turning it on sets "1" to "1" and blanks "2", "3" and TAG.
	 */
	private boolean isCheckAll = false;
	SearchAdapter adapter;
	SearchParseAdapter searchParseAdapter;
	SearchTimeAdapter searchTimeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_search_layout);
		initView();
		MyAsyncThread thread = new MyAsyncThread(SurveySearchActivity.this,
				new getInquiryTypeList());
		thread.execute();
	}

	/**
	 * @描述：初始化控件
	 */
	private void initView() {
		intent = new Intent();

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnAll = (TextView) findViewById(R.id.survey_search_btn_all);// 清除过滤条件按钮
		btnSumit = (Button) findViewById(R.id.survey_search_btn_sumit);// 确定过滤条件按钮
		btnAll.setOnClickListener(this);
		btnSumit.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.search_gd);
		gridViewPrise = (GridView) findViewById(R.id.search_prise);
		gridViewTime = (GridView) findViewById(R.id.search_time);

		// Position 0 is yes and position 1 is no.
		listParse = new ArrayList<String>();
		listParse.add("是");
		listParse.add("否");
		// Positions 0, 1 and 2 are one week, one month and three months. The position number
		// itself is what gets sent.
		listTime = new ArrayList<String>();
		listTime.add("一周内");
		listTime.add("一个月内");
		listTime.add("三个月内");

		searchParseAdapter = new SearchParseAdapter(listParse);
		gridViewPrise.setAdapter(searchParseAdapter);
		gridViewPrise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the selected cell again deselects it and blanks "2". Tapping another
				// cell selects it and turns "all" off, because "all" and a specific filter exclude
				// each other.
				if (isCheckParise == position) {
					isCheckParise = -1;
					intent.putExtra("2", "");
				} else {
					isCheckAll = false;
					btnAll.setBackgroundResource(R.drawable.btn_bg_all);
					intent.putExtra("1", "");
					isCheckParise = position;
					// Yes is sent as "1" and no as "0".
					switch (position) {
					case 0:
						intent.putExtra("2", "1");
						break;
					case 1:
						intent.putExtra("2", "0");
						break;
					default:
						break;
					}
				}
				searchParseAdapter.notifyDataSetChanged();
			}
		});

		searchTimeAdapter = new SearchTimeAdapter(listTime);
		gridViewTime.setAdapter(searchTimeAdapter);
		gridViewTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isCheckTime == position) {
					isCheckTime = -1;
					intent.putExtra("3", "");
				} else {
					isCheckAll = false;
					btnAll.setBackgroundResource(R.drawable.btn_bg_all);
					intent.putExtra("1", "");
					isCheckTime = position;
					// The position goes as a String, as SurveyActivity reads "3" with getStringExtra.
					intent.putExtra("3", String.valueOf(position));
				}
				searchTimeAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.survey_search_btn_all:// 清除过滤条件
			// "All" works as a toggle. Turning it off only blanks "1". Turning it on clears every
			// grid's selection and blanks their extras.
			if (isCheckAll) {
				isCheckAll = false;
				btnAll.setBackgroundResource(R.drawable.btn_bg_all);
				intent.putExtra("1", "");
			} else {
				isCheckAll = true;
				// 选中全部按钮后将其余按钮置灰
				isCheckParise = -1;
				isCheckTime = -1;
				isCheckType = -1;
				// adapter is only created in getData after the type list loads. Until then it is
				// null and there is no type grid to refresh.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				searchParseAdapter.notifyDataSetChanged();
				searchTimeAdapter.notifyDataSetChanged();

				btnAll.setBackgroundResource(R.drawable.btn_bg_all_press);
				intent.putExtra(TAG, "");
				intent.putExtra("1", "1");
				intent.putExtra("2", "");
				intent.putExtra("3", "");
			}
			break;
		case R.id.survey_search_btn_sumit:// 确定过滤条件按钮
			// Returns whatever extras have been set so far, with result code 1.
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @描述：获取title列表
	 */
	class getInquiryTypeList implements DataInterface {

		/**
		 * Fetches the type names with no request parameters. getData later builds the type grid
		 * from them.
		 */
		@Override
		public void setData() {
			Util_HttpClient util = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			MyAsyncThread.RESPONDING = util
					.getHttpResult(
							"http://app.transit.example:8839/transitapp/service/mobile/inquiry/getInquiryTypeList/1?",
							params, 1);

			try {
				// "obj" is a JSON array of strings. Each string is a type name shown in the grid
				// and sent back unchanged as the TAG extra.
				JSONArray jsonArray = new JSONArray(
						Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj"));
				// The list is created before the loop, so a failure partway through keeps the
				// names already read. A failure while parsing the array itself leaves listSearch
				// null.
				listSearch = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					listSearch.add(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {
			finish();
		}

		/**
		 * listSearch may be null here. SearchAdapter counts that as zero cells, so the grid stays
		 * empty and no click can reach listSearch.get.
		 */
		@Override
		public void getData() {
			adapter = new SearchAdapter(listSearch);
			gridView.setAdapter(adapter);
			// 点击item
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, android.view.View view,
						int position, long id) {
					// Same toggle rules as the other grids, except the value sent is the type name
					// itself.
					if (isCheckType == position) {
						isCheckType = -1;
						intent.putExtra(TAG, "");
					} else {
						isCheckAll = false;
						btnAll.setBackgroundResource(R.drawable.btn_bg_all);
						intent.putExtra("1", "");
						isCheckType = position;
						intent.putExtra(TAG, listSearch.get(position));
					}
					adapter.notifyDataSetChanged();

				}

			});
		}
	}

	/**
	 * @描述：界面上方title
	 */
	class SearchAdapter extends BaseAdapter {
		/**
		 * Renders each type name as a centred single-line cell. The cell whose position equals
		 * isCheckType gets the pressed background.
		 */
		ArrayList<String> list;

		SearchAdapter(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = new TextView(SurveySearchActivity.this);

			text.setSingleLine();
			text.setGravity(Gravity.CENTER);
			if (isCheckType == position) {
				text.setBackgroundResource(R.drawable.btn_item_survery_press);
			} else {
				text.setBackgroundResource(R.drawable.btn_item_survery);
			}
			text.setTextColor(Color.parseColor("#0d72a5"));
			text.setText(list.get(position));
			return text;
		}

	}

	/**
	 * @描述：界面上方 是否可以解决
	 */
	class SearchParseAdapter extends BaseAdapter {
		/**
		 * Same rendering as the type cells, but the highlight follows isCheckParise.
		 */
		ArrayList<String> list;

		SearchParseAdapter(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = new TextView(SurveySearchActivity.this);

			text.setSingleLine();
			text.setGravity(Gravity.CENTER);
			if (isCheckParise == position) {
				text.setBackgroundResource(R.drawable.btn_item_survery_press);
			} else {
				text.setBackgroundResource(R.drawable.btn_item_survery);
			}
			text.setTextColor(Color.parseColor("#0d72a5"));
			text.setText(list.get(position));
			return text;
		}

	}

	/**
	 * @描述：界面上方 时间
	 */
	class SearchTimeAdapter extends BaseAdapter {
		/**
		 * Same rendering as the type cells, but the highlight follows isCheckTime.
		 */
		ArrayList<String> list;

		SearchTimeAdapter(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = new TextView(SurveySearchActivity.this);

			text.setSingleLine();
			text.setGravity(Gravity.CENTER);
			if (isCheckTime == position) {
				text.setBackgroundResource(R.drawable.btn_item_survery_press);
			} else {
				text.setBackgroundResource(R.drawable.btn_item_survery);
			}
			text.setTextColor(Color.parseColor("#0d72a5"));
			text.setText(list.get(position));
			return text;
		}

	}

}
