/*
 * Binds a list of MakingCommentInfo comments to rows, and getView inflates each row afresh with a
 * layout chosen by whether getIsofficial() is "1". Content containing "@" is split into mentions
 * that become MyURLSpan links. Tapping a link or the head image runs the same nickname check: it
 * opens Center for the stored nickname, or CenterFriends for anyone else. After linking,
 * ExpressionUtil rewrites img_ tokens in the text, and a tap on the whole row is passed by
 * position to the listener set through setonItemClickerForPaike.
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
import android.widget.TextView;

import com.dalvilix.crt.app.Center;
import com.dalvilix.crt.app.CenterFriends;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.MakingCommentInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.CrtImageView;

import java.util.ArrayList;
import java.util.List;

public class PaikeDetailMsgAdapter extends BaseAdapter {
	private List<MakingCommentInfo> SuggestInfoList;
	Context ct;
	/**
	 * Holder for the row being bound; every getView call overwrites it, and it is never stored on
	 * the view.
	 */
	Viewholder viewholder = null;
	LayoutInflater inflater;
	/**
	 * Mention names of the row bound most recently; each MyURLSpan copies the reference when it is
	 * created.
	 */
	List<String> names;

	public PaikeDetailMsgAdapter(Context ct,
			List<MakingCommentInfo> SuggestInfoList) {
		super();
		this.ct = ct;
		this.SuggestInfoList = SuggestInfoList;
		inflater = LayoutInflater.from(ct);
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list.
		return SuggestInfoList != null ? SuggestInfoList.size() : 0;
	}

	@Override
	public MakingCommentInfo getItem(int position) {

		return SuggestInfoList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// getIsofficial() must not be null here. convertView is never reused, so every call
		// inflates a new view.
		if (SuggestInfoList.get(position).getIsofficial().equals("1")) {
			view = inflater.inflate(
					R.layout.list_item_crt_msg, null);
		} else {
			view = inflater.inflate(
					R.layout.list_item_msg_paike, null);
		}
		
		viewholder = new Viewholder();
		viewholder.tvName = (TextView) view.findViewById(R.id.pk_msg_tv_user);
		viewholder.tvContent = (TextView) view
				.findViewById(R.id.pk_msg_tv_content);
		viewholder.tvTime = (TextView) view.findViewById(R.id.pk_msg_tv_time);
		viewholder.ivHead = (CrtImageView) view
				.findViewById(R.id.pk_msg_tv_user_head);
		viewholder.ivV = (CrtImageView) view
				.findViewById(R.id.pk_msg_tv_user_v);

		final MakingCommentInfo info = SuggestInfoList
				.get(position);
		viewholder.tvName.setText(info.getUsernickname());
		viewholder.tvTime.setText(info.getTime());

		// Only rows whose user id equals this exact string show the ivV badge; every other row
		// sets it to GONE.
		if ("13000000000".equals(info.getUserid())) {
			viewholder.ivV.setVisibility(View.VISIBLE);
		} else {
			viewholder.ivV.setVisibility(View.GONE);
		}

		// Turn each @name in the content into a clickable link to that user
		if (info.getContent() != null && info.getContent().indexOf("@") >= 0) {
			try {
				String str = info.getContent();

				names = new ArrayList<String>();
				// A name runs from just after "@" to the next space. For "hi @amy and @bob ok",
				// start is 3 and ends is 7, so first is "hi " and the name is "amy".
				int start = str.indexOf("@");
				int ends = str.indexOf(" ", start);
				if (ends > -1) {
					String nameA = str.substring(start + 1, ends);
					String first = str.substring(0, start);
					names.add(nameA);
					List<String> gaps = new ArrayList<String>();
					// Starts searching at the space that ended the previous name. Text between
					// mentions is kept in gaps and placed back between the links.
					while (str.indexOf("@", ends) > 0) {
						// Continuing the example, the next "@" is at 12, so the gap is " and ",
						// ends becomes 16 and the name is "bob". The search from 16 finds no "@",
						// and the loop stops.
						start = str.indexOf("@", ends);
						gaps.add(str.substring(ends, start));
						ends = str.indexOf(" ", start);
						if (ends > -1) {
							nameA = str.substring(start + 1, ends);
							names.add(nameA);
						} else {
							// A mention with no space after it takes the rest of the string as its
							// name, and ends stays -1, so no trailing text is added.
							String name = str.substring(start + 1, str.length());
							names.add(name);
							break;
						}

					}
					// names is a field shared by the whole adapter and is replaced on each bound
					// row; each link keeps the names list of the row it was made for.
					String last = ends > -1 ? str.substring(ends, str.length()) : "";
					// Each href is the bare name, which MyURLSpan later matches against the row's
					// names. For the example the result is "hi ", then a link for @amy, then " and
					// ", then a link for @bob, then " ok".
					String htmlLinkText = "";

					for (int i = 0; i < names.size(); i++) {
						// Gap i-1 lies between link i-1 and link i, so the first link has no gap
						// before it.
						htmlLinkText = htmlLinkText + (i > 0 ? gaps.get(i - 1) : "") + "<a "
								+ "style=\"color:red;\" " + "href='"
								+ names.get(i) + "'" + ">@" + names.get(i)
								+ "</a>";
					}

					htmlLinkText = first + htmlLinkText + last;
					// LinkMovementMethod is what lets the spans receive taps.
					viewholder.tvContent.setText(Html.fromHtml(htmlLinkText));
					viewholder.tvContent
							.setMovementMethod(LinkMovementMethod.getInstance());

					CharSequence text = viewholder.tvContent.getText();
					if (text instanceof Spannable) {
						int end = text.length();
						Spannable sp = (Spannable) viewholder.tvContent
								.getText();
						// Html.fromHtml turns each anchor into a URLSpan. Each one is replaced by
						// a MyURLSpan over the same range, so a tap opens a profile in this app
						// instead of the URLSpan's default action.
						URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						style.clearSpans();// should clear old spans

						// After clearSpans, only these MyURLSpan ranges carry spans; any other
						// span that fromHtml produced is dropped.
						for (URLSpan url : urls) {
							MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),
									position);
							style.setSpan(myURLSpan, sp.getSpanStart(url),
									sp.getSpanEnd(url),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						viewholder.tvContent.setText(style);
					}
				} else {
					// Single "@" with no space after it: all text after "@" is the name, the text
					// before it is kept, and only one link is built.
					names.add(str.substring(start + 1, str.length()));
					String htmlLinkText = "<a " + "style=\"color:red;\" "
							+ "href='" + names.get(0) + "'" + ">@"
							+ names.get(0) + "</a>";
					htmlLinkText = str.substring(0, start) + htmlLinkText;
					viewholder.tvContent.setText(Html.fromHtml(htmlLinkText));
					viewholder.tvContent
							.setMovementMethod(LinkMovementMethod.getInstance());
					CharSequence text = viewholder.tvContent.getText();
					if (text instanceof Spannable) {
						int end = text.length();
						Spannable sp = (Spannable) viewholder.tvContent
								.getText();
						URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						style.clearSpans();// should clear old spans

						for (URLSpan url : urls) {
							MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),
									position);
							style.setSpan(myURLSpan, sp.getSpanStart(url),
									sp.getSpanEnd(url),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						viewholder.tvContent.setText(style);
					}
				}
			} catch (Exception e) {
				// Failures are logged and the row still binds; later steps work on whatever text
				// tvContent holds at that point.
				AppLogger.e("", e);
			}
		} else {
			viewholder.tvContent.setText(info.getContent());
		}

		// Matches "img_" followed by one or two digits, such as img_7 or img_42, but not a bare
		// img_. It runs after link building, so ExpressionUtil works on the linked text.
		String zhengze = "img_[0-9]{1,2}";
		try {
			SpannableString spannableString = ExpressionUtil
					.getExpressionString(ct, viewholder.tvContent.getText(),
							zhengze);
			viewholder.tvContent.setText(spannableString);
		} catch (Exception e) {
			AppLogger.e("", e);
		}

		// Non-official rows get rounded image options, and their display errors are caught and
		// logged; the official branch has no catch.
		if (!info.getIsofficial().equals("1")) {
			try {
				viewholder.ivHead.display(info.getUserheadimg(),
						HomeActivity.getImageRoundedOptions());
			} catch (Throwable e) {
				AppLogger.e("", e);
			}
		} else {
			viewholder.ivHead.display(info.getUserheadimg());
		}

		// Compares the row's nickname with the "nickname" value stored through ShareInfo. A match
		// opens Center with no extras; otherwise CenterFriends opens with "account" and type 2.
		viewholder.ivHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				String myaccount = ShareInfo.getTagString(ct, "nickname");
				if (info.getUsernickname().equals(myaccount)) {

					intent.setClass(ct, Center.class);
				} else {
					intent.setClass(ct, CenterFriends.class);
					intent.putExtra("account", info.getUsernickname());
					intent.putExtra("type", 2);
				}
				ct.startActivity(intent);
			}
		});
		// A tap on the whole row reaches the listener, if one is set, with this row's position.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (itemClickerForPaike != null) {
					itemClickerForPaike.onClick(position);
				}
			}
		});

		return view;
	}

	class Viewholder {
		TextView tvName;
		TextView tvContent;
		TextView tvTime;
		CrtImageView ivHead;
		CrtImageView ivV;
	}

	/**
	 * Opens a profile by nickname, following the same rule as the head-image tap.
	 */
	public void StartActivity(String name, int postion) {
		Intent intent = new Intent();
		String myaccount = ShareInfo.getTagString(ct, "nickname");
		if (name.equals(myaccount)) {

			intent.setClass(ct, Center.class);
		} else {
			intent.setClass(ct, CenterFriends.class);
			intent.putExtra("account", name);
			intent.putExtra("type", 2);
		}
		ct.startActivity(intent);
	}

	/**
	 * Clickable span tied to one mention; mUrl holds the name taken from the href.
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private int postion;
		/**
		 * Set at construction, so it keeps the names list of the row being bound even after the
		 * field is replaced for a later row.
		 */
		private List<String> rowNames = names;

		MyURLSpan(String url, int postion) {
			mUrl = url;
			this.postion = postion;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the link in the paint's link color, with no underline.
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

			// Goes through this row's names only up to the first match; a name not in that list
			// does nothing.
			for (int i = 0; i < rowNames.size(); i++) {
				if (mUrl.equals(rowNames.get(i))) {

					// Sets the tapped TextView's background to fully transparent before opening
					// the profile.
					widget.setBackgroundColor(Color.parseColor("#00000000"));
					StartActivity(rowNames.get(i), postion);
					break;
				}
			}

		}

	}

	/**
	 * Callback for taps on a whole row; it receives the adapter position.
	 */
	public interface onItemClickerForPaike {
		void onClick(int position);
	}

	private onItemClickerForPaike itemClickerForPaike;

	public void setonItemClickerForPaike(
			onItemClickerForPaike itemClickerForPaike) {
		this.itemClickerForPaike = itemClickerForPaike;
	}
}
