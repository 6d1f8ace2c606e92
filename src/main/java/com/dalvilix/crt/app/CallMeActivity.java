/*
 * Lists the stored messages from MsgTables204 in a CallmeAdapter and shows an alert text when
 * there are none. The title bar's right button asks for confirmation, then truncates the table,
 * reloads the now-empty list into a new adapter and shows a toast.
 */
package com.dalvilix.crt.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.adapter.CallmeAdapter;
import com.dalvilix.crt.sqlite.MsgTables204;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;

public class CallMeActivity extends BaseActivity {
	private ListView listView;
	private TitleBar titleBar;
	private TextView tvAlert;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_me_layout);
		initView();

	}

	private void initView() {
		titleBar=(TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setRightBtnOnClickListener("清空", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util_G.setShowDialogFor(CallMeActivity.this, "是否要清空所有@我的消息", 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// After truncating, the list is read again from the table rather
								// than cleared in place, so the view shows exactly what remains
								// stored.
								MsgTables204.TruncateTable(CallMeActivity.this);
								ArrayList<MsgTables204> list = MsgTables204.getLists(CallMeActivity.this);
								listView.setAdapter(new CallmeAdapter(CallMeActivity.this, list));
								Util_G.DisplayToast("已清空成功", 0);
							}
					}, null);

			}
		});
		listView = (ListView) findViewById(R.id.callme_listview);
		tvAlert = (TextView) findViewById(R.id.message_comment_tvAlert);
		ArrayList<MsgTables204> list = MsgTables204.getLists(this);
		listView.setAdapter(new CallmeAdapter(this, list));
		
		// A null list and an empty list from the table both make the alert visible; otherwise the
		// alert keeps the visibility set in the layout.
		if(list == null){
			tvAlert.setVisibility(View.VISIBLE);
		}else if(list.size() == 0){
			tvAlert.setVisibility(View.VISIBLE);
		}
	}

}
