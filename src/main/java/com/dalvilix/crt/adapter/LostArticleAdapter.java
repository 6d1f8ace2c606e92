/*
 * Binds a list of LostArticleInfo records to ListView rows: the text fields are filled from name,
 * station, time and add1, and the picture URL is handed to CrtImageView.display. A second image
 * path starts at setViewImage. It records each URL in imageBuf as a ListViewImageBuf marked
 * "running", then an ImageDownloadTask fetches and decodes the bytes off the main thread. Its
 * onPostExecute marks the entry "done" and finds the target view again by its URL tag through the
 * ListView. getView does not go through setViewImage, so the two image paths are independent.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.BusinessInfo;
import com.dalvilix.crt.info.LostArticleInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.MyHashMap;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_JavaNet;
import com.dalvilix.crt.view.CrtImageView;

import java.util.ArrayList;

public class LostArticleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<LostArticleInfo> arrayList;
	/**
	 * URL-keyed state shared by setViewImage and ImageDownloadTask. An entry is put as "running"
	 * before a download starts and set to "done" in onPostExecute, so a repeat request for a
	 * running URL only shows the placeholder instead of starting a second download.
	 */
	private MyHashMap imageBuf;
	/**
	 * Kept so a finished download can look up the row's image view by its URL tag, since the view
	 * given to the task may since have been recycled for another row.
	 */
	private ListView listView;

	public LostArticleAdapter(Context c, ArrayList<LostArticleInfo> al, ListView listView) {
		this.mInflater = LayoutInflater.from(c);
		arrayList = al;
		this.listView = listView;
		imageBuf = new MyHashMap(12);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public BusinessInfo getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row is inflated once and its child views are cached in the tag; a recycled row
		// takes its holder back from the tag. Every text field is then rewritten below, so nothing
		// from the previous item stays.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.list_item_lost, null);
			holder.imageView = (CrtImageView) convertView.findViewById(R.id.list_lost_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.list_lost_tvName);
			holder.tvPlace = (TextView) convertView.findViewById(R.id.list_lost_tvPlace);
			holder.tvDate = (TextView) convertView.findViewById(R.id.list_lost_tvDate);
			holder.tvCode = (TextView) convertView.findViewById(R.id.list_lost_tvCode);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LostArticleInfo lostArticleInfo = arrayList.get(position);
		holder.tvName.setText(lostArticleInfo.getName());
		holder.tvPlace.setText(lostArticleInfo.getStation());
		holder.tvDate.setText(lostArticleInfo.getTime());
		holder.tvCode.setText(lostArticleInfo.getAdd1());
		String url;
		// Any exception from reading the picture or starting the display is logged and dropped, so
		// the row is still returned with its text filled.
		try {
			url = lostArticleInfo.getPicture();
			holder.imageView.display(url);
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		return convertView;
	}

	/**
	 * Tags the view with its URL so onPostExecute can find it. A running URL shows the placeholder
	 * and returns, and a done entry holding a bitmap shows it at once. In every other case
	 * (unknown URL, or done with no bitmap after a failed request or decode), it shows the
	 * placeholder, records a running entry and starts a new download, so a failed URL is tried
	 * again on the next call.
	 */
	public void setViewImage(CrtImageView iamgeView, String url, String name, boolean proxy, int position) {
		iamgeView.setTag(url);
		Bitmap bitmap = null;

		if (imageBuf.containsKey(url)) {
			ListViewImageBuf iv = (ListViewImageBuf) imageBuf.get(url);
			if (null != iv) {
				if (!iv.getState().equals("done")) {
					iamgeView.setImageResource(R.drawable.z_default_null);
					return;
				} else {
					bitmap = iv.getBitmap();
				}
			}
		}

		if (bitmap == null) {
			iamgeView.setImageResource(R.drawable.z_default_null);
			imageBuf.put(url, new ListViewImageBuf(null, "running"));
			new ImageDownloadTask(name).execute(iamgeView, url, proxy);
			return;
		} else {
			iamgeView.setImageBitmap(bitmap);
			return;
		}
	}

	/**
	 * Downloads one image. execute takes (view, url, proxy) and only indexes 1 and 2 are read; the
	 * constructor's name is passed on to Util_File.saveMyBitmap.
	 */
	public class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {
		private String url = "";
		private boolean proxy = false;
		private String name;

		public ImageDownloadTask(String name) {
			this.name = name;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {

			Bitmap bitmap = null;

			url = (String) params[1];
			proxy = (Boolean) params[2];

			try {
				byte[] retData = new Util_JavaNet(proxy).getHttpContent(url, null, null, -1);
				if (retData != null) {
					bitmap = BitmapFactory.decodeByteArray(retData, 0, retData.length);

					if (Util_File.isSDCardExit()) {
						Util_File.saveMyBitmap(name, bitmap, 0);
					}

					// The bitmap is stored into the shared entry from the worker thread while its
					// state is still "running"; setViewImage only reads the bitmap once
					// onPostExecute has set "done".
					ListViewImageBuf iv = (ListViewImageBuf) imageBuf.get(url);
					if (null != iv) {
						iv.setBitmap(bitmap);
					}
				}
			} catch (Exception e) {
				Util_G.debug("doInBackground() Exception e: " + e.toString());
			}

			if (bitmap == null) {
				bitmap = null;
				return bitmap;
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread. The entry is set to done even when result is null, so the
			// next setViewImage call for this URL sees no bitmap and starts a fresh download.
			ListViewImageBuf iv = (ListViewImageBuf) imageBuf.get(url);
			if (null != iv) {
				iv.setState("done");
			}

			if (null != result) {
				// Only a view still tagged with this URL is updated; if the row was rebound to
				// another URL the lookup finds nothing and the bitmap stays only in imageBuf.
				CrtImageView iamgeView = (CrtImageView) listView.findViewWithTag(url);
				if (null != iamgeView) {
					iamgeView.setImageBitmap(result);
				}
			}
		}
	}

	/**
	 * One URL's decoded bitmap together with its load state, which this file sets to "running" or
	 * "done".
	 */
	public final class ListViewImageBuf {
		private Bitmap bitmap;
		private String state;

		public ListViewImageBuf(Bitmap bm, String state) {
			setBitmap(bm);
			setState(state);
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public void setState(String state) {
			this.state = state;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public String getState() {
			return state;
		}
	}

	class ViewHolder {
		private CrtImageView imageView;
		private TextView tvName, tvPlace, tvDate, tvCode;
	}

}
