/*
 * Card showing one VIP ware: its name, current price, struck-through old price and an optional
 * per-day description. setWaresBean drives it. A null bean hides the card; otherwise each text is
 * URL-decoded from the bean, or cleared when empty. The name's text size shrinks to fit its box.
 */
package com.lz.localgamecfkjlx.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.VipWaresBean;
import com.lz.localgamecfkjlx.utils.ScreenUtils;

import java.net.URLDecoder;

public class CzVipWaresView extends FrameLayout {

    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_old_price;
    private TextView tv_ware_des;

    public VipWaresBean.ItemsBean getWaresBean() {
        return waresBean;
    }

    public void setWaresBean(VipWaresBean.ItemsBean waresBean) {
        this.waresBean = waresBean;
        // GONE frees the layout space. The bean is stored first, so getWaresBean returns null
        // after this.
        if (waresBean == null) {
            this.setVisibility(View.GONE);
            return;
        } else {
            this.setVisibility(View.VISIBLE);
        }
        String waresName = waresBean.getWaresname();
        if (!TextUtils.isEmpty(waresName)) {
            // The single-argument URLDecoder.decode uses the platform default charset and turns
            // '+' into a space, e.g. "VIP+1" shows as "VIP 1".
            tv_name.setText(URLDecoder.decode(waresName));
        } else {
            tv_name.setText("");
        }
        String waresNPrice = waresBean.getNprice();
        if (!TextUtils.isEmpty(waresNPrice)) {
            tv_price.setText(URLDecoder.decode(waresNPrice));
        } else {
            tv_price.setText("");
        }
        String waresOPrice = waresBean.getOprice();
        if (!TextUtils.isEmpty(waresOPrice)) {
            tv_old_price.setText(URLDecoder.decode(waresOPrice));
        } else {
            tv_old_price.setText("");
        }
        String waresDesPrice = waresBean.getDay_price_des();
        if (!TextUtils.isEmpty(waresDesPrice)) {
            tv_ware_des.setVisibility(VISIBLE);
            tv_ware_des.setText(URLDecoder.decode(waresDesPrice));
        } else {
            tv_ware_des.setText("");
            // INVISIBLE, unlike the GONE used for a null bean, keeps the row's space so the rest
            // of the card does not shift.
            tv_ware_des.setVisibility(INVISIBLE);
        }
    }

    private VipWaresBean.ItemsBean waresBean;

    private boolean checked;

    public CzVipWaresView(Context context) {
        this(context, null);
    }

    public CzVipWaresView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CzVipWaresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets children draw outside this card's bounds. It is set again after the child is added.
        setClipChildren(false);
        View inflate = View.inflate(context, R.layout.view_czvip_wares, null);
        addView(inflate, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setClipChildren(false);
        tv_name = inflate.findViewById(R.id.tv_ware_name);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_name, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // The name shrinks to fit, between the fitted 2 dp and 13 dp sizes. The last argument is
        // the pixel unit, matching the already-converted sizes, and the step is 1 px.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv_name, ScreenUtils.getFitScreenSizeDp2Px(context, 2F), ScreenUtils.getFitScreenSizeDp2Px(context, 13F), 1, TypedValue.COMPLEX_UNIT_PX);
        tv_price = inflate.findViewById(R.id.tv_ware_price);
        tv_old_price = inflate.findViewById(R.id.tv_ware_old_price);
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
        tv_ware_des = inflate.findViewById(R.id.tv_ware_des);
    }
}
