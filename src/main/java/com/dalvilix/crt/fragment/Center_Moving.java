/*
 * Shows a paged list of MovingInfo entries for one account, reusing the same cached-or-fetched
 * flow with a type flag that tells refresh from load-more. onRefresh runs myLogList(1) for page 1,
 * and onLoadMore runs myLogList(2) for the next page. The task returns the JSON text, and
 * onPostExecute either replaces the list with a new adapter or appends to it. It then posts a
 * message to handler, which ends the matching refresh or load-more state of the list. A failed
 * load-more steps page back so the same page is asked for again, and the alert is shown or hidden
 * to match whether the list is empty.
 */
package com.dalvilix.crt.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.adapter.MovingAdapter;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.MovingInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_MovingInfo;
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

@SuppressLint("ValidFragment")
public class Center_Moving extends CrtFragment implements
        SingleLayoutListView.OnLoadMoreListener, SingleLayoutListView.OnRefreshListener {

    public static final String TAG_KEY = "MovingFragment";
    private SingleLayoutListView listView;
    /**
     * Replaced wholesale by the parsed result on refresh, so it may become null; the code below
     * checks for that before sizing it.
     */
    private List<MovingInfo> list;
    private MovingAdapter adapter;
    private int page = 1;
    private TextView tvAlert;
    private String account;
    
    public Center_Moving() {
        newInstance();
    }
    
    /**
     * Stores the account in the arguments too, so a re-created fragment can recover it in
     * onCreateView.
     */
    public Center_Moving( String account){
        this.account = account;
        Bundle args = new Bundle();
        args.putString("account", account);
        setArguments(args);
        newInstance();
    }


    /**
     * What codes sent by onPostExecute. handleMessage maps refresh to onRefreshComplete and
     * load-more to onLoadMoreComplete.
     */
    private static final int REFRESH_DATA_FINISH = 11;
    private static final int LOAD_DATA_FINISH = 10;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_DATA_FINISH:
                listView.onRefreshComplete();
                // In the "set_online" mode the footer is removed after a refresh, so no further
                // page is offered.
                if (SetInfo.getTagBoolean(getActivity(), "set_online")) {
                    listView.removeFooterView();
                }
                break;
            case LOAD_DATA_FINISH:
                listView.onLoadMoreComplete();
                break;
            default:
                break;
            }
        }
    };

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
        // After 50 ms, the footer is hidden and a manual pull-to-refresh starts; listView must
        // already exist from onCreateView.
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
        if (account == null && getArguments() != null) {
            account = getArguments().getString("account");
        }
        
        
         // The list and its adapter are created before the view is bound, so a load-more always
         // has an adapter to notify.
         list = new ArrayList<MovingInfo>();
        View root = inflater.inflate(R.layout.center_moving_frame, container, false);
        listView = (SingleLayoutListView) root.findViewById(R.id.center_movinglistview);
         tvAlert = (TextView) root.findViewById(R.id.center_movingtvAlert);
          adapter = new MovingAdapter(getActivity(), list);
          listView.setAdapter(adapter);
         listView.setCanLoadMore(true);
         listView.setCanRefresh(true);
         listView.setDoRefreshOnUIChanged(true);
          listView.setOnLoadListener(this);
         listView.setOnRefreshListener(this);
         return root;
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Only a toast is shown; the task still runs and reads the cached file.
        if (!Util_NetStatus.checkNet(getActivity())) {
            Util_G.DisplayToast(getResources().getString(R.string.alert_10), Toast.LENGTH_SHORT);
        }
        new myLogList(1).execute();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the task runs. If that load fails, onPostExecute steps it
        // back.
        page++;
        new myLogList(2).execute();
    }


    class myLogList extends AsyncTask<String, String, String> {
        /**
         * 1 means refresh (page 1, replace the list), and 2 means load-more (append). Any other
         * value only updates the footer and the alert.
         */
        int type;

        public myLogList(int type) {
            this.type = type;
        }

        @Override
        protected String doInBackground(String... params) {
            String str = "";
            if (SetInfo.getTagBoolean(getActivity(), "set_online") ||
                    !Util_NetStatus.checkNet(getActivity())) {
                // offline mode or no network: read the cached copy
                File file = Util_File.getLocalTxt(account
                        + "center_moving.txt");
                byte[] byteStr = Util_File.fileToByte(file.toString());
                str = Util_File.byteToString(byteStr);
            } else {
                Util_HttpClient httpClient = new Util_HttpClient();
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                // Unlike the other center lists, the account is sent under the "account" key;
                // pageSize 10 matches the short-page test below.
                param.add(new BasicNameValuePair("account", account));
                param.add(new BasicNameValuePair("pageSize", 10 + ""));
                param.add(new BasicNameValuePair("page", page + ""));
                str = httpClient.getHttpResult(
                        "http://app.transit.example:8839/transitapp/service/mobile/user/myLogList/100?", param,
                        1);
                // Empty or literal "null" replies are not cached, so the previously saved copy
                // stays in place.
                if (!("null".equals(str)) && !TextUtils.isEmpty(str))
                    Util_File.saveFile(str, "text/" + account +
                            "center_moving.txt", 0);
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!("null".equals(result)) && !TextUtils.isEmpty(result)) {
                try {
                    JsonListResolver<MovingInfo> listResolve = new JsonListResolver<MovingInfo>(
                            new JsonParse_MovingInfo(Util_JsonParse
                                    .getSingleObj(result, "obj")));
                    List<MovingInfo> temp = listResolve.getLists();
                    // Stops without touching the views when either the handler or the list view is
                    // missing.
                    if (null == handler || null == listView) {
                        return;
                    }
                    switch (type) {
                    case 1:
                        // The list becomes the parsed list itself, which may be null; the null
                        // check below then shows the alert.
                        list = temp;
                        adapter = new MovingAdapter(getActivity(), list);
                        listView.setAdapter(adapter);
                        handler.sendEmptyMessage(REFRESH_DATA_FINISH);
                        break;
                    case 2:
                        if (temp != null)
                            list.addAll(temp);
                        adapter.notifyDataSetChanged();
                        handler.sendEmptyMessage(LOAD_DATA_FINISH);
                        break;
                    default:
                        break;
                    }
                    // Fewer than 10 entries means the last page. For example, 3 entries removes
                    // the footer, while 10 keeps it.
                    if (temp == null || temp.size() < 10) {
                        listView.removeFooterView();
                    }

                    // The alert is hidden again once the list has entries, so it always reflects
                    // the current contents.
                    if (null != list) {
                        if (list.size() == 0) {
                            tvAlert.setVisibility(View.VISIBLE);
                        } else {
                            tvAlert.setVisibility(View.GONE);
                        }
                    } else {
                        tvAlert.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable e) {
                    AppLogger.e("", e);
                    if (null != listView) {
                        if (null == list || list.size() == 0) {
                            tvAlert.setVisibility(View.VISIBLE);
                        }
                        listView.onRefreshComplete();
                        listView.onLoadMoreComplete();
                    }
                }

            } else {
                // Undoes the increment from onLoadMore. For example, a failed request for page 3
                // sets page back to 2, so the next load-more asks for 3 again.
                if (type == 2) {
                    page--;
                }
                if (null == list || list.size() == 0) {
                    tvAlert.setVisibility(View.VISIBLE);
                }
                // Both states are ended, because the same branch serves refresh and load-more.
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
        }
    }
}
