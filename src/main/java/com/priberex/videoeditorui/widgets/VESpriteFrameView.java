/*
 * Draws a four-sided outline from the corner points held in pointsSubject and places the close,
 * font and rotate buttons on corners 0, 1 and 2. Each new points value triggers postInvalidate.
 * onDraw then scales the points by the view size, flips y, positions the buttons and strokes the
 * edges. The button fields are assigned from outside and must be set before a draw with points.
 * getCenterPoint applies the same conversion so gesture code can find the frame's middle.
 */
package com.priberex.videoeditorui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.PointUtils;
import com.norvavan.video.util.Preconditions;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class VESpriteFrameView extends FrameLayout {

    /** The frame's four corner points, or null to hide the frame and its buttons. */
    public final ObservableValue<List<PointF>> pointsSubject = ObservableValue.of((List<PointF>)null);

    /**
     * A white, anti-aliased stroke 3 pixels wide, used for all four edges.
     */
    private Paint paint = new Paint() {{
        setColor(Color.WHITE);
        setStrokeWidth(3);
        setAntiAlias(true);
    }};

    /**
     * Reused on every draw to hold the converted corners in the order of the incoming list.
     */
    private final PointF[] corners;
    private final float[] lineCoords;

    public VESpriteFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // postInvalidate may be called from any thread, so a value set off the UI thread still
        // schedules a redraw.
        pointsSubject.asObservable().subscribe(new Action1<List<PointF>>() {
            @Override
            public void call(List<PointF> pointFs) {
                postInvalidate();
            }
        });

        // FrameLayout skips onDraw by default; the frame lines are drawn there.
        setWillNotDraw(false);

        corners = new PointF[4];

        // Each edge needs four floats (x0, y0, x1, y1), the layout Canvas.drawLines expects, so 4
        // corners give 16 entries.
        lineCoords = new float[corners.length * 4];
    }

    /**
     * Edge i runs from corner i to corner i+1. The modulo closes the outline: edge 3 ends back at
     * corner 0.
     */
    private void updateLineCoords() {
        for (int i = 0; i < corners.length; i++) {
            lineCoords[i * 4 + 0] = corners[i].x;
            lineCoords[i * 4 + 1] = corners[i].y;
            lineCoords[i * 4 + 2] = corners[(i + 1) % corners.length].x;
            lineCoords[i * 4 + 3] = corners[(i + 1) % corners.length].y;
        }
    }

    /**
     * Each point is scaled by the current width and height with PointUtils.scale, then y is
     * flipped so it counts from the top. For example, with height 200 a scaled y of 50 becomes
     * 150.
     */
    public List<PointF> toViewPoints(List<PointF> points) {
        final int height = getHeight();
        final int width = getWidth();
        return CoreUtils.map(points, new Func1<PointF, PointF>() {
            @Override
            public PointF call(PointF point) {
                PointF px = PointUtils.scale(point, width, height);
                return new PointF(px.x, height - px.y);
            }
        });
    }

    /**
     * Returns the midpoint of the diagonal from corner 0 to corner 2, in view pixels. For example,
     * (10,20) and (110,220) give (60,120). It returns null when no frame is set or the count is
     * not four.
     */
    public PointF getCenterPoint() {
        List<PointF> points = pointsSubject.getValue();

        if (points == null || points.size() != 4) {
            return null;
        }

        List<PointF> viewPoints = toViewPoints(points);

        PointF topLeft = viewPoints.get(0);
        PointF bottomRight = viewPoints.get(2);
        return new PointF((topLeft.x + bottomRight.x) / 2, (topLeft.y + bottomRight.y) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        List<PointF> points = pointsSubject.getValue();
        if (points == null) {
            closeButton.setVisibility(View.GONE);
            fontButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
        } else {
            // The count must be four because toArray fills corners in place only when the list
            // fits. A longer list would make it allocate a new array and leave corners stale.
            Preconditions.checkMessage(points.size() == 4, "wrong point count");

            List<PointF> glPoints = toViewPoints(points);
            glPoints.toArray(corners);

            closeButton.setVisibility(VISIBLE);
            // Subtracting half the button's size centres it on the corner. Integer division rounds
            // odd sizes down.
            closeButton.setX(corners[0].x - closeButton.getWidth() / 2);
            closeButton.setY(corners[0].y - closeButton.getHeight() / 2);
            // A disabled font button stays GONE even while the frame is shown.
            if (fontButton.isEnabled()) {
                fontButton.setVisibility(VISIBLE);
                fontButton.setX(corners[1].x - fontButton.getWidth() / 2);
                fontButton.setY(corners[1].y - fontButton.getHeight() / 2);
            } else {
                fontButton.setVisibility(GONE);
            }
            rotateButton.setVisibility(VISIBLE);
            rotateButton.setX(corners[2].x - rotateButton.getWidth() / 2);
            rotateButton.setY(corners[2].y - rotateButton.getHeight() / 2);

            // The edges are recomputed on each draw from the corners just filled.
            updateLineCoords();
            canvas.drawLines(lineCoords, paint);
        }
    }

    /**
     * VESpriteHandle assigns these. onDraw dereferences them whenever it runs.
     */
    public View closeButton;
    public View rotateButton;
    public View fontButton;

}
