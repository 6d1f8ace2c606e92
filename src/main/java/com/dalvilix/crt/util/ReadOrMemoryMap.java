/*
 * Saves and reads PNG bitmaps on external storage. By default files go in a hidden folder at the
 * storage root, which isExist() creates on demand. Overloads that take a directory path read from
 * elsewhere, and data builds such a hidden folder from a given name. Each file name is the given
 * image name plus ".png". copy mirrors the PNG files of a directory tree into another directory.
 */
package com.dalvilix.crt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *职责：存储bitmap图片；管理图片内存；
 *
 */
public class ReadOrMemoryMap {

	private String mapfile;
	public ReadOrMemoryMap() {
		// The default folder is created here, so a later save has a directory to write into.
		this.mapfile = isExist();
	}

	/**
	 * Returns true only if the file was created, written, flushed and closed. The quality of 100
	 * has no effect, because PNG is lossless.
	 */
	public boolean saveBitmapToFile(Bitmap bitmap, String ImageName)
			throws IOException {
		boolean ret = false;
		File f = new File(mapfile + "/" + ImageName + ".png");// 保存到该目录下
		try {
			// createNewFile returns false for an existing file, and that is not treated as an
			// error. The output stream then truncates and overwrites the file.
			f.createNewFile();
		} catch (IOException e) {
			return ret;
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return ret;
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return ret;
		}
		try {
			fOut.close();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * mkdir creates only the last level, so this depends on the storage root already existing.
	 */
	public String isExist() {
		File sd = Environment.getExternalStorageDirectory();
		String path = sd.getPath() + "/.Tubemap";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		return path;
	}

	public String data(String path) {
		File sd = Environment.getExternalStorageDirectory();
		// Example: "maps" gives "<storage root>/.maps".
		String SDCardpath = sd.getPath() + "/." + path;
		File file = new File(SDCardpath);
		if (!file.exists()) {
			file.mkdir();
		}
		return SDCardpath;
	}

	/**
	 * 读取地图图片
	 * 
	 * @param bmp
	 * @return
	 */
	public Bitmap ReadMap(String bmp) {
		Bitmap map = null;
		// The path is recomputed on each read, so the folder is recreated if it was deleted.
		mapfile = isExist();
		if (isExist(bmp)) {
			map = BitmapFactory.decodeFile(mapfile.toString() + "/" + bmp
					+ ".png");
		}
		return map;
	}

	/**
	 * 用于离线地图读取图片
	 * 
	 * @param SDCardpath
	 * @param bmp
	 * @return
	 */
	public Bitmap ReadMap(String SDCardpath, String bmp) {
		Bitmap map = null;
		if (isExist(SDCardpath, bmp)) {
			map = BitmapFactory.decodeFile(SDCardpath + "/" + bmp + ".png");
		}
		return map;
	}

	/**
	 * 图片是否存在于sdcard
	 * 
	 * @param bmp
	 * @return
	 */
	public boolean isExist(String bmp) {
		mapfile = isExist();
		File file = new File(mapfile.toString() + "/" + bmp + ".png");
		return file.exists();

	}

	/**
	 * 用于离线地图判断文件是否存在
	 * 
	 * @param SDCardpath
	 * @param bmp
	 * @return
	 */
	public boolean isExist(String SDCardpath, String bmp) {
		File file = new File(SDCardpath + "/" + bmp + ".png");
		return file.exists();

	}

	/**
	 * Returns -1 only when the source is missing, and 0 otherwise, whatever the per-file results.
	 * toFile must end with a separator, because names are appended directly. Example: copy("/a",
	 * "/b/") copies /a/x.png to /b/x.png and /a/sub/y.png to /b/sub/y.png.
	 */
	public int copy(String fromFile, String toFile) {
		// 要复制的文件目录
		File[] currentFiles;
		File root = new File(fromFile);
		// 如同判断SD卡是否存在或者文件是否存在
		// 如果不存在则 return出去
		if (!root.exists()) {
			return -1;
		}
		// 如果存在则获取当前目录下的全部文件 填充数组
		currentFiles = root.listFiles();

		// 目标目录
		File targetDir = new File(toFile);
		// 创建目录
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		// 遍历要复制该目录下的全部文件
		for (int i = 0; i < currentFiles.length; i++) {
			if (currentFiles[i].isDirectory())// 如果当前项为子目录 进行递归
			{
				copy(currentFiles[i].getPath() + "/", toFile
						+ currentFiles[i].getName() + "/");
			} else
			// 如果当前项为文件则进行文件拷贝
			{
				// Only names ending in lowercase ".png" are copied; other files are skipped.
				if (currentFiles[i].getName().endsWith(".png")) {
					CopySdcardFile(currentFiles[i].getPath(), toFile
							+ currentFiles[i].getName());
				}
			}
		}
		return 0;
	}

	/**
	 * Copies in 1 KB blocks and returns 0 on success or -1 on any exception.
	 */
	public int CopySdcardFile(String fromFile, String toFile) {
		try {
			InputStream fosfrom = new FileInputStream(fromFile);
			OutputStream fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			fosfrom.close();
			fosto.close();
			return 0;

		} catch (Exception ex) {
			return -1;
		}
	}
}
