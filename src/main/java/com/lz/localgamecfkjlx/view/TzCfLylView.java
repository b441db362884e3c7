/*
 * Runs a multiplication puzzle on a 5 by 13 board of TextView cells. loadLevel places groups of
 * three touching cells, each filled with the num1, num2 and result of a TiMuUtil problem, and
 * fills every other cell with a random filler number. The player finds groups by dragging across
 * the board. The touch listener turns each drag into a straight or L-shaped path of at most three
 * cells and colors it with the next entry of a shuffled palette; on release, a three-cell path
 * whose numbers multiply out is kept and anything else is undone, with an error flash for a wrong
 * triple. Generation and touch handling share the cell state in mListAllGrids, indexed as row *
 * NUM_COL + col, and the gate flag mBooleanGameCanClick, which is cleared while a level is built,
 * while feedback runs and after a pass. Results go out through IOnCflylListener and sounds, and
 * delayed feedback runs through Handler posts that release cancels.
 */
package com.lz.localgamecfkjlx.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.interfac.IOnCflylListener;
import com.lz.localgamecfkjlx.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjlx.utils.RandomUtils;
import com.lz.localgamecfkjlx.utils.ScreenUtils;
import com.lz.localgamecfkjlx.utils.TiMuUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds its whole board in the constructor but leaves touch disabled; a level becomes playable
 * only after loadLevel fills the numbers and opens the gate, while setGuide instead paints a fixed
 * example on the same cells.
 */
public class TzCfLylView extends FitSizeFrameLayout {

    /**
     * One pending placement made by loadLevel: a number paired with the cell it will be written
     * to. A candidate group is a list of three of these, and only the chosen group's numbers are
     * copied into cells.
     */
    class TmGrid{
        /**
         * Value taken from the TiMuBean problem; it reaches the board only if the group holding
         * this placement is picked.
         */
        private int num;
        /**
         * Cell that receives num when the group is chosen.
         */
        GridCell gridLyl;
    }
    /**
     * Live state of one board cell, created once in initView and reused by every level; loadLevel,
     * clearLevel, setGuide and the touch handler all change it in place.
     */
    class GridCell{
        /**
         * Number shown in the cell. During generation a value of 0 or less marks the cell as still
         * free, which is why clearLevel resets it to 0.
         */
        private int num;
        /**
         * Column 0 to NUM_COL - 1 and row 0 to NUM_ROW - 1, fixed at creation; together they give
         * the cell's index row * NUM_COL + col in mListAllGrids.
         */
        private int col;
        private int row;
        /**
         * The cell's view, whose background is a GradientDrawable that setGridBg recolors in
         * place.
         */
        private TextView textView;
        /**
         * True once the cell belongs to an accepted group; the touch handler then refuses to start
         * a drag on it or take it as the second or middle cell of a path.
         */
        private boolean hasSelect;
    }

    /**
     * Pass-level panel from the inflated layout; it stays hidden until a level is completed, and
     * clearLevel and setGuide hide it again.
     */
    private LinearLayout mLinearPassLevelPage;

    /**
     * Routes clicks from the next-level button to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    //私有变量
    private static final int NUM_ROW = 5;
    /**
     * Board width in cells. With NUM_ROW this gives 65 cells, and every index into mListAllGrids
     * is row * NUM_COL + col, so loadLevel steps to a neighbor by plus or minus 1 for columns and
     * plus or minus NUM_COL for rows.
     */
    private static final int NUM_COL = 13;
    /**
     * Gap between cells in dp before conversion; the on-screen cell pitch is the cell size plus
     * this gap.
     */
    private static final int GRID_JIANGE_DP = 2;
    /**
     * Cell edge length in dp before ScreenUtils converts it to pixels.
     */
    private static final int GRID_SIZE_DP = 52;
    /**
     * All 65 cells in row-major order, filled once in initView. The index arithmetic row * NUM_COL
     * + col is valid only because of this order, so cells are never reordered or removed here.
     */
    private List<GridCell> mListAllGrids = new ArrayList<>();
    /**
     * Receives error, right, pass and next-level events; it may stay null because every use checks
     * it first.
     */
    private IOnCflylListener iOnCflylListener;

    /**
     * Accepted groups of three cells in the order found. Its size is both the progress count
     * passed to onRight and the palette index for the color of the next drag.
     */
    private List<List<GridCell>> mListAllSelectGrids = new ArrayList<>();
    /**
     * Cells of the drag in progress, in path order, with the pressed cell always first. It holds
     * at most three cells and is cleared on release or after feedback.
     */
    private List<GridCell> mListTouchSelectGrids = new ArrayList<>();
    /**
     * Touch gate: when false, the listener swallows every event. loadLevel sets it true; release
     * handling clears it while it judges a path and sets it again only after feedback, and it
     * stays false after a pass.
     */
    private boolean mBooleanGameCanClick;

    /**
     * Grid position of the pressed cell, with x holding the column and y the row; every
     * path-building loop starts from it.
     */
    private Point mPointActionDownRowCol = new Point();
    private Point mPointActionMoveRowCol = new Point();
    /**
     * Pixel position of the press, used only to decide whether a fresh drag moved further
     * vertically or horizontally.
     */
    private Point mPointActionDownXY = new Point();
    private Point mPointActionMoveXY = new Point();

    /**
     * Default cell fill and stroke, used for unselected cells and to undo a selection.
     */
    private static final int COLOR_GRDI_BG_NORMAL = Color.parseColor("#fcf5e8");
    private static final int COLOR_GRDI_STROKE_NORMAL = Color.parseColor("#f5daa8");
    /**
     * Fill and stroke flashed on a path whose numbers fail the product check.
     */
    private static final int COLOR_GRDI_BG_ERROR = Color.parseColor("#ffab94");
    private static final int COLOR_GRDI_STROKE_ERROR = Color.parseColor("#f08568");

    /**
     * The touch handler compares the accepted-group count against this after each success, and
     * loadLevel checks its own placed-group count against it.
     */
    public static final int TARGET_ZU = 10; //闯关成功需要的数量

    /**
     * Palette of fill and stroke pairs, one per group: the group count indexes into it, so the
     * first group takes entry 0. loadLevel shuffles it so each level gets a new color order.
     */
    private List<BgColor> mListAllColor = new ArrayList<>();

    /**
     * Lets the host turn touch on or off directly. The view also flips this flag itself during
     * generation and feedback, so those paths can overwrite a value the host set.
     */
    public void setmBooleanGameCanClick(boolean mBooleanGameCanClick) {
        this.mBooleanGameCanClick = mBooleanGameCanClick;
    }

    /**
     * Main-thread handler for the delayed error flash and the pass-panel reveal; release removes
     * everything posted to it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Null is accepted; no events are sent while no listener is set.
     */
    public void setiOnCflylListener(IOnCflylListener iOnCflylListener) {
        this.iOnCflylListener = iOnCflylListener;
    }

    /**
     * Delegates to the three-argument constructor, so every construction path builds the palette
     * and the board.
     */
    public TzCfLylView(Context context) {
        this(context,null);
    }

    public TzCfLylView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initColor runs first so that mListAllColor is filled before initView installs the touch
     * listener that reads it.
     */
    public TzCfLylView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColor();
        initView(context);
    }

    /**
     * Pair of fill and stroke colors passed to setGridBg.
     */
    class BgColor{
        int bgColor;
        int strokeColor;

        public BgColor(int bgColor, int strokeColor) {
            this.bgColor = bgColor;
            this.strokeColor = strokeColor;
        }
    }

    /**
     * Adds 21 fill and stroke pairs in a fixed order. The order only holds until loadLevel
     * shuffles the list; during play, entry n colors the group being built once n groups have been
     * accepted.
     */
    private void initColor() {

        mListAllColor.add(new BgColor(Color.parseColor("#bff1d5"), Color.parseColor("#a4d7bb")));
        mListAllColor.add(new BgColor(Color.parseColor("#fdc0e3"), Color.parseColor("#f0a7d1")));
        mListAllColor.add(new BgColor(Color.parseColor("#c4f4fe"), Color.parseColor("#85dff8")));
        mListAllColor.add(new BgColor(Color.parseColor("#89dfff"), Color.parseColor("#76cbeb")));
        mListAllColor.add(new BgColor(Color.parseColor("#b2ddfe"), Color.parseColor("#86bde6")));
        mListAllColor.add(new BgColor(Color.parseColor("#fee59b"), Color.parseColor("#fad171")));
        mListAllColor.add(new BgColor(Color.parseColor("#fecdd1"), Color.parseColor("#edaab0")));
        mListAllColor.add(new BgColor(Color.parseColor("#98eae7"), Color.parseColor("#55c5c1")));
        mListAllColor.add(new BgColor(Color.parseColor("#ffbe89"), Color.parseColor("#f49c55")));
        mListAllColor.add(new BgColor(Color.parseColor("#ffc4a7"), Color.parseColor("#eca17c")));

        mListAllColor.add(new BgColor(Color.parseColor("#bfacfb"), Color.parseColor("#a38fe5")));
        mListAllColor.add(new BgColor(Color.parseColor("#fff7be"), Color.parseColor("#edfd5e")));
        mListAllColor.add(new BgColor(Color.parseColor("#ddf4d0"), Color.parseColor("#b9d6a9")));
        mListAllColor.add(new BgColor(Color.parseColor("#bef6b3"), Color.parseColor("#95d688")));
        mListAllColor.add(new BgColor(Color.parseColor("#c8e7a1"), Color.parseColor("#9ecb62")));
        mListAllColor.add(new BgColor(Color.parseColor("#94dfd2"), Color.parseColor("#55c8b4")));
        mListAllColor.add(new BgColor(Color.parseColor("#ffbf59"), Color.parseColor("#f3af44")));
        mListAllColor.add(new BgColor(Color.parseColor("#d5c3ff"), Color.parseColor("#bfaaf1")));
        mListAllColor.add(new BgColor(Color.parseColor("#ded6f8"), Color.parseColor("#bdacf3")));
        mListAllColor.add(new BgColor(Color.parseColor("#dee9a4"), Color.parseColor("#b7c859")));
        mListAllColor.add(new BgColor(Color.parseColor("#ffdfbf"), Color.parseColor("#ffbf59")));
    }

    /**
     * Inflates the layout and builds all NUM_ROW * NUM_COL cell views inside the grid container,
     * placed by absolute margins. It then sizes the container to fit them exactly and installs the
     * drag handler that reads and writes the shared selection state. It runs once per view, so
     * every level reuses these cells.
     */
    private void initView(Context context){
        // Lets children draw outside this layout's bounds instead of being clipped to them.
        setClipChildren(false);
        View view = View.inflate(context, R.layout.view_tz_cflyl, null);
        mLinearPassLevelPage = ((LinearLayout) view.findViewById(R.id.ll_pass_level_page));
        // Start with the pass-level panel hidden so only the board shows.
        mLinearPassLevelPage.setVisibility(GONE);
        view.findViewById(R.id.fl_passlevel_next_btn).setOnClickListener(mClickListener);
        final FrameLayout flGridContainer = ((FrameLayout) view.findViewById(R.id.fl_grid_container));
        // Sizes are converted from dp through ScreenUtils once and reused, so the margins and the
        // touch math below share the same pixel pitch.
        final int gridSize = ScreenUtils.getFitScreenSizeDp2Px(context, GRID_SIZE_DP);
        final int gridGap = ScreenUtils.getFitScreenSizeDp2Px(context, GRID_JIANGE_DP);
        int cornerRadius = ScreenUtils.getFitScreenSizeDp2Px(context, 4);

        // Row-major fill: cell i lands at row i / NUM_COL and column i % NUM_COL. For example, i =
        // 27 gives row 2, column 1, which keeps mListAllGrids.get(row * NUM_COL + col) pointing at
        // the right cell.
        for (int i = 0; i < NUM_ROW * NUM_COL; i++) {
            int row = i / NUM_COL;
            int col = i % NUM_COL;
            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#1a58b2"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getFitScreenSizeDp2Px(context, 24));
            textView.getPaint().setFakeBoldText(true);
            textView.setGravity(Gravity.CENTER);
            // Each cell gets its own GradientDrawable so setGridBg can change one cell's colors
            // without affecting the others.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(COLOR_GRDI_BG_NORMAL);
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(context, 1), COLOR_GRDI_STROKE_NORMAL);
            drawable.setCornerRadius(cornerRadius);
            textView.setBackground(drawable);

            GridCell gridCell = new GridCell();
            gridCell.col = col;
            gridCell.row = row;
            gridCell.textView = textView;
            mListAllGrids.add(gridCell);

            // Adding without explicit params makes the FrameLayout attach default
            // FrameLayout.LayoutParams, so the cast on the next line holds.
            flGridContainer.addView(textView);
            FrameLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
            layoutParams.width = gridSize;
            layoutParams.height = gridSize;
            // Placement by margins: with a 100 px cell and a 4 px gap, column 3 starts at 3 * 104
            // = 312 px and row 2 at 208 px.
            layoutParams.leftMargin = col * (gridSize + gridGap);
            layoutParams.topMargin = row * (gridSize + gridGap);
            textView.setLayoutParams(layoutParams);

        }
        //调整容器大小
        final int qiPanWdith = gridSize * NUM_COL + gridGap * (NUM_COL - 1);
        // The board spans NUM_COL cells and NUM_COL - 1 gaps, for example 13 * 100 + 12 * 4 = 1348
        // px wide and 5 * 100 + 4 * 4 = 516 px tall; the touch clamp below uses the same bounds.
        final int qiPanHeight = gridSize * NUM_ROW + gridGap * (NUM_ROW - 1);
        LayoutParams layoutParams = (LayoutParams) flGridContainer.getLayoutParams();
        layoutParams.width = qiPanWdith;
        layoutParams.height = qiPanHeight;
        flGridContainer.setLayoutParams(layoutParams);

        // Handles a whole drag: ACTION_DOWN starts a selection, ACTION_MOVE reshapes it into a
        // path from the pressed cell, and ACTION_UP or ACTION_CANCEL judges it. Returning true
        // everywhere keeps the gesture's events coming to this listener.
        flGridContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While disabled, still consume the event so the gesture stays here, but change
                // nothing.
                if (!mBooleanGameCanClick){
                    return true;
                }
                // Clamp to the board so a drag that leaves the container maps to the nearest edge
                // cell rather than a negative or too-large index.
                int touchXPx = (int) event.getX();
                int touchYPx = (int) event.getY();
                if (touchXPx < 0){
                    touchXPx = 0;
                }
                if (touchXPx > qiPanWdith){
                    touchXPx = qiPanWdith;
                }
                if (touchYPx < 0){
                    touchYPx = 0;
                }
                if (touchYPx > qiPanHeight){
                    touchYPx = qiPanHeight;
                }
                // Divide by the pitch: with a 104 px pitch, x = 250 gives column 2, and a touch
                // inside a gap counts as the cell to its left or above. The clamped maximum of
                // 1348 px still gives column 12, because 1348 = 12 * 104 + 100.
                int currentRow = touchYPx / (gridSize + gridGap);
                int currentCol = touchXPx / (gridSize + gridGap);

                int currentCellIndex = currentRow * NUM_COL + currentCol;
                // Guard against an index past the last cell; such an event selects nothing.
                if (currentCellIndex >= mListAllGrids.size()){
                    return true;
                }
                final GridCell currentCell = mListAllGrids.get(currentCellIndex);

                switch (event.getAction()){
                    // A press starts a new selection only on a cell not yet in an accepted group.
                    // A press on a taken cell leaves the selection empty, so the moves of that
                    // gesture do nothing.
                    case MotionEvent.ACTION_DOWN:
                        if (currentCell.hasSelect){
                            return true;
                        }
                        // Start the path with the pressed cell and color it with the palette entry
                        // for the group about to be formed.
                        mListTouchSelectGrids.clear();
                        mListTouchSelectGrids.add(currentCell);
                        setGridBg(currentCell.textView, mListAllColor.get(mListAllSelectGrids.size()));
                        // The Point holds the column in x and the row in y, and all following
                        // loops read it that way.
                        mPointActionDownRowCol.set(currentCol, currentRow);
                        mPointActionDownXY.set(touchXPx, touchYPx);
                    // ACTION_DOWN has no break, so after a press this block runs once with the
                    // current cell equal to the pressed cell and yields a one-cell path.
                    case MotionEvent.ACTION_MOVE:
                        // Only moves that belong to a gesture begun on a free cell build a path.
                        if (mListTouchSelectGrids.size() > 0){
                            mPointActionMoveXY.set(touchXPx, touchYPx);
                            mPointActionMoveRowCol.set(currentCol, currentRow);

                            // Candidate path from the pressed cell to the current cell, built as
                            // at most two straight legs that meet at one corner; the contains
                            // checks keep the corner cell from appearing twice.
                            List<GridCell> listCurrentSelect = new ArrayList<>();

                            // Quadrant choice: rows above the pressed cell go here. The same row
                            // falls into the lower branch, where loops from the pressed row to
                            // currentRow run once.
                            if (currentRow < mPointActionDownRowCol.y){
                                // Columns left of the pressed cell go here; the same column falls
                                // into the right branch.
                                if (currentCol < mPointActionDownRowCol.x){
                                    //上 左

                                    boolean moveXLastTime = (mListTouchSelectGrids.size() > 1) && mListTouchSelectGrids.get(1).row == mPointActionDownRowCol.y;
                                    // The previous path's second cell shows which leg came first:
                                    // on the pressed row means horizontal first, and in the
                                    // pressed column means vertical first. Both legs start at the
                                    // pressed cell, so any path longer than one cell has its
                                    // second cell next to it and exactly one flag is true. Both
                                    // flags are false only while the path is the pressed cell
                                    // alone.
                                    boolean moveYLastTime = (mListTouchSelectGrids.size() > 1) && mListTouchSelectGrids.get(1).col == mPointActionDownRowCol.x;
                                    // Keep horizontal first: walk the pressed row leftward to
                                    // currentCol, then column currentCol upward to currentRow.
                                    if (moveXLastTime){
                                        for (int i = mPointActionDownRowCol.x; i >= currentCol; i--) {
                                            GridCell gridCell = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                        // The corner cell at the pressed row and currentCol was
                                        // already added by the first leg, so contains skips it
                                        // here.
                                        for (int i = mPointActionDownRowCol.y; i >= currentRow; i--) {
                                            GridCell gridCell = mListAllGrids.get(i * NUM_COL + currentCol);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                    }else if (moveYLastTime){
                                        // Keep vertical first: walk the pressed column upward to
                                        // currentRow, then that row leftward to currentCol.
                                        for (int i = mPointActionDownRowCol.y; i >= currentRow; i--) {
                                            GridCell gridCell = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.x; i >= currentCol; i--) {
                                            GridCell gridCell = mListAllGrids.get(currentRow * NUM_COL + i);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                    }else {
                                        // Fresh drag with no leg chosen yet: the axis with the
                                        // larger pixel distance from the press goes first. For
                                        // example, a press at (300, 300) and a touch at (200, 120)
                                        // moved 180 px vertically and 100 px horizontally, so the
                                        // column is walked first. A tie goes horizontal first.
                                        if (Math.abs(mPointActionDownXY.y - touchYPx) > Math.abs(mPointActionDownXY.x - touchXPx)){
                                            for (int i = mPointActionDownRowCol.y; i >= currentRow; i--) {
                                                GridCell gridCell = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.x; i >= currentCol; i--) {
                                                GridCell gridCell = mListAllGrids.get(currentRow * NUM_COL + i);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                        }else {
                                            // Horizontal first: along the pressed row, then up
                                            // column currentCol.
                                            for (int i = mPointActionDownRowCol.x; i >= currentCol; i--) {
                                                GridCell gridCell = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.y; i >= currentRow; i--) {
                                                GridCell gridCell = mListAllGrids.get(i * NUM_COL + currentCol);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                        }
                                    }

                                }else {
                                    //上 右
                                    boolean moveXLastTime = (mListTouchSelectGrids.size() > 1) && mListTouchSelectGrids.get(1).row == mPointActionDownRowCol.y;
                                    // Up and right: same leg rules as up-left, but the column
                                    // loops count upward from the pressed column to currentCol.
                                    boolean moveYLastTime = (mListTouchSelectGrids.size() > 1) && mListTouchSelectGrids.get(1).col == mPointActionDownRowCol.x;
                                    // Horizontal first: pressed row rightward, then column
                                    // currentCol upward.
                                    if (moveXLastTime){
                                        for (int i = mPointActionDownRowCol.x; i <= currentCol; i++) {
                                            GridCell gridCell = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.y; i >= currentRow; i--) {
                                            GridCell gridCell = mListAllGrids.get(i * NUM_COL + currentCol);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                    }else if (moveYLastTime){
                                        // Vertical first: pressed column upward, then row
                                        // currentRow rightward.
                                        for (int i = mPointActionDownRowCol.y; i >= currentRow; i--) {
                                            GridCell gridCell = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.x; i <= currentCol; i++) {
                                            GridCell gridCell = mListAllGrids.get(currentRow * NUM_COL + i);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                    }else {
                                        // No leg chosen yet: the larger pixel distance decides,
                                        // and ties go horizontal first.
                                        if (Math.abs(mPointActionDownXY.y - touchYPx) > Math.abs(mPointActionDownXY.x - touchXPx)){
                                            for (int i = mPointActionDownRowCol.y; i >= currentRow; i--) {
                                                GridCell gridCell = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.x; i <= currentCol; i++) {
                                                GridCell gridCell = mListAllGrids.get(currentRow * NUM_COL + i);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                        }else {
                                            for (int i = mPointActionDownRowCol.x; i <= currentCol; i++) {
                                                GridCell gridCell = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.y; i >= currentRow; i--) {
                                                GridCell gridCell = mListAllGrids.get(i * NUM_COL + currentCol);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                        }
                                    }

                                }

                            }else {
                                // Down or same row; the row loops now count upward from the
                                // pressed row to currentRow.
                                if (currentCol < mPointActionDownRowCol.x){
                                    //下 左
                                    boolean moveXLastTime = (mListTouchSelectGrids.size() > 1) && mListTouchSelectGrids.get(1).row == mPointActionDownRowCol.y;
                                    // Same leg-order flags as in the upper quadrants.
                                    boolean moveYLastTime = (mListTouchSelectGrids.size() > 1) && mListTouchSelectGrids.get(1).col == mPointActionDownRowCol.x;
                                    // Horizontal first: pressed row leftward, then column
                                    // currentCol downward.
                                    if (moveXLastTime){
                                        for (int i = mPointActionDownRowCol.x; i >= currentCol; i--) {
                                            GridCell gridCell = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.y; i <= currentRow; i++) {
                                            GridCell gridCell = mListAllGrids.get(i * NUM_COL + currentCol);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                    }else if (moveYLastTime){
                                        // Vertical first: pressed column downward, then row
                                        // currentRow leftward.
                                        for (int i = mPointActionDownRowCol.y; i <= currentRow; i++) {
                                            GridCell gridCell = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.x; i >= currentCol; i--) {
                                            GridCell gridCell = mListAllGrids.get(currentRow * NUM_COL + i);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                    }else {
                                        // No leg chosen yet: pixel distances decide, and ties go
                                        // horizontal first.
                                        if (Math.abs(mPointActionDownXY.y - touchYPx) > Math.abs(mPointActionDownXY.x - touchXPx)){
                                            for (int i = mPointActionDownRowCol.y; i <= currentRow; i++) {
                                                GridCell gridCell = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.x; i >= currentCol; i--) {
                                                GridCell gridCell = mListAllGrids.get(currentRow * NUM_COL + i);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                        }else {
                                            for (int i = mPointActionDownRowCol.x; i >= currentCol; i--) {
                                                GridCell gridCell = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.y; i <= currentRow; i++) {
                                                GridCell gridCell = mListAllGrids.get(i * NUM_COL + currentCol);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                        }
                                    }
                                }else {
                                    //下 右
                                    boolean moveXLastTime = (mListTouchSelectGrids.size() > 1) && mListTouchSelectGrids.get(1).row == mPointActionDownRowCol.y;
                                    // Down-right, which also covers the pressed cell itself: when
                                    // currentRow and currentCol equal the press, every loop runs
                                    // once and the path is just that cell.
                                    boolean moveYLastTime = (mListTouchSelectGrids.size() > 1) && mListTouchSelectGrids.get(1).col == mPointActionDownRowCol.x;
                                    // Horizontal first: pressed row rightward, then column
                                    // currentCol downward.
                                    if (moveXLastTime){
                                        for (int i = mPointActionDownRowCol.x; i <= currentCol; i++) {
                                            GridCell gridCell = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.y; i <= currentRow; i++) {
                                            GridCell gridCell = mListAllGrids.get(i * NUM_COL + currentCol);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                    }else if (moveYLastTime){
                                        // Vertical first: pressed column downward, then row
                                        // currentRow rightward. Example: a press at row 1, column
                                        // 2 with the current cell at row 2, column 3 gives (1,2),
                                        // (2,2), then (2,3), with the corner (2,2) skipped,
                                        // forming a three-cell L.
                                        for (int i = mPointActionDownRowCol.y; i <= currentRow; i++) {
                                            GridCell gridCell = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.x; i <= currentCol; i++) {
                                            GridCell gridCell = mListAllGrids.get(currentRow * NUM_COL + i);
                                            if (!listCurrentSelect.contains(gridCell)){
                                                listCurrentSelect.add(gridCell);
                                            }
                                        }
                                    }else {
                                        // No leg chosen yet: pixel distances decide, and ties go
                                        // horizontal first.
                                        if (Math.abs(mPointActionDownXY.y - touchYPx) > Math.abs(mPointActionDownXY.x - touchXPx)){
                                            for (int i = mPointActionDownRowCol.y; i <= currentRow; i++) {
                                                GridCell gridCell = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.x; i <= currentCol; i++) {
                                                GridCell gridCell = mListAllGrids.get(currentRow * NUM_COL + i);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                        }else {
                                            for (int i = mPointActionDownRowCol.x; i <= currentCol; i++) {
                                                GridCell gridCell = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.y; i <= currentRow; i++) {
                                                GridCell gridCell = mListAllGrids.get(i * NUM_COL + currentCol);
                                                if (!listCurrentSelect.contains(gridCell)){
                                                    listCurrentSelect.add(gridCell);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Paths longer than three cells are ignored, so dragging too far keeps
                            // the last valid selection on screen, and that selection is what
                            // release judges.
                            if (listCurrentSelect.size() <= 3){

                                // Reject a two-cell path whose second cell is already in a group.
                                // The first cell is always the pressed one, which ACTION_DOWN has
                                // already required to be free.
                                if ( (listCurrentSelect.size() != 1 || !listCurrentSelect.get(0).hasSelect)
                                        && (listCurrentSelect.size() != 2 || !listCurrentSelect.get(1).hasSelect) ){
                                    if (listCurrentSelect.size() == 3){
                                        // A three-cell path with an accepted cell in the middle is
                                        // dropped entirely: break leaves the switch and the
                                        // earlier selection stays as it was.
                                        if (listCurrentSelect.get(1).hasSelect){
                                            break;
                                        }
                                        // If only the far end is taken, the path is cut back to
                                        // the two free cells.
                                        if (listCurrentSelect.get(2).hasSelect){
                                            listCurrentSelect.remove(2);
                                        }
                                    }
                                    // Repaint cells that left the path in the normal colors; cells
                                    // that stay keep their current group color.
                                    for (GridCell gridCell : mListTouchSelectGrids) {
                                        if (!listCurrentSelect.contains(gridCell)){
                                            setGridBg(gridCell.textView, new BgColor(COLOR_GRDI_BG_NORMAL, COLOR_GRDI_STROKE_NORMAL));
                                        }
                                    }
                                    // Paint newly added cells in the color of the group being
                                    // built, the same index used at the press.
                                    for (GridCell gridCell : listCurrentSelect) {
                                        if (!mListTouchSelectGrids.contains(gridCell)){
                                            setGridBg(gridCell.textView, mListAllColor.get(mListAllSelectGrids.size()));
                                        }
                                    }
                                    // Commit the new path as the current selection; its second
                                    // cell drives the leg-order flags on the next move.
                                    mListTouchSelectGrids.clear();
                                    mListTouchSelectGrids.addAll(listCurrentSelect);
                                }

                            }

                        }
                        // Ends handling for both ACTION_DOWN and ACTION_MOVE.
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Clear the press coordinates for the next gesture.
                        mPointActionDownRowCol.set(0, 0);
                        mPointActionMoveRowCol.set(0, 0);

                        mPointActionMoveXY.set(0, 0);
                        mPointActionDownXY.set(0, 0);

                        // Block touch while the selection is judged; each exit below either
                        // re-enables it or leaves that to a later step.
                        mBooleanGameCanClick = false;

                        // Only exact three-cell paths are judged. Shorter paths, including the
                        // empty one left by a press on a taken cell, are uncolored and touch comes
                        // back at once.
                        if (mListTouchSelectGrids.size() != 3){
                            for (GridCell gridCell : mListTouchSelectGrids) {
                                setGridBg(gridCell.textView, new BgColor(COLOR_GRDI_BG_NORMAL, COLOR_GRDI_STROKE_NORMAL));
                            }
                            mListTouchSelectGrids.clear();
                            mBooleanGameCanClick = true;
                            return true;
                        }

                        GridCell gl1 = mListTouchSelectGrids.get(0);
                        GridCell gl2 = mListTouchSelectGrids.get(1);
                        GridCell gl3 = mListTouchSelectGrids.get(2);
                        // Error unless some pair multiplies to the third, in any position. For 6,
                        // 7, 42 the first test 6 * 7 != 42 is false, so the condition fails and
                        // the path is accepted; for 6, 7, 40 all three tests are true and it is an
                        // error. Only the displayed numbers count, so any three touching cells
                        // that pass are accepted, whether or not loadLevel placed them together.
                        if (gl1.num * gl2.num != gl3.num
                                && gl3.num * gl2.num != gl1.num
                                && gl1.num * gl3.num != gl2.num){
                            // Report the wrong answer before the visual feedback starts.
                            if (iOnCflylListener != null){
                                iOnCflylListener.onError();
                            }
                            SoundPoolUtil.getInstance().palyVoice(getContext(), R.raw.answer_error);
                            // Flash sequence posted as a chain 200 ms apart: error colors at 200
                            // ms, normal at 400, error at 600, normal at 800, and then the
                            // selection is cleared and touch re-enabled. Each step reads
                            // mListTouchSelectGrids, which stays unchanged in between because
                            // touch is blocked.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (GridCell gridCell : mListTouchSelectGrids) {
                                        setGridBg(gridCell.textView, new BgColor(COLOR_GRDI_BG_ERROR, COLOR_GRDI_STROKE_ERROR));
                                    }
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (GridCell gridCell : mListTouchSelectGrids) {
                                                setGridBg(gridCell.textView, new BgColor(COLOR_GRDI_BG_NORMAL, COLOR_GRDI_STROKE_NORMAL));
                                            }
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    for (GridCell gridCell : mListTouchSelectGrids) {
                                                        setGridBg(gridCell.textView, new BgColor(COLOR_GRDI_BG_ERROR, COLOR_GRDI_STROKE_ERROR));
                                                    }
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            for (GridCell gridCell : mListTouchSelectGrids) {
                                                                setGridBg(gridCell.textView, new BgColor(COLOR_GRDI_BG_NORMAL, COLOR_GRDI_STROKE_NORMAL));
                                                            }
                                                            // Only this last step frees the selection and touch,
                                                            // about 800 ms after release.
                                                            mListTouchSelectGrids.clear();
                                                            mBooleanGameCanClick = true;
                                                        }
                                                    }, 200);
                                                }
                                            }, 200);
                                        }
                                    }, 200);
                                }
                            }, 200);

                            // Return with touch still blocked; the posted chain re-enables it.
                            return true;
                        }
                        // Copy the cells, since mListTouchSelectGrids is cleared below and reused
                        // for the next drag.
                        List<GridCell> listCurrentSelect = new ArrayList<>();
                        listCurrentSelect.addAll(mListTouchSelectGrids);
                        mListAllSelectGrids.add(listCurrentSelect);
                        for (GridCell gridCell : mListTouchSelectGrids) {
                            // Mark the cells so later drags cannot start on them or pass through
                            // them; they keep the group color they were painted with.
                            gridCell.hasSelect = true;
                        }
                        mListTouchSelectGrids.clear();
                        if (iOnCflylListener != null){
                            // Pass the new group count, which is 1 for the first accepted group.
                            iOnCflylListener.onRight(mListAllSelectGrids.size());
                        }
                        // Level complete at TARGET_ZU groups. Touch stays blocked, because this
                        // branch returns without setting the gate again.
                        if (mListAllSelectGrids.size() >= TARGET_ZU){
                            if (iOnCflylListener != null){
                                iOnCflylListener.onPassLevel();
                            }
                            SoundPoolUtil.getInstance().palyVoice(getContext(), R.raw.taibangle);
                            // Pulse every cell of every accepted group with a YoYo animation on
                            // its TextView.
                            for (List<GridCell> group : mListAllSelectGrids) {
                                for (GridCell gridCell : group) {
                                    YoYo.with(new BaseViewAnimator() {
                                        @Override
                                        protected void prepare(View target) {
                                            // Scale both axes together through 1, 0.5, 1, 0.5, 1,
                                            // giving two shrink-and-restore beats over the 2000 ms
                                            // duration.
                                            getAnimatorAgent().playTogether(
                                                    ObjectAnimator.ofFloat(target, "scaleY", 1 ,0.5f,1,0.5f,1),
                                                    ObjectAnimator.ofFloat(target, "scaleX", 1 ,0.5f,1,0.5f,1)
                                            );
                                        }
                                    }).interpolate(new AccelerateInterpolator()).duration(2000).playOn(gridCell.textView);
                                }
                            }
                            // Show the pass panel at 2100 ms, just after the 2000 ms pulses end;
                            // release cancels this if it is still pending.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mLinearPassLevelPage.setVisibility(VISIBLE);
                                }
                            },2100);
                            return true;
                        }
                        // Group accepted but the level is not finished: play the right-answer
                        // sound and allow the next drag.
                        SoundPoolUtil.getInstance().palyVoice(getContext(), R.raw.answer_right);
                        mBooleanGameCanClick = true;
                        break;
                    default:break;
                }
                // Consume every event, including those that break out of the switch.
                return true;
            }
        });

        ScreenUtils.fitFullScreen(view.findViewById(R.id.ll_fit_screen_area));
        // Attach the inflated tree so it fills this layout; the cells built above live inside it.
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }



    /**
     * Recolors a cell by changing its existing GradientDrawable, setting the fill and a 1 dp
     * stroke. A null argument or a missing background makes it do nothing.
     */
    private void setGridBg(TextView textView, BgColor bgColor){
        if (textView == null || bgColor == null){
            return;
        }
        if (textView.getBackground() == null){
            return;
        }
        // The cast relies on initView giving every cell a GradientDrawable background.
        GradientDrawable background = (GradientDrawable) textView.getBackground();
        background.setColor(bgColor.bgColor);
        background.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), 1), bgColor.strokeColor);
        textView.setBackground(background);
    }

    /**
     * Builds a fresh level: clears state, places as many groups as the random search allows, and
     * writes their numbers. It then fills every remaining cell with a random filler number,
     * repaints all cells in the normal colors and finally enables touch.
     */
    public void loadLevel(){
        // Reset every num to 0 first, because every free-cell test below relies on num <= 0.
        clearLevel();

        // New color order for this level's groups.
        Collections.shuffle(mListAllColor);

        // Cells still eligible to be a group's center; a cell leaves this list when it joins a
        // group or when no group fits around it.
        List<GridCell> listCurrentGrids = new ArrayList<>();
        listCurrentGrids.addAll(mListAllGrids);

        // Groups chosen so far, each a list of three placements.
        List<List<TmGrid>> listAllTiMu = new ArrayList<>();

        // Up to 20 passes. The while loop below keeps going until listCurrentGrids is empty, so
        // only the first pass can place groups and later passes find nothing left; the loop ends
        // at the TARGET_ZU check or after 20 passes.
        for (int j = 0; j < 20; j++) {

            while (listCurrentGrids.size() > 0){
                // Shuffle and take the first element to pick a random remaining cell as the
                // center.
                Collections.shuffle(listCurrentGrids);
                GridCell currentSelectGrid = listCurrentGrids.get(0);

                // Neighbors come from index arithmetic and are null at the board edge. For row 0,
                // column 5 (index 5), left is 4, right is 6, top is null and bottom is 5 + 13 =
                // 18.
                int currentCellIndex = currentSelectGrid.col + currentSelectGrid.row * NUM_COL;
                GridCell leftGrid = currentSelectGrid.col <= 0 ? null : mListAllGrids.get(currentCellIndex - 1);
                GridCell rightGrid =  currentSelectGrid.col >= NUM_COL - 1 ? null : mListAllGrids.get(currentCellIndex + 1);
                GridCell topGrid = currentSelectGrid.row <= 0 ? null : mListAllGrids.get(currentCellIndex - NUM_COL);
                GridCell bottomGrid = currentSelectGrid.row >= NUM_ROW - 1 ? null : mListAllGrids.get(currentCellIndex + NUM_COL);

                // Every three-cell placement that fits around the center on free cells, each
                // already paired with its own problem; one is chosen at random below and the rest
                // are discarded.
                List<List<TmGrid>> listZhuanWan = new ArrayList<>();
                //左转
                if (leftGrid != null && leftGrid.num <= 0){
                    //继续向左
                    if (leftGrid.col > 0){
                        // Straight line left: the center, the left neighbor and the cell two to
                        // the left (index - 2), reached only when the left neighbor is not in
                        // column 0.
                        GridCell gridItem = mListAllGrids.get(currentCellIndex - 1 - 1);
                        if (gridItem.num <= 0){
                            List<TmGrid> listTiMu = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            listTiMu.add(tmGrid1);
                            listTiMu.add(tmGrid2);
                            listTiMu.add(tmGrid3);
                            // Each candidate fetches a new problem from TiMuUtil, so building the
                            // list can call it up to 18 times for one center: 3 per free neighbor,
                            // 2 straight lines and 4 corners.
                            TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = cflxTiMu.getNum1();
                            tmGrid2.num = cflxTiMu.getNum2();
                            tmGrid3.num = cflxTiMu.getResult();
                            // Random orientation: num1 goes to one end and result to the other,
                            // and num2 always sits in the middle cell, here the left neighbor.
                            if (RandomUtils.isRandom()){
                                tmGrid1.gridLyl = currentSelectGrid;
                                tmGrid2.gridLyl = leftGrid;
                                tmGrid3.gridLyl = gridItem;
                            }else {
                                tmGrid1.gridLyl = gridItem;
                                tmGrid2.gridLyl = leftGrid;
                                tmGrid3.gridLyl = currentSelectGrid;
                            }
                            listZhuanWan.add(listTiMu);
                        }
                    }
                    //上
                    if (leftGrid.row > 0){
                        // Turn up from the left neighbor: index - 1 - NUM_COL is the cell above
                        // it, forming an L with the center.
                        GridCell gridItem = mListAllGrids.get(currentCellIndex - 1 - NUM_COL);
                        if (gridItem.num <= 0){
                            List<TmGrid> listTiMu = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            listTiMu.add(tmGrid1);
                            listTiMu.add(tmGrid2);
                            listTiMu.add(tmGrid3);
                            TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = cflxTiMu.getNum1();
                            tmGrid2.num = cflxTiMu.getNum2();
                            tmGrid3.num = cflxTiMu.getResult();
                            if (RandomUtils.isRandom()){
                                tmGrid1.gridLyl = currentSelectGrid;
                                tmGrid2.gridLyl = leftGrid;
                                tmGrid3.gridLyl = gridItem;
                            }else {
                                tmGrid1.gridLyl = gridItem;
                                tmGrid2.gridLyl = leftGrid;
                                tmGrid3.gridLyl = currentSelectGrid;
                            }
                            listZhuanWan.add(listTiMu);
                        }
                    }
                    //下
                    if (leftGrid.row < NUM_ROW - 1){
                        // Turn down from the left neighbor: the cell below it, at index - 1 +
                        // NUM_COL.
                        GridCell gridItem = mListAllGrids.get(currentCellIndex - 1 + NUM_COL);
                        if (gridItem.num <= 0){
                            List<TmGrid> listTiMu = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            listTiMu.add(tmGrid1);
                            listTiMu.add(tmGrid2);
                            listTiMu.add(tmGrid3);
                            TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = cflxTiMu.getNum1();
                            tmGrid2.num = cflxTiMu.getNum2();
                            tmGrid3.num = cflxTiMu.getResult();
                            if (RandomUtils.isRandom()){
                                tmGrid1.gridLyl = currentSelectGrid;
                                tmGrid2.gridLyl = leftGrid;
                                tmGrid3.gridLyl = gridItem;
                            }else {
                                tmGrid1.gridLyl = gridItem;
                                tmGrid2.gridLyl = leftGrid;
                                tmGrid3.gridLyl = currentSelectGrid;
                            }
                            listZhuanWan.add(listTiMu);
                        }
                    }
                }
                //右转
                if (rightGrid != null && rightGrid.num <= 0){
                    //继续向右
                    if (rightGrid.col < NUM_COL - 1){
                        // Straight line right to index + 2, which needs the right neighbor to be
                        // short of the last column.
                        GridCell gridItem = mListAllGrids.get(currentCellIndex + 1 + 1);
                        if (gridItem.num <= 0){
                            List<TmGrid> listTiMu = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            listTiMu.add(tmGrid1);
                            listTiMu.add(tmGrid2);
                            listTiMu.add(tmGrid3);
                            TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = cflxTiMu.getNum1();
                            tmGrid2.num = cflxTiMu.getNum2();
                            tmGrid3.num = cflxTiMu.getResult();
                            if (RandomUtils.isRandom()){
                                tmGrid1.gridLyl = currentSelectGrid;
                                tmGrid2.gridLyl = rightGrid;
                                tmGrid3.gridLyl = gridItem;
                            }else {
                                tmGrid1.gridLyl = gridItem;
                                tmGrid2.gridLyl = rightGrid;
                                tmGrid3.gridLyl = currentSelectGrid;
                            }
                            listZhuanWan.add(listTiMu);
                        }
                    }
                    //上
                    if (rightGrid.row > 0){
                        // Turn up from the right neighbor, at index + 1 - NUM_COL.
                        GridCell gridItem = mListAllGrids.get(currentCellIndex + 1 - NUM_COL);
                        if (gridItem.num <= 0){
                            List<TmGrid> listTiMu = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            listTiMu.add(tmGrid1);
                            listTiMu.add(tmGrid2);
                            listTiMu.add(tmGrid3);
                            TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = cflxTiMu.getNum1();
                            tmGrid2.num = cflxTiMu.getNum2();
                            tmGrid3.num = cflxTiMu.getResult();
                            if (RandomUtils.isRandom()){
                                tmGrid1.gridLyl = currentSelectGrid;
                                tmGrid2.gridLyl = rightGrid;
                                tmGrid3.gridLyl = gridItem;
                            }else {
                                tmGrid1.gridLyl = gridItem;
                                tmGrid2.gridLyl = rightGrid;
                                tmGrid3.gridLyl = currentSelectGrid;
                            }
                            listZhuanWan.add(listTiMu);
                        }
                    }
                    //下
                    if (rightGrid.row < NUM_ROW - 1){
                        // Turn down from the right neighbor, at index + 1 + NUM_COL.
                        GridCell gridItem = mListAllGrids.get(currentCellIndex + 1 + NUM_COL);
                        if (gridItem.num <= 0){
                            List<TmGrid> listTiMu = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            listTiMu.add(tmGrid1);
                            listTiMu.add(tmGrid2);
                            listTiMu.add(tmGrid3);
                            TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = cflxTiMu.getNum1();
                            tmGrid2.num = cflxTiMu.getNum2();
                            tmGrid3.num = cflxTiMu.getResult();
                            if (RandomUtils.isRandom()){
                                tmGrid1.gridLyl = currentSelectGrid;
                                tmGrid2.gridLyl = rightGrid;
                                tmGrid3.gridLyl = gridItem;
                            }else {
                                tmGrid1.gridLyl = gridItem;
                                tmGrid2.gridLyl = rightGrid;
                                tmGrid3.gridLyl = currentSelectGrid;
                            }
                            listZhuanWan.add(listTiMu);
                        }
                    }
                }
                //上转
                if (topGrid != null && topGrid.num <= 0){
                    //上
                    if (topGrid.row > 0){
                        // Straight line up two rows to index - 2 * NUM_COL, which needs the top
                        // neighbor to be below row 0.
                        GridCell gridItem = mListAllGrids.get(currentCellIndex - NUM_COL - NUM_COL);
                        if (gridItem.num <= 0){
                            List<TmGrid> listTiMu = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            listTiMu.add(tmGrid1);
                            listTiMu.add(tmGrid2);
                            listTiMu.add(tmGrid3);
                            TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = cflxTiMu.getNum1();
                            tmGrid2.num = cflxTiMu.getNum2();
                            tmGrid3.num = cflxTiMu.getResult();
                            if (RandomUtils.isRandom()){
                                tmGrid1.gridLyl = currentSelectGrid;
                                tmGrid2.gridLyl = topGrid;
                                tmGrid3.gridLyl = gridItem;
                            }else {
                                tmGrid1.gridLyl = gridItem;
                                tmGrid2.gridLyl = topGrid;
                                tmGrid3.gridLyl = currentSelectGrid;
                            }
                            listZhuanWan.add(listTiMu);
                        }
                    }
                    //左
                    if (topGrid.col > 0){
                        // Turn left from the top neighbor, at index - NUM_COL - 1. This is the
                        // same cell the left neighbor's upward turn reaches, but the middle cell
                        // differs.
                        GridCell gridItem = mListAllGrids.get(currentCellIndex - NUM_COL - 1);
                        if (gridItem.num <= 0){
                            List<TmGrid> listTiMu = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            listTiMu.add(tmGrid1);
                            listTiMu.add(tmGrid2);
                            listTiMu.add(tmGrid3);
                            TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = cflxTiMu.getNum1();
                            tmGrid2.num = cflxTiMu.getNum2();
                            tmGrid3.num = cflxTiMu.getResult();
                            if (RandomUtils.isRandom()){
                                tmGrid1.gridLyl = currentSelectGrid;
                                tmGrid2.gridLyl = topGrid;
                                tmGrid3.gridLyl = gridItem;
                            }else {
                                tmGrid1.gridLyl = gridItem;
                                tmGrid2.gridLyl = topGrid;
                                tmGrid3.gridLyl = currentSelectGrid;
                            }
                            listZhuanWan.add(listTiMu);
                        }
                    }
                    //右
                    if (topGrid.col < NUM_COL - 1){
                        // Turn right from the top neighbor, at index - NUM_COL + 1.
                        GridCell gridItem = mListAllGrids.get(currentCellIndex - NUM_COL + 1);
                        if (gridItem.num <= 0){
                            List<TmGrid> listTiMu = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            listTiMu.add(tmGrid1);
                            listTiMu.add(tmGrid2);
                            listTiMu.add(tmGrid3);
                            TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = cflxTiMu.getNum1();
                            tmGrid2.num = cflxTiMu.getNum2();
                            tmGrid3.num = cflxTiMu.getResult();
                            if (RandomUtils.isRandom()){
                                tmGrid1.gridLyl = currentSelectGrid;
                                tmGrid2.gridLyl = topGrid;
                                tmGrid3.gridLyl = gridItem;
                            }else {
                                tmGrid1.gridLyl = gridItem;
                                tmGrid2.gridLyl = topGrid;
                                tmGrid3.gridLyl = currentSelectGrid;
                            }
                            listZhuanWan.add(listTiMu);
                        }
                    }
                }
                //下转
                if (bottomGrid != null && bottomGrid.num <= 0){
                    //下
                    if (bottomGrid.row < NUM_ROW - 1){
                        // Straight line down two rows to index + 2 * NUM_COL, which needs the
                        // bottom neighbor to be above the last row.
                        GridCell gridItem = mListAllGrids.get(currentCellIndex + NUM_COL + NUM_COL);
                        if (gridItem.num <= 0){
                            List<TmGrid> listTiMu = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            listTiMu.add(tmGrid1);
                            listTiMu.add(tmGrid2);
                            listTiMu.add(tmGrid3);
                            TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = cflxTiMu.getNum1();
                            tmGrid2.num = cflxTiMu.getNum2();
                            tmGrid3.num = cflxTiMu.getResult();
                            if (RandomUtils.isRandom()){
                                tmGrid1.gridLyl = currentSelectGrid;
                                tmGrid2.gridLyl = bottomGrid;
                                tmGrid3.gridLyl = gridItem;
                            }else {
                                tmGrid1.gridLyl = gridItem;
                                tmGrid2.gridLyl = bottomGrid;
                                tmGrid3.gridLyl = currentSelectGrid;
                            }
                            listZhuanWan.add(listTiMu);
                        }
                    }
                    //左
                    if (bottomGrid.col > 0){
                        // Turn left from the bottom neighbor, at index + NUM_COL - 1.
                        GridCell gridItem = mListAllGrids.get(currentCellIndex + NUM_COL - 1);
                        if (gridItem.num <= 0){
                            List<TmGrid> listTiMu = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            listTiMu.add(tmGrid1);
                            listTiMu.add(tmGrid2);
                            listTiMu.add(tmGrid3);
                            TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = cflxTiMu.getNum1();
                            tmGrid2.num = cflxTiMu.getNum2();
                            tmGrid3.num = cflxTiMu.getResult();
                            if (RandomUtils.isRandom()){
                                tmGrid1.gridLyl = currentSelectGrid;
                                tmGrid2.gridLyl = bottomGrid;
                                tmGrid3.gridLyl = gridItem;
                            }else {
                                tmGrid1.gridLyl = gridItem;
                                tmGrid2.gridLyl = bottomGrid;
                                tmGrid3.gridLyl = currentSelectGrid;
                            }
                            listZhuanWan.add(listTiMu);
                        }
                    }
                    //右
                    if (bottomGrid.col < NUM_COL - 1){
                        // Turn right from the bottom neighbor, at index + NUM_COL + 1.
                        GridCell gridItem = mListAllGrids.get(currentCellIndex + NUM_COL + 1);
                        if (gridItem.num <= 0){
                            List<TmGrid> listTiMu = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            listTiMu.add(tmGrid1);
                            listTiMu.add(tmGrid2);
                            listTiMu.add(tmGrid3);
                            TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = cflxTiMu.getNum1();
                            tmGrid2.num = cflxTiMu.getNum2();
                            tmGrid3.num = cflxTiMu.getResult();
                            if (RandomUtils.isRandom()){
                                tmGrid1.gridLyl = currentSelectGrid;
                                tmGrid2.gridLyl = bottomGrid;
                                tmGrid3.gridLyl = gridItem;
                            }else {
                                tmGrid1.gridLyl = gridItem;
                                tmGrid2.gridLyl = bottomGrid;
                                tmGrid3.gridLyl = currentSelectGrid;
                            }
                            listZhuanWan.add(listTiMu);
                        }
                    }
                }

                //一字形
                if (leftGrid != null && leftGrid.num <= 0 && rightGrid != null && rightGrid.num <= 0){
                    // Horizontal line centered on the current cell, which takes num2; the random
                    // flip only swaps which end gets num1 and which gets result.
                    List<TmGrid> listTiMu = new ArrayList<>();
                    TmGrid tmGrid1 = new TmGrid();
                    TmGrid tmGrid2 = new TmGrid();
                    TmGrid tmGrid3 = new TmGrid();
                    listTiMu.add(tmGrid1);
                    listTiMu.add(tmGrid2);
                    listTiMu.add(tmGrid3);
                    TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                    tmGrid1.num = cflxTiMu.getNum1();
                    tmGrid2.num = cflxTiMu.getNum2();
                    tmGrid3.num = cflxTiMu.getResult();
                    if (RandomUtils.isRandom()){
                        tmGrid1.gridLyl = leftGrid;
                        tmGrid2.gridLyl = currentSelectGrid;
                        tmGrid3.gridLyl = rightGrid;
                    }else {
                        tmGrid1.gridLyl = rightGrid;
                        tmGrid2.gridLyl = currentSelectGrid;
                        tmGrid3.gridLyl = leftGrid;
                    }
                    listZhuanWan.add(listTiMu);
                }
                // Vertical line centered on the current cell.
                if (topGrid != null && topGrid.num <= 0 && bottomGrid != null && bottomGrid.num <= 0){
                    List<TmGrid> listTiMu = new ArrayList<>();
                    TmGrid tmGrid1 = new TmGrid();
                    TmGrid tmGrid2 = new TmGrid();
                    TmGrid tmGrid3 = new TmGrid();
                    listTiMu.add(tmGrid1);
                    listTiMu.add(tmGrid2);
                    listTiMu.add(tmGrid3);
                    TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                    tmGrid1.num = cflxTiMu.getNum1();
                    tmGrid2.num = cflxTiMu.getNum2();
                    tmGrid3.num = cflxTiMu.getResult();
                    if (RandomUtils.isRandom()){
                        tmGrid1.gridLyl = topGrid;
                        tmGrid2.gridLyl = currentSelectGrid;
                        tmGrid3.gridLyl = bottomGrid;
                    }else {
                        tmGrid1.gridLyl = bottomGrid;
                        tmGrid2.gridLyl = currentSelectGrid;
                        tmGrid3.gridLyl = topGrid;
                    }
                    listZhuanWan.add(listTiMu);
                }

                //左上
                if (topGrid != null && topGrid.num <= 0 && leftGrid != null && leftGrid.num <= 0){
                    // L with its corner at the current cell and arms going up and left; the center
                    // again takes num2.
                    List<TmGrid> listTiMu = new ArrayList<>();
                    TmGrid tmGrid1 = new TmGrid();
                    TmGrid tmGrid2 = new TmGrid();
                    TmGrid tmGrid3 = new TmGrid();
                    listTiMu.add(tmGrid1);
                    listTiMu.add(tmGrid2);
                    listTiMu.add(tmGrid3);
                    TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                    tmGrid1.num = cflxTiMu.getNum1();
                    tmGrid2.num = cflxTiMu.getNum2();
                    tmGrid3.num = cflxTiMu.getResult();
                    if (RandomUtils.isRandom()){
                        tmGrid1.gridLyl = topGrid;
                        tmGrid2.gridLyl = currentSelectGrid;
                        tmGrid3.gridLyl = leftGrid;
                    }else {
                        tmGrid1.gridLyl = leftGrid;
                        tmGrid2.gridLyl = currentSelectGrid;
                        tmGrid3.gridLyl = topGrid;
                    }
                    listZhuanWan.add(listTiMu);
                }
                //右上
                if (topGrid != null && topGrid.num <= 0 && rightGrid != null && rightGrid.num <= 0){
                    // Corner at the center with arms up and right.
                    List<TmGrid> listTiMu = new ArrayList<>();
                    TmGrid tmGrid1 = new TmGrid();
                    TmGrid tmGrid2 = new TmGrid();
                    TmGrid tmGrid3 = new TmGrid();
                    listTiMu.add(tmGrid1);
                    listTiMu.add(tmGrid2);
                    listTiMu.add(tmGrid3);
                    TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                    tmGrid1.num = cflxTiMu.getNum1();
                    tmGrid2.num = cflxTiMu.getNum2();
                    tmGrid3.num = cflxTiMu.getResult();
                    if (RandomUtils.isRandom()){
                        tmGrid1.gridLyl = topGrid;
                        tmGrid2.gridLyl = currentSelectGrid;
                        tmGrid3.gridLyl = rightGrid;
                    }else {
                        tmGrid1.gridLyl = rightGrid;
                        tmGrid2.gridLyl = currentSelectGrid;
                        tmGrid3.gridLyl = topGrid;
                    }
                    listZhuanWan.add(listTiMu);
                }
                //左下
                if (bottomGrid != null && bottomGrid.num <= 0 && leftGrid != null && leftGrid.num <= 0){
                    // Corner at the center with arms down and left.
                    List<TmGrid> listTiMu = new ArrayList<>();
                    TmGrid tmGrid1 = new TmGrid();
                    TmGrid tmGrid2 = new TmGrid();
                    TmGrid tmGrid3 = new TmGrid();
                    listTiMu.add(tmGrid1);
                    listTiMu.add(tmGrid2);
                    listTiMu.add(tmGrid3);
                    TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                    tmGrid1.num = cflxTiMu.getNum1();
                    tmGrid2.num = cflxTiMu.getNum2();
                    tmGrid3.num = cflxTiMu.getResult();
                    if (RandomUtils.isRandom()){
                        tmGrid1.gridLyl = bottomGrid;
                        tmGrid2.gridLyl = currentSelectGrid;
                        tmGrid3.gridLyl = leftGrid;
                    }else {
                        tmGrid1.gridLyl = leftGrid;
                        tmGrid2.gridLyl = currentSelectGrid;
                        tmGrid3.gridLyl = bottomGrid;
                    }
                    listZhuanWan.add(listTiMu);
                }
                //右下
                if (bottomGrid != null && bottomGrid.num <= 0 && rightGrid != null && rightGrid.num <= 0){
                    // Corner at the center with arms down and right.
                    List<TmGrid> listTiMu = new ArrayList<>();
                    TmGrid tmGrid1 = new TmGrid();
                    TmGrid tmGrid2 = new TmGrid();
                    TmGrid tmGrid3 = new TmGrid();
                    listTiMu.add(tmGrid1);
                    listTiMu.add(tmGrid2);
                    listTiMu.add(tmGrid3);
                    TiMuBean cflxTiMu = TiMuUtil.getInstance().getCflxTiMu(null);
                    tmGrid1.num = cflxTiMu.getNum1();
                    tmGrid2.num = cflxTiMu.getNum2();
                    tmGrid3.num = cflxTiMu.getResult();
                    if (RandomUtils.isRandom()){
                        tmGrid1.gridLyl = bottomGrid;
                        tmGrid2.gridLyl = currentSelectGrid;
                        tmGrid3.gridLyl = rightGrid;
                    }else {
                        tmGrid1.gridLyl = rightGrid;
                        tmGrid2.gridLyl = currentSelectGrid;
                        tmGrid3.gridLyl = bottomGrid;
                    }
                    listZhuanWan.add(listTiMu);
                }

                // Nothing fits around this center, so drop it from the list and pick again. It
                // stays free with num 0, so the filler pass gives it a number.
                if (listZhuanWan.size() <= 0){
                    listCurrentGrids.remove(currentSelectGrid);
                    continue;
                }
                // Pick one fitting placement at random.
                Collections.shuffle(listZhuanWan);
                List<TmGrid> listCurrentZhuanWan = listZhuanWan.get(0);
                listAllTiMu.add(listCurrentZhuanWan);

                // Write the numbers into the cells, which marks them as taken for later neighbor
                // tests, and remove them from the center list; removing a cell that is not in the
                // list leaves the list unchanged.
                for (TmGrid tmGrid : listCurrentZhuanWan) {
                    tmGrid.gridLyl.num = tmGrid.num;
                    listCurrentGrids.remove(tmGrid.gridLyl);
                }

            }

            // Stop the passes once at least TARGET_ZU groups exist; the board may hold more groups
            // than that.
            if (listAllTiMu.size() >= TARGET_ZU){
                break;
            }

        }


        // Show each placed number on its cell in the normal colors, replacing any colors left from
        // a previous level.
        for (List<TmGrid> tmGrids : listAllTiMu) {
            for (TmGrid tmGrid : tmGrids) {
                setGridBg(tmGrid.gridLyl.textView, new BgColor(COLOR_GRDI_BG_NORMAL, COLOR_GRDI_STROKE_NORMAL));
                tmGrid.gridLyl.textView.setText(""+tmGrid.gridLyl.num);
            }
        }

        // Values for cells outside every group.
        List<Integer> fillerNums = new ArrayList<>();
        fillerNums.add(1);fillerNums.add(2);fillerNums.add(3);fillerNums.add(4);fillerNums.add(5);
        fillerNums.add(6);fillerNums.add(7);fillerNums.add(8);fillerNums.add(9);fillerNums.add(10);
        fillerNums.add(12);fillerNums.add(14);fillerNums.add(15);fillerNums.add(16);fillerNums.add(18);
        fillerNums.add(20);fillerNums.add(21);fillerNums.add(24);fillerNums.add(25);fillerNums.add(27);
        fillerNums.add(28);fillerNums.add(30);fillerNums.add(32);fillerNums.add(35);fillerNums.add(36);
        fillerNums.add(40);fillerNums.add(42);fillerNums.add(45);fillerNums.add(48);fillerNums.add(49);
        fillerNums.add(54);fillerNums.add(56);fillerNums.add(63);fillerNums.add(64);fillerNums.add(72);
        fillerNums.add(81);
        // Fill each remaining free cell, skipping cells that already hold a positive number from a
        // group.
        for (GridCell gridCell : mListAllGrids) {
            if (gridCell.num > 0){
                continue;
            }
            // Shuffle for each cell and take the first value, so each cell gets an independent
            // random pick and values can repeat.
            Collections.shuffle(fillerNums);
            Integer fillerNum = fillerNums.get(0);
            gridCell.num = fillerNum;
            setGridBg(gridCell.textView, new BgColor(COLOR_GRDI_BG_NORMAL, COLOR_GRDI_STROKE_NORMAL));
            gridCell.textView.setText(""+fillerNum);
        }

        // Board complete: allow drags.
        mBooleanGameCanClick = true;

    }

    /**
     * Resets per-level state: blocks touch, hides the pass panel, empties both selection lists,
     * and marks every cell free with num 0 and no group. Cell text and colors are left for
     * loadLevel to overwrite.
     */
    private void clearLevel(){
        mBooleanGameCanClick = false;
        mLinearPassLevelPage.setVisibility(GONE);
        mListTouchSelectGrids.clear();
        mListAllSelectGrids.clear();
        for (GridCell gridCell : mListAllGrids) {
            gridCell.num = 0;
            gridCell.hasSelect = false;
        }
    }

    //设置引导
    public void setGuide(){
        // Shows a fixed example board instead of a level: makes the content background
        // transparent, blocks touch, hides the pass panel and tints the grid container.
        findViewById(R.id.fl_content_bg).getBackground().setAlpha(0);
        // Touch stays blocked and no num is changed, so this board only shows text and colors.
        mBooleanGameCanClick = false;
        mLinearPassLevelPage.setVisibility(GONE);
        findViewById(R.id.fl_grid_container).setBackgroundColor(Color.parseColor("#E6FDF6EA"));
        // Paints three example groups and blanks the rest. Row 1, columns 2 to 4 read 3, 6, 18;
        // row 1, columns 6 and 7 with row 2, column 7 read 6, 7, 42 as an L; column 10, rows 1 to
        // 3 read 5, 3, 15. Each group has its own color pair, and every other cell gets empty text
        // and fully transparent colors.
        for (GridCell gridCell : mListAllGrids) {
            int col = gridCell.col;
            int row = gridCell.row;
            TextView textView = gridCell.textView;
            if (row == 1){
                //第二行
                if (col == 2){
                    textView.setText("3");
                    setGridBg(textView, new BgColor(Color.parseColor("#d5edb0"), Color.parseColor("#adcb7f")));
                }else if (col == 3){
                    textView.setText("6");
                    setGridBg(textView, new BgColor(Color.parseColor("#d5edb0"), Color.parseColor("#adcb7f")));
                }else if (col == 4){
                    textView.setText("18");
                    setGridBg(textView, new BgColor(Color.parseColor("#d5edb0"), Color.parseColor("#adcb7f")));
                }else if (col == 6){
                    textView.setText("6");
                    setGridBg(textView, new BgColor(Color.parseColor("#fee49b"), Color.parseColor("#f9c665")));
                }else if (col == 7){
                    textView.setText("7");
                    setGridBg(textView, new BgColor(Color.parseColor("#fee49b"), Color.parseColor("#f9c665")));
                }else if (col == 10){
                    textView.setText("5");
                    setGridBg(textView, new BgColor(Color.parseColor("#c2f2fd"), Color.parseColor("#93d6e4")));
                }else {
                    textView.setText("");
                    setGridBg(textView, new BgColor(Color.parseColor("#00000000"), Color.parseColor("#00000000")));
                }
            }else if (row == 2){
                //第三行
                if (col == 7){
                    textView.setText("42");
                    setGridBg(textView, new BgColor(Color.parseColor("#fee49b"), Color.parseColor("#f9c665")));
                }else if (col == 10){
                    textView.setText("3");
                    setGridBg(textView, new BgColor(Color.parseColor("#c2f2fd"), Color.parseColor("#93d6e4")));
                }else {
                    textView.setText("");
                    setGridBg(textView, new BgColor(Color.parseColor("#00000000"), Color.parseColor("#00000000")));
                }
            }else if (row == 3){
                //第四行
                if (col == 10){
                    textView.setText("15");
                    setGridBg(textView, new BgColor(Color.parseColor("#c2f2fd"), Color.parseColor("#93d6e4")));
                }else {
                    textView.setText("");
                    setGridBg(textView, new BgColor(Color.parseColor("#00000000"), Color.parseColor("#00000000")));
                }
            }else {
                textView.setText("");
                setGridBg(textView, new BgColor(Color.parseColor("#00000000"), Color.parseColor("#00000000")));
            }

        }
    }

    /**
     * Wired only to the next-level button; when a listener is set, it forwards the click to
     * onNextLevelClick.
     */
    private void onPageViewClick(View v) {
        if (v.getId() == R.id.fl_passlevel_next_btn){
            if (iOnCflylListener != null){
                iOnCflylListener.onNextLevelClick();
            }
        }
    }

    /**
     * Cancels every pending callback on mHandler, which covers the error-flash steps and the
     * pass-panel reveal.
     */
    public void release(){
        mHandler.removeCallbacksAndMessages(null);
    }
}
