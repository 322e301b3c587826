/*
 * Holds an angle in degrees and, in onDraw, rotates the canvas by it about the view's centre
 * before ImageView draws the image, then restores the canvas.
 */
package in.srain.cube.views.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn turned by a given angle around its centre (the pull-to-refresh spinner).
 */
public class RotateImageView extends ImageView {
    private float degree;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the angle; nothing here redraws, so a new value shows at the next invalidate.
     */
    public void setDegree(float degree) {
        this.degree = degree;
    }

    public float getDegree() {
        return degree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore bracket the rotation so it does not carry over to anything drawn later
        // on the same canvas.
        canvas.save();
        canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
