/*
 * Feeds a ListView of chat messages, picking one of four row layouts for each message and binding
 * its fields. getItemViewType maps each message's msgType and type to a layout. getView inflates
 * that layout once and caches its views in a Holder, then rebinds text, images and click handlers
 * on every call because rows are recycled. Image, video and article taps open detail screens,
 * while audio taps go through startPlaying, which drives one static MediaPlayer shared by every
 * instance of this adapter. The nested listAdapter shows the second and later articles of a
 * multi-article message.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.ImageViewActivity;
import com.dalvilix.crt.app.PublicDetailImgTextActivity;
import com.dalvilix.crt.app.PublicDetailVideoActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.PublicMessageInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.ScrollViewListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PlatformChatAdapter extends BaseAdapter {
	/**
	 * View type ids returned by getItemViewType; they must stay within 0 to 3 because
	 * getViewTypeCount reports 4 types.
	 */
	public final int TYPE_LEFT = 0;
	public final int TYPE_VIDEO = 1;
	public final int TYPE_AD = 2;
	public final int TYPE_RIGHT = 3;

	private List<PublicMessageInfo> list;

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Head image URL read from ShareInfo under "headimg" when the adapter is built; used on rows
	 * whose msgType is not 2.
	 */
	private String myheadimg;

	/**
	 * Head image URL passed in by the caller; shown on msgType 2 rows of types 1, 2 and 5.
	 */
	private String gheadimg;

	public PlatformChatAdapter(Context context, List<PublicMessageInfo> list,
			String headimg) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.myheadimg = ShareInfo.getTagString(context, "headimg");
		this.gheadimg = headimg;
	}

	/**
	 * Swaps in a new list reference before refreshing, so later addItem calls append to this new
	 * list.
	 */
	public void notifyDataSetChanged(List<PublicMessageInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the list object the adapter holds, which is the one the caller passed in, so the
	 * caller's list grows too; unlike getCount, this needs a non-null list.
	 */
	public void addItem(PublicMessageInfo item) {
		list.add(item);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public PublicMessageInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Starts as TYPE_AD so a msgType 2 message with an unlisted type still gets the ad layout.
		// For example, msgType 2 with type 3 gives TYPE_VIDEO (1), and any msgType other than 2
		// gives TYPE_RIGHT (3) whatever its type.
		int type = TYPE_AD;
		PublicMessageInfo info = list.get(position);
		/*
		 * 1.图片,2.语音,3.带图片Item，4.多条图文，5.表情
		 */
		if (info.getMsgType() == 2) {
			switch (info.getType()) {
			case 1:
			case 2:
			case 5:
				type = TYPE_LEFT;
				break;
			case 3:
				type = TYPE_VIDEO;
				break;
			case 4:
				type = TYPE_AD;
				break;
			default:
				break;
			}
		} else {
			type = TYPE_RIGHT;
		}
		return type;
	}

	/**
	 * 
	 * 0.带图纯文字 1.带图片Item 2.带图多条图文 3.右侧发
	 * 
	 */
	@Override
	public int getViewTypeCount() {
		// Must cover every id getItemViewType can return (0 to 3), since the ListView recycles
		// views per type.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 当前对象
		PublicMessageInfo info = list.get(position);
		// 0.带图纯文字 1.带图片Item 2.带图多条图文 3.右侧发

		// 类型
		int vType = getItemViewType(position);
		// Stays null when a recycled view is passed in, and is then read back from that view's tag
		// below.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// Each layout fills only the Holder fields it has; the binding below for each message
			// type touches only those fields, and the rest stay null.
			switch (vType) {
			case TYPE_VIDEO:
				convertView = inflater.inflate(
						R.layout.list_item_platform_chat_video, parent, false);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.life_item_tvTime);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.life_item_tvTitle);
				holder.ivImage = (CrtImageView) convertView
						.findViewById(R.id.life_item_image);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.life_item_tvDesc);
				break;
			case TYPE_AD:
				convertView = inflater.inflate(
						R.layout.list_item_platform_chat_ad, parent, false);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.life_item_tvTime);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.life_item_tvTitle);
				holder.ivImage = (CrtImageView) convertView
						.findViewById(R.id.life_item_image);
				holder.listView = (ScrollViewListView) convertView
						.findViewById(R.id.platform_list_news);
				break;
			case TYPE_LEFT:
				convertView = inflater.inflate(R.layout.list_item_chat_left,
						parent, false);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.chat_tvSendtime);
				holder.ivImage = (CrtImageView) convertView
						.findViewById(R.id.chat_iv_pic);
				holder.ivImage.setVisibility(View.VISIBLE);
				holder.ivHead = (CrtImageView) convertView
						.findViewById(R.id.chat_iv_userhead);
				holder.ivAudio = (CrtImageView) convertView
						.findViewById(R.id.chat_iv_audio);
				holder.ivAudio.setVisibility(View.VISIBLE);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.chat_tv_chatcontent);
				break;
			case TYPE_RIGHT:
				convertView = inflater.inflate(R.layout.list_item_chat_right,
						parent, false);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.chat_tv_chatcontent);
				holder.ivHead = (CrtImageView) convertView
						.findViewById(R.id.chat_iv_userhead);
				break;
			default:
				break;
			}
			// 以固定的资源ID加视图类型作为标签键
			convertView.setTag(2130837718 + vType, holder);
		}
		// The holder was stored under a key offset by the view type, and the ListView hands back
		// only views of the same type, so this lookup finds the holder made when the view was
		// inflated.
		if (holder == null) {
			holder = (Holder) convertView.getTag(2130837718 + vType);
		}
		/*
		 * 1.图片,2.语音,3.带图片Item，4.多条图文，5.表情
		 */
		if (info.getMsgType() == 2) {
			switch (info.getType()) {
			case 1:
				// Image message: the content is the picture URL, which is also stored as the
				// ivImage tag that onImageClickListener reads to open ImageViewActivity.
				holder.tvTime.setText(info.getTime());
				holder.ivImage.display(info.getContent());
				holder.tvContent.setText("");
				holder.ivHead.setVisibility(View.VISIBLE);
				showHead(holder.ivHead, gheadimg);
				holder.ivImage.setTag(info.getContent());
				holder.ivImage.setOnClickListener(onImageClickListener);
				holder.ivImage.setVisibility(View.VISIBLE);
				holder.ivAudio.setVisibility(View.GONE);
				break;
			case 2:
				holder.tvTime.setText(info.getTime());
				holder.ivImage.setVisibility(View.GONE);
				holder.ivAudio.setVisibility(View.VISIBLE);
				holder.tvContent.setText("");
				holder.ivHead.setVisibility(View.VISIBLE);
				showHead(holder.ivHead, gheadimg);
				// Captured per bind so the audio button of a recycled row plays the path of the
				// message it now shows.
				final String audioPath = info.getContent();
				holder.ivAudio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startPlaying(audioPath);
					}
				});
				break;
			case 3:
				holder.tvTime.setText(info.getTime());
				holder.tvTitle.setText(info.getName());
				holder.tvContent.setText(info.getIntro());
				holder.ivImage.setVisibility(View.VISIBLE);
				holder.ivImage.display(info.getAdd1());
				// Set on the whole row and replaced on each bind, so a recycled row opens the
				// message it currently shows.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PublicDetailVideoActivity.class);
						intent.putExtra("PublicDetailActivity", info);
						context.startActivity(intent);
					}
				});
				break;
			case 4:
				// This local list shadows the adapter's field. Element 0 fills the header views
				// and the nested listAdapter shows the rest; for a group of 3 articles, the header
				// shows item 0 and the inner list has 2 rows.
				List<PublicMessageInfo> list = info.getList();
				if (list != null) {
					PublicMessageInfo item0 = list.get(0);
					holder.tvTime.setText(item0.getStime());
					holder.tvTitle.setText(item0.getTitle());
					holder.ivImage.display(item0.getFurl());
					holder.listView.setAdapter(new listAdapter(list));
					holder.ivImage.setTag(item0);
					holder.ivImage.setOnClickListener(onArticleClickListener);
					holder.ivImage.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				String content = info.getContent();
				// The content and the pattern img_ plus one or two digits go to ExpressionUtil; a
				// failure is only logged, leaving the text as it was.
				String expression = "img_[0-9]{1,2}";
				try {
					SpannableString spannableString = ExpressionUtil
							.getExpressionString(context, content, expression);
					holder.tvContent.setText(spannableString);
				} catch (Exception e) {
					AppLogger.e("", e);
				}
				holder.ivHead.setVisibility(View.VISIBLE);
				showHead(holder.ivHead, gheadimg);
				holder.tvTime.setText(info.getTime());
				holder.ivImage.setVisibility(View.GONE);
				holder.ivAudio.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} else {
			// Sent messages only bind content for type 5. Other types clear the text and show the
			// user's head.
			switch (info.getType()) {
			case 5:
				String content = info.getContent();
				String expression = "img_[0-9]{1,2}";
				try {
					SpannableString spannableString = ExpressionUtil
							.getExpressionString(context, content, expression);
					holder.tvContent.setText(spannableString);
				} catch (Exception e) {
					AppLogger.e("", e);
				}
				holder.ivHead.setVisibility(View.VISIBLE);
				showHead(holder.ivHead, myheadimg);
				break;

			default:
				// Clearing the text matters here because the row may have been recycled from a
				// type 5 row that set its text.
				holder.tvContent.setText("");
				holder.ivHead.setVisibility(View.VISIBLE);
				showHead(holder.ivHead, myheadimg);
				break;
			}
		}

		return convertView;
	}

	/**
	 * Clears the head view's background once an image loads and restores the default drawable on
	 * failure; used only through showHead.
	 */
	ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			((CrtImageView) view).setBackgroundResource(R.drawable.z_default_null);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			((CrtImageView) view).setBackgroundResource(0);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	};

	private void showHead(CrtImageView head, String url) {
		// A null or blank URL shows the default drawable without loading anything; otherwise the
		// background is cleared and the image loaded with rounded options, and
		// mImageLoadingListener sets the background from the result.
		if (url == null || "".equals(url.trim())) {
			head.setBackgroundResource(R.drawable.z_default_null);
		} else {
			head.setBackgroundResource(0);
			head.display(url, HomeActivity.getImageRoundedOptions(),
					mImageLoadingListener);
		}
	}

	/**
	 * Per-row view cache; which fields are set depends on the layout inflated for the row's view
	 * type.
	 */
	class Holder {
		TextView tvTime;

		TextView tvContent;

		CrtImageView ivHead;

		CrtImageView ivImage;

		CrtImageView ivAudio;

		ScrollViewListView listView;

		TextView tvTitle;
	}

	View.OnClickListener onImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The path is the tag the type 1 binding stored on the image view.
			String path = (String) v.getTag();
			Intent intent = new Intent(context, ImageViewActivity.class);
			intent.putExtra("path", path);
			context.startActivity(intent);
		}
	};

	View.OnClickListener onArticleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the first article of a type 4 group, stored by the binding as a
			// PublicMessageInfo.
			PublicMessageInfo item = (PublicMessageInfo) v.getTag();
			Intent intent = new Intent(context,
					PublicDetailImgTextActivity.class);
			intent.putExtra("PublicDetailImgTextActivity", item);
			context.startActivity(intent);
		}
	};

	/**
	 * Lists a group of articles without its first one, which the outer row already shows as its
	 * header.
	 */
	class listAdapter extends BaseAdapter {
		private List<PublicMessageInfo> list;

		public listAdapter(List<PublicMessageInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Shows one row fewer than the list, and getItem and getView shift the position by
			// one: with 3 articles, row 0 is item 1 and row 1 is item 2.
			return list != null ? list.size() - 1 : 0;
		}

		@Override
		public PublicMessageInfo getItem(int position) {
			return list.get(position + 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PublicMessageInfo info = list.get(position + 1);
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_platform_ad_list, parent, false);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.platform_list_name);
				holder.ivImage = (CrtImageView) convertView
						.findViewById(R.id.platform_list_head);
				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}
			holder.tvTitle.setText(info.getTitle());
			holder.ivImage.display(info.getFurl());
			// Recreated on each bind with this row's info, so a recycled view opens the article it
			// now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PublicDetailImgTextActivity.class);
					intent.putExtra("PublicDetailImgTextActivity", info);
					context.startActivity(intent);
				}
			});

			return convertView;
		}

		class Holder {
			TextView tvTitle;
			CrtImageView ivImage;
		}
	}

	/**
	 * Static, so a single player is shared by every adapter instance and every audio row.
	 */
	public static MediaPlayer mPlayer = null;

	/**
	 * 播放音频
	 * 
	 * @param path
	 */
	private void startPlaying(String path) {
		// Acts as a toggle. While a clip plays, a tap only stops it; the next tap releases that
		// player and starts the tapped path. For example, tapping A plays A, tapping B while A
		// plays stops A, and tapping B again plays B.
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				} else {
					mPlayer.release();
					mPlayer = new MediaPlayer();
					mPlayer.setDataSource(path);
					mPlayer.setLooping(false);
					mPlayer.prepare();
					mPlayer.start();
				}
			} catch (Exception e) {
				// After any failure the player is released and the field cleared, so the next tap
				// takes the create-new branch.
				mPlayer.release();
				mPlayer = null;
				AppLogger.e("", e);
			}
		} else {
			try {
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(path);
				mPlayer.setLooping(false);
				// MediaPlayer.prepare is synchronous, so this call blocks the calling thread until
				// the source is ready.
				mPlayer.prepare();
				mPlayer.start();
			} catch (Exception e) {
				mPlayer.release();
				mPlayer = null;
				AppLogger.e("", e);
			}
		}
	}
}
