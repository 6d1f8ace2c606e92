/*
 * Shows a platform account's profile from the Guser passed in the intent and lets the signed-in
 * user follow or unfollow it, switch message receiving on or off, open its chat or chat history,
 * or file a complaint. Each server call is a DataInterface task run by MyAsyncThread. Its setData
 * sends the HTTP request and stores the reply in the shared static MyAsyncThread.RESPONDING, and
 * its getData then parses that reply. When the code is "10000", getData updates guser's status or
 * isAccept and calls initShow to redraw the controls. So guser is shared state that the buttons
 * read and the tasks change.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.info.Guser;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.TitleBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInfoActivity extends BaseActivity implements OnClickListener {
	private TitleBar titleBar;
	/**
	 * Also used as the intent extra key under which the caller passes the Guser to show.
	 */
	public static final String TAG="PlatformInfoActivity";
	/**
	 * Intent extra key for the boolean read into ischatfrom; it defaults to false when absent.
	 */
	public static final String TAG_ISCHATFROM="ischatfrom";
	/**
	 * Read from the intent and changed in place by the async tasks; initShow draws the controls
	 * from its status and isAccept values.
	 */
	private Guser guser;
	private LinearLayout linearLayout;
	private TextView tvMsg;//发送消息
	private TextView tvOldMsg;//历史消息
	private TextView tvCancel;//取消关注
	private TextView tvAtt;//关注
	private TextView tvName,tvDesc;
	private CrtImageView	head;
	private CrtImageView	checkBox;
	private  boolean ischatfrom=false;//true 时点击发送消息直接返回
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.platform_info_layout);
		 // If the extra is absent this stays null, and initView then leaves the name, description
		 // and head image unset.
		 guser = (Guser) getIntent().getSerializableExtra(PlatformInfoActivity.TAG);
		 ischatfrom= getIntent().getBooleanExtra(PlatformInfoActivity.TAG_ISCHATFROM, false);
		initView();
		//查看该用户是否关注了平台
		//根据isaccept选择状态 根据status选择是否栏目
		new MyAsyncThread(PlatformInfoActivity.this, new CheckFansStatus(ShareInfo.getTagString(this, "account"))).execute();

	}
	
	private void initView() {
	
		titleBar=(TitleBar)findViewById(R.id.titleBar);

		 titleBar.setLeftBtnOnClickListener("返回",new OnClickListener() {
				public void onClick(View v) {
					PlatformInfoActivity.this.finish();
				}
			 });
			 titleBar.setRightBtnOnClickListener("投诉",new OnClickListener() {
					public void onClick(View v) {
						Intent intent=new Intent(PlatformInfoActivity.this, PlatformApealActivity.class);
						intent.putExtra("data.guser", guser);
						startActivity(intent);
					}
				 });
		linearLayout=(LinearLayout)findViewById(R.id.platform_status);
		tvMsg=(TextView)findViewById(R.id.platform_info_msg);//发送消息
		tvOldMsg=(TextView)findViewById(R.id.platform_info_old_msg);//历史消息
		tvCancel=(TextView)findViewById(R.id.platform_info_cancel);//取消关注
		tvAtt=(TextView)findViewById(R.id.platform_info_att);//关注
		tvName=(TextView)findViewById(R.id.platform_name);
		tvDesc=(TextView)findViewById(R.id.platform_desc);
		tvMsg.setOnClickListener(this);
		tvOldMsg.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvAtt.setOnClickListener(this);
		head=(CrtImageView) findViewById(R.id.platform_head);
		checkBox=(CrtImageView) findViewById(R.id.platform_cbox);
		checkBox.setOnClickListener(this);
		if(guser!=null){
			tvName.setText(guser.getName());
			tvDesc.setText(guser.getIntro());
			showHead(head, guser.getHeadimg());
		}
	}
	/**
	 * A null, empty or blank URL shows the default drawable. Otherwise the background is cleared
	 * and the image is loaded with rounded options, and mImageLoadingListener restores the default
	 * if the load fails.
	 */
	private void showHead(CrtImageView pic,String url){
		if(url!=null&&!"".equals(url.trim())){
			pic.setBackgroundResource(0);
			pic.display(url, HomeActivity.getImageRoundedOptions(), mImageLoadingListener);
		}else{
			pic.setBackgroundResource(R.drawable.z_default_null);
		}
	}
	/**
	 * Only the failure and completion callbacks act, putting back or removing the placeholder
	 * background; both cast the view, so this listener only suits CrtImageView targets.
	 */
	ImageLoadingListener mImageLoadingListener=new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		
		}
		
		@Override
		public void onLoadingFailed(String arg0, View view, FailReason arg2) {
			CrtImageView pic=(CrtImageView) view;
			pic.setBackgroundResource(R.drawable.z_default_null);
		}
		
		@Override
		public void onLoadingComplete(String arg0, View view, Bitmap arg2) {
			CrtImageView pic=(CrtImageView) view;
			pic.setBackgroundResource(0);
		}
		
		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
			
		}
	};
	/**
	 * Status "0" hides the row of follow-only actions and shows the follow button; any other
	 * status, null included, does the reverse. IsAccept "0" shows the switch off, any other value
	 * shows it on. Example: status "1" with isAccept "0" gives a visible row, a hidden follow
	 * button and the switch off.
	 */
	private void initShow(){
		if("0".equals(guser.getStatus())){
			linearLayout.setVisibility(View.GONE);
			tvAtt.setVisibility(View.VISIBLE);
		}else{
			linearLayout.setVisibility(View.VISIBLE);
			tvAtt.setVisibility(View.GONE);
		}
		if("0".equals(guser.getIsAccept())){
			checkBox.setBackgroundResource(R.drawable.switch_off);
		}else{
			checkBox.setBackgroundResource(R.drawable.switch_on);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.platform_info_old_msg://历史消息
			Intent intent=new Intent(this, PlatformChatActivity.class);
			intent.putExtra("PlatformChatActivity", guser);
			intent.putExtra("PlatformChatActivityBolean", true);
			startActivity(intent);
			break;
		// Asks for the opposite of the current value: "0" requests "1", and any other value
		// requests "0". The switch does not change until UpdateIsAcceptMsg gets its reply.
		case R.id.platform_cbox: {//是否接受
				String account=ShareInfo.getTagString(this, "account");
				if(account!=null&&guser!=null){
					String isaccept="";
					if(guser.getIsAccept().equals("0")){
						isaccept="1";
					}else{
						isaccept="0";
					}
					new MyAsyncThread(PlatformInfoActivity.this, new UpdateIsAcceptMsg(isaccept,account)).execute();
				}
			break;
		}
		case R.id.platform_info_msg://发送消息
			// When this screen was opened from the chat, finishing returns to that chat instead of
			// starting another one; both paths close this screen.
			if(ischatfrom){
				finish();
			}else{
				Intent intent1=new Intent(this, PlatformChatActivity.class);
				intent1.putExtra("PlatformChatActivity", guser);
				startActivity(intent1);
				finish();
			}
			break;
		case R.id.platform_info_cancel://取消关注
			String account=ShareInfo.getTagString(this, "account");
			// Without a stored account the user is sent to login and no request is made; the
			// follow case below does the same.
			if(account!=null){
				new MyAsyncThread(PlatformInfoActivity.this, new DeleteFansDI(account)).execute();
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.platform_info_att://关注
			String account1=ShareInfo.getTagString(this, "account");
			if(account1!=null){
				new MyAsyncThread(PlatformInfoActivity.this, new AddFansDI(account1)).execute();
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * 修改自己接受消息
	 *
	 */
	 class UpdateIsAcceptMsg implements DataInterface{
		String isaccept;
		String account;
		public UpdateIsAcceptMsg(String isaccept,String account){
			this.isaccept=isaccept;
			this.account=account;
			
		}

		@Override
		public void setData() {
			Util_HttpClient hc=new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("guserid", guser.getId()));
			params.add(new BasicNameValuePair("account",account));
			params.add(new BasicNameValuePair("isaccept", isaccept));
			MyAsyncThread.RESPONDING=hc.getHttpResult("http://app.transit.example:8839/transitapp/service/mobile/g/updateIsAcceptMsg/100?", params,1);
		
		}

		@Override
		public void getData() {
			try {
				String code=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
				String desc=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "desc");
				// On "10000" guser and the switch are updated, and initShow then draws the switch
				// again from guser. Any other code shows the server's desc text instead.
				if("10000".equals(code)){
					if(isaccept.equals("0")){
						guser.setIsAccept("0");
						checkBox.setBackgroundResource(R.drawable.switch_off);
					}else{
						guser.setIsAccept("1");
						checkBox.setBackgroundResource(R.drawable.switch_on);
					}
					
					initShow();
					Util_G.DisplayToast("操作成功", Toast.LENGTH_SHORT);
				}else{
					Util_G.DisplayToast(desc, Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {
			
		}
	
	 }
	 
	 /**
	  * Unfollows the platform. On a "10000" reply it sets status to "0", so initShow hides the row
	  * and shows the follow button again.
	  */
	 class DeleteFansDI implements DataInterface{
			String account;
			public DeleteFansDI(String account){
				this.account=account;
				
			}
			@Override
			public void setData() {
				Util_HttpClient hc=new Util_HttpClient();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Both ids go into the URL's query string itself, so params stays empty.
				String url="http://app.transit.example:8839/transitapp/service/mobile/g/cancelFans/100?"+"muserid="+account+ "&guserid="+guser.getId();	
				MyAsyncThread.RESPONDING=hc.getHttpResult(url, params,4);
			}

			@Override
			public void getData() {
				try {
					String code=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
					String desc=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "desc");
					if("10000".equals(code)){
						guser.setStatus("0");
						initShow();
						Util_G.DisplayToast("操作成功", Toast.LENGTH_SHORT);
					}else{
						Util_G.DisplayToast(desc, Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					AppLogger.e("", e);
				}
			}

			@Override
			public void interrupted() {
				
			}
		
		 }
	/**
	 * 添加
	 *
	 */
	 class AddFansDI implements DataInterface{
		String account;
		public AddFansDI(String account){
			this.account=account;
			
		}
		@Override
		public void setData() {
			Util_HttpClient hc=new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("guserid", guser.getId()));
			params.add(new BasicNameValuePair("muserid",account));
			MyAsyncThread.RESPONDING=hc.getHttpResult("http://app.transit.example:8839/transitapp/service/mobile/g/addFans/100?", params,2);
		}

		@Override
		public void getData() {
			try {
				String code=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
				String desc=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "desc");
				if("10000".equals(code)){
					guser.setStatus("1");
					initShow();
					Util_G.DisplayToast("操作成功", Toast.LENGTH_SHORT);
				}else{
					Util_G.DisplayToast(desc, Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {
			
		}
	
	 }
	/**
	* 查看用户关注关系
	 *
	 */
	 class CheckFansStatus implements DataInterface{
		String account;
		public CheckFansStatus(String account){
			this.account=account;
			
		}
		@Override
		public void setData() {
			Util_HttpClient hc=new Util_HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("guserid", guser.getId()));
			params.add(new BasicNameValuePair("account",account));
			MyAsyncThread.RESPONDING=hc.getHttpResult("http://app.transit.example:8839/transitapp/service/mobile/g/checkFansStatus/100?", params,1);
		}

		@Override
		public void getData() {
			try {
				String code=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code");
				String obj=Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
				if("10000".equals(code)){
					 // The obj field is parsed as a JSON object. If it or either key is missing,
					 // JSONException is thrown and logged, and the controls stay as the layout
					 // defined them.
					 JSONObject jsonObject=new JSONObject(obj);
					String isAccept=jsonObject.getString("isAccept");
					String status =jsonObject.getString("status");//0是未关注，1是关注
					guser.setIsAccept(isAccept);
					guser.setStatus(status);
					initShow();
				}else{

					Util_G.DisplayToast("请求失败", Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {
			// Unlike the other tasks, an interrupted status check closes the screen.
			finish();
		}
	
	 }
	
}
