/*
 * Draws a horizontal row of grey dots with a highlighted dot and a hollow ring marking the current
 * card of a vertical pager. Callers feed scroll positions through setViewPagerOffset, which moves
 * the ring right, or setBottomMove, which shifts the dots left, or jump to a card with
 * setSelected. Each of these resets the other fraction and calls postInvalidate. The first onDraw
 * works out how many slots fit the width, and the two scroll setters post an EatBeanCanMoveEvent
 * on EventBus saying whether the index has reached the last two slots.
 */
package com.solrifen.next.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gu.baselibrary.utils.ScreenUtils;
import com.gu.baselibrary.view.ObservableVerticalViewpager;
import com.solrifen.next.event.EatBeanCanMoveEvent;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

public class EasyEatBeanView extends View {


    /**
     * Stays 0 until the first onDraw, so before then a check like index >= capacitySize - 2 holds
     * for any non-negative index.
     */
    private int capacitySize = 0;//可显示的豆子个数
    private int currentIndex = 0;//记录当前卡片坐标
    private Paint solidPaint = null;//实心画笔
    private Paint hollowPaint = null;//空心画笔
    private Paint pacManPaint = null;//吃豆人画笔

    private int angleIndex = 12;
    private int beanTotalSize = 0;//对应分词条目总数

    /**
     * Fraction of one card scrolled, computed as offset / card height, so it lies in [0, 1) when
     * set from a scroll.
     */
    private float radioPacMan = 0;//当前吃豆人在与其在圆圈图所占比例
    private float radioBean = 0;//当前豆子左移所占比例
    private boolean isFirstIn = true;//是否为第一次进入
    private int pacManDia;
    private int pacManMargin;
    private int beanDia;
    private int leftMargin;

    public EasyEatBeanView(Context context) {
        super(context);
        init();
    }

    public EasyEatBeanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasyEatBeanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        hollowPaint.setStrokeWidth(5);
        hollowPaint.setAntiAlias(true);
        hollowPaint.setStyle(Paint.Style.STROKE);
        hollowPaint.setColor(Color.rgb(255, 208, 201));

        // Each slot's pitch is pacManDia + pacManMargin, which every x position in onDraw uses.
        pacManDia = AutoUtils.getPercentHeightSize(40);//适配40
        pacManMargin = ScreenUtils.dp2px(getContext(), 15);

        beanDia = AutoUtils.getPercentHeightSize(20);
        leftMargin = ScreenUtils.dp2px(getContext(), 9);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFirstIn) {
            // Rounds up so a partly visible slot at the right edge is still counted: with a pitch
            // of 60, a width of 1080 gives 18 and 1090 gives 19.
            capacitySize = getWidth() / (pacManDia + pacManMargin);//最终需要显示的豆子个数
            if (getWidth() % (pacManDia + pacManMargin) > 0) {
                capacitySize += 1;
            }
            // Four beyond the visible count; the scroll setters later replace this with the
            // beantotaSize they are given.
            beanTotalSize = capacitySize + 4;//总豆子数量
            isFirstIn = false;
        }

        //绘制背景豆子
        for (int i = 0; i < beanTotalSize; i++) {
            // x = pitch*i + pacManDia/2 + leftMargin - pitch*radioBean; for example, pitch 60,
            // pacManDia 40, leftMargin 27, i 2 and radioBean 0.5 give 120+20+27-30 = 137.
            if (i == currentIndex) {
                if (radioBean == 0) {
                    canvas.drawCircle((pacManDia + pacManMargin) * i + pacManDia / 2 + leftMargin, getHeight() / 2, beanDia / 2, pacManPaint);//绘制小吃豆人
                } else {
                    canvas.drawCircle((pacManDia + pacManMargin) * i + pacManDia / 2 + leftMargin - (pacManDia + pacManMargin) * radioBean, getHeight() / 2, beanDia / 2, solidPaint);//绘制大豆子,进行左移
                }
            } else {
                canvas.drawCircle((pacManDia + pacManMargin) * i + pacManDia / 2 + leftMargin - (pacManDia + pacManMargin) * radioBean, getHeight() / 2, beanDia / 2, solidPaint);//绘制大豆子,进行左移
            }
        }

        //绘制前景豆子
        for (int i = 0; i < capacitySize; i++) {
            // This pass draws only while radioBean is 0, so during a left shift only the
            // background row shows.
            if (radioBean == 0) {
                if (i == currentIndex) {
                    if (radioPacMan == 0) {
                        canvas.drawCircle((pacManDia + pacManMargin) * i + pacManDia / 2 + leftMargin, getHeight() / 2, beanDia / 2, pacManPaint);//绘制小吃豆人
                    } else {
                        canvas.drawCircle((pacManDia + pacManMargin) * i + pacManDia / 2 + leftMargin - (pacManDia + pacManMargin) * radioBean, getHeight() / 2, beanDia / 2, solidPaint);//绘制大豆子,进行左移
                    }
                } else {
                    canvas.drawCircle((pacManDia + pacManMargin) * i + pacManDia / 2 + leftMargin - (pacManDia + pacManMargin) * radioBean, getHeight() / 2, beanDia / 2, solidPaint);//绘制大豆子,进行左移
                }
            }
        }

        //绘制透明圆形
        for (int i = 0; i < capacitySize; i++) {
            if (i == currentIndex) {
                // The ring at the current slot moves right by pitch*radioPacMan; its radius
                // pacManDia/2 is twice the dot radius, so it encloses the dot.
                canvas.drawCircle((pacManDia + pacManMargin) * i + pacManDia / 2 + leftMargin + (pacManDia + pacManMargin) * radioPacMan, getHeight() / 2, pacManDia / 2, hollowPaint);//绘制空心圆,进行右移
            }
        }
    }


    public void setViewPagerOffset(ObservableVerticalViewpager viewPager, int y, int beantotaSize) {
        radioBean = 0;
        this.beanTotalSize = beantotaSize;
        int oneCardHeight = viewPager.getHeight();
        // With y 2500 and a card height of 1000, the index is 2, the offset 500 and radioPacMan
        // 0.5.
        currentIndex = y / oneCardHeight;
        // Posts false once the index reaches the last two slots and true otherwise.
        if (currentIndex >= capacitySize - 2) {
            EventBus.getDefault().post(new EatBeanCanMoveEvent(false));//在分词总数小于他当前页码(如果完全覆盖了)
        } else {
            EventBus.getDefault().post(new EatBeanCanMoveEvent(true));
        }
        int offset = y % oneCardHeight;
        radioPacMan = (float) offset / oneCardHeight;
        postInvalidate();
    }
    public void setBottomMove(ObservableVerticalViewpager viewPager,int x ,int beantotaSize){
        radioPacMan = 0;

        int oneCardHeight = viewPager.getHeight();
        // Used only to choose the event; currentIndex stays put while the dots slide left by
        // radioBean.
        int newCurrentIndex = x / oneCardHeight;
        if (newCurrentIndex >= capacitySize - 2) {
            EventBus.getDefault().post(new EatBeanCanMoveEvent(false));//在分词总数小于他当前页码(如果完全覆盖了)
        } else {
            EventBus.getDefault().post(new EatBeanCanMoveEvent(true));
        }
        this.beanTotalSize = beantotaSize;
        int offset = x % oneCardHeight;
        radioBean = (float) offset / oneCardHeight;
        postInvalidate();
    }


    /**
     * Clamps to capacitySize - 2 when that is non-negative (capacity 19, index 20 gives 17);
     * before the first draw no clamp applies.
     */
    public void setSelected(int index) {
        currentIndex = index;
        if (currentIndex >= capacitySize - 2) {
            if (capacitySize - 2 >= 0) {
                currentIndex = capacitySize - 2;
            }
        }

        radioBean = 0;
        radioPacMan = 0;
        postInvalidate();
    }
}
