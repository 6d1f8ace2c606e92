/*
 * Hosts the app's main screen as nine fragments stacked in one frame, only one of them visible at
 * a time. onCreate starts push work if the app is not yet bound, adds every fragment in one
 * transaction and then calls showView with the index passed in the launching intent. It also
 * records the screen size and shows first-run guides, gated by stored integer flags. Static
 * getters hand out shared image-loading configurations, created lazily and reused across calls.
 * The online setting decides whether the FinalBitmap loaders may download.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.dalvilix.crt.fragment.HomeFragment;
import com.dalvilix.crt.fragment.LifeFragment;
import com.dalvilix.crt.fragment.MessageFragment;
import com.dalvilix.crt.fragment.MoreFragment;
import com.dalvilix.crt.fragment.NewsFragment;
import com.dalvilix.crt.fragment.NoticeFragment;
import com.dalvilix.crt.fragment.OfficialFragment;
import com.dalvilix.crt.fragment.PaikeFragment;
import com.dalvilix.crt.fragment.TrafficFragment;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.logic.CqmetroApplication;
import com.dalvilix.crt.push.Utils;
import com.dalvilix.crt.service.TopFloatService;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.RoundedDisplayer;
import com.dalvilix.crt.view.DownloadView;
import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.display.SimpleDisplayer;

public class CopyOfHomeActivity extends com.dalvilix.crt.fragment.BaseActivity {
    //intent传递参数
    public static final String TAG_ACTION="action";
    /**
     * Indexes into mFragmentArray and valid values for the TAG_ACTION extra; showView loops over 0
     * to 8, so these nine values must stay contiguous from zero.
     */
    private static final int HOMEFRAGMENT = 0, TRAFFICFRAGMENT = 1,OFFICIALFRAGMENT = 2,NOTICEFRAGMENT = 3,LIFEFRAGMENT = 4,PAIKEFRAGMENT = 5,NEWSFRAGMENT = 6,MESSAGEFRAGMENT = 7,MOREFRAGMENT = 8;
    private SparseArray<Fragment> mFragmentArray;
    private CqmetroApplication app;
    /**
     * Set in onCreate to the most recently created instance; onCreate, onResume and onDestroy pass
     * it as the context for preference reads.
     */
    public static CopyOfHomeActivity instance;
    public static int currentContent=0;
    public static String   stationStart=null;
    public static String stationStartSpell="";
    public static String   stationEnd=null;
    public static String stationEndSpell="";
    /**
     * Shared by both FinalBitmap getters. getOptions sets it either way from set_online, while
     * getRoundedOptions only ever sets it to false. Otherwise it keeps the initial true or
     * whatever the last getOptions call left.
     */
    static boolean isdownbitmap=true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (CqmetroApplication) getApplication();
        AppLogger.d("Utils.hasBind(app) : " + Utils.getMetaValue(this, "api_key"));
        // Push registration runs only when Utils reports no existing binding, so later launches
        // skip startWork and enableLbs.
        if (!Utils.hasBind(app)) {
            AppLogger.d("PushManager.startWork ... ");
            PushManager.startWork(app,
                    0,
                    Utils.getMetaValue(this, "api_key"));
            PushManager.enableLbs(app); 
        }
        setContentView(R.layout.home_layout);
        instance = this;
        // Capacity 9 matches the nine fragment indexes appended below.
        mFragmentArray = new SparseArray<Fragment>(9);
        // Each fragment is added to home_frame under its class name as tag, hidden, and stored by
        // its index constant. All of this goes into one transaction, so they become attached
        // together on commit.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment homeFrag = HomeFragment.newInstance();
        ft.add(R.id.home_frame, homeFrag,HomeFragment.class.getName());
        ft.hide(homeFrag);
        mFragmentArray.append(HOMEFRAGMENT, homeFrag);
        Fragment trafficFragment = TrafficFragment.newInstance();
        ft.add(R.id.home_frame, trafficFragment,TrafficFragment.class.getName());
        ft.hide(trafficFragment);
        mFragmentArray.append(TRAFFICFRAGMENT, trafficFragment);
        Fragment officialFragment = OfficialFragment.newInstance();
        ft.add(R.id.home_frame, officialFragment,OfficialFragment.class.getName());
        ft.hide(officialFragment);
        mFragmentArray.append(OFFICIALFRAGMENT, officialFragment);
        Fragment noticeFragment = NoticeFragment.newInstance();
        ft.add(R.id.home_frame, noticeFragment,NoticeFragment.class.getName());
        ft.hide(noticeFragment);
        mFragmentArray.append(NOTICEFRAGMENT, noticeFragment);
        Fragment life = LifeFragment.newInstance();
        ft.add(R.id.home_frame, life,LifeFragment.class.getName());
        ft.hide(life);
        mFragmentArray.append(LIFEFRAGMENT, life);
        Fragment paike = PaikeFragment.newInstance();
        ft.add(R.id.home_frame, paike,PaikeFragment.class.getName());
        ft.hide(paike);
        mFragmentArray.append(PAIKEFRAGMENT, paike);
        Fragment news = NewsFragment.newInstance();
        ft.add(R.id.home_frame, news,NewsFragment.class.getName());
        ft.hide(news);
        mFragmentArray.append(NEWSFRAGMENT, news);
        Fragment msg = MessageFragment.newInstance();
        ft.add(R.id.home_frame,msg,MessageFragment.class.getName());
        ft.hide(msg);
        mFragmentArray.append(MESSAGEFRAGMENT, msg);
        Fragment moreFragment = MoreFragment.newInstance();
        ft.add(R.id.home_frame, moreFragment,MoreFragment.class.getName());
        ft.hide(homeFrag);
        mFragmentArray.append(MOREFRAGMENT, moreFragment);
        ft.commit();
        
        // With no extra the action defaults to 0, so the home fragment is shown; showView runs as
        // a separate transaction after the add transaction is committed.
        int action=getIntent().getIntExtra(TAG_ACTION, 0);
        showView(action);
        
        //获取屏幕大小
        if (ShareInfo.getTagInt(instance, "height")==0) {
            initScreen();
        }
        
        // The "home" flag is written as 1 right after this check, so the guide dialog appears only
        // on the first launch.
        if (ShareInfo.getTagInt(this, "home")==0) {
            Intent intent=new Intent(this,GuideDialogActivity.class);
            intent.putExtra("img_str", "imgs/z_guide_home.jpg");
            startActivity(intent);
        }
        ShareInfo.saveTagInt(this,"home",1);
        guide();
        new DownloadView(this).download();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The floating service is started on every resume while the set_issuggest preference is
        // true; onDestroy stops it under the same check.
        if (SetInfo.getTagBoolean(instance,"set_issuggest")) {
            Intent intent=new Intent();
            intent.setClass(this, TopFloatService.class);
            startService(intent);
        }
    }
    
    @Override
    protected void onDestroy() {
        if (SetInfo.getTagBoolean(instance,"set_issuggest")) {
            Intent intent=new Intent();
            intent.setClass(this, TopFloatService.class);
            stopService(intent);
        }
        super.onDestroy();
    }
    
    protected static FinalBitmap finalBitmap;
    protected static DisplayImageOptions Imageoptions;
    protected static FinalBitmap finalBitmapRounded;
    protected static DisplayImageOptions ImageoptionsRounded;
    /**
     * Returns one lazily created FinalBitmap with the default placeholder for loading and failure,
     * five load threads and a plain displayer. The download flag is reapplied on every call, so
     * the current setting takes effect even after creation. For example, with set_online true,
     * isdownbitmap becomes false and the shared loader is set not to download.
     */
    public static FinalBitmap getOptions() {
        boolean isonline=SetInfo.getTagBoolean(CqmetroApplication.context, "set_online");
        if (isonline) {
            isdownbitmap=false;
        }else {
            isdownbitmap=true;
        }
        if (finalBitmap == null) {
            finalBitmap = FinalBitmap.create(CqmetroApplication.context);// 初始化FinalBitmap模块
            finalBitmap.configIsdownbitmap(isdownbitmap).configLoadfailImage(R.drawable.z_default_null).configLoadingImage(R.drawable.z_default_null).configBitmapLoadThreadSize(5).configDisplayer(new SimpleDisplayer());
        }
        finalBitmap.configIsdownbitmap(isdownbitmap);
        return finalBitmap;
    }
    /**
     * Same pattern as getOptions but with the head placeholder and a RoundedDisplayer of 360. The
     * download flag here is only forced to false when set_online is true, otherwise the shared
     * static value is reused.
     */
    public static FinalBitmap getRoundedOptions() {
        boolean isonline=SetInfo.getTagBoolean(CqmetroApplication.context, "set_online");
        if (isonline) {
            isdownbitmap=false;
        }
        if (finalBitmapRounded == null) {
            finalBitmapRounded = FinalBitmap.create(CqmetroApplication.context);
            finalBitmapRounded.configIsdownbitmap(isdownbitmap).configLoadfailImage(R.drawable.z_default_null_head).configLoadingImage(R.drawable.z_default_null_head).configBitmapLoadThreadSize(5).configDisplayer(new RoundedDisplayer(360));
        }
        finalBitmapRounded.configIsdownbitmap(isdownbitmap);
        return finalBitmapRounded;
    }
    /**
     * Universal Image Loader options for round images: head placeholder for loading, empty URI and
     * failure, disk cache only, corner radius 360 pixels. Built once and then returned as the same
     * object.
     */
    public static DisplayImageOptions getImageRoundedOptions() {
        if (ImageoptionsRounded == null) {
            ImageoptionsRounded = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.z_default_null_head)
            .showImageForEmptyUri(R.drawable.z_default_null_head)
            .showImageOnFail(R.drawable.z_default_null_head)
            .cacheInMemory(false)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(360))
            .build();
        }
        return ImageoptionsRounded;
    }
    /**
     * Like getImageRoundedOptions but caches in memory as well as on disk and displays the bitmap
     * unchanged.
     */
    public static DisplayImageOptions getImageOptions() {
        if (Imageoptions == null) {
            Imageoptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.z_default_null)
            .showImageForEmptyUri(R.drawable.z_default_null)
            .showImageOnFail(R.drawable.z_default_null)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();
        }
        return Imageoptions;
    }
    //--------------------------------------------------------------------------------------------------------
    //指南
    //--------------------------------------------------------------------------------------------------------
    public void guide() {
        // Opens the guide screen while the isfirst3 flag is still 0; this method only reads the
        // flag and never sets it.
        int flag=ShareInfo.getTagInt(this, "isfirst3");
        if (flag==0) {
            Intent intent=new Intent(this, GuideActivity.class);
            startActivity(intent);
        }
    }
    /**
     * Stores the default display's width and height in pixels, which onCreate later uses through
     * the non-zero height to skip this step.
     */
    public void initScreen() {

        DisplayMetrics dm = new DisplayMetrics();

        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ShareInfo.saveTagInt(this, "width", dm.widthPixels);
        ShareInfo.saveTagInt(this, "height", dm.heightPixels);

    }
    //--------------------------------------------------------------------------------------------------------
    //页卡切换
    //--------------------------------------------------------------------------------------------------------
    public void showView(int index) {
        // Hides each of the other eight fragments and shows the requested one in a single
        // transaction. For example, index 2 hides 0, 1 and 3 to 8 and shows the official fragment.
        // index is expected to be 0 to 8.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 9; i++) {
            if ( index!= i ) {
                Fragment fragment = mFragmentArray.get(i);
                transaction.hide(fragment);
            }
        }
        Fragment fragment = mFragmentArray.get(index);
        transaction.show(fragment);
        transaction.commit();
        
    }
    
}
