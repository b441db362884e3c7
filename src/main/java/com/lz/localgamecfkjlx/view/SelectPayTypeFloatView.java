/*
 * A pay-type float that, after setConfig, shows a ware's decoded name and price and starts an
 * order when a pay type is chosen. createOrder posts to the VIP service; when it gets a valid
 * order id it stores the id and schedules queryOrder through the caller's Handler. queryOrder
 * checks paystatus every 2 s, up to five times, with queryAgainOrStop deciding whether to poll
 * again. mBooleanIsPaying guards the flow: it is set when an order starts and cleared on failure,
 * on payment, when polling gives up, or when the float is found detached.
 */
package com.lz.localgamecfkjlx.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.utils.JsonUtil;
import com.lz.localgamecfkjlx.bean.VipWaresBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjlx.utils.RequestFailStausUtil;
import com.lz.localgamecfkjlx.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 选择支付方式浮层: shows the ware and the pay types. A choice creates the order on the server, then
 * queryOrder is polled with the caller's Handler. No payment SDK is in the build: the server's
 * billing decides whether the order is paid.
 */
public class SelectPayTypeFloatView extends FrameLayout {
    private static final String URL_VIP = "https://service.example//miniapp/com/vip/vip.ashx";
    /**
     * Number of queryOrder calls per order: the count starts at 0 and each unpaid answer adds one
     * before the check, so five queries run, about 10 s in all.
     */
    private static final int QUERY_TIMES = 5;
    /**
     * Delay in ms before each query, including the first one after the order is created.
     */
    private static final long QUERY_DELAY = 2000;

    private TextView mTextWareName;
    private TextView mTextWarePrice;
    private VipWaresBean.ItemsBean mItemsBean;
    private Handler mHandler;
    private ISelectPayTypeFloatDelegate mDelegate;
    private boolean mBooleanIsPaying;
    private String mStringOrderId;
    private int mIntQueryCnt;

    /**
     * One shared Runnable, so removeCallbacks in close cancels whichever poll is pending.
     */
    private Runnable mRunnableQuery = new Runnable() {
        @Override
        public void run() {
            queryOrder();
        }
    };

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close || id == R.id.fl_root) {
                close();
            } else if (id == R.id.tv_pay_wx) {
                createOrder("wx");
            } else if (id == R.id.tv_pay_zfb) {
                createOrder("zfb");
            }
        }
    };

    public SelectPayTypeFloatView(Context context) {
        super(context);
        // The layout is inflated without a parent and added with MATCH_PARENT params, so it fills
        // this float whatever the layout file's root asks for.
        View inflate = View.inflate(context, R.layout.view_select_pay_type, null);
        addView(inflate, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTextWareName = inflate.findViewById(R.id.tv_pay_ware_name);
        mTextWarePrice = inflate.findViewById(R.id.tv_pay_ware_price);
        inflate.findViewById(R.id.fl_root).setOnClickListener(mClickListener);
        inflate.findViewById(R.id.iv_close).setOnClickListener(mClickListener);
        inflate.findViewById(R.id.tv_pay_wx).setOnClickListener(mClickListener);
        inflate.findViewById(R.id.tv_pay_zfb).setOnClickListener(mClickListener);
    }

    /**
     * Must be called before any click, because createOrder reads the ware and the poll and close
     * use the Handler and delegate; itemsBean must not be null.
     */
    public void setConfig(VipWaresBean.ItemsBean itemsBean, Handler handler, ISelectPayTypeFloatDelegate delegate) {
        mItemsBean = itemsBean;
        mHandler = handler;
        mDelegate = delegate;
        if (!TextUtils.isEmpty(itemsBean.getWaresname())) {
            mTextWareName.setText(URLDecoder.decode(itemsBean.getWaresname()));
        }
        if (!TextUtils.isEmpty(itemsBean.getNprice())) {
            mTextWarePrice.setText(URLDecoder.decode(itemsBean.getNprice()));
        }
    }

    private void createOrder(String paytype) {
        // One order at a time: taps while an order is polled are ignored.
        if (mBooleanIsPaying) {
            return;
        }
        mBooleanIsPaying = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "createOrder");
        params.put("waresid", mItemsBean.getWaresid());
        params.put("paytype", paytype);
        HttpUtil.getInstance().postFormRequest(getContext(), URL_VIP, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                String orderid = JsonUtil.getStringInJson(jsonObject, "orderid", "");
                // A missing or non-zero status, or an empty order id, is a failure: the guard is
                // released so the user may tap again.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0 || TextUtils.isEmpty(orderid)) {
                    mBooleanIsPaying = false;
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(), result);
                    return;
                }
                mStringOrderId = orderid;
                // Resetting the count gives each order its own five queries.
                mIntQueryCnt = 0;
                // A float closed meanwhile polls no more.
                if (getParent() == null) {
                    return;
                }
                mHandler.postDelayed(mRunnableQuery, QUERY_DELAY);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsPaying = false;
                ToastUtils.showShortToast("网络异常，请稍后重试");
            }
        });
    }

    private void queryOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryOrder");
        params.put("orderid", mStringOrderId);
        HttpUtil.getInstance().postFormRequest(getContext(), URL_VIP, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // A payment counts only when status is 0 and paystatus is the string "1"; any
                // other answer counts as unpaid and uses up one attempt.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0 && "1".equals(JsonUtil.getStringInJson(jsonObject, "paystatus", ""))) {
                    mBooleanIsPaying = false;
                    mDelegate.pay_success();
                    return;
                }
                queryAgainOrStop();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure uses up an attempt just as an unpaid answer does, so five
                // failed requests end the polling.
                queryAgainOrStop();
            }
        });
    }

    private void queryAgainOrStop() {
        mIntQueryCnt++;
        // A detached float stops polling quietly and releases the guard.
        if (getParent() == null) {
            mBooleanIsPaying = false;
        } else if (mIntQueryCnt < QUERY_TIMES) {
            mHandler.postDelayed(mRunnableQuery, QUERY_DELAY);
        } else {
            // Not paid: the float stays so the user can choose again.
            mBooleanIsPaying = false;
            ToastUtils.showShortToast("未查询到支付结果，请完成支付后重试");
        }
    }

    private void close() {
        // Removing the pending Runnable first keeps a queued query from firing after close; a
        // request already in flight still returns.
        mHandler.removeCallbacks(mRunnableQuery);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.setVisibility(View.GONE);
            // The whole parent is hidden and emptied, not just this float, so any other views in
            // that container go too.
            parent.removeAllViews();
        }
        mDelegate.close();
    }

    /**
     * Callbacks for the host: pay_success after a confirmed payment, close after the float is
     * taken down.
     */
    public interface ISelectPayTypeFloatDelegate {
        void pay_success();

        void close();
    }
}
