/*
 * Shows business entries from BusinessInfo.getList() one per page in a ViewPager, with a "current
 * / total" label, and lets the user narrow them by category or by title text. A load builds the
 * full list and a category list made of "全部" followed by each distinct getAdd1 value, then fills
 * the category popup and the pager. Category picks and searches each build a filtered copy of
 * arrayList and swap in a new pager adapter, so arrayList always stays the full source. In every
 * DataInterface here, setData fills fields that getData reads, so the runner must call setData
 * before getData.
 */
package com.dalvilix.crt.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvilix.crt.adapter.BusinessPagerAdapter;
import com.dalvilix.crt.info.BusinessInfo;
import com.dalvilix.crt.logic.CqmetroApplication;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.view.MyPopupWindow;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 招商管理
 */
public class MerchantsActivity extends BaseActivity {
	/**
	 * Assigned only when a load's getData runs; the right title button shows it as a drop-down.
	 */
	public MyPopupWindow window;

	private BitmapDrawable bitmapDrawable;
	/**
	 * Set in onCreate to the most recently created screen; the details screen reads its arrayList
	 * to pick recommendations.
	 */
	public static MerchantsActivity instance;
	public TitleBar titleBar;
	public BusinessPagerAdapter pagerAdapter;
	public ViewPager vPager;
	public TextView tvPosition;
	public Button btnSearch;
	public EditText etSearch;
	/**
	 * Full, unfiltered list; category and title filters both read from it and never change it.
	 */
	public ArrayList<BusinessInfo> arrayList;
	/**
	 * Category names with "全部" at index 0, which the popup click treats as "show everything".
	 */
	public ArrayList<String> typeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_layout);
		instance = this;
		getWidget();
		// Starts the first load; the category popup and pager stay unset until its getData runs.
		new OffIntentAsyncThread(this, new DataLoadThread()).execute();

		// If the background asset fails to load, the exception is swallowed and the layout's own
		// background stays.
		try {
			bitmapDrawable = (BitmapDrawable) BitmapDrawable.createFromStream(getAssets().open("imgs/bg_main.jpg"),
					"bg_main");
			findViewById(R.id.r_root).setBackgroundDrawable(bitmapDrawable);
		} catch (Exception e) {
		}
	}

	public void getWidget() {
		titleBar = (TitleBar) findViewById(R.id.business_titleBar);
		titleBar.setLeftBtnOnClickListener("", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleBar.setRightBtnOnClickListener("", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				window.showAsDropDown(titleBar);
			}
		});

		vPager = (ViewPager) findViewById(R.id.business_vPager);
		tvPosition = (TextView) findViewById(R.id.business_tvPosition);
		etSearch = (EditText) findViewById(R.id.business_et_search);
		btnSearch = (Button) findViewById(R.id.business_btn_search);

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Title search over the full list with the current text.
				new MyAsyncThread(MerchantsActivity.this, new SearchThread(etSearch.getText().toString())).execute();
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so each keystroke starts a fresh search; empty text
				// matches every title because contains("") is true.
				new MyAsyncThread(CqmetroApplication.context, new SearchThread(etSearch.getText().toString())).execute();
			}
		});

		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int current) {
				// count of the list currently shown, which may be filtered
				tvPosition.setText(current + 1 + " / " + vPager.getAdapter().getCount());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	class DataLoadThread implements DataInterface {

		@Override
		public void setData() {
			// Used as a set: keys remove duplicate categories. The order after "全部" follows the
			// HashMap, not the list; add1 values A, B, A give "全部" plus A and B in hash order.
			Map<String, String> map = new HashMap<String, String>();
			typeList = new ArrayList<String>();
			arrayList = new ArrayList<BusinessInfo>();
			arrayList = BusinessInfo.getList();

			for (BusinessInfo businessInfo : arrayList) {
				map.put(businessInfo.getAdd1(), "");
			}

			typeList.add("全部");

			Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				typeList.add(key);
			}
		}

		@Override
		public void getData() {
			if (typeList.size() > 0) {
				window = new MyPopupWindow(MerchantsActivity.this);
				window.setAdapter(typeList);
				window.setonItemClicker(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						window.cancle();
						// Position 0 reloads the full list, which also rebuilds the popup and
						// resets the pager and label.
						if (position == 0) {
							new MyAsyncThread(MerchantsActivity.this, new DataLoadThread()).execute();
						} else {
							new MyAsyncThread(MerchantsActivity.instance, new TypeLoadThread(typeList
									.get(position))).execute();
						}
					}
				});
			}

			// With an empty list, the pager and label keep whatever they showed before.
			if (arrayList.size() > 0) {
				pagerAdapter = new BusinessPagerAdapter(MerchantsActivity.this, arrayList);
				vPager.setAdapter(pagerAdapter);
				tvPosition.setText("1 / " + arrayList.size());
			}
		}

		@Override
		public void interrupted() {
			finish();
		}
	}

	class TypeLoadThread implements DataInterface {
		/**
		 * Filtered results; this shadows the outer category list of the same name.
		 */
		private ArrayList<BusinessInfo> typeList;
		private String type;

		public TypeLoadThread(String type) {
			this.type = type;
		}

		@Override
		public void setData() {
			typeList = new ArrayList<BusinessInfo>();
			for (BusinessInfo info : arrayList) {
				// Substring match, not equality, so a category such as "A" also picks entries
				// whose add1 is "AB".
				if (info.getAdd1().contains(type)) {
					typeList.add(info);
				}
			}
		}

		@Override
		public void getData() {
			if (typeList.size() > 0) {
				pagerAdapter = new BusinessPagerAdapter(MerchantsActivity.this, typeList);
				vPager.setAdapter(pagerAdapter);
				tvPosition.setText("1 / " + typeList.size());
			} else {
				// With no matches the pager is cleared and the label shows "0/0" instead of "1 /
				// n".
				vPager.setAdapter(null);
				tvPosition.setText("0/0");
			}
		}

		@Override
		public void interrupted() {
			finish();
		}
	}

	class SearchThread implements DataInterface {
		private ArrayList<BusinessInfo> typeList;
		private String search;

		public SearchThread(String search) {
			this.search = search;
		}

		@Override
		public void setData() {
			typeList = new ArrayList<BusinessInfo>();
			for (BusinessInfo info : arrayList) {
				// Case-sensitive substring match on the title only.
				if (info.getTitle().contains(search)) {
					typeList.add(info);
				}
			}
		}

		@Override
		public void getData() {
			if (typeList.size() > 0) {
				pagerAdapter = new BusinessPagerAdapter(MerchantsActivity.this, typeList);
				vPager.setAdapter(pagerAdapter);
				tvPosition.setText("1 / " + typeList.size());
			} else {
				vPager.setAdapter(null);
				tvPosition.setText("0/0");
			}
		}

		@Override
		public void interrupted() {
			finish();
		}
	}
}
