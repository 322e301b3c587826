/*
 * Hosts an editable decal: an image inside a container, with a cancel handle centered on the
 * container's top-left corner and a scale/rotate handle centered on its bottom-right corner, all
 * placed by FrameLayout margins in an inflated layout. onLayout centers the container once and
 * puts the handles on its corners. Dragging the container moves all three together inside this
 * view's measured bounds, and dragging the scale handle resizes the container about its center and
 * rotates it. Both touch listeners are inner classes that read this view's measured size and
 * report results to the shared optional DecalChangeListener.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;

public class DecalEditView extends LinearLayout implements View.OnClickListener {
    private static String TAG = DecalEditView.class.getName();
    /**
     * Guards the one-time placement in onLayout, so later layouts keep the margins that the touch
     * listeners have set.
     */
    private boolean initialized = false;
    private FrameImageView decalImageView;
    private ImageView cancelView;
    private ImageView scaleView;
    private RelativeLayout decalContainer;

    private DecalChangeListener changeListener;

    /**
     * Integer point used for touch positions and container corners. It is an inner class, so each
     * instance holds a reference to this view.
     */
    public class Point2 {
        public int x;
        public int y;

        public Point2(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public DecalEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecalEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated without a parent and added later with MATCH_PARENT on both axes.
        View view = View.inflate(context, R.layout.widget_decal_edit_view, null);
        // Created in code and set to fill the container, so the container's size becomes the
        // decal's size. FIT_XY stretches the image to that size.
        decalImageView = new FrameImageView(context, null);
        decalImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // These lookups use another package's R ids. The casts to FrameLayout.LayoutParams in
        // onLayout and in the listeners require the container and both handles to be direct
        // children of a FrameLayout.
        cancelView = (ImageView) view.findViewById(com.belterex.pic.R.id.img_cancel_view);
        scaleView = (ImageView) view.findViewById(com.belterex.pic.R.id.img_scale_view);
        decalContainer = (RelativeLayout) view.findViewById(com.belterex.pic.R.id.rl_decal_container);
        decalContainer.addView(decalImageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The move listener is on the container and the scale listener is on the scale handle.
        // Each gets the other views it must reposition, so the handles stay on the corners.
        decalContainer.setOnTouchListener(new MoveTouchListener(cancelView, scaleView));
        scaleView.setOnTouchListener(new ScaleTouchListener(decalContainer, cancelView));
        cancelView.setOnClickListener(this);
    }

    public ImageView getDecalImageView() {
        return decalImageView;
    }

    /** Hides the handles, so only the decal itself is left to draw. */
    public void finishEdit() {
        cancelView.setVisibility(View.INVISIBLE);
        scaleView.setVisibility(View.INVISIBLE);
    }

    /** Shows the handles again after finishEdit. */
    public void resumeEdit() {
        cancelView.setVisibility(View.VISIBLE);
        scaleView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the cancel handle is registered here. It hides this whole view with GONE, without
     * removing it from its parent, and then passes this view to the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.belterex.pic.R.id.img_cancel_view:
                this.setVisibility(View.GONE);
                if (changeListener != null)
                    changeListener.onDecalDelete(this);
                break;
        }
    }

    /**
     * super lays out the children first. The placement then runs only on the first layout that has
     * layout params. MATCH_PARENT sizes are replaced by the measured size, and other values are
     * used as given.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ViewGroup.LayoutParams selfParams = getLayoutParams();
        if (selfParams != null && !initialized) {
            initialized = true;
            int width = selfParams.width;
            if (selfParams.width == LayoutParams.MATCH_PARENT)
                width = getMeasuredWidth();
            int height = selfParams.height;
            if (selfParams.height == LayoutParams.MATCH_PARENT)
                height = getMeasuredHeight();
            FrameLayout.LayoutParams mDecalContainerParams = (FrameLayout.LayoutParams) decalContainer.getLayoutParams();
            // Centers the container, then centers each handle on a corner. For example, in a
            // 600x400 view a 200x100 container gets margins 200 and 150; a 40x40 cancel handle
            // gets 180 and 130; a 40x40 scale handle gets 380 and 230.
            mDecalContainerParams.leftMargin = width / 2 - mDecalContainerParams.width / 2;
            mDecalContainerParams.topMargin = height / 2 - mDecalContainerParams.height / 2;
            decalContainer.setLayoutParams(mDecalContainerParams);
            Logger.debug(TAG, "width " + width + "   height:" + height);
            Logger.debug(TAG, "mDecalContainerParams.width " + mDecalContainerParams.width + "   mDecalContainerParams.height:" + mDecalContainerParams.height);
            FrameLayout.LayoutParams mCancelParams = (FrameLayout.LayoutParams) cancelView.getLayoutParams();
            mCancelParams.leftMargin = mDecalContainerParams.leftMargin - mCancelParams.width / 2;
            mCancelParams.topMargin = mDecalContainerParams.topMargin - mCancelParams.height / 2;
            cancelView.setLayoutParams(mCancelParams);
            Logger.debug(TAG, "onMeasure," + "cancelParams.leftMargin" + mCancelParams.leftMargin + "   cancelParams.topMargin:" + mCancelParams.topMargin);
            FrameLayout.LayoutParams mScaleParams = (FrameLayout.LayoutParams) scaleView.getLayoutParams();
            mScaleParams.leftMargin = mDecalContainerParams.leftMargin + mDecalContainerParams.width - mScaleParams.width / 2;
            mScaleParams.topMargin = mDecalContainerParams.topMargin + mDecalContainerParams.height - mScaleParams.height / 2;
            scaleView.setLayoutParams(mScaleParams);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setCancelViewImage(int res) {
        cancelView.setImageResource(res);
    }

    /**
     * Disabling the container and both handles stops drags, resizes and the cancel click: an
     * OnTouchListener is not called for a disabled view, and a disabled view does not fire its
     * click listener.
     */
    public void setDecalViewMove(boolean enable) {
        decalContainer.setEnabled(enable);
        scaleView.setEnabled(enable);
        cancelView.setEnabled(enable);
    }

    public void setImagePath(String path) {
        decalImageView.setImagePath(path);
    }

    public void setImageResource(String string) {
        decalImageView.setImageResource(string);
    }

    public void setOnChangeListener(DecalChangeListener lis) {
        changeListener = lis;
    }

    public void setScaleViewImage(int res) {
        scaleView.setImageResource(res);
    }

    /**
     * Moves the container and both handles by the same raw-screen offset from the touch-down
     * point. Each move sets margin = start margin + total offset rather than adding small steps,
     * so rounding does not build up. The container is kept within 0 and this view's measured size
     * minus the container's size.
     */
    public class MoveTouchListener implements OnTouchListener {

        private View cancelView;
        private View scaleView;

        /**
         * Set only on ACTION_DOWN, so every move measures from where the gesture began, not from
         * the previous move.
         */
        private Point2 lastTouchPoint;
        private FrameLayout.LayoutParams cancelParams;
        private FrameLayout.LayoutParams scaleParams;
        private FrameLayout.LayoutParams containerParams;
        private int cancelStartLeft;
        private int cancelStartTop;
        private int scaleStartLeft;
        private int scaleStartTop;
        private int containerStartLeft;
        private int containerStartTop;

        public MoveTouchListener(View cancelView, View scaleView) {
            this.cancelView = cancelView;
            this.scaleView = scaleView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean touchConsumed = false;
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Without both handles the down is not recorded, and the false result leaves
                    // the down unhandled by this listener.
                    if (cancelView == null || scaleView == null)
                        return touchConsumed;
                    lastTouchPoint = new Point2((int) event.getRawX(), (int) event.getRawY());
                    // The params objects are fetched on the first down only and then mutated and
                    // reapplied on every later gesture.
                    if (cancelParams == null)
                        cancelParams = (FrameLayout.LayoutParams) cancelView.getLayoutParams();
                    if (scaleParams == null)
                        scaleParams = (FrameLayout.LayoutParams) scaleView.getLayoutParams();
                    if (containerParams == null)
                        containerParams = (FrameLayout.LayoutParams) v.getLayoutParams();

                    cancelStartLeft = cancelParams.leftMargin;
                    cancelStartTop = cancelParams.topMargin;

                    scaleStartLeft = scaleParams.leftMargin;
                    scaleStartTop = scaleParams.topMargin;

                    containerStartLeft = containerParams.leftMargin;
                    containerStartTop = containerParams.topMargin;

                    break;
                case MotionEvent.ACTION_UP:
                    if (changeListener != null) {
                        // Reports the container's margins as its position, then its laid-out size
                        // and current rotation. An up with no move reports too.
                        changeListener.onDecalMove(v, containerParams.leftMargin, containerParams.topMargin);
                        changeListener.onDecalResize(v, v.getWidth(), v.getHeight(), v.getRotation());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Point2 touchPoint = new Point2((int) event.getRawX(), (int) event.getRawY());
                    int moveX = touchPoint.x - lastTouchPoint.x;
                    int moveY = touchPoint.y - lastTouchPoint.y;
                    Logger.debug(TAG, "containerParams.topMargin" + containerParams.topMargin + "containerParams.leftMargin" + containerParams.leftMargin + "moveX" + moveX + "moveY" + moveY);
                    // When the container would leave the vertical range, it is pinned to the edge
                    // and the handles keep their offset from it. For example, with height 400, a
                    // container 100 high, start top 150 and moveY 300, the container top becomes
                    // 300 and a cancel handle that started at 130 goes to 130 - 150 + 300 = 280.
                    if ((containerStartTop + moveY) >= 0 && (containerStartTop + moveY) <= getMeasuredHeight() - v.getHeight()) {
                        cancelParams.topMargin = cancelStartTop + moveY;
                        scaleParams.topMargin = scaleStartTop + moveY;
                        containerParams.topMargin = containerStartTop + moveY;
                    } else if ((containerStartTop + moveY) < 0) {
                        cancelParams.topMargin = cancelStartTop - containerStartTop;
                        scaleParams.topMargin = scaleStartTop - containerStartTop;
                        containerParams.topMargin = 0;
                    } else if ((containerStartTop + moveY) > getMeasuredHeight() - v.getHeight()) {
                        cancelParams.topMargin = cancelStartTop - containerStartTop + getMeasuredHeight() - v.getHeight();
                        scaleParams.topMargin = scaleStartTop - containerStartTop + getMeasuredHeight() - v.getHeight();
                        containerParams.topMargin = getMeasuredHeight() - v.getHeight();
                    }
                    // Same clamping on the horizontal axis, using the measured width and the
                    // container's width.
                    if ((containerStartLeft + moveX) >= 0 && (containerStartLeft + moveX) <= getMeasuredWidth() - v.getWidth()) {
                        cancelParams.leftMargin = cancelStartLeft + moveX;
                        scaleParams.leftMargin = scaleStartLeft + moveX;
                        containerParams.leftMargin = containerStartLeft + moveX;
                    } else if ((containerStartLeft + moveX) < 0) {
                        cancelParams.leftMargin = cancelStartLeft - containerStartLeft;
                        scaleParams.leftMargin = scaleStartLeft - containerStartLeft;
                        containerParams.leftMargin = 0;
                    } else if ((containerStartLeft + moveX) > getMeasuredWidth() - v.getWidth()) {
                        cancelParams.leftMargin = cancelStartLeft - containerStartLeft + getMeasuredWidth() - v.getWidth();
                        scaleParams.leftMargin = scaleStartLeft - containerStartLeft + getMeasuredWidth() - v.getWidth();
                        containerParams.leftMargin = getMeasuredWidth() - v.getWidth();
                    }
                    // All three params are reapplied on every move, so the handles and the
                    // container are laid out again together.
                    cancelView.setLayoutParams(cancelParams);
                    scaleView.setLayoutParams(scaleParams);
                    v.setLayoutParams(containerParams);
                    break;
            }
            // tell the system that we handled the Touch
            return true;
        }
    }

    /**
     * Resizes and rotates the container about its center while the scale handle is dragged. On
     * down it records the container's size, margins, rotation and center and the handle's
     * position. On move the scale is distance(center, touch) / distance(center, down point), and
     * the rotation is the angle between those two vectors added to the starting rotation. The
     * handles are then moved onto the rotated corners.
     */
    public class ScaleTouchListener implements OnTouchListener {

        private View container;
        private View cancelView;
        private Point2 center;
        Point2 startPoint;
        float scale;
        float rotation;

        int startWidth;
        int startHeight;
        int startLeftMargin;
        int startTopMargin;
        int startRotation;
        int handleWidth;
        int handleHeight;
        int handleLeftMargin;
        int handleTopMargin;
        private FrameLayout.LayoutParams scaleParams;
        private FrameLayout.LayoutParams cancelParams;
        private FrameLayout.LayoutParams containerParams;
        double lastAngle;

        /**
         * -1 marks "no position yet". After that, a move of under 5 pixels on both axes from the
         * last accepted position is dropped and returns false.
         */
        float lastRawX = -1;
        float lastRawY = -1;

        public ScaleTouchListener(View container, View cancelView) {
            this.container = container;
            this.cancelView = cancelView;
        }

        /**
         * Euclidean distance truncated to two decimals. For example, (0,0) and (3,4) give 5.0, and
         * a distance of 2.236 gives 2.23.
         */
        private float distance(Point2 p1, Point2 p2) {
            return (int) (Math.sqrt((float) (((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y)))) * 100) / 100f;
        }

        /**
         * Event coordinates are relative to the handle. Adding the handle's current margins puts
         * the touch in the same parent space as the container's margins and center.
         */
        private Point2 touchPoint(FrameLayout.LayoutParams scaleParams, MotionEvent event) {
            return new Point2(+scaleParams.leftMargin + (int) event.getX(), +scaleParams.topMargin + (int) event.getY());
        }

        /**
         * Reads the point's angle around the origin as acos(dx / length), which lies in 0..180
         * degrees, adds the rotation and returns the point at the same distance. For center
         * (300,200) and corner (400,250), a rotation of 90 gives (250,300), the corner turned
         * clockwise on screen.
         */
        private Point2 rotateAroundCenter(Point2 originPoint, Point2 nextPoint, float angle) {
            float length = distance(originPoint, nextPoint);
            double radians = angle * 3.14159265359 / 180.0;
            return new Point2(
                    (int) (originPoint.x + length * Math.cos(Math.acos((nextPoint.x - originPoint.x) / length) + radians)),
                    (int) (originPoint.y + length * Math.sin(radians + Math.acos((nextPoint.x - originPoint.x) / length)))
            );
        }

        /**
         * The center comes from the container's laid-out bounds in parent coordinates. It is taken
         * only on down, so the pivot stays fixed for the whole gesture.
         */
        private void updateCenter() {
            int centerX = container.getLeft() + container.getWidth() / 2;
            int centerY = container.getTop() + container.getHeight() / 2;
            center = new Point2(centerX, centerY);
        }

        /**
         * Measures the angle of the vector from nextPoint to origin, then subtracts the rotated
         * vector from origin, which suits a point above and left of the center. For center
         * (300,200) and corner (200,150), a rotation of 90 gives (350,100).
         */
        private Point2 rotateInverse(Point2 originPoint, Point2 nextPoint, float angle) {
            float length = distance(originPoint, nextPoint);
            double radians = angle * 3.14159265359 / 180.0;
            return new Point2(
                    (int) (originPoint.x - length * Math.cos(radians + Math.acos((originPoint.x - nextPoint.x) / length))),
                    (int) (originPoint.y - length * Math.sin(radians + Math.acos((originPoint.x - nextPoint.x) / length)))
            );
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Logger.debug(TAG, "scale_ACTION_down");
                    // The params are fetched again on each down, so each gesture starts from the
                    // current margins and size.
                    scaleParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    cancelParams = (FrameLayout.LayoutParams) cancelView.getLayoutParams();
                    containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();

                    startPoint = touchPoint(scaleParams, event);
                    startWidth = containerParams.width;
                    startHeight = containerParams.height;
                    startLeftMargin = containerParams.leftMargin;
                    startTopMargin = containerParams.topMargin;
                    // The starting rotation is truncated to whole degrees.
                    startRotation = (int) container.getRotation();
                    handleLeftMargin = scaleParams.leftMargin;
                    handleTopMargin = scaleParams.topMargin;
                    handleWidth = scaleParams.width;
                    handleHeight = scaleParams.height;
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    updateCenter();
                    break;

                case MotionEvent.ACTION_UP:
                    if (changeListener != null) {
                        // Reports the final size from the container params with the container's
                        // rotation. The view passed is the container.
                        changeListener.onDecalResize(container, containerParams.width, containerParams.height, container.getRotation());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // rotate / scale
                    Logger.debug(TAG, "scale_ACTION_MOVE");
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    if (lastRawX != -1 && Math.abs(rawX - lastRawX) < 5 && Math.abs(rawY - lastRawY) < 5) {
                        return false;
                    }
                    lastRawX = rawX;
                    lastRawY = rawY;
                    // 计算中心点和缩放图标的坐标
                    Point2 centerPoint = center;
                    Point2 tempStartPoint = startPoint;

                    // 计算当前触摸点坐标
                    Point2 tempTouchPoint = touchPoint(scaleParams, event);
                    // 缩放时，按到中心点距离的比例定放大倍数
                    float startDistance = distance(centerPoint, tempStartPoint);
                    float newDistance = distance(centerPoint, tempTouchPoint);
                    // For example, a start distance of 100 and a new distance of 150 give scale
                    // 1.5. A 200-wide container becomes 300 wide, and its left margin drops by 50
                    // so the center stays put.
                    scale = newDistance / startDistance;
                    int newWidth = (int) (startWidth * scale);
                    int newHeight = (int) (startHeight * scale);
                    int newLeftMargin = startLeftMargin - (newWidth - startWidth) / 2;
                    int newTopMargin = startTopMargin - (newHeight - startHeight) / 2;
                    // The new box must lie inside this view's measured bounds. If it does not,
                    // this move changes neither size, rotation nor handles.
                    if (newLeftMargin >= 0 && newTopMargin >= 0 && newLeftMargin + newWidth < getMeasuredWidth() && newTopMargin + newHeight < getMeasuredHeight()) {
                        containerParams.leftMargin = startLeftMargin - (newWidth - startWidth) / 2;
                        containerParams.topMargin = startTopMargin - (newHeight - startHeight) / 2;
                        containerParams.width = newWidth;
                        containerParams.height = newHeight;
                        container.setLayoutParams(containerParams);

                        // 旋转时，按角度大小定旋转角度
                        double angle;
                        // Dot product of the start and current vectors from the center. Divided by
                        // both lengths it gives the cosine of the angle between them, and acos
                        // turns that into 0..180 degrees.
                        int dot = (tempStartPoint.x - centerPoint.x) * (tempTouchPoint.x - centerPoint.x) + (tempStartPoint.y - centerPoint.y) * (tempTouchPoint.y - centerPoint.y);
                        double cosin = dot / (startDistance * newDistance);
                        angle = Math.acos(cosin) * 180.0 / 3.14159265359;
                        // NaN appears when a distance is zero or when the rounded distances push
                        // the cosine just outside -1..1. The last angle then decides between 180
                        // and 0.
                        if (Double.isNaN(angle)) {
                            if (lastAngle >= 90 && lastAngle <= 270) {
                                angle = 180;
                            } else {
                                angle = 0;
                            }
                        } else if ((tempTouchPoint.y - centerPoint.y) * (tempStartPoint.x - centerPoint.x) < (tempStartPoint.y - centerPoint.y) * (tempTouchPoint.x - centerPoint.x)) {
                            angle = 360 - angle;
                        }
                        lastAngle = angle;
                        rotation = (float) (angle + startRotation);
                        // Keeps the remainder after dividing by 360, so 300 + 90 = 390 becomes 30.
                        rotation = rotation % 360;
                        container.setRotation(rotation);

                        //旋转时，确定缩放图标和取消图标的坐标
                        Point2 containerBottomPoint = new Point2(containerParams.leftMargin + containerParams.width, containerParams.topMargin + containerParams.height);
                        Point2 cancelStartPoint = new Point2(containerParams.leftMargin, containerParams.topMargin);
                        Point2 cancelCurrentPoint = rotateInverse(center, cancelStartPoint, rotation);
                        Point2 currentPoint = rotateAroundCenter(centerPoint, containerBottomPoint, rotation);
                        // Centers each handle on its rotated corner. The scale handle uses the
                        // size recorded on down, and the cancel handle uses its laid-out size.
                        scaleParams.leftMargin = currentPoint.x - handleWidth / 2;
                        scaleParams.topMargin = currentPoint.y - handleHeight / 2;
                        v.setLayoutParams(scaleParams);
                        cancelParams.leftMargin = cancelCurrentPoint.x - cancelView.getWidth() / 2;
                        cancelParams.topMargin = cancelCurrentPoint.y - cancelView.getHeight() / 2;
                        cancelView.setLayoutParams(cancelParams);
                        Log.i(TAG, "rotate:leftMargin" + scaleParams.leftMargin + "  rotate:topMargin:" + scaleParams.topMargin);
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Move reports the container's margins. Resize reports the container's size and rotation:
     * after a drag it gives the laid-out size, after scaling it gives the params size. Delete
     * passes the DecalEditView itself.
     */
    public interface DecalChangeListener {
        void onDecalResize(View v, float width, float height, float rotate);

        void onDecalDelete(View v);

        void onDecalMove(View v, int moveX, int moveY);
    }
}
