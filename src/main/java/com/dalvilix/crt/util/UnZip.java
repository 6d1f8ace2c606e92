/*
 * Extracts a zip archive held in a directory into that same directory, one entry at a time, and
 * reports the file entries written.
 */
package com.dalvilix.crt.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压下载的数据包
 */
public class UnZip {

	/**
	 * 把 dir 下的 zipName 解压到 dir，返回解出的文件名（zip 中的路径）；出错时返回已解出的
	 */
	public static ArrayList<String> unZip(String dir, String zipName) {
		ArrayList<String> fileNames = new ArrayList<String>();
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(new File(dir, zipName)));
			ZipEntry entry;
			byte[] buff = new byte[4096];
			String base = new File(dir).getCanonicalPath() + File.separator;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				// Each entry must resolve, canonically, under the directory plus a separator; a
				// name that climbs out of it, such as one starting with "../", is skipped and
				// neither written nor listed.
				if (!file.getCanonicalPath().startsWith(base))
					continue;
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = zis.read(buff)) != -1) {
						out.write(buff, 0, len);
					}
				} finally {
					out.close();
				}
				// Only files are listed, under their name in the archive, and only after their
				// stream closes; directories are created but not listed.
				fileNames.add(entry.getName());
			}
		} catch (IOException e) {
			AppLogger.e("", e);
		} finally {
			try {
				if (zis != null)
					zis.close();
			} catch (IOException e) {
			}
		}
		return fileNames;
	}
}
