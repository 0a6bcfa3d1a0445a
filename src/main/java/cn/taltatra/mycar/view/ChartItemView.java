/*
 * Draws one column of a line chart: two x-axis labels, a point for its own value, and line
 * segments toward the previous and next values. Segments start or end half a width outside the
 * view, so the visible halves of adjacent items meet at the shared edge. onLayout derives the
 * vertical scale from the height, and onDraw maps values to y through getYCoords using the shared
 * min and max. Because of this, setMinValueY and setMaxValueY should be set before setValues
 * triggers a redraw.
 */
package cn.taltatra.mycar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.taltatra.mycar.R;

/**
 * 折线图单元
 */

public class ChartItemView extends View {
    /**
     * yScale is height / 7.5. The plot band runs from startPointY (1.5 units) to startPointY +
     * yLength (6 units), with minValueY at the bottom and maxValueY at the top, and the labels sit
     * below it.
     */
    private float yScale,startPointY,maxValueY,minValueY,yLength,value,valueBefore,valueAfter,
            valueY,valueBeforeY,valueAfterY;
    private int height,width;
    private Paint linePaint,pointPaint,scaleValuePaint,markPaint;
    private Rect bounds;
    private String labelX="周一",labelX2="23";
    /**
     * Chooses between a filled point with a value popup and a hollow ring.
     */
    private boolean isClick=false;

    public ChartItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Example: 1.5dp at density 2 gives 3.0 + 0.5, truncated to 3px.
        return (int) (dpValue * scale + 0.5f);
    }

    private void drawDataLines(Canvas canvas) {
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.TC6));
        linePaint.setStrokeWidth(dip2px(1.5f));
        // getYCoords returns -1 for values ≤ 0, so a missing, zero or negative neighbour gets no
        // segment.
        if (valueBeforeY > 0) {
            canvas.drawLine(-width / 2, valueBeforeY, width / 2, valueY, linePaint);
        }
        if (valueAfterY > 0) {
            canvas.drawLine(width / 2, valueY, width + width / 2, valueAfterY, linePaint);
        }
    }

    private void drawDataPoints(Canvas canvas) {
        pointPaint.setColor(ContextCompat.getColor(getContext(), R.color.TC3));
        if(isClick){
            canvas.drawCircle(width / 2, valueY, width / 12, pointPaint);
            drawPopup(canvas,value);
        }
        else {
            // A white circle of radius width/16 inside the width/12 one leaves a ring.
            canvas.drawCircle(width / 2, valueY, width / 12, pointPaint);
            pointPaint.setColor(Color.WHITE);
            canvas.drawCircle(width / 2, valueY, width / 16, pointPaint);
        }
    }

    private void drawPopup(Canvas canvas,float aFloat) {
        int x=width / 2;
        int y=(int)valueY;
        String label=String.valueOf(aFloat);
        Rect r = new Rect();
        markPaint.getTextBounds(label, 0, label.length(), r);
        // The box is the text width plus 20px on each side. It runs from two text heights plus
        // 35px above the point to 15px above it, and the text baseline is one text height plus
        // 20px above the point.
        Rect rect =new Rect(x-r.width()/2-20, y -r.height()*2-35, x+r.width()/2+20, y-15);
        NinePatchDrawable drawable = (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.popup_white);
        // MULTIPLY tints the white nine-patch with TC3.
        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.TC3), PorterDuff.Mode.MULTIPLY));
        drawable.setBounds(rect);
        drawable.draw(canvas);
        canvas.drawText(label, x-r.width()/2, y -r.height()-20, markPaint);
    }

    private void drawXScaleValue(Canvas canvas) {
        scaleValuePaint.getTextBounds(labelX, 0, labelX.length(), bounds);
        // The first label's baseline is 40px below the top of the label area (height − 1.5 ×
        // yScale). The second label is placed lower by the first label's height plus 50px, so the
        // first height is saved before bounds is reused.
        canvas.drawText(labelX, width/2 - bounds.width() / 2, height - yScale * 1.5f + 40f, scaleValuePaint);
        float textHeight=bounds.height();
        scaleValuePaint.getTextBounds(labelX2, 0, labelX2.length(), bounds);
        canvas.drawText(labelX2, width/2-bounds.width()/2, textHeight+(height - yScale * 1.5f) + 50f, scaleValuePaint);
    }

    /**
     * Example: height 300 gives yScale 40, startPointY 60 and yLength 180. With min 10 and max 50,
     * x = 30 maps to 240 − 4.5 × 20 = 150. If min equals max, every value maps to the bottom, 240.
     */
    private float getYCoords(float x) {
        if (x > 0) {
            if (maxValueY == minValueY) return startPointY + yLength;
            return startPointY + yLength - ((yLength / (maxValueY - minValueY)) * (x - minValueY));
        }
        return -1;
    }

    private void init() {
        //初始化画笔
        linePaint = new Paint();
        pointPaint = new Paint();
        scaleValuePaint = new Paint();
        markPaint = new Paint();
        linePaint.setAntiAlias(true);//抗锯齿
        pointPaint.setAntiAlias(true);
        scaleValuePaint.setAntiAlias(true);
        markPaint.setAntiAlias(true);
        scaleValuePaint.setColor(ContextCompat.getColor(getContext(), R.color.TC1));
        scaleValuePaint.setTextSize(dip2px(10f));
        markPaint.setColor(ContextCompat.getColor(getContext(), R.color.TC0));
        markPaint.setTextSize(dip2px(10f));
        bounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Labels are drawn even when this column's own value has no point.
        drawXScaleValue(canvas);
        valueBeforeY = getYCoords(valueBefore);
        valueY = getYCoords(value);
        valueAfterY = getYCoords(valueAfter);
        // A value ≤ 0 maps to -1, so only the labels are drawn.
        if (valueY < 0 ) return;
        drawDataLines(canvas);
        drawDataPoints(canvas);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Sizes are recomputed only when bounds change and are zero before the first layout.
        if (changed) {
            width = getWidth();
            height = getHeight();
            yScale = height / 7.5f;
            startPointY = 1.5f * yScale;
            yLength = 4.5f * yScale;
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Like the min and max setters, this does not invalidate, so the change shows on the next
     * draw.
     */
    public void setClick(boolean click) {
        isClick = click;
    }

    public void setMaxValueY(float maxValueY) {
        this.maxValueY = maxValueY;
    }

    public void setMinValueY(float minValueY) {
        this.minValueY = minValueY;
    }

    public void setValues(String labelX,String labelX2,String valueBefore,String value,String valueAfter) {
        this.labelX=labelX;
        this.labelX2=labelX2;
        // Null or empty strings become 0, which getYCoords treats as no data. A non-numeric string
        // makes Float.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(valueBefore)){
            this.valueBefore = 0;
        }else {
            this.valueBefore = Float.valueOf(valueBefore);
        }
        if (TextUtils.isEmpty(value)){
            this.value = 0;
        }else {
            this.value = Float.valueOf(value);
        }
        if (TextUtils.isEmpty(valueAfter)){
            this.valueAfter = 0;
        }else {
            this.valueAfter = Float.valueOf(valueAfter);
        }
        invalidate();
    }
}
