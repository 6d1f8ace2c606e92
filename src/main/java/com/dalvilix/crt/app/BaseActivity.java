/*
 * Base activity that caches the cast application object in app on creation and, on destruction,
 * passes itself to AppUtility.clearObject unless a subclass sets bDestroy false.
 */
package com.dalvilix.crt.app;

import android.app.Activity;
import android.os.Bundle;

import com.dalvilix.crt.logic.CqmetroApplication;
import com.amapv2.apis.util.AppUtility;

public class BaseActivity extends Activity {
	protected CqmetroApplication  app ;
	protected final String tag = getClass().getSimpleName();
	protected boolean bDestroy=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app =(CqmetroApplication) getApplication();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bDestroy)
			AppUtility.clearObject(this);
	}
}
