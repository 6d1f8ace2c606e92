/*
 * Lists the ticket-price documents from the local store and opens each one in MoreDetailActivity;
 * a header entry leads to TicketTypesActivity. OffIntentAsyncThread runs GetData. Its setData
 * fills MoreInfoList through More.getLawList with ProvisionActivity.TYPE_TICKET, and its getData
 * attaches a MoreAdapter over that list. The item click indexes the same MoreInfoList, so
 * positions match the rows.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvilix.crt.adapter.MoreAdapter;
import com.dalvilix.crt.info.MoreInfo;
import com.dalvilix.crt.sqlite.More;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.OffIntentAsyncThread;
import com.dalvilix.crt.view.TitleBar;

import java.io.Serializable;
import java.util.List;

/**
 * 票价简介：票价文档列表（本地库 M_DOCUMENT 类型3），点开看详情；上方一栏进入车票种类
 */
public class MoreTicketInfoActivity extends BaseActivity {

	private static final String TITLE = "票价简介";
	private TitleBar titleBar;
	private ListView listView;
	private List<MoreInfo> MoreInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_ticket_info_layout);

		initView();
		new OffIntentAsyncThread(this, new GetData()).execute();
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle(TITLE);

		findViewById(R.id.more_ticket_tv_types).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreTicketInfoActivity.this, TicketTypesActivity.class));
			}
		});

		listView = (ListView) findViewById(R.id.more_ticket_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoreTicketInfoActivity.this, MoreDetailActivity.class);
				// The document goes as a Serializable under "MoreInfo", which MoreDetailActivity
				// shows directly without a network fetch. TITLE goes under "MoreFragment" to
				// become that screen's title bar text.
				intent.putExtra("MoreInfo", (Serializable) MoreInfoList.get(position));
				intent.putExtra("MoreFragment", TITLE);
				startActivity(intent);
			}
		});
	}

	class GetData implements DataInterface {

		@Override
		public void setData() {
			// MoreInfoList stays null until this runs, and the adapter is only attached in
			// getData, so no row can be tapped before the list exists.
			MoreInfoList = More.getLawList(ProvisionActivity.TYPE_TICKET);
		}

		@Override
		public void getData() {
			listView.setAdapter(new MoreAdapter(MoreTicketInfoActivity.this, MoreInfoList));
		}

		@Override
		public void interrupted() {
			// If the load is interrupted, the screen closes instead of staying open with no list.
			finish();
		}
	}
}
