/*
 * Shows a station's exits as a simple drawn diagram. The activity reads the exit list from its
 * Intent and adds a MarkerView. That view scales all the exits' coordinates into its own area and
 * draws one dot and label per exit.
 */
package com.dalvilix.crt.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvilix.crt.app.BaseActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.StationExitsInfo;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;

/**
 * 车站出口在地图上的位置（"StationExitsInfo" 传入出口列表）。
 * 地图引擎（百度地图）在这里无法取得，所以不画真的地图：各出口按经纬度的相对位置
 * 画成标记（开通的红色，未开通的灰色），旁边写出口名称。
 */
public class MarkerActivity extends BaseActivity {

	private TitleBar titleBar;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marker_layout);

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A missing extra gives null, which MarkerView turns into an empty list, so onDraw then
		// draws nothing.
		ArrayList<StationExitsInfo> list = (ArrayList<StationExitsInfo>) getIntent()
				.getSerializableExtra("StationExitsInfo");
		FrameLayout layout = (FrameLayout) findViewById(R.id.marker_map);
		layout.addView(new MarkerView(this, list));
	}

	/**
	 * 出口标记：经度为横向、纬度为纵向（北在上），按全部出口的范围缩放到视图内
	 */
	static class MarkerView extends View {
		private ArrayList<StationExitsInfo> list;
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		MarkerView(Context context, ArrayList<StationExitsInfo> list) {
			super(context);
			this.list = list != null ? list : new ArrayList<StationExitsInfo>();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (list.isEmpty()) {
				return;
			}
			// Sizes are given in dp and converted to pixels, so on a density-3 screen the padding
			// is 120 px and the dot radius is 24 px.
			float density = getResources().getDisplayMetrics().density;
			float pad = 40 * density;
			float radius = 8 * density;
			paint.setTextSize(14 * density);

			// The bounds start from the first exit rather than from 0; the empty check above makes
			// index 0 valid.
			double minLat = list.get(0).getLat(), maxLat = minLat;
			double minLng = list.get(0).getLng(), maxLng = minLng;
			for (StationExitsInfo info : list) {
				minLat = Math.min(minLat, info.getLat());
				maxLat = Math.max(maxLat, info.getLat());
				minLng = Math.min(minLng, info.getLng());
				maxLng = Math.max(maxLng, info.getLng());
			}
			float w = getWidth() - 2 * pad;
			float h = getHeight() - 2 * pad;
			for (StationExitsInfo info : list) {
				// 范围为0（只有一个位置）时放在中间
				float x = pad + (maxLng > minLng ? (float) ((info.getLng() - minLng) / (maxLng - minLng)) * w : w / 2);
				// Latitude is subtracted from maxLat so that the northernmost exit gets y = pad,
				// at the top. Example with width 1080 and density 3: w = 1080 - 240 = 840, so
				// exits at longitudes 106.50, 106.51 and 106.52 land at x = 120, 540 and 960.
				float y = pad + (maxLat > minLat ? (float) ((maxLat - info.getLat()) / (maxLat - minLat)) * h : h / 2);
				paint.setColor(info.getIsOpen() == 0 ? Color.GRAY : Color.RED);
				canvas.drawCircle(x, y, radius, paint);
				paint.setColor(Color.BLACK);
				canvas.drawText(info.getName(), x + radius * 1.5f, y + radius / 2, paint);
			}
		}
	}
}
