/*
 * Forces square measurement, so the edited picture and the bitmap rendered from it come out with
 * equal width and height.
 */
package com.qualetro.threedframemaker.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width.
 */
public class CustomSquareFrameLayout extends FrameLayout {

    public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so an exact 1080 px width measures as 1080
        // x 1080.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
