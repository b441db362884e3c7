/*
 * Drives Tz24DianView and TzCfLylView inside a bare Robolectric activity and checks their listener
 * calls and pass pages. Each test hosts one view through host24 or hostGrid, whose listeners
 * append to mEvents. It then plays the view by clicks (step) or by synthetic touch drags (drag)
 * and compares mEvents with the expected sequence. findLine reads the grid's numbers to choose
 * cells, and mUsedCells holds the cells of lines already solved so that later searches skip them.
 */
package com.lz.localgamecfkjlx;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamecfkjlx.bean.LevelBean24Dian;
import com.lz.localgamecfkjlx.interfac.IOn24DianListener;
import com.lz.localgamecfkjlx.interfac.IOnCflylListener;
import com.lz.localgamecfkjlx.view.Tz24DianView;
import com.lz.localgamecfkjlx.view.TzCfLylView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChallengeViewsTest extends AppTestBase {

    private Activity mActivity;
    /** Listener calls in order, e.g. "success", "error", "right 3". */
    private final List<String> mEvents = new ArrayList<>();

    /**
     * Runs before every test, so each test hosts its view in a fresh, fully set-up activity.
     */
    @Before
    public void hostActivity() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aSolved24LevelReportsSuccessAndShowsThePassPage() {
        Tz24DianView view = host24(3, 3, 8, 8);

        // 8 ÷ 3 = 8/3, then 3 − 8/3 = 1/3, then 8 ÷ 1/3 = 24
        step(view, R.id.fl_num3, R.id.iv_chuhao, R.id.fl_num1);
        // The result lands in the tapped target cell. Here 8 ÷ 3 shows in cell 1 as numerator 8
        // over denominator 3, and the selected cell 3 is hidden but keeps its space (INVISIBLE,
        // not GONE).
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_fenshu1).getVisibility());
        assertEquals("8", text(view, R.id.tv_fenzi1));
        assertEquals("3", text(view, R.id.tv_fenmu1));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.fl_num3).getVisibility());
        step(view, R.id.fl_num2, R.id.iv_jianhao, R.id.fl_num1);
        assertEquals("1/3", text(view, R.id.tv_num1));
        step(view, R.id.fl_num4, R.id.iv_chuhao, R.id.fl_num1);

        assertEquals("24", text(view, R.id.tv_num1));
        // success is reported as soon as 24 appears, while the pass page only shows after the 400
        // ms idle below.
        assertEquals("[success]", mEvents.toString());
        idle(400);
        assertEquals(View.VISIBLE, view.findViewById(R.id.fl_pass_level_page).getVisibility());
        view.findViewById(R.id.fl_passlevel_next_btn).performClick();
        assertEquals("[success, next]", mEvents.toString());
    }

    @Test
    public void aWrong24ResultReportsAnErrorAndUndoAndReplayRestoreTheNumbers() {
        Tz24DianView view = host24(1, 2, 3, 4);

        // 1 + 2 = 3, 3 + 3 = 6, 6 + 4 = 10
        step(view, R.id.fl_num1, R.id.iv_jiahao, R.id.fl_num2);
        // A select of 0 keeps the last result selected. The sum 3 sits in cell 2 and is added to
        // cell 3, then the 6 in cell 3 is added to cell 4.
        step(view, 0, R.id.iv_jiahao, R.id.fl_num3);
        step(view, 0, R.id.iv_jiahao, R.id.fl_num4);
        assertEquals("10", text(view, R.id.tv_num4));
        assertEquals("[error]", mEvents.toString());
        // The wrong final value changes the last cell's background to the wrong-answer mipmap,
        // read back through the shadow drawable's source resource.
        assertEquals(R.mipmap.essd_p_bgwrong, shadowOf(view.findViewById(R.id.fl_num4).getBackground()).getCreatedFromResId());

        // Each cheXiao undoes one merge and is given 400 ms before the cells are read. One undo
        // brings back the 6 and the original 4, and three undos bring back all four numbers.
        view.cheXiao();
        idle(400);
        assertNumbers(view, "x", "x", "6", "4");
        view.cheXiao();
        idle(400);
        view.cheXiao();
        idle(400);
        assertNumbers(view, "1", "2", "3", "4");

        // 2 × 3 merges into cell 3 as 6 and hides cell 2. replay then restores the level without
        // any further listener call and leaves cell 2 fully opaque.
        step(view, R.id.fl_num2, R.id.iv_chenghao, R.id.fl_num3);
        assertNumbers(view, "1", "x", "6", "4");
        view.replay();
        assertNumbers(view, "1", "2", "3", "4");
        assertEquals(1f, view.findViewById(R.id.fl_num2).getAlpha(), 0f);
        assertEquals("[error]", mEvents.toString());
    }

    @Test
    public void rightLinesOfThreeReportOnRightAndTenGroupsPassTheGridLevel() {
        TzCfLylView view = hostGrid();
        FrameLayout grid = view.findViewById(R.id.fl_grid_container);

        // Each pass solves one group: findLine picks an unused right line and drag traces it,
        // TARGET_ZU times in all.
        for (int group = 1; group <= TzCfLylView.TARGET_ZU; group++) {
            int[] line = findLine(grid, true);
            drag(grid, line);
            // On the final group the pass event follows the right event, so the right event sits
            // one place earlier: at index size − 2, with pass at size − 1.
            assertEquals("right " + group, mEvents.get(mEvents.size() - 1 - (group == TzCfLylView.TARGET_ZU ? 1 : 0)));
        }
        assertEquals("pass", mEvents.get(mEvents.size() - 1));
        // One right event per group plus a single pass event.
        assertEquals(TzCfLylView.TARGET_ZU + 1, mEvents.size());

        // The pass page is checked only after 2200 ms of idling.
        idle(2200);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_pass_level_page).getVisibility());
        view.findViewById(R.id.fl_passlevel_next_btn).performClick();
        assertEquals("next", mEvents.get(mEvents.size() - 1));
    }

    @Test
    public void aWrongLineReportsAnErrorAndPlayGoesOn() {
        TzCfLylView view = hostGrid();
        FrameLayout grid = view.findViewById(R.id.fl_grid_container);

        // two cells are no group: nothing is reported
        int[] wrong = findLine(grid, false);
        drag(grid, new int[]{wrong[0], wrong[1]});
        assertTrue(mEvents.isEmpty());

        // The full three-cell wrong line reports error. After 900 ms a right line still counts as
        // group 1, so the error did not move the count.
        drag(grid, wrong);
        assertEquals("[error]", mEvents.toString());
        idle(900);
        drag(grid, findLine(grid, true));
        assertEquals("[error, right 1]", mEvents.toString());
    }

    /**
     * Hosts a Tz24DianView filling the activity, maps its three callbacks into mEvents and loads a
     * level built as JSON. For example, host24(3, 3, 8, 8) builds {"nums":[3,3,8,8]}, which Gson
     * maps to LevelBean24Dian.
     */
    private Tz24DianView host24(int... nums) {
        Tz24DianView view = new Tz24DianView(mActivity);
        mActivity.setContentView(view, new ViewGroup.LayoutParams(-1, -1));
        view.setiOn24DianListener(new IOn24DianListener() {
            @Override
            public void onNextLevel() {
                mEvents.add("next");
            }

            @Override
            public void onSuccess() {
                mEvents.add("success");
            }

            @Override
            public void onError() {
                mEvents.add("error");
            }
        });
        StringBuilder json = new StringBuilder("{\"nums\":[");
        for (int i = 0; i < nums.length; i++) {
            json.append(i > 0 ? "," : "").append(nums[i]);
        }
        view.setLevelData(new Gson().fromJson(json.append("]}").toString(), LevelBean24Dian.class));
        idle(100);
        return view;
    }

    /** Selects a cell (0: keep the selection), picks the operator and taps the other cell. */
    private static void step(View view, int select, int operator, int target) {
        if (select != 0) {
            view.findViewById(select).performClick();
        }
        view.findViewById(operator).performClick();
        view.findViewById(target).performClick();
        // Each step idles 400 ms so that the merge shows before the next step or assertion.
        idle(400);
    }

    /** "x" stands for a merged (hidden) cell. */
    private static void assertNumbers(View view, String... expected) {
        int[] cells = {R.id.fl_num1, R.id.fl_num2, R.id.fl_num3, R.id.fl_num4};
        int[] texts = {R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4};
        for (int i = 0; i < 4; i++) {
            // A cell reads as x whenever it is not VISIBLE, so INVISIBLE and GONE both count as
            // merged.
            boolean shown = view.findViewById(cells[i]).getVisibility() == View.VISIBLE;
            assertEquals(expected[i], shown ? text(view, texts[i]) : "x");
        }
    }

    /**
     * Hosts a TzCfLylView filling the activity and maps its four callbacks into mEvents, where
     * onRight carries the count of finished groups. It then loads the level.
     */
    private TzCfLylView hostGrid() {
        TzCfLylView view = new TzCfLylView(mActivity);
        mActivity.setContentView(view, new ViewGroup.LayoutParams(-1, -1));
        view.setiOnCflylListener(new IOnCflylListener() {
            @Override
            public void onError() {
                mEvents.add("error");
            }

            @Override
            public void onRight(int finishedGroups) {
                mEvents.add("right " + finishedGroups);
            }

            @Override
            public void onPassLevel() {
                mEvents.add("pass");
            }

            @Override
            public void onNextLevelClick() {
                mEvents.add("next");
            }
        });
        view.loadLevel();
        idle(100);
        return view;
    }

    /**
     * Never cleared. It covers one test only because JUnit creates a new test instance for each
     * test method.
     */
    private final List<Integer> mUsedCells = new ArrayList<>();

    /**
     * Finds three free cells in a straight line or an L (path order: end, middle, end) where one
     * value is (or, with right false, no value is) the product of the other two.
     */
    private int[] findLine(FrameLayout grid, boolean right) {
        // Neighbour offsets as {row, column}. Two different legs from one middle give a straight
        // line when they are opposite, or an L when they are perpendicular.
        int[][] legs = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};
        // The grid is read as 5 rows of 13 cells, with index = row × 13 + column, so there are 65
        // possible middles.
        for (int middle = 0; middle < 65; middle++) {
            for (int[] a : legs) {
                for (int[] b : legs) {
                    // a and b come from the same array, so reference equality skips using one leg
                    // twice.
                    if (a == b) {
                        continue;
                    }
                    // Example: middle 14 gives row 1, column 1. Legs {0,1} and {1,0} then give
                    // cells 15 and 27, which makes the line {15, 14, 27}.
                    int r = middle / 13, c = middle % 13;
                    int ra = r + a[0], ca = c + a[1], rb = r + b[0], cb = c + b[1];
                    if (ra < 0 || ra > 4 || ca < 0 || ca > 12 || rb < 0 || rb > 4 || cb < 0 || cb > 12) {
                        continue;
                    }
                    int[] line = {ra * 13 + ca, middle, rb * 13 + cb};
                    if (mUsedCells.contains(line[0]) || mUsedCells.contains(line[1]) || mUsedCells.contains(line[2])) {
                        continue;
                    }
                    int x = num(grid, line[0]), y = num(grid, line[1]), z = num(grid, line[2]);
                    // right true asks for one number to be the product of the other two, for
                    // example 2, 3, 6. right false asks for no such relation. Only right lines are
                    // recorded as used.
                    if (right == (x * y == z || x * z == y || y * z == x)) {
                        if (right) {
                            mUsedCells.add(line[0]);
                            mUsedCells.add(line[1]);
                            mUsedCells.add(line[2]);
                        }
                        return line;
                    }
                }
            }
        }
        // Reached when no unused line of the asked kind is left.
        throw new AssertionError("no line found");
    }

    private static int num(FrameLayout grid, int cell) {
        // Reads grid child i as the TextView of cell i, holding a decimal integer.
        return Integer.parseInt(((TextView) grid.getChildAt(cell)).getText().toString());
    }

    /** Presses the first cell, moves over the others and lifts on the last one. */
    private static void drag(FrameLayout grid, int[] cells) {
        for (int i = 0; i < cells.length; i++) {
            View cell = grid.getChildAt(cells[i]);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cell.getLayoutParams();
            // Touch points are cell centres taken from the layout margins, in grid coordinates
            // because the events go to the grid. A two-cell array gives DOWN on the first cell,
            // then MOVE and UP on the second.
            float x = lp.leftMargin + lp.width / 2f;
            float y = lp.topMargin + lp.height / 2f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(grid, action, x, y);
            if (i == cells.length - 1) {
                touch(grid, MotionEvent.ACTION_UP, x, y);
            }
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now. The event is recycled after dispatch because
        // obtain takes it from a shared pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

}
