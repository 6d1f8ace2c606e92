/*
 * Shows the about screen, with a back button in the title bar and a tappable text that checks for
 * a newer app version. The check runs through MyAsyncThread with a CheckVserson callback. setData
 * posts the id and platform parameters and stores the reply in the static
 * MyAsyncThread.RESPONDING, and getData reads that field back, so it relies on setData having run
 * first. The status in the reply picks which dialog, if any, appears. onCreate also copies a
 * drawable into a bitmap of the same size, and onDestroy recycles both bitmaps.
 */
package com.dalvilix.crt.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	private Bitmap imgMarker;
	SeekBar seekBar;
	private Bitmap imgTemp;
	private int width,height;
	private Canvas canvas;
	private TextView tvUpdateVerson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		tvUpdateVerson = (TextView) findViewById(R.id.about_tvUpdate);
		tvUpdateVerson.setOnClickListener(this);
		TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        // 滑动按钮图片，绘制到同尺寸的临时位图上
        imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.progress_thubm);
        width = imgMarker.getWidth();
        height = imgMarker.getHeight();
        // The source and destination rectangles are equal, so the image is copied at 1:1 scale to
        // the origin.
        imgTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(imgTemp);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(imgMarker, src, dst, paint);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each bitmap is checked before recycling and cleared afterwards, so a repeated call does
		// nothing and later code sees null rather than a recycled bitmap.
		if (imgTemp != null && !imgTemp.isRecycled()) {
			imgTemp.recycle();
    		imgTemp = null;
		}
        if (imgMarker != null && !imgMarker.isRecycled()) {
            imgMarker.recycle();
            imgMarker = null  ;      
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_tvUpdate:
			// Each tap starts its own check task.
			new MyAsyncThread(AboutActivity.this,new CheckVserson()).execute();
			break;

		default:
			break;
		}
	}
	
	class CheckVserson implements DataInterface{

		@Override
		public void setData() {
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("id", "24"));
            data.add(new BasicNameValuePair("platform", "2"));
            Util_HttpClient httpClient =new Util_HttpClient();
            // The reply goes into a static field shared by every MyAsyncThread user, which getData
            // reads back.
            MyAsyncThread.RESPONDING  = httpClient.getHttpResult("http://app.transit.example:8839/mobileapp/service/mobile/version/checkVersion/1?", data, 1);
		}

		@Override
		public void getData() {
			try {
				// The reply's obj member is itself JSON text and is parsed again here to read
				// status.
				String obj = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
				JSONObject jsonObject = new JSONObject(obj);
				String status = jsonObject.getString("status");
				// Status 0 shows the server's message and 1 shows a fixed up-to-date notice.
				// Status 2 offers update or postpone, and 3 offers only update. Any other status
				// shows nothing, and a missing key throws JSONException, which is logged without a
				// dialog.
				if ("0".equals(status)) {
					  String content = jsonObject.getString("content");
					  Util_G.setShowDialogFor(AboutActivity.this, content);
				}else if ("1".equals(status)) {
					String content = "已是最新版本";
					Util_G.setShowDialogFor(AboutActivity.this, content);
				}else if ("2".equals(status)) {
					final String  url= jsonObject.getString("url");
					String content = jsonObject.getString("content");
					Util_G.setShowDialogFor(AboutActivity.this, content,  "更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The download URL is passed as an extra whose key is the target
							// activity's class name.
							Intent intent =new Intent(AboutActivity.this,UpdatedownloadActivity.class);	
							intent.putExtra("UpdatedownloadActivity", url);
							startActivity(intent);
						}
					}, "下次再说",new DialogInterface.OnClickListener() {
						// The postpone choice takes no action of its own.
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}else if ("3".equals(status)) {
					final String  url= jsonObject.getString("url");
					String content = jsonObject.getString("content");
					Util_G.setShowDialogFor(AboutActivity.this, content,  "更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent =new Intent(AboutActivity.this,UpdatedownloadActivity.class);	
							intent.putExtra("UpdatedownloadActivity", url);
							startActivity(intent);
						}
					});
				}
			} catch (JSONException e) {
				AppLogger.e("",e);
			}
		}

		@Override
		public void interrupted() {
		}
		
	}


}
