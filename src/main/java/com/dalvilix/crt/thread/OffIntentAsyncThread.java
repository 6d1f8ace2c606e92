/*
 * Runs a DataInterface job in an AsyncTask behind a ProgressDialog: setData runs in the
 * background, then getData runs and the dialog is dismissed on the UI thread. CHECK_ASYNCTHREAD is
 * static, so all instances share it. While any task's dialog is up, a newly started task cancels
 * itself in onPreExecute. No dismiss listener is set, so closing the dialog does not cancel the
 * task. The flag becomes true again only in onPostExecute.
 */
package com.dalvilix.crt.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalvilix.crt.logic.CqmetroApplication;
import com.dalvilix.crt.util.AppLogger;

/**
 * 显示进度对话框的异步线程
 */
public class OffIntentAsyncThread {

	public static String RESPONDING = null;
	
	private Context context;
	private DataInterface dataInterface;
	public AsyncLoader asyncLoader;
	private String content = "Loading..";
	public int MAX = 0;
	public boolean flag_cancelable = true;
	
	public static boolean CHECK_ASYNCTHREAD = true;
	
	public OffIntentAsyncThread(Context context, DataInterface dSetGet) {
		this.context = context;
		this.dataInterface = dSetGet;
	}
	
	public void execute(){
		// A new AsyncLoader is made per call, because an AsyncTask instance can be executed only
		// once.
		asyncLoader = new AsyncLoader();
		asyncLoader.execute(0);
	}
	
	public void setCancelable(boolean flag){
		this.flag_cancelable = flag;
	}
	
	public void setDialogTitle(String str) {
		
	}
	/**
	 * 进度条内容
	 * @param move
	 */
	public void setDialogContent(String move) {
		content = move;
	}

	public void setDialogTitle(int id) {
		
	}
	
	public void setDialogContent(int id) {
		content = CqmetroApplication.context.getResources().getString(id);
	}
	
	public void setMax(int max){
		MAX = max;
	}
	class AsyncLoader extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			dataInterface.setData();
			return null;
		}
		ProgressDialog mProgressDialog;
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
			if (CHECK_ASYNCTHREAD){
				mProgressDialog.setMessage(content);
				mProgressDialog.setCancelable(flag_cancelable);
				try {
					if (CHECK_ASYNCTHREAD){
						mProgressDialog.show();
					}
				} catch (Exception e) {
					AppLogger.e("", e);
				}
				// The flag is cleared even if show threw, which keeps other tasks out until this
				// one completes.
				CHECK_ASYNCTHREAD = false;
			}
			else {
				// A task cancelled here does not reach onPostExecute, so it neither calls getData
				// nor resets the shared flag.
				cancel(true);
			}
		}
	
	}
}
