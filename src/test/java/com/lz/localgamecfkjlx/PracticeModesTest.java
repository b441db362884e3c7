/*
 * Exercises the practice modes the way a user reaches them from IndexActivity. A home tile is
 * clicked, the activity it started is built from the captured intent, and questions are answered
 * by reading the stored question and tapping matching options. Progress is checked through
 * SharedPreferencesUtil (unlock, VIP and the stored question), DbService (the wrong-question book)
 * and LevelUtil. enter must run before answer, because enter sets mMtype, the key answer uses to
 * fetch the question on show. Lock, stamina and VIP flows are checked by which floats appear and
 * which activity, if any, is started for a result.
 */
package com.lz.localgamecfkjlx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamecfkjlx.activity.CzVipActivity;
import com.lz.localgamecfkjlx.activity.GaoJie3wChu2wActivity;
import com.lz.localgamecfkjlx.activity.IndexActivity;
import com.lz.localgamecfkjlx.activity.JinJieChuFaLxActivity;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.LevelUtil;
import com.lz.localgamecfkjlx.utils.LockUtil;
import com.lz.localgamecfkjlx.utils.TiLiUtil;
import com.lz.localgamecfkjlx.utils.db.DbService;
import com.lz.localgamecfkjlx.view.MtypeEnterView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The practice tiles of the home screen, tapped as a user taps them.
 */
public class PracticeModesTest extends AppTestBase {

    /**
     * Option frames and their text views, paired by index: GRX[i] is clicked when GRX_TEXT[i]
     * holds the chosen value.
     */
    private static final int[] GRX = {R.id.fl_grx1, R.id.fl_grx2, R.id.fl_grx3, R.id.fl_grx4};
    private static final int[] GRX_TEXT = {R.id.tv_grx1, R.id.tv_grx2, R.id.tv_grx3, R.id.tv_grx4};

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Gson mGson = new Gson();
    private IndexActivity mHome;
    /**
     * The mtype last passed to enter. answer reads the stored question under this key.
     */
    private String mMtype;

    @Before
    public void openHomeScreen() {
        mHome = openHome();
    }

    @Test
    public void everyLevelModeKeepsItsLevelItsWrongQuestionsAndItsUnfinishedQuestion() {
        List<String> mtypes = Arrays.asList("cfdyy", "bncjcj", "cflx", "fjlx", "kjlx", "jj_chuflx",
                "jj_bn_chujiachujian", "gj_chu_ys", "jj_chuffjlx", "jj_bn_lianchu", "jj_1x2",
                "gj_11_x_any", "gj_3w_c_2w", "gj_1w_x_3w", "gj_m5_x_n5");
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mApp);
        // For each mode: a wrong answer goes into the book, and leaving and re-entering keeps the
        // same question at level 1. A right answer then stores level 1 at once but shows level 2
        // only after 1300 ms, and a new question is stored.
        for (String mtype : mtypes) {
            sp.setUnLock(mtype, true);
            Activity mode = enter(mtype);
            assertEquals(mtype, "1", level(mode));
            // The stored question JSON is kept so that it can be compared after re-entering and
            // after the level changes.
            String question = sp.getStartLevelTm(mtype);

            answer(mode, false);
            waitFor(mtype + " wrong-question book", () -> DbService.getInstance(mApp).queryCtbCnt(mtype) == 1);
            // The book row must be this very question, so its result must match the stored one.
            assertEquals(mtype, mGson.fromJson(question, TiMuBean.class).getResult(),
                    DbService.getInstance(mApp).queryCtList(mtype).get(0).getResult());
            idle(1300);
            mode.findViewById(R.id.iv_back).performClick();
            assertTrue(mtype, mode.isFinishing());

            mode = enter(mtype);
            assertEquals(mtype, question, sp.getStartLevelTm(mtype));
            assertEquals(mtype, "1", level(mode));
            answer(mode, true);
            // The stored level is already 1, while the view still shows level 1 until the 1300 ms
            // idle below.
            assertEquals(mtype, 1, LevelUtil.getLevel(mApp, mtype));
            assertEquals(mtype, "1", level(mode));
            idle(1300);
            assertEquals(mtype, "2", level(mode));
            assertNotEquals(mtype, question, sp.getStartLevelTm(mtype));
            // The mode is finished and 600 ms pass before the next mtype. enter also idles 600 ms
            // first.
            mode.finish();
            idle(600);
        }
    }

    @Test
    public void noStaminaFloatRefillsByAdThreeTimesThenOffersVipOnly() {
        Activity mode = enter("fjlx");
        View floatRoot = mode.findViewById(R.id.fl_float);
        // Four rounds: in rounds 0 to 2 an ad refills play, and in round 3 the ad offer is gone.
        for (int ad = 0; ad <= 3; ad++) {
            // The day's stamina is spent up to its last unit, which the next right answer takes.
            for (int i = 1; i < TiLiUtil.getDefaultTiliCnt("tl_fjlx"); i++) {
                TiLiUtil.cutTili(mApp, "tl_fjlx");
            }
            String level = level(mode);
            answer(mode, true);
            idle(1300);
            assertEquals(View.VISIBLE, floatRoot.getVisibility());
            // The right answer that used the last unit shows the float and leaves the level number
            // unchanged.
            assertEquals(level, level(mode));
            if (ad == 3) {
                break;
            }
            assertEquals("看视频可再解锁10题", text(floatRoot, R.id.tv_ad_des2));
            floatRoot.findViewById(R.id.fl_more_chance_ad).performClick();
            idle(100);
            assertEquals(View.GONE, floatRoot.getVisibility());
            // Watching the ad closes the float and the level moves on by one. For example, "3"
            // gives 3 + 1 + "", which is "4".
            assertEquals(Integer.parseInt(level) + 1 + "", level(mode));
        }
        // waitFor polls until sServer has seen a submitAdAction request. Its scene is the stamina
        // key with a tili_ prefix.
        waitFor("ad report", () -> sServer.getLastRequest("submitAdAction") != null);
        assertEquals("tili_tl_fjlx", sServer.getLastRequest("submitAdAction").get("scene"));
        // After three refills the ad button is gone from the float. Only the VIP purchase is left,
        // and it starts CzVipActivity for a result with request code 1.
        assertNull(floatRoot.findViewById(R.id.fl_more_chance_ad));
        floatRoot.findViewById(R.id.iv_czvip).performClick();
        ShadowActivity.IntentForResult buy = startedForResult(mode);
        assertEquals(CzVipActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(1, buy.requestCode);
    }

    @Test
    public void lockedTilesOpenByAdOrStayLockedWhileVipIsUnpaid() {
        // Unlock and purchase floats are placed in the home screen's float container. A click on a
        // locked tile starts nothing until the float is used.
        ViewGroup homeFloat = mHome.getmFrameFloat();
        tile("jj_chuflx").performClick();
        idle(100);
        assertNull(shadowOf(mHome).getNextStartedActivity());
        homeFloat.findViewById(R.id.fl_unlock_ad).performClick();
        idle(100);
        // The ad unlock empties the float, starts the mode and marks it unlocked in LockUtil.
        assertEquals(0, homeFloat.getChildCount());
        assertEquals(JinJieChuFaLxActivity.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LockUtil.checkUnLockStatus("jj_chuflx").isUnlock());

        // 高阶: VIP only; the purchase comes back unpaid.
        tile("gj_3w_c_2w").performClick();
        idle(100);
        homeFloat.findViewById(R.id.fl_czvip).performClick();
        ShadowActivity.IntentForResult buy = startedForResult(mHome);
        assertEquals(CzVipActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(1, buy.requestCode);
        // The purchase activity is built from the captured intent and finished. Its result code
        // and data are then handed back to the home screen through the shadow.
        CzVipActivity vip = Robolectric.buildActivity(CzVipActivity.class, buy.intent).setup().get();
        vip.finish();
        shadowOf(mHome).receiveResult(buy.intent, shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
        idle(100);
        // The unpaid result starts nothing and leaves the tile locked, both in LockUtil and in the
        // stored unlock flag.
        assertNull(shadowOf(mHome).getNextStartedActivity());
        assertFalse(LockUtil.checkUnLockStatus("gj_3w_c_2w").isUnlock());
        assertFalse(SharedPreferencesUtil.getInstance(mApp).getUnLock("gj_3w_c_2w"));
        homeFloat.findViewById(R.id.iv_close).performClick();

        // A VIP user enters it, which stores the unlock; once the server says VIP has ended, it is
        // VIP-only again.
        login("vip-ended");
        SharedPreferencesUtil.getInstance(mApp).setIsVip(true);
        idle(600);
        tile("gj_3w_c_2w").performClick();
        assertEquals(GaoJie3wChu2wActivity.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPreferencesUtil.getInstance(mApp).getUnLock("gj_3w_c_2w"));
        // After a pause and resume of the home screen, the test waits for the stored VIP flag to
        // turn false.
        mHomeController.pause().resume();
        waitFor("VIP ended", () -> !SharedPreferencesUtil.getInstance(mApp).getIsVip());
        // The tile's private mImageVipIcon field is read by reflection. It shows again once VIP
        // has ended.
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(tile("gj_3w_c_2w"), "mImageVipIcon")).getVisibility());
        idle(600);
        tile("gj_3w_c_2w").performClick();
        idle(100);
        // Although the unlock is still stored, the float now holds only the purchase button and
        // nothing is started.
        assertNotNull(homeFloat.findViewById(R.id.fl_czvip));
        assertNull(homeFloat.findViewById(R.id.fl_unlock_ad));
        assertNull(shadowOf(mHome).getNextStartedActivity());
    }

    @Test
    public void koujueVoiceSwitchOffersVipToOthers() {
        // For this non-VIP user the voice switch brings up a VIP purchase button, which starts
        // CzVipActivity, and the voice stays off.
        Activity kjlx = enter("kjlx");
        kjlx.findViewById(R.id.fl_voice_switch).performClick();
        kjlx.findViewById(R.id.fl_vip_czvip).performClick();
        assertEquals(CzVipActivity.class.getName(), startedForResult(kjlx).intent.getComponent().getClassName());
        assertEquals(View.VISIBLE, kjlx.findViewById(R.id.iv_voice_off).getVisibility());
        assertFalse(SharedPreferencesUtil.getInstance(mApp).getVoiceSwitchStatus());
    }

    @Test
    public void selfTestsRunTenQuestionsAndShowTheRate() {
        // For each self-test mode there are ten questions. The first seven are answered right and
        // the last three wrong.
        for (String mtype : Arrays.asList("cfzc", "jj_chufhhzc", "gj_hhzc")) {
            SharedPreferencesUtil.getInstance(mApp).setUnLock(mtype, true);
            Activity test = enter(mtype);
            Set<String> bookKeys = new HashSet<>();
            int stored = 0;
            for (int i = 1; i <= 10; i++) {
                // tv_level_cnt shows the question number, 1 to 10, before each answer.
                assertEquals(mtype, i + "", text(test.getWindow().getDecorView(), R.id.tv_level_cnt));
                // For questions 8 to 10, storedInBook is called on the question before it is
                // answered. The count of true replies is the number of book rows expected
                // afterwards.
                if (i > 7 && storedInBook(bookKeys, mGson.fromJson(SharedPreferencesUtil.getInstance(mApp).getStartLevelTm(mtype), TiMuBean.class))) {
                    stored++;
                }
                answer(test, i <= 7);
                idle(1300);
            }
            // stored is copied into a final local because the lambda given to waitFor can only
            // capture effectively final variables.
            final int wrongCnt = stored;
            View result = ((ViewGroup) test.findViewById(R.id.fl_float)).getChildAt(0);
            // 7 right out of 10 gives a rate of 70.
            assertEquals(mtype, "70", text(result, R.id.tv_rate));
            assertEquals("7", text(result, R.id.tv_right_cnt));
            assertEquals("3", text(result, R.id.tv_error_cnt));
            waitFor(mtype + " wrong-question book", () -> DbService.getInstance(mApp).queryCtbCnt(mtype) == wrongCnt);

            // The book needs VIP: the purchase starts instead of the book.
            assertEquals(View.VISIBLE, result.findViewById(R.id.iv_ctb_vip_icon).getVisibility());
            result.findViewById(R.id.fl_go_ctb).performClick();
            ShadowActivity.IntentForResult buy = startedForResult(test);
            assertEquals(CzVipActivity.class.getName(), buy.intent.getComponent().getClassName());
            // startedForResult already popped the purchase from both lists, so a null here means
            // the book itself was not opened.
            assertNull(shadowOf(test).getNextStartedActivity());

            // One round a day: a replay asks for VIP.
            result.findViewById(R.id.fl_again).performClick();
            // The replay leaves a VIP purchase button in the result view.
            assertNotNull(result.findViewById(R.id.iv_czvip));
            test.finish();
        }
    }

    /** An activity started for a result, also taken off the list of started activities. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        // Both lists must yield the same intent. Later null checks on getNextStartedActivity then
        // see only starts that come after this one.
        assertEquals(started.intent, shadowOf(activity).getNextStartedActivity());
        return started;
    }


    /**
     * Searches both tile containers for the MtypeEnterView whose private mStringMtype field, read
     * by reflection, equals mtype. It fails the test if no tile matches.
     */
    private MtypeEnterView tile(String mtype) {
        for (int container : new int[]{R.id.fl_mtype_container1, R.id.fl_mtype_container2}) {
            ViewGroup group = mHome.findViewById(container);
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof MtypeEnterView && mtype.equals(ReflectionHelpers.getField(child, "mStringMtype"))) {
                    return (MtypeEnterView) child;
                }
            }
        }
        throw new AssertionError("no tile " + mtype);
    }

    @SuppressWarnings("unchecked")
    private Activity enter(String mtype) {
        idle(600);
        mMtype = mtype;
        // 高阶 tiles let in a VIP user alone; here VIP ends once the mode is open.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mApp);
        // Login and VIP are set only for mtypes starting with gj_, and only for the tile click.
        sp.setIsWxLogin(mtype.startsWith("gj_"));
        sp.setIsVip(mtype.startsWith("gj_"));
        tile(mtype).performClick();
        sp.setIsVip(false);
        Intent intent = shadowOf(mHome).getNextStartedActivity();
        assertNotNull(mtype, intent);
        try {
            // The class named by the started intent is loaded by name and built with that same
            // intent. The cast is unchecked, and an unknown class fails the test.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle(100);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The level number shown by the mode's question view. */
    private static String level(Activity mode) {
        // Every non-digit character is stripped, so only the level number is left.
        return text(mode.getWindow().getDecorView(), R.id.tv_level).replaceAll("[^0-9]", "");
    }

    /** The question view on show: the only one, or the visible one of a self-test. */
    private static View questionView(Activity activity) {
        ViewGroup page = activity.findViewById(R.id.ll_content_page);
        // Without ll_content_page, the whole decor view is searched for the question.
        if (page == null) {
            return activity.getWindow().getDecorView();
        }
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getVisibility() == View.VISIBLE) {
                return page.getChildAt(i);
            }
        }
        throw new AssertionError("no question on show");
    }

    private static int option(View view, int index) {
        // The option text is trimmed before parsing. A text that is not a number fails the test
        // with a parse error.
        return Integer.parseInt(text(view, GRX_TEXT[index]).trim());
    }

    /** Taps the first option the test accepts. */
    private static void tap(View view, OptionTest test) {
        // Options are tried in index order 0 to 3, and only the first one accepted is clicked.
        for (int i = 0; i < 4; i++) {
            if (test.accepts(option(view, i))) {
                view.findViewById(GRX[i]).performClick();
                return;
            }
        }
        throw new AssertionError("no option fits");
    }

    /** Taps two options, in order, whose pair the check accepts (right) or rejects (wrong). */
    private static void tapPair(View view, PairTest check, boolean right) {
        // Pairs are tried in the order (0,0), (0,1) … (3,3), so one option may fill both halves of
        // a pair.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (check.accepts(option(view, i), option(view, j)) == right) {
                    view.findViewById(GRX[i]).performClick();
                    view.findViewById(GRX[j]).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no pair fits");
    }

    /** Answers the question on show the way its kind of view checks it. */
    private void answer(Activity activity, boolean right) {
        View view = questionView(activity);
        // Every mode keeps its question on show under its mtype.
        TiMuBean q = mGson.fromJson(SharedPreferencesUtil.getInstance(mApp).getStartLevelTm(mMtype), TiMuBean.class);
        // The kind comes from the stored question's tmType, not from mMtype.
        String kind = q.getTmType();
        if ("fjlx".equals(kind)) {
            // fjlx needs two options whose product is the result, for example 4 then 6 for 24.
            tapPair(view, (a, b) -> a * b == q.getResult(), right);
        } else if ("jj_chuffjlx".equals(kind)) {
            // jj_chuffjlx needs a first option equal to num1 times the second, for example 18 then
            // 6 when num1 is 3.
            tapPair(view, (a, b) -> q.getNum1() * b == a, right);
        } else if ("gj_chu_ys".equals(kind)) {
            // gj_chu_ys needs num2 and then result % num1, for example num2 then 2 when the result
            // is 17 and num1 is 5.
            tapPair(view, (a, b) -> a == q.getNum2() && b == q.getResult() % q.getNum1(), right);
        } else if ("cfdyy".equals(kind)) {
            // For cfdyy, the first tap is num2 when right and any other option when wrong. Only a
            // right answer goes on to tap the result.
            tap(view, a -> (a == q.getNum2()) == right);
            if (right) {
                tap(view, a -> a == q.getResult());
            }
        } else {
            // jj_chuflx and gj_3w_c_2w are answered with num2, and every other kind with the
            // result.
            int answer = "jj_chuflx".equals(kind) || "gj_3w_c_2w".equals(kind) ? q.getNum2() : q.getResult();
            tap(view, a -> (a == answer) == right);
        }
    }

    /**
     * Predicate for tap, written as lambdas in answer.
     */
    private interface OptionTest {
        boolean accepts(int option);
    }

    /**
     * Ordered-pair predicate for tapPair. The first argument is the option clicked first.
     */
    private interface PairTest {
        boolean accepts(int first, int second);
    }
}
