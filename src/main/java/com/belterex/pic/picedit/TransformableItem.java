/*
 * Base for drawable items placed by a matrix. Subclasses supply draw and the untransformed size
 * through getWidth2 and getHeight2. The helpers map that local rectangle, its corners and its
 * centre through the matrix into canvas coordinates. matrix is never assigned here, so a subclass
 * must set it before any transformed getter is called.
 */
package com.belterex.pic.picedit;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public abstract class TransformableItem {

    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;

    protected Matrix matrix;

    public int layerType;
    public String label;
    public boolean selected;
    public int zOrder;

    public void setIndex(int index) {
        this.index = index;
    }

    public abstract void draw(Canvas canvas);

    public float[] transformPoints(float[] points) {
        // 创建结果数组
        float[] transformedPoints = new float[points.length];

        // 应用矩阵变换到每一个点
        matrix.mapPoints(transformedPoints, points);

        return transformedPoints;
    }


    public abstract int getWidth2();

    public abstract int getHeight2();

    public void onUpdate() {

    }

    public int getIndex() {
        return index;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float[] getCornerPoints() {
        // 返回矩形边框的四个角点（左上、右上、左下、右下）
        return new float[]{
                0, 0,  // 左上角
                getWidth2(), 0,  // 右上角
                0, getHeight2(),  // 左下角
                getWidth2(), getHeight2()  // 右下角
        };
    }

    /**
     * Corners come back as x,y pairs in the order of getCornerPoints, so a rotated item yields its
     * actual tilted corners.
     */
    public float[] getTransformedCorners() {
        float[] transformedCorners = new float[8];
        matrix.mapPoints(transformedCorners, getCornerPoints());
        return transformedCorners;
    }

    public RectF getBounds() {
        // 使用当前宽度和高度计算矩形边框
        return new RectF(0, 0, getWidth2(), getHeight2());
    }

    /**
     * mapRect returns the axis-aligned box around the mapped rectangle, so under rotation this box
     * is larger than the item.
     */
    public RectF getTransformedBounds() {
        RectF bounds = new RectF();
        matrix.mapRect(bounds, getBounds()); // 映射边界
        return bounds;
    }

    /**
     * Uses integer division: a width of 5 gives a centre x of 2, not 2.5.
     */
    public PointF getCenter() {
        // 返回当前矩形边框的中心点
        return new PointF(getWidth2() / 2, getHeight2() / 2);
    }

    public PointF getTransformedCenter() {
        PointF center = getCenter();
        float[] points = new float[]{center.x, center.y};
        points = transformPoints(points);
        return new PointF(points[0], points[1]);
    }

}
