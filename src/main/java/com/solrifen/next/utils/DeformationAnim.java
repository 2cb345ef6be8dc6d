/*
 * Animates a view inside a RelativeLayout from its current place and size to the top-left corner.
 * initialize records the starting x, y, width and height along with the screen size.
 * applyTransformation then moves and resizes the view on each frame by setting its position and
 * layout params. Example: on a 1080-wide screen, a 300x200 view at (100, 400) is at (50, 200) and
 * 690x640 at t=0.5. It ends at (0, 0) as 1080x1080.
 */
package com.solrifen.next.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.gu.baselibrary.utils.ScreenUtils;

/**
 * 变形动画：控件移向左上角，宽度展开到屏幕宽度
 */
public class DeformationAnim extends Animation {
    
    private Context context;
    private View view;
    //控件自身的坐标
    private float vY;
    private float vX;
    //控件自身的宽高
    private int vHeight;
    private int vWidth;

    //变化的坐标
    private float cX;
    private float cY;

    private int sHeight;
    private int sWidth;

    private int cWidth;
    private int cHeight;
    

    public DeformationAnim(Context context, View view) {
        this.context = context;
        this.view = view;

    }
    
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The position is read when the animation starts, so cX and cY equal the start offsets and
        // subtracting them in full at t=1 gives 0.
        cX=view.getX();
        vX=cX;
        cY=view.getY();
        vY=cY;
        vWidth=width;
        vHeight=height;
        sWidth= ScreenUtils.getScreenWidth(context);
        sHeight= ScreenUtils.getScreenHeight(context);
        cWidth=sWidth-vWidth;
        // Height moves by vHeight minus the screen width, so at t=1 the height equals the screen
        // width, not the screen height.
        cHeight=vHeight-sWidth;
        setDuration(500);//设置动画执行时间 500毫秒
        setInterpolator( new AccelerateInterpolator(1.0f));//设置加速度变化
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // The cast requires the view's parent to be a RelativeLayout; other layout params would
        // throw ClassCastException.
        RelativeLayout.LayoutParams myLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();//通过LayoutParams修改这个View控件的宽高
        
        //对x，y，坐标和宽高的缩放值进行具体设置
        view.setX(vX-cX*interpolatedTime);
        view.setY(vY-cY*interpolatedTime);
        // The int cast truncates, so sizes between frames round down.
        myLayoutParams.width = (int) (vWidth+cWidth*interpolatedTime);
        myLayoutParams.height = (int) (vHeight-cHeight*interpolatedTime);
        view.setLayoutParams(myLayoutParams);//传入到这个View中去
    }
}
