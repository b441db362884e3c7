/*
 * A full-size consent float built from view_float_agree_xieyi. setFloatType configures it after
 * construction: it sets the prompt and the second agreement link for either login or VIP purchase,
 * and stores the callback. One click listener serves all five clickable views. The two agreement
 * links open a page through ClickUtil while the float stays; agree, cancel and a tap on the root
 * remove the float. Agree removes the float before it calls the callback, so the callback runs
 * with the float already gone.
 */
package com.lz.localgamecfkjlx.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.ClickUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议同意弹窗: asks for consent to the agreements before a login or a VIP purchase. It removes
 * itself from its parent on agree or cancel; agree then calls IOnAgree.
 */
public class AgreeXieYiFloatView extends FrameLayout {

    public enum FloatType {
        FLOAT_TYPE_LOGIN, FLOAT_TYPE_BUY_VIP
    }

    public interface IOnAgree {
        void onAgree();
    }

    private TextView mTextContent;
    private TextView mTextXieYi2;
    /**
     * Defaults to login, so the second link opens the privacy page if setFloatType is never
     * called.
     */
    private FloatType mFloatType = FloatType.FLOAT_TYPE_LOGIN;
    /**
     * Null until setFloatType; agree then only dismisses.
     */
    private IOnAgree mOnAgree;

    public AgreeXieYiFloatView(Context context) {
        super(context);
        View.inflate(context, R.layout.view_float_agree_xieyi, this);
        mTextContent = findViewById(R.id.tv_content);
        mTextXieYi2 = findViewById(R.id.tv_xieyi2);
        findViewById(R.id.tv_xieyi1).setOnClickListener(mClickListener);
        mTextXieYi2.setOnClickListener(mClickListener);
        findViewById(R.id.tv_agree).setOnClickListener(mClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(mClickListener);
        findViewById(R.id.fl_root).setOnClickListener(mClickListener);
    }

    public void setFloatType(FloatType floatType, IOnAgree onAgree) {
        mFloatType = floatType;
        mOnAgree = onAgree;
        if (floatType == FloatType.FLOAT_TYPE_BUY_VIP) {
            mTextContent.setText("开通会员前，请阅读并同意以下协议");
            mTextXieYi2.setText("《会员服务协议》");
        } else {
            mTextContent.setText("登录前，请阅读并同意以下协议");
            mTextXieYi2.setText("《隐私政策》");
        }
    }

    private void dismiss() {
        // A float that is already detached is left as it is, so a second dismiss does nothing.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Builds a ClickBean for the WebViewWithoutParams method, with the url in its JSON config, and
     * hands it to ClickUtil.
     */
    private void openPage(String url) {
        try {
            ClickBean clickBean = new ClickBean();
            JSONObject jsonObject = new JSONObject();
            clickBean.setMethod("WebViewWithoutParams");
            jsonObject.put("url", url);
            clickBean.setConfig(jsonObject.toString());
            ClickUtil.click(getContext(), clickBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_xieyi1) {
                openPage("file:///android_asset/yonghuxieyi.html");
            } else if (id == R.id.tv_xieyi2) {
                if (mFloatType == FloatType.FLOAT_TYPE_BUY_VIP) {
                    openPage("https://app.example//miniapp/com/page/vip_fwxy.aspx?fit_ratio=30&text_color=c4edfe");
                } else {
                    openPage("file:///android_asset/yinsizhengce.html");
                }
            } else if (id == R.id.tv_agree) {
                dismiss();
                if (mOnAgree != null) {
                    mOnAgree.onAgree();
                }
            } else if (id == R.id.tv_cancel || id == R.id.fl_root) {
                dismiss();
            }
        }
    };
}
