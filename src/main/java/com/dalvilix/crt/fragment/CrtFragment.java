/*
 * Base fragment whose onDestroyView recycles the view tree a subclass stored in mMainView, then
 * passes itself to AppUtility.clearObject and requests garbage collection.
 */
package com.dalvilix.crt.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.amapv2.apis.util.AppUtility;

public class CrtFragment extends Fragment {
    protected View mMainView;
    private final String tag = this.getClass().getSimpleName();

    public void onDestroyView() {
        super.onDestroyView();
        if (mMainView != null) {
            AppUtility.recycleViewGroupAndChildViews((ViewGroup) mMainView, true);
        }
        AppUtility.clearObject(this);
        System.gc();
    }


}
