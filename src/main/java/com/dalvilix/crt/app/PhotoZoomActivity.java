/*
 * Full-screen pager over an array of image paths, passed as a string-array extra keyed by TAG,
 * with a title showing "current/total" and a save button. Each page inflates its own
 * item_pager_image layout and loads its image into that layout's CrtImageView. imageUrl tracks the
 * selected page's path, and bitmap holds the bitmap handed to loadCompletedisplay. The save button
 * writes that bitmap as a JPEG under the app's img folder, named after the last path segment of
 * imageUrl. Setup runs only when the extra is present, and InitViewPager must run before getPic
 * because getPic uses titleBar and viewPager.
 */
package com.dalvilix.crt.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_APN;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.ScaleImageView;
import com.dalvilix.crt.view.TitleBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class PhotoZoomActivity extends BaseActivity implements Displayer {

        public static final String TAG = "PhotoZoomActivity";
        /**
         * Null until getPic or a page change sets it. While it is null, saving does nothing.
         */
        private String imageUrl;
        private ViewPager viewPager;
        private List<CrtImageView> viewList;
        private CrtImageView view;
        private int allNum;

        private String[] paths;
        private TitleBar titleBar;
        /**
         * Set only from loadCompletedisplay, and only with a non-null bitmap. Until then the save
         * button has no effect.
         */
        private Bitmap bitmap;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.photo_zoom_layout);
                // Null when the activity is launched without the extra. In that case no views are
                // wired and the screen shows only the bare layout.
                paths = getIntent().getStringArrayExtra(TAG);
                if (paths != null) {
                        InitViewPager();
                        getPic();
                        if (!Util_APN.isNetworkConnected(PhotoZoomActivity.this)) {
                                Util_G.DisplayToast(getResources().getString(R.string.alert_11), 0);
                        } else {
                                if (SetInfo.getTagBoolean(this, "set_online")) {
                                        Util_G.DisplayToast(getResources().getString(R.string.alert_12),
                                                0);
                                }
                        }
                }
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
        }

        private void getPic() {
                viewList = new ArrayList<CrtImageView>();
                for (int i = 0; i < paths.length; i++) {
                        view = new ScaleImageView(PhotoZoomActivity.this);
                        view.setScaleType(ImageView.ScaleType.CENTER);
                        view.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
                        viewList.add(view);
                }
                // allNum equals paths.length, because one view is built per path.
                allNum = viewList.size();
                // The title starts at "1/n"; for three paths it reads "1/3".
                titleBar.setTitle("1/" + allNum);
                // paths is already non-null here, so this check only matters for an empty array,
                // which leaves imageUrl null.
                if (paths != null && paths.length > 0) {
                        imageUrl = paths[0];
                }
                viewPager.setAdapter(new ImagesViewPagerAdapter(PhotoZoomActivity.this,
                        viewList, paths));
                viewPager.setCurrentItem(0);
                viewPager.setOnPageChangeListener(new ImagePagerChangerLister());
        }

        /**
         * substring starts at the last "/" and keeps it. For example, ".../a/p.jpg" gives bitName
         * "img//p.jpg", which File treats as "img/p.jpg".
         */
        private void saveBitmapDrawable() {
                if (bitmap != null && imageUrl != null) {
                        String bitName = "img/"
                                + imageUrl.substring(imageUrl.lastIndexOf("/"), imageUrl.length());
                        File f = new File(Util_File.getAppFile(bitName).getPath());
                        FileOutputStream fos;
                        try {
                                fos = new FileOutputStream(f);
                                // Quality 100 is the highest JPEG setting. The stream receives the
                                // whole encoded image before the success toast shows the full
                                // path.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                Util_G.DisplayToast("保存成功,保存路径" + f.getPath(), 0);
                        } catch (FileNotFoundException e) {
                                AppLogger.e("", e);
                                Util_G.DisplayToast("保存图片失败,保存路径", 0);
                        }
                }
        }

        private void InitViewPager() {
                titleBar = (TitleBar) findViewById(R.id.titleBar);
                titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                finish();
                        }
                });
                titleBar.setRightBtnOnClickListener("保存", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                                // Saving needs a bitmap from loadCompletedisplay, so a tap before
                                // any image has loaded does nothing.
                                if (bitmap != null)
                                        saveBitmapDrawable();
                        }
                });
                viewPager = (ViewPager) findViewById(R.id.viewpager);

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
                        titleBar.setTitle((postion + 1) + "/" + allNum);
                        // imageUrl follows the selected page, so a save takes its file name from
                        // the page in view, e.g. position 2 uses paths[2].
                        imageUrl = paths[postion];
                }

        }

        public class ImagesViewPagerAdapter extends PagerAdapter {
                private LayoutInflater inflater;
                private List<CrtImageView> list;
                private String[] imgs;

                public ImagesViewPagerAdapter(Context context,
                                              List<CrtImageView> list, String[] imgs) {
                        this.list = list;
                        this.imgs = imgs;
                        inflater = getLayoutInflater();
                }

                /**
                 * The object removed here is the inflated layout that instantiateItem returned,
                 * not an entry of list.
                 */
                @Override
                public void destroyItem(View container, int position, Object object) {
                        ((ViewPager) container).removeView((View) object);
                }

                @Override
                public int getCount() {
                        return imgs != null ? imgs.length : 0;
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                        // Inflating with attachToRoot false returns the layout unattached, so it
                        // can be added to the container explicitly below.
                        View imageLayout = inflater.inflate(R.layout.item_pager_image,
                                container, false);
                        CrtImageView imageView = (CrtImageView) imageLayout
                                .findViewById(R.id.image);
                        // Paths of length 0 or 1 are not loaded; the page still gets its inflated,
                        // empty layout so positions stay aligned.
                        if (imgs[position].length() > 1) {
                                try {
                                        imageView.display(Util_File.suburl(imgs[position]),
                                                640, 1136);
                                } catch (Exception e) {
                                        AppLogger.e("", e);
                                } catch (OutOfMemoryError e) {
                                        AppLogger.e("", e);
                                }
                        }
                        ((ViewPager) container).addView(imageLayout, 0);
                        // The returned layout is the key that isViewFromObject compares against
                        // and that destroyItem later removes.
                        return imageLayout;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                        Log.d("k", "isViewFromObject");
                        return view==object;
                }
        }

        /**
         * Displayer callback. It casts the target view to CrtImageView (a view of any other type
         * throws ClassCastException), shows the bitmap, and records it as the bitmap to save. A
         * null bitmap leaves both the view and the stored bitmap unchanged.
         */
        @Override
        public void loadCompletedisplay(View view, Bitmap bitmap,
                                        BitmapDisplayConfig config) {
                if (bitmap != null) {
                        ((CrtImageView) view).setImageBitmap(bitmap);
                        this.bitmap = bitmap;
                }
        }

        /**
         * A failed load leaves the view and the stored bitmap exactly as they were.
         */
        @Override
        public void loadFailDisplay(View arg0, Bitmap arg1) {

        }

}
