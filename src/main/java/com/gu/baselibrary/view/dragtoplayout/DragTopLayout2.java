package com.gu.baselibrary.view.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DragTopLayout whose dragging can be switched off as a whole, for example until the content
 * has data.
 */
public class DragTopLayout2 extends DragTopLayout {

    public DragTopLayout2(Context context) {
        super(context);
    }

    public DragTopLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When false the layout never takes touches from its children, whatever setDrag says.
     */
    public void setShouldIntercept(boolean shouldIntercept) {
        this.shouldIntercept = shouldIntercept;
    }
}
