/*
 * Lists the service platforms that the logged-in account follows. onCreate reads the saved account
 * and starts getAllFansList on a MyAsyncThread. Its setData posts the account and leaves the reply
 * in the static MyAsyncThread.RESPONDING. Its getData parses that reply's "obj" field into
 * guserlistforAtt and installs a ServiceAtt adapter. The adapter and the item-click handler both
 * read that same list, and tapping a row opens the chat screen for that platform.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilix.crt.fragment.LifeFragment;
import com.dalvilix.crt.info.Guser;
import com.dalvilix.crt.info.ShareInfo;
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

public class ServiceAttActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Shared by the adapter and the click handler; it is null until getData gets a non-empty
	 * reply, and getCount then reports zero rows.
	 */
	private List<Guser> guserlistforAtt;
	
	private LayoutInflater mInflater;
	private String account;
	public SingleLayoutListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_att_layout);
		
		// Runs before the request starts, so listView already exists when getData sets the
		// adapter.
		initView();
		
		account = ShareInfo.getTagString(this, "account");
		new MyAsyncThread(this, new getAllFansList(account)).execute();
		
	}
	
	private void initView(){
		//实例化titleBar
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
				Intent intent = new Intent(ServiceAttActivity.this, ServiceSearchActivity.class);
				//这里传个标识，标识搜索头条还是搜索服务平台
				intent.putExtra(ServiceSearchActivity.class.getSimpleName(), "");
				// This screen passes an empty flag under ServiceSearchActivity's simple class
				// name, whereas ServiceGActivity passes "0".
				startActivity(intent);
			}
		});
		
		mInflater = getLayoutInflater();
		//头条关注的服务平台listivew
		listView = (SingleLayoutListView) findViewById(R.id.service_att_listview);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ServiceAttActivity.this, PlatformChatActivity.class);
				// The clicked position is lowered by one to reach the list index, because the list
				// view places a row ahead of the adapter's items. Example: the first platform
				// arrives as position 1 and is read at index 0.
				intent.putExtra(PlatformChatActivity.class.getSimpleName(), guserlistforAtt.get(position - 1));
				startActivity(intent);
			}
			
		});
	}
	
	@Override
	public void onClick(View arg0) {
		
	}
	
	class getAllFansList implements DataInterface{
		
		String account;
		
		public getAllFansList(String account){
			this.account = account;
		}

		@Override
		public void setData() {
			Util_HttpClient httpClient = new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("account", account));
			
			// The reply is not parsed here; getData reads it back from MyAsyncThread.RESPONDING.
			MyAsyncThread.RESPONDING = httpClient.getHttpResult(
					"http://app.transit.example:8839/transitm/service/mobile/g/getAllFansList/100?", params,
					1);
		}

		@Override
		public void getData() {
			try {
				// An empty reply, or the literal text "null", leaves both the list and the adapter
				// untouched, so the list stays empty.
				if (!TextUtils.isEmpty(MyAsyncThread.RESPONDING)
						&& !"null".equals(MyAsyncThread.RESPONDING)) {
					guserlistforAtt = new JsonListResolver<Guser>(
							new JsonParse_GuserInfo(Util_JsonParse
									.getSingleObj(MyAsyncThread.RESPONDING,
											"obj"))).getLists();
					// A new adapter is attached on every successful load rather than refreshing an
					// existing one.
					listView.setAdapter(new ServiceAtt());
				}
				
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}
		
		@Override
		public void interrupted() {
			finish();
		}
	}
	
	private class ServiceAtt extends BaseAdapter{
		
		@Override
		public int getCount() {
			return guserlistforAtt != null ? guserlistforAtt.size() : 0;
		}

		@Override
		public Guser getItem(int position) {
			return guserlistforAtt.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is built on each call, but it is replaced by the tagged holder
			// whenever a recycled view is passed in.
			ViewHolder holder = new ViewHolder();
			if(convertView == null){
				//这里可以使用头条的布局，实现无缝结合
				convertView = mInflater.inflate(R.layout.list_item_service_g,
						parent, false);
				holder.imgAvatar = (CrtImageView) convertView
						.findViewById(R.id.list_message_imgAvatar);
				holder.tvNewMsg = (TextView) convertView
						.findViewById(R.id.list_message_tvNewMsg);
				// The badge's styling and its "已关注" text are set once, at inflation. Later
				// bindings change only its visibility.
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
			
			Guser info = guserlistforAtt.get(position);
			holder.tvTitle.setText(info.getName());	//头条标题
			holder.tvMsg.setText(info.getIntro());	//头条判段
			
			//新消息功能
			if(LifeFragment.mMapForAtt.containsKey(info.getId())){
				holder.tvNewMsg.setVisibility(View.VISIBLE);
				
			}else{
				holder.tvNewMsg.setVisibility(View.GONE);
				
			}
			// The avatar loads with the view's default options, unlike ServiceGActivity, which
			// passes HomeActivity's rounded options.
			holder.imgAvatar.display(info.getHeadimg());
			
			return convertView;
		}
		class ViewHolder{
			private CrtImageView imgAvatar;
			private TextView tvNewMsg, tvTitle, tvMsg;
		}
	}
}
