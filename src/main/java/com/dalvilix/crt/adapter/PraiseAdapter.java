/*
 * Binds MsgTables202 records to list_item_praise rows, turning "@name" mentions in the content
 * into tappable links. getView sets name, time and message. When the content contains '@', it
 * splits the content into plain text and names, renders them as HTML anchors, and rewraps each
 * anchor as a MyURLSpan that opens a profile. The names list is a field rebuilt on each such bind
 * and captured by each span when it is made. After that the text goes through ExpressionUtil, the
 * head image fades in on its first load, and taps on the head or on layoutPk open profile or
 * detail screens.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.Center;
import com.dalvilix.crt.app.CenterFriends;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.PaikeDetailForLineActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.sqlite.MsgTables202;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.CrtImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PraiseAdapter extends BaseAdapter {
	public Context mContext;
	public List<MsgTables202> arrayList;
	public LayoutInflater mInflater;
	/**
	 * Set only when a row's content contains '@'; the spans built later in that same bind read it.
	 */
	ArrayList<String> names;

	public PraiseAdapter(Context context, List<MsgTables202> arr) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		arrayList = arr;
	}
	@Override
	public int getCount() {
		return arrayList != null?arrayList.size():0;
	}

	@Override
	public MsgTables202 getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_praise, null);
			holder.iv_Head = (CrtImageView) convertView
					.findViewById(R.id.item_praise_ivHead);
			holder.tv_Name = (TextView) convertView
					.findViewById(R.id.item_praise_tvName);
			holder.tv_Time = (TextView) convertView
					.findViewById(R.id.item_praise_tvTime);
			holder.tv_Info = (TextView) convertView
					.findViewById(R.id.item_praise_tvInfo);
			holder.tv_makingInfo = (TextView) convertView
					.findViewById(R.id.list_message_comment_tvContent);
			holder.iv_Img = (CrtImageView) convertView
					.findViewById(R.id.list_message_comment_ivPicture);
			holder.layoutPk = (LinearLayout) convertView
					.findViewById(R.id.layout_pk);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MsgTables202 info = arrayList.get(position);
		holder.tv_Name.setText(info.getNickname());
		holder.tv_Time.setText(info.getTime());
		holder.tv_Info.setText(info.getMsg());
		String content = info.getContent();
		if(content != null && content.indexOf("@")>=0){
			try {
				// Replaced on every bind. Each MyURLSpan keeps the list of the row it was created
				// for.
				names = new ArrayList<String>();
				// A space after the first '@' ends the first name; with no space, everything after
				// the '@' is a single name.
				int atIndex = content.indexOf("@");
				int kongIndex = content.indexOf(" ", atIndex);
				// 如果@后有空格
				if (kongIndex > -1) {
					String name = content.substring(atIndex+1, kongIndex);
					String before = content.substring(0, atIndex);
					names.add(name);
					ArrayList<String> between = new ArrayList<String>();
					 //如果后面还能被找到@，说明有多个点赞人
					while(content.indexOf("@", kongIndex)>0){
						 atIndex = content.indexOf("@", kongIndex);
						 between.add(content.substring(kongIndex, atIndex));
						 kongIndex = content.indexOf(" ", atIndex);
						// 如果当前@后无空格，说明是最后一个@了
						 if(kongIndex <= -1){
							 name = content.substring(atIndex + 1, content.length());
							names.add(name);
							break;
						}
						 name = content.substring(atIndex + 1, kongIndex);
						 names.add(name);
					}
					
					// Empty when the last name ran to the end of the content, so nothing follows
					// its link.
					String after = kongIndex > -1 ? content.substring(kongIndex, content.length()) : "";
					String html = "";
					for (int i = 0; i < names.size(); i++) {
						// between gets one entry for each name after the first, so entry i-1 is
						// the text that goes before name i.
						html = html + (i > 0 ? between.get(i - 1) : "") + "<a style=\"color:red;\" href='" + names.get(i) + "'"
								+ ">@" + names.get(i) + "</a>";
					}
					// Keeps the text before the first '@', between names and after the last name's
					// space. For example, "x @a z @b y" becomes "x " + link(a) + " z " + link(b) + " y".
					html = before + html + after;
					holder.tv_makingInfo.setText(Html.fromHtml(html));
					// LinkMovementMethod lets the spans in the TextView receive taps.
					holder.tv_makingInfo.setMovementMethod(LinkMovementMethod.getInstance());
					// Html.fromHtml yields URLSpans; their ranges are copied onto a span-free copy
					// of the text as MyURLSpan, so a tap runs MyURLSpan.onClick instead of
					// URLSpan's own action.
					CharSequence text = holder.tv_makingInfo.getText();
					if (text instanceof Spannable) {
						int end = text.length();
						Spannable sp = (Spannable) holder.tv_makingInfo.getText();
						URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(text);

						style.clearSpans();// should clear old spans
						for (URLSpan url : urls) {
							MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), position);
							style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						holder.tv_makingInfo.setText(style);
					}
				} else {
					// No space after the '@': the rest of the content is the single name, so "hi
					// @tom" becomes "hi " followed by a link for tom.
					names.add(content.substring(atIndex+1, content.length()));
					String html = "";
					for (int i = 0; i < names.size(); i++) {
						html = html + "<a style=\"color:red;\" href='" + names.get(i) + "'"
								+ ">@" + names.get(i) + "</a>";
					}
					html = content.substring(0, atIndex) + html;
					holder.tv_makingInfo.setText(Html.fromHtml(html));
					holder.tv_makingInfo.setMovementMethod(LinkMovementMethod.getInstance());
					CharSequence text = holder.tv_makingInfo.getText();
					if (text instanceof Spannable) {
						int end = text.length();
						Spannable sp = (Spannable) holder.tv_makingInfo.getText();
						URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(text);

						style.clearSpans();// should clear old spans
						for (URLSpan url : urls) {
							MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), position);
							style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						holder.tv_makingInfo.setText(style);
					}
				}
			} catch (Exception e) {
				AppLogger.e("", e);
			}
		}else{
			// Content without '@' is shown as it is, with null shown as empty text.
			holder.tv_makingInfo
			.setText(info.getContent() == null ? "" : info.getContent());
		}
		// Runs on the text now in the view, which is the linked text when an '@' was found, so the
		// expression pass comes after the mention links.
		String expression = "img_[0-9]{1,2}";
		try {
			SpannableString spannableString = ExpressionUtil
					.getExpressionString(mContext, holder.tv_makingInfo.getText(), expression);
			holder.tv_makingInfo.setText(spannableString);
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		// Head loaded with rounded options; the listener fades it in only the first time each URL
		// finishes loading.
		ImageLoader.getInstance().displayImage(info.getHeadimg(),
				holder.iv_Head, HomeActivity.getImageRoundedOptions(),
				new AnimateFirstDisplayListener());
		holder.iv_Img.display(info.getPicture());
		// Compares the saved account with the row's account: a match opens Center with no extras,
		// and any other account opens CenterFriends with that account and type 1.
		holder.iv_Head.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				String myaccount = ShareInfo.getTagString(mContext, "account");
				if (myaccount != null && myaccount.equals(info.getAccount())) {
					intent.setClass(mContext, Center.class);
				} else {
					intent.setClass(mContext, CenterFriends.class);
					intent.putExtra("account", info.getAccount());
					intent.putExtra("type", 1);
				}
				mContext.startActivity(intent);
			}
		});
		holder.layoutPk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the detail screen for the row's makingid; the listener is recreated on
				// each bind, so recycled rows use their current item.
				Intent intent = new Intent(mContext, PaikeDetailForLineActivity.class);
				intent.putExtra("PaikeDetailForLineActivity", info.getMakingid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private CrtImageView iv_Head;
		private TextView tv_Name;
		private TextView tv_Time;
		private TextView tv_Info;
		private TextView tv_makingInfo;
		private CrtImageView iv_Img;
		private LinearLayout layoutPk;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so it is shared by all listeners and adapters for the life of
		 * the process; entries are only added.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips the fade-in and leaves the URI unrecorded, so a later successful
			// load still animates.
			if (loadedImage != null) {
				CrtImageView imageView = (CrtImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/*
	 * 类名：MyURLSpan 描述：对点击事件进行处理
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private ArrayList<String> mNames;

		MyURLSpan(String url, int position) {
			mUrl = url;
			mNames = names;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the link in the paint's link color, without an underline.
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// Matches the tapped href against the names list of this span's row. Matching the
			// viewer's own nickname opens Center, and any other name opens CenterFriends with the
			// name passed as the account and type 2.
			for (int i = 0; i < mNames.size(); i++) {
				if(mUrl.equals(mNames.get(i))){
					// Sets the tapped view's background to fully transparent;
					// FLAG_ACTIVITY_NEW_TASK is needed when mContext is not an Activity.
					widget.setBackgroundColor(Color.parseColor("#00000000"));
					String nickname = ShareInfo.getTagString(mContext, "nickname");
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (nickname.equals(mNames.get(i))) {
						intent.setClass(mContext, Center.class);
					} else {
						intent.setClass(mContext, CenterFriends.class);
						intent.putExtra("account", mNames.get(i));
						intent.putExtra("type", 2);
					}
					mContext.startActivity(intent);
					break;
				}
			}
		}
	}
}
