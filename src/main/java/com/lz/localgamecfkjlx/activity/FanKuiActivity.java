/*
 * Collects feedback text and posts it to the feedback endpoint. A TextWatcher keeps a character
 * counter up to date and switches the submit image between its off and on versions, depending on
 * whether the trimmed text is empty. Submitting hides the keyboard, rejects blank text and sends
 * the URL-encoded content. mBooleanIsUpload blocks a second request until the first one returns,
 * and a reply with status 0 closes the page.
 */
package com.lz.localgamecfkjlx.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjlx.utils.JsonUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 反馈页面
 */
public class FanKuiActivity extends BaseActivity {
    private EditText mEditText;
    private TextView mTextLength;
    private ImageView mImageUpload;
    /**
     * True while a feedback request is in flight; both callbacks clear it.
     */
    private boolean mBooleanIsUpload;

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
        setContentView(R.layout.activity_fankui);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        initView();
    }

    private void initView() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(mClickListener);
        mImageUpload = (ImageView) findViewById(R.id.iv_upload);
        mImageUpload.setOnClickListener(mClickListener);
        // Starts with the off image because the box starts empty.
        mImageUpload.setImageResource(R.mipmap.mine_btn_tjfkoff);

        mTextLength = (TextView) findViewById(R.id.tv_text_length);
        mTextLength.setText("0");
        mEditText = (EditText) findViewById(R.id.et_fankui);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (TextUtils.isEmpty(text)) {
                    mTextLength.setText("0");
                } else {
                    // The counter shows the raw length, including spaces: "  ab " shows 5. The
                    // button state below uses the trimmed text instead, so whitespace alone keeps
                    // the button off.
                    mTextLength.setText(text.length() + "");
                }
                String submit = s.toString().trim();
                if (TextUtils.isEmpty(submit)) {
                    mImageUpload.setImageResource(R.mipmap.mine_btn_tjfkoff);
                } else {
                    mImageUpload.setImageResource(R.mipmap.mine_btn_tjfkon);
                }
            }
        });

        ScreenUtils.fitFullScreen(findViewById(R.id.fl_fit_screen_area));
    }

    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_upload) {
            //建议点提交
            if (mEditText == null) {
                return;
            }
            // The input manager is fetched on first use and reused by finish.
            if (mInputManager == null) {
                mInputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Trimmed text is what gets checked and sent, so leading and trailing whitespace is
            // never uploaded.
            String content = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShortToast("意见和建议不能为空");
                return;
            }
            startUploadSugestion(content);
        }
    }

    /**
     * Lazily filled by onPageViewClick or finish, whichever runs first.
     */
    private InputMethodManager mInputManager;

    @Override
    public void finish() {
        super.finish();
        if (mInputManager == null) {
            mInputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Hides the soft keyboard on every exit, including the back icon and a successful submit.
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 开始上传建议
     */
    private void startUploadSugestion(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast("意见和建议不能为空");
            return;
        }
        // A submit made while a request is pending is ignored.
        if (mBooleanIsUpload) {
            return;
        }
        mBooleanIsUpload = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addFeedback");
        // Content is URL-encoded before it goes into the form; the server's msg is URL-decoded
        // before it is shown.
        params.put("content", URLEncoder.encode(content));
        HttpUtil.getInstance().postFormRequest(this, "https://service.example//miniapp/com/feedback.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The flag is cleared before the reply is parsed, so a non-zero status still
                // allows another try.
                mBooleanIsUpload = false;
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                if (!TextUtils.isEmpty(msg)) {
                    // Any non-empty msg is shown whatever the status. Only status 0 closes the
                    // page; a missing status defaults to -1 and keeps it open.
                    ToastUtils.showShortToast(URLDecoder.decode(msg));
                }
                if (status == 0) {
                    //上传成功
                    finish();
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure re-enables submitting and asks the user to check the
                // connection.
                mBooleanIsUpload = false;
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }
}
