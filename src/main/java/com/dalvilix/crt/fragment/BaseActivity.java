package com.dalvilix.crt.fragment;

import android.support.v4.app.FragmentActivity;

/**
 * 承载Fragment页面的基类（HomeActivity 等），support-v4 的 FragmentActivity，
 * 子类通过 getSupportFragmentManager 切换Fragment。
 */
public class BaseActivity extends FragmentActivity {

}
