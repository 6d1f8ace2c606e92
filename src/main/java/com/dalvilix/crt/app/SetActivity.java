/*
 * Shows and edits the app's settings kept in SetInfo: the cache size and clearing, an offline-mode
 * switch, a floating-window toggle, and several push switches with a receive-time range. initView
 * first snapshots the stored push values through getBoolean, then fills each view from storage and
 * attaches listeners. Most checkbox listeners write their key at once and set isEdit, while
 * offline mode and the floating-window box take effect immediately. Leaving by the title-bar back
 * button or the back key opens the save dialog when isEdit is set. Confirming sends every switch
 * and the time range to the server through updatePushStatus on MyAsyncThread, and cancelling
 * restores the snapshot.
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.push.Utils;
import com.dalvilix.crt.service.TopFloatService;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_APN;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.TitleBar;
import com.baidu.android.pushservice.PushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar titleBar;
	public static final String TAG = "SetActivity";
	private ImageView boxOnline;
	private CheckBox boxReceivePush, boxComment, boxCallMe, boxNewFriend,
			boxPlatform, boxReceiveNotice, boxSuggest;
	private TextView tvClear, tvReceicePushTime;
	public static boolean isActivity = false;
	/**
	 * Snapshot of the stored switches, taken by getBoolean when the page opens; the cancel branch
	 * of saveSetInfo puts the checkboxes back to these values.
	 */
	private boolean isReceivePush = true, isReceiveNotice = true, isComment = true,
			isCallMe = true, isNewFriend = true, isNoticePlatform = true;
	/**
	 * Stored push-time text as it was on opening, written back to SetInfo and the label on cancel.
	 */
	private String ReceicePushTime;
	/**
	 * Set by the push listeners and by a returned push time; while true, leaving the page goes
	 * through the save dialog instead of closing at once.
	 */
	private  boolean isEdit=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_layout);
		initView();
	}

	

	@Override
	protected void onDestroy() {
		
		// Static, so it is shared by every instance; it is cleared when this page is destroyed.
		isActivity = false;
		super.onDestroy();
	}



	private void initView() {
		// Runs before any box is touched, so the snapshot holds the stored values and not ones
		// changed on this page.
		getBoolean();
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same exit rule as the back key in onKeyDown.
				if(isEdit)
				{
					saveSetInfo();
				}
				else {
					setResult(RESULT_OK);
					finish();
				}
				
			}
		});
		tvClear = (TextView) findViewById(R.id.set_tvCleanCache);// 清除缓存
		// 设置公用头部
		TextView login = (TextView) findViewById(R.id.action_mine);
		login.setText("@我的");

		// 计算缓存
		String cacheSize;
		// Only plain files directly inside img/ are counted; see sumFilesSize.
		cacheSize = sumFilesSize(new File(Util_File.getAppFile("img/").getPath()));
		String str = tvClear.getText().toString();
		tvClear.setText(str + "(" + cacheSize + "M缓存文件)");
		// Any total under about 5,243 bytes rounds to "0.00", so the label says there is nothing
		// to clear, and onClick then skips the clear dialog.
		if ("0.00".equals(cacheSize)) {
			tvClear.setText("无缓存文件");
		}
		tvClear.setOnClickListener(this);

		boxOnline = (ImageView) findViewById(R.id.set_isonline);// 离线模式
		// set_online true means offline mode is on, shown by the on image.
		if (SetInfo.getTagBoolean(SetActivity.this, "set_online")) {
			boxOnline.setBackgroundResource(R.drawable.switch_on);
		} else {
			boxOnline.setBackgroundResource(R.drawable.switch_off);
		}
		boxOnline.setOnClickListener(this);

		boxSuggest = (CheckBox) findViewById(R.id.set_suggest);
		boxSuggest.setChecked(SetInfo.getTagBoolean(SetActivity.this,
				"set_issuggest"));

		boxReceiveNotice = (CheckBox) findViewById(R.id.set_noticePush);// 接收公告推送
		boxReceiveNotice.setChecked(SetInfo.getTagBoolean(SetActivity.this,
				"set_receive_notice"));
	
		boxReceivePush = (CheckBox) findViewById(R.id.set_receicePush);// 接收推送
		boxReceivePush.setChecked(SetInfo.getTagBoolean(SetActivity.this,
				"set_receive_push"));

		boxComment = (CheckBox) findViewById(R.id.set_comment);// 评论(回复)
		boxComment.setChecked(SetInfo
				.getTagBoolean(SetActivity.this, "set_comment"));

		boxCallMe = (CheckBox) findViewById(R.id.set_callme);// 有人@我的
		boxCallMe.setChecked(SetInfo.getTagBoolean(SetActivity.this,
				"set_call_me"));

		boxNewFriend = (CheckBox) findViewById(R.id.set_newfriend);// 有新的粉丝
		boxNewFriend.setChecked(SetInfo.getTagBoolean(SetActivity.this,
				"set_newfriend"));

		tvReceicePushTime = (TextView) findViewById(R.id.set_time_start);// 设置推送的起始时间
		// updatePushStatus later cuts this text at fixed positions, so it must keep that layout.
		tvReceicePushTime.setText((SetInfo.getTagString(SetActivity.this,
				"set_push_time")));

		boxPlatform = (CheckBox) findViewById(R.id.set_platform);// 平台通知
		boxPlatform.setChecked((SetInfo.getTagBoolean(SetActivity.this,
				"set_platform")));

		// Listeners are attached only after every box is set from storage, so the setChecked calls
		// above neither rewrite SetInfo nor set isEdit.
		boxSuggest.setOnCheckedChangeListener(new SuggestCheckedChangeListener());
		boxReceiveNotice
				.setOnCheckedChangeListener(new ReceiveNotcieCheckedChangeListener());
		boxReceivePush
				.setOnCheckedChangeListener(new ReceivePushCheckedChangeListener());
		boxComment.setOnCheckedChangeListener(new CommentCheckedChangeListener());
		boxCallMe.setOnCheckedChangeListener(new CallMeCheckedChangeListener());
		boxNewFriend
				.setOnCheckedChangeListener(new FriendCheckedChangeListener());
		boxPlatform
				.setOnCheckedChangeListener(new PLatformCheckedChangeListener());
		tvReceicePushTime.setOnClickListener(this);

	}

	// 获取存储的信息
	private void getBoolean() {
		// set_issuggest and set_online are not read here because their changes apply at once and
		// never go through the save dialog.
		isReceivePush = SetInfo.getTagBoolean(SetActivity.this,
				"set_receive_push");
		isReceiveNotice = SetInfo.getTagBoolean(SetActivity.this,
				"set_receive_notice");
		isComment = SetInfo.getTagBoolean(SetActivity.this, "set_comment");
		isCallMe = SetInfo.getTagBoolean(SetActivity.this, "set_call_me");
		isNewFriend = SetInfo.getTagBoolean(SetActivity.this, "set_newfriend");
		isNoticePlatform = SetInfo.getTagBoolean(SetActivity.this, "set_platform");
		ReceicePushTime=SetInfo.getTagString(SetActivity.this, "set_push_time");
	}

	// 对话框
	public void setShowDialogFor(Context context, String message,
			DialogInterface.OnClickListener Positivelistener,
			DialogInterface.OnClickListener Negativelistener) {
		// A null negative listener, as the cache dialog passes, leaves the cancel button simply
		// closing the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示").setMessage(message);
		builder.setNegativeButton("取消", Negativelistener);
		builder.setPositiveButton("确认", Positivelistener);
		builder.create();
		builder.show();
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 matches startActivityForResult in onClick; the result code must be 1, not
		// RESULT_OK (-1), for the new time to be taken.
		if (requestCode == 1 && resultCode==1) {
			if(data!=null)
			{
				String str1 = data.getStringExtra("SetReceivePushTimeActivity");
				tvReceicePushTime.setText(str1);
				
				// Saved at once; a later cancel in saveSetInfo writes ReceicePushTime back.
				SetInfo.saveTagString(SetActivity.this, "set_push_time", str1);
				isEdit=true;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	//保存设置信息(调用接口Push)
	private void saveSetInfo()
	{
		// Confirming tries to send the new values to the server; cancelling rolls the boxes and
		// time back and closes the page.
		setShowDialogFor(SetActivity.this, "保存设置信息吗？", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without network the values already written locally stay, but the server is not
				// told, and the page closes.
				if(Util_APN.checkNetConnect(SetActivity.this)==false)
				{
					Util_G.DisplayToast(getResources().getString(R.string.alert_10), Toast.LENGTH_SHORT);
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					String account=ShareInfo.getTagString(SetActivity.this, "account");
					// The literal "null" counts as no account, like an empty string; with no
					// account the login page opens and this page stays open.
					if(!TextUtils.isEmpty(account)&& !"null".equals(account))
					{
						new MyAsyncThread(SetActivity.this, new updatePushStatus()).execute();
					}
					else
					{
						SetActivity.this.startActivity(new Intent(SetActivity.this, LoginActivity.class));
					}
				}	
			}
		},new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each setChecked fires its listener, which writes the restored value back to
				// SetInfo; isEdit becomes true again, but the page finishes right after.
				boxReceiveNotice.setChecked(isReceiveNotice);
				boxReceivePush.setChecked(isReceivePush);
				boxComment.setChecked(isComment);
				boxCallMe.setChecked(isCallMe);
				boxNewFriend.setChecked(isNewFriend);
				SetInfo.saveTagString(SetActivity.this, "set_push_time", ReceicePushTime);
				tvReceicePushTime.setText(ReceicePushTime);
				
				setResult(RESULT_OK);
				finish();	
			}
		} );
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Consuming the key here keeps the system from closing the page before the dialog
			// answers.
			if(isEdit)
			{
				saveSetInfo();
				// 由对话框决定是否关闭页面
				return true;
			}
			else {
				// After finishing, the call still falls through to super.onKeyDown with the back
				// key.
				setResult(RESULT_OK);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_isonline:// 离线模式
			boolean isOnline = SetInfo.getTagBoolean(SetActivity.this,
					"set_online");
			// Turning offline mode on stops push work, and turning it off restarts push with the
			// api_key meta value; in both cases the floating service starts when set_issuggest is
			// on.
			if (!isOnline) {
				Util_G.setShowDialogFor(SetActivity.this, "是否开启离线模式",
						"开启离线模式不影响查线路、搜站点等功能应用。也不会产生流量费用，但会影响部分在线模块的使用",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								SetInfo.saveTagBoolean(SetActivity.this,
										"set_online", true);
								boxOnline.setBackgroundResource(R.drawable.switch_on);
								PushManager.stopWork(SetActivity.this);
								if (SetInfo.getTagBoolean(SetActivity.this,
										"set_issuggest")) {
									Intent temp = new Intent();
									temp.setClass(SetActivity.this,
											TopFloatService.class);
									startService(temp);
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Cancelling writes back the value the switch already had, so
								// nothing changes.
								SetInfo.saveTagBoolean(SetActivity.this,
										"set_online", false);
							}
						});

			} else {
				Util_G.setShowDialogFor(SetActivity.this, "是否关闭离线模式",
						"友情提醒：为节省您的流量，请在网络条件较好的地方使用", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								SetInfo.saveTagBoolean(SetActivity.this,
										"set_online", false);
								boxOnline.setBackgroundResource(R.drawable.switch_off);
								PushManager.startWork(getApplicationContext(),
										0,
										Utils.getMetaValue(SetActivity.this, "api_key"));
								if (SetInfo.getTagBoolean(SetActivity.this,
										"set_issuggest")) {
									Intent temp = new Intent();
									temp.setClass(SetActivity.this,
											TopFloatService.class);
									startService(temp);
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// As above, cancel leaves offline mode on.
								SetInfo.saveTagBoolean(SetActivity.this,
										"set_online", true);
							}
						});
			}
			break;
		case R.id.set_tvCleanCache:// 清除缓存
			// The label text doubles as the cache state, so once it reads "无缓存文件" a tap does
			// nothing.
			if (!tvClear.getText().equals("无缓存文件")) {
				setShowDialogFor(SetActivity.this, "清除缓存？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								File file = new File(Util_File.getAppFile("img/")
										.getPath());
								// Only plain files at the top level of img/ are deleted;
								// subfolders and their contents stay.
								File[] files = file.listFiles();
								for (int i = 0; i < files.length; i++) {
									if (files[i].isFile()) {
										files[i].delete();
									}
								} // 遍历目录下所有的文件
								// The label is not recomputed; it is simply set to the empty text.
								tvClear.setText("无缓存文件");
							}
						}, null);

			}

			break;

		case R.id.set_time_start:
			Intent intent = new Intent(SetActivity.this,
					SetReceivePushTimeActivity.class);
			// The current label is passed in so the picker can start from it; its answer comes
			// back through onActivityResult.
			intent.putExtra("SetReceivePushTimeActivity", tvReceicePushTime.getText().toString());
			startActivityForResult(intent, 1);
			break;
		}
	}

	// 计算文件大小
	private String sumFilesSize(File file) {
		File flist[] = null;
		double size = 0;
		// A directory sums the lengths of its direct files only, a single file gives its own
		// length, and anything else gives 0.
		if (file.isDirectory()) {
			flist = file.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isFile()) {
					size = size + flist[i].length();
				}

			}
		} else {
			if (file.isFile()) {
				size = file.length();
			}
		}

		// Example: 1,572,864 bytes / 1024 / 1024 = 1.5, formatted by the next line as "1.50".
		size = size / 1024 / 1024; // 将总的字节数换算成M

		String result = String.format("%.2f", size);
		return result;
	}

	


	// CheckBox 的事件监听器-------------------------------------------------------------
	
	class SuggestCheckedChangeListener implements
			CheckBox.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		
			// Applied at once by starting or stopping TopFloatService; this box does not set
			// isEdit, so it never triggers the save dialog.
			SetInfo.saveTagBoolean(SetActivity.this, "set_issuggest", isChecked);
			if (isChecked == false) {
				Intent temp = new Intent();
				temp.setClass(SetActivity.this, TopFloatService.class);
				stopService(temp);
			} else {
				Intent temp = new Intent();
				temp.setClass(SetActivity.this, TopFloatService.class);
				startService(temp);
			}
		}
	}

	
	
	
	class ReceiveNotcieCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			SetInfo.saveTagBoolean(SetActivity.this, "set_receive_notice", isChecked);
			isEdit=true;
		}
	}
	
	class ReceivePushCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			SetInfo.saveTagBoolean(SetActivity.this, "set_receive_push", isChecked);
			isEdit = true;
			
			// Push work is started or stopped by the bind state from Utils.hasBind, not by
			// isChecked.
			if (!Utils.hasBind(getApplicationContext())) {

				PushManager.startWork(getApplicationContext(),
						0,
						Utils.getMetaValue(SetActivity.this, "api_key"));
				PushManager.enableLbs(getApplicationContext());

			} else {
				PushManager.stopWork(getApplicationContext());
			}

		}

	}
	
	class CommentCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			
			SetInfo.saveTagBoolean(SetActivity.this, "set_comment", isChecked);
			isEdit = true;
		}

	}
	
	class CallMeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			
			SetInfo.saveTagBoolean(SetActivity.this, "set_call_me", isChecked);
			isEdit = true;
		}
	}
	
	class FriendCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			
			SetInfo.saveTagBoolean(SetActivity.this, "set_newfriend", isChecked);
			isEdit = true;
		}
	}
	
	class  PLatformCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			
			SetInfo.saveTagBoolean(SetActivity.this, "set_platform", isChecked);
			isEdit = true;
		}
	}
	
	//离线模式开关监听
	class OnlineCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		/**
		 * Confirm stores the switch's new state; cancel stores the opposite, which is the state it
		 * had before the change.
		 */
		@Override
		public void onCheckedChanged(final CompoundButton buttonView,
				final boolean isChecked) {
			if (isChecked) {
				Util_G.setShowDialogFor(SetActivity.this, "是否开启离线模式",
						"开启离线模式不影响查线路、搜站点等功能应用。也不会产生流量费用，但会影响部分在线模块的使用",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								SetInfo.saveTagBoolean(SetActivity.this,
										"set_online", isChecked);
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								SetInfo.saveTagBoolean(SetActivity.this,
										"set_online", false);
							}
						});
			} else {
				Util_G.setShowDialogFor(SetActivity.this, "是否关闭离线模式",
						"友情提醒：为节省您的流量，请在网络条件较好的地方使用",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								SetInfo.saveTagBoolean(SetActivity.this,
										"set_online", isChecked);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								SetInfo.saveTagBoolean(SetActivity.this,
										"set_online", true);
							}
						});
			}
		}
	}
	
	//异步任务更新推送状态
	class updatePushStatus implements DataInterface {
		String pswitch,nswitch,cswitch,meswitch,fswitch,msgswitch,account,stime,etime;
		/**
		 * Built in saveSetInfo when the user confirms, so the request carries the checkbox and
		 * label state at that moment.
		 */
		public updatePushStatus() {
			super();
			String s=tvReceicePushTime.getText().toString();
			// The label must have at least 12 characters, or substring throws; for "ab07cdefgh22",
			// stime is "07" and etime is "22".
			stime=s.substring(2, 4);
			etime=s.substring(10, 12);
			account=ShareInfo.getTagString(SetActivity.this, "account");
			// Each switch goes to the server as "1" when checked and "0" when not.
			if(boxReceivePush.isChecked())
			{
				pswitch="1";
			}
			else {
				pswitch="0";
			}
			if(boxReceiveNotice.isChecked())
			{
				nswitch="1";
			}
			else {
				nswitch="0";
			}
			if(boxComment.isChecked())
			{
				cswitch="1";
			}
			else {
				cswitch="0";
			}
			if(boxCallMe.isChecked())
			{
				meswitch="1";
			}
			else {
				meswitch="0";
			}
			if(boxNewFriend.isChecked())
			{
				fswitch="1";
			}
			else {
				fswitch="0";
			}
			
			if(boxCallMe.isChecked())
			{
				msgswitch="1";
			}
			else {
				msgswitch="0";
			}
			
		}
		@Override
		public void setData() {
			// Sends the nine fields as name-value pairs and leaves the raw response in the static
			// MyAsyncThread.RESPONDING, which getData reads, so getData relies on setData having
			// run first.
			Util_HttpClient client=new Util_HttpClient();
		    List<NameValuePair> parms =new ArrayList<NameValuePair>();
		    parms.add(new BasicNameValuePair("account", account));
		    parms.add(new BasicNameValuePair("mstime", stime));
		    parms.add(new BasicNameValuePair("metime", etime));
		    parms.add(new BasicNameValuePair("pswitch", pswitch));
		    parms.add(new BasicNameValuePair("nswitch", nswitch));
		    parms.add(new BasicNameValuePair("cswitch", cswitch));
		    parms.add(new BasicNameValuePair("meswitch", meswitch));
		    parms.add(new BasicNameValuePair("fswitch", fswitch));
		    parms.add(new BasicNameValuePair("msgswitch", msgswitch));
		    MyAsyncThread.RESPONDING=client.getHttpResult("http://app.transit.example:8839/transit/service/mobile/message/updatePushStatus/100?",parms,1);
		}

		@Override
		public void getData() {
			try {
				String code=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
				String desc=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING,"desc");
				// A code other than "10000" shows the server's desc and keeps the page open; only
				// a success code reaches the "保存成功" toast, setResult and finish below.
				if(code.equals("10000"))
				{
					finish();
				}
				else {
					Util_G.DisplayToast(desc, Toast.LENGTH_SHORT);
					return;
				}
				
				Util_G.DisplayToast("保存成功", Toast.LENGTH_SHORT);
				setResult(RESULT_OK);
				finish();
				
			} catch (JSONException e) {
				AppLogger.e("",e);
				setResult(RESULT_OK);
				finish();
			}
			
		}

		/**
		 * Nothing is done on interruption, so the page stays open with the values already saved
		 * locally.
		 */
		@Override
		public void interrupted() {
			
		}
		
	}
}
