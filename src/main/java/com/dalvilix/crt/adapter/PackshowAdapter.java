/*
 * Binds each MakingList entry to a list_item_packshow row that shows the time, content, address, a
 * status label and a picture, and turns every "@name" in the content into a clickable span. A tap
 * on a row opens PaikeDetailForLineActivity with the entry id. If the adapter was built with isme
 * true, a long press asks for confirmation and then runs DeleteMakingComment through
 * MyAsyncThread. DeleteMakingComment posts the deletion and, on a success code, removes the entry
 * from arrayList and refreshes the list. Each mention span checks taps against the names list that
 * was current when the span was built.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.dalvilix.crt.app.PaikeDetailForLineActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.BusinessInfo;
import com.dalvilix.crt.info.MakingList;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.CrtImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PackshowAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * When true, each bound row also gets a long-press delete handler; when false, no long-click
	 * listener is set.
	 */
	private boolean isme;

	/**
	 * The caller's list reference is stored as is, so a successful delete removes from the
	 * caller's list too; getCount treats null as empty.
	 */
	private ArrayList<MakingList> arrayList;

	public PackshowAdapter(Context context, ArrayList<MakingList> arrayList, boolean isme) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
		this.isme = isme;
	}

	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public BusinessInfo getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever an entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_packshow, null);
			holder.imgPic = (CrtImageView) convertView.findViewById(R.id.list_packshow_imgPic);
			holder.tvTime = (TextView) convertView.findViewById(R.id.list_packshow_tvTime);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.list_packshow_tvTitle);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.list_packshow_tvAddress);
			holder.tvType = (TextView) convertView.findViewById(R.id.list_packshow_tvType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read from arrayList on every bind and captured as final, so the click and long-click
		// listeners refer to this row's entry.
		final MakingList info = arrayList.get(position);

		holder.tvTime.setText(info.getTimedetail());
		
		// Plain text is set first; only content that contains '@' is replaced below by the linked
		// version.
		holder.tvTitle.setText(info.getContent());
		if(info.getContent().indexOf("@") >= 0){  
			                      //设置可点击已标红的用户名
            try{
            	String str = info.getContent();
            	// names is a single adapter-wide field, reassigned on every bound row; each span
            	// keeps the list that was current when it was created.
            	names = new ArrayList<String>();
            	// A mention runs from '@' to the next space. For "hi @bob and @amy ok", start is 3
            	// and ends is 7, so nameA is "bob" and first is "hi ". The loop then finds '@' at
            	// 12, stores " and " in between, ends at 16 and adds "amy". No further '@'
            	// follows, so last is " ok".
            	int start =  str.indexOf("@" );
            		
            	int ends = str.indexOf(" ", start);
            	if(ends>-1){
            		String nameA = str.substring(start+1, ends);
            		String first = str.substring(0,start);
            		ArrayList<String> between = new ArrayList<String>();
                	
            		names.add(nameA);
                	// Each pass finds the next '@' after the current name's closing space. A
                	// mention with no space after it runs to the end of the text and ends the
                	// loop, leaving ends at -1 so that last is empty.
                	while(str.indexOf("@", ends)>0){
                		start =  str.indexOf("@", ends);
                		between.add(str.substring(ends, start));
                		ends = str.indexOf(" ", start);
                		if(ends>-1){
                			nameA = str.substring(start+1, ends);
                			names.add(nameA);       
                		}else{//最后一个
                			String name = str.substring(start+1, str.length());
                    		names.add(name);
                			break;
                		}
                	}
                	String last = ends > -1 ? str.substring(ends, str.length()) : "";
                	String htmlLinkText="";
                	for(int i=0;i<names.size();i++){
                		// Each name becomes both the href and the visible "@name", so the link URL
                		// is the raw nickname; the text between mentions is kept before each
                		// following link.
                		htmlLinkText += (i > 0 ? between.get(i - 1) : "") + "<a style=\"color:red;\" href='"+ names.get(i) +"'" +">@"+ names.get(i) +"</a>";
                	}
                	// For the example above, the result is "hi " + link(@bob) + " and " +
                	// link(@amy) + " ok", where each href is the bare name.
                	htmlLinkText = first + htmlLinkText + last;
                	holder.tvTitle.setText(Html.fromHtml(htmlLinkText));
                   		//设置可点击
                   holder.tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
                   CharSequence ss = holder.tvTitle.getText();
                   if (ss instanceof Spannable)  
                   {  
                       int end = ss.length();
                       final Spannable sp = (Spannable)holder.tvTitle.getText();// 获取Spannable对象
                       
                       // Html.fromHtml turns each anchor into a URLSpan whose URL is the name.
                       // These spans are collected before clearSpans so that their ranges can be
                       // reused on the copy.
                       URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                       SpannableStringBuilder style=new SpannableStringBuilder(ss);
                       style.clearSpans();//清除所有样式,防止冲突
                       for(URLSpan url : urls){
                    	   // A plain URLSpan would handle the tap on its own; putting a MyURLSpan
                    	   // over the same range sends the tap to the profile logic instead.
                    	   MyURLSpan myURLSpan=new MyURLSpan(url.getURL());
                    	   style.setSpan(myURLSpan,sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                       }
                                 //清理多余属性
                       holder.tvTitle.setText(style);
                   }
            	}else{
            		// This branch is reached only when the first '@' has no space after it: the
            		// rest of the text is the only name, and nothing after it is kept.
            		names.add(str.substring(start+1, str.length()));
            		String htmlLinkText="";
                    htmlLinkText = "<a style=\"color:red;\" href='"+ names.get(0) +"'" +">@"+ names.get(0) +"</a>";
                	htmlLinkText = str.substring(0,start) + htmlLinkText;
                    holder.tvTitle.setText(Html.fromHtml(htmlLinkText));
                       		//设置可点击
                   holder.tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
                   CharSequence ss = holder.tvTitle.getText();
                   if (ss instanceof Spannable)  
                   {  
                       int end = ss.length();
                       final Spannable sp = (Spannable)holder.tvTitle.getText();// 获取Spannable对象
                       URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                       SpannableStringBuilder style=new SpannableStringBuilder(ss);
                       style.clearSpans();//清除所有样式,防止冲突
                       for(URLSpan url : urls){
                    	   MyURLSpan myURLSpan=new MyURLSpan(url.getURL());
                    	   style.setSpan(myURLSpan,sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                       }
                                 //清理多余属性
                       holder.tvTitle.setText(style);
                   }
            	}
            }catch (Exception e) {
				// A failure while building links is only logged, and the title keeps whatever text
				// was last set on it.
				AppLogger.e("", e);
			}
        }
		holder.tvAddress.setText(info.getAddr());
		// Only an audit status of exactly "0" shows the red label; any other value, including
		// null, shows the other label.
		if ("0".equals(info.getAuditstatus())) {
			holder.tvType.setText("审核中");
			holder.tvType.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.tvType.setText("发表拍客");
		}
		try {
			String url = info.getPicture();
			// A picture whose URL is null or no longer than three characters is not requested.
			if (url != null && url.length() > 3)
				holder.imgPic.display(url);
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看当前拍客
				Intent intent = new Intent(context, PaikeDetailForLineActivity.class);
				// The detail screen gets the entry id under the extra key
				// "PaikeDetailForLineActivity".
				intent.putExtra("PaikeDetailForLineActivity", info.getId());
				context.startActivity(intent);
			}
		});
		if (isme) {
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// While the set_online flag is true, deletion is refused with a toast and no
					// dialog is shown.
					if (SetInfo.getTagBoolean(context, "set_online")) {
						Util_G.DisplayToast(context.getResources().getString(R.string.alert_12), 0);
					} else {
						Util_G.setShowDialogFor(context, "确认删除该条拍客吗", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface, int i) {
								// position is the index at bind time; it becomes
								// DeleteMakingComment.index, the entry that is removed from
								// arrayList on success.
								new MyAsyncThread(context, new DeleteMakingComment(info.getId(), position)).execute();
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface, int i) {
							}
						});
					}
					// Returning true consumes the long press so the normal click does not run.
					return true;
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		private CrtImageView imgPic;
		private TextView tvTime, tvTitle, tvAddress, tvType;
	}
	
    private ArrayList<String> names;
	/**
	 * Stands in for each HTML link in the title, so a tap opens a profile instead of following the
	 * link URL.
	 */
	private class MyURLSpan extends ClickableSpan{
		private String mUrl;
		private ArrayList<String> mNames = names;
		MyURLSpan(String url) {
			mUrl=url;
		}
		@Override
		public void onClick(View widget) {
			// Opens a page only if mUrl is in the names list of the row the span was built for.
			for(int i=0;i<mNames.size();i++){
				if(mUrl.equals(mNames.get(i))){
						// Sets the tapped widget's background to fully transparent.
						widget.setBackgroundColor(Color.parseColor("#00000000"));
						Intent intent = new Intent();
		        		String myaccount = ShareInfo.getTagString(context, "nickname");
		        		// The link name is compared with the stored nickname: your own name opens
		        		// Center, and any other name opens CenterFriends with that name as account
		        		// and type 2.
		        		if(mUrl.equals(myaccount)){
		        			intent.setClass(context, Center.class);
		        		}else{
		        			intent.setClass(context, CenterFriends.class);
		        			intent.putExtra("account", mNames.get(i));
		        			intent.putExtra("type", 2);
		        		}

                		context.startActivity(intent);
                		break;
				}
			}
		}
	}
	
	
	/**
	 * Deletion task for MyAsyncThread. setData makes the HTTP call and stores the reply in the
	 * static MyAsyncThread.RESPONDING field, and getData parses that same field, so the two
	 * methods share state only through it.
	 */
	class DeleteMakingComment implements DataInterface {
		String makingid;
		int index;

		public DeleteMakingComment(String makingid, int index) {
			this.makingid = makingid;
			this.index = index;
		}

		@Override
		public void setData() {
			Util_HttpClient hc = new Util_HttpClient();
			List<NameValuePair> p = new ArrayList<NameValuePair>();
			p.add(new BasicNameValuePair("makingid", makingid));
			// The request carries the entry id and the account tag read from ShareInfo.
			p.add(new BasicNameValuePair("account", ShareInfo.getTagString(context, "account")));
			MyAsyncThread.RESPONDING = hc.getHttpResult("http://app.service.example:8839/cqmetrom/service/mobile/making/deleteMaking/1?", p, 1);
		}

		@Override
		public void getData() {
			try {
				String desc = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "desc");
				// Only a code field equal to "10000" removes the entry; in both branches the
				// reply's desc is shown as a toast.
				if ("10000".equals(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "code"))) {
					Util_G.DisplayToast(desc, 0);
					// After removing by the bind-time index, notifying the adapter rebinds the
					// remaining rows with their new positions.
					arrayList.remove(index);
					notifyDataSetChanged();
				} else {
					Util_G.DisplayToast(desc, 0);
				}
			} catch (Throwable e) {
				// Parse errors, and an index that is no longer in the list, are caught here and
				// only logged.
				AppLogger.e("", e);
			}
		}

		@Override
		public void interrupted() {
		}
	}
}
