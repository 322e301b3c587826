/*
 * Lets the user place image decals over this layout, then move, resize and rotate them by touch,
 * with each decal's geometry reported through OnChangeListener. addDecal inflates a decal layout,
 * tags its root with a running index, and wires three views. The container takes drags and pinches
 * through DecalDragListener, the scale handle drives rotation and scaling through
 * DecalRotateListener, and the cancel handle removes the decal on click. All geometry lives in
 * FrameLayout margins and sizes, so the listeners edit shared LayoutParams objects and re-apply
 * them, finding the index from the Integer tag on the touched view's parent.
 */
package com.dorvania.z13.picedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvania.base.util.log.AppLog;
import com.dorvania.z13.widget.FrameImageView;
import com.xiaomi.xy.sportscamera.R;

public class PicStickerView extends FrameLayout implements View.OnClickListener {

    private static String TAG = PicStickerView.class.getName();

    /**
     * Receives geometry in this layout's coordinates: margins and sizes in pixels, rotation in
     * degrees; decalIndex is the tag given by addDecal.
     */
    public interface OnChangeListener {
        void updatePosition(int decalIndex, int leftMargin, int topMargin);

        void updateSizeAndRotation(int decalIndex, float width, float height, float rotation);

        void onDecalRemoved(int decalIndex);
    }

    /**
     * Index for the next decal added; incremented after each addDecal.
     */
    private int decalCount = 0;

    /**
     * Holds only the image of the most recently added decal; each addDecal replaces it.
     */
    private FrameImageView decalImage;

    private OnChangeListener changeListener;

    public PicStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /**
     * Removes the whole decal by detaching the given view's parent from this layout; a view whose
     * parent is not a View is left alone.
     */
    private void removeDecal(View view) {
        if (view.getParent() instanceof View) {
            removeView((View) view.getParent());
        }
    }

    /**
     * Centers a newly added container in this layout, puts the cancel handle's center on its
     * top-left corner and the scale handle's center on its bottom-right corner. Sizes come from
     * LayoutParams, not from measurement. Example: layout width 1080, container 400 wide and
     * handles 60 wide give container left 340, cancel left 310 and scale left 710.
     */
    private void layoutDecal(RelativeLayout decalContainer, ImageView cancelView, ImageView scaleView) {

        // This layout's own params serve as its size; without them the margins keep their inflated
        // values, but the listener is still told.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (null != layoutParams) {
            int w = layoutParams.width;
            int h = layoutParams.height;


            FrameLayout.LayoutParams mDecalContainerParams = (FrameLayout.LayoutParams) decalContainer.getLayoutParams();
            mDecalContainerParams.leftMargin = w / 2 - mDecalContainerParams.width / 2;
            mDecalContainerParams.topMargin = h / 2 - mDecalContainerParams.height / 2;
            decalContainer.setLayoutParams(mDecalContainerParams);
            AppLog.log(TAG, "width " + w + "   height:" + h, new Object[0]);
            AppLog.log(TAG, "mDecalContainerParams.width " + mDecalContainerParams.width + "   mDecalContainerParams.height:" + mDecalContainerParams.height, new Object[0]);

            FrameLayout.LayoutParams cancelParams = (FrameLayout.LayoutParams) cancelView.getLayoutParams();
            cancelParams.leftMargin = mDecalContainerParams.leftMargin - cancelParams.width / 2;
            cancelParams.topMargin = mDecalContainerParams.topMargin - cancelParams.height / 2;
            cancelView.setLayoutParams(cancelParams);
            AppLog.log(TAG, "onMeasure,cancelParams.leftMargin" + cancelParams.leftMargin + "   cancelParams.topMargin:" + cancelParams.topMargin, new Object[0]);

            FrameLayout.LayoutParams scaleParams = (FrameLayout.LayoutParams) scaleView.getLayoutParams();
            scaleParams.leftMargin = mDecalContainerParams.leftMargin + mDecalContainerParams.width - scaleParams.width / 2;
            scaleParams.topMargin = mDecalContainerParams.topMargin + mDecalContainerParams.height - scaleParams.height / 2;

            scaleView.setLayoutParams(scaleParams);

        }

        // The index is read through the scale handle's parent, the inflated root tagged by
        // addDecal; the new decal is reported with rotation 0.
        int index = getDecalIndex(scaleView);
        if (index >= 0) {
            changeListener.updatePosition(index, ((FrameLayout.LayoutParams) decalContainer.getLayoutParams()).leftMargin,
                    ((FrameLayout.LayoutParams) decalContainer.getLayoutParams()).topMargin);

            changeListener.updateSizeAndRotation(index, ((FrameLayout.LayoutParams) decalContainer.getLayoutParams()).width,
            ((FrameLayout.LayoutParams) decalContainer.getLayoutParams()).height, 0);
        }

    }

    /**
     * Returns the Integer tag of the view's parent, or -1 when the parent is not a View or carries
     * no Integer tag.
     */
    private int getDecalIndex(View cancelView) {
        int index = -1;

        if (cancelView.getParent() instanceof View) {
            if (((View) cancelView.getParent()).getTag() instanceof Integer) {
                index = (Integer) ((View) cancelView.getParent()).getTag();
            }
        }
        return index;
    }

    /**
     * Affects every child with id content, not just one decal: the container loses its edit
     * background and both handles turn INVISIBLE, keeping their layout space.
     */
    private void hideControls() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView != null) {
                if (childView.getId() == R.id.content) {
                    RelativeLayout rl_decal_container = (RelativeLayout) childView.findViewById(R.id.rl_decal_container);
                    rl_decal_container.setBackground(null);
                    ImageView img_cancel_view = (ImageView) childView.findViewById(R.id.img_cancel_view);
                    img_cancel_view.setVisibility(INVISIBLE);
                    ImageView img_scale_view = (ImageView) childView.findViewById(R.id.img_scale_view);
                    img_scale_view.setVisibility(INVISIBLE);
                }

            }

        }
    }

    /**
     * Reverse of hideControls for every child with id content: restores the edit background and
     * shows both handles.
     */
    private void showControls() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView != null) {
                if (childView.getId() ==R.id.content) {
                    RelativeLayout rl_decal_container = (RelativeLayout) childView.findViewById(R.id.rl_decal_container);
                    rl_decal_container.setBackgroundResource(R.drawable.widget_decal_edit_view_bg);
                    ImageView img_cancel_view = (ImageView) childView.findViewById(R.id.img_cancel_view);
                    img_cancel_view.setVisibility(VISIBLE);
                    ImageView img_scale_view = (ImageView) childView.findViewById(R.id.img_scale_view);
                    img_scale_view.setVisibility(VISIBLE);
                }

            }

        }
    }

    /**
     * Each call adds one decal on top of the earlier ones and reports its centered geometry to the
     * listener.
     */
    public void addDecal(String imagePath) {
        // create container
        View view = inflate(getContext(), R.layout.pic_paster_view, null);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_decal_container);
        // create image view
        decalImage = new FrameImageView(getContext(), null);
        decalImage.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView cancelView = (ImageView) view.findViewById(R.id.img_cancel_view);
        ImageView scaleView = (ImageView) view.findViewById(R.id.img_scale_view);

        relativeLayout.addView(decalImage, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Container touches drag and pinch-resize the decal, and scale handle touches rotate and
        // scale it. The rotate listener gets the cancel handle as its second view and moves it to
        // the rotated top-left corner as the touched handle moves.
        relativeLayout.setOnTouchListener(new DecalDragListener(cancelView, scaleView));
        scaleView.setOnTouchListener(new DecalRotateListener(relativeLayout, cancelView));
        cancelView.setOnClickListener(this);

        // add container
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // set icon

        decalImage.setImagePath(imagePath);

        // The tag must be set before layoutDecal, which reads it to report the new decal; the
        // first decal gets 0 because decalCount is incremented afterwards.
        view.setTag(decalCount);

        layoutDecal(relativeLayout, cancelView, scaleView);
        decalCount++;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            hideControls();
            return;
        }

        switch (v.getId()) {
            case R.id.img_cancel_view:
                int index = getDecalIndex(v);
                // Removal and its report happen together, and only when both an index and a
                // listener exist.
                if (index >= 0 && changeListener != null) {
                    removeDecal(v);
                    changeListener.onDecalRemoved(index);
                }
                // Resets only once no decals remain, so the next addDecal never reuses the index
                // of a remaining decal.
                if (getChildCount() == 0) {
                    decalCount = 0;
                }
                break;
        }
    }

    public class Point {
        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int x;
        public int y;
    }

    /**
     * Drives scale and rotation from one dragged handle. Each move compares the finger's vector
     * from the decal center with the vector at touch-down, scales the container by the ratio of
     * their lengths and rotates it by the angle between them, then moves both handles to the
     * rotated corners.
     */
    public class DecalRotateListener implements OnTouchListener {
        /**
         * Last raw coordinates that passed the jitter filter; -1 marks that none has been seen
         * yet.
         */
        float lastRawX = -1;
        float lastRawY = -1;

        private View decalContainer;
        private View rotateHandle;

        public DecalRotateListener(View decalContainer, View rotateHandle) {
            this.decalContainer = decalContainer;
            this.rotateHandle = rotateHandle;
        }

        /**
         * Euclidean distance truncated to two decimals: (0,0) to (3,4) gives 5.0, and (0,0) to
         * (1,1) gives 1.41.
         */
        private float distance(Point from, Point to) {
            double d = Math.sqrt((float) ((from.x - to.x) * (from.x - to.x) + (from.y - to.y) * (from.y - to.y)));
            return ((int) (d * 100.0)) / 100f;
        }

        /**
         * Converts a touch from the touched view's local coordinates into the parent's by adding
         * its margins: margin 100 and x 20 give 120.
         */
        private Point touchPoint(FrameLayout.LayoutParams params, MotionEvent e) {
            return new Point(params.leftMargin + (int) e.getX(), params.topMargin + (int) e.getY());
        }

        /**
         * Snapshot from ACTION_DOWN. Base values are the container's params and rotation, and
         * initial values are the touched handle's; every move is computed from them, not from the
         * previous move.
         */
        int baseLeft;
        int baseTop;
        int baseWidth;
        int baseHeight;
        int baseRotation;
        int initialLeft;
        int initialTop;
        int initialWidth;
        int initialHeight;
        /**
         * Container center from the last layout pass, fixed for the whole gesture.
         */
        private Point center;
        Point lastTouch;
        float scale;
        float rotation;
        double lastAngle;

        private FrameLayout.LayoutParams containerParams;
        private FrameLayout.LayoutParams handleParams;
        private FrameLayout.LayoutParams decalParams;

        /**
         * Rotates origin about center by rotation degrees: origin's angle comes from acos of its
         * horizontal offset over the distance, and the result is truncated to int. Example: center
         * (0,0), origin (10,0) and rotation 90 give angle 0 and the point (0,10), a clockwise turn
         * on a y-down screen.
         */
        private Point rotatePoint(Point center, Point origin, float rotation) {
            float d = distance(center, origin);
            double r = rotation * 3.14159265359 / 180.0;
            double angle = Math.acos((origin.x - center.x) / d);

            int x = (int) (center.x + d * Math.cos(angle + r));
            int y = (int) (center.y + d * Math.sin(angle + r));

            return new Point(x, y);
        }

        // 以center为中心旋转rotation角度后的左上角坐标
        private Point inverseRotatePoint(Point center, Point originXY, float rotation) {
            // Measures from center toward the point: center (0,0), point (-10,0) and rotation 90
            // give alpha 0 and the point (0,-10), the same clockwise turn.
            float d = distance(center, originXY);
            double R = rotation * 3.14159265359 / 180.0;
            double alpha = Math.acos((center.x - originXY.x) / d);
            int x = (int) (center.x - d * Math.cos(R + alpha));
            int y = (int) (center.y - d * Math.sin(R + alpha));
            return new Point(x, y);
        }

        /**
         * Uses getLeft and getWidth from the last layout, so a params change made since then is
         * not reflected yet.
         */
        private void updateCenter() {
            int centerX = decalContainer.getLeft() + decalContainer.getWidth()/2;
            int centerY = decalContainer.getTop() + decalContainer.getHeight()/2;
            center = new Point(centerX, centerY);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masked action, so extra pointers arrive as ACTION_POINTER_DOWN or ACTION_POINTER_UP
            // and fall to default.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    AppLog.log(TAG, "scale_ACTION_down", new Object[0]);
                    // These are the live params objects; the move branch edits and re-applies
                    // them, so the base and initial fields below are the only record of the start
                    // state.
                    decalParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    handleParams = (FrameLayout.LayoutParams) rotateHandle.getLayoutParams();
                    containerParams = (FrameLayout.LayoutParams) decalContainer.getLayoutParams();
                    lastTouch = touchPoint(decalParams, event);

                    baseWidth = containerParams.width;
                    baseHeight = containerParams.height;
                    baseLeft = containerParams.leftMargin;
                    baseTop = containerParams.topMargin;
                    baseRotation = (int) decalContainer.getRotation();

                    initialLeft = decalParams.leftMargin;
                    initialTop = decalParams.topMargin;
                    initialWidth = decalParams.width;
                    initialHeight = decalParams.height;

                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();

                    updateCenter();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    // ignore moves smaller than 5 pixels
                    if (lastRawX != -1 && Math.abs(rawX - lastRawX) < 5 && Math.abs(rawY - lastRawY) < 5) {
                        return false;
                    }
                    lastRawX = rawX;
                    lastRawY = rawY;


                    Point currentTouch = touchPoint(decalParams, event);
                    Point originXY;//旋转后的右下角
                    Point rotationCenter;//旋转后的左上角

                    // lastTouch stays at the touch-down point, so scale and angle measure the
                    // whole gesture and are applied to the base size and rotation. Example: 100 px
                    // at down and 150 px now give scale 1.5, which turns a 200x100 container into
                    // 300x150 with left moved by -50 and top by -25, keeping its center.
                    float lastD = distance(center, lastTouch);
                    float currentD = distance(center, currentTouch);
                    scale = currentD / lastD;

                    int newWidth = (int) (baseWidth * scale);
                    int newHeight = (int) (baseHeight * scale);

                    int scaleLeft = baseLeft - (newWidth - baseWidth) / 2;
                    int scaleTop = baseTop - (newHeight - baseHeight) / 2;


                    containerParams.leftMargin = baseLeft - (newWidth - baseWidth) / 2;
                    containerParams.topMargin = baseTop - (newHeight - baseHeight) / 2;
                    containerParams.width = newWidth;
                    containerParams.height = newHeight;
                    decalContainer.setLayoutParams(containerParams);

                    // Unsigned angle between the two vectors in degrees, 0 to 180, from acos of
                    // their dot product over the product of their lengths.
                    double angle = Math.acos(((lastTouch.x - center.x) * (currentTouch.x - center.x)
                            + (lastTouch.y - center.y) * (currentTouch.y - center.y)) / (lastD * currentD)) * 180.0 / 3.14159265359;

                    // acos yields NaN when its argument leaves -1..1. That happens for nearly
                    // collinear vectors, since the distances are truncated downward, or when a
                    // length is zero.
                    if (!Double.isNaN(angle)) {
                        // The sign of the cross product picks the side: on the y-down screen a
                        // clockwise drag keeps the angle, and a counterclockwise one maps it to
                        // 360 minus it. Example: from (100,0) to (0,100) gives 90, and to (0,-100)
                        // gives 270.
                        double direction = (currentTouch.y - center.y) * (lastTouch.x - center.x)
                                < (lastTouch.y - center.y) * (currentTouch.x - center.x) ? -1 : 1;
                        angle = direction < 0 ? 360 - angle : angle;
                    } else {
                        // Snaps to the nearer of 0 and 180 based on the previous move, e.g. a
                        // previous 175 gives 180.
                        if (lastAngle >= 90 && lastAngle <= 270)
                            angle = 180;
                        else
                            angle = 0;
                    }
                    lastAngle = angle;
                    rotation = (float) (angle + baseRotation);
                    // The float remainder keeps nonnegative sums under 360: 270 plus a base of 200
                    // gives 110.
                    rotation = rotation % 360;
                    decalContainer.setRotation(rotation);


                    // Corners come from the params set just above, not from the last layout pass.
                    originXY = new Point(containerParams.leftMargin + containerParams.width, containerParams.topMargin + containerParams.height);
                    // Top-left corner of the resized box turned about the center, used to place
                    // the second view.
                    rotationCenter = inverseRotatePoint(center,new Point(containerParams.leftMargin, containerParams.topMargin),rotation);

                    originXY = rotatePoint(center, originXY, rotation);

                    // The touched handle is centered on the rotated bottom-right corner, using its
                    // size from touch-down.
                    decalParams.leftMargin = originXY.x - initialWidth / 2;
                    decalParams.topMargin = originXY.y - initialHeight / 2;
                    v.setLayoutParams(decalParams);

                    // The second view, which addDecal fills with the cancel handle, is centered on
                    // the rotated top-left corner using its measured size.
                    handleParams.leftMargin = rotationCenter.x - rotateHandle.getWidth() / 2;
                    handleParams.topMargin = rotationCenter.y - rotateHandle.getHeight() / 2;
                    rotateHandle.setLayoutParams(handleParams);

                    break;
                case MotionEvent.ACTION_UP:
                    // Reports the final geometry once per gesture; the case then falls through to
                    // default, which only breaks.
                    int i = getDecalIndex(v);
                    if (i >= 0 && changeListener != null) {
                        changeListener.updateSizeAndRotation(i, containerParams.width, containerParams.height, rotation);
                        changeListener.updatePosition(i, containerParams.leftMargin, containerParams.topMargin);
                    }
                default:
                    break;
            }
            return true;

        }
    }

    /**
     * Drags a decal by its container and resizes it with a two-finger pinch, moving both handles
     * along. Every event reaches the ScaleGestureDetector before the switch, and once a pinch
     * begins the scaling flag suppresses dragging until the finger lifts.
     */
    public class DecalDragListener implements OnTouchListener {
        public DecalDragListener(View cancelView, View scaleView) {
            this.cancelView = cancelView;
            this.scaleView = scaleView;
            this.scaleDetector = new ScaleGestureDetector(getContext(), new PinchScaleListener());
        }

        /**
         * Cached on the first ACTION_DOWN and reused; the pinch listener edits the same objects.
         */
        private FrameLayout.LayoutParams cancelParams;
        private FrameLayout.LayoutParams scaleParams;
        private FrameLayout.LayoutParams containerParams;

        /**
         * Raw screen coordinates of the touch-down, so moving the container under the finger does
         * not shift the reference.
         */
        private Point downPoint;

        private int cancelStartLeft;
        private int cancelStartTop;

        private int scaleStartLeft;
        private int scaleStartTop;

        private int containerStartLeft;
        private int containerStartTop;

        private View currentView;
        private View cancelView;
        private View scaleView;

        private boolean scaling = false;

        private ScaleGestureDetector scaleDetector;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            currentView = v;
            scaleDetector.onTouchEvent(event);

            // Unmasked action: events of extra pointers match none of these cases and fall to
            // default.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (null == cancelView || null == scaleView)
                        return false;
                    downPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    if (cancelParams == null)
                        cancelParams = (FrameLayout.LayoutParams) cancelView.getLayoutParams();

                    if (scaleParams == null)
                        scaleParams = (FrameLayout.LayoutParams) scaleView.getLayoutParams();

                    if (containerParams == null)
                        containerParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    // Start margins are re-read on every touch-down, so each drag starts from
                    // where the last gesture left the views.
                    cancelStartLeft = cancelParams.leftMargin;
                    cancelStartTop = cancelParams.topMargin;
                    scaleStartLeft = scaleParams.leftMargin;
                    scaleStartTop = scaleParams.topMargin;
                    containerStartLeft = containerParams.leftMargin;
                    containerStartTop = containerParams.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (scaling) {
                        return true;
                    }

                    Point currentPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    // All three views get the same offset: down at (500,800) and now at (530,780)
                    // shifts each by 30 right and 20 up.
                    int diffX = currentPoint.x - downPoint.x;
                    int diffY = currentPoint.y - downPoint.y;

                    cancelParams.leftMargin = cancelStartLeft + diffX;
                    cancelParams.topMargin = cancelStartTop + diffY;
                    scaleParams.leftMargin = scaleStartLeft + diffX;
                    scaleParams.topMargin = scaleStartTop + diffY;

                    containerParams.leftMargin = containerStartLeft + diffX;
                    containerParams.topMargin = containerStartTop + diffY;


                    cancelView.setLayoutParams(cancelParams);
                    scaleView.setLayoutParams(scaleParams);
                    v.setLayoutParams(containerParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // The only place the scaling flag is cleared, so a pinch blocks dragging for
                    // the rest of its gesture.
                    scaling = false;

                    int i = getDecalIndex(v);

                    if (i >= 0 && changeListener != null) {
                        // Shows the controls of every decal, then reports margins from params and
                        // size and rotation from the laid-out view.
                        showControls();
                        changeListener.updatePosition(i, containerParams.leftMargin, containerParams.topMargin);
                        changeListener.updateSizeAndRotation(i, v.getWidth(), v.getHeight(), v.getRotation());
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Scales the container about its center by each event's factor, which is relative to the
         * previous event, so factors compound across a pinch.
         */
        private class PinchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The params read here are cached by the ACTION_DOWN that starts each gesture
                // before a pinch can begin.
                float scaleFactor = detector.getScaleFactor();
                // Example: a 200x100 container at (50,50) with factor 1.1 becomes 220x110 at
                // (40,45). dx 10 and dy 5 at rotation 0 move the cancel handle by (-10,-5) and the
                // scale handle by (+10,+5), while at 90 degrees the offset turns to (-5,10).
                int newWidht = (int) (containerParams.width * scaleFactor);
                int newHeight = (int) (containerParams.height * scaleFactor);

                int left = containerParams.leftMargin - (newWidht - containerParams.width) / 2;
                int top = containerParams.topMargin - (newHeight - containerParams.height) / 2;
                // Corner offsets follow the container's rotation so the handles stay on its corners.
                double r = Math.toRadians(currentView.getRotation());
                int dx = (newWidht - containerParams.width) / 2;
                int dy = (newHeight - containerParams.height) / 2;
                int offX = (int) Math.round(dx * Math.cos(r) - dy * Math.sin(r));
                int offY = (int) Math.round(dx * Math.sin(r) + dy * Math.cos(r));
                int cancelLeft = cancelParams.leftMargin - offX;
                int cancelTop = cancelParams.topMargin - offY;
                int scaleLeft = scaleParams.leftMargin + offX;
                int scaleTop = scaleParams.topMargin + offY;

                containerParams.leftMargin = left;
                containerParams.topMargin = top;
                containerParams.width = newWidht;
                containerParams.height = newHeight;

                currentView.setLayoutParams(containerParams);

                cancelParams.leftMargin = cancelLeft;
                cancelParams.topMargin = cancelTop;
                cancelView.setLayoutParams(cancelParams);

                scaleParams.leftMargin = scaleLeft;
                scaleParams.topMargin = scaleTop;
                scaleView.setLayoutParams(scaleParams);
                AppLog.log(TAG, "scale: " + scaleFactor, new Object[0]);
                AppLog.log(TAG, "left: " + left + "top: " + top + "newWidth: " + newWidht + "newHeight: " + newHeight, new Object[0]);
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Switches off dragging in onTouch until ACTION_UP clears it.
                scaling = true;
                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
            }


        }
    }
}
