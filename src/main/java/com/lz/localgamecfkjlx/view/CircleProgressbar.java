/*
 * Ring-shaped countdown: a full background ring with a coloured arc on top that grows while a
 * ValueAnimator runs from 0 to the end progress. setCountdownTime stores the duration and end
 * value, and startCountDown runs the animation. Each frame converts the value to degrees and
 * redraws, and the listener is told on the frame that reaches the end value. onLayout builds the
 * drawing rectangle, so drawing relies on a layout pass having happened first.
 */
package com.lz.localgamecfkjlx.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.utils.ScreenUtils;

/**
 * 功能：自定义圆形倒计时进度条
 */
public class CircleProgressbar extends View {

    private ValueAnimator valueAnimator;
    private int mWidth, mHeight, mRingColor, mRingBgColor;
    private float mRingWidth, mCurrentProgress;
    private Paint mPaint;
    private RectF mRectF;
    /**
     * End value as a percent of a full turn; 100 means a whole ring.
     */
    private int mIntEndProgress = 100;
    private long mAnimationTime;
    private OnCountDownListener mListener;

    public CircleProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        mRingColor = ta.getColor(R.styleable.CountDownView_ringColor, context.getResources().getColor(android.R.color.transparent));
        mRingBgColor = ta.getColor(R.styleable.CountDownView_ringBgColor, context.getResources().getColor(android.R.color.transparent));
        // The 40 default is in pixels and is rescaled by ScreenUtils just like a value set in the
        // attribute.
        mRingWidth = ScreenUtils.getFitScreenSizePx2Px(context, ta.getDimensionPixelSize(R.styleable.CountDownView_ringWidth, 40));
        ta.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        //自定义控件需要重写onDraw方法，但是viewGroup需要手动设置ondraw执行
        setWillNotDraw(false);
    }

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Inset by half the stroke width so the stroke, which is centred on the oval's edge, stays
        // inside the view. For example, 200 px wide with a 40 px ring gives an oval from x 20 to
        // 180.
        mRectF = new RectF(mRingWidth / 2, mRingWidth / 2, mWidth - mRingWidth / 2, mHeight - mRingWidth / 2);
    }
    //倒计时时长和结束进度。
    public void setCountdownTime(long countdownTime, int endProgress) {
        // Only stores the values; they take effect on the next startCountDown, and invalidate
        // merely redraws the current arc.
        this.mAnimationTime = countdownTime;
        this.mIntEndProgress = endProgress;
        invalidate();
    }

    private ValueAnimator getValueAnimator(long countdownTime) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mIntEndProgress);
        valueAnimator.setDuration(countdownTime);
        // Eases in and out, so the arc moves slowly near the start and near the end.
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setRepeatCount(0);
        return valueAnimator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(mRingBgColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        // A -360 degree sweep covers the whole circle, so the start angle does not matter for the
        // background.
        canvas.drawArc(mRectF, -90, -360, false, mPaint);
        //绘制动画
        mPaint.setColor(mRingColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        // The progress arc starts at 0 degrees, on the right side of the ring, and grows clockwise
        // by mCurrentProgress degrees.
        canvas.drawArc(mRectF, 0, mCurrentProgress, false, mPaint);
    }

    public void startCountDown() {
        // A countdown still running is cancelled, so only the new one draws and reports.
        stopCountDdwn();
        valueAnimator = getValueAnimator(mAnimationTime);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentFloatValue = (float) animation.getAnimatedValue();
                // Converts percent to whole degrees, e.g. 25 gives 90 and 100 gives 360; the int
                // cast drops fractions.
                mCurrentProgress = (int) (currentFloatValue / 100 * 360);
                invalidate();
                // Fires on the frame whose value equals mIntEndProgress. A run cancelled by
                // stopCountDdwn stops before that frame and reports nothing.
                if (currentFloatValue == mIntEndProgress) {
                    if (null != mListener) {
                        mListener.countDownFinished();
                    }
                }
            }
        });
        valueAnimator.start();
        // This end listener only calls the superclass, so finishing is reported through the update
        // listener alone.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * The arc is left where it stopped, and the dropped animator cannot restart; startCountDown
     * builds a new one.
     */
    public void stopCountDdwn() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        mListener = listener;
    }

    public interface OnCountDownListener {
        void countDownFinished();
    }
}
