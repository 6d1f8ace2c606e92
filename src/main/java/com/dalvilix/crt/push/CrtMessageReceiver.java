package com.dalvilix.crt.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dalvilix.crt.adapter.ExpressionUtil;
import com.dalvilix.crt.app.ChatActivity;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.LogoActivity;
import com.dalvilix.crt.app.PlatformChatActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.fragment.LifeFragment;
import com.dalvilix.crt.fragment.MessageFragment;
import com.dalvilix.crt.info.PublicMessageInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_PublicMessageInfo;
import com.dalvilix.crt.logic.CqmetroApplication;
import com.dalvilix.crt.sqlite.MetroFriendsTables;
import com.dalvilix.crt.sqlite.MsgSystemTables;
import com.dalvilix.crt.sqlite.MsgTables201;
import com.dalvilix.crt.sqlite.MsgTables202;
import com.dalvilix.crt.sqlite.MsgTables204;
import com.dalvilix.crt.sqlite.SessionInfoTables;
import com.dalvilix.crt.sqlite.SessionPublicTables;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrtMessageReceiver extends FrontiaPushMessageReceiver {

	public static final String TAG = CrtMessageReceiver.class.getSimpleName();
	
	int numforgetmessge = 0;
	public static Thread myThread,myThreadPublic;
	
	private Handler handler = new Handler(){@Override
		public void dispatchMessage(Message msg){switch(msg.what){
		case 1:
			if(MessageFragment.instance!=null && MessageFragment.instance.isActivity){
				MessageFragment.instance.initDate();
			}
			break;
		case 2:
			if(LifeFragment.instancelife!=null && LifeFragment.isActivity) LifeFragment.instancelife.setReadUnm();
			break;
		}
	}};

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		ShareInfo.saveTagString(context, "push_userId", userId);
		ShareInfo.saveTagString(context, "push_channelId", channelId);
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		AppLogger.v(responseString);
		if (errorCode == 0){
			Utils.setBind(context, true);
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "message=\"" + message + "\" customContentString="
				+ customContentString;
		AppLogger.v(messageString);
		updateContent(context, message);
	}

	/**
	 * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		AppLogger.v(notifyString);
		updateContentNotification(context, notifyString);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		AppLogger.v(responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		AppLogger.v(responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		AppLogger.v(responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		AppLogger.v(responseString);
		if (errorCode == 0){
			Utils.setBind(context, false);
		}
	}

	private void updateContentNotification(Context context, String notifyString) {
	}

	private void updateContent(Context context, String customContentString) {
		AppLogger.v(customContentString);
		try {
			String code = Util_JsonParse.getSingleObj(customContentString, "title");
			if("501".equals(code) && SetInfo.getTagBoolean(context, "set_platform") == false){
				//如果是平台，且没开关，设置过滤
			}else{
				//可以显示
				if("501".equals(code)) msgUpdatePublic(context);
				else msgUpdate(context);
				if("301".equals(code)){
					String myaccount = ShareInfo.getTagString(context, "account");
					if(!TextUtils.isEmpty(myaccount)){
						String userid = "";
						try {
							userid = Util_JsonParse.getSingleObj(Util_JsonParse.getSingleObj(customContentString, "custom_content"), "sendAccount");
						} catch (JSONException e) {
							AppLogger.e("", e);
						}
						if(!userid.equals(myaccount) && !ChatActivity.isActivity) setNotification(context, customContentString);
					}
				}else if("501".equals(code)){
					if(!PlatformChatActivity.isActivity) setNotif(context, customContentString);
				}
				else setNotif(context, customContentString);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private void setNotif(Context context, String customContentString) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String description = "",title ="";
		try {
			description = Util_JsonParse.getSingleObj(customContentString, "description");
			title = Util_JsonParse.getSingleObj(customContentString, "title");
		} catch (JSONException e1) {
			AppLogger.e("", e1);
		}
		String myaccount = ShareInfo.getTagString(context, "account");
		if(TextUtils.isEmpty(myaccount) && (title.contains("403") || title.contains("201") || title.contains("202") || title.contains("203") || title.contains("204") || title.contains("302")
				|| title.contains("301") || title.contains("303") || title.contains("304"))){
			//不显示消息
		}else{
			title = CodetoString(title);
			Notification notification = new Notification(R.drawable.ic_launcher,description, System.currentTimeMillis());
			notification.defaults |= Notification.DEFAULT_SOUND;
			RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.custom_notification_layout);
			contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
			contentView.setTextViewText(R.id.title, title);
			contentView.setTextViewText(R.id.desc, description);
			notification.contentView = contentView;

			Intent notificationIntent;
			if (CqmetroApplication.isApplication == false){
				notificationIntent = new Intent(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				notificationIntent.setClass(context, LogoActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			} else {
				notificationIntent = new Intent(context, HomeActivity.class);
				notificationIntent.putExtra(HomeActivity.TAG_ACTION, 7);// 消息
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}

			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
			notification.contentIntent = contentIntent;
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			mNotificationManager.notify(0, notification);
		}
	}

	private void setNotification(Context context, String customContentString){
		final Notification mNotification;
		String account = null, content = null;
		try {
			JSONObject json = new JSONObject(customContentString);
			String js = json.getString("custom_content");
			content = json.getString("description");
			JSONObject jsonArray = new JSONObject(js);
			account = jsonArray.getString("sendAccount");
		} catch (JSONException e1) {
			AppLogger.e("", e1);
		}
		String nickName = MetroFriendsTables.getFriendsInfo(context, account).getNickname();
		String headimage = MetroFriendsTables.getFriendsInfo(context, account).getHeadimg();
		// 通知栏提示
		final NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (!TextUtils.isEmpty(nickName)) {
			mNotification = new Notification(R.drawable.ic_launcher, nickName,
					System.currentTimeMillis());
		} else {
			mNotification = new Notification(R.drawable.ic_launcher, account,
					System.currentTimeMillis());
		}

		mNotification.defaults |= Notification.DEFAULT_SOUND;

		String zhengze = "img_[0-9]{1,2}";
		SpannableString spannableString = null;
		try {
			spannableString = ExpressionUtil.getExpressionString(context, content, zhengze);
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		final RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.custom_notification_layout);
		contentView.setTextViewText(R.id.title, nickName);
		contentView.setTextViewText(R.id.desc, spannableString);
		mNotification.contentView = contentView;

		Intent intent;
		if (CqmetroApplication.isApplication == false){
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(context, LogoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		} else {
			intent = new Intent(context, ChatActivity.class);
			intent.putExtra("USERID", account);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(1, mNotification);
		ImageLoader.getInstance().loadImage(headimage, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					contentView.setImageViewBitmap(R.id.image, loadedImage);
					mNotification.defaults = 0;
					mNotificationManager.notify(1, mNotification);
				}
			}
		});
	}

	public void msgUpdatePublic(final Context context) {
		final String myaccount = ShareInfo.getTagString(context, "account");
		if(!TextUtils.isEmpty(myaccount)){
			numforgetmessge = numforgetmessge + 1;
			myThreadPublic = new Thread() {
				public void run() {
					Util_HttpClient clientUtil = new Util_HttpClient();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("account", ShareInfo.getTagString(context, "account")));
					params.add(new BasicNameValuePair("request", ""));
					String Json = clientUtil.getHttpResult("http://app.transit-push.example:8839/appserver/service/mobile/message/getMyMessage/100?", params, 1);
					String myaccount = ShareInfo.getTagString(context, "account");
					try {
						String All = Util_JsonParse.getSingleObj(Json, "obj");
						String list2 = Util_JsonParse.getSingleObj(All, "list2");
						String list3 = Util_JsonParse.getSingleObj(All, "list3");
						List<PublicMessageInfo> dataList = new  ArrayList<PublicMessageInfo>();
						List<PublicMessageInfo> ToDay = new JsonListResolver<PublicMessageInfo>(
								new JsonParse_PublicMessageInfo(myaccount, list2)).getLists();
						List<PublicMessageInfo> Old = new JsonListResolver<PublicMessageInfo>(
								new JsonParse_PublicMessageInfo(myaccount, list3)).getLists();
						dataList.addAll(Old);
						dataList.addAll(ToDay);
						synchronized (params) {
							if(dataList != null && dataList.size() > 0) SessionPublicTables.sendMsg(context, dataList);
						}
					} catch (JSONException e) {
						AppLogger.e("",e);
					}
					handler.sendEmptyMessage(2);
				}};
			myThreadPublic.start();
			}
	}

	public void msgUpdate(final Context context) {
		final String myaccount = ShareInfo.getTagString(context, "account");
		if(!TextUtils.isEmpty(myaccount)){
			AppLogger.v("msgUpdate :  myThread start ");
			myThread = new Thread() {
				@Override
				public void run() {
					String account = ShareInfo.getTagString(context, "account");
					Util_HttpClient clientUtil = new Util_HttpClient();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("account", account));
					params.add(new BasicNameValuePair("request", ""));
					MyAsyncThread.RESPONDING = clientUtil.getHttpResult("http://app.transit-push.example:8839/appserver/service/mobile/message/getUnReadMessage/100?", params, 1);
					try {
						String json = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
						JSONArray jsList = new JSONArray(json);
						for (int i=0; i<jsList.length(); i++) {
							JSONObject jsObject = jsList.getJSONObject(i);
							int code = jsObject.getInt("code");
							
							switch (code) 
							{
							case 201:// 评论
								ShareInfo.saveTagInt(context, "newmsg", 1);
								MsgTables201.insert(context, jsObject.toString());
								break;
							case 202:// 赞
								ShareInfo.saveTagInt(context, "newmsg", 1);
								MsgTables202.insert(context, jsObject.toString());
								break;
							case 203:// 拍客有人提到你
								ShareInfo.saveTagInt(context, "newmsg",	1);
								MsgTables204.insert(context, jsObject.toString());
								break;
							case 204:// 评论有人提到你
								ShareInfo.saveTagInt(context, "newmsg",	1);
								MsgTables204.insert(context, jsObject.toString());
								break;
							case 205:
								ShareInfo.saveTagInt(context, "newmsg",1);
								MsgSystemTables.insert(context, jsObject.toString());
								break;
							case 301:
								ShareInfo.saveTagInt(context, "newmsg", 1);
								SessionInfoTables.insert(context, jsObject.toString());
								break;
							case 302:
								ShareInfo.saveTagInt(context, "newmsg",	1);
								MsgSystemTables.insert(context, jsObject.toString());
								break;
							case 303:
								ShareInfo.saveTagInt(context, "newmsg", 1);
								MsgSystemTables.insert(context, jsObject.toString());
								break;
							case 400:
								if (ShareInfo.getTagString(context,"account") != null)
									ShareInfo.saveTagInt(context,"newmsg", 1);
								SetInfo.saveTagBoolean(context, "notice_new_flag",true);
								MsgSystemTables.insert(context, jsObject.toString());
								break;
							case 403:
								ShareInfo.saveTagInt(context, "newmsg",1);
								MsgSystemTables.insert(context, jsObject.toString());
								break;
							case 405:
								ShareInfo.saveTagInt(context, "newmsg", 1);
								MsgSystemTables.insert(context, jsObject.toString());
								break;
							case 900:
								ShareInfo.saveTagInt(context, "newmsg", 1);
								MsgSystemTables.insert(context, jsObject.toString());
								break;
							}
						}
						handler.sendEmptyMessage(1);
					} catch (JSONException e) {
						AppLogger.e("", e);
					}
				}
			};
			myThread.start();
		}
	}

	private String CodetoString(String code){
		try {
			int codeI = Integer.parseInt(code);
			switch(codeI){
			case 201: code = "拍客评论"; break;
			case 202: code = "赞";break;
			case 203: code = "拍客@";break;
			case 204: code = "评论@";break;
			case 205: code = "系统消息";break;
			case 301: code = "系统消息";break;
			case 302: code = "系统消息";break;
			case 303: code = "系统消息";break;
			case 304: code = "系统消息";break;
			case 400: code = "系统消息";break;
			case 403: code = "系统消息";break;
			case 405: code = "系统消息";break;
			case 501: code = "轨道生活";break;
			}
		} catch (Exception e) {}return code;}
}
