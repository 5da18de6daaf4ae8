/*
 * A ColorDrawable subclass that adds nothing; its color is fixed at construction.
 */
package com.qualetro.threedframemaker.other;

import android.graphics.drawable.ColorDrawable;

/**
 * Fills its bounds with one color.
 */
public class SolidColorDrawable extends ColorDrawable {

    public SolidColorDrawable(int color) {
        super(color);
    }
}
