/*
 * Lets the user pick search filters for time, type and status from three grids, and returns them
 * to the caller as string extras on a result Intent. The time and status labels are fixed lists
 * built in initView. The type labels come from an HTTP request whose JSON "obj" array
 * getMakingTypeList loads through MyAsyncThread. Each grid's selected index lives in isTime,
 * isType or isStatus, which its adapter reads when drawing cells, so every selection change ends
 * with notifyDataSetChanged. The "all" button clears all three selections and writes empty strings
 * to every extra, and the submit button hands the current intent back with RESULT_OK.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.ScrollViewGridView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ActivitySearchActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Result intent that carries the filter extras; the "all" button can set it to null, so each
	 * grid listener recreates it before writing.
	 */
	private Intent intent =null;
	private TitleBar titleBar;
	private ScrollViewGridView gridViewType;
	private ScrollViewGridView gridViewTime;
	/**
	 * Type labels fetched from the server; it stays null if parsing fails before the list is
	 * created, and TypeAdapter.getCount treats null as zero rows.
	 */
	private List<String> TypesList;
	private TypeAdapter typeAdapter;
	private TimeAdapter timeAdapter;
	private TextView btnAll;
	private Button btnSumit;
	/**
	 * Selected grid positions, where -1 means nothing is selected; each adapter compares its field
	 * with a cell's position to pick the pressed background.
	 */
	private int isTime=-1;
	private int isType=-1;
	private int isStatus=-1;
	/**
	 * True while the "all" button is shown pressed; any grid selection turns it back off.
	 */
	private boolean isCheckAll=false;
	private List<String> timeList;
	private List<String> statusList;
	private ScrollViewGridView gridViewStatus;
	private StatusAdapter statusAdapter;
	/**
	 * Extra keys on the returned intent; an empty string is written under a key when its selection
	 * is cleared or "all" is chosen.
	 */
	public static final String TAG_TIME="time";
	public static final String TAG_STATUS="status";
	public static final String TAG_TYPE="Type";

	
	
	  protected void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
		    setContentView(R.layout.activity_search_layout);
		    
		    initView();	   
		    // The type grid is filled only after this request completes, so until then typeAdapter
		    // is null, which onClick checks for.
		    new MyAsyncThread(this, new getMakingTypeList()).execute();
	  }
	  
	  private void initView(){
			// Created up front, so submitting without touching anything returns an intent with no
			// extras.
			intent = new Intent();
			titleBar=(TitleBar) findViewById(R.id.titleBar);
			titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			
        	gridViewType = (ScrollViewGridView) findViewById(R.id.search_gd);
        	gridViewTime = (ScrollViewGridView) findViewById(R.id.search_sort);
        	gridViewStatus = (ScrollViewGridView) findViewById(R.id.search_status);
            btnAll=(TextView) findViewById(R.id.survey_search_btn_all);
        	btnSumit = (Button) findViewById(R.id.pk_detail_btnSumit);
        	btnSumit.setOnClickListener(this);
            btnAll.setOnClickListener(this);
            
            // The time extra is the index into this list, so the order of these labels fixes the
            // value sent; for example, tapping the third label sends "2".
            timeList=new ArrayList<String>();
            timeList.add("全部");
            timeList.add("一周内");
            timeList.add("一个月内");
            timeList.add("半年内");
            timeList.add("一年内 ");
            timeList.add("其他");
            timeAdapter=new TimeAdapter(timeList);
            gridViewTime.setAdapter(timeAdapter);
            
            gridViewTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> arg0, View v, int position,
    					long id) {
    				// the "all" toggle may have cleared the result intent
    				if(intent==null)
    					intent = new Intent();
    				// Tapping the selected cell again deselects it and blanks the extra; tapping
    				// any other cell moves the selection there and also releases the "all" button.
    				if(isTime ==position){
    					isTime=-1;
    					intent.putExtra(TAG_TIME, "");
    				}
    				else{
    					isCheckAll=false;
    					btnAll.setBackgroundResource(R.drawable.btn_bg_all);
    					isTime = position;
    					intent.putExtra(TAG_TIME, position+"");
    				}
    				timeAdapter.notifyDataSetChanged();
    			}
    		});

            gridViewType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> arg0, View v, int position,
    					long id) {
    				if(intent==null)
    					intent = new Intent();
    				if(isType ==position){
    					isType=-1;
    					intent.putExtra(TAG_TYPE, "");
    				}
    				else{
    					isCheckAll=false;
    					btnAll.setBackgroundResource(R.drawable.btn_bg_all);
    					
    					isType = position;
    					// Unlike time and status, the type extra carries the label text itself,
    					// read from TypesList at the tapped position, rather than an index.
    					intent.putExtra(TAG_TYPE, TypesList.get(position));
    				}
    				typeAdapter.notifyDataSetChanged();
    			}
    		});
            // Each status is sent as its position in this list plus one.
            statusList=new ArrayList<String>();
            statusList.add("即将开始");
            statusList.add("正在进行");
            statusList.add("活动结束");
            statusAdapter=new StatusAdapter(statusList);
            gridViewStatus.setAdapter(statusAdapter);
            
            gridViewStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> arg0, View v, int position,
    					long id) {
    				if(intent==null)
    					intent = new Intent();
    				if(isStatus ==position){
    					isStatus=-1;
    					intent.putExtra(TAG_STATUS, "");
    				}
    				else{
    					isCheckAll=false;
    					btnAll.setBackgroundResource(R.drawable.btn_bg_all);
    					isStatus = position;
    					// Status is sent one-based: tapping the first cell sends "1", and tapping
    					// the third sends "3".
    					intent.putExtra(TAG_STATUS, (position+1)+"");
    				}
    				statusAdapter.notifyDataSetChanged();
    			}
    		});

	  }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pk_detail_btnSumit:
			// Returns whatever extras have been collected so far, so only the grids that were
			// tapped contribute values.
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.survey_search_btn_all:
			// Pressing "all" a second time unpresses it and drops the intent, so the next grid tap
			// starts a fresh intent without the blank extras.
			if(isCheckAll){
				isCheckAll=false;
				btnAll.setBackgroundResource(R.drawable.btn_bg_all);
				intent=null;
			}
			else{
				// A fresh intent discards the extras from earlier selections before the three
				// blank values are written.
				intent = new Intent();

				isCheckAll=true;
				 isTime=-1;
				 isStatus=-1;
				 isType=-1;
				 // typeAdapter is still null if the type request has not finished, while the time
				 // and status adapters exist from initView onward.
				 if(typeAdapter!=null)
				 typeAdapter.notifyDataSetChanged();
				 timeAdapter.notifyDataSetChanged();
				 statusAdapter.notifyDataSetChanged();
				btnAll.setBackgroundResource(R.drawable.btn_bg_all_press);
				intent.putExtra(TAG_STATUS, "");
				intent.putExtra(TAG_TIME, "");
				intent.putExtra(TAG_TYPE, "");
			}
		}
		
	}
	/**
	 * Fetches the type list. setData performs the request and fills TypesList, and getData then
	 * binds that list to the type grid, so getData relies on setData having run first. interrupted
	 * closes the screen.
	 */
	class  getMakingTypeList implements DataInterface{

		@Override
		public void setData() {
			Util_HttpClient client = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The response is stored in the shared static MyAsyncThread.RESPONDING and then parsed
			// from there.
			MyAsyncThread.RESPONDING=client.getHttpResult("http://app.transit.example:8839/transitm/service/mobile/activity/getActivityTypeList/100?", params, 1);
		    try{	    	
		    	// The "obj" member is parsed as a JSON array of plain strings; a parse error is
		    	// logged and leaves TypesList null or only partly filled.
		    	String status=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
				JSONArray jsonArra=new JSONArray(status);
				TypesList=new ArrayList<String>();
	            for(int j=0;j<jsonArra.length();j++){
					TypesList.add(jsonArra.getString(j));
	            }
		    }catch (JSONException e) {
				AppLogger.e("", e);
			}

			
		}

		@Override
		public void getData() {
			
			// A null TypesList still gives an empty grid, because TypeAdapter.getCount returns
			// zero for it.
			typeAdapter=new TypeAdapter(TypesList);
        	gridViewType.setAdapter(typeAdapter);
        	
		}

		@Override
		public void interrupted() {
			finish();
			
		}
		
	}
	
	/**
	 * Time grid adapter: it builds a fresh centered, single-line TextView for each cell and gives
	 * the pressed background to the cell whose position equals isTime.
	 */
	class TimeAdapter extends BaseAdapter{
		
		private List<String> TypesList;
		public TimeAdapter(List<String> TypesList){
			this.TypesList=TypesList;
		}

		@Override
		public int getCount() {
			return TypesList!=null?TypesList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return TypesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
        	TextView tv = new TextView(ActivitySearchActivity.this);
        	tv.setSingleLine();
        	tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
        	if(isTime==position){
        		tv.setBackgroundResource(R.drawable.btn_item_survery_press);
        	}
        	else{
        		tv.setBackgroundResource(R.drawable.btn_item_survery);
        	}
        	tv.setTextColor(Color.parseColor("#0d72a5"));
        	tv.setText(TypesList.get(position));
			
			return tv;
		}
		
	}
	
	/**
	 * Renders cells the same way as TimeAdapter, but highlights the cell at position isStatus.
	 */
	class StatusAdapter extends BaseAdapter{
		
		private List<String> TypesList;
		public StatusAdapter(List<String> TypesList){
			this.TypesList=TypesList;
		}

		@Override
		public int getCount() {
			return TypesList!=null?TypesList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return TypesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
        	TextView tv = new TextView(ActivitySearchActivity.this);
        	tv.setSingleLine();
        	tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
        	if(isStatus==position){
        		tv.setBackgroundResource(R.drawable.btn_item_survery_press);
        	}
        	else{
        		tv.setBackgroundResource(R.drawable.btn_item_survery);
        	}
        	tv.setTextColor(Color.parseColor("#0d72a5"));
        	tv.setText(TypesList.get(position));
			
			return tv;
		}
		
	}
	/**
	 * Renders cells the same way, keyed on isType; its list is the one fetched by
	 * getMakingTypeList and may be null.
	 */
	class TypeAdapter extends BaseAdapter{
		
		private List<String> TypesList;
		public TypeAdapter(List<String> TypesList){
			this.TypesList=TypesList;
		}

		@Override
		public int getCount() {
			return TypesList!=null?TypesList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return TypesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
        	TextView tv = new TextView(ActivitySearchActivity.this);
        	tv.setSingleLine();
        	tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
        	if(isType==position){
        		tv.setBackgroundResource(R.drawable.btn_item_survery_press);
        	}
        	else{
        		tv.setBackgroundResource(R.drawable.btn_item_survery);
        	}
        	tv.setTextColor(Color.parseColor("#0d72a5"));
        	tv.setText(TypesList.get(position));
			
			return tv;
		}
		
	}
}
