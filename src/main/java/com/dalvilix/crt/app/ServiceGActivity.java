/*
 * Shows one page of service platforms from the server's list-by-type service. onCreate starts
 * getListByType on a MyAsyncThread. Its setData posts fixed filters with a page number and page
 * size, stores the reply in the static MyAsyncThread.RESPONDING and parses its "obj" field into a
 * Guser list. Its getData hands that list to a new ServiceG adapter. Tapping a row reads the Guser
 * back through the adapter and opens its detail screen, while the title bar's right button opens
 * the search screen.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dalvilix.crt.fragment.LifeFragment;
import com.dalvilix.crt.info.Guser;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_GuserInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.SingleLayoutListView;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ServiceGActivity extends BaseActivity implements View.OnClickListener{

	public SingleLayoutListView listView;
	/**
	 * Sent as the "page" request field; nothing here changes it, so only page 1 is ever requested.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_g_layout);

		initView();
		
		// All network and parsing work is done in setData, so getData only attaches the adapter.
		new MyAsyncThread(this, new getListByType()).execute();
	}
	
	private void initView(){
		TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setRightBtnOnClickListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击搜索后进入头条搜索界面
				Intent intent = new Intent(ServiceGActivity.this, ServiceSearchActivity.class);
				//这里传个标识，标识搜索头条还是搜索服务平台
				intent.putExtra(ServiceSearchActivity.class.getSimpleName(), "0");
				// The flag "0" under ServiceSearchActivity's simple class name tells the search
				// screen which kind of search to run; ServiceAttActivity passes an empty string
				// instead.
				startActivity(intent);
			}
		});

		//头条关注的服务平台listivew
		listView = (SingleLayoutListView) findViewById(R.id.service_g_listview);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击条目进入详情界面
				HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) parent.getAdapter();
				ServiceG serviceG = (ServiceG) listAdapter.getWrappedAdapter();
				Guser guser = serviceG.getItem(position-1);
				
				Intent intent = new Intent(ServiceGActivity.this, PlatformInfoActivity.class);		//跳转到详情界面
				intent.putExtra(PlatformInfoActivity.class.getSimpleName(), guser);
				startActivity(intent);
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	class getListByType implements DataInterface{
		
		/**
		 * Null when parsing throws; ServiceG then reports zero rows instead of failing.
		 */
		private List<Guser> userlist;

		@Override
		public void setData() {
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("typeid", "0"));	//接口入参需要
			paramss.add(new BasicNameValuePair("name", ""));	//接口入参需要
			// With pageSize 10 and page 1, at most the first ten platforms are requested.
			paramss.add(new BasicNameValuePair("pageSize",  "10"));
			paramss.add(new BasicNameValuePair("page", page +""));
			
			MyAsyncThread.RESPONDING = new Util_HttpClient().getHttpResult("http://app.transit.example:8839/transitm/service/mobile/g/getListByType/100?", paramss, 1);
			try {
				userlist = new JsonListResolver<Guser>(new JsonParse_GuserInfo(Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "obj"))).getLists();
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void getData() {
			// A fresh adapter is built with the activity's inflater and the parsed list on each
			// load.
			listView.setAdapter(new ServiceG(getLayoutInflater(), userlist));
		}
		
		@Override
		public void interrupted() {
			finish();
		}
	}
	
	/**
	 * Static, so it receives its inflater and list through the constructor instead of reaching
	 * into the activity; the list may be null.
	 */
	private static class ServiceG extends BaseAdapter{
		
		LayoutInflater mInflater;
		List<Guser> userlist;
		
		public ServiceG(LayoutInflater mInflater, List<Guser> userlist){
			this.mInflater = mInflater;
			this.userlist = userlist;
		}

		@Override
		public int getCount() {
			return userlist != null ? userlist.size() : 0;
		}

		@Override
		public Guser getItem(int position) {
			return userlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The new holder is only used for a freshly inflated row; a recycled row reuses the
			// holder stored in its tag.
			ViewHolder holder = new ViewHolder();
			if(convertView == null){
				//这里可以使用头条的布局，实现无缝结合
				convertView = mInflater.inflate(R.layout.list_item_service_g,
						parent, false);
				holder.imgAvatar = (CrtImageView) convertView
						.findViewById(R.id.list_message_imgAvatar);
				holder.tvNewMsg = (TextView) convertView
						.findViewById(R.id.list_message_tvNewMsg);
				// The badge's look and its "已关注" text are set once, at inflation, and each bind
				// then only toggles visibility.
				holder.tvNewMsg.setBackgroundResource(0);
				holder.tvNewMsg.setTextColor(Color.BLACK);
				holder.tvNewMsg.setText("已关注");
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.list_message_tvTitle);
				holder.tvMsg = (TextView) convertView
						.findViewById(R.id.list_message_tvMsg);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			Guser info = userlist.get(position);
			holder.tvTitle.setText(info.getName());	//头条标题
			holder.tvMsg.setText(info.getIntro());	//头条判段
			
			//新消息功能
			if(LifeFragment.mMapForAtt.containsKey(info.getId())){
				holder.tvNewMsg.setVisibility(View.VISIBLE);
				
			}else{
				holder.tvNewMsg.setVisibility(View.GONE);
				
			}
			// The avatar is displayed with the options returned by
			// HomeActivity.getImageRoundedOptions.
			holder.imgAvatar.display(info.getHeadimg(), HomeActivity.getImageRoundedOptions());
			return convertView;
		}
		
		static class ViewHolder{
			public CrtImageView imgAvatar;
			public TextView tvNewMsg, tvTitle, tvMsg;
		}
	}
}
