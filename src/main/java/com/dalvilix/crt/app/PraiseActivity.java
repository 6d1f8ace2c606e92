/*
 * Lists the stored praise messages from MsgTables202 through a PraiseAdapter and shows an alert
 * text when there are none. The clear button asks for confirmation, then truncates the table and
 * reloads the list. initView must run before loadPraiseData, which uses listView and tvAlert.
 */
package com.dalvilix.crt.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.adapter.PraiseAdapter;
import com.dalvilix.crt.sqlite.MsgTables202;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.view.TitleBar;

import java.util.List;

/**
 * 赞消息记录页面
 */
public class PraiseActivity extends BaseActivity{
	private TitleBar titleBar;
	private ListView listView;
	private List<MsgTables202> msgTables202sList;
	private TextView tvAlert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.praise_layout);
		initView();
		loadPraiseData();
		
	}
	//加载赞消息记录
	private void loadPraiseData(){
		// A new adapter is set on every load. A null list and an empty list both make the alert
		// visible.
		msgTables202sList=MsgTables202.getLists(this);
		listView.setAdapter(new PraiseAdapter(this, msgTables202sList));
		if(msgTables202sList==null){
			tvAlert.setVisibility(View.VISIBLE);
		}else{
			if(msgTables202sList.size()==0){
				tvAlert.setVisibility(View.VISIBLE);
			}
		}
	}
	//初始化视图
	private void initView() {
		titleBar=(TitleBar)findViewById(R.id.titleBar);
		//返回
		titleBar.setLeftBtnOnClickListener("返回",new OnClickListener() {
			public void onClick(View v) {
				PraiseActivity.this.finish();
			}
		});
		//清空
		titleBar.setRightBtnOnClickListener("清空",new OnClickListener() {
			public void onClick(View v) {
				Util_G.setShowDialogFor(PraiseActivity.this, "是否要清空所有的赞消息", new android.content.DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Reloading after truncating attaches a fresh adapter over the now-empty
						// table and shows the alert.
						MsgTables202.TruncateTable(PraiseActivity.this);
						loadPraiseData();
						Util_G.DisplayToast("已清空成功", Toast.LENGTH_SHORT);
					}
				},null);
			}
		});
		listView=(ListView)findViewById(R.id.praise_listview);
		tvAlert=(TextView)findViewById(R.id.message_comment_tvAlert);
	}
}
