/*
 * Measures rotation and scaling of a gesture from a fixed anchor point. start records the anchor
 * and the first vector from it. Each update returns the angle in degrees and the length ratio
 * between the new vector and the previous one. The new vector then becomes the reference.
 */
package com.priberex.videoeditorui.utils;

import android.graphics.PointF;
import android.util.Pair;

import com.norvavan.video.util.Vector2;

public class RotationTracker {

    private PointF lastPoint;
    private Vector2 lastVector;

    private static Double toDegrees(double angleRadians) {
        return angleRadians * 180.0 / Math.PI;
    }

    private static Vector2 vectorBetween(PointF a, PointF b) {
        return new Vector2(b.x - a.x, b.y - a.y);
    }

    public Pair<Float, Float> update(PointF point) {
        Pair<Float, Float> angleResult;
        // Before start, update returns the identity: 0 degrees and scale 1.
        if (lastPoint == null || lastVector == null) {
            angleResult = new Pair<>(0f, 1f);
        } else {
            // lastPoint stays the anchor given to start; only lastVector moves on, so each result
            // is relative to the previous update. For example, from (10,0) to (0,20) gives scale
            // 2.0 and a 90-degree turn in magnitude.
            Vector2 vector = vectorBetween(lastPoint, point);
            Double angle = toDegrees(lastVector.signedAngleTo(vector));
            Double scale = vector.length() / lastVector.length();

            lastVector = vector;
            angleResult = new Pair<>(angle.floatValue(), scale.floatValue());
        }
        return angleResult;
    }

    public void start(PointF initialPoint, PointF current) {
        lastPoint = initialPoint;
        lastVector = vectorBetween(lastPoint, current);
    }

}
