/*
 * Shows a paged list of MakingList entries for one account, fetched with type 2, and uses the same
 * refresh and load-more flow as the other center lists. onRefresh resets page to 1 and onLoadMore
 * increments it; both run DataLoadThread. That task reads the per-account cached copy in the
 * "set_online" mode or without a network, or otherwise fetches from the server and saves the
 * reply. onPostExecute parses "obj", rebuilds the adapter on page 1 or notifies it on later pages,
 * and hides the footer after a short page. onActivityCreated triggers the first refresh 50 ms
 * later, once onCreateView has prepared listView.
 */
package com.dalvilix.crt.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.adapter.PackshowAdapter;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.MakingList;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_MakingListInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.SingleLayoutListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class Center_FriendsPackshow extends Fragment implements View.OnClickListener,
        SingleLayoutListView.OnLoadMoreListener, SingleLayoutListView.OnRefreshListener {

    public static final String TAG_KEY = "Center_FriendsPackshow";
    /**
     * Shared by the task and the adapters. It is cleared and refilled on page 1 and appended to on
     * later pages.
     */
    private ArrayList<MakingList> makingList;
    /**
     * Set only when page 1 completes; later pages call notifyDataSetChanged on it, so a refresh
     * must run before any load-more.
     */
    private PackshowAdapter packshowAdapter;
    private SingleLayoutListView listView;
    private int page = 1;
    private TextView tvAlert;
    private String account;
    
    public Center_FriendsPackshow() {
        newInstance();
    }
    
    /**
     * Copies the account into the arguments so onCreateView can restore it after a re-creation
     * through the no-argument constructor.
     */
    public Center_FriendsPackshow( String account){
        this.account = account;
        Bundle args = new Bundle();
        args.putString("account", account);
        setArguments(args);
        newInstance();
    }


    /**
     * Returns a MoreFragment whose arguments carry this class's TAG_KEY under "key".
     */
    public static final Fragment newInstance() {
        Fragment fragment = new MoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", TAG_KEY);
        fragment.setArguments(bundle);
        return fragment;
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After 50 ms on the main thread, the footer is hidden and a manual pull-to-refresh
        // starts. This requires that onCreateView has already assigned listView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                 listView.removeFooterView();
                listView.pull2RefreshManually();
            }
        }, 50);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.center_pack_friends_frame, container, false);
        // Only fills account from the arguments when no constructor argument set it.
        if (account == null && getArguments() != null) {
            account = getArguments().getString("account");
        }
        listView = (SingleLayoutListView) view.findViewById(R.id.center_pack_listView);
        tvAlert = (TextView) view.findViewById(R.id.center_pktvAlert);
        // This adapter is replaced by a new one as soon as page 1 is loaded.
        listView.setAdapter(new PackshowAdapter(getActivity(), makingList,
                false));
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        listView.setDoRefreshOnUIChanged(true);
        listView.setOnLoadListener(this);
        listView.setOnRefreshListener(this);
        // A fresh, empty list is made on each view creation; DataLoadThread fills it.
        makingList = new ArrayList<MakingList>();
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The missing network only triggers a toast; the task still runs and falls back to the
        // cached file.
        if (!Util_NetStatus.checkNet(getActivity())) {
            Util_G.DisplayToast(getActivity()
                    .getResources().getString(R.string.alert_10),
                    Toast.LENGTH_SHORT);
        }
        new DataLoadThread().execute();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the task runs, so the next page is requested.
        page = page + 1;
        new DataLoadThread().execute();
    }

    class DataLoadThread extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String str = "";
            if (SetInfo.getTagBoolean(getActivity(), "set_online") ||
                    !Util_NetStatus.checkNet(getActivity())) {
                // offline mode or no network: read the cached copy
                File file = Util_File.getLocalTxt(account
                        + "center_making.txt");
                byte[] byteStr = Util_File.fileToByte(file.toString());
                str = Util_File.byteToString(byteStr);
            } else {
                Util_HttpClient httpClient = new Util_HttpClient();
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("userid", account));
                    // The type value 2 is sent with every request for this list.
                    param.add(new BasicNameValuePair("type", 2
                            + ""));
                // Page size 10 matches the short-page test in onPostExecute.
                param.add(new BasicNameValuePair("pageSize", 10
                        + ""));
                param.add(new BasicNameValuePair("page", page + ""));
                str = httpClient
                        .getHttpResult(
                                "http://app.transit.example:8839/transitapp/service/mobile/making/getMyMakingList/100?",
                                param, 1);
                // Empty or literal "null" replies are not cached, so the last good copy stays on
                // disk.
                if (!("null".equals(str)) && !TextUtils.isEmpty(str))
                    Util_File.saveFile(str, "text/" + account +
                            "center_making.txt", 0);
            }
            return str;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (!("null".equals(str)) && !TextUtils.isEmpty(str)) {
                List<MakingList> temp = null;
                try {
                    JsonListResolver<MakingList> jsonListResolver = new JsonListResolver<MakingList>(
                            new JsonParse_MakingListInfo(Util_JsonParse
                                    .getSingleObj(str, "obj")));
                    temp = jsonListResolver.getLists();
                } catch (JSONException e) {
                    AppLogger.e("", e);
                }
                if (page == 1) {
                    makingList.clear();
                    if (temp != null) {
                        makingList.addAll(temp);
                    }
                    // On page 1 a new adapter is set over the cleared and refilled list, replacing
                    // the one from onCreateView.
                    packshowAdapter = new PackshowAdapter(getActivity(), makingList, false);
                    listView.setAdapter(packshowAdapter);
                    listView.onRefreshComplete();
                } else {
                    if (temp != null) {
                        makingList.addAll(temp);
                    }
                    packshowAdapter.notifyDataSetChanged();
                    listView.onLoadMoreComplete();
                }
                // Fewer than 10 items ends paging. For example, 4 items removes the footer, while
                // exactly 10 keeps load-more available.
                if (temp == null || temp.size() < 10) {
                    listView.removeFooterView();
                }
                if (makingList == null || makingList.size() <= 0) {

                    tvAlert.setVisibility(View.VISIBLE);
                }

            } else {
                // A missing reply shows the alert and ends only the refresh state, whichever
                // request was made.
                tvAlert.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();


            }
        }
    }

    @Override
    public void onClick(View v) {
    }

}
