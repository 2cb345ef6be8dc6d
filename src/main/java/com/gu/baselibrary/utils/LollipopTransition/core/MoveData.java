/*
 * Holds one move's settings: target view, left and top offsets, width and height scales, and a
 * duration defaulting to 1000.
 */
package com.gu.baselibrary.utils.LollipopTransition.core;

import android.view.View;

public class MoveData {
    public View toView;
    public int           leftDelta;
    public int           topDelta;
    public float         widthScale;
    public float         heightScale;
    public int           duration = 1000;
}
