/*
 * Binds mention messages (MsgTables204) into list_item_call_me rows: sender name, time, the quoted
 * content, an optional picture and the comment text with each @mention made clickable. getView
 * parses the comment for "@name" tokens that end at a space or at the end of the text. It builds
 * an HTML string of anchors, renders it with Html.fromHtml, and then swaps every resulting URLSpan
 * for a MyURLSpan that opens a profile screen instead of a link. The parsed names go into the
 * adapter-level names field, which each span copies when it is created. Emoticon replacement runs
 * last, on whatever text the message view then holds.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.Center;
import com.dalvilix.crt.app.CenterFriends;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.PaikeDetailForLineActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.sqlite.MsgTables204;
import com.dalvilix.crt.util.AppLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CallmeAdapter extends BaseAdapter {

	/**
	 * Clickable span placed over each rendered mention; mUrl holds the anchor's href, which
	 * getView sets to the bare nickname, so a click compares it against the names list.
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;
		// The mentions of the row this span was built for.
		private final List<String> names = CallmeAdapter.this.names;

		MyURLSpan(String url, int postion) {
			mUrl = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the mention in the paint's link color and turns off ClickableSpan's default
			// underline.
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// Looks the nickname up in the names list of the row this span was built for.
			for (int i = 0; i < names.size(); i++) {
				// Only the first matching entry is used; a nickname that is not in the list makes
				// the click do nothing.
				if (mUrl.equals(names.get(i))) {

					widget.setBackgroundColor(Color.parseColor("#00000000"));
					String name = ShareInfo.getTagString(mContext,
							"nickname");
					Intent intent = new Intent();
					// NEW_TASK lets startActivity work when mContext is not an Activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The viewer's own nickname from ShareInfo opens Center; any other name opens
					// CenterFriends with the name passed as account and type 2, while tapping a
					// row's avatar passes type 1.
					if (name.equals(names.get(i))) {
						intent.setClass(mContext, Center.class);
					} else {
						intent.setClass(mContext, CenterFriends.class);
						intent.putExtra("account", names.get(i));
						intent.putExtra("type", 2);
					}
					mContext.startActivity(intent);
					break;
				}
			}
		}
	}

	public Context mContext;
	public LayoutInflater mInflater;
	public ArrayList<MsgTables204> arrayList;

	public CallmeAdapter(Context context, ArrayList<MsgTables204> arrayList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public MsgTables204 getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared mention list, rebuilt for each row whose comment contains "@"; rows without a mention
	 * leave it as it was.
	 */
	List<String> names;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The fresh holder is kept only for a newly inflated view; a recycled view's holder comes
		// from its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_call_me, null);
			holder.iv_Head = (ImageView) convertView
					.findViewById(R.id.item_callme_ivHead);
			holder.tv_Name = (TextView) convertView
					.findViewById(R.id.call_me_tvName);
			holder.tv_Time = (TextView) convertView
					.findViewById(R.id.call_me_tvTime);
			holder.tv_Msg = (TextView) convertView
					.findViewById(R.id.call_me_tvMsg);
			holder.tv_Info = (TextView) convertView
					.findViewById(R.id.list_message_comment_tvContent);
			holder.iv_Img = (ImageView) convertView
					.findViewById(R.id.list_message_comment_ivPicture);
			holder.layoutPk = (LinearLayout) convertView
					.findViewById(R.id.layout_pk);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MsgTables204 info = arrayList.get(position);
		holder.tv_Name.setText(info.getNickname());
		holder.tv_Time.setText(info.getTime());
		holder.tv_Info.setText(info.getContent());
		String commentContent = info.getCommentContent();
		// 处理@用户信息
		if (info.getCommentContent() != null
				&& info.getCommentContent().indexOf("@") >= 0) {
			try{

				names = new ArrayList<String>();

				// st is the first "@" and en is the first space after it, so a name runs from the
				// character after "@" up to, but not including, that space.
				int st = commentContent.indexOf("@");
				int en = commentContent.indexOf(" ", st);
				// en > -1 means the first mention is followed by a space, so more text and further
				// mentions may follow; otherwise the else branch treats everything after "@" as
				// one name.
				if (en > -1) {
					String nameA = commentContent.substring(st + 1, en);
					String first = commentContent.substring(0, st);

					names.add(nameA);
					List<String> mids = new ArrayList<String>();

					// For "hi @bob and @amy ok", the first pass gives names [bob], first "hi " and
					// en 7; here st is 12, mids gets " and ", en becomes 16 and names becomes
					// [bob, amy]; the next search finds no "@" and the loop ends.
					while ((st = commentContent.indexOf("@", en)) > 0) {
						mids.add(commentContent.substring(en, st));
						if ((en = commentContent.indexOf(" ", st)) > -1) {
							nameA = commentContent.substring(st + 1, en);
							names.add(nameA);
						} else {
							String name = commentContent.substring(st + 1,
									commentContent.length());
							names.add(name);
							break;
						}
					}
					// Text from the last mention's closing space onward, so " ok" in the example,
					// with the space kept.
					String last = en > -1 ? commentContent.substring(en,
							commentContent.length()) : "";

					String htmlLinkText = "";
					// Each link after the first is preceded by the plain text that sat between it
					// and the previous mention.
					for (int i = 0; i < names.size(); i++) {
						// Every loop pass adds one mid and one name, so mids has one entry fewer
						// than names and index i-1 stays in range; the example yields "hi ",
						// anchor bob, " and ", anchor amy, " ok".
						htmlLinkText += (i > 0 ? mids.get(i - 1) : "")
								+ "<a style=\"color:red;\" " + "href='"
								+ names.get(i) + "'" + ">@" + names.get(i)
								+ "</a>";
					}

					htmlLinkText = first + htmlLinkText + last;

					// fromHtml turns each anchor into a URLSpan whose URL is the nickname;
					// LinkMovementMethod makes spans in the TextView respond to taps.
					holder.tv_Msg.setText(Html.fromHtml(htmlLinkText));
					holder.tv_Msg
							.setMovementMethod(LinkMovementMethod.getInstance());

					// 处理URL链接
					CharSequence text = holder.tv_Msg.getText();
					if (text instanceof Spannable) {
						int end1 = text.length();
						Spannable sp = (Spannable) holder.tv_Msg.getText();
						URLSpan[] urls = sp.getSpans(0, end1, URLSpan.class);
						// A copy of the rendered text with all spans removed gets one MyURLSpan
						// per URLSpan at the same start and end, so taps reach onClick above
						// instead of opening the href.
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						style.clearSpans();
						for (URLSpan url : urls) {
							MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),
									position);
							style.setSpan(myURLSpan, sp.getSpanStart(url),
									sp.getSpanEnd(url),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						holder.tv_Msg.setText(style);
					}
				} else {
					// Single mention with no space after it: the name is everything after "@" and
					// the text before it is kept; for example, "hi @bob" gives names [bob] and
					// renders "hi " followed by the link.
					names.add(commentContent.substring(st + 1,
							commentContent.length()));
					String htmlLinkText = "";

					htmlLinkText += "<a style=\"color:red;\" " + "href='"
							+ names.get(0) + "'" + ">@" + names.get(0) + "</a>";

					htmlLinkText = commentContent.substring(0, st)
							+ htmlLinkText;

					holder.tv_Msg.setText(Html.fromHtml(htmlLinkText));
					holder.tv_Msg
							.setMovementMethod(LinkMovementMethod.getInstance());

					// 处理URL链接
					CharSequence text = holder.tv_Msg.getText();
					if (text instanceof Spannable) {
						int end1 = text.length();
						Spannable sp = (Spannable) holder.tv_Msg.getText();
						URLSpan[] urls = sp.getSpans(0, end1, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						style.clearSpans();
						for (URLSpan url : urls) {
							MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),
									position);
							style.setSpan(myURLSpan, sp.getSpanStart(url),
									sp.getSpanEnd(url),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						holder.tv_Msg.setText(style);
					}

				}
			}catch(Exception e){
				// Any exception during parsing or span replacement is logged, and the rest of the
				// row is still bound.
				AppLogger.e("",e);
			}

		} else {
			holder.tv_Msg.setText(info.getCommentContent());

		}
		// 处理表情替换
		String zhengze = "img_[0-9]{1,2}";
		try {
			SpannableString spannableString = ExpressionUtil
					.getExpressionString(mContext, holder.tv_Msg.getText(),
							zhengze);
			holder.tv_Msg.setText(spannableString);
		} catch (Exception e) {
			AppLogger.e("", e);
		}

		ImageLoader.getInstance().displayImage(info.getHeadimg(),
				holder.iv_Head, HomeActivity.getImageRoundedOptions());
		// Both images load through the shared ImageLoader; the avatar uses HomeActivity's rounded
		// display options.
		ImageLoader.getInstance().displayImage(info.getPicture(), holder.iv_Img);

		holder.iv_Head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				String myaccount = ShareInfo.getTagString(mContext,
						"account");
				// Compares the stored account with the row's sender account; a null stored account
				// also leads to CenterFriends.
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

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						PaikeDetailForLineActivity.class);
				// The extra's key is the target activity's name, and its value is the row's making
				// id.
				intent.putExtra("PaikeDetailForLineActivity",
						info.getMakingId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_Head, iv_Img;
		private TextView tv_Name, tv_Time, tv_Msg, tv_Info;
		private LinearLayout layoutPk;
	}
}
