/*
 * Shows public platforms grouped by type in two lists: types on the left, the platforms of the
 * chosen type on the right. When the screen opens, GetTypeTask fetches and parses the types,
 * installs TypeAdapter and loads the platforms of the first type. Tapping a type stores its
 * position in currentIndex, which moves the highlight, and runs GetListByType through
 * MyAsyncThread. GetListByType's setData fetches and parses the platforms into its userlist, and
 * getData then creates or updates the shared pubGListAdapter. Tapping a platform opens
 * PlatformInfoActivity with the chosen Guser.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 生活服务 公众平台列表
 */
public class PublicplatformActivity extends BaseActivity {
	private ListView listviewtype;
	private TypeAdapter typeAdapter;
	private SingleLayoutListView listviewPlatform;
	private List<TypeInfo> typelist;
	/**
	 * Sent as the page parameter of every platform request, together with a fixed page size of 20.
	 */
	private int page = 1;
	private TitleBar titleBar;
	private LayoutInflater minflate;
    /**
     * Position of the highlighted type row; it starts at 0 to match the first type, which is
     * loaded automatically once the types arrive.
     */
    private int currentIndex = 0;
    /**
     * Created by the first GetListByType result and reused afterwards, so later type changes only
     * swap its list.
     */
    PubGListAdapter pubGListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_platform_layout);
		initView();
		new GetTypeTask().execute();
	}

	private void initView() {
		minflate = getLayoutInflater();
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setRightBtnOnClickListener("", new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PublicplatformActivity.this, ServiceSearchActivity.class);
				intent.putExtra("ServiceSearchActivity", "");
				startActivity(intent);
			}

		});
		listviewtype = (ListView) findViewById(R.id.platform_list_type);
		listviewPlatform = (SingleLayoutListView) findViewById(R.id.platform_list_right);
		listviewPlatform.setOnItemClickListener(itemClickListener);
		listviewtype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// typeAdapter is set only after the types response, so taps before that are
				// ignored.
				if (typeAdapter != null) {
				    // The highlight moves as soon as the row is tapped, while the platform list
				    // changes only when the request completes.
				    currentIndex = position;
				    typeAdapter.notifyDataSetChanged();
					TypeInfo typeinfo = (TypeInfo) typelist.get(position);
					new MyAsyncThread(PublicplatformActivity.this, new GetListByType(typeinfo.getId())).execute();
				}
			}
		});
	}

	/**
	 * One type row from the types response: id is sent as typeid when platforms are requested, and
	 * name is the row text.
	 */
	class TypeInfo {
		String id;
		String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Builds one row per Guser; the list may be null, in which case getCount reports 0 rows.
	 */
	private static class PubGListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Guser> userlist;

        public PubGListAdapter(LayoutInflater mInflater, List<Guser> userlist) {
            this.userlist = userlist;
            this.mInflater = mInflater;   
        }
        
        /**
         * Swaps in the new list reference and redraws; passing null empties the list.
         */
        public void updateAll(List<Guser> userlist) {      
            this.userlist = userlist;
            notifyDataSetChanged();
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
            Holder holder;
            // Rows are recycled: a row is inflated, and its child views are cached in a Holder
            // tag, only when convertView is null.
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.list_item_platform_lists, parent , false);

                holder.ivHead = (CrtImageView) convertView.findViewById(R.id.platform_list_head);
                holder.ivHeadNew = (CrtImageView) convertView.findViewById(R.id.platform_list_point);
                holder.tvName = (TextView) convertView.findViewById(R.id.platform_list_name);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.platform_list_desc);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final Guser item = getItem(position);
            
            holder.ivHead.display(item.getHeadimg(), HomeActivity.getImageRoundedOptions());
            // The marker image is shown when the user's id is a key in LifeFragment.mMapForAtt;
            // both branches set visibility because a recycled row keeps its previous state.
            if (LifeFragment.mMapForAtt.containsKey(item.getId())) {
                holder.ivHeadNew.setVisibility(View.VISIBLE);
            } else {
                holder.ivHeadNew.setVisibility(View.GONE);
            }
            holder.tvName.setText(item.getName());
            holder.tvDesc.setText(item.getIntro());

            return convertView;
        }

        static class Holder {
            CrtImageView ivHead, ivHeadNew;
            TextView tvName, tvDesc;
        }
    }

	/**
	 * Draws typelist as text rows and highlights the row at currentIndex.
	 */
	private class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
			return typelist != null ? typelist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a TypeInfo; the click handler reads typelist
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

        /**
         * The selected row's background takes its colour from this array by position modulo 4, so
         * position 5 uses colors[1].
         */
        private int[] colors = new int[] { getResources().getColor(R.color.text_style08), 0xFF80752C, 0xFF181D4B, 0xFF412F1F };

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = minflate.inflate(R.layout.list_item_g_type, arg2, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.g_type_tvname);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_name.setText(typelist.get(position).getName());
			if (currentIndex == position) {
                holder.tv_name.setBackgroundColor(colors[position % 4]);
                holder.tv_name.setTextColor(color_white);
            } else {
                holder.tv_name.setBackgroundColor(bg_main04);
                holder.tv_name.setTextColor(color_black);
            }
			return convertView;
		}

        class Holder {
			TextView tv_name;
		}
        /**
         * These colours are read from resources when the adapter is built, which works because
         * this non-static inner class can reach the activity's getResources.
         */
        private int color_white = getResources().getColor(R.color.white);
        private int color_black = getResources().getColor(R.color.black);
        private int bg_main04 = getResources().getColor(R.color.bg_main04);
	}

	/*** 获取分类 */
	class GetTypeTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			Util_HttpClient httpClient = new Util_HttpClient();
			// 指定url
			String url = "http://app.transit.example:8839/transitm/service/mobile/g/getGType/100?";
			List<NameValuePair> para = new ArrayList<NameValuePair>();
			String typeStr = httpClient.getHttpResult(url, para, 1);
			return typeStr;
		}

		/**
		 * Parses the "obj" array into a new typelist; the adapter is installed even if parsing
		 * fails, so the list then shows whatever was parsed, or nothing.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				String Str = Util_JsonParse.getSingleObj(result, "obj");
				JSONArray typeJsonArray = new JSONArray(Str);
				typelist = new ArrayList<TypeInfo>();
				for (int i = 0; i < typeJsonArray.length(); i++) {
					// getString throws if "id" or "name" is missing, which ends the loop; rows
					// added before that stay in typelist.
					JSONObject rowJson = (JSONObject) typeJsonArray.opt(i);
					TypeInfo typeInfo = new TypeInfo();
					typeInfo.setId(rowJson.getString("id"));
					typeInfo.setName(rowJson.getString("name"));
					typelist.add(typeInfo);
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
			typeAdapter = new TypeAdapter();
			listviewtype.setAdapter(typeAdapter);
			// The first type's platforms load only when at least one type was parsed, which
			// matches currentIndex starting at 0.
			if (typelist != null && typelist.size() > 0) {
				new MyAsyncThread(PublicplatformActivity.this, new GetListByType(typelist.get(0).getId())).execute();
			}

		}
	}

	/**
	 * Work unit for MyAsyncThread: setData does the request and parsing and stores the result in
	 * userlist, and getData hands userlist to the adapter, so getData relies on setData having run
	 * first.
	 */
	class GetListByType implements DataInterface {
		private List<Guser> userlist;
		private String typeid;

		public GetListByType(String typeid) {
			this.typeid = typeid;
		}

		@Override
		public void setData() {
			// 指定url
			String url = "http://app.transit.example:8839/transitm/service/mobile/g/getListByType/100?";
			List<NameValuePair> parasArrayList = new ArrayList<NameValuePair>();
			// The request sends the type id, an empty name filter, a page size of 20 and the
			// current page.
			parasArrayList.add(new BasicNameValuePair("typeid", typeid));
			parasArrayList.add(new BasicNameValuePair("name", ""));
			parasArrayList.add(new BasicNameValuePair("pageSize", "20"));
			parasArrayList.add(new BasicNameValuePair("page", page + ""));

			Util_HttpClient httpClient = new Util_HttpClient();

			// The raw response is stored in the static MyAsyncThread.RESPONDING before it is
			// parsed here.
			MyAsyncThread.RESPONDING = httpClient.getHttpResult(url, parasArrayList, 1);
			try {
				String json = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
				JsonListResolver<Guser> jsonListResolver = new JsonListResolver<Guser>(new JsonParse_GuserInfo(json));

				userlist = jsonListResolver.getLists();
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void getData() {
		    // The first result creates and attaches the adapter; every later result only replaces
		    // its list.
		    if (pubGListAdapter == null) {
		        pubGListAdapter = new PubGListAdapter(getLayoutInflater(), userlist);
		        listviewPlatform.setAdapter(pubGListAdapter);
            } else {
                pubGListAdapter.updateAll(userlist);
            }

		}

		@Override
		public void interrupted() {

		}

	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter is unwrapped from a HeaderViewListAdapter, and the click position is
			// shifted down by one for a leading header row, so position 1 maps to the first Guser.
			HeaderViewListAdapter adapter = (HeaderViewListAdapter)parent.getAdapter();
        	PubGListAdapter pa=  (PubGListAdapter)adapter.getWrappedAdapter();
            Guser guser = pa.getItem(position - 1);
            Intent intent = new Intent(PublicplatformActivity.this, PlatformInfoActivity.class);
            intent.putExtra("PlatformInfoActivity", guser);
            startActivity(intent);
        }
    };

}
