/*
 * Turns a list of MovingInfo records into list rows and makes @-mentions clickable. Each getView
 * call inflates a new row, fills a holder and picks a binding by the record's type: copyable text
 * (3), mention links (4), a medal image (6), one red character (7), reply status with an optional
 * picture (8), or plain text. Binding a type-4 row rebuilds the names field, and each MyURLSpan
 * copies that field when it is built. The field must therefore be filled before the row's spans
 * are made.
 */
package com.dalvilix.crt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.app.Center;
import com.dalvilix.crt.app.CenterFriends;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.MovingInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_Time;
import com.dalvilix.crt.view.CrtImageView;

import java.util.ArrayList;
import java.util.List;

public class MovingAdapter extends BaseAdapter {

	public Context mContext;
	public LayoutInflater mInflater;
	/**
	 * Rows are read by position straight from this list; getCount treats a null list as empty.
	 */
	public List<MovingInfo> arrayList;
	/**
	 * Nicknames parsed from the last type-4 row bound; each MyURLSpan keeps the list of the row
	 * it was created for, so a click checks against its own row.
	 */
	public ArrayList<String> names;
	/**
	 * Refers to the holder of the row bound most recently, since getView replaces it on every
	 * call.
	 */
	public holder holder;
	/**
	 * A null context is allowed here, because getView falls back to HomeActivity.instance.
	 */
	public MovingAdapter(Context context, List<MovingInfo> list) {

		this.mContext = context;
		this.arrayList = list;
	}

	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public MovingInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new holder is made for every row, and convertView is never reused, so no state from a
		// previous row carries over.
		holder = new holder();

		if (mContext == null) {
			mContext = HomeActivity.instance;
		}
		mInflater = LayoutInflater.from(mContext);

		// Inflating with a null parent leaves the row's layout params to the list to assign.
		convertView = mInflater.inflate(R.layout.list_item_moving, null);

		holder.tv_Time = (TextView) convertView
				.findViewById(R.id.list_packshow_tvTime);
		holder.tv_Content = (TextView) convertView
				.findViewById(R.id.list_packshow_tvContent);
		holder.iv_IMG = (CrtImageView) convertView
				.findViewById(R.id.list_packshow_ivPic);
		holder.iv_IMG_medal = (CrtImageView) convertView
				.findViewById(R.id.list_packshow_ivPicmedal);
		holder.tv_Type = (TextView) convertView
				.findViewById(R.id.list_packshow_tvType);

		final MovingInfo info = arrayList.get(position);
		switch (info.getType()) {
		case 3:
			holder.tv_Time.setText(Util_Time.getStandardDate(Util_Time
					.timeStrToMillionSeconds(info.getTime())));
			holder.tv_Content.setText(info.getContent());
			// The listener holds the final info of this row, so a long press copies this row's
			// content even after other rows are bound.
			holder.tv_Content.setOnLongClickListener(new View.OnLongClickListener() {

				@SuppressLint("NewApi")
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cm = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(info.getContent());
					Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
					// Returning false does not consume the long press, so other long-click
					// handling still runs.
					return false;
				}
			});

			break;
		case 4:// @和超链接
			holder.tv_Time.setText(Util_Time.getStandardDate(Util_Time
					.timeStrToMillionSeconds(info.getTime())));
			// Content without '@' falls through to plain text; any exception while parsing is
			// logged and the row's content stays empty.
			if (info.getContent().indexOf("@") >= 0) {
				try {
					String first = "";// @前面的文字
					String middle = "";// 取得@和后面的字符串转换为超链接后的字符串
					String last = "";// 被@的结尾
					String str = info.getContent();
					int start;
					int end;

					names = new ArrayList<String>();
					start = str.indexOf("@");
					// A name ends at the first space after '@'. If there is no space, the else
					// branch takes the rest of the string as one name.
					end = str.indexOf(" ", start);
					if(end > -1){
						
						String name = str.substring(start + 1, end);// 昵称
						first = str.substring(0, start);
						names.add(name);
	
						// Text between two mentions is kept in gaps so it is rebuilt between the
						// links, followed by the text after the last one.
						ArrayList<String> gaps = new ArrayList<String>();
						gaps.add("");
						// For "hi @bob and @amy ok", the first name "bob" ends at 7. The loop then
						// finds '@' at 12, stores the gap " and ", ends "amy" at 16, and stops
						// because no further '@' follows.
						while (str.indexOf("@", end) > 0) {
							start = str.indexOf("@", end);
							gaps.add(str.substring(end, start));
							end = str.indexOf(" ", start);
							if (end > -1) {
								name = str.substring(start + 1, end);
								names.add(name);
							} else {
								name = str.substring(start + 1, str.length());
								names.add(name);
								break;
							}
						}
						// In the example, last is " ok". When the final name ran to the end of the
						// string, nothing follows it.
						last = end > -1 ? str.substring(end, str.length()) : "";
	
						// gaps has one more entry than names because it starts with "". So
						// gaps.get(i) is the text before link i, giving "hi " + @bob + " and " +
						// @amy + " ok".
						for (int i = 0; i < names.size(); i++) {
							middle = middle + gaps.get(i)
									+ "<a style=\"color:red;\" href='"
									+ names.get(i) + "'" + ">" + "@"
									+ names.get(i) + "</a>";
						}
						middle = first + middle + last;
						holder.tv_Content.setText(Html.fromHtml(middle));
						holder.tv_Content.setMovementMethod(LinkMovementMethod
								.getInstance());
	
						// 用自定义的点击span替换默认的URLSpan
						CharSequence text = holder.tv_Content.getText();
						// Html.fromHtml turns each anchor into a URLSpan whose URL is the bare
						// nickname. These spans are copied out here so they can be swapped for
						// MyURLSpan.
						if (text instanceof Spannable) {
							int end_ = text.length();
							Spannable sp = (Spannable) holder.tv_Content.getText();
							URLSpan[] urls = sp.getSpans(0, end_, URLSpan.class);
							SpannableStringBuilder style = new SpannableStringBuilder(
									text);
							// The builder copies the spans of text, so they are cleared before the
							// spans are added again. Otherwise each link would carry both a
							// URLSpan and a MyURLSpan.
							style.clearSpans();// should clear old spans
							for (URLSpan url : urls) {
								MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
								style.setSpan(myURLSpan, sp.getSpanStart(url),
										sp.getSpanEnd(url),
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
							holder.tv_Content.setText(style);
						}
						
					}else{
						// With no space after '@', everything after it is the name, and the text
						// before it is kept as the prefix.
						String name = str.substring(start + 1, str.length());// 昵称
						names.add(name);
						middle = "<a style=\"color:red;\" href='"
								+ names.get(0) + "'" + ">" + "@"
								+ names.get(0) + "</a>";
						middle=str.substring(0,start)+ middle;
						holder.tv_Content.setText(Html.fromHtml(middle));
						holder.tv_Content.setMovementMethod(LinkMovementMethod
								.getInstance());
						
						CharSequence text = holder.tv_Content.getText();
						if (text instanceof Spannable) {
							int end_ = text.length();
							Spannable sp = (Spannable) holder.tv_Content.getText();
							URLSpan[] urls = sp.getSpans(0, end_, URLSpan.class);
							SpannableStringBuilder style = new SpannableStringBuilder(
									text);
							style.clearSpans();// should clear old spans
							for (URLSpan url : urls) {
								MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
								style.setSpan(myURLSpan, sp.getSpanStart(url),
										sp.getSpanEnd(url),
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
							holder.tv_Content.setText(style);
						}
					}
				} catch (Exception e) {
					AppLogger.e("", e);
				}
			} else {
				holder.tv_Content.setText(info.getContent());
			}
			
			break;
		case 6: // 勋章
			holder.tv_Time.setText(Util_Time.getStandardDate(Util_Time
					.timeStrToMillionSeconds(info.getTime())));
			holder.tv_Content.setText(info.getContent());

			// A picture is shown only when its string is longer than 3 characters; shorter or
			// empty values leave the image view as the layout sets it.
			if (!TextUtils.isEmpty(info.getPicture())
					&& info.getPicture().length() > 3) {
				holder.iv_IMG_medal.setVisibility(View.VISIBLE);
				holder.iv_IMG_medal.display(info.getPicture());
			}
			break;
		case 7:
			holder.tv_Time.setText(Util_Time.getStandardDate(Util_Time
					.timeStrToMillionSeconds(info.getTime())));
			holder.tv_Content.setText(info.getContent());
			holder.tv_Content.setText(setColor(info.getContent()));
			break;
		case 8:
			holder.tv_Time.setText(Util_Time.getStandardDate(Util_Time
					.timeStrToMillionSeconds(info.getTime())));
			// Only the string "1" counts as handled; any other value, null included, shows the
			// content alone.
			if ("1".equals(info.getIsDeal())) {// 已处理
				holder.tv_Content.setText(setColorReply(info.getContent()+"\n"+info.getDealresult()));
				holder.tv_Type.setText("已回复");
			} else {
				holder.tv_Content.setText(info.getContent());
				holder.tv_Type.setText("处理中");
			}
			holder.tv_Type.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(info.getPicture())
					&& info.getPicture().length() > 3) {
				holder.iv_IMG.setVisibility(View.VISIBLE);
				holder.iv_IMG.display(info.getPicture());
			}
			break;
		default:

			holder.tv_Time.setText(Util_Time.getStandardDate(Util_Time
					.timeStrToMillionSeconds(info.getTime())));
			holder.tv_Content.setText(info.getContent());
			break;
		}

		return convertView;
	}

	/**
	 * Colours the single character four places from the end red; content shorter than 4 characters
	 * is returned without colour.
	 */
	private SpannableString setColor(String str) {
		SpannableString msp;
		// For "abcdef", len is 6, so the span covers index 2 to 3 and only 'c' turns red.
		if (TextUtils.isEmpty(str) || str.length() < 4) {
			msp = new SpannableString(str);
		} else {
			msp = new SpannableString(str);
			int len = str.length();
			msp.setSpan(new ForegroundColorSpan(Color.RED), len - 4, len - 3,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置颜色
		}
		return msp;
	}

	private SpannableString setColorReply(String str) {
		SpannableString msp;
		if (TextUtils.isEmpty(str)) {
			msp = new SpannableString(str);
		} else {
			msp = new SpannableString(str);
			// The span starts at the last newline, so the reply text added after content is red.
			// Type 8 always passes content plus "\n", so a newline is present.
			int len = msp.length();
			msp.setSpan(new ForegroundColorSpan(Color.RED),
					str.lastIndexOf("\n"), len,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置颜色
		}
		return msp;
	}

	private class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private ArrayList<String> mNames;

		/**
		 * The span keeps the names list current at construction, and getView makes a new list for
		 * each type-4 row. A click therefore checks against its own row's names even after later
		 * rows are bound.
		 */
		MyURLSpan(String url) {
			mUrl = url;
			mNames = names;
		}

		@Override
		public void onClick(View widget) {
			// Acts only if the span's target is in the names list of its row.
			for (int i = 0; i < mNames.size(); i++) {
				if (mUrl.equals(mNames.get(i))) {
					// 去掉TextView中默认的点击背景
					widget.setBackgroundColor(Color
							.parseColor("#00000000"));
					Intent intent = new Intent();
					// The flag is needed because mContext may not be an Activity, and starting an
					// activity from a non-Activity context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					String myaccount = ShareInfo.getTagString(mContext,
							"nickname");
					// A name equal to the user's own stored nickname opens Center. Any other name
					// opens CenterFriends with the nickname as "account" and type 2.
					if (mUrl.equals(myaccount)) {
						intent.setClass(mContext, Center.class);
					} else {
						intent.setClass(mContext, CenterFriends.class);
						intent.putExtra("account", mUrl);
						intent.putExtra("type", 2);
					}
					mContext.startActivity(intent);
					break;
				}
			}

		}
	}

	/**
	 * Caches the row's views found in getView; the two image views stay hidden unless a type 6 or
	 * 8 row has a picture.
	 */
	class holder {
		private TextView tv_Time;
		private TextView tv_Content;
		private CrtImageView iv_IMG;
		private CrtImageView iv_IMG_medal;
		private TextView tv_Type;
	}

}
