/*
 * Shows a swipeable pager of ticket pages with a "current / total" counter, over a background
 * image read from the app's assets. onCreate binds the widgets and then starts an
 * OffIntentAsyncThread with DataLoad. DataLoad.setData fills arrayList from TicketInfo.getLists().
 * DataLoad.getData builds the adapter and the counter from that list. interrupted closes the
 * screen.
 */
package com.dalvilix.crt.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvilix.crt.adapter.TicketPagerAdapter;
import com.dalvilix.crt.info.TicketInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.view.TitleBar;

import java.io.InputStream;
import java.util.ArrayList;

@Deprecated
public class TicketActivity extends BaseActivity {

    public ViewPager vPager;
    public TicketPagerAdapter pagerAdapter;

    public TextView tvPosition;
    public TitleBar titleBar;

    private ArrayList<TicketInfo> arrayList;
    private BitmapDrawable bitmapDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_layout);
        getWidget();

        // getWidget has to run first, because getData uses vPager and tvPosition without checking
        // them.
        OffIntentAsyncThread dataLoad = new OffIntentAsyncThread(this, new DataLoad());
        dataLoad.execute();

        // Any failure to open or decode the asset is swallowed, so the layout keeps its own
        // background.
        try {
            InputStream is = getAssets().open("imgs/bg_main.jpg");
            bitmapDrawable = (BitmapDrawable) BitmapDrawable.createFromStream(is, "bg_main");
            findViewById(R.id.r_root).setBackgroundDrawable(bitmapDrawable);
        } catch (Exception e) {
        }

    }


    public void getWidget() {
        vPager = (ViewPager) findViewById(R.id.ticket_vPager);
        tvPosition = (TextView) findViewById(R.id.ticket_tvPosition);

        titleBar = (TitleBar) findViewById(R.id.ticket_titleBar);

        titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    class DataLoad implements DataInterface {

        @Override
        public void setData() {
            arrayList = new ArrayList<TicketInfo>();
            arrayList = TicketInfo.getLists();
        }

        @Override
        public void getData() {
            // With an empty list the pager gets no adapter and the counter keeps its layout text.
            if (arrayList.size() > 0) {
                pagerAdapter = new TicketPagerAdapter(TicketActivity.this, arrayList);
                vPager.setAdapter(pagerAdapter);

                vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Pages are zero-based, so with five tickets, selecting position 2 shows
                        // "3 / 5".
                        tvPosition.setText((position + 1) + " / " + arrayList.size());
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // Sets the counter for the first page before any page change has been reported.
                tvPosition.setText("1" + " / " + arrayList.size());
            }
        }

        @Override
        public void interrupted() {
            finish();
        }

    }
}
