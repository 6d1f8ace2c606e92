/*
 * Loads row images for a ListView, keeping one cache entry per URL in imageBuf. A cache hit whose
 * entry is done shows the stored bitmap. A miss shows a placeholder, marks the entry running and
 * starts an ImageDownloadTask. The task fetches the bytes with Util_JavaNet in the background,
 * decodes them, saves them to the SD card under name when available, and stores the bitmap in the
 * entry. Back on the UI thread, it marks the entry done and sets the bitmap on the view still
 * tagged with that URL.
 */
package com.dalvilix.crt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvilix.crt.app.R;

public class Utility_ListView {
    private ListView listView;// 列表项视图
    /**
     * Keyed by image URL. Each entry's state is "running" while a download is in flight and "done"
     * once it ends, whether or not a bitmap arrived.
     */
    private MyHashMap imageBuf;// 图片缓存
    private boolean proxy = false;
    public Utility_ListView(ListView listView) {
        this.listView = listView;
        this.imageBuf = new MyHashMap(12);
    }

    public void setViewImage(ImageView iamgeView, String url, String name,
            int position) {
        // Tagging the view with its URL lets onPostExecute find it later. A recycled row gets a
        // new tag, so a late result is not placed into it.
        iamgeView.setTag(url);
        Bitmap bitmap = null;
        if (imageBuf.containsKey(url)) {
            ListViewImageBuf listViewImageBuf = (ListViewImageBuf) imageBuf
                    .get(url);
            if (listViewImageBuf != null) {
                // A running entry only shows the placeholder, so a URL does not start a second
                // download while one is in flight. A done entry with a null bitmap falls through
                // and retries.
                if (listViewImageBuf.getState().equals("done")) {
                    bitmap = listViewImageBuf.getBitmap();
                } else {
                    iamgeView.setImageResource(R.drawable.z_default_null);
                    return;
                }
            }
        }
        if (bitmap == null) {
            iamgeView.setImageResource(R.drawable.z_default_null);
            // The entry is marked running before the task starts. The task params are the view,
            // the URL and the proxy flag, read by index in doInBackground.
            imageBuf.put(url, new ListViewImageBuf(null,
                    "running"));
            new ImageDownloadTask(name)
                    .execute(iamgeView, url,proxy);
        } else {
            iamgeView.setImageBitmap(bitmap);
        }
    }

    public class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {
        private String name;
        public ImageDownloadTask(String name){
            this.name = name;
        }

        private String url = "";
        private boolean proxy = false;

        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap bitmap = null;
            url = (String) params[1];
            proxy = (Boolean)params[2];
            try {
                // Plain GET with no byte limit; a null reply leaves bitmap null. When the SD card
                // check passes, the bitmap is also saved under name, and it is stored into the
                // URL's cache entry on this background thread.
                final byte[] retData = new Util_JavaNet(proxy).getHttpContent(url, null, null, -1);
                if(retData!=null){
                    bitmap = BitmapFactory.decodeByteArray(retData, 0, retData.length);
                    if(Util_File.isSDCardExit()){
                        Util_File.saveMyBitmap(name, bitmap, 0);
                    }
                    ListViewImageBuf listViewImageBuf = (ListViewImageBuf)imageBuf.get(url);
                    if(listViewImageBuf!=null){
                        listViewImageBuf.setBitmap(bitmap);
                    }
                }
            } catch (Exception e) {
                Util_G.debug("doInBackground() Exception e: "+ e.toString());
            }
            if (bitmap == null)
                bitmap = null;
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread. The entry is marked done even on failure, so the next
            // setViewImage retries. The bitmap is set only on a view whose tag still equals the
            // URL.
            ListViewImageBuf listViewImageBuf = (ListViewImageBuf)imageBuf.get(url);
            if(listViewImageBuf!=null){
                listViewImageBuf.setState("done");
            }
            if (bitmap != null) {
                ImageView imageView = (ImageView) listView.findViewWithTag(url);
                if(imageView!=null){
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

     }


    /**
     * Cache value pairing a bitmap, null until downloaded, with the running or done state string.
     */
    public final class ListViewImageBuf {
        private Bitmap bitmap;// 图片
        private String state;// 运行状态

        public ListViewImageBuf(Bitmap bitmap, String state) {
            this.setBitmap(bitmap);
            this.setState(state);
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
}
