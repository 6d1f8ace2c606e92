/*
 * Shows a paged list of activity entries for one account, driven by the pull-to-refresh and
 * load-more callbacks of SingleLayoutListView. Each callback sets page and runs GetActivityList.
 * The task fetches JSON from the server and saves a copy per account, or reads that saved copy
 * when the "set_online" flag is set or there is no network. onPostExecute parses the "obj" part
 * into ActivityInfo items, replaces or extends ActivityList, and calls initActivity to bind it to
 * the list. onActivityCreated starts the first refresh 50 ms later, after onCreateView has set up
 * listView.
 */
package com.dalvilix.crt.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.adapter.CenterActionAdapter;
import com.dalvilix.crt.app.ActionDetailActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.ActivityInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_ActivityInfo;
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
public class Center_Activity extends Fragment implements
        SingleLayoutListView.OnLoadMoreListener, SingleLayoutListView.OnRefreshListener {
    public static final String TAG_KEY = "ActivityFragment";
    private SingleLayoutListView listView;
    private TextView tvAlert;
    /**
     * Holds the loaded entries across pages. It is cleared on page 1 and appended to on later
     * pages, and the click listener indexes into it.
     */
    private List<ActivityInfo> ActivityList;
    /**
     * One-based page number sent to the server. A value of 1 means a refresh that replaces the
     * list, and any higher value appends a page.
     */
    private int page = 1;
    private CenterActionAdapter actionAdapter;
    /**
     * Used both as the user id in the request and as the prefix of the cache file name.
     */
    private String account;
    
    public Center_Activity() {
        newInstance();
    }
    
    /**
     * The account is also put into the arguments so it can be restored in onCreateView when the
     * fragment is re-created through the no-argument constructor.
     */
    public Center_Activity( String account){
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
    
    /**
     * On page 1 this creates and sets a new adapter over ActivityList. On later pages it only
     * notifies the adapter made by an earlier page-1 call, so a load-more must come after at least
     * one refresh.
     */
    public void initActivity() {

        if (page == 1) {

            actionAdapter = new CenterActionAdapter(getActivity(),
                    ActivityList);
            listView.setAdapter(actionAdapter);
        }
        actionAdapter.notifyDataSetChanged();
        // In the "set_online" mode the footer is removed, so no further page is offered.
        if (SetInfo.getTagBoolean(getActivity(), "set_online")) {
            listView.removeFooterView();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        ActionDetailActivity.class);
                // The list counts one row before the data, so position is shifted: tapping the
                // first entry gives position 1, which is index 0 in ActivityList.
                intent.putExtra("ActivityInfo",
                        ActivityList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on the main thread 50 ms later. It hides the load-more footer first, so paging
        // stays off until a full page arrives, and then starts a manual pull-to-refresh.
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
        View root = inflater.inflate(R.layout.center_activity_frame, container, false);
        // Falls back to the arguments when the no-argument constructor was used and account is
        // still unset.
        if (account == null && getArguments() != null) {
            account = getArguments().getString("account");
        }
        listView = (SingleLayoutListView) root
                .findViewById(R.id.center_activity_listview);
        listView.setAdapter(new CenterActionAdapter(getActivity(),
                ActivityList));
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        listView.setDoRefreshOnUIChanged(true);
        listView.setOnLoadListener(this);
        listView.setOnRefreshListener(this);
        tvAlert = (TextView) root
                .findViewById(R.id.center_activityAlert);
        // A fresh, empty list is made on each view creation; GetActivityList fills it and
        // initActivity binds it.
        ActivityList = new ArrayList<ActivityInfo>();
        return root;
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page.
        page = 1;
        // Without a network only a toast is shown; the task still runs and reads the cached file
        // instead.
        if (!Util_NetStatus.checkNet(getActivity())) {
            Util_G.DisplayToast(getResources().getString(R.string.alert_10),
                    Toast.LENGTH_SHORT);
        }
        new GetActivityList().execute();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the task starts, so the request asks for the next page.
        page++;
        new GetActivityList().execute();
    }
    /**
     * doInBackground produces the raw JSON text off the main thread. onPostExecute then applies it
     * to the list and the views on the main thread.
     */
    class GetActivityList extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String jsonstr = "";
            if (SetInfo.getTagBoolean(getActivity(), "set_online")
                    || !Util_NetStatus.checkNet(getActivity())) {
                // offline mode or no network: read the cached copy
                File file = Util_File.getLocalTxt(account
                        + "center_activity.txt");
                byte[] byteStr = Util_File.fileToByte(file.toString());
                jsonstr = Util_File.byteToString(byteStr);

            } else {

                Util_HttpClient httpClient = new Util_HttpClient();
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("userid", account));
                // Ten entries per page; the same 10 is used in onPostExecute to detect the last
                // page.
                param.add(new BasicNameValuePair("pageSize", 10 + ""));
                param.add(new BasicNameValuePair("page", page + ""));
                jsonstr = httpClient
                        .getHttpResult(
                                "http://app.transit.example:8839/transitapp/service/mobile/activity/getActivityList/100?",
                                param, 1);
                // Only a non-empty response that is not the literal text "null" is written to the
                // cache. A failed request therefore leaves any earlier saved copy untouched.
                if (!("null".equals(jsonstr)) && !TextUtils.isEmpty(jsonstr))
                    Util_File.saveFile(jsonstr, "text/" + account
                            + "center_activity.txt", 0);
            }

            return jsonstr;
        }

        @Override
        protected void onPostExecute(String jsonstr) {
            super.onPostExecute(jsonstr);
            if (!("null".equals(jsonstr)) && !TextUtils.isEmpty(jsonstr)) {
                List<ActivityInfo> templist = null;
                // A parse error is logged and leaves templist null, which is then handled like an
                // empty page.
                try {
                    JsonListResolver<ActivityInfo> jsonListResolve = new JsonListResolver<ActivityInfo>(
                            new JsonParse_ActivityInfo(Util_JsonParse
                                    .getSingleObj(jsonstr, "obj")));
                    templist = jsonListResolve.getLists();
                } catch (JSONException e) {
                    AppLogger.e("", e);
                }
                // Page 1 replaces the contents and ends the refresh state; later pages append and
                // end the load-more state.
                if (page == 1) {
                    ActivityList.clear();
                    if (templist != null) {
                        ActivityList.addAll(templist);
                    }
                    initActivity();
                    listView.onRefreshComplete();
                    if (SetInfo.getTagBoolean(getActivity(), "set_online")) {
                        listView.removeFooterView();
                    }

                } else {
                    if (templist != null) {
                        ActivityList.addAll(templist);
                    }
                    initActivity();
                    listView.onLoadMoreComplete();
                }
                // A short page means there is nothing more to load. For example, 7 items removes
                // the footer, while exactly 10 keeps it so another load-more can follow.
                if (templist == null || templist.size() < 10) {
                    listView.removeFooterView();
                }
                // The alert is shown when nothing has been loaded; this class does not hide it
                // again.
                if (ActivityList.size() == 0) {
                    tvAlert.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty or "null" response shows the alert and ends only the refresh state,
                // even when the request was a load-more.
                tvAlert.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();


            }

        }
    }
}
