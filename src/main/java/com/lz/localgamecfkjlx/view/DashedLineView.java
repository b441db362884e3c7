/*
 * Draws a straight dashed line along the longer side of the view, as thick as the shorter side.
 * Colour, dash length and gap come from attributes, which default to black and 1 px each.
 */
package com.lz.localgamecfkjlx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.lz.localgamecfkjlx.R;

public class DashedLineView extends FitSizeView {

    private Paint paint;
    private Path path;
    private DashPathEffect effect;

    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DashedLineView);
        int lineColor = ta.getColor(R.styleable.DashedLineView_dashed_line_color, getResources().getColor(android.R.color.black));
        float lineWidth = ta.getDimension(R.styleable.DashedLineView_dashed_line_width, 1F);
        float lineGap = ta.getDimension(R.styleable.DashedLineView_dashed_line_gap, 1F);
        ta.recycle();
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();
        //实现虚线
        float[] intervals = {lineWidth, lineGap};
        // Each dash is drawn for lineWidth and then skipped for lineGap, starting at phase 0 with
        // a dash.
        effect = new DashPathEffect(intervals, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(0, 0);

        // Square views draw horizontally. For example, a 300 by 6 view gets a 6 px stroke along y
        // = 3, centred so half of it is not clipped off.
        if (getWidth() >= getHeight()) {
            paint.setStrokeWidth(getHeight());
            path.lineTo(getWidth(), 0);
            path.offset(0, getHeight() / 2f);
        } else {
            paint.setStrokeWidth(getWidth());
            path.lineTo(0, getHeight());
            path.offset(getWidth() / 2f, 0);
        }
        paint.setPathEffect(effect);
        canvas.drawPath(path, paint);
    }
}
