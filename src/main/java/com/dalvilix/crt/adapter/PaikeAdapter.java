/*
 * Binds MakingList entries to gallery_item_square rows that show the author, content, address,
 * counters, type, picture and avatar, and turns "@name" mentions in the content into clickable
 * spans. A row tap reads the row's own ViewHolder tag to find the current position and starts
 * PaikeDetailActivity for a result with that entry. An avatar tap reads the user id stored in the
 * avatar's tag and opens either Center or CenterFriends. Mention spans pass the tapped name to
 * startActivity. The backing list can be replaced with setData or notifyDataSetChanged(List).
 */
package com.dalvilix.crt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.Center;
import com.dalvilix.crt.app.CenterFriends;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.PaikeDetailActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.MakingList;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.CrtImageView;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能：拍客列表
 */
public class PaikeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Shared by every avatar view. The user id comes from the view's tag set in getView; if it
	 * matches the stored account, Center opens, otherwise CenterFriends opens with that id as
	 * account and type 1.
	 */
	private View.OnClickListener ivHeadcl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String userid = (String) v.getTag();
			Intent intent = new Intent();
			String myaccount = ShareInfo.getTagString(context, "account");
			if (userid.equals(myaccount)) {
				intent.setClass(context, Center.class);
			} else {
				intent.setClass(context, CenterFriends.class);
				intent.putExtra("account", userid);
				intent.putExtra("type", 1);
			}
			context.startActivity(intent);
		}
	};
	/**
	 * One listener serves all rows. The clicked view's tag is its ViewHolder, whose p is rewritten
	 * on every bind, so a recycled row opens the entry it currently shows. The cast requires
	 * context to be an Activity, and the result returns under request code 1003.
	 */
	private View.OnClickListener ccl = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ViewHolder tag = (ViewHolder) view.getTag();
			Intent intent = new Intent(context, PaikeDetailActivity.class);
			intent.putExtra("MakingList", getItem(tag.p));
			 ((Activity) context).startActivityForResult(intent, 1003);
		}
	};
	List<MakingList> mList;
	
	
	public Context context;

	public PaikeAdapter(Context context, List<MakingList> mList) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.mList = mList;
	}
	

	/**
	 * Replaces the list and refreshes at once; setData below only replaces it and leaves the
	 * refresh to the caller.
	 */
	public void notifyDataSetChanged(List<MakingList> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();

	}

	public void setData(List<MakingList> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public MakingList getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Shared by all rows and rebuilt per bound row; each mention span keeps the list of the row it
     * was built for.
     */
    List<String> names;
    
	@Override
	public View getView(final int position, View cv, ViewGroup pv) {
		ViewHolder vh;
		if (cv == null) {
			// Inflated against the parent with attachToRoot false, so the row keeps the layout
			// params without being added to the parent here.
			cv = inflater.inflate(R.layout.gallery_item_square, pv, false);
			vh = new ViewHolder();
			vh.ivHead = (CrtImageView) cv.findViewById(R.id.pk_iv_head);
			vh.ivImgIndex = (CrtImageView) cv.findViewById(R.id._vPager);
			vh.tvAddr = (TextView) cv.findViewById(R.id.pk_tv_address);
			vh.tvUser = (TextView) cv.findViewById(R.id.pk_tv_name);
			vh.tvContent = (TextView) cv.findViewById(R.id.pk_tv_content);
			vh.tvTime = (TextView) cv.findViewById(R.id.pk_tv_time);
			vh.tvShare = (TextView) cv.findViewById(R.id.pk_tv_share);
			vh.tvType = (TextView) cv.findViewById(R.id.btn_type);
			vh.tvMsg = (TextView) cv.findViewById(R.id.pk_tv_msg);
			vh.tvZan = (TextView) cv.findViewById(R.id.pk_tv_zan);
			vh.linearLayout = (LinearLayout) cv.findViewById(R.id.lin_content);
			vh.ivV=(CrtImageView) cv.findViewById(R.id.pk_msg_tv_user_v);
			cv.setTag(vh);
		} else {
			vh = (ViewHolder) cv.getTag();
		}
		// Must be set on every bind so that the shared row listener resolves the entry this row
		// now shows.
		vh.p = position;
		MakingList info = getItem(position);
		vh.tvUser.setText(info.getUserNickname());
		/*认证用户显示V*/
		if("13000000000".equals(info.getUserid())){
			vh.ivV.setVisibility(View.VISIBLE);
		}
		else{
			// Hidden explicitly so that a recycled row that showed the badge does not keep it.
			vh.ivV.setVisibility(View.GONE);
		}
		// Mentions are parsed the same way for every row: a name ends at the next space, the text
		// between mentions is kept, and a last name with no space runs to the end. For "@ann hi",
		// start is 0 and ends is 4, so first is empty, names is [ann] and last is " hi".
		if(info.getContent().indexOf("@") >= 0){  
            try{
            	String str = info.getContent();
            	names = new ArrayList<String>();
            	int start =  str.indexOf("@" );
            		
            	int ends = str.indexOf(" ", start);
            	if(ends>-1){
            		String nameA = str.substring(start+1, ends);
            		String first = str.substring(0,start);
            		ArrayList<String> between = new ArrayList<String>();
                	
            		names.add(nameA);
                	while(str.indexOf("@", ends)>0){
                		start =  str.indexOf("@", ends);
                		// between[i-1] holds the text from the end of name i-1 up to the '@' of
                		// name i, and is inserted in front of link i below.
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
                	// The text before the first '@', the text between mentions, and the text after
                	// the final space are kept around the links.
                	String last = ends > -1 ? str.substring(ends, str.length()) : "";
                	String htmlLinkText="";
                	for(int i=0;i<names.size();i++){
                		htmlLinkText += (i > 0 ? between.get(i - 1) : "") + "<a style=\"color:red;\" href='"+ names.get(i) +"'" +">@"+ names.get(i) +"</a>";
                	}
                	htmlLinkText = first + htmlLinkText + last;
                	 
                	vh.tvContent.setText(Html.fromHtml(htmlLinkText));
                   		//设置可点击
                   vh.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                   CharSequence ss = vh.tvContent.getText();
                   if (ss instanceof Spannable)  
                   {  
                       int end = ss.length();
                       final Spannable sp = (Spannable)vh.tvContent.getText();// 获取Spannable对象
                       
                       // The URLSpans from Html.fromHtml carry each name as their URL. They are
                       // collected first because clearSpans removes them from the copy.
                       URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                       SpannableStringBuilder style=new SpannableStringBuilder(ss);
                       style.clearSpans();//清除所有样式,防止冲突
                       for(URLSpan url : urls){
                    	   // The row position goes to the span, which passes it on to
                    	   // startActivity.
                    	   MyURLSpan myURLSpan=new MyURLSpan(url.getURL(),position);
                    	   style.setSpan(myURLSpan,sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                       }
                                 //清理多余属性
                       vh.tvContent.setText(style);
                   }

            	}else{
            		// Reached when the first mention has no space after it: everything after that
            		// '@' is one name, and no text follows the link.
            		names.add(str.substring(start+1, str.length()));
                    String htmlLinkText="";
                    htmlLinkText = "<a style=\"color:red;\" href='"+ names.get(0) +"'" +">@"+ names.get(0) +"</a>";
                    htmlLinkText = str.substring(0,start) + htmlLinkText;
                    vh.tvContent.setText(Html.fromHtml(htmlLinkText));
                    	//设置可点击
                   vh.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                   CharSequence ss = vh.tvContent.getText();
                   if (ss instanceof Spannable)  
                   {  
                       int end = ss.length();
                       final Spannable sp = (Spannable)vh.tvContent.getText();// 获取Spannable对象
                       URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                       SpannableStringBuilder style=new SpannableStringBuilder(ss);
                       style.clearSpans();//清除所有样式,防止冲突
                       for(URLSpan url : urls){
                    	   MyURLSpan myURLSpan=new MyURLSpan(url.getURL(),position);
                    	   style.setSpan(myURLSpan,sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                       }
                                 //清理多余属性
                       vh.tvContent.setText(style);
                   }
            	}
            }catch (Exception e) {
				// Errors while building links are only logged, and the content view keeps whatever
				// text it last held.
				AppLogger.e("", e);
			}
            
        }else {
        	vh.tvContent.setText(info.getContent());
		}

		vh.tvAddr.setText(info.getAddr());
		// getIsshow must not return null here. "1" shows the address; any other value makes it
		// INVISIBLE, which keeps its space in the layout.
		if (info.getIsshow().equals("1")) {
			vh.tvAddr.setVisibility(View.VISIBLE);
		} else {
			vh.tvAddr.setVisibility(View.INVISIBLE);
		}
		vh.tvMsg.setText(info.getCommentnum());
		vh.tvShare.setText(info.getTranspondnum());
		vh.tvZan.setText(info.getPraisenum());
		vh.tvTime.setText(info.getTimelist());
		vh.tvType.setText(info.getType());
		vh.ivImgIndex.display(info.getPicture());
		// The avatar is loaded with the rounded display options from HomeActivity.
		vh.ivHead.display(info.getUserHeadimg(), HomeActivity.getImageRoundedOptions());
		vh.ivHead.setTag(info.getUserid()); // 传递用户id
		vh.ivHead.setOnClickListener(ivHeadcl);
		// The shared row listener is attached again on each bind; it finds the entry through the
		// ViewHolder tag, not a captured position.
		cv.setOnClickListener(ccl);
		return cv;
	}
	
	/**
	 * Opens a profile for a mentioned name. The name is compared with the stored nickname, not
	 * with the account the avatar handler uses: your own mention opens Center, and others open
	 * CenterFriends with type 2. FLAG_ACTIVITY_NEW_TASK allows the start from a context that is
	 * not an Activity.
	 */
	private void startActivity(String name,int postion){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String myaccount = ShareInfo.getTagString(context, "nickname");
		if(name.equals(myaccount)){
			intent.setClass(context, Center.class);
		}else{
			intent.setClass(context, CenterFriends.class);
			intent.putExtra("account", name);
			intent.putExtra("type", 2);
		}
		context.startActivity(intent);
	
	}
	
	
	class ViewHolder {
		CrtImageView ivHead, ivImgIndex,ivV;
		TextView tvAddr, tvContent, tvShare, tvUser, tvType, tvZan, tvMsg,
				tvTime;
		LinearLayout linearLayout;
		/**
		 * Stays -1 until the first bind sets the row's position.
		 */
		int p = -1;
	}

	/**
	 * Empties the record of shown image URIs, so AnimateFirstDisplayListener fades each one in
	 * again the next time it loads.
	 */
	public void clear() {
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	/**
	 * An image-loading callback that fades a loaded bitmap in over 500 ms the first time its URI
	 * completes. The static synchronized list records shown URIs across all instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				CrtImageView imageView = (CrtImageView) view;
				// A null bitmap, or a URI already in the list, is left without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	
	/**
	 * Stands in for each HTML link in the content, so a tap goes to startActivity with the name
	 * instead of being handled by the link itself.
	 */
	private class MyURLSpan extends ClickableSpan{
		private String mUrl;
		private int postion;
		private List<String> mNames = names;
		MyURLSpan(String url,int postion) {
			mUrl=url;
			this.postion = postion;
		}
		@Override
		public void onClick(View widget) {
			// The tapped URL is matched against the row's names, and only the first match opens a
			// page.
			for(int i=0;i<mNames.size();i++){
				if(mUrl.equals(mNames.get(i))){
						widget.setBackgroundColor(Color.parseColor("#00000000"));
						startActivity(mNames.get(i), postion);
                		break;
				}
			}
		}
	}
	
	
}
