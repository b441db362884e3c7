/*
 * Tests the wrong-question book through Robolectric: wrong answers given in the multiplication
 * self-test, or inserted straight into DbService, show as per-category rows in CtbActivity; the
 * go_mtype extra scrolls that list; and CtExciseActivity's redo drops right answers and requeues
 * wrong ones. Each test builds its activities directly, then polls the main looper with
 * AppTestBase's waitFor and idle, because counts and rows are checked only once they have arrived,
 * not right after the taps. The helpers pick questions with distinct number pairs, tap options by
 * comparing their text with the result, and check a row by its name and its "wrong/total" text.
 */
package com.lz.localgamecfkjlx;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamecfkjlx.activity.CfzcActivity;
import com.lz.localgamecfkjlx.activity.CtExciseActivity;
import com.lz.localgamecfkjlx.activity.CtbActivity;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.utils.db.DbService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WrongBookTest extends AppTestBase {

    @Test
    public void wrongAnswersInASelfTestShowInTheBookOpenedFromTheResultFloat() {
        // Login and VIP are both set before the self-test is built, since canUseVip needs the two
        // flags together.
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(MyApplication.getInstance());
        prefs.setIsWxLogin(true);
        prefs.setIsVip(true);
        CfzcActivity cfzc = Robolectric.buildActivity(CfzcActivity.class).setup().get();
        // Lets the start-up work run before the first question is read from the saved start-level
        // JSON.
        idle(100);

        // Answer all ten questions wrong; a question already in the book is stored once.
        Set<String> bookKeys = new HashSet<>();
        int stored = 0;
        for (int i = 0; i < 10; i++) {
            // The current question is read back from the saved JSON each round, as it changes
            // after every answer.
            TiMuBean bean = new Gson().fromJson(prefs.getStartLevelTm("cfzc"), TiMuBean.class);
            // storedInBook mirrors the book's dedupe, so stored counts only first appearances: 3x4
            // seen twice adds 1, not 2.
            if (storedInBook(bookKeys, bean)) {
                stored++;
            }
            answerWrong(cfzc, bean);
            // Gives the next question time to come up before the next round reads it.
            idle(1300);
        }
        // A final copy of the count, so the lambda below can use it.
        final int wrongCnt = stored;
        // All ten answers count toward the total, but only the deduplicated wrong ones are stored.
        waitFor("the wrong answers and the count stored", () ->
                DbService.getInstance(cfzc).queryTotalCnt("cfzc") == 10
                        && DbService.getInstance(cfzc).queryCtbCnt("cfzc") == wrongCnt);

        // The result float's book button; the started intent names the category through go_mtype.
        cfzc.findViewById(R.id.fl_float).findViewById(R.id.fl_go_ctb).performClick();
        Intent toBook = shadowOf(cfzc).getNextStartedActivity();
        assertEquals("cfzc", toBook.getStringExtra("go_mtype"));
        CtbActivity book = Robolectric.buildActivity(CtbActivity.class, toBook).setup().get();
        RecyclerView recycler = book.findViewById(R.id.recycler_ctb);
        waitForRows(recycler, 1);

        View row = recycler.getChildAt(0);
        assertEquals("乘法自测", ((TextView) row.findViewById(R.id.tv_mtype_name)).getText().toString());
        // A row reads "wrong/total", e.g. "7/10" when seven distinct wrong questions were stored.
        assertEquals(wrongCnt + "/10", ((TextView) row.findViewById(R.id.tv_ct_cnt)).getText().toString());
        assertEquals(View.GONE, book.findViewById(R.id.tv_no_ct_des).getVisibility());
        // With wrong answers in the book the top image is wrongbook_img_top; an empty book shows
        // the _topok one instead.
        assertEquals(R.mipmap.wrongbook_img_top, shadowOf(((ImageView) book.findViewById(R.id.iv_top_icon)).getDrawable()).getCreatedFromResId());

        row.performClick();
        Intent toRedo = shadowOf(book).getNextStartedActivity();
        assertEquals(CtExciseActivity.class.getName(), toRedo.getComponent().getClassName());
        assertEquals("cfzc", toRedo.getStringExtra("mtype"));
    }

    @Test
    public void rowsShowEachCategorysWrongAndTotalCountsAndAnEmptyBookSaysSo() {
        CtbActivity empty = Robolectric.buildActivity(CtbActivity.class).setup().get();
        waitFor("the empty text", () -> empty.findViewById(R.id.tv_no_ct_des).getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.wrongbook_img_topok, shadowOf(((ImageView) empty.findViewById(R.id.iv_top_icon)).getDrawable()).getCreatedFromResId());

        // As the modes do: every answer counts, every wrong answer is stored.
        DbService db = DbService.getInstance(MyApplication.getInstance());
        // Three inserts of two distinct questions plus five counted answers give the row "2/5", so
        // inserting the same question twice leaves the wrong count at 2.
        List<TiMuBean> cflx = distinctCflx(2);
        db.insertCtb("cflx", cflx.get(0));
        db.insertCtb("cflx", cflx.get(1));
        db.insertCtb("cflx", cflx.get(1));
        for (int i = 0; i < 5; i++) {
            db.updataCount("cflx");
        }
        // fjlx has a counted answer but no wrong one, so it gets no row; only two rows are
        // expected.
        db.updataCount("fjlx");
        // A wrong answer whose count was never stored still shows a total of at least its errors.
        db.insertCtb("jj_bn_lianchu", distinctCflx(1).get(0));

        CtbActivity book = Robolectric.buildActivity(CtbActivity.class).setup().get();
        RecyclerView recycler = book.findViewById(R.id.recycler_ctb);
        waitForRows(recycler, 2);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertRow(recycler.getChildAt(0), "乘法练习", "2/5");
        assertRow(recycler.getChildAt(1), "表内连除", "1/1");
        assertEquals(View.GONE, book.findViewById(R.id.tv_no_ct_des).getVisibility());
    }

    @Test
    public void goMtypeScrollsToItsRow() {
        // 18 categories with one wrong answer each give 18 rows, the last of them, gj_hhzc, at
        // position 17.
        String[] mtypes = {"kjlx", "cflx", "fjlx", "cfzc", "bncjcj", "cfdyy", "jj_chuflx", "jj_bn_chujiachujian",
                "gj_chu_ys", "jj_chuffjlx", "jj_bn_lianchu", "jj_chufhhzc", "jj_1x2", "gj_11_x_any",
                "gj_3w_c_2w", "gj_1w_x_3w", "gj_m5_x_n5", "gj_hhzc"};
        TiMuBean bean = distinctCflx(1).get(0);
        for (String mtype : mtypes) {
            DbService.getInstance(MyApplication.getInstance()).insertCtb(mtype, bean);
        }

        CtbActivity top = Robolectric.buildActivity(CtbActivity.class).setup().get();
        RecyclerView topRecycler = top.findViewById(R.id.recycler_ctb);
        waitForRows(topRecycler, 18);
        assertEquals(0, ((LinearLayoutManager) topRecycler.getLayoutManager()).findFirstVisibleItemPosition());
        // Without the extra the list stays at the top and the last row is off screen.
        assertTrue(((LinearLayoutManager) topRecycler.getLayoutManager()).findLastVisibleItemPosition() < 17);

        Intent intent = new Intent(MyApplication.getInstance(), CtbActivity.class).putExtra("go_mtype", "gj_hhzc");
        CtbActivity book = Robolectric.buildActivity(CtbActivity.class, intent).setup().get();
        RecyclerView recycler = book.findViewById(R.id.recycler_ctb);
        waitForRows(recycler, 18);
        // Gives the scroll a moment to happen after the rows arrive.
        idle(100);
        LinearLayoutManager manager = (LinearLayoutManager) recycler.getLayoutManager();
        // With go_mtype gj_hhzc the list is scrolled down to that category's row.
        assertEquals(17, manager.findLastVisibleItemPosition());
        View last = manager.findViewByPosition(17);
        assertRow(last, "高阶混合自测", "1/1");
    }

    @Test
    public void redoRemovesRightAnswersMovesWrongOnesToTheEndAndShowsTheFinishFloat() {
        DbService db = DbService.getInstance(MyApplication.getInstance());
        List<TiMuBean> questions = distinctCflx(2);
        TiMuBean first = questions.get(0);
        TiMuBean second = questions.get(1);
        db.insertCtb("cflx", first);
        // the redo list is ordered by the insert second
        idle(1100);
        // Both the looper's clock and the real clock move past a second, so the second question
        // gets a later insert second whichever clock the store reads.
        sleep(1100);
        db.insertCtb("cflx", second);

        Intent intent = new Intent(MyApplication.getInstance(), CtExciseActivity.class).putExtra("mtype", "cflx");
        CtExciseActivity redo = Robolectric.buildActivity(CtExciseActivity.class, intent).setup().get();
        View cflxView = redo.findViewById(R.id.view_cflx);
        // Each poll also advances the looper by 20 ms, so delayed posts can run.
        waitFor("the first question", () -> {
            idle(20);
            return cflxView.getVisibility() == View.VISIBLE;
        });
        // The voice switch is hidden during a redo.
        assertEquals(View.GONE, redo.findViewById(R.id.fl_voice_switch).getVisibility());
        assertShown(cflxView, first);

        // A wrong answer keeps the question in the book (count stays 2) and brings up the other
        // question next.
        answer(cflxView, first, false);
        idle(1300);
        assertShown(cflxView, second);
        assertEquals(2, db.queryCtbCnt("cflx"));

        // A right answer removes that question; the first one, answered wrong before, comes back.
        answer(cflxView, second, true);
        waitFor("the right answer removed", () -> db.queryCtbCnt("cflx") == 1);
        idle(1300);
        assertShown(cflxView, first);

        answer(cflxView, first, true);
        waitFor("the book emptied", () -> db.queryCtbCnt("cflx") == 0);
        idle(1300);
        View floatRoot = redo.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, floatRoot.getVisibility());
        // After three answers, two of them right, the float's total reads 2.
        assertEquals("2", ((TextView) floatRoot.findViewById(R.id.tv_total_cnt)).getText().toString());
        floatRoot.findViewById(R.id.fl_know).performClick();
        assertTrue(redo.isFinishing());
    }

    /**
     * Draws cflx questions, passing the last one back to getCflxTiMu, and keeps only new num1,num2
     * pairs; it loops until count distinct pairs are found.
     */
    private static List<TiMuBean> distinctCflx(int count) {
        List<TiMuBean> list = new java.util.ArrayList<>();
        Set<String> keys = new HashSet<>();
        TiMuBean last = null;
        while (list.size() < count) {
            last = TiMuUtil.getInstance().getCflxTiMu(last);
            if (keys.add(last.getNum1() + "," + last.getNum2())) {
                list.add(last);
            }
        }
        return list;
    }

    /** Taps a wrong option in the self-test's visible question view. */
    private static void answerWrong(Activity activity, TiMuBean bean) {
        // In fjlx two options are tapped, and the first pair in order whose product is not the
        // result is used; i may equal j, so with options [3,4,6,8] and result 24 the first option
        // is tapped twice (3x3 = 9).
        if ("fjlx".equals(bean.getTmType())) {
            View view = activity.findViewById(R.id.view_fjlx);
            List<Integer> grx = bean.getGrx();
            for (int i = 0; i < grx.size(); i++) {
                for (int j = 0; j < grx.size(); j++) {
                    if (grx.get(i) * grx.get(j) != bean.getResult()) {
                        view.findViewById(GRX[i]).performClick();
                        view.findViewById(GRX[j]).performClick();
                        return;
                    }
                }
            }
            // Fails the test if every pair of options gives the result.
            throw new AssertionError("no wrong pair");
        }
        // Other question types are answered in the bncjcj or the cflx view by tapping an option
        // that is not the result.
        answer(activity.findViewById("bncjcj".equals(bean.getTmType()) ? R.id.view_bncjcj : R.id.view_cflx), bean, false);
    }

    private static final int[] GRX = {R.id.fl_grx1, R.id.fl_grx2, R.id.fl_grx3, R.id.fl_grx4};
    private static final int[] GRX_TEXT = {R.id.tv_grx1, R.id.tv_grx2, R.id.tv_grx3, R.id.tv_grx4};

    /** Taps the option that is (or is not) the question's result. */
    private static void answer(View view, TiMuBean bean, boolean right) {
        for (int i = 0; i < 4; i++) {
            String text = ((TextView) view.findViewById(GRX_TEXT[i])).getText().toString();
            // Taps the first option whose match with the result equals right: with options 10,12,…
            // and result 12, right=false taps the first and right=true the second.
            if (right == text.equals(bean.getResult() + "")) {
                view.findViewById(GRX[i]).performClick();
                return;
            }
        }
        throw new AssertionError("no option to tap");
    }

    private static void assertShown(View cflxView, TiMuBean bean) {
        assertEquals(bean.getNum1() + "", ((TextView) cflxView.findViewById(R.id.tv_question_num1)).getText().toString());
        assertEquals(bean.getNum2() + "", ((TextView) cflxView.findViewById(R.id.tv_question_num2)).getText().toString());
    }

    private static void assertRow(View row, String name, String counts) {
        assertNotNull(row);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_mtype_name)).getText().toString());
        assertEquals(counts, ((TextView) row.findViewById(R.id.tv_ct_cnt)).getText().toString());
    }

    private static void waitForRows(RecyclerView recycler, int count) {
        waitFor(count + " rows", () -> {
            idle(20);
            // Both checks are needed: the adapter count alone can come before layout, and callers
            // then read getChildAt(0).
            return recycler.getAdapter().getItemCount() == count && recycler.getChildCount() > 0;
        });
    }


    /**
     * Blocks real time; the interrupt flag is restored, not swallowed.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
