/*
 * Binds a list of Guser items to grid cells that show a name, a head image loaded from a URL and,
 * optionally, an unread-count badge. getView reuses cells through a Holder kept in each view's
 * tag. One shared image listener sets the cell background to a placeholder when a load fails and
 * clears it when a load completes. The isatt flag, fixed at construction, decides whether the
 * badge can appear at all.
 */
package com.dalvilix.crt.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvilix.crt.app.CrtBaseAdapter;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.Guser;
import com.dalvilix.crt.view.CrtImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class GuserAdapter extends CrtBaseAdapter<Guser>{
	private LayoutInflater layoutInflater;
	/**
	 * When false, the unread badge is hidden for every item, whatever its count.
	 */
	private boolean isatt;
	public GuserAdapter(Context ctx,List<Guser> list,boolean isatt){
		super(list);
		this.isatt = isatt;
		layoutInflater = LayoutInflater.from(ctx);
		
	}
	/**
	 * Replaces the inherited list reference with the caller's list as it is, then triggers a
	 * redraw.
	 */
	public void notifyDataSetChanged(List<Guser> newlist){
		list = newlist;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means no recycled cell is available, so a new one is inflated and its
		// child views are looked up once and cached in the tag.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.gridview_item_life_home, parent,false);
			holder = new Holder();
			holder.iv_img = (CrtImageView) convertView.findViewById(R.id.gd_item_image);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.gd_item_desc);
			holder.tv_count = (TextView) convertView.findViewById(R.id.gd_item_tvUnread) ;
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		Guser gu = list.get(position);
		holder.tv_desc.setText(gu.getName());
		// A null or blank (after trim) head image URL shows the placeholder background and starts
		// no load.
		if(gu.getHeadimg() != null && !"".equals(gu.getHeadimg().trim())){
			// Clearing the background first removes a placeholder left over from a recycled cell.
			holder.iv_img.setBackgroundResource(0);
			holder.iv_img.display(gu.getHeadimg(), mImageLoadingListener);
		}else{
			holder.iv_img.setBackgroundResource(R.drawable.z_default_null);
		}
		if(isatt){
			// For example, a count of 3 shows "3", while 0 or a negative count hides the badge.
			if(gu.getUnreadNum() > 0){
				holder.tv_count.setVisibility(View.VISIBLE);
				holder.tv_count.setText(gu.getUnreadNum() + "");
			}else{
				// recycled views must not keep a previous item's count
				holder.tv_count.setVisibility(View.GONE);
			}
		}else{
			holder.tv_count.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class Holder{
		CrtImageView iv_img;
		TextView tv_desc;
		TextView tv_count;
	}
	/**
	 * Shared by all cells; the callbacks cast the view they receive to CrtImageView, so this
	 * listener only suits such views.
	 */
	ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// On failure the placeholder is put back so the cell is not left blank.
			CrtImageView iv_icon = ((CrtImageView)view);
			iv_icon.setBackgroundResource(R.drawable.z_default_null);
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			((CrtImageView) view).setBackgroundResource(0);
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	};
}
