/*
 * A horizontally scrolling strip that turns every non-null view an Adapter returns into a tappable
 * item inside one horizontal LinearLayout. Each item carries a Tag with its strip position and its
 * adapter item. Tapping an item selects it and then calls the item click listener. Selecting
 * shrinks the old item back to normal size, enlarges the new one by the scale factor, and posts a
 * Message to the view's own handler that scrolls just enough to bring the new item fully into
 * view.
 */
package com.dalvilix.crt.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MyGallery extends HorizontalScrollView {
	private static final int SRCOLL_BY=0x01;
	/**
	 * -1 means nothing is selected yet; getCurrentView throws while it stays -1.
	 */
	private int selectedItemIndex = -1;
	private int inoutTime = 200;	
	private float scale = (float) 1.2;
	private Context mContext;
	private LinearLayout mLayout;
	private List<View> mViews = new ArrayList<View>();
	private OnClickListener mClickListener;
	private OnItemClickListener mItemClickListener;
	private Handler handler;
	/**
	 * When false, selectItem does nothing at all, so taps still reach the item listener but the
	 * selection never changes.
	 */
	private boolean isscale=true;
	

	public MyGallery(Context context) {
		super(context);
		init(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public void  setScale(boolean isscale){
		this.isscale=isscale;
	}
	private void init(Context context) {
		mContext = context;
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		// Scroll requests arrive as SRCOLL_BY messages with the x offset in arg1 and the y offset
		// in arg2. They are applied on this handler's looper rather than inside selectItem.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				  switch (msg.what) {
				case SRCOLL_BY:
					scrollBy(msg.arg1,msg.arg2);
					break;
				default:
					break;
				}
			}
		};
		mClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				Tag tag = (Tag)v.getTag();
				Integer i= tag.position;
				selectItem(i);
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(v, i);
				}
			}
		};
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int postion);
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}
	public OnItemClickListener getItemClickListener() {
		return mItemClickListener;
	}

	public void setAdapter(Adapter adapter) {
		// The first call adds the single child layout; later calls empty it and the view list
		// before refilling.
		if (mLayout == null) {
			mLayout = new LinearLayout(mContext);
			mLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			mLayout.setOrientation(LinearLayout.HORIZONTAL);
			mLayout.setGravity(Gravity.CENTER_VERTICAL);
			super.addView(mLayout);
			mLayout.bringToFront();
		}else{
			mLayout.removeAllViews();
			mViews.clear();
		}
                for(int i=0; adapter!=null&&i<adapter.getCount(); i++){
          View view = adapter.getView(i, null, mLayout);
          if (view != null ) {	        			        			
        	Tag tag = new Tag();
        	// Positions count only views actually added, so they stay contiguous. If the adapter
        	// returns null for index 1 of 3, its items 0 and 2 get positions 0 and 1.
        	tag.position = mViews.size();
        	tag.object = adapter.getItem(i);
        	view.setTag(tag);
                      view.setOnClickListener(mClickListener);
                      mViews.add(view);
				mLayout.addView(view);
          }
    }
}

	public Object getItem(int position) {
		if (position < 0 || position >= mViews.size()) {
			throw new IllegalArgumentException("Postion error:" + position);
		}      
		 return ((Tag)mViews.get(position).getTag()).object;
	}

	public int getCurrentPostion() {
		return selectedItemIndex;
	}

	public View getCurrentView() {
		return getViewByPostion(selectedItemIndex);
	}

	public int getItemsCount() {
		return mViews.size();
	}
	
	public View getViewByPostion(int position){
		if (position < 0 || position >= mViews.size()) {
			throw new IllegalArgumentException("Postion error:" + position);
		}
		return mViews.get(position);
	}

	public void selectItem(Integer position) {
		if(isscale){
		if (position < 0 || position >= mViews.size()) {
			throw new IllegalArgumentException("Postion error:" + position);
		}
		// Reselecting the current item does nothing, so it is not animated or scrolled again.
		if (position != selectedItemIndex) {
			if (selectedItemIndex != -1)
				mViews.get(selectedItemIndex).startAnimation(scaleIn(inoutTime));
			mViews.get(position).startAnimation(scaleOut(inoutTime));
			selectedItemIndex = position;
			Message msg = Message.obtain(handler,SRCOLL_BY,getScrollXByPosition(position), 0);    
			msg.sendToTarget();
		}
		}

	}
	/**
	 * Returns the horizontal scroll needed to show the item whole, or 0 when it already fits. With
	 * scrollX 100, an item at left 50 gives -50; with scrollX 0, width 400 and right 500, it gives
	 * 100.
	 */
	private int getScrollXByPosition(int position){
		if (position < 0 || position >= mViews.size()) {
			throw new IllegalArgumentException("Postion error:" + position);
		}
		int srcollx= 0;	
		int left = mViews.get(position).getLeft();
		int right = mViews.get(position).getRight();
		int x = getScrollX();
		if (left - x < 0) {
			srcollx = left - x;
		} else if (right - x > getWidth()) {
			srcollx = right - x - getWidth();
		}
		return srcollx;
	}

	public int selectNext() {
		// From -1 this selects position 0; at the last item nothing changes.
		if (selectedItemIndex + 1 < mViews.size()) {
			selectItem(selectedItemIndex + 1);
		}
		return selectedItemIndex;
	}

	public int selectPrev() {
		// Does nothing at position 0 or when nothing is selected.
		if (selectedItemIndex > 0)
			selectItem(selectedItemIndex - 1);
		return selectedItemIndex;

	}

	private Animation scaleOut(long time) {
		ScaleAnimation scare = new ScaleAnimation(1, scale, 1, scale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scare.setDuration(time);
		// Fill-after keeps the selected item enlarged once the animation ends. scaleIn needs no
		// fill-after because it ends at normal size.
		scare.setFillAfter(true);
		return scare;
	}

	private Animation scaleIn(long time) {
		ScaleAnimation scale1 = new ScaleAnimation(scale, 1, scale, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale1.setDuration(time);
		return scale1;
	}

	class Tag{
		int position;
		Object object;
	}

}
