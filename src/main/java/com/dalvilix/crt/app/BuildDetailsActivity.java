/*
 * Shows a list of text-and-image entries for the PlanInfo passed in the launching intent under the
 * "PlanInfo" extra. On creation it binds the list and title bar, then runs DataLoadThread through
 * MyAsyncThread. setData posts the plan's id and parses the response's "obj" JSON array into
 * IntroInfo records, and getData attaches a MyAdapter only when at least one record was parsed.
 * Each row shows the description with a leading indent and loads the image path into a
 * CrtImageView.
 */
package com.dalvilix.crt.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.info.PlanInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Utility_ListView;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildDetailsActivity extends BaseActivity {
	public ListView listView;
	public TitleBar titleBar;
	private PlanInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.build_details_layout);
		
		// setData reads info.getId(), so info must be set before the request starts.
		info = (PlanInfo) getIntent().getSerializableExtra("PlanInfo");
		
		getWidget();
		new MyAsyncThread(this, new DataLoadThread()).execute();
	}
	
	
	public void getWidget(){
		listView=(ListView) findViewById(R.id.build_details_listView);
		titleBar=(TitleBar) findViewById(R.id.build_details_titleBar);
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		
		
	}
	
	/**
	 * One element of the "obj" array, holding its id, description text and image path.
	 */
	class IntroInfo{
		private String id;
		private String des;
		private String path;
		public String getDes() {
			return des;
		}
		public void setDes(String des) {
			this.des = des;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		
		
	}
	
	class MyAdapter extends BaseAdapter{

		LayoutInflater mInflater;
		ArrayList<IntroInfo> arrayList;
		Utility_ListView utility_ListView;
		
		public MyAdapter(Context context, ArrayList<IntroInfo> arrayList,ListView listView){
			utility_ListView = new Utility_ListView(listView);//根据listview生成对应的管理对象
			mInflater=LayoutInflater.from(context);
			this.arrayList = arrayList;		
		}
		
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public IntroInfo getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call, but it is replaced by the tagged one when
			// convertView is reused; only freshly inflated rows store their holder in the tag.
			ViewHolder holder = new ViewHolder();
			if(convertView == null){
				convertView=mInflater.inflate(R.layout.list_item_plandetails, null);
				holder.imageView = (CrtImageView) convertView.findViewById(R.id.list_plandetails_img);
				holder.tvIntro = (TextView) convertView.findViewById(R.id.list_plandetails_tvDes);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			IntroInfo info = arrayList.get(position);
			// Four leading spaces indent the description text.
			holder.tvIntro.setText("    "+info.getDes());
			// A failing image load is logged, so the row still shows its text.
			try {
				holder.imageView.display(info.getPath());
			} catch (Exception e) {
				AppLogger.e("", e);
			}

			
			return convertView;
		}
		
		
		class ViewHolder
		{
			private CrtImageView imageView;
			private TextView tvIntro;
		}
		
	}

	/**
	 * setData fills introList from the response and getData then reads it, so the two must run in
	 * that order.
	 */
	class DataLoadThread implements DataInterface
	{

		private ArrayList<IntroInfo> introList;
		
		@Override
		public void setData() {
			// Created before the request, so getData can check its size even when parsing fails.
			introList = new ArrayList<IntroInfo>();
			List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
			params.add(new BasicNameValuePair("id", info.getId()));
			
			MyAsyncThread.RESPONDING = new Util_HttpClient().getHttpResult("http://app.transit.example:8839/transitm/service/mobile/official/getConstruction/1?", params, 1);
			
			try {
				String status=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
				JSONArray jsonArra=new JSONArray(status);
				// Every element needs string fields id, des and path; the first element missing
				// one throws, which ends the loop and keeps the records added so far.
				for(int j=0;j<jsonArra.length();j++){
					IntroInfo introInfo = new IntroInfo();
					JSONObject object = jsonArra.getJSONObject(j);
					introInfo.setId(object.getString("id"));
					introInfo.setDes(object.getString("des"));
					introInfo.setPath(object.getString("path"));
					introList.add(introInfo);
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
			
		}

		@Override
		public void getData() {
			// With no records, no adapter is set and the list view stays empty.
			if(introList.size() > 0){
				MyAdapter myAdapter = new MyAdapter(BuildDetailsActivity.this, introList,listView);
				listView.setAdapter(myAdapter);
			}

			
		}

		@Override
		public void interrupted() {
			finish();
			
		}
		
	}


}
