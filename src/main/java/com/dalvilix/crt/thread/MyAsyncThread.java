/*
 * Runs a DataInterface job in an AsyncTask behind a ProgressDialog. onPreExecute shows the dialog,
 * doInBackground calls setData off the UI thread, and onPostExecute calls getData and then
 * dismisses the dialog. CHECK_ASYNCTHREAD guards against overlap: it is cleared when a dialog is
 * set up and set again on completion or on cancel, and a task started while it is false cancels
 * itself. Dismissing the dialog while the task is pending or running cancels it and calls
 * interrupted. Setters must run before execute, because onPreExecute reads content and
 * flag_cancelable.
 */
package com.dalvilix.crt.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dalvilix.crt.logic.CqmetroApplication;
import com.dalvilix.crt.util.AppLogger;

public class MyAsyncThread {

	public static String RESPONDING = null;
	private Context context;
	private DataInterface dataInterface;
	public AsyncLoader asyncLoader;
	private String content = "Loading...";
	public int MAX = 0;
	public boolean flag_cancelable = true;

	public boolean CHECK_ASYNCTHREAD = true;

	public MyAsyncThread(Context context, DataInterface dSetGet,
			ExecuteInterface executeInterface) {
		this.context = context;
		this.dataInterface = dSetGet;
	}

	public MyAsyncThread(Context context, DataInterface dSetGet) {		
		this(context, dSetGet, null);
	}

	/**
	 * Each call creates a new AsyncLoader, because an AsyncTask can run only once; the field keeps
	 * the latest one for the dismiss listener.
	 */
	public void execute() {
		asyncLoader = new AsyncLoader();
		asyncLoader.execute(0);
	}

	public void setCancelable(boolean flag) {
		this.flag_cancelable = flag;
	}

	public void setDialogTitle(String str) {

	}

	/**
	 * 进度条内容
	 * 
	 * @param move
	 */
	public void setDialogContent(String move) {
		this.content = move;
	}

	public void setDialogTitle(int id) {

	}

	public void setDialogContent(int id) {
		// The text is looked up through the application-wide context, not the one passed to the
		// constructor.
		this.content = CqmetroApplication.context.getResources().getString(id);
	}

	public void setMax(int max) {
		this.MAX = max;
	}

	class AsyncLoader extends AsyncTask<Integer, Void, String> {

		ProgressDialog mProgressDialog;
		@Override
		protected String doInBackground(Integer... params) {
			dataInterface.setData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				dataInterface.getData();
			} catch (Exception e) {
				AppLogger.e("", e);
			}
			if (mProgressDialog.isShowing()){
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
			CHECK_ASYNCTHREAD = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(context);
			
			if (CHECK_ASYNCTHREAD) {
				mProgressDialog.setMessage(content);
				mProgressDialog.setCancelable(flag_cancelable);
				mProgressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface arg0) {
								// Closing the dialog while the task is still pending or running
								// cancels the task and notifies the job. The flag is reset so a
								// later execute can show a dialog again.
								if (asyncLoader.getStatus() == AsyncTask.Status.PENDING
										|| asyncLoader.getStatus() == AsyncTask.Status.RUNNING) {
									asyncLoader.cancel(true);
									dataInterface.interrupted();
									CHECK_ASYNCTHREAD = true;
								}
							}
						});
				try {
					if (CHECK_ASYNCTHREAD) {
						mProgressDialog.show();
					}
				} catch (Exception e) {
					AppLogger.e("", e);
				}
				// The flag is cleared even if show threw, so further tasks cancel themselves until
				// this one finishes.
				CHECK_ASYNCTHREAD = false;
			} else
				cancel(true);
		}

	}
}
