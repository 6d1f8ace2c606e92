/*
 * Binds message list rows from MessageInfo. Categories 0 to 4 show a fixed icon and the title, and
 * category 10 shows a chat entry with avatar, nickname, message preview and formatted time. A
 * missing avatar or nickname is looked up in MetroFriendsTables by the message's account. Avatars
 * load through CrtImageView.display with rounded options and AnimateFirstDisplayListener, which
 * fades an image in only the first time its URI appears. setViewImage drives a separate download
 * path: it keeps a URL-keyed imageBuf, hands the fetch to ImageDownloadTask, and shows ic_launcher
 * as placeholder.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.MessageInfo;
import com.dalvilix.crt.sqlite.MetroFriendsTables;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.MyHashMap;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_JavaNet;
import com.dalvilix.crt.util.Util_Time;
import com.dalvilix.crt.view.CrtImageView;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息列表Adapter
 * 
 */
public class MessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MessageInfo> mMessList;
	/**
	 * Download state per URL for setViewImage and ImageDownloadTask; entries go from "running" to
	 * "done".
	 */
	private MyHashMap imageBuf;
	private ListView mMessView;
	private Context mContext;
	/**
	 * One listener shared by all rows; its record of seen URIs is static, so the fade-in state
	 * also carries across adapter instances.
	 */
	private ImageLoadingListener mill = new AnimateFirstDisplayListener();

	public MessageAdapter(Context c, List<MessageInfo> arrayList, ListView lV) {
		mInflater = LayoutInflater.from(c);
		mMessList = arrayList;
		mMessView = lV;
		mContext = c;
		imageBuf = new MyHashMap(12);
	}

	/**
	 * Swaps the backing list reference and redraws; the list is assigned, not copied, so later
	 * changes to the passed list show on the next redraw.
	 */
	public void notifyDataSetChanged(List<MessageInfo> arrayList) {
		this.mMessList = arrayList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMessList != null ? mMessList.size() : 0;
	}

	@Override
	public MessageInfo getItem(int position) {
		return mMessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View cv, ViewGroup parent) {
		ViewHolder holder;
		if (cv == null) {
			holder = new ViewHolder();
			// Passing parent with false lets the row take its layout params from the ListView
			// without attaching it, which the ListView does itself.
			cv = mInflater.inflate(R.layout.list_item_message, parent, false);
			holder.imgAvatar = (CrtImageView) cv.findViewById(R.id.list_message_imgAvatar);// 头像
			holder.imgArrow = (CrtImageView) cv.findViewById(R.id.list_message_imgArrow);// 箭头
			holder.tvNewMsg = (TextView) cv.findViewById(R.id.list_message_tvNewMsg);// 未读条数
			holder.tvTitle = (TextView) cv.findViewById(R.id.list_message_tvTitle);// 标题(聊天人)
			holder.tvMsg = (TextView) cv.findViewById(R.id.list_message_tvMsg);// 消息内容
			holder.tvDate = (TextView) cv.findViewById(R.id.list_message_tvDate);// 消息日期
			holder.relBorder = (RelativeLayout) cv.findViewById(R.id.rel_headborder);
			cv.setTag(holder);
		} else {
			holder = (ViewHolder) cv.getTag();
		}

		// Positions 0 to 4 hide the border and center the image, and later rows show the border
		// and crop the avatar to fill. Both branches set both values because rows are recycled.
		if (position <= 4) {
			holder.relBorder.setVisibility(View.INVISIBLE);
			holder.imgAvatar.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			holder.relBorder.setVisibility(View.VISIBLE);
			holder.imgAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		MessageInfo info = getItem(position);
		// Date and message start hidden and the arrow shown, so categories other than 10 appear as
		// title-only rows; case 10 reverses all three.
		holder.tvDate.setVisibility(View.GONE);
		holder.tvMsg.setVisibility(View.GONE);
		holder.imgArrow.setVisibility(View.VISIBLE);
		AppLogger.e(info.toString());
		holder.tvTitle.setText(info.getTitle());// 默认取标题
		holder.tvMsg.setText(info.getMsg());
		holder.tvDate.setText(info.getDate());

		// The badge shows the count as text only when it is above zero; 3 unread shows "3".
		if (info.getUnRead() > 0) {
			holder.tvNewMsg.setText(info.getUnRead() + "");
			holder.tvNewMsg.setVisibility(View.VISIBLE);
		} else {
			holder.tvNewMsg.setVisibility(View.GONE);
		}
		switch (info.getCategorys()) {
		case 0: // @我
			holder.imgAvatar.setImageResource(R.drawable.ic_msg_at);
			break;

		case 1: // 评论
			holder.imgAvatar.setImageResource(R.drawable.ic_msg_comment);
			break;

		case 2: // 点赞
			holder.imgAvatar.setImageResource(R.drawable.ic_msg_praise);
			break;

		case 3: // 审核
			holder.imgAvatar.setImageResource(R.drawable.ic_msg_checking);
			break;

		case 4: // 运营公告
			holder.imgAvatar.setImageResource(R.drawable.ic_msg_crt);
			break;

		case 10:
			String strHeadImg = info.getHeadimg();// 头像
			// An empty head image, or the literal text "null", falls back to the stored friend
			// record for the account.
			if (TextUtils.isEmpty(strHeadImg) || "null".equals(strHeadImg)) {
				strHeadImg = MetroFriendsTables.getFriendsInfo(mContext, info.getAccount()).getHeadimg();
				AppLogger.log("headimg" + strHeadImg);
			}
			holder.imgAvatar.display(strHeadImg, HomeActivity.getImageRoundedOptions(), mill);

			// Title choice: a usable nickname from the message wins. An empty, "null" or "陌生人"
			// nickname is replaced by the stored friend's nickname, and if that is also unusable
			// the title becomes "陌生人".
			String strNick = info.getNickname();// 昵称
			if (TextUtils.isEmpty(strNick) || "null".equals(strNick)) {// 没有昵称时从数据库读取
				strNick = MetroFriendsTables.getFriendsInfo(mContext, info.getAccount()).getNickname();
				if (!TextUtils.isEmpty(strNick) && !"null".equals(strNick)) {

					holder.tvTitle.setText(strNick);
				} else {
					holder.tvTitle.setText("陌生人");
				}
			} else {

				if ("陌生人".equals(strNick)) {// 昵称是陌生人时也从数据库读取
					strNick = MetroFriendsTables.getFriendsInfo(mContext, info.getAccount()).getNickname();
					if (!TextUtils.isEmpty(strNick) && !"null".equals(strNick)) {
						holder.tvTitle.setText(strNick);
					} else {
						holder.tvTitle.setText("陌生人");
					}
				} else {
					holder.tvTitle.setText(strNick);
				}
			}
			// Type 2 shows fixed image text instead of content. Other types go through
			// ExpressionUtil with the pattern img_ plus one or two digits, such as img_7 or
			// img_12. If that throws, the text set earlier from getMsg remains.
			if (info.getType() == 2) {
				holder.tvMsg.setText("[图片]");
			} else {
				String string = info.getContent();
				String zhengze = "img_[0-9]{1,2}";
				try {
					SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, string, zhengze);
					holder.tvMsg.setText(spannableString);
				} catch (Exception e) {
					AppLogger.e("", e);
				}
			}
			// The time string is converted to milliseconds and then to the display form by
			// Util_Time.
			String sendTime = Util_Time.getStandardDate(Util_Time.timeStrToMillionSeconds(info.getTime()));// 时间转换标准化处理
			holder.tvDate.setText(sendTime);
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.tvMsg.setVisibility(View.VISIBLE);
			holder.imgArrow.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		return cv;
	}

	class ViewHolder {
		private CrtImageView imgAvatar, imgArrow;
		private RelativeLayout relBorder;
		private TextView tvNewMsg, tvTitle, tvMsg, tvDate;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so shared by every listener, and wrapped by Collections.synchronizedList so each
		 * call on it is synchronized. It grows by one per distinct URI and nothing here removes
		 * entries.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				CrtImageView imageView = (CrtImageView) view;
				// A URI fades in over 500 ms on its first completed load; later loads of the same
				// URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * A running URL shows the launcher icon, and a done entry with a bitmap shows that bitmap.
	 * Anything else shows the launcher icon, records a running entry and starts ImageDownloadTask.
	 * The URL tag lets the task find the view afterwards.
	 */
	public void setViewImage(CrtImageView iamgeView, String url, String name, boolean proxy, int position) {
		iamgeView.setTag(url);
		Bitmap bitmap = null;

		if (imageBuf.containsKey(url)) {
			ListViewImageBuf iv = (ListViewImageBuf) imageBuf.get(url);
			if (null != iv) {
				if (!iv.getState().equals("done")) {
					iamgeView.setImageResource(R.drawable.ic_launcher);
					return;
				} else {
					bitmap = iv.getBitmap();
				}
			}
		}

		if (bitmap == null) {
			iamgeView.setImageResource(R.drawable.ic_launcher);
			imageBuf.put(url, new ListViewImageBuf(null, "running"));
			new ImageDownloadTask(name).execute(iamgeView, url, proxy);
			return;
		} else {
			iamgeView.setImageBitmap(bitmap);
			return;
		}
	}

	/**
	 * execute takes (view, url, proxy); index 0 is not read, since the row is found again by tag
	 * in onPostExecute.
	 */
	public class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {
		private String url = "";
		private boolean proxy = false;
		private String name;

		public ImageDownloadTask(String name) {
			this.name = name;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {

			Bitmap bitmap = null;

			url = (String) params[1];
			proxy = (Boolean) params[2];

			try {
				byte[] retData = new Util_JavaNet(proxy).getHttpContent(url, null, null, -1);
				if (retData != null) {
					bitmap = BitmapFactory.decodeByteArray(retData, 0, retData.length);

					if (Util_File.isSDCardExit()) {
						Util_File.saveMyBitmap(name, bitmap, 0);
					}

					// The bitmap goes into the entry before onPostExecute sets done, so
					// setViewImage, which reads bitmaps only from done entries, sees it together
					// with the done state.
					ListViewImageBuf iv = (ListViewImageBuf) imageBuf.get(url);
					if (null != iv) {
						iv.setBitmap(bitmap);
					}
				}
			} catch (Exception e) {
				Util_G.debug("doInBackground() Exception e: " + e.toString());
			}

			if (bitmap == null) {
				bitmap = null;
				return bitmap;
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Setting done even when the download failed means the next setViewImage call sees no
			// bitmap and starts another download.
			ListViewImageBuf iv = (ListViewImageBuf) imageBuf.get(url);
			if (null != iv) {
				iv.setState("done");
			}

			if (null != result) {
				// The tag lookup updates only a row still bound to this URL; a recycled row now
				// showing another URL is left alone.
				CrtImageView iamgeView = (CrtImageView) mMessView.findViewWithTag(url);
				if (null != iamgeView) {
					iamgeView.setImageBitmap(result);
				}
			}
		}
	}

	/**
	 * Per-URL cache entry pairing the decoded bitmap with the state "running" or "done".
	 */
	public final class ListViewImageBuf {
		private Bitmap bitmap;
		private String state;

		public ListViewImageBuf(Bitmap bm, String state) {
			setBitmap(bm);
			setState(state);
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public void setState(String state) {
			this.state = state;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public String getState() {
			return state;
		}
	}
}
