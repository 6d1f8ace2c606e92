/*
 * Stores and loads app data as files, picking the location from the shared flag
 * Config.bFileOperationInSDCard. When the flag is set, names resolve under appFilePathInSDCard on
 * external storage; otherwise they resolve under the app's private files directory through the
 * application context. checkFileOperationInSDCard has to run first, because it clears the flag
 * when no card is mounted and fills in appFilePathInSDCard, which starts null. Download helpers
 * reduce a URL to its last path segment and keep it in an "img/", "text/" or "video/" subfolder,
 * marking thumbnails with a "$" prefix. Most methods log or swallow errors and report failure as
 * false or null rather than throwing.
 */
package com.dalvilix.crt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dalvilix.crt.logic.Config;
import com.dalvilix.crt.logic.CqmetroApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class Util_File {
	/**
	 * 存放在sd卡的文件根目录
	 */
	public static String appFilePathInSDCard = null;

	/**
	 * 检查读写操作是否在sdcard，初始化一些资源信息
	 */
	public static void checkFileOperationInSDCard() {

		// When the card is missing the flag is lowered, so later reads and writes fall back to
		// internal storage; nothing here raises it again.
		if (Config.bFileOperationInSDCard) {
			if (!isSDCardExit()) {
				Config.bFileOperationInSDCard = false;
			}
		}
		// The null check means the root is computed only once, however often this method is
		// called.
		if (Config.bFileOperationInSDCard && appFilePathInSDCard == null) {
			File path = Environment.getExternalStorageDirectory();
			appFilePathInSDCard = Util_G.strAddStr(new String[] { path.getPath(), "/crt/" });
			debug("appFilePathInSDCard:" + appFilePathInSDCard);
		}
	}

	public static boolean isSDCardExit() {
		// Only MEDIA_MOUNTED, meaning readable and writable, counts; read-only or absent media
		// give false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	/*
	 * android的内置数据空间FileOutputStream w = openFileOutput(filename, mode) filename是下面目录的相对目录。
	 * "/data/data/<包名>/files."
	 */
	public static FileOutputStream getStreamFileOutput(String fileName,
			int mode) {
		// mode goes straight to openFileOutput, for example Context.MODE_APPEND or MODE_PRIVATE;
		// any failure yields null instead of an exception.
		FileOutputStream fos = null;
		try {

			fos = CqmetroApplication.context.openFileOutput(fileName, mode);
		} catch (Exception e) {
		}
		return fos;

	}

	private static FileInputStream getSystemFileInputStream(String fileName) {
		FileInputStream fis = null;
		try {
			fis = CqmetroApplication.context.openFileInput(fileName);
		} catch (Exception e) {
		}
		return fis;
	}

	private static File getCurProjectFileInSDCard(String fileName) {
		File file = null;
		try {
			// If appFilePathInSDCard is still null this constructor throws, and the method returns
			// null.
			File path = new File(appFilePathInSDCard);

			if (!path.exists()) {

				path.mkdirs();
			}
			file = new File(Util_G
					.strAddStr(new String[] { appFilePathInSDCard, fileName }));
			// Opening a name for reading also creates an empty file, so reading an absent name
			// gives an empty file rather than a failure.
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			file = null;
		}
		return file;
	}

	public static FileOutputStream getSDCardFileOutput(String fileName, int mode) {
		FileOutputStream fos = null;
		try {
			// Only MODE_APPEND appends; any other mode truncates the file. A null File from the
			// helper makes the constructor throw, so the method returns null.
			fos = new FileOutputStream(getCurProjectFileInSDCard(fileName),
					mode == Context.MODE_APPEND);
		} catch (Exception e) {
		}
		return fos;

	}

	private static FileInputStream getSDCardFileInputStream(String fileName) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(getCurProjectFileInSDCard(fileName));
		} catch (Exception e) {
		}
		return fis;
	}

	public static boolean writeFile(byte[] by, String fileName, int mode) {
		boolean bSucess = false;
		if (by != null) {
			FileOutputStream streamUtil = null;
				// If the chosen helper returned null, write throws, the catch absorbs it and
				// bSucess stays false.
				try {
					if (Config.bFileOperationInSDCard) {
						streamUtil = getSDCardFileOutput(fileName, mode);
					} else {
						streamUtil = getStreamFileOutput(fileName, mode);
					}
					streamUtil.write(by);
					bSucess = true;
				} catch (Exception e) {
				} finally {
					try {
						if (streamUtil != null)
							streamUtil.close();
					} catch (Exception e) {
					}
				}
		}
		return bSucess;
	}

	/**
	 * 
	 * @param str
	 *            要写入的内容
	 * @param fileName
	 *            写入的文件
	 * @param mode
	 *            信息的存储方式 Context.MODE_APPEND 将文件拼接到原文件最后
	 */
	public static boolean writeFile(String str, String fileName, int mode) {
		Util_G.debug("writeFile(), fileName=" + fileName + ", content=" + str);
		return writeFile(Util_G.utf8Encode(str), fileName, mode);
	}

	@SuppressWarnings("resource")
	public static boolean writeFile2(String str, String fileName, int mode) {
		boolean bSucess = false;
		byte[] by = Util_G.utf8Encode(str);
		if (by != null) {
			FileOutputStream fileOutputStream = null;
			try {
				// Unlike writeFile, fileName is used as given, with neither the SD-card root nor
				// the internal files directory prepended.
				fileOutputStream = new FileOutputStream(fileName,
						mode == Context.MODE_APPEND);
				fileOutputStream.write(by);
				bSucess = true;
			} catch (Exception e) {
			} finally {
				try {
					if (fileOutputStream != null)
						fileOutputStream.close();
				} catch (Exception e) {
				}
			}
		}
		return bSucess;
	}

	public void saveData(String Filename, String datatext) {
		FileOutputStream fOut;
		try {
			fOut = new FileOutputStream(Filename, false);

			// getBytes() uses the platform default charset, unlike the explicit UTF-8 encoding
			// used by writeFile.
			byte[] bytes = datatext.getBytes();

			fOut.write(bytes);
			fOut.close();
		} catch (IOException e) {
			AppLogger.e("", e);
		}
	}

	public static byte[] readFile(String fileName) {
		byte[] by = null;
		FileInputStream streamUtil = null;
		try {
			// Reading chooses storage by the same flag as writing, so a file is only found again
			// while the flag has the value it was written under.
			if (Config.bFileOperationInSDCard) {
				streamUtil = getSDCardFileInputStream(fileName);
			} else {
				streamUtil = getSystemFileInputStream(fileName);
			}
			by = Util_G.getByteArrayFromInputstream(streamUtil, -1);

		} catch (Exception e) {
		} finally {
			try {
				if (streamUtil != null)
					streamUtil.close();
			} catch (Exception e) {
			}
		}
		return by;
	}

	public static String readFile2String(String fileName) {
		return Util_G.utf8Decode(readFile(fileName));
	}

	private static void debug(String msg) {
	}

	/**
	 * 读取sd卡txt格式文件
	 */
	public static String readTxt(String path, String code) {
		// Returns "" when path is not an existing regular file, and null if opening or reading
		// throws.
		String lines = ""; // 用来保存每行读取的内容
		String encoding = code;

		try {
			File file = new File(path);

			if (file.isFile() && file.exists()) { // 判断文件是否存在
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(file), encoding); // 考虑到编码格式
				BufferedReader bufferedReader = new BufferedReader(isr);
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					// Each line is trimmed and followed by "\n", so a file holding "a " and " b"
					// gives "a\nb\n".
					lines += line.toString().trim() + "\n"; // 用换行符分割
				}
				isr.close();
			}
		} catch (Exception e) {
			AppLogger.e("", e);
			lines = null;
		}
		return lines;
	}

	/**
	 * 将图片保存为文件
	 */
	public static void saveMyBitmap(String bitName, Bitmap mybitmap, int type)
			throws IOException {

		String filename = bitName.trim();
		FileOutputStream fos = null;
		if (Config.bFileOperationInSDCard) {
			fos = Util_File.getSDCardFileOutput(filename, type);
		} else {
			fos = Util_File.getStreamFileOutput(filename, type);
		}
		if (fos == null) {
			throw new IOException("Cannot open output file: " + filename);
		}
		try {
			// JPEG at quality 60; a compression error is only logged, and the stream is still
			// flushed and closed below.
			mybitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);

		} catch (Exception e) {
			AppLogger.e("", e);
		}
		try {
			// fos is non-null here, since an unopened stream is reported above as an IOException.
			fos.flush();
		} catch (IOException e) {
			AppLogger.e("", e);
		}
		try {
			fos.close();
		} catch (IOException e) {
			AppLogger.e("", e);
		}
	}

	public static void saveMyBitmapForPng(String bitName, Bitmap mybitmap, int type)
			throws IOException {
		
		String filename = bitName.trim();
		FileOutputStream fos = null;
		if (Config.bFileOperationInSDCard) {
			fos = Util_File.getSDCardFileOutput(filename, type);
		} else {
			fos = Util_File.getStreamFileOutput(filename, type);
		}
		try {
			// Bitmap.compress ignores the quality value for PNG, since PNG is lossless.
			mybitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);
			
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		try {
			fos.flush();
		} catch (IOException e) {
			AppLogger.e("", e);
		}
		try {
			fos.close();
		} catch (IOException e) {
			AppLogger.e("", e);
		}
	}

	public static void saveSystemInfo(String Filename, String datatext) {
		FileOutputStream fOut;
		try {
			// Filename is a full path, and false truncates any previous content.
			fOut = new FileOutputStream(Filename, false);

			byte[] bytes = datatext.getBytes();

			fOut.write(bytes);
			fOut.close();
		} catch (IOException e) {
			AppLogger.e("", e);
		}
	}

	public static String readSystemInfo(String Filename) {

		FileInputStream instream;
		String lines = null;

		byte[] buffer = new byte[1024];
		int hasRead = 0;
		try {
			instream = new FileInputStream(Filename);

			// A single read of at most 1024 bytes, so only that first chunk of a longer file is
			// returned.
			hasRead = instream.read(buffer);
			// an empty file yields -1
			if (hasRead > 0) {
				// Decoded with the platform default charset.
				lines = new String(buffer, 0, hasRead);
			}

			instream.close();
		} catch (FileNotFoundException e) {
			AppLogger.e("", e);

			lines = null;
		} catch (IOException e) {
			AppLogger.e("", e);
			lines = null;
		}

		return lines;
	}

	/**
	 * @param type
	 *            文件地址
	 * @return 取到文件夹
	 */
	public static File getDirs(String type) {
		// type is appended directly, so it needs its own trailing slash to name a subfolder, for
		// example "img/"; missing folders are created.
		File file = new File(appFilePathInSDCard + type);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * @param type
	 *            文件地址
	 * @return 取到文件
	 */
	public static File getAppFile(String type) {
		// Only builds the File object; neither the file nor its folders are created.
		File file = new File(appFilePathInSDCard + type);
		return file;
	}

	public static boolean saveFile(String str, String pFilePath, int mode) {
		return saveFile(Util_G.utf8Encode(str), pFilePath, mode);
	}

	public static boolean saveFile(byte[] str, String pFilePath, int mode) {
		boolean bSucess = false;
		if (str != null) {
			// For "img/a/b.jpg" the loop keeps every segment except the last, giving "img/a/", and
			// those folders are created under the root before the file is written.
			if (pFilePath.contains("/")) {
				String tempStr = "";
				String[] temp = pFilePath.split("/");
				for (int i = 0; i < temp.length; i++) {
					if (i != temp.length - 1) {
						tempStr += temp[i] + "/";
					}
				}
				String mPath = appFilePathInSDCard + tempStr;
				File mFile = new File(mPath);
				if (!mFile.exists()) {
					mFile.mkdirs();
				}
			}
			String path = appFilePathInSDCard + pFilePath;
			File file = new File(path);
			FileOutputStream fileOutputStream = null;
			// The two branches differ only in that a missing file is created before the stream is
			// opened; in both, MODE_APPEND appends and other modes overwrite.
			if (!file.exists()) {
				try {
					file.createNewFile();
					fileOutputStream = new FileOutputStream(file,
							mode == Context.MODE_APPEND);
					fileOutputStream.write(str);
					fileOutputStream.flush();
					fileOutputStream.close();
					bSucess = true;
				} catch (IOException e) {
					AppLogger.e("", e);
				} finally {
					try {
						if (fileOutputStream != null)
							fileOutputStream.close();
					} catch (IOException e) {
						AppLogger.e("", e);
					}
				}
			} else {
				try {
					fileOutputStream = new FileOutputStream(file,
							mode == Context.MODE_APPEND);
					fileOutputStream.write(str);
					fileOutputStream.flush();
					fileOutputStream.close();
					bSucess = true;
				} catch (IOException e) {
					AppLogger.e("", e);
				} finally {
					try {
						if (fileOutputStream != null)
							fileOutputStream.close();
					} catch (IOException e) {
						AppLogger.e("", e);
					}
				}
			}

		}
		return bSucess;
	}

	public static boolean isFileExists(String fileName) {
		boolean isExist = false;

		String path = appFilePathInSDCard + fileName;
		File file = new File(path);
		// Empty files count as missing, so a zero-length file is reported as absent.
		if (file.exists() && file.length() > 0) {
			isExist = true;
		}
		return isExist;
	}

	public static boolean isAppFilesExists(String type, String fileName) {
		boolean isExist = false;
		try {
			String[] temp = fileName.split("/");
			String path = appFilePathInSDCard + type
					+ temp[temp.length - 1];
			File file = new File(path);

			if (file.exists() && file.length() > 0) {
				isExist = true;
			}
		} catch (Exception e) {
			AppLogger.e("", e);

		}

		return isExist;
	}

	public static boolean imgDownLoad(String fileName, byte[] data) {
		boolean isDowned = false;
		try {
			String[] temp = fileName.split("/");
			// Private mode means an existing image with the same last segment is overwritten.
			String path = "img/" + temp[temp.length - 1];
			isDowned = saveFile(data, path, Context.MODE_PRIVATE);
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		return isDowned;
	}

	public static boolean imgThumbDownLoad(String fileName) {
		String tempStr2 = "";

		String[] temp2 = fileName.split("/");
		for (int i = 0; i < temp2.length; i++) {
			if (i == temp2.length - 1) {
				tempStr2 += "$" + temp2[i];
			} else {
				tempStr2 += temp2[i] + "/";
			}
		}
		temp2 = tempStr2.split("/");

		byte[] data = new Util_HttpClient().downLoadData(tempStr2);
		// The second split leaves "$x.jpg" as the last segment, so the thumbnail is stored as
		// "img/$x.jpg", next to the full image's "img/x.jpg".
		String path = "img/"
				+ temp2[temp2.length - 1];

		return saveFile(data, path, Context.MODE_PRIVATE);
	}

	public static boolean txtDownLoad(String fileName, byte[] data) {
		String[] temp = fileName.split("/");
		// Stored under "text/" by last segment only, so URLs ending in the same file name share
		// one local file.
		String path = "text/" + temp[temp.length - 1];

		return saveFile(data, path, Context.MODE_PRIVATE);
	}

	public static Bitmap getLocalImg(String fileName) {
		Bitmap bm = null;
		try {
			String[] temp = fileName.split("/");
			String path = Util_File.getAppFile(
					"img/" + temp[temp.length - 1])
					.getPath();
			// decodeFile returns null when the file is absent or cannot be decoded.
			bm = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		return bm;
	}

	public static Bitmap getLocalThumbImg(String fileName) {
		String[] temp = fileName.split("/");

		Bitmap btm = null;
		try {
			
			btm = BitmapFactory
					.decodeFile(Util_File.getAppFile(
							"img/" + "$"
									+ temp[temp.length - 1]).getPath());
			// Falls back to the full-size "img/x.jpg" when no "$x.jpg" thumbnail decodes.
			if (btm == null) {
				btm = getLocalImg(fileName);
			}
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		return btm;
	}

	public static File getLocalTxt(String fileName) {
		String[] temp = fileName.split("/");

		return Util_File.getAppFile("text/"
				+ temp[temp.length - 1]);
	}

	public static File getLocalFile(String fileName, String url) {
		String[] temp = url.split("/");

		// fileName acts as a folder prefix such as "video/", joined directly to the URL's last
		// segment.
		return Util_File.getAppFile(fileName + temp[temp.length - 1]);
	}

	public static void delLocalFile(String fileName, String url) {
		String[] temp = url.split("/");
		File file = new File(Util_File.getAppFile(
				fileName + temp[temp.length - 1]).getPath());
		if (file.exists()) {
			// The boolean result of delete is ignored.
			file.delete();
		}
	}

	public static String getLocalFilePath(String fileName, String url) {
		String[] temp = url.split("/");

		return Util_File.getAppFile(fileName + temp[temp.length - 1])
				.toString();
	}

	public static String getLocalVideoPath(String fileName) {
		String[] temp = fileName.split("/");

		return Util_File.getAppFile("video/"
				+ temp[temp.length - 1]).toString();
	}

	public static double formetFileSize(long fileS) {
		// Divides by 1024 without rounding, so 1536 bytes gives 1.5.
		double fileSizeString = ((double) fileS / 1024);
		return fileSizeString;
	}

	public static String getPicName(String bitName) {
		String[] temp = bitName.split("/");
		String datatext = temp[temp.length - 1];
		return datatext;
	}

	public static String appendPicNameforSize(String bitName, String size) {
		// bitName must contain a dot; the size goes before the last one, so "a/b.jpg" with "200"
		// gives "a/b_200.jpg".
		String pathname = bitName.substring(0, bitName.lastIndexOf("."));
		String pathtype = bitName.substring(bitName.lastIndexOf("."),
				bitName.length());
		return pathname + "_" + size + pathtype;
	}

	public static byte[] fileToByte(String fileName) {
		File infile = new File(fileName);
		byte[] buffer = null;
		if (infile != null && infile.exists()) {
			try {
				FileInputStream fin = new FileInputStream(infile);
				// The buffer is sized to the file's current length, cast to int, and passed to one
				// read call.
				buffer = new byte[(int) infile.length()];
				fin.read(buffer);
				fin.close();
			} catch (FileNotFoundException e) {
				AppLogger.e("", e);
				buffer = null;
			} catch (IOException e) {
				AppLogger.e("", e);
				buffer = null;
			}
		}
		return buffer;
	}

	@SuppressLint("NewApi")
	public static String byteToString(byte[] data) {
		String sReturn = null;
		// null input returns null, and an encoding failure also leaves null after logging.
		if (data != null) {
			try {
				sReturn = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				AppLogger.e("", e);
			}
		}
		return sReturn;
	}
	
	public static String suburl(String img){
		String img2 = img;
		// Only names containing "AA" get the suffix before their last dot, so "p/AA1.png" becomes
		// "p/AA1_640x1136.png"; other names and null come back unchanged.
		if(img!=null && img.contains("AA")){
			 img2 = img.substring(0, img.lastIndexOf("."));
			String	suffix = img.substring(img.lastIndexOf("."),img.length()); 
			 img2 += "_640x1136"+suffix;
		}
		return img2;
	}
}
