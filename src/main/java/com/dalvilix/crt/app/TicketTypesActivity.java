/*
 * Lists ticket-type entries, each with a title and a picture loaded through Universal Image
 * Loader, and opens MoreDetailActivity for the tapped entry. onCreate wires the title bar and the
 * click handler, then runs GetData through OffIntentAsyncThread. GetData.setData fills
 * MoreInfoList from More.getLawList(4). GetData.getData attaches a TicekTypes adapter that reads
 * that same list. interrupted closes the screen.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.info.MoreInfo;
import com.dalvilix.crt.sqlite.More;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class TicketTypesActivity extends BaseActivity {

	private List<MoreInfo> MoreInfoList;
	private TitleBar titleBar;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_types_layout);

		initView();
		OffIntentAsyncThread thread = new OffIntentAsyncThread(this,
				new GetData());
		thread.execute();
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.provision_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View component,
					int i, long l) {
				Intent intent = new Intent();
				intent.setClass(TicketTypesActivity.this,
						MoreDetailActivity.class);
				// The clicked index maps straight into MoreInfoList because the adapter reports
				// rows in list order. The entry is passed as a Serializable under "MoreInfo",
				// together with a fixed fragment label.
				intent.putExtra("MoreInfo", (Serializable) MoreInfoList.get(i));
				intent.putExtra("MoreFragment", "车票种类");
				startActivity(intent);
			}
		});
	}

	class GetData implements DataInterface {

		@Override
		public void setData() {
			MoreInfoList = More.getLawList(4);
		}

		@Override
		public void getData() {
			listView.setAdapter(new TicekTypes());
		}

		@Override
		public void interrupted() {
			finish();
		}

	}

	class TicekTypes extends BaseAdapter {

		TicekTypes() {
		}

		@Override
		public int getCount() {
			// A null list, as before setData has run, gives an empty list view instead of an
			// exception.
			return MoreInfoList != null ? MoreInfoList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return MoreInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			// Inflates a new row on every call; convertView is never reused.
			View view = getLayoutInflater().inflate(
					R.layout.list_item_ticket_type_group, null);
			TextView textView = (TextView) view.findViewById(R.id.group_tv);
			ImageView Img = (ImageView) view.findViewById(R.id.group_iv);
			textView.setText(MoreInfoList.get(i).getTitle());
			// If the image load fails, the error is logged and the row is still returned with its
			// title.
			try {
				ImageLoader.getInstance().displayImage(
						MoreInfoList.get(i).getPicture(), Img);
			} catch (Exception e) {
				AppLogger.e("", e);
			}
			return view;
		}
	}

}
