/*
 * Draws a ring, a filled segment centred on the bottom whose size follows pre, and two centred
 * lines of text: the number above the centre and the text below it. setTargetPre starts a
 * one-second RounAnim that moves pre from 0 to the target and redraws on every frame. setNum and
 * setText only store their values, which appear on the next draw.
 */
package com.velvorix.topfun.center.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RoundView extends View {
    /**
     * 画笔对象
     */
    private Paint paint = new Paint();
    /**
     * 圆环的颜色
     */
    private int roundColor = Color.parseColor("#fcd200");
    private int roundWidth = 5;
    private int textColor = Color.parseColor("#3d3b39");
    private int textSize = 34;
    private String text = "";
    private int num = 0;
    private float targetPre = 0.7f;
    private float pre = 0.0f;

    public RoundView(Context context) {
        super(context);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Half the stroke is taken off the radius because the stroke straddles it, which keeps the
        // ring inside the view. With width 5 the integer half is 2. The ring's vertical centre is
        // also width/2.
        int radius = centre - roundWidth / 2;// 圆环的半径
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(roundColor);
        paint.setColor(roundColor);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度

        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        // Start and sweep keep the arc centred on 90 degrees, the bottom. Pre 0.7 sweeps 252
        // degrees from -36. With fillPaint's fill style this fills a segment.
        float startAngle = 90.0f - pre * 180.0f;
        float sweepAngle = pre * 360.0f;

        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), startAngle, sweepAngle, false, fillPaint);

        // The shared paint is switched from the ring settings to the text colour and size, and
        // stroke width 0 means a hairline.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text);

        float numWidth = paint.measureText("" + num);

        // The two baselines sit textSize/2 above and below the centre, which is 17 px each way at
        // size 34, so the number stacks over the text.
        canvas.drawText("" + num, centre - numWidth / 2, centre - textSize / 2, paint);
        canvas.drawText(text, centre - textWidth / 2, textSize / 2 + centre, paint);
    }

    public void setTargetPre(float targetPre) {
        this.targetPre = targetPre;
        RounAnim anim = new RounAnim();
        anim.setDuration(1000);
        startAnimation(anim);
    }

    /**
     * The float is truncated toward zero, so 12.9 shows as 12.
     */
    public void setNum(float num) {
        this.num = (int) num;
    }

    public void setText(final String text) {
        this.text = text;
    }

    private class RounAnim extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            setPre(interpolatedTime * targetPre);
            postInvalidate();
        }
    }

    private void setPre(float p) {
        pre = p;
    }
}
