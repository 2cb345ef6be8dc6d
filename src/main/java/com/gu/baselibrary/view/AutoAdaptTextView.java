package com.gu.baselibrary.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A TextView that shows as many whole lines as its given height holds and ends the last one with
 * an ellipsis when the text is longer. With a wrap_content height it is a plain TextView.
 */
public class AutoAdaptTextView extends TextView {

    public AutoAdaptTextView(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public AutoAdaptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The height follows the text, so there is no limit to fit.
            return;
        }
        final int lines = Math.max(1, (h - getCompoundPaddingTop() - getCompoundPaddingBottom()) / getLineHeight());
        if (lines != getMaxLines()) {
            // Changing the line limit asks for a new layout, so it waits until this one is done.
            post(new Runnable() {
                @Override
                public void run() {
                    setMaxLines(lines);
                }
            });
        }
    }
}
