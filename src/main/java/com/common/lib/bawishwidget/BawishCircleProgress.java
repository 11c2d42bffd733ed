/*
 * Draws a spinner whose look is set through finish. State 0 animates a 270-degree arc. Any other
 * value draws a full ring, green for 2 and red for everything else.
 */
package com.common.lib.bawishwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的转圈；finish(2) 显示成功的整圈，finish(3) 显示失败的整圈
 */
public class BawishCircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int startAngle;
    /** 0 转圈中，2 成功，3 失败 */
    private int state;

    public BawishCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void finish(int type) {
        state = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // The oval is inset by the stroke width so the stroke, which is drawn centred on the
        // oval's edge, stays inside the view.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        if (state == 0) {
            paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
            canvas.drawArc(oval, startAngle, 270, false, paint);
            // The arc advances 10 degrees per frame with frames about 16 ms apart, so one full
            // turn takes 36 frames, roughly 0.6 s.
            startAngle = (startAngle + 10) % 360;
            // A redraw is scheduled only in state 0, so the animation stops by itself once finish
            // sets any other state.
            postInvalidateDelayed(16);
        } else {
            paint.setColor(state == 2 ? Color.rgb(0x2E, 0xB8, 0x4B) : Color.rgb(0xE5, 0x39, 0x35));
            canvas.drawArc(oval, 0, 360, false, paint);
        }
    }
}
