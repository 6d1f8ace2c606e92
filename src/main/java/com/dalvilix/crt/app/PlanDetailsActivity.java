/*
 * Shows a plan passed as the serializable "PlanInfo" extra. getWidget sets the date at once, while
 * DataLoadThread fills in the title, the HTML description and a swipeable row of pictures, with
 * OffIntentAsyncThread driving it through the DataInterface methods. The picture pager sits inside
 * a ScrollView, so a touch listener on the pager keeps the ScrollView from taking over gestures
 * that start there. The back button and the interrupted callback both close the activity.
 */
package com.dalvilix.crt.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvilix.crt.adapter.MyViewAdapter;
import com.dalvilix.crt.info.PlanInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class PlanDetailsActivity extends BaseActivity {

        public ScrollView scrollView;

        public ViewPager viewPager;

        public List<CrtImageView> imgList;

        public MyViewAdapter pagerAdapter;

        public TextView tvTitle, tvDate;

        public WebView tvDes;

        public TitleBar titleBar;

        private PlanInfo info;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.plan_details_layout);
                // Null when the extra is missing. getWidget checks for that, but
                // DataLoadThread.getData reads info directly.
                info = (PlanInfo) getIntent().getSerializableExtra("PlanInfo");
                getWidget();
                // The loader starts only after getWidget, so every view that DataLoadThread writes
                // to has already been found.
                new OffIntentAsyncThread(this, new DataLoadThread()).execute();
        }

        public void getWidget() {
                titleBar = (TitleBar) findViewById(R.id.plan_details_titleBar);
                // The back button is given an empty label and only finishes the activity.
                titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                finish();
                        }
                });
                scrollView = (ScrollView) findViewById(R.id.plan_details_scrollView);
                viewPager = (ViewPager) findViewById(R.id.plan_details_vPager);
                tvTitle = (TextView) findViewById(R.id.plan_details_tvTitle);
                tvDate = (TextView) findViewById(R.id.plan_details_tvDate);
                tvDes = (WebView) findViewById(R.id.plan_details_wvDes);
                tvDes.getSettings().setAllowContentAccess(true);
                tvDes.getSettings().setAllowFileAccess(true);
                tvDes.getSettings().setDisplayZoomControls(false);
                // With zoom off and the zoom controls hidden, the description WebView scrolls only
                // with its enclosing ScrollView.
                tvDes.getSettings().setSupportZoom(false);

                // keep the enclosing ScrollView from stealing horizontal swipes on the pager
                viewPager.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                // On down and move, the ScrollView is asked not to intercept, so a
                                // horizontal swipe reaches the pager. On up, interception is
                                // allowed again for later vertical scrolling.
                                switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                                scrollView.requestDisallowInterceptTouchEvent(true);
                                                break;
                                        case MotionEvent.ACTION_UP:
                                                scrollView
                                                        .requestDisallowInterceptTouchEvent(false);
                                                break;
                                        case MotionEvent.ACTION_MOVE:
                                                scrollView.requestDisallowInterceptTouchEvent(true);
                                                break;
                                }
                                // Returning false leaves the event unconsumed, so the ViewPager
                                // still handles the swipe itself.
                                return false;
                        }

                });
                // Only the date is set here; title, description and pictures wait for
                // DataLoadThread.
                if (info != null) {
                        tvDate.setText(info.getPtime());
                }
        }

        class DataLoadThread implements DataInterface {
                /**
                 * Holds the raw ";"-separated picture string read in getData.
                 */
                private String picture;

                @Override
                public void setData() {
                        // setData's only work is to store the marker "temp" in the static
                        // MyAsyncThread.RESPONDING field, which is shared by every use of that
                        // class.
                        MyAsyncThread.RESPONDING = "temp";
                }

                @Override
                public void getData() {
                        // getData changes views directly, so it must run on the main thread.
                        tvTitle.setText(info.getTitle());
                        // A fixed server base URL is supplied so that relative image and link
                        // paths inside the HTML resolve against that server.
                        tvDes.loadDataWithBaseURL("http://app.transit-base.example:8838/", info.getContent(), "text/html", "utf-8", null);
                        picture = info.getPictures();
                        // An empty picture string gives the pager no adapter, so no picture row
                        // content is shown.
                        if (picture.length() > 0) {

                                imgList = new ArrayList<>();
                                try {
                                        // The pictures arrive as one string of URLs separated by
                                        // ";". For example, "a.jpg;b.jpg" yields two pages, and a
                                        // trailing ";" adds no empty page because split drops
                                        // trailing empty strings.
                                        String[] pics = picture.split(";");
                                        for (String url : pics) {
                                                CrtImageView imageView = new CrtImageView(
                                                        PlanDetailsActivity.this);
                                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                                imageView
                                                        .setBackgroundResource(R.drawable.z_default_null);
                                                imageView.setBackgroundDrawable(null);
                                                // Each image starts loading as soon as its view is
                                                // created, before the adapter is attached.
                                                imageView.display(url);
                                                imgList.add(imageView);
                                        }
                                        pagerAdapter = new MyViewAdapter(
                                                PlanDetailsActivity.this, imgList);
                                        // The adapter receives the complete list, so every URL
                                        // becomes a page in split order, starting at page 0.
                                        viewPager.setAdapter(pagerAdapter);
                                        viewPager.setCurrentItem(0);

                                } catch (Exception e) {
                                        AppLogger.e("", e);
                                }
                        }
                }

                @Override
                public void interrupted() {
                        // If the loader reports an interruption, the screen closes instead of
                        // showing partial data.
                        finish();
                }
        }

}
