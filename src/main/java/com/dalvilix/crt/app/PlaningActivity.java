/*
 * Shows travel plans in two modes picked from a left icon menu: a ViewPager of all plans with a
 * "current / total" counter, or a ListView of one category's plans with the recommended plan as a
 * header. Each mode is a DataInterface run by OffIntentAsyncThread. Its setData fills the shared
 * arrayList and its getData builds views from that list, then swaps visibility between listView
 * and layoutPlan. getWidget must run before the first load, because both loaders use the views it
 * finds. The menu click handler writes menuSelect, and MenuAdapter reads it to choose the pressed
 * icon.
 */
package com.dalvilix.crt.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilix.crt.adapter.PlanAdapter;
import com.dalvilix.crt.info.PlanInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 出行计划：tab:附加专线：H轨、8号线，残疾人出行计划：电梯故障，爱心工程。
 */
public class PlaningActivity extends BaseActivity {

	/** 左侧Menu */
	public ListView listView_menu;
	/** 中部内容 */
	public ListView listView;
	/** 右侧内容（出行计划模块） */
	public RelativeLayout layoutPlan;
	/** 出行计划标题 简介 信息布局 */
	public View viewTop;
	/** 标题条 */
	public TitleBar titleBar;
	/** Menu菜单 */
	public MenuAdapter menuAdapter;
	/** 出行计划列表 */
	public PlanAdapter planAdapter;
	/** Menu当前选中的索引 */
	public int menuSelect;
	/**
	 * Plans from the latest load; each setData replaces it, and the pager's page-change listener
	 * reads its size for the counter total.
	 */
	public ArrayList<PlanInfo> arrayList;

	/** 出行计划图 滑动切换器 */
	public ViewPager vPager;
	/**
	 * Counter text "n / total", where n is the 1-based page, set by PlanDataLoad.
	 */
	public TextView tvPosition;
	/** 出行计划图 PagerAdapter */
	public PlanPagerAdapter pagerAdapter;

	/** pagerAdapter */
	class PlanPagerAdapter extends PagerAdapter {

		/**
		 * Used to inflate pages and to start the detail and image activities from page clicks.
		 */
		private Context context;

		private LayoutInflater mInflater;
		private ArrayList<PlanInfo> arrayList;
		/** 已创建页面的缓存 */
		private Map<Integer, View> hashMap;

		public PlanPagerAdapter(Context context, ArrayList<PlanInfo> arrayList) {
			super();
			this.context = context;
			this.arrayList = arrayList;
			this.mInflater = LayoutInflater.from(context);

			hashMap = new HashMap<Integer, View>();
		}

		/**
		 * One page per plan in the list given to the constructor.
		 */
		public int getCount() {
			return arrayList.size();
		}

		/**
		 * instantiateItem returns the page view itself as the key, so an identity check matches a
		 * page to its key.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		class ViewHolder {
			private CrtImageView imgPic;
			private TextView tvTitle;
			private TextView tvPublishDate;
			private TextView tvLine;
			private TextView tvDetails;
		}

		/**
		 * Inflates a new page on every call without reusing views, binds the plan at position,
		 * wires its clicks, stores the view in hashMap under position and adds it to the
		 * container.
		 */
		public Object instantiateItem(ViewGroup container, final int position) {
			ViewHolder viewHolder = new ViewHolder();
			View view = mInflater.inflate(R.layout.list_item_plan, null);
			viewHolder.imgPic = (CrtImageView) view
					.findViewById(R.id.list_plan_img);
			viewHolder.tvTitle = (TextView) view
					.findViewById(R.id.list_plan_tvTitle);
			viewHolder.tvPublishDate = (TextView) view
					.findViewById(R.id.list_plan_tvPublishDate);
			viewHolder.tvLine = (TextView) view
					.findViewById(R.id.list_plan_tvLine);
			viewHolder.tvDetails = (TextView) view
					.findViewById(R.id.list_plan_tvDetials);

			// Tapping the page body opens BuildDetailsActivity with this plan as the "PlanInfo"
			// extra.
			final PlanInfo planInfo = arrayList.get(position);
			view.findViewById(R.id.list_plan_layoutMain).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BuildDetailsActivity.class);
					intent.putExtra("PlanInfo", planInfo);
					context.startActivity(intent);
				}
			});
			viewHolder.tvTitle.setText(planInfo.getTitle());
			viewHolder.tvPublishDate.setText(planInfo.getPlantime());
			viewHolder.tvLine.setText(planInfo.getAdd1());
			// Plan content is HTML and is shown as styled text.
			viewHolder.tvDetails
					.setText(Html.fromHtml(planInfo.getContent()));

			// A picture string of length 0 or 1 counts as no image, so nothing is loaded and the
			// image gets no click handler.
			if (planInfo.getPicture().length() > 1) {
				try {

					final String url = planInfo.getPicture();
					// Load errors, including OutOfMemoryError, are logged and the rest of the page
					// stays bound.
					viewHolder.imgPic.display(url);

					viewHolder.imgPic.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ImageViewActivity.class);
							// Tapping the image opens ImageViewActivity with the image URL in the
							// "path" extra.
							intent.putExtra("path", url);
							context.startActivity(intent);
						}
					});

				} catch (Exception e) {
					AppLogger.e("", e);
				} catch (OutOfMemoryError e) {
					AppLogger.e("", e);
				}
			}

			// Stored before the lookups below, so they return this same view.
			hashMap.put(position, view);

			if (hashMap.get(position) == null)
				container.addView(new CrtImageView(context));
			else
				container.addView(hashMap.get(position));

			return hashMap.get(position);
		}

		/**
		 * Finds the page through the cached view for position; this is the same object
		 * instantiateItem returned, and it drops the cache entry.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {

			View view = (View) hashMap.get(position);
			hashMap.remove(position);
			container.removeView(view);
		}
	}

	/** 出行计划数据加载 */
	class PlanDataLoad implements DataInterface {

		/**
		 * Loads every plan through PlanInfo.getAllPlanList into the shared arrayList.
		 */
		@Override
		public void setData() {

			arrayList = new ArrayList<PlanInfo>();
			arrayList = PlanInfo.getAllPlanList();

		}

		/**
		 * With at least one plan, sets a new pager adapter and counter; with none, the pager keeps
		 * its earlier adapter. In both cases the category list is hidden and the plan layout is
		 * shown.
		 */
		@Override
		public void getData() {

			if (arrayList.size() > 0) {
				pagerAdapter = new PlanPagerAdapter(PlaningActivity.this,
						arrayList);
				vPager.setAdapter(pagerAdapter);

				vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// Pages are 0-based and the counter is 1-based: page index 2 of 5 plans
						// shows "3 / 5".
						tvPosition.setText((arg0 + 1) + " / "
								+ arrayList.size());
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

				});

				// Sets the counter for the first page before any page change happens.
				tvPosition.setText("1 / " + arrayList.size());

			}

			listView.setVisibility(View.GONE);
			layoutPlan.setVisibility(View.VISIBLE);
		}

		@Override
		public void interrupted() {

		}
	}

	/** menu菜单 适配器 修改了 当前选中项 */
	class MenuAdapter extends BaseAdapter {

		public MenuAdapter() {
		}

		// 出行计划，H轨、8号线，残疾人出行，电梯故障，爱心工程
		public final int[] imgs = { R.drawable.ic_plan_all,// 0 所有
				R.drawable.ic_plan_06,// 1 6号线
				R.drawable.ic_plan_x,// 2 未选择
				R.drawable.ic_plan_04,// 3 8号线
				R.drawable.ic_plan_05,// 4 H轨
				R.drawable.ic_plan_01,// 5 电梯故障
				R.drawable.ic_plan_02,// 6 爱心工程
				R.drawable.ic_plan_03// 7 残疾人出行计划
		};

		// 选中状态的图标，顺序同 imgs
		public final int[] imgs_select = { R.drawable.ic_plan_all_press,
				R.drawable.ic_plan_06_press,
				R.drawable.ic_plan_x_press,
				R.drawable.ic_plan_04_press,
				R.drawable.ic_plan_05_press,
				R.drawable.ic_plan_01_press,
				R.drawable.ic_plan_02_press,
				R.drawable.ic_plan_03_press,
		};

		public LayoutInflater mInflater = LayoutInflater
				.from(PlaningActivity.this);

		@Override
		public int getCount() {

			// Eight rows, one per icon; the click handler in getWidget maps each row index to a
			// category id.
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			// Builds a new image view for every row and ignores the recycled view.
			CrtImageView crtImageView = new CrtImageView(PlaningActivity.this);

			// The row equal to menuSelect takes its pressed icon from imgs_select at the same
			// index, so the two arrays must stay in the same order and length.
			if (menuSelect == position)
				crtImageView.setImageResource(imgs_select[position]);
			else
				crtImageView.setImageResource(imgs[position]);

			crtImageView.setPadding(0, 10, 0, 0);
			return crtImageView;
		}
	}

	/** 左侧 选营线路 专线数据加载 View */
	class LineDataLoad implements DataInterface {

		/**
		 * Category id as a string, passed to PlanInfo.getTypeList.
		 */
		private String lineId;
		private PlanInfo recommendInfo;

		public LineDataLoad(String lineId) {
			super();
			this.lineId = lineId;
		}

		/**
		 * Loads only the plans of lineId into the shared arrayList.
		 */
		@Override
		public void setData() {
			arrayList = new ArrayList<PlanInfo>();
			arrayList = PlanInfo.getTypeList(lineId);
		}

		@Override
		public void getData() {

			// Drops any header from an earlier load, so headers don't stack and a category with no
			// recommendation shows none.
			listView.removeHeaderView(viewTop);

			if (arrayList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				layoutPlan.setVisibility(View.GONE);

				ArrayList<PlanInfo> arrayList_Item = new ArrayList<PlanInfo>();

				// Cleared so that a recommendation from the previous category isn't reused.
				recommendInfo = null;

				// Plans with isrecommend "1" become the header and all others go to the list; if
				// several match, the last one wins.
				for (PlanInfo info : arrayList) {
					if (info.getIsrecommend().equals("1")) {
						recommendInfo = info;
					} else {
						arrayList_Item.add(info);
					}
				}

				/** 头 headerView */
				boolean isAddTop = false;
				if (recommendInfo != null) {
					isAddTop = true;
					CrtImageView imgPic = (CrtImageView) viewTop
							.findViewById(R.id.list_plansTop_imgPic);

					TextView tvTitle = (TextView) viewTop
							.findViewById(R.id.list_plansTop_tvTitle);
					tvTitle.setText(recommendInfo.getTitle());

					try {
						String url = recommendInfo.getPicture();
						imgPic.display(url);
					} catch (Exception e) {
						AppLogger.e("", e);
					}

					// Tapping the header opens PlanDetailsActivity with the recommended plan.
					viewTop.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PlaningActivity.this,
									PlanDetailsActivity.class);
							intent.putExtra("PlanInfo", recommendInfo);
							startActivity(intent);
						}
					});

					listView.addHeaderView(viewTop);
				}

				// isAddTop tells PlanAdapter whether a header was added above its rows.
				planAdapter = new PlanAdapter(PlaningActivity.this,
						arrayList_Item, listView, isAddTop);
				listView.setAdapter(planAdapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(PlaningActivity.this,
								PlanDetailsActivity.class);
						// position counts the header row, and planAdapter.getItem receives it
						// unchanged: with a header, tapping the first plan gives position 1.
						intent.putExtra("PlanInfo",
								planAdapter.getItem(position));
						startActivity(intent);
					}
				});

			} else {
				// With no plans the list is emptied and the visibility of both panels stays as it
				// was.
				listView.setAdapter(null);
			}
		}

		@Override
		public void interrupted() {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_layout);

		getWidget();

		// Initial load of all plans, which matches menuSelect's default of 0, the highlighted
		// "all" icon.
		new OffIntentAsyncThread(this, new PlanDataLoad()).execute();
	}

	/** 获取控件 */
	public void getWidget() {

		// 头 布局
		viewTop = LayoutInflater.from(this).inflate(
				R.layout.list_item_planstop, null, true);

		listView_menu = (ListView) findViewById(R.id.planing_listView_categorys);
		listView = (ListView) findViewById(R.id.planing_listView);
		titleBar = (TitleBar) findViewById(R.id.planing_titleBar);
		// The left title button closes the activity.
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutPlan = (RelativeLayout) findViewById(R.id.planing_layout);

		menuAdapter = new MenuAdapter();
		listView_menu.setAdapter(menuAdapter);
		listView_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 出行计划，H轨、8号线，残疾人出行，电梯故障，爱心工程
				int id_Temp = 0;
				// Maps a menu row to a category id: row 3 gives 4, row 4 gives 5. Row 2 has no
				// case and keeps 0.
				switch (position) {
				case 0:
					id_Temp = 99;// 所有
					break;
				case 7:
					id_Temp = 3;// 残疾人出行计划
					break;
				case 6:
					id_Temp = 2;// 爱心工程
					break;
				case 5:
					id_Temp = 1;// 电梯故障
					break;
				case 3:
					id_Temp = 4;// 8号线
					break;
				case 4:
					id_Temp = 5;// H轨
					break;
				case 1:
					id_Temp = 6;// 6号线
					break;
				}

				// Records the selection and redraws the menu so the pressed icon moves before the
				// load starts.
				menuSelect = position;
				menuAdapter.notifyDataSetChanged();

				// Row 0 reloads all plans into the pager; other rows load their category into the
				// list, for example row 1 loads "6".
				if (position == 0) {
					new OffIntentAsyncThread(PlaningActivity.this,
							new PlanDataLoad()).execute();
				} else {
					new OffIntentAsyncThread(PlaningActivity.this,
							new LineDataLoad(id_Temp + "")).execute();
				}
			}
		});

		vPager = (ViewPager) findViewById(R.id.planing_vPager);
		tvPosition = (TextView) findViewById(R.id.planing_tvPosition);

	}
}
