/*
 * Builds the app's SQLite file crt.db under DB_PATH from one of two sources and keeps the opened
 * handle in database. openDateBase deletes any existing crt.db and copies in data.db from the
 * app's text directory. openDateLocal acts only when crt.db is missing: it unzips the bundled
 * asset data.crt to external storage and copies the extracted file in. Both then open the copy
 * with openOrCreateDatabase; if a step fails they log it and return the previous handle, which is
 * null on a fresh instance.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_File;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DBManager {

	private static final String PACKAGE_NAME = "com.dalvilix.crt.app";
	/**
	 * Environment.getDataDirectory() normally returns "/data", so this gives
	 * "/data/data/com.dalvilix.crt.app".
	 */
	public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;

	public static final String DB_NAME = "crt.db";
	public static final String DOWNLOAD_DATA = "data.db";
	/**
	 * 2 MiB copy buffer, allocated anew for each copy.
	 */
	private final int BUFFER_SIZE = 1024 * 1024 * 2;
	private SQLiteDatabase database;
	private Context mContext;

	public DBManager(Context context) {
		this.mContext = context;
	}

	/**
	 * The result replaces database even when the copy fails; in that case the returned value is
	 * the old handle itself.
	 */
	public void openDateBase() {
		this.database = this.openDateBase(DB_PATH + "/" + DB_NAME);

	}

	public void openDateLocal() {

		this.database = this.openDateBaseLocal(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * True when a crt.db file exists at DB_PATH, whatever its contents.
	 */
	public boolean isExitesDatabase() {
		File db = new File(DB_PATH + "/" + DB_NAME);
		return db.exists();
	}

	private SQLiteDatabase openDateBase(String dbFile) {

		File db = new File(dbFile);

		// After a successful delete the next check always passes, so the downloaded copy replaces
		// the installed file; if the delete fails, the copy is skipped and the previous handle is
		// returned.
		if (db.exists()) {
			db.delete();
		}
		if (!db.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(new File(Util_File.getAppFile("text/" + DOWNLOAD_DATA).getPath()));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				// Without data.db there is nothing to copy; the deleted file is not restored and
				// the previous handle is returned.
				return database;
			}

			try {

				FileOutputStream fos = new FileOutputStream(dbFile);

				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// If data.db was not found, the method has already returned above, so is is not null here.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();

				return SQLiteDatabase.openOrCreateDatabase(dbFile, null);

			} catch (FileNotFoundException e) {
				AppLogger.e("", e);
			} catch (IOException e) {
				AppLogger.e("", e);
			}
		}

		return database;
	}

	private SQLiteDatabase openDateBaseLocal(String dbFile) {

		File db = new File(dbFile);

		if (!db.exists()) {
			InputStream is = null;

			try {
				String path = Environment.getExternalStorageDirectory().getPath();

				is = mContext.getAssets().open("data.crt");

				// Unzip extracts the asset to external storage and returns the last entry's file,
				// which is then streamed into crt.db.
				FileInputStream fileInputStream = new FileInputStream(Unzip(is, path + "/crt/" + "crt.md5"));
				is.close();
				FileOutputStream fos = new FileOutputStream(dbFile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = fileInputStream.read(buffer)) > 0) {

					fos.write(buffer, 0, count);
				}
				fos.close();
				fileInputStream.close();
				File file1 = new File(path + "/crt/" + "crt.md5");
				file1.delete();

				return SQLiteDatabase.openOrCreateDatabase(dbFile, null);

			} catch (FileNotFoundException e) {
				AppLogger.e("", e);
			} catch (IOException e) {
				AppLogger.e("", e);
			}
		}

		return database;
	}

	/**
	 * Writes each zip entry to targetDir followed directly by the entry name, with no separator:
	 * target "dir/crt.md5" and entry "a" give "dir/crt.md5a". Parent directories are created as
	 * needed, and an entry that fails is printed and skipped. Returns the File of the last entry
	 * seen, or null for an empty stream.
	 */
	private static File Unzip(InputStream is, String targetDir) { // targetDir：目标目录
		int BUFFER = 4096, count;
		File file = null;
		String strEntry; // 保存每个zip的条目名称
		try {
			BufferedOutputStream dest = null; // 缓冲输出流
			ZipInputStream zis = new ZipInputStream(is);

			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				try {
					AppLogger.d("Unzip: =" + entry);
					byte data[] = new byte[BUFFER];
					strEntry = entry.getName();

					file = new File(targetDir + strEntry);

					File dir = new File(file.getParent());

					// 如果上级目录不存在则创建，否则创建出错
					if (!dir.exists()) {
						dir.mkdirs();
					}

					FileOutputStream fos = new FileOutputStream(file);
					dest = new BufferedOutputStream(fos, BUFFER);

					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}

					dest.flush();

					fos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					try {
						// dest is still null if the first entry failed before its stream was
						// created; the exception this raises is ignored.
						dest.close();
					} catch (Exception ex) {
					}
				}
			}

			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Closes only a handle that exists and is still open, so repeated calls do nothing.
	 */
	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

}
