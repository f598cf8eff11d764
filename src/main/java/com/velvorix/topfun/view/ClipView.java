/*
 * Draws a crop overlay: a square frame centered in the view, with translucent black bands covering
 * everything outside it and a white two-pixel outline on its four edges. The square's side is the
 * view width minus twice BORDERDISTANCE, recomputed on every draw. getBorderLength gives a side
 * length from the app config width instead of this view's measured width.
 */
package com.velvorix.topfun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvorix.topfun.app.AppProxy;

public class ClipView extends View
{
    /**
     * Gap in pixels between the square and the view's left and right edges; vertically the square
     * is centered instead.
     */
    public static final int BORDERDISTANCE = 50;// 外边框与屏幕的边距，单位：像素
    
    private Paint mPaint;
    int borderlength;
    
    public ClipView(Context context)
    {
        this(context, null);
    }
    
    public ClipView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public ClipView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // With width 1080 and height 1920 this is 980, so the square spans x 50 to 1030 and y 470
        // to 1450, using integer division for the vertical bounds.
        borderlength = width - 2 * BORDERDISTANCE;
        
        // 画布分成五个区域：上下左右中
        mPaint.setColor(0xaa000000);
        // The top and bottom bands cover the full width, and the left and right bands cover only
        // the square's rows, so the four bands never overlap.
        canvas.drawRect(0, 0, width, (height - borderlength) / 2, mPaint); // 上部分半透明遮罩区域
        canvas.drawRect(0, (borderlength + height) / 2, width, height, mPaint); // 下部分半透明遮罩区域
        canvas.drawRect(0, (height - borderlength) / 2, 0 + BORDERDISTANCE, (borderlength + height) / 2, mPaint); // 左部分半透明遮罩区域
        // borderlength + BORDERDISTANCE equals width - BORDERDISTANCE, which is the square's right
        // edge.
        canvas.drawRect(0 + borderlength + BORDERDISTANCE, (height - borderlength) / 2, width, (borderlength + height) / 2, mPaint); // 右部分半透明遮罩区域
        
        // 画出正方形的四个边
        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(2.0f);
        // 上边
        canvas.drawLine(0 + BORDERDISTANCE, (height - borderlength) / 2, width - BORDERDISTANCE, (height - borderlength) / 2, mPaint);
        // 下边
        canvas.drawLine(0 + BORDERDISTANCE, (borderlength + height) / 2, width - BORDERDISTANCE, (borderlength + height) / 2, mPaint);
        // 左边
        canvas.drawLine(0 + BORDERDISTANCE, (height - borderlength) / 2, 0 + BORDERDISTANCE, (borderlength + height) / 2, mPaint);
        // 右边
        canvas.drawLine(width - BORDERDISTANCE, (height - borderlength) / 2, width - BORDERDISTANCE, (borderlength + height) / 2, mPaint);
        
    }
    
    /**
     * Returns the configured app width minus 100, which is 2 * BORDERDISTANCE; it matches
     * borderlength only when this view is as wide as that configured width.
     */
    public int getBorderLength()
    {
        return AppProxy.getInstance().getAppConfig().getWidth() - 100;
    }
}
