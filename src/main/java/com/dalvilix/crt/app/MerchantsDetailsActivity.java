/*
 * Shows one business entry, passed as the serialized "BusinessInfo" extra together with its index
 * "position" in MerchantsActivity's full list. getData fills the text fields and builds an image
 * pager from the semicolon-separated picture URLs; tapping an image opens ImageViewActivity with
 * that URL. It also lists the two entries that follow in MerchantsActivity.instance.arrayList,
 * wrapping to the start. Tapping one relaunches this screen with that entry and its index, so
 * recommendations keep advancing through the list. The call button confirms the phone number in a
 * dialog before dialing.
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.adapter.MyViewAdapter;
import com.dalvilix.crt.info.BusinessInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Utility;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.StarLevelView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈详情
 */
public class MerchantsDetailsActivity extends BaseActivity {
	public StarLevelView starLevelView;
	public ListView listView;
	public TitleBar titleBar;
	public LetAdapter letAdapter;
	public MyViewAdapter pagerAdapter;
	public ViewPager viewPager;
	public TextView tvTitle;
	public TextView tvType;
	public TextView tvPublishTime;
	public TextView tvAddress;
	public TextView tvDate;
	public TextView tvStatus;
	public TextView tvIntro;
	public TextView tvRecommend;
	public Button btnCall;
	/**
	 * Starts as the shown entry's index; the recommendation loop advances it, so after getData it
	 * holds the last recommended index.
	 */
	public int curPosition;
	private BitmapDrawable bitmapDrawable;
	public List<CrtImageView> imgList;
	public BusinessInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_details_layout);
		// May be null, in which case getData leaves every view untouched.
		info = (BusinessInfo) getIntent().getSerializableExtra("BusinessInfo");
		curPosition = getIntent().getIntExtra("position", 0);
		getWidget();

		OffIntentAsyncThread targetAsyncThread = new OffIntentAsyncThread(MerchantsDetailsActivity.this,
				new DataLoadThread());
		targetAsyncThread.execute();

		// On failure the exception is swallowed and the button keeps its layout background.
		try {
			bitmapDrawable = (BitmapDrawable) BitmapDrawable.createFromStream(
					getAssets().open("imgs/btn_call_style01.png"), "btn_call_style01");
			btnCall.setBackgroundDrawable(bitmapDrawable);
		} catch (Exception e) {
		}
	}

	public void getWidget() {
		titleBar = (TitleBar) findViewById(R.id.business_details_titleBar);
		titleBar.setLeftBtnOnClickListener("", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Both title buttons just close this screen.
		titleBar.setRightBtnOnClickListener("", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.business_details_listViewLet);
		viewPager = (ViewPager) findViewById(R.id.business_details_vPager);
		starLevelView = (StarLevelView) findViewById(R.id.list_business_starLevelView);
		tvTitle = (TextView) findViewById(R.id.business_details_tvTitle);
		tvType = (TextView) findViewById(R.id.business_details_tvType);
		tvPublishTime = (TextView) findViewById(R.id.business_details_tvDate);
		tvAddress = (TextView) findViewById(R.id.business_details_tvAddress);
		tvDate = (TextView) findViewById(R.id.business_details_tvTenancy);
		tvStatus = (TextView) findViewById(R.id.business_details_tvStatus);
		tvIntro = (TextView) findViewById(R.id.business_details_tvIntro);
		tvRecommend = (TextView) findViewById(R.id.business_details_tvRecommend);
		btnCall = (Button) findViewById(R.id.business_details_btnCall);

		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				AlertDialog.Builder builder = new AlertDialog.Builder(MerchantsDetailsActivity.this);
				builder.setTitle(info.getPhone());
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.getPhone()));
						startActivity(intent);
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				builder.show();

			}
		});
	}

	class DataLoadThread implements DataInterface {

		@Override
		public void setData() {

		}

		@Override
		public void getData() {
			if (info != null) {

				tvTitle.setText(info.getTitle());
				tvType.setText(info.getAdd1() + "\t" + info.getPurpose());
				tvPublishTime.setText("" + info.getAdd2());
				tvAddress.setText(info.getAddr());
				// The star level string must parse as a float; Float.valueOf throws otherwise, and
				// this line is outside the try.
				starLevelView.setStarLevel(Float.valueOf(info.getStarLevel()));
				tvDate.setText("租期 \n" + info.getRentTime());
				// Any status other than "1" leaves the layout's default text.
				if (info.getStatus().equals("1")) {
					tvStatus.setText("正在招商");
				}

				// Intro and reason are stored as HTML and rendered as styled text.
				tvIntro.setText(Html.fromHtml(info.getIntro()));
				tvRecommend.setText(Html.fromHtml(info.getReason()));

				// An empty picture string skips the image pager entirely.
				if (info.getPictures().length() > 0) {

					imgList = new ArrayList<CrtImageView>();
					try {
						// "a.jpg;b.jpg" gives two pages. String.split drops trailing empty
						// strings, so a final ";" adds no blank page.
						String[] pics = info.getPictures().split(";");
						// The URL is final so each image's click listener opens its own picture.
						for (final String url : pics) {
							CrtImageView imageView = new CrtImageView(MerchantsDetailsActivity.this);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageView.setBackgroundResource(R.drawable.z_default_null);
							imageView.display(url);
							imageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									Intent intent = new Intent(MerchantsDetailsActivity.this,
											ImageViewActivity.class);
									intent.putExtra("path", url);
									startActivity(intent);
								}
							});

							imgList.add(imageView);
						}

						pagerAdapter = new MyViewAdapter(MerchantsDetailsActivity.this, imgList);
						viewPager.setAdapter(pagerAdapter);

						viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int current) {
							}

							@Override
							public void onPageScrolled(int arg0, float arg1, int arg2) {
							}

							@Override
							public void onPageScrollStateChanged(int arg0) {
							}
						});
						viewPager.setCurrentItem(0);
					} catch (Exception e) {
						// Any failure while building images is logged, and the pager may be left
						// without an adapter.
						AppLogger.e("", e);
					}
				}

				// Relies on MerchantsActivity.instance being set, since this screen is opened from
				// that list.
				ArrayList<BusinessInfo> allList = MerchantsActivity.instance.arrayList;
				ArrayList<BusinessInfo> recommendList = new ArrayList<BusinessInfo>();

				// recommend the next two entries, wrapping around to the start
				for (int i = 1; allList != null && allList.size() > 0 && i <= 2; i++) {
					// Wraps to 0 at the end: with size 5 and curPosition 3, the picks are 4 then
					// 0. With size 1, the same entry at 0 is added twice.
					if (curPosition + 1 < allList.size()) {
						curPosition++;
					} else {
						curPosition = 0;
					}
					BusinessInfo recommend = allList.get(curPosition);
					// Stores the index so a tapped recommendation can pass it on as its own
					// "position".
					recommend.setTag(curPosition);
					recommendList.add(recommend);
				}

				if (allList != null && allList.size() > 0) {
					letAdapter = new LetAdapter(MerchantsDetailsActivity.this, recommendList);
					listView.setAdapter(letAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							BusinessInfo temp = letAdapter.getItem(position);

							Intent intent = new Intent(MerchantsDetailsActivity.this, MerchantsDetailsActivity.class);
							intent.putExtra("BusinessInfo", temp);
							intent.putExtra("position", (Integer) temp.getTag());
							// Clears the activities above any existing instance of this screen in
							// the task, instead of stacking another details screen on top.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
					// Called after setAdapter so the helper can measure the rows the adapter
					// supplies.
					Utility.setListViewHeightBasedOnChildren(listView);
				}
			}

		}

		@Override
		public void interrupted() {

			finish();
		}
	}

	class LetInfo {

		private String id;
		private String title;
		private String date;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}

	/**
	 * Shows each recommended entry as a list_item_let row with its title and rent time.
	 */
	class LetAdapter extends BaseAdapter {
		public Context mContext;
		public LayoutInflater mInflater;
		ArrayList<BusinessInfo> list;

		public LetAdapter(Context context, ArrayList<BusinessInfo> list) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public BusinessInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Holds the row's text views; a recycled row reuses the holder stored in its tag
			// instead of finding the views again.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_let, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.list_let_tvTitle);
				holder.tvDate = (TextView) convertView.findViewById(R.id.list_let_tvDate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BusinessInfo letInfo = list.get(position);
			holder.tvTitle.setText(letInfo.getTitle());
			holder.tvDate.setText(letInfo.getRentTime());

			return convertView;
		}

		class ViewHolder {
			public TextView tvTitle;
			public TextView tvDate;
		}
	}
}
