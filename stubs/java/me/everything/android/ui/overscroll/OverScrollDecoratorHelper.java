// Stand-in for me.everything.android.ui.overscroll.OverScrollDecoratorHelper (served versions take
// only AndroidX views): a plain bounce for the two calls the app makes, a ScrollView and a
// vertical support RecyclerView.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(ScrollView scrollView) {
        setUpVerticalBounce(scrollView);
    }

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        setUpVerticalBounce(recyclerView);
    }

    // Past either end, a drag moves the view by half the finger's travel; on release it springs back.
    private static void setUpVerticalBounce(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mLastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float translation = v.getTranslationY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = event.getRawY();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dy = event.getRawY() - mLastY;
                        mLastY = event.getRawY();
                        if (translation == 0
                                && !(dy > 0 && !v.canScrollVertically(-1))
                                && !(dy < 0 && !v.canScrollVertically(1))) {
                            return false;
                        }
                        float next = translation + dy / 2;
                        if (translation * next < 0) {
                            next = 0;
                        }
                        v.setTranslationY(next);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (translation != 0) {
                            v.animate().translationY(0).setDuration(200).start();
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }
}
