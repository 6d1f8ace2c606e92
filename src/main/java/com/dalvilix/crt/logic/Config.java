/*
 * Holds constants and a few mutable static flags shared across the app: folder names and data file
 * paths relative to the app's storage folder, network timeouts, the page size, data and audio
 * separators, and platform request values. The public static non-final fields, such as
 * bFileOperationInSDCard and ifNetworkConnection, are shared state that any class can read or
 * overwrite at any time.
 */
package com.dalvilix.crt.logic;

public class Config {
	/**存储数据文件的后缀名*/
	public final static String xmlCache = "xml/";
	/**
	 * Like the other folder names, this is joined onto the app folder, and
	 * CqmetroApplication.checkFile creates it at startup.
	 */
	public final static String xml_taskCache = "xml_task/";
	/**存储通用图片文件的后缀名*/
	public final static String imgCache = "img/";
	public final static String videoCache = "video/";
	public final static String textCache = "text/";
	
	/**
	 * These paths repeat the "text/" prefix by hand instead of building on textCache, so renaming
	 * that folder means editing each path.
	 */
	public final static String dataForLost = "text/dataForLost.txt";
	public final static String dataForTicket = "text/dataForTicket.txt";
	public final static String dataForBusiness = "text/dataForBusiness.txt";
	public final static String dataForPlan = "text/dataForPlan.txt";
	public final static String dataForRecruit = "text/dataForRecruit.txt";
	public final static String zipOfficial ="official.zip";
	
	public final static String OERDERING_FILE = "SysFile_Ordering";
	public final static String COLLECTION_FILE = "SysFile_Collection";
	public final static String SUFFIX_PIC = ".jpg";
	
	public final static String temp = "temp";
	
	/**是否在sd卡中进行文件操作 */
	public static boolean bFileOperationInSDCard = true;
	/** 在sdcard中应用程序CRT的文件夹之名称 */
	public static final String fileOperationInSDCardPath = "/crt/";
	
	/**
	 * Unlike the relative cache names, this is an absolute path and is not joined onto the app
	 * folder.
	 */
	public static String tempPicPath = "/sdcard/camera_snap.jpg";
	
	/**版本号 */
	public static final String VERSION_CODE = "24";
	/**apk文件的名称 */
	public static final String apkName = "cqmetro.apk";
	/**zip文件的名称 */
	public static final String zipName = "data.zip";
	
	/**是否有网络连接 */
	public static boolean ifNetworkConnection = true;
	
	/**
	 * Both timeouts are in milliseconds: 20 * 1000 = 20000, which is 20 seconds.
	 */
	public final static int CONNECT_TIMEOUT = 20 * 1000;	// get连接超时
	public final static int READ_TIMEOUT = 20 * 1000;	// get请求读取超时
	
	public final static String PREFERENCES_INFO="info";
	
	public final static String PAGE_SIZE = "10";
	/**数据分隔符 */
	public final static String REGULAR_EXPRESSION_0 = "<`>";
	/**
	 * None of these separator characters is a regex metacharacter, so String.split treats them
	 * literally. The same holds for AUDIO_REGULAR's underscores.
	 */
	public final static String REGULAR_EXPRESSION_1 = "<~>";
	
	/**listview 缓存图片的最大数量*/
	public final static int LISTVIEW_IMAGEBUF_MAX = 12;
	
	/**语音文件格式*/
	public static String AUDIO_SUFFIX = ".m4a";
	/**语音分割符*/
	public static String AUDIO_REGULAR = "___";
	
	public static String carPath = "/cartemp/";
	
	public static String platform_docId = "";
	public static String platform_sysNo = "0300";
	public static String platform_status = "4";
	
	public static String WEB_PARAMETER ="fileByte";
}
