/*
 * Shows the interval_desc_layout page; the title bar's left button, labelled "返回", closes it.
 */
package com.dalvilix.crt.app;

import android.os.Bundle;
import android.view.View;

import com.dalvilix.crt.view.TitleBar;

/**
 * 时间间隔说明
 */
public class IntervaldescActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interval_desc_layout);
        TitleBar titleBar =(TitleBar)findViewById(R.id.titleBar);
        // Finishing returns to the screen that started this one, such as IntervalActivity's right
        // title button.
        titleBar.setLeftBtnOnClickListener("返回", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntervaldescActivity.this.finish();
            }
        });
    }
}
