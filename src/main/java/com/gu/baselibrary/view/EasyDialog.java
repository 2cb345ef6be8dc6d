package com.gu.baselibrary.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gu.baselibrary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A tip bubble next to an anchor view: the given layout on a coloured background with a small
 * triangle pointing at the anchor. It lives in a full-window translucent Dialog whose background
 * is the outside colour. Every setter returns this dialog so calls can be chained, ending with
 * {@link #show()}.
 */
public class EasyDialog {

    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;
    public static final int GRAVITY_LEFT = 2;
    public static final int GRAVITY_RIGHT = 3;

    public static final int DIRECTION_X = 0;
    public static final int DIRECTION_Y = 1;

    private final Dialog dialog;
    /**
     * Fills the window; its colour is the outside colour.
     */
    private final FrameLayout rootLayout;
    /**
     * The bubble: content holder and triangle, placed beside the anchor.
     */
    private final LinearLayout tipLayout;
    private final FrameLayout contentHolder;
    private final TriangleView triangleView;

    private View anchorView;
    private int gravity = GRAVITY_BOTTOM;
    private boolean touchOutsideDismiss = true;
    private boolean matchParent = false;
    private final List<Animator> showAnimators = new ArrayList<Animator>();
    private final List<Animator> dismissAnimators = new ArrayList<Animator>();

    public EasyDialog(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        rootLayout = new FrameLayout(context);
        tipLayout = new LinearLayout(context);
        // Taps on the bubble do not count as outside taps.
        tipLayout.setClickable(true);
        contentHolder = new FrameLayout(context);
        triangleView = new TriangleView(context);
        int triangleSize = ScreenUtils.dp2px(context, 8);
        triangleView.setLayoutParams(new LinearLayout.LayoutParams(triangleSize, triangleSize));
        rootLayout.addView(tipLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        dialog.setContentView(rootLayout);
    }

    /**
     * The view shown inside the bubble.
     */
    public EasyDialog setLayout(View layout) {
        contentHolder.removeAllViews();
        contentHolder.addView(layout);
        return this;
    }

    /**
     * Colour of the bubble and its triangle.
     */
    public EasyDialog setBackgroundColor(int color) {
        contentHolder.setBackgroundColor(color);
        triangleView.paint.setColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        anchorView = attachedView;
        return this;
    }

    /**
     * Side of the anchor the bubble shows on: GRAVITY_TOP, GRAVITY_BOTTOM, GRAVITY_LEFT or
     * GRAVITY_RIGHT.
     */
    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        showAnimators.add(ObjectAnimator.ofFloat(tipLayout, "alpha", values).setDuration(duration));
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        dismissAnimators.add(ObjectAnimator.ofFloat(tipLayout, "alpha", values).setDuration(duration));
        return this;
    }

    /**
     * @param direction DIRECTION_X or DIRECTION_Y
     * @param values    offsets in px from the bubble's place
     */
    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        showAnimators.add(ObjectAnimator.ofFloat(tipLayout, translationProperty(direction), values).setDuration(duration));
        return this;
    }

    public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
        dismissAnimators.add(ObjectAnimator.ofFloat(tipLayout, translationProperty(direction), values).setDuration(duration));
        return this;
    }

    private static String translationProperty(int direction) {
        return direction == DIRECTION_X ? "translationX" : "translationY";
    }

    /**
     * Whether a tap outside the bubble closes it.
     */
    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        return this;
    }

    /**
     * Whether the bubble spans the whole window width instead of wrapping its content.
     */
    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /**
     * Colour of the window around the bubble.
     */
    public EasyDialog setOutsideColor(int color) {
        rootLayout.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setOnEasyDialogDismissed(final OnEasyDialogDismissed listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismissed();
            }
        });
        return this;
    }

    public EasyDialog setOnEasyDialogShow(final OnEasyDialogShow listener) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onShow();
            }
        });
        return this;
    }

    /**
     * Opens the dialog. The bubble is placed once the window is laid out, then the show
     * animations run.
     */
    public EasyDialog show() {
        boolean horizontal = gravity == GRAVITY_LEFT || gravity == GRAVITY_RIGHT;
        tipLayout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        tipLayout.setGravity(horizontal ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
        triangleView.gravity = gravity;
        tipLayout.removeAllViews();
        // The triangle is on the side facing the anchor.
        if (gravity == GRAVITY_TOP || gravity == GRAVITY_LEFT) {
            tipLayout.addView(contentHolder);
            tipLayout.addView(triangleView);
        } else {
            tipLayout.addView(triangleView);
            tipLayout.addView(contentHolder);
        }
        tipLayout.getLayoutParams().width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        tipLayout.setVisibility(View.INVISIBLE);
        dialog.show();
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                placeTip();
                tipLayout.setVisibility(View.VISIBLE);
                runTogether(showAnimators, null);
            }
        });
        return this;
    }

    /**
     * Runs the dismiss animations, then closes the dialog.
     */
    public void dismiss() {
        runTogether(dismissAnimators, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dialog.dismiss();
            }
        });
    }

    private void runTogether(List<Animator> animators, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * Puts the bubble beside the anchor, centred on it along that side.
     */
    private void placeTip() {
        int[] anchor = new int[2];
        int[] root = new int[2];
        anchorView.getLocationOnScreen(anchor);
        rootLayout.getLocationOnScreen(root);
        int anchorX = anchor[0] - root[0];
        int anchorY = anchor[1] - root[1];
        int width = tipLayout.getWidth();
        int height = tipLayout.getHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipLayout.getLayoutParams();
        switch (gravity) {
            case GRAVITY_TOP:
                lp.leftMargin = anchorX + anchorView.getWidth() / 2 - width / 2;
                lp.topMargin = anchorY - height;
                break;
            case GRAVITY_LEFT:
                lp.leftMargin = anchorX - width;
                lp.topMargin = anchorY + anchorView.getHeight() / 2 - height / 2;
                break;
            case GRAVITY_RIGHT:
                lp.leftMargin = anchorX + anchorView.getWidth();
                lp.topMargin = anchorY + anchorView.getHeight() / 2 - height / 2;
                break;
            default:
                lp.leftMargin = anchorX + anchorView.getWidth() / 2 - width / 2;
                lp.topMargin = anchorY + anchorView.getHeight();
                break;
        }
        if (matchParent) {
            lp.leftMargin = 0;
        }
        tipLayout.setLayoutParams(lp);
    }

    public interface OnEasyDialogDismissed {
        void onDismissed();
    }

    public interface OnEasyDialogShow {
        void onShow();
    }

    /**
     * The triangle that points from the bubble to the anchor.
     */
    private static class TriangleView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int gravity;

        TriangleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            Path path = new Path();
            switch (gravity) {
                case GRAVITY_TOP:
                    // Bubble above the anchor: the point is at the bottom.
                    path.moveTo(0, 0);
                    path.lineTo(w, 0);
                    path.lineTo(w / 2f, h);
                    break;
                case GRAVITY_LEFT:
                    path.moveTo(0, 0);
                    path.lineTo(w, h / 2f);
                    path.lineTo(0, h);
                    break;
                case GRAVITY_RIGHT:
                    path.moveTo(w, 0);
                    path.lineTo(0, h / 2f);
                    path.lineTo(w, h);
                    break;
                default:
                    path.moveTo(0, h);
                    path.lineTo(w / 2f, 0);
                    path.lineTo(w, h);
                    break;
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
