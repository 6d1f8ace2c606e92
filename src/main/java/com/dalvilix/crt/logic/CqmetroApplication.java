/*
 * Application subclass that does one-time startup work when the process starts. It stores the
 * context statically, makes the storage folders and an on-disc image cache, configures the image
 * loader, installs the crash handler, starts analytics and initialises the map engine. The static
 * bInit flag guards this block so it runs once per process. Later, instance helpers report network
 * state, package details, running services and shared image options. The map engine reports its
 * key check through MyGeneralListener, which writes m_bKeyRight back on this application.
 */
package com.dalvilix.crt.logic;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.push.Utils;
import com.dalvilix.crt.sqlite.DBHelper;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_File;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class CqmetroApplication extends FrontiaApplication {

	/** true:已初始化App */
	public static boolean isApplication = false;
	public DBHelper dbHelper;

	/**
	 * A single LayoutParams instance is handed out by getMywmParams, so a change made by one
	 * caller is seen by every other.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	
	public WindowManager.LayoutParams getMywmParams(){
		return wmParams;
	}
	public static final String TAG = "MyApplication";
	public static final String TAG_FILE = "json.txt";
	public static final String TAG_FILE_SEARCH = "search.txt";
	
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	
	/**
	 * Null until onCreate runs; isWorked reads it instead of this.
	 */
	public static Context context;
	public BMapManager mBMapManager = null;
	public boolean m_bKeyRight = true;
	public static boolean bInit = false;
	public static Activity CURRENT_ACTIVTY;
	
	DisplayImageOptions mRoundedImg ;
	
	@Override
	public void onCreate() {
		
		// The two timestamps around super.onCreate give the parent's startup time in milliseconds.
		AppLogger.d("start application at "+Calendar.getInstance().getTimeInMillis());
		
		super.onCreate();
		
		
		AppLogger.d("end application at "+Calendar.getInstance().getTimeInMillis());
		
		isApplication = true;
		context = this;
		AppLogger.d("onCreate()");
		// bInit is static, so the setup below runs at most once per process even if onCreate is
		// reached again.
		if (!bInit) {
			/**检测是否在sd卡中进行文件操作*/
			Util_File.checkFileOperationInSDCard();
			/**判断sd卡上的文件夹是否存在，若不存在则创建*/
			if (Util_File.isSDCardExit()) {
				// Folders are created only when the SD card is present, but the image cache
				// directory below is created either way.
				checkFile();
			}
			File cacheDir = new File(
					Environment.getExternalStorageDirectory()
							.getAbsoluteFile(), "crt/images/.cache");
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			
			// The directory this returns is discarded; the disc cache is built from cacheDir
			// instead.
			StorageUtils.getOwnCacheDirectory(getApplicationContext(),
					"crt/images/.cache");
			
			// 使用DisplayImageOption.Builder()创建DisplayImageOptions
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisc(true).build();
			
			// 创建ImageLoaderConfiguration
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					this).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
					.discCache(new UnlimitedDiscCache(cacheDir))
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.defaultDisplayImageOptions(defaultOptions).build();
			
			// This must run before any image is displayed through ImageLoader. The config uses
			// three worker threads one step below normal priority and LIFO order, so the newest
			// request loads first. Files go into an unlimited disc cache at cacheDir under
			// MD5-hashed names. Memory caching is off by default, so repeated displays read from
			// disc.
			ImageLoader.getInstance().init(config);
			
			/**崩溃信息收集*/
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(this);
			/**友盟统计*/
	        MobclickAgent.onResume(this,"YOUR_UMENG_APPKEY", "Android");
			MobclickAgent.updateOnlineConfig(this);
			
			
			// bInit is set before the map engine starts, so a failed map init does not make this
			// block run again.
			bInit = true;
			
			initEngineManager(this);
		}

	}

	/** 判断百度推送是否开启 */
	public boolean isWorked() {
		AppLogger.d("isWorked()");
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services returned are checked, and the match is on the exact
		// service class name.
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
				.getRunningServices(30);
		boolean isWork = false;
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals("com.baidu.android.pushservice.PushService")) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}
	/** 在sd卡上创建 相应的文件夹 */
	public void checkFile() {
		// The app root is made first and then each subfolder; mkdirs would also create missing
		// parents.
		File appFile = new File(Util_File.appFilePathInSDCard);
		if (!appFile.exists()) {
			appFile.mkdirs();
		}
		appFile = Util_File.getAppFile(Config.imgCache);
		if (!appFile.exists()) {
			appFile.mkdirs();
		}
		appFile = Util_File.getAppFile(Config.textCache);
		if (!appFile.exists()) {
			appFile.mkdirs();
		}
		appFile = Util_File.getAppFile(Config.videoCache);
		if (!appFile.exists()) {
			appFile.mkdirs();
		}
		appFile = Util_File.getAppFile(Config.xmlCache);
		if (!appFile.exists()) {
			appFile.mkdirs();
		}
		appFile = Util_File.getAppFile(Config.xml_taskCache);
		if (!appFile.exists()) {
			appFile.mkdirs();
		}
	}
	
	/**
	 * Returns an empty string when the version name is null or empty, or when the lookup throws.
	 */
	public static String getAppVersionName(Context context) {
	    String versionName = "";
	    try {
	        // ---get the package info---
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionName = pi.versionName;
	        if (versionName == null || versionName.length() <= 0) {
	            return "";
	        }
	    } catch (Exception e) {
	    }
	    return versionName;
	}
	
	/**百度推送*/
	private void initBaiduPush() {
		// Push is started only when Utils.hasBind reports no binding, so repeated calls do not
		// restart it. Location-based push is turned on in the same branch.
		AppLogger.d("initBaiduPush()");
		/**Push:启动推送*/
		if (!Utils.hasBind(getApplicationContext())) {
			// 以 api_key 方式登录
			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(this, "api_key"));
			PushManager.enableLbs(getApplicationContext());
		}
	}
	
	public void initEngineManager(Context context) {
		// An existing manager is reused; only init is repeated on later calls.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		// A false result gives a toast right away. Whether the key is valid arrives later through
		// MyGeneralListener.
		if (!mBMapManager.init(strKey, new MyGeneralListener(this))) {
			Toast.makeText(getApplicationContext(), "BMapManager  初始化错误!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**检测网络是否可用*/
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, and a connection still being set up counts as
		// connected.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActivNetworkInfo不为null，说明有网络的话就判断
		return ni != null && ni.isConnectedOrConnecting();
	}
	
	/**
	 * Never returns null; if the lookup fails, it returns an empty PackageInfo whose fields keep
	 * their default values.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.e("", e);
		}
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}
	
	public DisplayImageOptions getRoundImgOptions() {
		// Built on the first call and reused after that; one placeholder image serves for loading,
		// an empty URI and failure, with corners rounded at radius 360.
		if (null == mRoundedImg) {
			mRoundedImg = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.z_default_null_head)
					.showImageForEmptyUri(R.drawable.z_default_null_head)
					.showImageOnFail(R.drawable.z_default_null_head)
					.cacheInMemory(false).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(360)).build();
		}
		return mRoundedImg;
	}
	
	/**
	 * A static nested class, so it holds the application through an explicit field instead of an
	 * implicit outer reference.
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		
		CqmetroApplication application;
		
		public MyGeneralListener(CqmetroApplication application) {
			this.application = application;
		}

        @Override
        public void onGetNetworkState(int iError) {
            // 3: 网络数据错误
            if (iError == 3) {
                // Only code 3 shows a toast; every other network state is ignored.
                Toast.makeText(application, "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            // Any non-zero code marks the key wrong, and 0 sets the flag back to true, so
            // m_bKeyRight always reflects the latest check.
            if (iError != 0) {
                // 授权Key错误
                application.m_bKeyRight = false;
            } else {
            	application.m_bKeyRight = true;
            }
        }
    }
	
	
}
