/*
 * Wraps a ShapeDrawable together with an x and y offset, both starting at zero. The size of the
 * drawable's shape is read and resized through this wrapper.
 */
package cn.taltatra.mycar.viewhold;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

public class ShapeDrawableWrapper {

    private ShapeDrawable shapeDrawable;
    private Paint paint;
    private float offsetX = 0;
    private float offsetY = 0;
    private float scale = 1;

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public ShapeDrawableWrapper(ShapeDrawable shapeDrawable) {
        this.shapeDrawable = shapeDrawable;
    }

    /**
     * Sets the shape's size directly, and getShapeWidth and getShapeHeight then return these
     * values. For example, resize2(40, 20) gives width 40 and height 20.
     */
    public void resize2(float width, float height) {
        getShapeDrawable().getShape().resize(width, height);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public ShapeDrawable getShapeDrawable() {
        return shapeDrawable;
    }

    public float getShapeWidth() {
        return getShapeDrawable().getShape().getWidth();
    }

    public float getShapeHeight() {
        return getShapeDrawable().getShape().getHeight();
    }
}
