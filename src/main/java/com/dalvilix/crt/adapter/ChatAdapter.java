/*
 * Shows a chat history as a list with two row layouts: messages with msgType 2 use the left layout
 * with the friend's avatar, and all others use the right layout with the user's own avatar.
 * getView picks the layout by view type and shows a time header only on the first row or after a
 * gap of ten minutes or more. It renders the body as emoticon text, a picture or an audio button
 * according to the message type. Views carry data in their tags for the shared listeners: a
 * position for long-press deletion, a path for the picture and audio handlers, and an account for
 * the friend avatar. Audio plays through one static MediaPlayer.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.Center;
import com.dalvilix.crt.app.CenterFriends;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.ImageViewActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.MessageInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.sqlite.MetroFriendsTables;
import com.dalvilix.crt.sqlite.SessionInfoTables;
import com.dalvilix.crt.sqlite.SessionTables;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_Time;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录适配器
 */
public class ChatAdapter extends BaseAdapter {
	/**
	 * View type of friend rows (msgType 2); every other message gets type 1, and getViewTypeCount
	 * returns 2 to match.
	 */
	private static final int VIEW_LEFT = 0;
	
	/**
	 * Static, so one player is shared by every adapter instance; startPlaying creates, stops and
	 * replaces it.
	 */
	public static MediaPlayer mPlayer = null;
	
	Context mContext;
	LayoutInflater mInflater;
	List<MessageInfo> mList;
	
	public ChatAdapter(Context context, List<MessageInfo> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}
	
	public void notifyDataSetChanged(List<MessageInfo> list) {
		// Replaces the backing list with the caller's list, which the adapter then reads and, on
		// deletion, edits in place.
		mList = list;
		notifyDataSetChanged();
	}
	
	public void addMessage(MessageInfo message) {
		// Appends to the current list, so that list must be non-null and mutable.
		mList.add(message);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		MessageInfo message = mList.get(position);
		if (message.getMsgType() == 2) {
			return VIEW_LEFT;
		} else {
			return 1;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * 长按删除消息
	 */
	View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// The tag is the row position that getView sets on the content layout.
			final int position = (Integer) v.getTag();
			final MyAlertDialog alertDialog = new MyAlertDialog(mContext);
			alertDialog.setGravity(Gravity.CENTER);
			alertDialog.setTextSize(16);
			
			List<String> items = new ArrayList<String>();
			items.add("删除");
			alertDialog.setAdapter(mContext, items);
			alertDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapterView, View view,
						int pos, long id) {
					alertDialog.cancel();
					
					int index = position;
					MessageInfo messageInfo = mList.get(position);
					// With more than one message, the row is deleted from SessionInfoTables by its
					// time and removed from the list, and the last remaining message is written to
					// SessionTables; with a single message, the session for its account is cleared
					// instead.
					if (mList.size() > 1) {
						SessionInfoTables.delete(mContext, messageInfo.getTime());
						mList.remove(index);
						// The index is computed after the removal, so it points at the new last
						// message.
						SessionTables.insert(mContext, mList.get(mList.size()-1));
					}else {
						SessionInfoTables.delete(mContext, messageInfo.getTime());
						SessionTables.clearChat(mContext, mList.get(0).getAccount());
						mList.remove(0);
					}
					
					notifyDataSetChanged();
				}
			});
			// Returning false reports the long press as not consumed.
			return false;
		}
	};
	
	/**
	 * 查看大图
	 */
	View.OnClickListener imageClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the picture path set on ivPic in getView's picture branch.
			String picpath = (String)v.getTag();
			Intent localIntent = new Intent(mContext, ImageViewActivity.class);
			localIntent.putExtra("path", picpath);
			mContext.startActivity(localIntent);
		}
	};

	/**
	 * 播放音频
	 */
	View.OnClickListener audioClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String audioPath = (String) v.getTag();
			startPlaying(audioPath);
		}
	};
	
	/**
	 * 查看朋友信息
	 */
	View.OnClickListener friendHeadClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String account = (String) v.getTag();
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mContext, CenterFriends.class);
			intent.putExtra("account", account);
			intent.putExtra("type", 1);
			mContext.startActivity(intent);
		}
	};

	static class ViewHolder {
		public CrtImageView ivHead;
		public CrtImageView ivV;
		public CrtImageView ivPic;
		public CrtImageView ivAudio;
		public TextView tvName;
		public TextView tvContent;
		public TextView tvTime;
		public RelativeLayout layoutContent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageInfo message = mList.get(position);
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// 每一种ViewLayout，都有相应的ViewHolder。
		if (convertView != null) {
			// Holders are stored under a tag key that differs by view type, so a view with no
			// holder under this type's key yields null and a fresh row is inflated below.
			holder = (ViewHolder) convertView.getTag(2130837718 + type);
		}

		if (holder == null) {
			holder = new ViewHolder();
			if (type == VIEW_LEFT) {
				// Inflated against parent without attaching, so the layout's own parameters apply
				// inside the list.
				convertView = mInflater.inflate(R.layout.list_item_chat_left, parent, false);
			} else {
				convertView = mInflater.inflate(R.layout.list_item_chat_right, parent, false);
			}
			holder.tvContent = (TextView) convertView.findViewById(R.id.chat_tv_chatcontent);
			holder.tvTime = (TextView) convertView.findViewById(R.id.chat_tvSendtime);
			holder.tvName = (TextView) convertView.findViewById(R.id.chat_tv_username);
			holder.ivHead = (CrtImageView) convertView.findViewById(R.id.chat_iv_userhead);
			holder.ivPic = (CrtImageView) convertView.findViewById(R.id.chat_iv_pic);
			holder.ivAudio = (CrtImageView) convertView.findViewById(R.id.chat_iv_audio);
			holder.ivV = (CrtImageView) convertView.findViewById(R.id.chat_iv_userhead_v);
			holder.layoutContent = (RelativeLayout) convertView.findViewById(R.id.chat_content_layout);
			// ViewHolder与ViewLayout绑定
			convertView.setTag(2130837718 + type, holder);
		}

		holder.tvName.setText(message.getNickname());
		// The first row always shows the time; later rows show it only when at least ten minutes
		// (600000 ms) separate them from the previous message, so a 9-minute gap (540000 ms) hides
		// it and a 12-minute gap shows it.
		if (position == 0){
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.tvTime.setText(Util_Time.timeformatforchat(message.getTime()));
		}else{
			long nowtime = Util_Time.timeStrToMillionSeconds(message.getTime());
			long lasttime = Util_Time.timeStrToMillionSeconds(mList.get(position-1).getTime());
			if ((nowtime - lasttime) < 10 * 60 * 1000){
				holder.tvTime.setVisibility(View.GONE);
			}else{
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.tvTime.setText(Util_Time.timeformatforchat(message.getTime()));
			}
		}
		
		// 显示聊天消息内容
		switch (message.getType()) {
		case 1:{
			holder.ivPic.setVisibility(View.GONE);
			holder.ivAudio.setVisibility(View.GONE);
			holder.tvContent.setVisibility(View.VISIBLE);
			String content = message.getContent();
			String zhengze = "img_[0-9]{1,2}";
			try {
				// On an exception here the text view keeps the text it had before.
				SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, content, zhengze);
				holder.tvContent.setText(spannableString);
			} catch (Exception e) {
				AppLogger.e("",e);
			}
		}
			break;
		case 2:{
			holder.tvContent.setVisibility(View.GONE);
			holder.ivAudio.setVisibility(View.GONE);
			holder.ivPic.setVisibility(View.VISIBLE);
			String picpath = message.getContent();
			// The path rides on the view's tag so the shared imageClickListener can read it.
			holder.ivPic.setTag(picpath);
			try {
				holder.ivPic.setOnClickListener(imageClickListener);
				holder.ivPic.display(picpath);
			} catch (Throwable e) {
				AppLogger.e("",e);
			}
		}
			break;
		case 3:{
			holder.tvContent.setVisibility(View.GONE);
			holder.ivPic.setVisibility(View.GONE);
			holder.ivAudio.setVisibility(View.VISIBLE);
			String audioPath = message.getContent();
			// The audio path rides on the tag for audioClickListener, which passes it to
			// startPlaying.
			holder.ivAudio.setTag(audioPath);
			holder.ivAudio.setOnClickListener(audioClickListener);
		}
			break;

		}
		// 显示头像
		try {
			String headImg = null;
			// Friend rows load the avatar from the stored friend record and tag the head with the
			// account for friendHeadClickListener; the small ivV overlay appears only for the one
			// account string compared below.
			if (message.getMsgType() == 2){
				headImg = MetroFriendsTables.getFriendsInfo(mContext, message.getAccount()).getHeadimg();
				holder.ivHead.setTag(message.getAccount());
				holder.ivHead.setOnClickListener(friendHeadClickListener);
				if ("13000000000".equals(message.getAccount())){
					holder.ivV.setVisibility(View.VISIBLE);
				 }else{
					 holder.ivV.setVisibility(View.GONE);
				 }
				
			}else{
				// Own rows use the head image stored in ShareInfo and open Center on click.
				headImg = ShareInfo.getTagString(mContext, "headimg");
				holder.ivHead.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(mContext, Center.class);
						mContext.startActivity(intent);
					}
				});
			}
			// An avatar loads only when the value is longer than three characters; otherwise the
			// recycled image stays.
			if (headImg!=null && headImg.length()>3){
				holder.ivHead.display(headImg, HomeActivity.getImageRoundedOptions());
			}
		} catch (Throwable e) {
			AppLogger.e("",e);
		}
		
		// Position tag read back by itemLongClickListener.
		holder.layoutContent.setTag(position);
		holder.layoutContent.setOnLongClickListener(itemLongClickListener);

		return convertView;
	}
	
	private void startPlaying(String audioPath) {
		try {
			if(mPlayer!=null){
				// A tap while audio plays only stops it; a tap while the player exists but is idle
				// replaces it with a new player for the tapped path.
				if(mPlayer.isPlaying()){
					mPlayer.stop();
				} else {
					mPlayer = new MediaPlayer();
					mPlayer.setDataSource(audioPath);
					mPlayer.setLooping(false);
					// setDataSource, prepare and start must run in this order; prepare loads the
					// file synchronously on the calling thread.
					mPlayer.prepare();
					mPlayer.start();
				}
			} else {
				mPlayer = new MediaPlayer();
			    mPlayer.setDataSource(audioPath);
			    mPlayer.setLooping(false);
			    mPlayer.prepare();
			    mPlayer.start();
			}
		} catch (Exception e) {
			// Releases the player after a failed load and clears the reference so the next tap
			// creates a new one.
			mPlayer.release();
			mPlayer = null;
			AppLogger.e("",e);
		}
	}
}
