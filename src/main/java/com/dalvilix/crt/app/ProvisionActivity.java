/*
 * Shows a list of one category of informational entries, picked by the int extra under TAG, and
 * titles the screen with the "MoreFragment" extra. GetData maps each TYPE_ constant to
 * More.getLawList categories 1 to 4 and runs through OffIntentAsyncThread. Tapping a row opens
 * MoreDetailActivity with that entry and the same title.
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

public class ProvisionActivity extends BaseActivity {
	public static final int TYPE_PROVISION = 1;
	public static final int TYPE_SCALE = 2;
	public static final int TYPE_TICKET = 3;
	public static final int TYPE_TICKET_TYPE = 4;
	public static final String TAG = "ProvisionActivity";
	private ListView listView;
	private List<MoreInfo> MoreInfoList;
	private TitleBar titleBar;
	/**
	 * TYPE_PROVISION is the fallback when the intent has no TAG extra.
	 */
	private int type = TYPE_PROVISION;
	private String Title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.provision_layout);

		type = getIntent().getIntExtra(TAG, TYPE_PROVISION);
		Title = getIntent().getStringExtra("MoreFragment");
		initView();
		OffIntentAsyncThread thread = new OffIntentAsyncThread(this,
				new GetData(type));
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
		titleBar.setTitle(Title);
		listView = (ListView) findViewById(R.id.provision_listview);
		// Rows exist only after getData sets the adapter, so MoreInfoList is loaded by the time a
		// tap can happen.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ProvisionActivity.this,
						MoreDetailActivity.class);
				// The cast picks the Serializable overload of putExtra.
				intent.putExtra("MoreInfo",
						(Serializable) MoreInfoList.get(position));
				intent.putExtra("MoreFragment", Title);

				startActivity(intent);

			}
		});

	}

	class GetData implements DataInterface {
		int type = TYPE_PROVISION;

		GetData(int type) {
			this.type = type;

		}

		@Override
		public void setData() {
			// A type outside 1 to 4 leaves MoreInfoList null.
			switch (type) {
			case TYPE_PROVISION:
				MoreInfoList = More.getLawList(1);
				break;
			case TYPE_SCALE:
				MoreInfoList = More.getLawList(2);
				break;
			case TYPE_TICKET:
				MoreInfoList = More.getLawList(3);
				break;
			case TYPE_TICKET_TYPE:
				MoreInfoList = More.getLawList(4);
				break;

			}

		}

		@Override
		public void getData() {
			listView.setAdapter(new MoreAdapter(ProvisionActivity.this,
					MoreInfoList));

		}

		@Override
		public void interrupted() {
			// An interrupted load closes the screen rather than showing an empty list.
			finish();

		}

	}
}
