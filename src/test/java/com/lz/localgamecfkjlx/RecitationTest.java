/*
 * Drives the multiplication-recitation flow through its screens under Robolectric. The home screen
 * stays alive in the base class's mHomeController, and each child screen is built from the intent
 * the previous screen started. Tests tap buttons, advance the main looper with idle and assert
 * texts, image resources, group status values stored through BsUtil, and the requests the local
 * server recorded for the logged-in user. open and backHome share mHomePaused, so the controller
 * is paused once before each resume. A screen can only be read after open or startNext has taken
 * its intent from the started-activity queue.
 */
package com.lz.localgamecfkjlx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjlx.activity.BsResultActivity;
import com.lz.localgamecfkjlx.activity.CfBsCsActivity;
import com.lz.localgamecfkjlx.activity.CfBsLxActivity;
import com.lz.localgamecfkjlx.activity.CfkjBsNewActivity;
import com.lz.localgamecfkjlx.activity.CfkjbActivity;
import com.lz.localgamecfkjlx.activity.CzVipActivity;
import com.lz.localgamecfkjlx.activity.IndexActivity;
import com.lz.localgamecfkjlx.activity.KjbsSettingActivity;
import com.lz.localgamecfkjlx.utils.BsUtil;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.TiLiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecitationTest extends AppTestBase {

    /**
     * Option tiles and their text views are paired by index: pick reads OPTION_TEXTS[i] and clicks
     * OPTIONS[i], so both arrays must keep the same order.
     */
    private static final int[] OPTIONS = {R.id.fl_grx1, R.id.fl_grx2, R.id.fl_grx3, R.id.fl_grx4};
    private static final int[] OPTION_TEXTS = {R.id.tv_grx1, R.id.tv_grx2, R.id.tv_grx3, R.id.tv_grx4};

    private Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Set by open when it pauses the home and cleared by backHome, so that backHome pauses the
     * controller only when open has not already done so.
     */
    private boolean mHomePaused;

    @Test
    public void aGroupIsRecitedPractisedAndTestedThenNextGroupMovesOn() {
        login("recite-flow");
        IndexActivity home = openKjbsTab();
        assertEquals("竖背", text(home, R.id.tv_bs_mode));
        assertEquals("1x1 ~ 2x9", text(home, R.id.tv_bs_area));
        // Group 1 spans 1x1..1x9 (9 cards) and 2x2..2x9 (8 cards), which gives the 17 cards the
        // recite loop below walks through.
        assertEquals("共17个", text(home, R.id.tv_total_cnt));

        // recite: each card shows its answer, hides it, and a tap on the answer button moves on
        CfkjBsNewActivity recite = open(home, R.id.iv_start_bs, CfkjBsNewActivity.class);
        // Opening the recitation sends one updateKjbsStart request for this user, and the wait
        // polls until the server has recorded it.
        waitFor("the start is recorded", () -> countRequests("updateKjbsStart") == 1);
        // For each card the answer shows first and the question mark after 1600 ms. A tap on
        // fl_result moves on, and 2100 ms lets the next card settle, so tv_current_cnt counts 1 to
        // 17.
        for (int i = 1; i <= 17; i++) {
            assertEquals("" + i, text(recite, R.id.tv_current_cnt));
            assertEquals(View.VISIBLE, recite.findViewById(R.id.tv_result).getVisibility());
            idle(1600);
            assertEquals(View.VISIBLE, recite.findViewById(R.id.tv_wenhao).getVisibility());
            recite.findViewById(R.id.fl_result).performClick();
            idle(2100);
        }
        ViewGroup reciteFloat = recite.findViewById(R.id.fl_float);
        assertEquals("17", text(reciteFloat, R.id.tv_bs_cnt));
        // Status 3 is what a finished recitation stores; the results test shows the same value as
        // 已背完，待练习.
        assertEquals(3, BsUtil.getCurrentGroupStatus(mContext));

        // practise: a wrong pick has to be answered again until right
        reciteFloat.findViewById(R.id.btn_go_lx).performClick();
        // startNext takes the intent the float's button sent, and the recite screen finishes
        // itself on the way.
        CfBsLxActivity practise = startNext(recite, CfBsLxActivity.class);
        assertTrue(recite.isFinishing());
        // One wrong pick comes first, so tv_error_cnt becomes 1 and that item is asked again. All
        // 17 items still need a right pick.
        pick(practise, false);
        idle(1300);
        assertEquals("1", text(practise, R.id.tv_error_cnt));
        for (int i = 0; i < 17; i++) {
            pick(practise, true);
            idle(1300);
        }
        ViewGroup practiseFloat = practise.findViewById(R.id.fl_float);
        // The result is 16 right and 1 error: the item first answered wrong counts as an error
        // even though it was answered again. Status 4 below marks practice as done.
        assertEquals("16", text(practiseFloat, R.id.tv_right_cnt));
        assertEquals("1", text(practiseFloat, R.id.tv_error_cnt));
        assertEquals(4, BsUtil.getCurrentGroupStatus(mContext));

        // test: each item once, a wrong answer moves on too
        practiseFloat.findViewById(R.id.fl_go_ceshi).performClick();
        CfBsCsActivity test = startNext(practise, CfBsCsActivity.class);
        for (int i = 0; i < 17; i++) {
            assertEquals("" + (i + 1), text(test, R.id.tv_level_cnt));
            // i > 0 makes only the first item wrong. The test moves on after a wrong answer too,
            // so the loop makes exactly 17 picks.
            pick(test, i > 0);
            idle(1300);
        }
        ViewGroup testFloat = test.findViewById(R.id.fl_float);
        // 16 right out of 17 is about 94.1 percent, shown as 94.
        assertEquals("94", text(testFloat, R.id.tv_rate));
        assertEquals("16", text(testFloat, R.id.tv_right_cnt));
        RecyclerView rows = testFloat.findViewById(R.id.recycler);
        assertEquals(17, rows.getAdapter().getItemCount());
        // Row 0 is the item answered wrong, so it shows 错 and the answer that was picked.
        View firstRow = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("错", text(firstRow, R.id.tv_right));
        assertTrue(text(firstRow, R.id.tv_pick).startsWith("你的答案："));
        testFloat.findViewById(R.id.fl_back_index).performClick();
        assertTrue(test.isFinishing());

        // home: all three steps done, the middle button goes on with group 2
        backHome();
        // With recitation, practice and test done, the middle button and the test icon switch to
        // these mipmaps, and tv_yibei shows all 17 as recited.
        assertEquals(R.mipmap.index_btn_bs7, imageRes(home, R.id.iv_bs_mid_btn));
        assertEquals(R.mipmap.index_jmg_cson, imageRes(home, R.id.iv_cs_status));
        assertEquals("17", text(home, R.id.tv_yibei));
        CfkjBsNewActivity next = open(home, R.id.iv_bs_mid_btn, CfkjBsNewActivity.class);
        // Group 2 spans 3x3..3x9 (7 cards) and 4x4..4x9 (6 cards), 13 in all, and its first card
        // starts with 3.
        assertEquals("3", text(next, R.id.tv_num1));
        assertEquals("/13", text(next, R.id.tv_total_cnt));
        next.finish();
        backHome();
        // After the home resumes again, its range label and start area show group 2.
        assertEquals("3x3 ~ 4x9", text(home, R.id.tv_bs_area));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_start_bs_area).getVisibility());
    }

    @Test
    public void reReciteStartsTheGroupAgainAndKeepsTheMostRecited() {
        login("recite-again");
        IndexActivity home = openKjbsTab();
        CfkjBsNewActivity recite = open(home, R.id.iv_start_bs, CfkjBsNewActivity.class);
        // Only two cards are recited before leaving with the back button, so the home keeps a
        // partial progress of 2.
        for (int i = 0; i < 2; i++) {
            idle(1600);
            recite.findViewById(R.id.fl_result).performClick();
            idle(2100);
        }
        recite.findViewById(R.id.iv_back).performClick();
        backHome();
        // An unfinished group shows this middle-button mipmap and counts 2 cards as recited.
        assertEquals(R.mipmap.index_btn_bs4, imageRes(home, R.id.iv_bs_mid_btn));
        assertEquals("2", text(home, R.id.tv_yibei));

        // the middle button goes on at card 3, re-recite starts at card 1
        CfkjBsNewActivity goOn = open(home, R.id.iv_bs_mid_btn, CfkjBsNewActivity.class);
        // The middle button goes on after the last recited card: 2 cards are done, so it opens
        // card 3.
        assertEquals("3", text(goOn, R.id.tv_current_cnt));
        goOn.finish();
        backHome();
        // Re-recite opens card 1 and resets the stored status to 1. tv_yibei below still shows 2,
        // because the highest count recited is kept.
        CfkjBsNewActivity again = open(home, R.id.iv_left_chongbei, CfkjBsNewActivity.class);
        assertEquals("1", text(again, R.id.tv_current_cnt));
        assertEquals(1, BsUtil.getCurrentGroupStatus(mContext));
        again.finish();
        backHome();
        assertEquals("2", text(home, R.id.tv_yibei));
        // every recite start is sent to the server: start, go on and re-recite
        waitFor("three starts recorded", () -> countRequests("updateKjbsStart") == 3);
    }

    @Test
    public void planSettingsChangeTheGroupShown() {
        IndexActivity home = openKjbsTab();
        home.findViewById(R.id.ll_jhpz).performClick();
        KjbsSettingActivity setting = startNext(home, KjbsSettingActivity.class);
        ViewGroup groups = setting.findViewById(R.id.ll_groups);
        assertTrue(((TextView) groups.getChildAt(0)).getText().toString().startsWith("第1组  1x1 ~ 2x9"));

        // Switching to 横背 rebuilds ll_groups in place; its second entry is group 6, covering
        // 1x5..6x6.
        setting.findViewById(R.id.tv_mode_hb).performClick();
        assertTrue(((TextView) groups.getChildAt(1)).getText().toString().startsWith("第6组  1x5 ~ 6x6"));
        // Choosing a group closes the settings screen, and the home shows that group once it
        // resumes.
        groups.getChildAt(1).performClick();
        assertTrue(setting.isFinishing());

        backHome();
        assertEquals("横背", text(home, R.id.tv_bs_mode));
        assertEquals("1x5 ~ 6x6", text(home, R.id.tv_bs_area));
        // The 11 cards are 1x5..5x5 (5) plus 1x6..6x6 (6).
        assertEquals("共11个", text(home, R.id.tv_total_cnt));
    }

    @Test
    public void resultsScreenShowsEachGroupsProgressAndTheCurrentStep() {
        // Seeds the stored progress directly, without going through the recite screens: group 1 is
        // fully recited (17), and group 2 is current with 5 recited and status 3.
        BsUtil.setMaxGroupBsIndex(mContext, 1, 17);
        BsUtil.changeCurrentGroupId(mContext, 2);
        BsUtil.setMaxGroupBsIndex(mContext, 2, 5);
        BsUtil.setCurrentGroupStatus(mContext, 3);
        IndexActivity home = openKjbsTab();
        home.findViewById(R.id.view_go_result_click).performClick();
        BsResultActivity result = startNext(home, BsResultActivity.class);

        assertEquals("当前：第2组（竖背） 已背完，待练习", text(result, R.id.tv_current));
        ViewGroup groups = result.findViewById(R.id.ll_groups);
        // There are eight group rows, and each ends with recited/total, e.g. 17/17 for group 1 and
        // 5/13 for group 2; the last row is a 横背 group.
        assertEquals(8, groups.getChildCount());
        assertTrue(((TextView) groups.getChildAt(0)).getText().toString().endsWith("已背 17/17"));
        assertTrue(((TextView) groups.getChildAt(1)).getText().toString().endsWith("已背 5/13"));
        assertTrue(((TextView) groups.getChildAt(7)).getText().toString().contains("横背"));
    }

    @Test
    public void aGuestWhoStartedThreeTimesGetsTheVipFloatOnEveryStep() {
        IndexActivity home = openKjbsTab();
        // There is no login here. Three starts, each awaited on the server, use up the free tries,
        // after which can_join turns to "0".
        for (int i = 1; i <= 3; i++) {
            open(home, R.id.iv_start_bs, CfkjBsNewActivity.class).finish();
            // The lambda needs an effectively final copy of the loop counter.
            final int starts = i;
            waitFor("start " + i + " recorded", () -> countRequests("updateKjbsStart") == starts);
            backHome();
        }
        waitFor("can_join ends", () -> "0".equals(canJoin(home)));

        home.findViewById(R.id.iv_start_bs).performClick();
        // The fourth tap starts no screen and shows the VIP float instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        ViewGroup vipFloat = home.getmFrameFloat();
        assertEquals(View.VISIBLE, vipFloat.getVisibility());
        assertEquals("免费背诵体验已结束", text(vipFloat, R.id.tv_title));
        vipFloat.findViewById(R.id.fl_czvip).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), buy.intent.getComponent().getClassName());
        // The buy screen is started for a result with request code 1.
        assertEquals(1, buy.requestCode);
    }

    @Test
    public void tableScreenSwitchesGridAndCardsAndItsVoiceSpendsStamina() {
        IndexActivity home = openKjbsTab();
        CfkjbActivity table = open(home, R.id.iv_cfkj, CfkjbActivity.class);
        // Gives the table screen 100 ms of looper time before its grid is checked.
        idle(100);
        assertEquals(View.VISIBLE, table.findViewById(R.id.fl_cfb_mode).getVisibility());

        // The 3x7 cell leaves grid mode and opens card mode with the product 21 and its koujue.
        table.findViewById(R.id.view_3_7_click).performClick();
        assertEquals(View.GONE, table.findViewById(R.id.fl_cfb_mode).getVisibility());
        assertEquals(View.VISIBLE, table.findViewById(R.id.fl_card_mode).getVisibility());
        assertEquals("21", text(table, R.id.tv_result));
        assertEquals("三七二十一", text(table, R.id.tv_koujue));

        // the voice is off at first; switched on, each card change reads the koujue aloud
        assertEquals(View.VISIBLE, table.findViewById(R.id.iv_voice_off).getVisibility());
        table.findViewById(R.id.fl_voice_switch).performClick();
        assertEquals(View.VISIBLE, table.findViewById(R.id.iv_voice_on).getVisibility());
        // Taps iv_hf, each after 600 ms, as many times as the default tl_cfkjb_voice stamina
        // count; after that no stamina is left.
        for (int i = 0; i < TiLiUtil.getDefaultTiliCnt("tl_cfkjb_voice"); i++) {
            idle(600);
            table.findViewById(R.id.iv_hf).performClick();
        }
        assertEquals("五六三十", text(table, R.id.tv_koujue));
        assertFalse(TiLiUtil.hasTili(table, "tl_cfkjb_voice"));
        // With the stamina gone the voice switch shows the VIP marks. Back in grid mode, the
        // switch then starts CzVipActivity instead of turning voice on.
        assertEquals(View.VISIBLE, table.findViewById(R.id.iv_voice_vip).getVisibility());
        assertEquals(View.VISIBLE, table.findViewById(R.id.iv_voice_vip_guide).getVisibility());

        table.findViewById(R.id.iv_back_cfb_card).performClick();
        assertEquals(View.VISIBLE, table.findViewById(R.id.fl_cfb_mode).getVisibility());
        idle(600);
        table.findViewById(R.id.fl_voice_switch).performClick();
        Intent buy = shadowOf(table).getNextStartedActivity();
        assertEquals(CzVipActivity.class.getName(), buy.getComponent().getClassName());
    }

    // ---- helpers ----

    /** Launches the home, lets the splash finish, opens the 背诵 tab and waits for can_join. */
    private IndexActivity openKjbsTab() {
        IndexActivity home = openHome();
        home.findViewById(R.id.tv_tab_kjbs).performClick();
        idle(100);
        // canJoin reads the tab fragment's field by reflection, and it stays null until the tab
        // has loaded it.
        waitFor("can_join", () -> canJoin(home) != null);
        return home;
    }

    /** Taps a home step and opens the screen it starts, with the home paused under it. */
    private <T extends Activity> T open(IndexActivity home, int buttonId, Class<T> screen) {
        // Gives the home 600 ms of looper time before the tap.
        idle(600);
        home.findViewById(buttonId).performClick();
        // A real launch would pause the home under the new screen; pausing here also lets backHome
        // resume it.
        mHomeController.pause();
        mHomePaused = true;
        return startNext(home, screen);
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each started screen can be read
     * only once. The class check fails at once when a tap started some other screen, and setup
     * runs the activity through create, start and resume before 100 ms of looper time lets posted
     * work run.
     */
    private <T extends Activity> T startNext(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(100);
        return activity;
    }

    private void backHome() {
        // Screens opened with startNext alone leave the home running, so it is paused here first.
        // This way every resume follows a pause.
        if (!mHomePaused) {
            mHomeController.pause();
        }
        mHomeController.resume();
        mHomePaused = false;
        idle(600);
    }

    /** Picks the right option, or a wrong one. */
    private static void pick(Activity activity, boolean right) {
        View board = activity.findViewById(R.id.view_cflx);
        // The expected answer is the product of the two shown factors as a string; for example 3
        // and 7 give "21".
        String product = "" + Integer.parseInt(text(board, R.id.tv_question_num1)) * Integer.parseInt(text(board, R.id.tv_question_num2));
        for (int i = 0; i < OPTIONS.length; i++) {
            // Clicks the first option whose text matches the product (right) or differs from it
            // (wrong). If no option qualifies, nothing is clicked.
            if (product.equals(text(board, OPTION_TEXTS[i])) == right) {
                board.findViewById(OPTIONS[i]).performClick();
                return;
            }
        }
    }

    private static String canJoin(IndexActivity home) {
        try {
            // Any failure, including a missing fragment or field, is rethrown as an
            // AssertionError.
            Object fragment = home.getSupportFragmentManager().findFragmentByTag("kjbs");
            Field field = fragment.getClass().getDeclaredField("mString_can_join");
            field.setAccessible(true);
            return (String) field.get(fragment);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The current user's requests with this action. */
    private int countRequests(String action) {
        // Only requests that carry the current user's id are counted, so requests made under other
        // users' ids do not count.
        String userid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        int count = 0;
        for (Map<String, String> request : sServer.getRequests()) {
            if (action.equals(request.get("action")) && userid.equals(request.get("userid"))) {
                count++;
            }
        }
        return count;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int imageRes(Activity activity, int id) {
        // Returns the resource id the ImageView's drawable was created from, which the tests
        // compare with mipmap ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

}
