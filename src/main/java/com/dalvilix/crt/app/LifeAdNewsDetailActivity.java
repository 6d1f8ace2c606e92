/*
 * Extends the news detail screen with a gallery of the accounts linked to an ad. onCreate starts
 * GetAdUserTask with the ad id from aDinfo and the stored account. onPostExecute fills the
 * gallery, shows its container only when accounts exist, and wires a show/hide toggle through
 * mHandlerAd. Tapping an account opens either a chat or an info screen, depending on
 * LifeFragment.mMapForAtt.
 */
package com.dalvilix.crt.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalvilix.crt.app.adapter.GuserAdapter;
import com.dalvilix.crt.fragment.LifeFragment;
import com.dalvilix.crt.info.Guser;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.json.JsonListResolver;
import com.dalvilix.crt.json.JsonParse_GuserInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.MyGallery;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LifeAdNewsDetailActivity extends NewsDetailActivity {

    public MyGallery gdAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A content view holding R.id.mygallery must exist by this point, so super.onCreate has to
        // stay first.
        gdAd = (MyGallery) findViewById(R.id.mygallery);

        String account = ShareInfo.getTagString(this, "account");
        // The ad id goes first and the account second, in the order doInBackground reads params.
        new GetAdUserTask().execute(aDinfo.getId(), account);
    }

    class GetAdUserTask extends AsyncTask<String, Void, List<Guser>> {

        @Override
        protected List<Guser> doInBackground(String... params) {
            Util_HttpClient client = new Util_HttpClient();
            List<NameValuePair> aValuePairs = new ArrayList<NameValuePair>();
            aValuePairs.add(new BasicNameValuePair("gadid", params[0]));
            aValuePairs.add(new BasicNameValuePair("account", params[1]));
            String objStr = client.getHttpResult("http://app.transit.example:8839/transitm/service/mobile/g/getAllUserListByAd/100?", aValuePairs, 1);
            // Stays null when the request or the parsing throws, and onPostExecute treats null as
            // nothing to show.
            List<Guser> lists = null;
            try {
                JsonParse_GuserInfo aParsable = new JsonParse_GuserInfo(Util_JsonParse.getSingleObj(objStr, "obj"));
                JsonListResolver<Guser> resolver = new JsonListResolver<Guser>(aParsable);
                lists = resolver.getLists();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lists;
        }

        @Override
        protected void onPostExecute(List<Guser> result) {
            super.onPostExecute(result);
            // On a null result the gallery, toggle and handler are never set up, so mHandlerAd and
            // mBtnShow stay null.
            if (result != null) {
                GuserAdapter nAdapter = new GuserAdapter(getBaseContext(), result, false);
                gdAd.setAdapter(nAdapter);
                gdAd.setOnItemClickListener(new ItemClickListener(result));
                mBtnShow = (TextView) findViewById(R.id.lift_home_show);
                mBtnShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mHandlerAd is read when the button is clicked, not here. Assigning it
                        // below is enough, because both steps run on the main thread before any
                        // click can arrive.
                        mHandlerAd.sendEmptyMessage(0);
                    }
                });
                // An empty list hides the container; for example, zero accounts gives View.GONE.
                findViewById(R.id.bo).setVisibility(result.size() > 0 ? View.VISIBLE : View.GONE);

                mHandlerAd = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (gdAd.getVisibility() == View.VISIBLE) {
                            gdAd.setVisibility(View.GONE);
                            mBtnShow.setText("点击显示");
                        } else {
                            mBtnShow.setText("点击隐藏");
                            gdAd.setVisibility(View.VISIBLE);
                        }
                    }
                };
            }
        }

    }

    private Handler mHandlerAd;
    private TextView mBtnShow;

    private class ItemClickListener implements MyGallery.OnItemClickListener {

        private List<Guser> list;

        public ItemClickListener(List<Guser> list) {
            this.list = list;
        }

        @Override
        public void onItemClick(View view, int position) {
            // position indexes the same list the gallery adapter was built from, so the two must
            // stay the same list.
            Guser aGuser = list.get(position);
            AppLogger.d("mMapForAtt.put " + LifeFragment.mMapForAtt.get(aGuser.getId()));
            if (LifeFragment.mMapForAtt.containsKey(aGuser.getId())) {// 如果已经关注则进入聊天页面，否则进入详情页面
                Intent aIntent = new Intent(LifeAdNewsDetailActivity.this, PlatformChatActivity.class);
                aIntent.putExtra("PlatformChatActivity", aGuser);
                startActivity(aIntent);
            } else {
                Intent aIntent = new Intent(LifeAdNewsDetailActivity.this, PlatformInfoActivity.class);
                aIntent.putExtra("PlatformInfoActivity", aGuser);
                startActivity(aIntent);
            }
        }
    }
}
