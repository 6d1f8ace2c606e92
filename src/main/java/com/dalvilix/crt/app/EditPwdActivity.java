/*
 * Lets the user change their password. The form checks the fields and, if the network is up, hands
 * an updatePass job to MyAsyncThread. The job's setData sends the stored account and hashes of
 * both passwords to the server and stores the raw reply in the static MyAsyncThread.RESPONDING
 * field. getData reads that field, then either shows success and closes the page or shows a
 * failure toast.
 */
package com.dalvilix.crt.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.util.Util_MD5;
import com.dalvilix.crt.util.Util_NetStatus;
import com.dalvilix.crt.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 *修改密码页面
 */
public class EditPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etReNewPwd;
    private Button btnForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_pwd_layout);
        initView();
    }

    private void initView() {
        TitleBar header = (TitleBar) findViewById(R.id.titleBar);
        header.setLeftBtnOnClickListener("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etOldPwd = (EditText) findViewById(R.id.register_etPwd);
        etNewPwd = (EditText) findViewById(R.id.register_etnewPwd);
        etReNewPwd = (EditText) findViewById(R.id.register_etPwdRepeat);
        btnForm = (Button) findViewById(R.id.login_btnLogin);
        btnForm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_btnLogin:
            // The checks run in order and only the first failing one shows a toast; only zero
            // length counts as empty, so a password of spaces passes.
            if (etOldPwd.getText().toString().length() == 0) {
                Util_G.DisplayToast("请输入原密码", 0);
            } else if (etNewPwd.getText().toString().length() == 0) {
                Util_G.DisplayToast("请输入新密码", 0);
            } else if (!etNewPwd.getText().toString().equals(etReNewPwd.getText().toString())) {
                Util_G.DisplayToast("两次密码不一致", 0);
            } else if (Util_NetStatus.checkNet(EditPwdActivity.this)) {
                // A fresh updatePass job is built on each valid click.
                new MyAsyncThread(EditPwdActivity.this, new updatePass()).execute();
            } else {
                Util_G.setShowDialogFor(EditPwdActivity.this, getResources().getString(R.string.alert_10));
            }
            break;
        }
    }

    class updatePass implements DataInterface {

        @Override
        public void setData() {
            Util_HttpClient httpClient = new Util_HttpClient();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("account", ShareInfo.getTagString(EditPwdActivity.this, "account")));
            // Both passwords go through Util_MD5 before sending, so the server receives hashes
            // rather than the typed text.
            nameValuePairs.add(new BasicNameValuePair("oldPass", Util_MD5.MD5(etOldPwd.getText().toString())));
            nameValuePairs.add(new BasicNameValuePair("newPass", Util_MD5.MD5(etNewPwd.getText().toString())));
            // The reply is left in a static field that getData reads later, so it is shared by
            // every user of MyAsyncThread.
            MyAsyncThread.RESPONDING = httpClient.getHttpResult("http://api.transit.example:8839/app/service/mobile/user/updatePass/100?",
                nameValuePairs,3);

        }

        @Override
        public void getData() {
            try {
                String result = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
                // Only the exact string "true" in obj counts as success; any other value,
                // including null, shows the failure toast.
                if (("true").equals(result)) {
                    Util_G.DisplayToast("修改密码成功", 0);
                    finish();
                } else {
                    Util_G.DisplayToast("修改密码失败", 0);
                }
            } catch (JSONException e) {
                // A JSONException is only logged, so no toast appears and the page stays open.
                AppLogger.e("", e);
            }

        }

        @Override
        public void interrupted() {
            // An interrupted request closes the page without any message.
            finish();
        }

    }

}
