/*
 * Shows the exits of one station in a list, with the station id read from the intent extra named
 * "StationDetailActivity". onCreate sets up the views first and then runs an OffIntentAsyncThread
 * with a getExits callback. That callback loads the exits into StationExitsInfoList and binds them
 * to the list view. The title bar's map button forwards that list to MarkerActivity and shows a
 * toast instead while it is still null.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalvilix.crt.adapter.StationExitsDetailAdapter;
import com.dalvilix.crt.info.StationExitsInfo;
import com.dalvilix.crt.map.MarkerActivity;
import com.dalvilix.crt.sqlite.StatExits;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;

/**
 *车站出口信息详情列表
 */
public class ExportInformationActivity extends BaseActivity implements View.OnClickListener {
    
    private TitleBar titleBar;
    private ListView listView;
    private String StatationId=null;
    /**
     * Stays null until getExits.setData assigns it; the map button checks it before starting
     * MarkerActivity.
     */
    private ArrayList<StationExitsInfo> StationExitsInfoList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_info_detail_layout);
        StatationId=getIntent().getStringExtra("StationDetailActivity");
        // initView must run before the loader starts, because getExits.getData sets the adapter on
        // listView.
        initView();
        OffIntentAsyncThread OffIntentAsyncThread=new OffIntentAsyncThread(this, new getExits(StatationId));
        OffIntentAsyncThread.execute();
    }
    
    private void initView(){
        listView=(ListView)findViewById(R.id.site_f_listview);
        titleBar=(TitleBar)findViewById(R.id.titleBar);
        titleBar.setTitle("车站出口及周边公交");
        titleBar.setLeftBtnOnClickListener("返回",new View.OnClickListener(){
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        titleBar.setRightBtnOnClickListener("地图",new View.OnClickListener(){
            
            @Override
            public void onClick(View v) {
                // A null list means the exits have not been loaded yet, so there are no
                // coordinates to pass to the map.
                if (StationExitsInfoList!=null) {
                    Intent intent=new Intent(ExportInformationActivity.this,MarkerActivity.class);
                    intent.putExtra("StationExitsInfo", StationExitsInfoList);
                    startActivity(intent);
                }else {
                    Util_G.DisplayToast("无坐标数据！", 0);
                }
            }
        });
    }
    
    
    
    /**
     * DataInterface callback bound to one station id: setData queries StatExits for that id,
     * getData puts the result into a StationExitsDetailAdapter, and interrupted closes the
     * activity.
     */
    class  getExits implements DataInterface{
        
        String Sid;
        
        getExits(String Sid){
            this.Sid=Sid;
        }
        
        @Override
        public void setData() {
            StationExitsInfoList=StatExits.getExitsByStaId(ExportInformationActivity.this,Sid);
        }

        @Override
        public void interrupted() {
            finish();
        }

        @Override
        public void getData() {
            listView.setAdapter(new StationExitsDetailAdapter(ExportInformationActivity.this, StationExitsInfoList));
        }
        
    }

    @Override
    public void onClick(View v) {
        
    }

}
