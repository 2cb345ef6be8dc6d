/*
 * Draws a row of gray dots with one white dot that steps right every 300 ms and wraps back to the
 * start. onDraw sets totalIndex from the current width, and the handler uses it to wrap
 * currentLightIndex before requesting a redraw.
 */
package com.gu.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.gu.baselibrary.utils.ScreenUtils;

public class HorizontalLoadingView extends View {

	private Paint normalPaint;
	private Paint lightPaint;

	private int   currentLightIndex = 0;
	private int   totalIndex;

	public HorizontalLoadingView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setAntiAlias(true);
		normalPaint.setStyle(Paint.Style.FILL);
		normalPaint.setColor(Color.rgb(188, 188, 188));
		lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lightPaint.setAntiAlias(true);
		lightPaint.setStyle(Paint.Style.FILL);
		lightPaint.setColor(Color.rgb(255, 255, 255));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int pointWidth = ScreenUtils.dp2px(getContext(), 4);
		int pointMargin = ScreenUtils.dp2px(getContext(), 5);
		// One dot per pitch of width, plus one: if the dp values come to 4 and 5 px, a 90 px width
		// gives 90 / 9 + 1 = 11 dots, centered at x = 9i + 2.
		totalIndex = getWidth() / (pointWidth + pointMargin) + 1;
		for (int i = 0; i < totalIndex; i++) {
			if (currentLightIndex == i) {
				canvas.drawCircle((pointWidth + pointMargin) * i + pointWidth / 2, getHeight() / 2, pointWidth / 2, lightPaint);
			} else {
				canvas.drawCircle((pointWidth + pointMargin) * i + pointWidth / 2, getHeight() / 2, pointWidth / 2, normalPaint);
			}
		}
		// Each draw schedules the next step 300 ms later unless one is already pending, and each
		// step requests a redraw, so the animation keeps itself going at one step per 300 ms.
		if (!handler.hasMessages(0)) {
			handler.sendEmptyMessageDelayed(0, 300);
		}
	}

	/**
	 * Built without a looper argument, so messages run on the thread that created the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currentLightIndex += 1;
			// currentLightIndex may equal totalIndex, which matches no dot, so one step shows no
			// white dot before wrapping to 0.
			if (currentLightIndex > totalIndex) {
				currentLightIndex = 0;
			}
			postInvalidate();
		};
	};

}
