/*
 * Draws a horizontal row of small circles ("beans") with a pie-shaped figure that moves along them
 * and keeps opening and closing its mouth. Callers pass scroll positions from an
 * ObservableVerticalViewpager: setViewPagerOffset moves the figure between slots, setBottomMove
 * slides the bean row left, and setSelected snaps the figure to a slot with both fractions
 * cleared. onDraw reads currentIndex and the two fractions radioPacMan and radioBean. Each draw
 * queues a handler message 25 ms later, and that message advances the mouth frame and invalidates
 * the view again. The setters also post EatBeanCanMoveEvent on EventBus to tell listeners whether
 * the index is still short of the last two slots.
 */
package com.solrifen.next.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.gu.baselibrary.utils.ScreenUtils;
import com.gu.baselibrary.view.ObservableVerticalViewpager;
import com.solrifen.next.event.EatBeanCanMoveEvent;

import de.greenrobot.event.EventBus;

public class EatBeanView extends View {
    /**
     * Number of slots that fit across the width. It is recomputed in every onDraw, so it stays 0
     * until the first draw.
     */
    private int capacitySize = 0;
    /**
     * Slot the figure stands on. Beans before this slot are drawn hollow, as eaten.
     */
    private int currentIndex = 0;
    private Paint solidPaint = null;
    private Paint hollowPaint = null;
    private Paint pacManPaint = null;
    private int pacManDia;
    private int pacManMargin;
    private int beanDia;
    private int leftMargin;
    /**
     * Mouth frame, counting from 12 down to 0. The open angle is angleIndex * 6 degrees, so 12
     * gives a 72-degree mouth and 0 gives a full disc.
     */
    private int angleIndex = 12;
    /**
     * The setters assign this, but each onDraw overwrites it with capacitySize + 4. The four extra
     * beans lie past the right edge until the row is shifted left.
     */
    private int beanTotalSize = 0;
    // Steps the mouth animation and redraws the view
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Thirteen frames make one cycle (12 down to 0, then wrap to 12). At 25 ms per frame,
            // a full close takes about 325 ms.
            angleIndex--;
            if (angleIndex < 0) {
                angleIndex = 12;
            }
            postInvalidate();
        }
    };

    public EatBeanView(Context context) {
        super(context);
        init();
    }

    public EatBeanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EatBeanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setAntiAlias(true);
        solidPaint.setStyle(Paint.Style.FILL);
        solidPaint.setColor(Color.rgb(238, 238, 238));

        pacManPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pacManPaint.setAntiAlias(true);
        pacManPaint.setStyle(Paint.Style.FILL);
        pacManPaint.setColor(Color.rgb(255, 208, 201));

        hollowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hollowPaint.setStrokeWidth(3);
        hollowPaint.setAntiAlias(true);
        hollowPaint.setStyle(Paint.Style.STROKE);
        hollowPaint.setColor(Color.rgb(238, 238, 238));

        // In dp, an 18 figure plus a 15 gap gives a 33 dp slot step. The leftMargin of 9 is half
        // the figure, so bean centres (i*33 + 9 + 9) line up with the figure's centre (i*33 + 18).
        pacManDia = ScreenUtils.dp2px(getContext(),18);
        pacManMargin = ScreenUtils.dp2px(getContext(),15);
        beanDia = ScreenUtils.dp2px(getContext(),8);
        leftMargin = ScreenUtils.dp2px(getContext(),9);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 330 dp wide view holds 330 / 33 = 10 slots and 14 beans.
        capacitySize = getWidth() / (pacManDia + pacManMargin);
        beanTotalSize = capacitySize + 4;

        // First pass draws the whole row shifted left by radioBean of a slot step. Eaten beans are
        // hollow. The next bean stays solid until the figure's offset reaches the gap plus half
        // the size difference, about 15 + 5 = 20 dp. The bean under the figure is outlined once
        // the shift passes about 5 dp.
        for (int i = 0; i < beanTotalSize; i++) {
            if (i < currentIndex) {
                canvas.drawCircle(i * (pacManDia + pacManMargin) + (pacManDia / 2) + leftMargin - (pacManDia + pacManMargin) * radioBean, getHeight() / 2, beanDia / 2, hollowPaint);
            } else if (i == currentIndex + 1 && (pacManDia + pacManMargin) * radioPacMan < pacManMargin + (pacManDia - beanDia) / 2) {
                canvas.drawCircle(i * (pacManDia + pacManMargin) + (pacManDia / 2) + leftMargin - (pacManDia + pacManMargin) * radioBean, getHeight() / 2, beanDia / 2, solidPaint);
            } else if (i > currentIndex + 1) {
                canvas.drawCircle(i * (pacManDia + pacManMargin) + (pacManDia / 2) + leftMargin - (pacManDia + pacManMargin) * radioBean, getHeight() / 2, beanDia / 2, solidPaint);
            }
            if (i == currentIndex && (pacManDia + pacManMargin) * radioBean > ((pacManDia - beanDia) / 2)) {
                canvas.drawCircle(i * (pacManDia + pacManMargin) + (pacManDia / 2) + leftMargin - (pacManDia + pacManMargin) * radioBean, getHeight() / 2, beanDia / 2, hollowPaint);
            }
        }

        // Second pass runs only when the row is not shifted, and it redraws the first capacitySize
        // beans at rest. Here the next bean stays solid until the figure has moved about 33 - 5 =
        // 28 dp. The bean under the figure is outlined once the figure has moved more than 5 dp.
        for (int i = 0; i < capacitySize; i++) {
            if (radioBean != 0) {
                continue;
            }
            if (i < currentIndex) {
                canvas.drawCircle(i * (pacManDia + pacManMargin) + (pacManDia / 2) + leftMargin, getHeight() / 2, beanDia / 2, hollowPaint);
            } else if (i == currentIndex + 1 && (pacManDia + pacManMargin) * radioPacMan < pacManDia + pacManMargin - (pacManDia - beanDia) / 2) {
                canvas.drawCircle(i * (pacManDia + pacManMargin) + (pacManDia / 2) + leftMargin, getHeight() / 2, beanDia / 2, solidPaint);
            } else if (i > currentIndex + 1) {
                canvas.drawCircle(i * (pacManDia + pacManMargin) + (pacManDia / 2) + leftMargin, getHeight() / 2, beanDia / 2, solidPaint);
            }

            if (radioPacMan != 0 && i == currentIndex && ((pacManDia + pacManMargin) * radioPacMan) > ((pacManDia - beanDia) / 2)) {
                canvas.drawCircle(i * (pacManDia + pacManMargin) + (pacManDia / 2) + leftMargin, getHeight() / 2, beanDia / 2, hollowPaint);
            }
        }

        // Only the slot equal to currentIndex draws the figure, so no figure appears when
        // currentIndex is at or past capacitySize.
        for (int i = 0; i < capacitySize; i++) {
            if (i != currentIndex) {
                continue;
            }
            RectF oval;
            // At rest the mouth is fixed at 72 degrees, an arc from 36 sweeping 288. While
            // anything is moving, the mouth angle follows angleIndex instead.
            if (radioPacMan == 0 && radioBean == 0) {
                oval = new RectF(i * (pacManDia + pacManMargin) + (pacManDia / 2) + (pacManDia + pacManMargin) * radioPacMan, getHeight() / 2 - (pacManDia / 2),
                        i * (pacManDia + pacManMargin) + pacManDia + (pacManDia / 2) + (pacManDia + pacManMargin) * radioPacMan,
                        getHeight() / 2 + (pacManDia / 2));
                canvas.drawArc(oval, 36, 288, true, pacManPaint);
            } else {
                oval = new RectF(i * (pacManDia + pacManMargin) + (pacManDia / 2) + (pacManDia + pacManMargin) * radioPacMan, getHeight() / 2 - (pacManDia / 2),
                        i * (pacManDia + pacManMargin) + pacManDia + (pacManDia / 2) + (pacManDia + pacManMargin) * radioPacMan,
                        getHeight() / 2 + (pacManDia / 2));
                // The arc starts at angleIndex * 3 degrees and sweeps the rest of the circle, so
                // the mouth is centred on 0 degrees, which faces right on an Android canvas.
                canvas.drawArc(oval, angleIndex * 3, 360 - angleIndex * 3 * 2, true, pacManPaint);
            }
        }
        // Each draw schedules the next frame, so the animation keeps running with no other
        // trigger.
        handler.sendEmptyMessageDelayed(0, 25);
    }

    /**
     * Both fractions are parts of a slot step, in [0, 1) for non-negative scroll input.
     * radioPacMan moves the figure right and radioBean shifts the row left. The setters leave at
     * most one of the two non-zero.
     */
    private float radioPacMan = 0;
    private float radioBean = 0;

    /**
     * Treats y as a scroll distance measured in pager heights. Example: with height 1000 and y =
     * 2500, currentIndex is 2 and radioPacMan is 0.5, so the figure sits about 16.5 dp past slot
     * 2. The event carries false once the index reaches capacitySize - 2, and for any non-negative
     * y before the first draw.
     */
    public void setViewPagerOffset(ObservableVerticalViewpager viewPager, int y, int beanTotalSize) {
        radioBean = 0;
        this.beanTotalSize = beanTotalSize;
        int oneCardHeight = viewPager.getHeight();

        currentIndex = y / oneCardHeight;
        if (currentIndex >= capacitySize - 2) {
            EventBus.getDefault().post(new EatBeanCanMoveEvent(false));
        } else {
            EventBus.getDefault().post(new EatBeanCanMoveEvent(true));
        }

        int offset = y % oneCardHeight;
        radioPacMan = (float) offset / oneCardHeight;
    }

    /**
     * Uses the same arithmetic for x, also dividing by the pager's height, but keeps only the
     * fraction, as radioBean. The whole part only decides the event and leaves currentIndex
     * unchanged.
     */
    public void setBottomMove(ObservableVerticalViewpager viewPager, int x, int beanTotalSize) {
        radioPacMan = 0;
        int oneCardHeight = viewPager.getHeight();

        int newCurrentIndex = x / viewPager.getHeight();
        if (newCurrentIndex >= capacitySize - 2) {
            EventBus.getDefault().post(new EatBeanCanMoveEvent(false));
        } else {
            EventBus.getDefault().post(new EatBeanCanMoveEvent(true));
        }

        this.beanTotalSize = beanTotalSize;

        int offset = x % oneCardHeight;
        radioBean = (float) offset / oneCardHeight;
    }

    /**
     * Clamps the index to capacitySize - 2 once at least two slots fit; for example, index 12 with
     * 10 slots becomes 8. Clearing both fractions brings back the fixed-mouth rest pose on the
     * next frame.
     */
    public void setSelected(int index) {
        currentIndex = index;
        if (currentIndex >= capacitySize - 2 && capacitySize - 2 >= 0) {
            currentIndex = capacitySize - 2;
        }
        radioBean = 0;
        radioPacMan = 0;
    }
}
