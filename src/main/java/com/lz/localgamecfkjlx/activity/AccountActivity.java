/*
 * Shows the stored user id and lets the user delete the account. The delete button opens a confirm
 * dialog, and only its positive button posts the zhuxiao action to the server. On status 0 the
 * screen toasts, returns RESULT_OK with a zhuxiao_status extra of true, and finishes. Any other
 * status is passed to RequestFailStausUtil, and a network failure only toasts. Both buttons share
 * one click listener, which drops taps the anti-shake check rejects.
 */
package com.lz.localgamecfkjlx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjlx.utils.JsonUtil;
import com.lz.localgamecfkjlx.utils.RequestFailStausUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 账号页面: shows the account and deletes it. A deleted account returns RESULT_OK with
 * zhuxiao_status true, and SettingActivity then logs out.
 */
public class AccountActivity extends BaseActivity {

    /**
     * One listener serves both the back and delete buttons. It forwards to onPageViewClick, which
     * tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_account);
        ScreenUtils.hideSystemUI(this);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.tv_zhuxiao).setOnClickListener(mClickListener);
        TextView textUserId = findViewById(R.id.tv_user_id);
        // The id is read once, when the screen is created, from SharedPreferencesUtil.
        textUserId.setText("账号ID：" + SharedPreferencesUtil.getInstance(this).getUserid());
    }

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_zhuxiao) {
            // Deleting takes a second step: the request is sent only from the dialog's positive
            // button. The negative button has a null listener, so it just closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("注销账号")
                    .setMessage("注销后，账号信息和会员权益将被清除且无法恢复，确定注销吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定注销", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            zhuxiao();
                        }
                    })
                    .show();
        }
    }

    /**
     * 注销账号
     */
    private void zhuxiao() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "zhuxiao");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/ZhuXiao.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject object = new JSONObject(result);
                // getIntInJson falls back to -1 when status is missing, so a reply without a
                // status counts as a failure and goes to the error handler.
                if (JsonUtil.getIntInJson(object, "status", -1) == 0) {
                    ToastUtils.showShortToast(AccountActivity.this, "账号已注销");
                    Intent data = new Intent();
                    data.putExtra("zhuxiao_status", true);
                    // The result is set before finish() so the caller's onActivityResult receives
                    // it.
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast(AccountActivity.this, "请检查当前网络!");
            }
        });
    }
}
