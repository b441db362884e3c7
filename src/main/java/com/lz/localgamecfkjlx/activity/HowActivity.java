/*
 * Shows the how-to-play screen. The VIP button is hidden for users who can already use VIP;
 * otherwise it starts the purchase flow, and after a successful payment result it opens
 * CfkjbActivity and closes this screen. The scrolling content is laid out at an 830 dp reference
 * width and scaled down to fit narrower screens once the first layout pass reports its size.
 */
package com.lz.localgamecfkjlx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.ClickBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.ClickUtil;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjlx.utils.UserAccountUtil;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 玩法说明
 */
public class HowActivity extends BaseActivity {

    private CustClickListener mClickListener = new CustClickListener(){
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /*================Override================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_how);

        initView();
    }

    /*================Init================*/

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        ImageView iv_czvip = (ImageView) findViewById(R.id.iv_czvip);
        // UserAccountUtil.canUseVip decides whether the purchase button is offered at all; hidden
        // buttons get no click listener.
        if(UserAccountUtil.canUseVip(this)){
            //vip用户
            iv_czvip.setVisibility(View.GONE);
        }else{
            iv_czvip.setVisibility(View.VISIBLE);
            iv_czvip.setOnClickListener(mClickListener);
        }

        //设置过度下拉效果
        ScrollView scrollview = findViewById(R.id.scrollview);
        // Adds an elastic over-scroll effect to the scroll view.
        OverScrollDecoratorHelper.setUpOverScroll(scrollview);

        final FrameLayout fl_scroll_con = (FrameLayout) findViewById(R.id.fl_scroll_con);
        final LinearLayout ll_scroll_con = (LinearLayout) findViewById(R.id.ll_scroll_con);
        //设置等比缩放，以830dp（宽）为基准
        ll_scroll_con.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first because the resizing below triggers another layout
                // pass, and the scaling must happen only once.
                ll_scroll_con.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int contentHeight = ll_scroll_con.getHeight();
                int screenWidth = ll_scroll_con.getWidth();
                int standardWidth = ScreenUtils.getFitScreenSizeDp2Px(HowActivity.this, 830f);//标准宽度
                // Only screens narrower than the reference width are changed; wider ones keep the
                // natural layout.
                if(screenWidth < standardWidth){
                    // Both containers take the reference width and the measured content height, so
                    // the content lays out as it would on an 830 dp wide screen.
                    ViewGroup.LayoutParams flLayoutParams = fl_scroll_con.getLayoutParams();
                    flLayoutParams.width = standardWidth;
                    flLayoutParams.height = contentHeight;
                    fl_scroll_con.setLayoutParams(flLayoutParams);
                    ViewGroup.LayoutParams llLayoutParams = ll_scroll_con.getLayoutParams();
                    llLayoutParams.width = standardWidth;
                    llLayoutParams.height = contentHeight;
                    ll_scroll_con.setLayoutParams(llLayoutParams);
                    // For example, a 415 px wide view with an 830 px reference width gives a scale
                    // of 0.5.
                    float scale = screenWidth * 1f / standardWidth;
                    // The pivot sits at the horizontal center of the reference width and at the
                    // top, so shrinking keeps the content anchored to the top edge.
                    ll_scroll_con.setPivotX(standardWidth / 2);
                    ll_scroll_con.setPivotY(0);
                    ll_scroll_con.setScaleX(scale);
                    ll_scroll_con.setScaleY(scale);
                    // Scaling does not change the layout size, so the outer container's height is
                    // set to the scaled height to match the scroll range: 2000 px of content at
                    // 0.5 becomes 1000 px.
                    flLayoutParams.height = (int) (contentHeight * scale);
                    fl_scroll_con.setLayoutParams(flLayoutParams);
                }
            }
        });
    }

    /*================Listener================*/

    private void onPageViewClick(View v){
        if(mAntiShake.check(v)) return;
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_czvip:
                //选择vip
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HowActivity.this, CfkjbActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(HowActivity.this, clickBean);
                break;
        }
    }

    /*================Getter/Setter================*/

    private Runnable mRunnableAfterBuyVip;
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As on the game screen, the stored action runs once, and only for request code 1,
        // RESULT_OK and paysuccess true.
        if(data == null) return;
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                boolean paysuccess = data.getBooleanExtra("paysuccess", false);
                if (paysuccess) {
                    //支付成功
                    if(mRunnableAfterBuyVip != null){
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }
}
