/*
 * Shows a station's services and facilities in a list, taking the data from
 * StationDetailActivity's static StatSerListInfoList. Before filling the list it shows alert_11
 * when there is no network connection, or alert_12 when connected and the set_online setting is
 * on.
 */
package com.dalvilix.crt.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvilix.crt.adapter.StationSerandFactDetailAdapter;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.util.Util_APN;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.view.TitleBar;

public class StationFacilitiesActivity extends BaseActivity {


    private ListView listView;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_facilities_activity);
        // Views must be found before getData, which sets the list view's adapter.
        initView();
        if (!Util_APN.isNetworkConnected(this)) {
            Util_G.DisplayToast(getResources().getString(R.string.alert_11), Toast.LENGTH_SHORT);
        } else {
            if (SetInfo.getTagBoolean(this, "set_online")) {
                Util_G.DisplayToast(getResources().getString(R.string.alert_12), Toast.LENGTH_SHORT);
            }
        }
        getData();
    }

    private void getData() {
        // When the shared list is null or empty the list view is left with no adapter, so the
        // screen stays blank.
        if (StationDetailActivity.StatSerListInfoList != null && StationDetailActivity.StatSerListInfoList.size() > 0) {
            listView.setAdapter(new StationSerandFactDetailAdapter(StationFacilitiesActivity.this, StationDetailActivity.StatSerListInfoList));
        }
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.site_f_listview);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
