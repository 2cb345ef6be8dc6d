package com.gu.baselibrary.view.dragtoplayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A top view (first child) under a content view (second child). The user drags the content
 * down to show the top view (expanded) or up to cover it (collapsed). Dragging further down than
 * fully open stretches up to 1.5 times the top view's height and asks for a refresh on release.
 * It starts expanded.
 */
public class DragTopLayout extends FrameLayout {

    /**
     * Furthest the content can be pulled, as a multiple of the top view's height.
     */
    private static final float MAX_RATIO = 1.5f;
    private static final int SETTLE_DURATION = 300;

    private View topView;
    private View contentView;
    /**
     * Height of the top view, which is how far the content sits down when expanded.
     */
    private int topHeight;
    /**
     * Current top edge of the content view.
     */
    private int contentTop;
    private PanelState panelState = PanelState.EXPANDED;
    private PanelListener panelListener;

    private boolean dragEnable = true;
    /**
     * Whether touches may be taken from the children at all.
     */
    protected boolean shouldIntercept = true;

    private final int touchSlop;
    private final int minFlingVelocity;
    private float initialX;
    private float initialY;
    private float lastY;
    private boolean isDragging;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        topHeight = topView.getHeight();
        // At rest the content sits at the edge of its state; while moving it keeps its place.
        if (!isDragging && (animator == null || !animator.isStarted())) {
            contentTop = panelState == PanelState.EXPANDED ? topHeight : 0;
        }
        contentView.offsetTopAndBottom(contentTop - contentView.getTop());
    }

    public void setPanelListener(PanelListener listener) {
        panelListener = listener;
    }

    /**
     * Turns dragging by touch on or off.
     */
    public void setDrag(boolean drag) {
        dragEnable = drag;
    }

    /**
     * Shows the top view, sliding the content down when animate is true.
     */
    public void openTopView(boolean animate) {
        if (animate && topHeight > 0) {
            settleTo(topHeight);
        } else {
            moveContentTo(topHeight);
            setPanelState(PanelState.EXPANDED);
        }
    }

    private boolean canDrag() {
        return dragEnable && shouldIntercept && topHeight > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging = startsDrag(ev);
                break;
            default:
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                initialX = ev.getX();
                initialY = ev.getY();
                isDragging = false;
                return canDrag();
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    isDragging = canDrag() && startsDrag(ev);
                } else {
                    float dy = ev.getY() - lastY;
                    lastY = ev.getY();
                    // Past fully open the content follows the finger at half speed.
                    int newTop = (int) (contentTop + (contentTop > topHeight ? dy / 2 : dy));
                    moveContentTo(Math.max(0, Math.min(newTop, (int) (topHeight * MAX_RATIO))));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    release(velocityTracker.getYVelocity());
                }
                isDragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A vertical move past the touch slop starts a drag, except pulling up while collapsed: that
     * belongs to the content.
     */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - initialX;
        float dy = ev.getY() - initialY;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && (contentTop > 0 || dy > 0)) {
            if (animator != null) {
                animator.cancel();
            }
            lastY = ev.getY();
            return true;
        }
        return false;
    }

    private void release(float velocityY) {
        int target;
        if (contentTop > topHeight) {
            // Pulled past fully open.
            if (panelListener != null) {
                panelListener.onRefresh();
            }
            target = topHeight;
        } else if (velocityY > minFlingVelocity) {
            target = topHeight;
        } else if (velocityY < -minFlingVelocity) {
            target = 0;
        } else {
            target = contentTop > topHeight / 2 ? topHeight : 0;
        }
        settleTo(target);
    }

    private void settleTo(final int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(contentTop, target);
        animator.setDuration(SETTLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveContentTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    setPanelState(target == 0 ? PanelState.COLLAPSED : PanelState.EXPANDED);
                }
            }
        });
        animator.start();
    }

    private void moveContentTo(int top) {
        contentTop = top;
        if (contentView != null) {
            contentView.offsetTopAndBottom(top - contentView.getTop());
        }
        if (panelListener != null && topHeight > 0) {
            panelListener.onSliding((float) top / topHeight);
        }
    }

    private void setPanelState(PanelState state) {
        if (state != panelState) {
            panelState = state;
            if (panelListener != null) {
                panelListener.onPanelStateChanged(state);
            }
        }
    }

    public enum PanelState {
        COLLAPSED, EXPANDED
    }

    public interface PanelListener {
        void onPanelStateChanged(PanelState panelState);

        /**
         * @param ratio how far the top view is shown: 0 collapsed, 1 fully open, up to 1.5 when
         *              pulled past open
         */
        void onSliding(float ratio);

        /**
         * The user let go after pulling past fully open.
         */
        void onRefresh();
    }
}
