/*
 * Inflates the center_layout view for a fragment built by newInstance, which stores TAG_KEY in its
 * arguments under "key".
 */
package com.dalvilix.crt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.view.TitleBar;

public class CenterFragment extends Fragment{
    public static final String TAG_KEY = "CenterFragment";
    public TitleBar titleBar;
    
    /**
     * Use this factory rather than the bare constructor, because onCreateView expects the
     * arguments bundle to exist.
     */
    public static final Fragment newInstance(){
        Fragment fragment = new CenterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", TAG_KEY);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    public void init(){
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
        // The tag is read but not kept; a fragment without arguments would fail here with a null
        // reference.
        getArguments().getString("key");
        View root = inflater.inflate(R.layout.center_layout, null);
        return root;
    }
}
