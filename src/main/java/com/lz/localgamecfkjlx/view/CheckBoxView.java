/*
 * Image check box that swaps between two looks on each tap: checked shows a rounded solid
 * background with the original image, and unchecked shows the `drawable` background with no image.
 * The image is captured once in the constructor and then cleared by setChecked(false), so each
 * view starts unchecked. A tap flips the state and passes the new value to IOnCheckBoxChanged;
 * calling setChecked directly does not notify the listener.
 */
package com.lz.localgamecfkjlx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.interfac.CustClickListener;
import com.lz.localgamecfkjlx.utils.ScreenUtils;

public class CheckBoxView extends FitSizeImageView {

    private int background_color_checked;
    private boolean checked;
    private GradientDrawable drawableChecked;
    private BitmapDrawable bitmap;
    private IOnCheckBoxChanged mOnCheckBoxChanged;

    public void setmOnCheckBoxChanged(IOnCheckBoxChanged l) {
        mOnCheckBoxChanged = l;
    }

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        // A missing corner_radius gives 0, which leaves the checked background with square
        // corners.
        float corners = ta.getDimension(R.styleable.bg_params_corner_radius, 0F);
        ta.recycle();

        ta = getContext().obtainStyledAttributes(attrs, R.styleable.CheckBoxView);
        background_color_checked = ta.getColor(R.styleable.CheckBoxView_background_color_checked, getResources().getColor(android.R.color.transparent));
        ta.recycle();
        drawableChecked = new GradientDrawable();
        drawableChecked.setColor(background_color_checked);
        if (corners > 0) {
            //四个角的半径
            float radius = ScreenUtils.getFitScreenSizePx2Px(context, corners);
            // Eight values give an x and a y radius for each of the four corners, all set to the
            // same fitted radius.
            drawableChecked.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
        // Must run before setChecked(false) clears the image, or the checked state would have
        // nothing to show. A null image leaves the checked look without an image; any drawable
        // other than a BitmapDrawable makes the cast throw ClassCastException.
        bitmap = (BitmapDrawable) getDrawable();
        setChecked(false);

        // Waits for the first layout so getHitRect has real bounds, then posts to the parent so
        // the rectangle is read after the parent's pass. The listener removes itself, so this runs
        // once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final View ancestor = (View) getParent();
                if (ancestor != null) {
                    ancestor.post(new Runnable() {
                        @Override
                        public void run() {
                            // Enlarge the touch area by 100px on each side.
                            Rect r = new Rect();
                            getHitRect(r);
                            r.top -= 100;
                            r.bottom += 100;
                            r.left -= 100;
                            r.right += 100;
                            TouchDelegate d = new TouchDelegate(r, CheckBoxView.this);
                            // Replaces any touch delegate the parent already had, so a parent
                            // holding two of these views keeps only the last one set. The
                            // rectangle is computed once and does not follow later moves.
                            ancestor.setTouchDelegate(d);
                        }
                    });
                }
            }
        });
        setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                setChecked(!checked);
                if (mOnCheckBoxChanged != null) {
                    mOnCheckBoxChanged.onChanged(checked);
                }
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setBackground(drawableChecked);
            setImageDrawable(bitmap);
        } else {
            setBackground(drawable);
            setImageDrawable(null);
        }
    }

    public interface IOnCheckBoxChanged {
        void onChanged(boolean checked);
    }
}
