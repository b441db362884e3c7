/*
 * Tests the question views, the question generator TiMuUtil and DbService on their own, hosting
 * each view in a plain activity. One IOnLevelStatus listener is shared by every view and appends
 * success or failed to mReports. check drives a view through a fixed script: wrong picks, a reset
 * wait, a reload and right picks, then a reload while a reset is still pending. checkOne and
 * checkPair choose the wrong picks from the question's options before calling check, and the other
 * tests cover the wrong-question book and the generator's rules.
 */
package com.lz.localgamecfkjlx;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.IOnLevelStatus;
import com.lz.localgamecfkjlx.utils.RandomUtils;
import com.lz.localgamecfkjlx.utils.TiMuUtil;
import com.lz.localgamecfkjlx.utils.db.DbService;
import com.lz.localgamecfkjlx.view.BncjcjView;
import com.lz.localgamecfkjlx.view.CfdyyView;
import com.lz.localgamecfkjlx.view.CflxView;
import com.lz.localgamecfkjlx.view.FjlxView;
import com.lz.localgamecfkjlx.view.GaoJie3wChu2wView;
import com.lz.localgamecfkjlx.view.GaoJieChuYsView;
import com.lz.localgamecfkjlx.view.GaoJieMulView;
import com.lz.localgamecfkjlx.view.JinJieChuFaFjView;
import com.lz.localgamecfkjlx.view.JinJieChuFaLxView;
import com.lz.localgamecfkjlx.view.JinJieOneMulTwoView;
import com.lz.localgamecfkjlx.view.KjlxView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class QuestionCoreTest extends AppTestBase {

    /**
     * Option frames and their text views, paired by index. pick clicks the frame whose text
     * matches.
     */
    private static final int[] GRX_FRAMES = {R.id.fl_grx1, R.id.fl_grx2, R.id.fl_grx3, R.id.fl_grx4};
    private static final int[] GRX_TEXTS = {R.id.tv_grx1, R.id.tv_grx2, R.id.tv_grx3, R.id.tv_grx4};

    private Activity mActivity;
    private final TiMuUtil mTiMuUtil = TiMuUtil.getInstance();
    private final List<String> mReports = new ArrayList<>();
    /**
     * Records only the outcome and ignores the question passed in.
     */
    private final IOnLevelStatus mListener = new IOnLevelStatus() {
        @Override
        public void onLevelSuccess(TiMuBean tiMuBean) {
            mReports.add("success");
        }

        @Override
        public void onLevelFailed(TiMuBean tiMuBean) {
            mReports.add("failed");
        }
    };

    private interface PairRule {
        boolean right(int first, int second);
    }

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void oneAnswerViewsReportRightAndWrong() {
        CflxView cflx = new CflxView(mActivity);
        cflx.setiOnLevelStatus(mListener);
        TiMuBean q = mTiMuUtil.getCflxTiMu(null);
        checkOne("cflx", cflx, () -> cflx.loadLevel(q, 1), q.getGrx(), q.getResult());

        KjlxView kjlx = new KjlxView(mActivity);
        kjlx.setiOnLevelStatus(mListener);
        // Passing q makes this question differ from the cflx one, under the rule checked in
        // questionRules.
        TiMuBean qKj = mTiMuUtil.getCflxTiMu(q);
        checkOne("kjlx", kjlx, () -> kjlx.loadLevel(qKj, "1", false), qKj.getGrx(), qKj.getResult());

        BncjcjView bncjcj = new BncjcjView(mActivity);
        bncjcj.setiOnLevelStatus(mListener);
        TiMuBean qBn = mTiMuUtil.getBncjcjTiMu(null);
        checkOne("bncjcj", bncjcj, () -> bncjcj.loadLevel(qBn, 1), qBn.getGrx(), qBn.getResult());

        GaoJieMulView gaoJieMul = new GaoJieMulView(mActivity);
        gaoJieMul.setiOnLevelStatus(mListener);
        TiMuBean qMul = mTiMuUtil.getGaoJieMulTiMu("gj_m5_x_n5", null, 0, 0);
        checkOne("gj_m5_x_n5", gaoJieMul, () -> gaoJieMul.loadLevel(qMul, 1), qMul.getGrx(), qMul.getResult());

        JinJieOneMulTwoView oneMulTwo = new JinJieOneMulTwoView(mActivity);
        oneMulTwo.setiOnLevelStatus(mListener);
        TiMuBean q12 = mTiMuUtil.getJinJieOneMulTwoTiMu(null, 10, 99);
        checkOne("jj_1x2", oneMulTwo, () -> oneMulTwo.loadLevel(q12, 1), q12.getGrx(), q12.getResult());

        JinJieChuFaLxView chuFaLx = new JinJieChuFaLxView(mActivity);
        chuFaLx.setiOnLevelStatus(mListener);
        TiMuBean qChu = mTiMuUtil.getJinJieChuFaLxTiMu(null);
        // Both division views are answered with num2 rather than with the result.
        checkOne("jj_chuflx", chuFaLx, () -> chuFaLx.loadLevel(qChu, 1), qChu.getGrx(), qChu.getNum2());

        GaoJie3wChu2wView chu2w = new GaoJie3wChu2wView(mActivity);
        chu2w.setiOnLevelStatus(mListener);
        TiMuBean q3w = mTiMuUtil.getGaoJie3wChu2wTiMu(null);
        checkOne("gj_3w_c_2w", chu2w, () -> chu2w.loadLevel(q3w, 1), q3w.getGrx(), q3w.getNum2());
    }

    @Test
    public void twoStepViewsReportRightAndWrong() {
        CfdyyView cfdyy = new CfdyyView(mActivity);
        cfdyy.setiOnLevelStatus(mListener);
        TiMuBean q = mTiMuUtil.getCfdyyTiMu(null);
        // Takes the ones digit of the last option whose ones digit is not num2, as the wrong
        // step-one pick. With options 4, 7, 28 and num2 4 it gives 7, then 8.
        int wrongDigit = 0;
        for (int option : q.getGrx()) {
            if (option % 10 != q.getNum2()) {
                wrongDigit = option % 10;
            }
        }
        // Step one picks the second factor, step two the product.
        check("cfdyy", cfdyy, () -> cfdyy.loadLevel(q, "1"), new int[]{wrongDigit},
                new int[]{q.getNum2(), q.getResult()});

        FjlxView fjlx = new FjlxView(mActivity);
        fjlx.setiOnLevelStatus(mListener);
        TiMuBean qFj = mTiMuUtil.getFjlxTiMu(null);
        // The wrong pair is the first one whose product misses the result. The right taps are the
        // two factors.
        checkPair("fjlx", fjlx, () -> fjlx.loadLevel(qFj, 1), qFj.getGrx(),
                (a, b) -> a * b == qFj.getResult(), new int[]{qFj.getNum1(), qFj.getNum2()});

        JinJieChuFaFjView chuFaFj = new JinJieChuFaFjView(mActivity);
        chuFaFj.setiOnLevelStatus(mListener);
        TiMuBean qCf = mTiMuUtil.getJinJieChuFaFjlxTiMu(null);
        checkPair("jj_chuffjlx", chuFaFj, () -> chuFaFj.loadLevel(qCf, 1), qCf.getGrx(),
                (a, b) -> a == qCf.getNum1() * b, new int[]{qCf.getResult(), qCf.getNum2()});
        // A division that is not exact is wrong, although 21 / 6 rounds down to 3.
        TiMuBean inexact = new TiMuBean();
        inexact.setNum1(3);
        inexact.setNum2(6);
        inexact.setResult(18);
        inexact.setGrx(Arrays.asList(6, 18, 4, 21));
        // The wrong picks 21 then 6 fail because 3 × 6 is 18, not 21. The right picks 18 then 6
        // pass.
        check("jj_chuffjlx inexact", chuFaFj, () -> chuFaFj.loadLevel(inexact, 1), new int[]{21, 6}, new int[]{18, 6});

        GaoJieChuYsView chuYs = new GaoJieChuYsView(mActivity);
        chuYs.setiOnLevelStatus(mListener);
        TiMuBean qYs = mTiMuUtil.getGaoJieChuYsTiMu(null);
        // The remainder pick, for example 2 when the result is 17 and num1 is 5.
        int yu = qYs.getResult() % qYs.getNum1();
        checkPair("gj_chu_ys", chuYs, () -> chuYs.loadLevel(qYs, 1), qYs.getGrx(),
                (a, b) -> a == qYs.getNum2() && b == yu, new int[]{qYs.getNum2(), yu});
    }

    @Test
    public void dbServiceKeepsFailedQuestionsPerMtype() throws Exception {
        DbService db = DbService.getInstance(mActivity);
        TiMuBean first = mTiMuUtil.getCflxTiMu(null);
        TiMuBean second = mTiMuUtil.getCflxTiMu(first);
        TiMuBean other = mTiMuUtil.getBncjcjTiMu(null);
        // insertCtb returns 1 for each new row.
        assertEquals(1, db.insertCtb("cflx", first));
        // itime is kept in seconds.
        Thread.sleep(1100);
        assertEquals(1, db.insertCtb("cflx", second));
        assertEquals(1, db.insertCtb("bncjcj", other));
        // Found: the same question is not saved twice.
        assertEquals(-1, db.insertCtb("cflx", first));

        // Rows come back with first before second, the later itime given by the 1100 ms sleep. grx
        // and voiceName survive the round trip.
        List<TiMuBean> list = db.queryCtList("cflx");
        assertEquals(2, list.size());
        assertEquals(first.getNum1() + "x" + first.getNum2(), list.get(0).getNum1() + "x" + list.get(0).getNum2());
        assertEquals(first.getGrx(), list.get(0).getGrx());
        assertEquals(first.getVoiceName(), list.get(0).getVoiceName());
        assertEquals(second.getResult(), list.get(1).getResult());
        assertEquals(2, db.queryCtbCnt("cflx"));
        assertEquals(1, db.queryCtbCnt("bncjcj"));
        // Two updataCount calls give a queryTotalCnt of 2.
        db.updataCount("cflx");
        db.updataCount("cflx");
        assertEquals(2, db.queryTotalCnt("cflx"));

        // removeCtb takes a row as returned by queryCtList. Afterwards only second is left under
        // cflx, and bncjcj is empty.
        db.removeCtb("cflx", list.get(0));
        db.removeCtb("bncjcj", db.queryCtList("bncjcj").get(0));
        assertEquals(1, db.queryCtbCnt("cflx"));
        assertEquals(second.getResult(), db.queryCtList("cflx").get(0).getResult());
        assertEquals(0, db.queryCtbCnt("bncjcj"));
    }

    @Test
    public void questionRules() {
        TiMuBean last = null;
        TiMuBean lastBn = null;
        // 300 rounds. cflx and bncjcj are chained on their previous question, while the other
        // generators start fresh each round.
        for (int i = 0; i < 300; i++) {
            TiMuBean q = mTiMuUtil.getCflxTiMu(last);
            assertTrue(q.getGrx().contains(q.getResult()));
            if (last != null) {
                // num1 × 10 + num2 encodes a pair, so 3 and 7 give 37, or 73 reversed. A new
                // question may match neither code of the last one.
                assertFalse(q.getNum1() * 10 + q.getNum2() == last.getNum1() * 10 + last.getNum2()
                        || q.getNum1() * 10 + q.getNum2() == last.getNum2() * 10 + last.getNum1());
            }
            last = q;

            TiMuBean bn = mTiMuUtil.getBncjcjTiMu(lastBn);
            assertTrue(bn.getGrx().contains(bn.getResult()));
            if (lastBn != null) {
                // A bncjcj question may repeat some of its parts, but not all five numbers and
                // symbols at once.
                assertFalse(bn.getNum1() == lastBn.getNum1() && bn.getNum2() == lastBn.getNum2()
                        && bn.getNum3() == lastBn.getNum3() && bn.getSymbol1().equals(lastBn.getSymbol1())
                        && bn.getSymbol2().equals(lastBn.getSymbol2()));
            }
            lastBn = bn;

            TiMuBean fj = mTiMuUtil.getFjlxTiMu(null);
            assertTrue(fj.getGrx().containsAll(Arrays.asList(fj.getNum1(), fj.getNum2())));
            TiMuBean ys = mTiMuUtil.getGaoJieChuYsTiMu(null);
            assertTrue(ys.getGrx().containsAll(Arrays.asList(ys.getNum2(), ys.getResult() % ys.getNum1())));
            TiMuBean mul = mTiMuUtil.getJinJieOneMulTwoTiMu(null, 100, 999);
            assertTrue(mul.getGrx().contains(mul.getResult()));
            // With bounds 100 and 999, the product is at least 100 while both factors are at most
            // 99.
            assertTrue(mul.getResult() >= 100 && Math.max(mul.getNum1(), mul.getNum2()) <= 99);
            TiMuBean mul3 = mTiMuUtil.getGaoJieMulTiMu("gj_1w_x_3w", null, 1000, 9999);
            // With bounds 1000 and 9999, the product is at least 1000 while both factors are at
            // most 999.
            assertTrue(mul3.getResult() >= 1000 && Math.max(mul3.getNum1(), mul3.getNum2()) <= 999);
        }
        // getRandom(5, 4) and getRandom(5, 5) both return 5.
        assertEquals(5, RandomUtils.getRandom(5, 4));
        assertEquals(5, RandomUtils.getRandom(5, 5));
    }

    /**
     * Uses the first option that is not the answer as the single wrong pick, and fails if every
     * option equals the answer.
     */
    private void checkOne(String name, View view, Runnable load, List<Integer> options, int answer) {
        for (int option : options) {
            if (option != answer) {
                check(name, view, load, new int[]{option}, new int[]{answer});
                return;
            }
        }
        fail(name + ": no wrong option");
    }

    /**
     * The first ordered pair the rule rejects, where a may equal b, is the wrong pick. right is
     * the sequence to click for success.
     */
    private void checkPair(String name, View view, Runnable load, List<Integer> options, PairRule rule, int[] right) {
        for (int a : options) {
            for (int b : options) {
                if (!rule.right(a, b)) {
                    check(name, view, load, new int[]{a, b}, right);
                    return;
                }
            }
        }
        fail(name + ": no wrong pair");
    }

    /** Wrong picks report one failure; after the view's reset, the question reloaded and right picks report success. */
    private void check(String name, View view, Runnable load, int[] wrong, int[] right) {
        // Reports are cleared so that each check sees only its own calls. setContentView makes the
        // view the activity's content before the first load.
        mReports.clear();
        mActivity.setContentView(view);
        load.run();
        for (int value : wrong) {
            pick(name, view, value);
        }
        assertEquals(name, Arrays.asList("failed"), mReports);
        // The 1300 ms idle lets the wrong answer's reset run before the question is reloaded.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));
        load.run();
        for (int value : right) {
            pick(name, view, value);
        }
        assertEquals(name, Arrays.asList("failed", "success"), mReports);

        // A question loaded while a wrong answer's reset is pending is not touched by that reset:
        // once answered, it stays locked.
        load.run();
        for (int value : wrong) {
            pick(name, view, value);
        }
        // Only 600 ms pass before the reload, so that reset is still pending when the right picks
        // are made. The next 700 ms bring the total to 1300 and let it run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        load.run();
        for (int value : right) {
            pick(name, view, value);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        // Clicks on every option afterwards must add no report.
        for (int frame : GRX_FRAMES) {
            view.findViewById(frame).performClick();
        }
        assertEquals(name, Arrays.asList("failed", "success", "failed", "success"), mReports);
    }

    private static void pick(String name, View view, int value) {
        // Options are matched by exact decimal text, and the frame at the same index is clicked.
        for (int i = 0; i < GRX_TEXTS.length; i++) {
            TextView textView = view.findViewById(GRX_TEXTS[i]);
            if (textView.getText().toString().equals(String.valueOf(value))) {
                view.findViewById(GRX_FRAMES[i]).performClick();
                return;
            }
        }
        fail(name + ": no option " + value);
    }
}
