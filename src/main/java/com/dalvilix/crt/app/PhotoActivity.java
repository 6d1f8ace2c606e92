/*
 * Pages through a station's photos. The station id arrives as the intent extra keyed by TAG,
 * Station.getStatPic supplies the picture paths, and each path gets its own ScaleImageView in a
 * ViewPager. getPic uses the pager and counter found by InitViewPager, so onCreate must call
 * InitViewPager first. A counter shows "current/total" and is updated on each page change, and
 * tapping a loaded picture opens ImageViewActivity with its path. After setup, a toast warns when
 * there is no network, or when the "set_online" preference is on.
 */
package com.dalvilix.crt.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.sqlite.Station;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_APN;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.ScaleImageView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {

        public static final String TAG = "PhotoActivity";
        private ViewPager viewPager;
        /**
         * One view per picture is created up front, in the same order as PictureList. The adapter
         * adds and removes these same instances as pages come and go.
         */
        private ArrayList<CrtImageView> viewList;
        private CrtImageView view;
        private TextView tvNum;
        /**
         * Total number of pictures, kept for the counter text.
         */
        private int allNum;

        private String stationid = "";
        private String[] PictureList;
        private TitleBar titleBar;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.photo_layout);
                // The extra is read with the key "PhotoActivity", the value of TAG. Without the
                // extra, stationid becomes null.
                stationid = getIntent().getStringExtra(TAG);
                InitViewPager();
                getPic();
                if (!Util_APN.isNetworkConnected(PhotoActivity.this)) {
                        Util_G.DisplayToast(getResources().getString(R.string.alert_11), 0);
                } else {
                        if (SetInfo.getTagBoolean(this, "set_online")) {
                                Util_G.DisplayToast(getResources().getString(R.string.alert_12),
                                        0);
                        }
                }
        }

        private void getPic() {
                List<String> pictures = Station.getStatPic(stationid);
                viewList = new ArrayList<CrtImageView>();
                // The list is copied into an array so that index i in PictureList and in viewList
                // refers to the same picture.
                PictureList = new String[pictures.size()];
                for (int i = 0; i < pictures.size(); i++) {
                        PictureList[i] = pictures.get(i);
                        view = new ScaleImageView(PhotoActivity.this);
                        view.setScaleType(ImageView.ScaleType.CENTER);
                        viewList.add(view);
                }
                allNum = viewList.size();
                // The counter starts at "1/n". With zero pictures it reads "1/0" and the pager has
                // no pages.
                tvNum.setText("1/" + allNum);
                viewPager.setAdapter(new ImagesViewPagerAdapter(PhotoActivity.this, viewList,
                        PictureList));
                viewPager.setCurrentItem(0);
                // The counter stays in sync only through this listener, which replaces any
                // listener set earlier.
                viewPager.setOnPageChangeListener(new ImagePagerChangerLister());
        }

        private void InitViewPager() {
                titleBar = (TitleBar) findViewById(R.id.titleBar);
                titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                finish();
                        }
                });
                viewPager = (ViewPager) findViewById(R.id.viewpager);
                tvNum = (TextView) findViewById(R.id.photo_num);
        }

        class ImagePagerChangerLister implements ViewPager.OnPageChangeListener {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int postion) {
                        // Positions are zero-based, so selecting page 0 of 5 shows "1/5".
                        tvNum.setText((postion + 1) + "/" + allNum);
                }

        }

        public class ImagesViewPagerAdapter extends PagerAdapter {
                private Context context;
                private List<CrtImageView> list;
                private String[] imgs;

                public ImagesViewPagerAdapter(Context context,
                                              List<CrtImageView> list, String[] imgs) {
                        this.context = context;
                        this.list = list;
                        this.imgs = imgs;
                }

                /**
                 * The view at this position is removed from the pager but kept in list, so
                 * instantiateItem can add the same instance back when the page returns.
                 */
                @Override
                public void destroyItem(View container, int position, Object object) {
                        ((ViewPager) container).removeView(list.get(position));
                }

                @Override
                public int getCount() {
                        // The page count follows the path array, not viewList; getPic builds both
                        // with the same length.
                        return imgs != null ? imgs.length : 0;
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                        // A path of length 0 or 1 is not loaded, but its view is still added
                        // below, so page positions stay aligned with the array.
                        if (imgs[position].length() > 1) {
                                try {
                                        list.get(position).display(imgs[position]);
                                        list.get(position).setOnClickListener(
                                                new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                                Intent intent = new Intent(context,
                                                                        ImageViewActivity.class);
                                                                // Each click handler captures its own page's path
                                                                // and passes it as the "path" extra.
                                                                intent.putExtra("path", imgs[position]);
                                                                context.startActivity(intent);
                                                        }
                                                });
                                } catch (Exception e) {
                                        AppLogger.e("", e);
                                } catch (OutOfMemoryError e) {
                                        AppLogger.e("", e);
                                }
                        }
                        // addView needs the view to have no parent. That holds because destroyItem
                        // removed this instance when the page was last dropped.
                        container.addView(list.get(position));
                        return list.get(position);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                        Log.d("k", "isViewFromObject");
                        // Pages are keyed by the view itself, which is exactly what
                        // instantiateItem returns.
                        return view==object;
                }

        }
}
