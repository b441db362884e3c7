/*
 * A plain View with only the inflation constructor, adding no behavior.
 */
package com.lz.localgamecfkjlx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FitSizeView extends View {

    public FitSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
