/*
 * Builds a picker that lists, for five recommendation categories, the entries the server returns,
 * and hands the chosen category and entry back to the caller as an activity result. onCreate
 * launches a GetMakingTypeList task. Its setData fetches the category lists and their timestamps
 * and builds one inflated block per category. Its getData then attaches the adapters and stacks
 * the blocks into mGroups with spacers. Tapping a block's "all" label or a grid item ends the
 * activity with RESULT_OK and an Intent holding "type" (the category's 1-based index as a string)
 * and "typedate".
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.adapter.RecommendAdapter;
import com.dalvilix.crt.fragment.TrafficFragment;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.MyGridView;
import com.dalvilix.crt.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 推荐筛选界面
 */
public class RecommendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Category keys, in display order; R_NAMES, R_COLORS and R_RES are parallel arrays read with
	 * the same index, so all four must keep the same length and order.
	 */
	public final static String[] R_TYPES = { "making", "activity", "new",
			"service", "bulletin" };

	private final static String[] R_NAMES = { "拍客", "活动", "资讯", "服务", "公告" };

	private final static int[] R_COLORS = { 0xff0099cc, 0xffffad33, 0xffbf3dea,
			0xff99cc33, 0xffcc0000 };

	private final static int[] R_RES = { R.drawable.ic_recommend_02,
			R.drawable.ic_recommend_01, R.drawable.tj_ic_live,
			R.drawable.tj_ic_info, R.drawable.tj_ic_bulletin };

	/**
	 * Parses the per-entry timestamps in setData, where an entry whose time does not match this
	 * pattern gets -1 instead.
	 */
	public final static SimpleDateFormat SDF = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Preferences file named "recommend", handed to every category adapter.
	 */
	private SharedPreferences mRNewPre;// 提取推荐内容时间

	private LinearLayout mGroups;// 主要显示的Group

	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_layout);

		if (ShareInfo.getTagInt(this, "recommend") == 0) {
			Intent gi = new Intent(this, GuideDialogActivity.class);
			gi.putExtra("img_str", "imgs/first_bg_tuijian.jpg");
			startActivity(gi);
		}

		mRNewPre = getSharedPreferences("recommend", MODE_PRIVATE);

		mGroups = (LinearLayout) findViewById(R.id.ll_content);

		ShareInfo.saveTagInt(this, "recommend", 1);

		getWidget();

		new MyAsyncThread(this, new GetMakingTypeList()).execute();
	}

	public void getWidget() {
		titleBar = (TitleBar) findViewById(R.id.recommend_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 把dip单位转为px单位
	 */
	public int dip2px(float dipValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 7dip gives
		// 10.5 + 0.5 = 11.0, so 11 rather than a truncated 10.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * setData fills the three lists below, and getData reads them by matching index, so entry i of
	 * each list belongs to the same category.
	 */
	class GetMakingTypeList implements DataInterface {

		List<RecommendAdapter> myAdapters;// 数据列

		List<MyGridView> gridViews;// mainGroup主要显示

		AdapterView.OnItemClickListener itemCli = RecommendActivity.this;// Item选择事务

		List<View> views;

		@Override
		public void setData() {

			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			List<Long> time_list;

			View.OnClickListener oc = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String type = (String) v.getTag();

					Intent intent = new Intent(RecommendActivity.this,
							TrafficFragment.class);
					intent.putExtra("type", type);
					intent.putExtra("typedate", "全部");

					setResult(RESULT_OK, intent);
					finish();
				}
			};

			String getObj, statusObj, recommendTypes;
			JSONArray jsonArray, jsonTimes;
			int length;

			MyAsyncThread.RESPONDING = httpClient.getHttpResult(
					"http://app.transit.example:8839/transitm/service/mobile/station/getAllRecommendType/100?",
					nameValuePairs, 1);

			try {
				// "obj" holds one "<key>Type" array per category and "objtime" holds a matching
				// "<key>Time" array.
				statusObj = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "obj");
				getObj = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "objtime");

				LayoutInflater inflater = getLayoutInflater();
				MyGridView g1;
				TextView tvAll, tvName;
				View iv;
				CrtImageView tvImg;
				int index = 0;

				myAdapters = new ArrayList<RecommendAdapter>();
				gridViews = new ArrayList<MyGridView>();
				views = new ArrayList<View>();

				// A JSONException anywhere in this loop jumps to the catch below, so the lists
				// keep only the categories finished before it.
				for (String type : R_TYPES) {
					recommendTypes = Util_JsonParse.getSingleObj(statusObj,
							type + "Type");
					jsonArray = new JSONArray(recommendTypes);

					recommendTypes = Util_JsonParse.getSingleObj(getObj, type
							+ "Time");
					jsonTimes = new JSONArray(recommendTypes);

					length = jsonArray.length();

					iv = inflater.inflate(R.layout.recommend_layout_item, null);

					views.add(iv);

					tvAll = (TextView) iv.findViewById(R.id.ri_all);
					tvAll.setOnClickListener(oc);

					tvImg = ((CrtImageView) iv.findViewById(R.id.ri_img));
					tvName = ((TextView) iv.findViewById(R.id.ri_name));

					tvImg.setImageResource(R_RES[index]);
					tvName.setText("推荐\n" + R_NAMES[index]);
					tvName.setTextColor(R_COLORS[index]);

					List<String> list = new ArrayList<String>();
					String str, str2;

					time_list = new ArrayList<Long>();
					// Item i is paired with time i, so the times array needs at least as many
					// entries as the item array or getString throws.
					for (int i = 0; i < length; i++) {
						str = jsonArray.getString(i);
						str2 = jsonTimes.getString(i);

						try {
							time_list.add(SDF.parse(str2).getTime());
						} catch (Exception e) {
							time_list.add(-1l);
						}

						list.add(str);
					}

					RecommendAdapter mRecommendAdapter = new RecommendAdapter(
							RecommendActivity.this, list, 2);

					g1 = (MyGridView) iv.findViewById(R.id.ri_all_g1);

					// Categories are tagged from 1, e.g. "making" becomes "1" and "bulletin"
					// becomes "5"; onItemClick and the "all" listener return this tag.
					mRecommendAdapter.setTagType(String.valueOf(index + 1));
					mRecommendAdapter.setSharedPreferences(time_list);
					mRecommendAdapter.setSharedPreferences(mRNewPre);
					tvAll.setTag(String.valueOf(index + 1));
					// Every grid reports to the activity's onItemClick, which reads the category
					// from the grid's own adapter.
					g1.setOnItemClickListener(itemCli);

					gridViews.add(g1);
					myAdapters.add(mRecommendAdapter);

					index++;
				}

			} catch (JSONException e) {
				AppLogger.e("", e);
			}

		}

		@Override
		public void getData() {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dip2px(10), dip2px(10));

			// Clearing first keeps a repeated getData from adding the blocks twice.
			mGroups.removeAllViews();

			View v;
			// gridViews stays null when parsing fails before the lists are created, and then
			// nothing is added.
			for (int i = 0; gridViews != null && i < gridViews.size(); i++) {
				gridViews.get(i).setAdapter(myAdapters.get(i));
				// Each category block is followed by a 10dip spacer; all spacers share the one
				// layout params object.
				v = new View(RecommendActivity.this);
				v.setLayoutParams(lp);
				mGroups.addView(views.get(i));
				mGroups.addView(v);
			}
		}

		@Override
		public void interrupted() {
			finish();
		}

	}

	/**
	 * 返回所选类型数据
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast holds because every grid here was given a RecommendAdapter in getData.
		RecommendAdapter adapter = (RecommendAdapter) parent.getAdapter();
		// clickItem runs before the activity finishes, so the adapter can record the tap first.
		adapter.clickItem(position);

		String type = adapter.getTagType();
		String typedate = adapter.getItem(position);

		Intent intent = new Intent(RecommendActivity.this, TrafficFragment.class);
		intent.putExtra("type", type);
		intent.putExtra("typedate", typedate);
		setResult(RESULT_OK, intent);
		finish();
	}

}
