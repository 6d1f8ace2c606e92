/*
 * Asks the server on a background thread whether a newer app version exists and, depending on the
 * returned status, shows an update prompt. The constructor prepares a Thread and a dialog builder,
 * and download() starts that thread. The worker passes the download URL to the handler as a
 * Message whose what is the status code. Confirming either prompt opens UpdatedownloadActivity
 * with the URL as an extra.
 */
package com.dalvilix.crt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.UpdatedownloadActivity;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class DownloadView {
	private Context context;
	/**
	 * Static, so all instances share it and each new DownloadView replaces it. A Java Thread can
	 * be started only once, so download() works once per construction.
	 */
	private static Thread thread;
	private AlertDialog.Builder builder;

	public DownloadView(Context con) {
		context = con;
		thread = new Thread(new AppVersionThread());
        builder = new AlertDialog.Builder(con);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("有新版本更新");
	}

	public void download() {
		thread.start();
	}

	class AppVersionThread implements Runnable {

		@Override
		public void run() {
			// Without a network the worker ends silently and no prompt appears.
			if (Util_NetStatus.checkNet(context)) {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", "24"));
				params.add(new BasicNameValuePair("platform",
						"2"));

				// The raw response is kept in the shared MyAsyncThread.RESPONDING field and read
				// back right below.
				MyAsyncThread.RESPONDING = new Util_HttpClient()
						.getHttpResult(
								"http://app.transit-app.example:8839/transitm/service/mobile/version/checkVersion/1?",
								params, 1);

				// 解析json
				try {
					String json = Util_JsonParse.getSingleObj(
							MyAsyncThread.RESPONDING, "obj");
					int status = Util_JsonParse.getIntObj(json, "status");

					String url = Util_JsonParse.getSingleObj(json, "url");

					// Only statuses 2 and 3 produce a prompt. Any other status, or a JSON error,
					// leaves nothing shown.
					switch (status) {
					case 2:
						handler.sendMessage(handler.obtainMessage(2, url));
						break;

					case 3:
						handler.sendMessage(handler.obtainMessage(3, url));
						break;
					}
				} catch (JSONException e) {
					AppLogger.e("", e);
				}

			}

		}

	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs DownloadView. Messages from the worker are handled there, which is where the
	 * dialog gets shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			final String url = (String) msg.obj;
			switch (msg.what) {
			// Status 2 gives a cancelable prompt with confirm and cancel, where cancel just closes
			// it.
			case 2:
				builder.setCancelable(true);
				builder
				.setPositiveButton(
						R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								try {
									Intent intent = new Intent(context,
											UpdatedownloadActivity.class);
									intent
											.putExtra(
													"UpdatedownloadActivity",
													url);
									context.startActivity(intent);
								} catch (Exception e) {
									AppLogger.e("", e);
								}
							}
						});

				builder
				.setNegativeButton(
						R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
				builder.show();
				break;

			// Status 3 is not cancelable and has only a confirm button, so the way out is confirm,
			// which opens the download screen.
			case 3:
				builder.setCancelable(false);
				builder
				.setPositiveButton(
						R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								try {
									Intent intent = new Intent(context,
											UpdatedownloadActivity.class);
									intent
											.putExtra(
													"UpdatedownloadActivity",
													url);
									context.startActivity(intent);
								} catch (Exception e) {
									AppLogger.e("", e);
								}
							}
						});

				builder.show();
				break;

			default:
				break;
			}
		};
	};
}
