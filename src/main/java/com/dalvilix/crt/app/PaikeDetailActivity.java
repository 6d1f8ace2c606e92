/*
 * Acts as an invisible relay: it opens PaikeDetailForLineActivity with the post's id and passes
 * that screen's returned post back to its own caller. Launching only when savedInstanceState is
 * null means a recreated instance still waits for the pending result instead of opening a second
 * detail screen.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.Bundle;

import com.dalvilix.crt.info.MakingList;

/**
 * 拍客帖子详情：列表中点开的帖子（"MakingList"）由 PaikeDetailForLineActivity 按其 id 显示
 * （内容、图片、赞和评论）；那里关闭时交回的帖子，在这里以 "PaikeDetailActivity" 交给调用方。
 * 本页自己不显示界面（透明主题）。
 */
public class PaikeDetailActivity extends BaseActivity {
	public static final String TAG = "PaikeDetailActivity";
	private static final int REQUEST_CODE_DETAIL = 1;
	private MakingList makingList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		makingList = (MakingList) getIntent().getSerializableExtra("MakingList");
		if (savedInstanceState == null) {
			Intent intent = new Intent(this, PaikeDetailForLineActivity.class);
			intent.putExtra(PaikeDetailForLineActivity.TAG, makingList.getId());
			startActivityForResult(intent, REQUEST_CODE_DETAIL);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_DETAIL) {
			if (resultCode == RESULT_OK && data != null) {
				// 详情没载入时交回的是 null，这时交回原来的帖子
				MakingList result = (MakingList) data.getSerializableExtra(PaikeDetailForLineActivity.TAG);
				setResult(RESULT_OK, new Intent().putExtra(TAG, result != null ? result : makingList));
			}
			// Finishes on any result for this request, including a cancel, in which case no
			// RESULT_OK is set and the caller gets the default cancelled result.
			finish();
		}
	}
}
