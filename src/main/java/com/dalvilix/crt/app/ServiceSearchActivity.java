/*
 * Searches services by name within one type and shows the matches in a list. The type id comes
 * from the launching intent under the TAG key. Each edit to the search box either clears the list
 * or starts a background HTTP request with the type id, the typed name, a page size of 10 and the
 * current page. The response's "obj" field is parsed into Guser entries, which back the list
 * adapter. Tapping a row opens PlatformInfoActivity with that Guser.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.info.Guser;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_GuserInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.SingleLayoutListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ServiceSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
	
	public static final String TAG = "ServiceSearchActivity";
	
	private SingleLayoutListView listView;
	private EditText etSearch;
	private Button BtnSearch;
	private LayoutInflater mInflater;
	/**
	 * Sent as the page parameter of every request; it starts at 1.
	 */
	private int page=1;
	private String typeid = "";
	/**
	 * Latest parsed results. The row click handler reads this field when the click happens, so a
	 * newer search changes what a tap opens.
	 */
	private List<Guser> guserlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_search_layout);
		// Read before initView, so the type id is set before any text change can start a request.
		typeid = getIntent().getStringExtra(TAG);
		initView();
	}
	
	private void initView(){
		mInflater = getLayoutInflater();
		etSearch =(EditText)findViewById(R.id.service_etsearch);
		etSearch.addTextChangedListener(this);
		BtnSearch = (Button) findViewById(R.id.service_btnsearch);
		BtnSearch.setOnClickListener(this);
		listView = (SingleLayoutListView)findViewById(R.id.service_search_listview);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button closes the screen; searching is driven only by text changes.
		case R.id.service_btnsearch:
			finish();
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// An empty box sets an adapter over a null list, which counts as zero rows, so the list
		// clears without a network call.
		if(etSearch.getText().toString().length()==0){
			listView.setAdapter(new ServiceAdapter(null));
		}else{
			if (Util_NetStatus.checkNet(this)) {
				// A request starts on every keystroke, and responses can come back out of order,
				// so a response only fills the list if its text still matches the box.
				new getListByType(etSearch.getText().toString()).execute();
			} else {
				Util_G.DisplayToast("网络异常，请检查网络是否可用。",Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * Captures the search text at construction so onPostExecute can compare it with the box.
	 */
	class getListByType extends AsyncTask<String, String, String>{
		String name;
		public getListByType(String name){
			this.name=name;
		}
		@Override
		protected String doInBackground(String... arg0) {
			// For example, typing "bus" sends typeid, name=bus, pageSize=10 and page=1.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("typeid", typeid));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("pageSize", "10"));
			params.add(new BasicNameValuePair("page", ""+page));

			String url = "http://app.transit.example:8839/transitm/service/mobile/g/getListByType/100?";
			String result = new Util_HttpClient().getHttpResult(url, params, 1);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// For example, typing "ab" starts requests for "a" and then "ab". If the "a" reply
			// arrives last, its name no longer matches the box and it is dropped.
			if(!name.equals(etSearch.getText().toString())){
				return;
			}
			try {
				// An empty body or the literal text "null" leaves the current list untouched and
				// shows no message.
				if(!TextUtils.isEmpty(result)&&!"null".equals(result)){
					guserlist = new JsonListResolver<Guser>(new JsonParse_GuserInfo(Util_JsonParse.getSingleObj(result, "obj"))).getLists();
					listView.setAdapter(new ServiceAdapter(guserlist));
					// The listener is set again on each accepted response, and the click looks up
					// the row in the guserlist field at tap time.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							Intent intent = new Intent(ServiceSearchActivity.this, PlatformInfoActivity.class);
							// list positions are shifted by one for the header row
							intent.putExtra("PlatformInfoActivity", (Serializable)guserlist.get(arg2-1));
							startActivity(intent);
						}
					});
					// By this point the adapter is already set, so an empty result shows an empty
					// list plus this message.
					if(guserlist == null || guserlist.size()<=0){
						Util_G.DisplayToast("没有相关信息。", Toast.LENGTH_SHORT);
					}
					
				}
			} catch (JSONException e) {
				// On a parse failure, the exception is logged and the list keeps whatever it
				// showed before.
				AppLogger.e("", e);
			}
		}
	}
	private class ServiceAdapter extends BaseAdapter{
		private List<Guser> guserlist;
		
		public ServiceAdapter(List<Guser> guserlist) {
			this.guserlist = guserlist;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows; the clear path in onTextChanged relies on this.
			return guserlist!=null?guserlist.size():0;
		}

		@Override
		public Guser getItem(int position) {
			return guserlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is only filled when a row is inflated. For reused rows it is replaced by
			// the one stored in the view's tag.
			ViewHolder holder = new ViewHolder();
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.list_item_service_g, null);
				holder.imgAvatar = (CrtImageView)convertView.findViewById(R.id.list_message_imgAvatar);
				holder.tvNewMsg = (TextView)convertView.findViewById(R.id.list_message_tvNewMsg);
				holder.tvTitle = (TextView)convertView.findViewById(R.id.list_message_tvTitle);
				holder.tvMsg = (TextView)convertView.findViewById(R.id.list_message_tvMsg);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			Guser info = guserlist.get(position);
			holder.tvTitle.setText(info.getName());
			holder.tvMsg.setText(info.getIntro());
			// This list never shows the new-message badge from the shared row layout.
			holder.tvNewMsg.setVisibility(View.GONE);
			holder.imgAvatar.display(info.getHeadimg());
			return convertView;
		}
		
		class ViewHolder{
			private CrtImageView imgAvatar;
			private TextView tvNewMsg;
			private TextView tvTitle;
			private TextView tvMsg;
		}
	}
}
