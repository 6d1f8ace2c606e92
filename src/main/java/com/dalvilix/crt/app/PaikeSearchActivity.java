/*
 * Builds a filter from a sort grid and a type grid and returns it to the caller. The sort options
 * are fixed in initView. The type options come from GetMakingTypeList, whose setData parses the
 * "obj" array into typesList and whose getData hands that list to typeAdapter. Each ItemAdapter
 * holds its list and a selected index, where -1 means nothing chosen. ItemClick toggles that
 * index, the "all" button resets both, and submit turns the two indices into extras.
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
import android.widget.TextView;

import com.dalvilix.crt.network.NetworkProtocol;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.ScrollViewGridView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 拍客筛选：选排序和类型，确定后以 "Sort"（"1" 最新，"2" 最热）和 "Type"（类型名）交回；
 * 空字符串表示不按该项筛选
 */
public class PaikeSearchActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG_SORT = "Sort";
	public static final String TAG_TYPE = "Type";

	private TitleBar titleBar;
	private ScrollViewGridView gridViewSort, gridViewType;
	private TextView btnAll;
	private List<String> sortList;
	private List<String> typesList;
	private ItemAdapter sortAdapter, typeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paike_search_layout);

		initView();
		new MyAsyncThread(this, new GetMakingTypeList()).execute();
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridViewSort = (ScrollViewGridView) findViewById(R.id.paike_search_sort);
		gridViewType = (ScrollViewGridView) findViewById(R.id.paike_search_type);
		btnAll = (TextView) findViewById(R.id.paike_search_btn_all);
		btnAll.setOnClickListener(this);
		findViewById(R.id.paike_search_btn_submit).setOnClickListener(this);

		sortList = new ArrayList<String>();
		sortList.add("最新发布");
		sortList.add("最多点赞");
		sortAdapter = new ItemAdapter(sortList);
		gridViewSort.setAdapter(sortAdapter);
		gridViewSort.setOnItemClickListener(new ItemClick(sortAdapter));

		// Starts with a null list; getCount returns 0 until getData supplies the fetched types.
		typeAdapter = new ItemAdapter(null);
		gridViewType.setAdapter(typeAdapter);
		gridViewType.setOnItemClickListener(new ItemClick(typeAdapter));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paike_search_btn_all:
			// 全部：清除所有选择
			sortAdapter.selected = -1;
			typeAdapter.selected = -1;
			sortAdapter.notifyDataSetChanged();
			typeAdapter.notifyDataSetChanged();
			break;
		case R.id.paike_search_btn_submit:
			Intent intent = new Intent();
			// The sort index is shifted by one: index 0 (最新发布) gives "1", index 1 (最多点赞) gives
			// "2", and no selection gives "".
			intent.putExtra(TAG_SORT, sortAdapter.selected >= 0 ? (sortAdapter.selected + 1) + "" : "");
			// The type index is turned into the type's name from typesList, the same list the type
			// adapter shows.
			intent.putExtra(TAG_TYPE, typeAdapter.selected >= 0 ? typesList.get(typeAdapter.selected) : "");
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	// 再点已选中的一项即取消选择
	class ItemClick implements AdapterView.OnItemClickListener {
		private ItemAdapter adapter;

		ItemClick(ItemAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// For example, with selected at 2, tapping position 2 gives -1, while tapping position
			// 0 gives 0. Only one item per grid can be selected.
			adapter.selected = adapter.selected == position ? -1 : position;
			adapter.notifyDataSetChanged();
		}
	}

	class GetMakingTypeList implements DataInterface {

		@Override
		public void setData() {
			Util_HttpClient client = new Util_HttpClient();
			MyAsyncThread.RESPONDING = client.getHttpResult(NetworkProtocol.getMakingTypeList,
					new ArrayList<NameValuePair>(), 1);
			try {
				// "obj" holds a JSON array of type names; if it does not parse as an array, the
				// exception is logged before typesList is created.
				JSONArray jsonArray = new JSONArray(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj"));
				typesList = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					typesList.add(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void getData() {
			typeAdapter.list = typesList;
			typeAdapter.notifyDataSetChanged();
		}

		@Override
		public void interrupted() {
			// If the fetch is interrupted, the screen closes.
			finish();
		}
	}

	class ItemAdapter extends BaseAdapter {
		List<String> list;
		int selected = -1;

		ItemAdapter(List<String> list) {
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
			// A fresh TextView is built on each call and convertView is ignored, so
			// notifyDataSetChanged redraws every cell with the current selection's background.
			TextView tv = new TextView(PaikeSearchActivity.this);
			tv.setSingleLine();
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(selected == position ? R.drawable.btn_item_survery_press
					: R.drawable.btn_item_survery);
			tv.setTextColor(Color.parseColor("#0d72a5"));
			tv.setText(list.get(position));
			return tv;
		}
	}
}
