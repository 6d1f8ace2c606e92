/*
 * Shows a popup with details for the station whose ID is the anchor view's String tag. show()
 * reads that row from the M_STATION table of the local crt.db, fills the name, spelling and line
 * icons, and fills an item list only when setActivitesInfo was called before. The popup on screen
 * is the inner window field, configured in preShow1. It is placed using the measured layout height
 * plus the list height that showActivity computes, so the list must be built before the position
 * is taken. The start and end buttons write the station into static HomeActivity fields and ask
 * TrafficFragment to re-check. The middle button opens the station detail screen, and list rows
 * open a detail screen chosen by the type code.
 */
package com.dalvilix.crt.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.ActionDetailActivity;
import com.dalvilix.crt.app.HomeActivity;
import com.dalvilix.crt.app.MainActivity;
import com.dalvilix.crt.app.NewsDetailActivity;
import com.dalvilix.crt.app.NoticeDetailActivity;
import com.dalvilix.crt.app.PaikeDetailForLineActivity;
import com.dalvilix.crt.app.PlatformInfoActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.StationDetailActivity;
import com.dalvilix.crt.fragment.TrafficFragment;
import com.dalvilix.crt.info.ActivitesInfo;
import com.dalvilix.crt.info.ActivitesInfo.ListInfo;
import com.dalvilix.crt.info.BusinessInfo;
import com.dalvilix.crt.info.Guser;
import com.dalvilix.crt.info.NoticeInfo;
import com.dalvilix.crt.sqlite.DBManager;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Utility;

import java.util.ArrayList;

/**
 * Extends PopupWindow and gets root as its own content, but show() and dismiss() display and hide
 * the separate inner window rather than this instance.
 */
public class PopStationView extends PopupWindow implements View.OnClickListener{
	
	private final View root;
	private ListView listView;
	private LinearLayout layout_icon;
	private CrtImageView img_mark;
	
	private TextView tvStationName;	//站名
	private TextView tvStationSpell;	//拼音
	private RelativeLayout btnStart;	
	private RelativeLayout btnEnd;
	private RelativeLayout btnInfo;
	
	/**
	 * Its tag is cast to String and used both as the M_STATION ID in the query and as the extra
	 * passed to the station detail screen.
	 */
	protected final View anchor;            
	protected final PopupWindow window;
	/**
	 * Stays null in this class, so preShow1 installs an empty BitmapDrawable.
	 */
	private Drawable background = null;
	protected final WindowManager windowManager;
	
	/**
	 * Null until setActivitesInfo is called; while null, show() leaves the list view as it is.
	 */
	private ActivitesInfo activitesInfo = null;
	
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Set with activitesInfo and read at tap time: 1 line, 2 activity, 3 news, 4 volunteer, 5
     * notice; any other value makes taps do nothing.
     */
    private String type;
    
    public PopStationView(View anchor) {
        super(anchor);
        this.anchor = anchor;
        // A second PopupWindow, distinct from this instance; it is the one shown and dismissed.
        this.window = new PopupWindow(anchor.getContext());
        activitesInfo = null;
        
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        
        window.setFocusable(false);								//设置PopupWindow不获取焦点
        window.setTouchInterceptor(new View.OnTouchListener() {	//设置PopupWindow的触摸监听，点击window以外的区域window消失
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the outside event dismisses the popup and keeps the touch from being
                // passed on.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.dismiss();
                    return true;
                }
                return false;
            }
        });
        
        this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
        this.context = anchor.getContext();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so show() sets its layout params explicitly before measuring.
        root = (ViewGroup) inflater.inflate(R.layout.pop_station_view, null);

        setContentView(root);
        // Must follow inflation, since it looks up the child views inside root and wires the three
        // buttons to onClick.
        getWidget();		
    }

    /**
     * Overrides PopupWindow.dismiss to hide the inner window; it does nothing when that window is
     * not showing.
     */
    public void dismiss() {
    	if(null!=window && window.isShowing()){
    		window.dismiss();
    	}
    }
    
    /** 
     * 弹出窗口函数
     */
    private int listHeight = 0;
	public void show() {
	    // The database is opened on every show and closed right after the single lookup.
	    SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+"/crt.db", null);		
		Cursor cursor=sqLiteDatabase.rawQuery("select * from M_STATION where ID=?", new String[]{String.valueOf((String)anchor.getTag())});
		// If no row matches the tag, these defaults remain: empty texts, no icons and isOpen "0",
		// so the call ends with the not-open toast.
		String stationName="";
		String stationSpell="";
		String isOpen = "0";
		String[] lineNums = null;
		if(cursor.moveToNext()) {
			stationName= cursor.getString(cursor.getColumnIndex("NAME"));
			stationSpell= cursor.getString(cursor.getColumnIndex("NAMESPELL"));
			isOpen= cursor.getString(cursor.getColumnIndex("ISOPEN"));
			// LINENUMS is comma-separated; for example "1,3" yields two entries and so two icons.
			lineNums = cursor.getString(cursor.getColumnIndex("LINENUMS")).split(",");
		}
		cursor.close();
		sqLiteDatabase.close();
		
		tvStationName.setText(stationName);		
		tvStationSpell.setText(stationSpell);
		
		if(lineNums!=null&&lineNums.length>0){
			// Clears the icons from an earlier show so repeated calls don't stack them.
			layout_icon.removeAllViews();
			for(int i=0;i<lineNums.length;i++){
				CrtImageView img = new CrtImageView(context);
				img.setPadding(5, 0, 0, 0);
				int lineNum = 0;
				try{
					// An entry containing 国 maps to 7; other entries must parse as integers, and a
					// failed parse is logged and leaves lineNum at 0.
					if(lineNums[i].contains("国")){
						lineNum = 7;
					}else{
						lineNum = Integer.valueOf(lineNums[i]);
					}
				}catch(Exception e){
					AppLogger.e("", e);
				}
				// Only 1, 2, 3, 6 and 7 have icons; any other value, such as "4" or an unparsable
				// entry, still adds an image view with no picture.
				switch (lineNum) {
				case 1:													
					img.setImageResource(R.drawable.ic_metro_01);
					break;
				case 2:													
					img.setImageResource(R.drawable.ic_metro_02);
					break;
				case 3:													
					img.setImageResource(R.drawable.ic_metro_03);
					break;
				case 6:													
					img.setImageResource(R.drawable.ic_metro_06);
					break;
				case 7:													
					img.setImageResource(R.drawable.ic_metro_07);
					break;
				default:
					break;
				}
				
				layout_icon.addView(img);
			}			
		}	
		
		// Must run before the position is computed, because it sets listHeight, which is 0 until a
		// list is built.
		if(activitesInfo!=null){
			showActivity();
		}

        preShow1();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect =  new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]	+ anchor.getHeight());
        
        //根据标志箭头显示弹窗
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring here supplies rootHeight and the marker's measured width for showArrow.
        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = root.getMeasuredHeight();
        // Sets a left margin that points the arrow at the anchor's horizontal centre.
        showArrow(anchorRect.centerX());	//显示
        
        if(isOpen.equals("1")){
            // Raises the popup by its measured height plus the list height, leaving a 30-pixel
            // overlap: anchor top 800, rootHeight 300, listHeight 200 gives y = 800 - 300 - 200 +
            // 30 = 330.
            window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]-rootHeight-listHeight+30);
        }else{
        	// A closed station never shows the popup; only the toast appears.
        	Util_G.DisplayToast("此站点尚未开通", 1);
        }
    }
    
    /**
     * 设置popupwindow属性
     */
    protected void preShow1() {
    	if (null == root) {
            throw new IllegalStateException("需要为弹窗设置布局");
        }
        if (null == background) {
            window.setBackgroundDrawable(new BitmapDrawable());			//背景不能为空，否则点击Popupwindow外侧无法dismiss
        } else {
            window.setBackgroundDrawable(background);
        }
        
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);						//设置弹窗窗口宽度为铺满全屏 
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);					//设置弹窗窗口高度为包裹内容，可自行修改
        
        //设置弹窗外侧是否消失
        window.setTouchable(true);			//设置popupwindow可点击
        window.setFocusable(false);			//设置popupwindow不获取焦点
        window.setOutsideTouchable(true);	//设置popupwindow外侧可点击
        //设置弹窗内容view
        window.setContentView(root);			
    }
    
    /**
     * 初始化弹窗列表布局
     */
    public void getWidget() {
    	listView = (ListView) root.findViewById(R.id.pop_station_listView);
    	layout_icon = (LinearLayout) root.findViewById(R.id.pop_station_layout_icon);
    	img_mark = (CrtImageView)root.findViewById(R.id.pop_station_img_mark);
    	tvStationName = (TextView) root.findViewById(R.id.pop_station_tv_stationName);
    	tvStationSpell = (TextView) root.findViewById(R.id.pop_station_tv_stationSpell);
    	
    	btnStart = (RelativeLayout)root.findViewById(R.id.pop_station_layout_start);
    	btnEnd = (RelativeLayout)root.findViewById(R.id.pop_station_layout_end);
    	btnInfo = (RelativeLayout)root.findViewById(R.id.pop_station_layout_center);
    	
    	// All three buttons route to this instance's onClick, which dispatches by view ID.
    	btnStart.setOnClickListener(this);
    	btnEnd.setOnClickListener(this);
    	btnInfo.setOnClickListener(this);
    }
    
    /**
     * 处理起点、站点详情、终点按钮的点击
     */
	public void onClick(View v) {
		switch (v.getId()) {
		//从这里开始---按钮
		case R.id.pop_station_layout_start:			
			// Copies the texts show() put into the popup, so show() must have run;
			// TrafficFragment.instance must be non-null when the button is pressed.
			HomeActivity.stationStart=tvStationName.getText().toString();
			HomeActivity.stationStartSpell=tvStationSpell.getText().toString();
			TrafficFragment.instance.checkStation();			
			if(window.isShowing()){
				window.dismiss();
			}		
							
			break;
		
		case R.id.pop_station_layout_center:
			// Passes the anchor's station ID and the displayed name, and leaves the popup open.
			Intent intent=new Intent(context,StationDetailActivity.class);
			intent.putExtra("StationDetailActivity", (String)anchor.getTag());
			intent.putExtra("stationName", tvStationName.getText().toString());
			context.startActivity(intent);
			
			break;
			
		case R.id.pop_station_layout_end:		
			// Same as the start button but fills the destination fields.
			HomeActivity.stationEnd=tvStationName.getText().toString();
			HomeActivity.stationEndSpell=tvStationSpell.getText().toString();
			TrafficFragment.instance.checkStation();			
			if(window.isShowing()){
				window.dismiss();
			}
						
			break;
			
		default:
			break;
			
		}
	}
    
	/**
	 * 设置弹窗小箭头的水平位置
	 */
    @SuppressWarnings("deprecation")
	private void showArrow(int requestedX) {
    	// The marker's parent must supply MarginLayoutParams; the object is changed in place, so
    	// the margin applies at the next layout pass.
    	ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) img_mark.getLayoutParams();
    	// For example, anchor centre x 540 and marker width 40 give leftMargin 540 - 20 = 520.
    	param.leftMargin =  requestedX - img_mark.getMeasuredWidth() / 2;     	
    }
    
    /**
     * Must be called before show() for the list to appear; type is read only when an item is
     * tapped.
     */
    public void setActivitesInfo(ActivitesInfo info, String type){
    	this.activitesInfo=info;
    	this.type = type;
    }
    
    public void showActivity(){
    	final ArrayList<ListInfo> arrayList = activitesInfo.getList();
    	// A null or empty list leaves the list view and listHeight unchanged.
    	if(arrayList!=null&&arrayList.size()>0){
    		MyAdapter adapter = new MyAdapter(context,arrayList,listView);
    		listView.setAdapter(adapter);
    		listView.setVisibility(View.VISIBLE);
    		// Total height of all rows, used by show() to lift the popup so the list fits above
    		// the anchor.
    		listHeight = Utility.getListViewHeightBasedOnChildren(listView);
    		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  //设置单项点击事件
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,int position, long id){	
    				ListInfo info=arrayList.get(position);//获取用户点击项
    				// Mirrors the row listener set in MyAdapter, except that type 3 here opens
    				// NewsDetailActivity with the title and page URL.
    				if(type.equals("1")){
            			Intent intent = new Intent(context,PaikeDetailForLineActivity.class);
            			intent.putExtra("PaikeDetailForLineActivity",info.getId());	//把线路id作为参数传递
            			context.startActivity(intent);//开启一个新的acitivity
					}else if(type.equals("2")){//活动详情			
        				Intent intent = new Intent(context,ActionDetailActivity.class);
        				intent.putExtra("ActivityInfo",info.getId());
    					context.startActivity(intent);
					}else if(type.equals("3")){//近期新闻			
						// The item ID becomes the query string of the news detail page address.
						String url = "http://app.transit.example:8838/transit-admin/dszx/detail.html?"+info.getId();
						Intent intent = new Intent(context,NewsDetailActivity.class);
						intent.putExtra("title.name",info.getTitle());
						intent.putExtra("NewsDetailActivity", url);
						context.startActivity(intent);
					}else if(type.equals("4")){//本站志愿者
						Intent intent = new Intent(context,PlatformInfoActivity.class);
						
						// Volunteer items reuse title as name, content as intro and picture as
						// head image.
						Guser user = new Guser();
						user.setId(info.getId());
						user.setName(info.getTitle());
						user.setIntro(info.getContent());		//志愿者简介
						user.setHeadimg(info.getPicture());
						
						intent.putExtra("PlatformInfoActivity",user);
						context.startActivity(intent);
					}else if(type.equals("5")){//通知					
						Intent intent = new Intent(context,NoticeDetailActivity.class);
						NoticeInfo ni = new NoticeInfo();
						ni.setContent(info.getContent());
						ni.setId(info.getId());
						ni.setTime(info.getTime());
						ni.setTitle(info.getTitle());
						try{
							// A non-numeric notice type is swallowed, so setType is skipped and
							// the notice is still opened.
							ni.setType(Integer.parseInt(info.getType()));
						}catch(Exception e){							
						}
						
						intent.putExtra("NoticeInfo",ni);
						context.startActivity(intent);
					}
    			
    			
            		
    			}
   
    		}); 
    	}    	
    	
    	
    }

	/**
	 * Binds the ListInfo items to list_item_stationactivities rows and gives each row its own
	 * click listener that dispatches on the outer type.
	 */
	class MyAdapter extends BaseAdapter {// 业务

		private LayoutInflater mInflater;
		private ArrayList<ListInfo> arrayList;

		public MyAdapter(Context context,ArrayList<ListInfo> arrayList, ListView listView) {
			mInflater = LayoutInflater.from(context);
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public BusinessInfo getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is filled only when inflating; a recycled view brings back the holder
			// stored in its tag.
			ViewHolder holder = new ViewHolder();
			if (null == convertView) {
				convertView = mInflater.inflate(
						R.layout.list_item_stationactivities, null);
				holder.imageView = (CrtImageView) convertView
						.findViewById(R.id.list_stationactivities_img);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.list_stationactivities_tvTitle);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.list_stationactivities_tvMsg);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.list_stationactivities_tvDate);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ListInfo info = arrayList.get(position);

			holder.tvTitle.setText(info.getTitle()); // 标题

			// Content may be null or the literal text "null"; both show blank, and anything else
			// is rendered as HTML.
			if (info.getContent() == null|| "null".equals(info.getContent())) {
				holder.tvContent.setText("");;
			} else {
				holder.tvContent.setText(Html.fromHtml(info.getContent()));
			}
			holder.tvDate.setText(info.getTime()); // 日期
			// A failure while displaying the image is logged, so the row still shows its texts.
			try {
				String url = info.getPicture();

				holder.imageView.display(url); // 显示图片
			} catch (Exception e) {
				AppLogger.e("", e);
			}

			// Set on every bind, replacing the listener from the view's previous position so taps
			// act on the item now shown.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(type.equals("1")){//线路涂鸦
            			Intent intent = new Intent(context,PaikeDetailForLineActivity.class);
            			intent.putExtra("PaikeDetailForLineActivity",info.getId());	//把线路id作为参数传递
            			context.startActivity(intent);//开启一个新的acitivity
					}else if(type.equals("2")){//活动详情			
        				Intent intent = new Intent(context,ActionDetailActivity.class);
        				intent.putExtra("ActivityInfo",info.getId());
    					context.startActivity(intent);
					}else if(type.equals("3")){//近期新闻			
						// Unlike the list-level handler, news rows open MainActivity with the
						// address under "url".
						String url = "http://app.transit.example:8838/transit-admin/dszx/detail.html?"+info.getId();
						Intent intent = new Intent(context,MainActivity.class);
						intent.putExtra("url",url);
						context.startActivity(intent);
					}else if(type.equals("4")){//本站志愿者
						Intent intent = new Intent(context,PlatformInfoActivity.class);
						
						Guser user = new Guser();
						user.setId(info.getId());
						user.setName(info.getTitle());
						user.setIntro(info.getContent());		//志愿者简介
						user.setHeadimg(info.getPicture());
						
						intent.putExtra("PlatformInfoActivity",user);
						context.startActivity(intent);
					}else if(type.equals("5")){//通知					
						Intent intent = new Intent(context,NoticeDetailActivity.class);
						NoticeInfo ni = new NoticeInfo();
						ni.setContent(info.getContent());
						ni.setId(info.getId());
						ni.setTime(info.getTime());
						ni.setTitle(info.getTitle());
						try{
							ni.setType(Integer.parseInt(info.getType()));
						}catch(Exception e){							
						}
						
						intent.putExtra("NoticeInfo",ni);
						context.startActivity(intent);
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			private TextView tvTitle;
			private TextView tvContent;
			private TextView tvDate;
			private CrtImageView imageView;
		}

	}    
    
    
}
