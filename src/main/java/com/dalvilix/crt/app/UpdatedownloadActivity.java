/*
 * Downloads either a zipped data update or a new installer package and shows the download's
 * progress on a seek bar the user cannot drag. The Start button picks the mode: a non-null path
 * extra means an app update, otherwise a data update. Worker threads report to the UI only through
 * handler message codes. A data update unzips the archive, splits the map image into tiles,
 * reopens the database and then saves the update markers before returning to the home screen. An
 * app update checks the package's signature before opening the installer; isStop, set when the
 * user leaves, cuts both flows short.
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.logic.CqmetroApplication;
import com.dalvilix.crt.sqlite.DBManager;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.FileDownloadThread;
import com.dalvilix.crt.util.ReadOrMemoryMap;
import com.dalvilix.crt.util.UnZip;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.view.TitleBar;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据下载界面
 * 
 */
public class UpdatedownloadActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

	/**
	 * Also used as the intent extra key that carries the installer URL, so callers must use this
	 * constant to start an app update.
	 */
	public final static String TAG = "UpdatedownloadActivity";
	private TitleBar titleBar;
	private Button btnStart, btnStop;
	private TextView tvTime, tvAlert;
	private SeekBar seekBar;
	private Bitmap imgTemp, imgMarker;

	private int width, height;
	private Canvas canvas;
	/**
	 * Written by the UI thread when the user leaves and read by the download callbacks on worker
	 * threads, so that a finished download stops before the database step or before the installer
	 * opens.
	 */
	private boolean isStop = false;
	private int version;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_download_layout);
		// Falls back to 81 when the caller passes no version; the value is stored as
		// "version_code" only after a data update succeeds.
		version = getIntent().getIntExtra("version_code", 81);
		// A null value selects the data-update mode here and in the Start button's handler.
		path = getIntent().getStringExtra(UpdatedownloadActivity.TAG);
		initView();
	}

	/**
	 * 初始化View上的各种组件
	 */
	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		if (path != null) {
			titleBar.setTitle("版本更新");
		} else {
			titleBar.setTitle("数据更新");
		}
		titleBar.setLeftBtnOnClickListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isStop = true;
				UpdatedownloadActivity.this.finish();
			}
		});
		btnStart = (Button) findViewById(R.id.update_btn_start);
		// 点击按钮开始下载数据
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download runs on a new thread so the UI thread stays responsive; only the
				// handler touches views afterwards.
				if (path != null) {
					Thread thread = new Thread(new DownLoadVerson(path));
					thread.start();
				} else {
					Thread thread = new Thread(new DownLoad());
					thread.start();
				}
				tvAlert.setText("正在下载，请耐心等待...");
				btnStop.setVisibility(View.VISIBLE);
				btnStart.setVisibility(View.GONE);
			}
		});

		tvTime = (TextView) findViewById(R.id.update_tv_last_time);
		// Shows when data was last updated, or the current time if no update has been recorded
		// yet.
		String datatime = ShareInfo.getTagString(this, "version_time");
		if (TextUtils.isEmpty(datatime)) {
			datatime = Util_G.getDateTimeFormat();
		}
		tvTime.setText(datatime);

		tvAlert = (TextView) findViewById(R.id.update_tv_last_alert);

		btnStop = (Button) findViewById(R.id.update_btn);
		btnStop.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.update_seekbar);

		// The thumb bitmap's size sets the size of imgTemp, onto which the marker is copied
		// through canvas.
		imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.progress_thubm);

		width = imgMarker.getWidth();
		height = imgMarker.getHeight();
		seekBar.setOnTouchListener(this);

		imgTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		canvas = new Canvas(imgTemp);
		Paint painter = new Paint();
		painter.setDither(true);
		painter.setFilterBitmap(true);
		Rect srcR = new Rect(0, 0, width, height);
		Rect dstR = new Rect(0, 0, width, height);
		canvas.drawBitmap(imgMarker, srcR, dstR, painter);

	}

	ReadOrMemoryMap readOrMemoryMap = new ReadOrMemoryMap();

	private DBManager dbManager;
	private SQLiteDatabase database;

	/**
	 * Runs on a background thread; the database is opened and closed twice, once through DBManager
	 * and once directly on crt.db. When both succeed it posts 100, which saves the update markers
	 * and navigates home.
	 */
	private void insertDatabase() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				dbManager = new DBManager(UpdatedownloadActivity.this);
				dbManager.openDateBase();
				dbManager.closeDatabase();
				
				database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
				database.close();
				handler.sendEmptyMessage(100);

			}
		}).start();
	}

	/**
	 * 将下载的线路图切分为3x3块并逐块保存
	 */
	public void checkLocalSqlite(ArrayList<String> fileNames, LogoActivity.OnSqliteUpdateLinstener linstener) {
		// Message 2 is handled as a progress update, so the handler reads arg1 and arg2 (0 here)
		// rather than the text.
		handler.sendMessage(handler.obtainMessage(2, "正在更新数据库..."));
		try {
			readOrMemoryMap = new ReadOrMemoryMap();
			int xSize = 3;
			int ySize = 3;
			Bitmap TempBitmap = readOrMemoryMap.ReadMap(Environment.getExternalStorageDirectory()
					.getPath() + "/crt/text", "map");
			// If the extracted map image is missing, no tiles are written and the listener is
			// still called.
			if (TempBitmap != null) {
				String[][] names = new String[][] { { "z_metro_01", "z_metro_02", "z_metro_03" },
						{ "z_metro_04", "z_metro_05", "z_metro_06" },
						{ "z_metro_07", "z_metro_08", "z_metro_09" } };
				// Tiles are consumed in list order through num while names are taken row by row:
				// i=1, j=2 takes piece 5 and saves it as "z_metro_06".
				pieces = ImageUtils.split(TempBitmap, xSize, ySize);
				int num = 0;
				for (int i = 0; i < xSize; i++) {
					for (int j = 0; j < ySize; j++) {
						try {
							readOrMemoryMap.saveBitmapToFile(pieces.get(num).bitmap, names[i][j]);
							num++;
						} catch (Exception e) {
							File file = new File(readOrMemoryMap.isExist());
							file.delete();
							handler.sendEmptyMessage(99);
							return;
						}
					}
				}
			}
			// Runs on the calling download thread; the listener decides whether the database step
			// follows.
			linstener.OnFinished();
		} catch (Exception e) {
			handler.sendEmptyMessage(9);

			AppLogger.e("", e);
		}
	}

	/**
	 * 设置进度条
	 * 
	 * @param max
	 * @param progress
	 */
	private void setProgress(int max, int progress) {
		seekBar.setMax(max);
		seekBar.setProgress(progress);
	}

	/**
	 * Message codes: 2 and 3 update progress, 9 and 99 report failure, 88 starts the database
	 * step, 98 reports a rejected installer and 100 completes a data update.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 3:
				setProgress(msg.arg1, msg.arg2);
				break;
			case 2:

				// Once the bar is full, later type-2 updates are ignored, so the forced full bar
				// from message 3 stays in place.
				if (seekBar.getProgress() == seekBar.getMax()) {
				} else {
					setProgress(msg.arg1, msg.arg2);
				}

				break;
			// Resetting "version" to 0 in p_user records that the data is not current before the
			// error toast and exit.
			case 9:
				SharedPreferences preferences9 = getSharedPreferences("p_user", MODE_PRIVATE);
				SharedPreferences.Editor editor9 = preferences9.edit();
				editor9.putInt("version", 0);
				editor9.commit();
				Util_G.DisplayToast(R.string.alert_01, Toast.LENGTH_LONG);
				UpdatedownloadActivity.this.finish();
				break;
			// Same reset as case 9, but with the message used when saving the map tiles fails.
			case 99:
				SharedPreferences preferences99 = getSharedPreferences("p_user",
						MODE_PRIVATE);
				SharedPreferences.Editor editor99 = preferences99.edit();
				editor99.putInt("version", 0);
				editor99.commit();
				Util_G.DisplayToast(R.string.alert_001, Toast.LENGTH_LONG);
				UpdatedownloadActivity.this.finish();
				break;
			case 88:
				insertDatabase();
				break;
			case 98:
				Util_G.DisplayToast("安装包校验失败", Toast.LENGTH_LONG);
				UpdatedownloadActivity.this.finish();
				break;
			// The markers are saved only here, after the database step, so an interrupted update
			// leaves the old "version_code" and time in place.
			case 100:
				ShareInfo.saveTagString(UpdatedownloadActivity.this, "version_time",
						Util_G.getDateTimeFormat());
				ShareInfo.saveTagInt(UpdatedownloadActivity.this, "isdownload", 1);
				ShareInfo.saveTagInt(UpdatedownloadActivity.this, "version_code", version);

				Util_G.DisplayToast("更新成功", Toast.LENGTH_LONG);

				CqmetroApplication.isApplication = true;
				Intent intent = new Intent(UpdatedownloadActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				UpdatedownloadActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Consuming every touch keeps the user from dragging the progress bar.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	ImageUtils imageUtils;
	List<ImagePiece> pieces;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation; super is not called and the method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			alertDialog();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		alertDialog();
	}

	/***
	 * 创建提示框
	 */
	private void alertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出将不会保存下载的数据,是否退出？");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isStop = true;
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * Deletes any earlier data.zip so the download starts from an empty file, then downloads from
	 * the URL saved under "download". Any exception posts 9.
	 */
	class DownLoad implements Runnable {

		@Override
		public void run() {
			try {
				File file = Util_File.getAppFile("text/data.zip");
				if (file.exists()) {
					file.delete();
				}
				String url = ShareInfo.getTagString(UpdatedownloadActivity.this, "download");
				FileDownloadThread thread = new FileDownloadThread(url, "text/data.zip");
				thread.setInsertDatabaseProgress(new progressInsert());
				thread.downloadData();
				isStop = false;
			} catch (MalformedURLException e) {
				AppLogger.e("", e);
				handler.sendEmptyMessage(9);
			} catch (Exception e) {

				AppLogger.e("", e);
				handler.sendEmptyMessage(9);
			}
		}

	}

	/**
	 * Receives callbacks from FileDownloadThread, presumably on the download's thread, so all UI
	 * changes go through the handler.
	 */
	class progressInsert implements FileDownloadThread.InsertDatabaseProgress {

		@Override
		public void progress(int max, int value) {
			handler.sendMessage(handler.obtainMessage(2, max, value));
		}

		@Override
		public void finish() {

			File filepath = Util_File.getAppFile("text/");
			ShareInfo.saveTagInt(UpdatedownloadActivity.this, "isdownload", 1);
			// Unzips data.zip inside the app's text folder, then tiles the map on this same thread
			// before the listener runs.
			checkLocalSqlite(UnZip.unZip(filepath.getPath(), "data.zip"),
					new LogoActivity.OnSqliteUpdateLinstener() {

						@Override
						public void OnFinished() {
							// If the user has already chosen to leave, the database step and the
							// success navigation are skipped.
							if (!isStop) {
								handler.sendEmptyMessage(88);
							}

						}
					});

		}

	}

	// 更新版本
	class DownLoadVerson implements Runnable {
		String url;

		public DownLoadVerson(String url) {
			super();
			this.url = url;
		}

		@Override
		public void run() {
			try {
				File file = Util_File.getAppFile("text/cqmetro.apk");
				if (file.exists()) {
					file.delete();
				}
				FileDownloadThread thread = new FileDownloadThread(url, "text/cqmetro.apk");
				thread.setInsertDatabaseProgress(new progressInsertVerson());
				thread.downloadData();
			} catch (MalformedURLException e) {
				AppLogger.e("", e);
			}

		}

	}

	/**
	 * Progress callbacks for the installer download, mirroring progressInsert but ending with a
	 * signature check instead of the database step.
	 */
	class progressInsertVerson implements FileDownloadThread.InsertDatabaseProgress {

		@Override
		public void progress(int max, int value) {
			handler.sendMessage(handler.obtainMessage(2, max, value));
		}

		@Override
		public void finish() {
			// A user who chose to quit before the download ended gets no installer.
			if (isStop) {
				return;
			}
			// Forces the bar to 100 of 100 with message 3, which bypasses the full-bar check used
			// for type 2.
			handler.sendMessage(handler.obtainMessage(3, 100, 100));
			File apkfile = Util_File.getAppFile("text/cqmetro.apk");
			// A package that fails the check is deleted so it cannot be opened later, and message
			// 98 closes the screen.
			if (!isSignedLikeThisApp(apkfile)) {
				apkfile.delete();
				handler.sendEmptyMessage(98);
				return;
			}
			openFile(apkfile);
		}

	}

	/**
	 * Accepts the archive only if it parses, declares this app's package name and carries the same
	 * signature array as the installed app, compared element by element in order.
	 */
	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// An archive that cannot be parsed or has no signatures counts as a failure instead of
			// throwing.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.e("", e);
			return false;
		}
	}

	/**
	 * Hands the file to the system package installer via ACTION_VIEW with the APK MIME type.
	 */
	private void openFile(File file) {

		Intent intent = new Intent();
		// NEW_TASK lets the installer start as its own task, since this can run from a background
		// thread's callback.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);

	}
}
