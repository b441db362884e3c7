/*
 * Exercises the VIP purchase screen against the base class's test server: buying from a screen
 * that started it for a result, wares tapped while logged out or unbuyable, the agreement
 * checkbox, and the customer-service jump. Server behaviour is set through sServer calls before
 * the screen loads. The screen's network work is awaited with waitFor, and waitWithClock also
 * advances the main looper so that delayed order polls run. The purchase result is handed back to
 * the calling screen by hand with receiveResult.
 */
package com.lz.localgamecfkjlx;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamecfkjlx.activity.CflxActivity;
import com.lz.localgamecfkjlx.activity.CzVipActivity;
import com.lz.localgamecfkjlx.activity.IndexActivity;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.TiLiUtil;
import com.lz.localgamecfkjlx.view.CheckBoxView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipPurchaseTest extends AppTestBase {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void vipFromTheNoStaminaFloatPaysOnlyOnceTheOrderIsPaid() {
        String userid = login("vip-buyer");
        // The counter starts at 1, so default−1 cuts leave one unit of tl_cflx stamina if it
        // started full; for example, a default of 5 gives 4 cuts.
        for (int i = 1; i < TiLiUtil.getDefaultTiliCnt("tl_cflx"); i++) {
            TiLiUtil.cutTili(mApp, "tl_cflx");
        }
        CflxActivity cflx = Robolectric.buildActivity(CflxActivity.class).setup().get();
        answerRight(cflx);
        // After the right answer uses the last stamina unit, 1300 ms lets the float with the VIP
        // button appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        FrameLayout cflxFloat = cflx.findViewById(R.id.fl_float);
        cflxFloat.findViewById(R.id.fl_ad_czvip).performClick();
        ShadowActivity.IntentForResult started = shadowOf(cflx).getNextStartedActivityForResult();
        // Request code 1 is what the result is later delivered under.
        assertEquals(1, started.requestCode);

        CzVipActivity vip = Robolectric.buildActivity(CzVipActivity.class, started.intent).setup().get();
        LinearLayout wares = showWares(vip);
        // The first ware shows its price together with a higher old price.
        assertEquals("¥18", ((TextView) wares.getChildAt(0).findViewById(R.id.tv_ware_price)).getText().toString());
        assertEquals("¥30", ((TextView) wares.getChildAt(0).findViewById(R.id.tv_ware_old_price)).getText().toString());
        wares.getChildAt(0).performClick();
        FrameLayout vipFloat = vip.findViewById(R.id.fl_float);
        View payWx = vipFloat.findViewById(R.id.tv_pay_wx);

        // The stand-in answers unpaid: every poll fails, the float stays and nobody is VIP.
        payWx.performClick();
        // Each check moves the clock 500 ms so the order polls run, and the toast appears once
        // they have all reported unpaid.
        waitWithClock("the unpaid polls", () -> "未查询到支付结果，请完成支付后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wx", sServer.getLastRequest("createOrder").get("paytype"));
        // A single child means the pay float is still open.
        assertEquals(1, vipFloat.getChildCount());
        assertFalse(sServer.isVip(userid));
        assertFalse(SharedPreferencesUtil.getInstance(mApp).getIsVip());
        assertFalse(vip.isFinishing());

        // The second tap creates a new order id, and only that order is marked paid, so the
        // purchase completes through the new order.
        String unpaidOrder = sServer.getLastOrderId();
        payWx.performClick();
        waitFor("a new order", () -> !unpaidOrder.equals(sServer.getLastOrderId()));
        sServer.setOrderPaid(sServer.getLastOrderId());
        // The paid poll makes the screen finish with RESULT_OK and paysuccess, and VIP is then
        // stored both on the server and in preferences.
        waitWithClock("the paid poll", vip::isFinishing);
        assertTrue(sServer.isVip(userid));
        assertTrue(SharedPreferencesUtil.getInstance(mApp).getIsVip());
        ShadowActivity vipShadow = shadowOf(vip);
        assertEquals(Activity.RESULT_OK, vipShadow.getResultCode());
        assertTrue(vipShadow.getResultIntent().getBooleanExtra("paysuccess", false));

        // The caller's pending action: the float goes and the next level loads.
        shadowOf(cflx).receiveResult(started.intent, vipShadow.getResultCode(), vipShadow.getResultIntent());
        assertEquals(View.GONE, cflxFloat.getVisibility());
        assertEquals("2", ((TextView) cflx.findViewById(R.id.tv_level)).getText().toString());
    }

    @Test
    public void buyingWhenLoggedOutShowsTheLoginFloat() {
        CzVipActivity vip = Robolectric.buildActivity(CzVipActivity.class).setup().get();
        // While logged out, the VIP info block is invisible, and a ware tap opens the login float
        // instead of the pay one.
        assertEquals(View.INVISIBLE, vip.findViewById(R.id.ll_vip_info).getVisibility());
        showWares(vip).getChildAt(1).performClick();
        FrameLayout vipFloat = vip.findViewById(R.id.fl_float);
        assertNotNull(vipFloat.findViewById(R.id.btn_login_wx));
        assertNull(vipFloat.findViewById(R.id.tv_pay_wx));
    }

    @Test
    public void aWareThatCannotBeBoughtShowsItsMessage() {
        // Ware "3" is the third child. It is made unbuyable with this message, and the finally
        // block makes it buyable again for later tests.
        sServer.setCanBuy("3", "0", "年卡暂不可购买");
        try {
            login("vip-canbuy");
            CzVipActivity vip = Robolectric.buildActivity(CzVipActivity.class).setup().get();
            showWares(vip).getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("年卡暂不可购买", ShadowToast.getTextOfLatestToast());
            // No float is added, so only the toast shows.
            assertEquals(0, ((FrameLayout) vip.findViewById(R.id.fl_float)).getChildCount());
        } finally {
            sServer.setCanBuy("3", "1", "");
        }
    }

    @Test
    public void payConfirmAsksForTheAgreementBeforePaying() {
        // pay_confirm "1" makes the screen require the agreement. IndexActivity has to load the
        // config first, hence the wait.
        sServer.setAppConfig("1", "一起练口诀");
        login("vip-agree");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        waitFor("the app config", () -> "1".equals(index.getmStringShow_pay_confirm()));
        CzVipActivity vip = Robolectric.buildActivity(CzVipActivity.class).setup().get();
        CheckBoxView checkBox = vip.findViewById(R.id.cb_xieyi);
        assertEquals(View.VISIBLE, checkBox.getVisibility());
        showWares(vip).getChildAt(0).performClick();
        FrameLayout vipFloat = vip.findViewById(R.id.fl_float);
        // With the box unchecked, a ware tap adds no float. Tapping tv_agree checks the box and
        // opens the pay float for the ware already chosen.
        assertEquals(0, vipFloat.getChildCount());

        vip.findViewById(R.id.tv_agree).performClick();
        assertTrue(checkBox.isChecked());
        assertNotNull(vipFloat.findViewById(R.id.tv_pay_wx));
    }

    @Test
    public void customerServiceOpensWeChatOnlyWhenInstalled() {
        CzVipActivity vip = Robolectric.buildActivity(CzVipActivity.class).setup().get();
        vip.findViewById(R.id.iv_kefu).performClick();
        FrameLayout vipFloat = vip.findViewById(R.id.fl_float);
        View turnWx = vipFloat.findViewById(R.id.iv_turn_wx);
        turnWx.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the package is not installed, the tap only shows a toast and the float stays open.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(1, vipFloat.getChildCount());

        // WeChat installed: the SDK's customer-service request launches it and the float closes.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        ShadowPackageManager packageManager = shadowOf(mApp.getPackageManager());
        // Registers the package plus a launcher activity with a MAIN/LAUNCHER filter, so that a
        // launch intent for com.tencent.mm resolves.
        packageManager.installPackage(weChat);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
        turnWx.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The start is read from the application's queue, and the float is both hidden and
        // emptied.
        assertEquals("com.tencent.mm", shadowOf(mApp).getNextStartedActivity().getPackage());
        assertEquals(View.GONE, vipFloat.getVisibility());
        assertEquals(0, vipFloat.getChildCount());
    }

    private LinearLayout showWares(CzVipActivity vip) {
        LinearLayout wares = vip.findViewById(R.id.ll_vip_wares_conteinaer);
        // Waits for three wares; the tests tap them by index 0 to 2.
        waitFor("the wares", () -> wares.getChildCount() == 3);
        return wares;
    }

    private void answerRight(CflxActivity cflx) {
        String saved = SharedPreferencesUtil.getInstance(mApp).getStartLevelTm("cflx");
        // The right answer comes from the question saved in preferences under "cflx", parsed with
        // Gson, not from the factors on screen.
        String result = String.valueOf(new Gson().fromJson(saved, TiMuBean.class).getResult());
        int[] options = {R.id.fl_grx1, R.id.fl_grx2, R.id.fl_grx3, R.id.fl_grx4};
        int[] texts = {R.id.tv_grx1, R.id.tv_grx2, R.id.tv_grx3, R.id.tv_grx4};
        for (int i = 0; i < options.length; i++) {
            if (result.equals(((TextView) cflx.findViewById(texts[i])).getText().toString())) {
                cflx.findViewById(options[i]).performClick();
                return;
            }
        }
        // Fails with the expected value when no option shows the answer.
        throw new AssertionError("no option " + result);
    }

    /** Like waitFor, but also moves the main looper's clock on, so the order polls run. */
    private static void waitWithClock(String what, Condition condition) {
        waitFor(what, () -> {
            // Each check first advances 500 ms of main-looper time, so the total clock time is
            // bounded by how many checks waitFor makes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.holds();
        });
    }
}
