/*
 * Rotates a puzzle image in step with the pull distance and spins it endlessly once a refresh
 * starts. Whenever the angle crosses between the left half (above 270 or at most 90 degrees) and
 * the right half, it swaps to the neighbouring image. While the refreshing flag is true, set by
 * refresh prepare, each position change maps the offset to an angle and stores it in startDegree.
 * Refresh begin clears the flag and starts the spin from that stored angle, so the image does not
 * jump. Reset clears the animation and returns the image to zero degrees, invisible.
 */
package in.srain.cube.views.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.R;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header that rotates a puzzle image with the pull distance and spins it while
 * refreshing, switching to the next image each time the rotation crosses between left and right.
 */
public class RotateHeader extends FrameLayout implements PtrUIHandler {

    /**
     * True from refresh prepare until refresh begin, the phase in which the pull position drives
     * the angle.
     */
    Boolean refreshing;
    private static final String mDebugAnimationTag = "debug_animation";
    private final int animationDuration = 1000;
    private Animation spinAnimation;
    private float startDegree;
    private RotateImageView rotateImage;
    private int puzzleIndex;
    /**
     * Records which half the last shown angle was in; a change of half triggers an image swap.
     */
    private boolean lastSideLeft;
    private int puzzleImages[] = new int[]{
        R.drawable.rotate_puzzle_01,
        R.drawable.rotate_puzzle_02,
        R.drawable.rotate_puzzle_03,
        R.drawable.rotate_puzzle_04,
        R.drawable.rotate_puzzle_05,
        R.drawable.rotate_puzzle_06};

    public RotateHeader(Context context) {
        super(context);
        initView();
    }

    public RotateHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RotateHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Swaps the image only when the angle has moved into the other half, stepping forward or back
     * through the array according to the direction; for example, index 0 stepping back becomes (0
     * - 1 + 6) % 6 = 5.
     */
    private void updatePuzzleImage(boolean movingForward, float degree) {
        if (lastSideLeft != isDegreeLeft(degree)) {
            lastSideLeft = !lastSideLeft;
            if(movingForward) {
                puzzleIndex++;
            } else {
                puzzleIndex--;
            }
            // Wrap the index back into range
            puzzleIndex = (puzzleIndex + puzzleImages.length)%puzzleImages.length;
            rotateImage.setImageResource(puzzleImages[puzzleIndex]);
        }
    }

    private boolean isDegreeLeft(float degree) {
        boolean result = false;
        if((degree > 270) || (degree <= 90)) {
            Log.d(mDebugAnimationTag, "left, degree: " + degree);
            result = true;
        } else {
            Log.d(mDebugAnimationTag, "right, degree: " + degree);
        }
        return result;
    }

    private void resetView() {
        Log.w(mDebugAnimationTag, "resetView");
        rotateImage.setDegree(0);
        rotateImage.setVisibility(INVISIBLE);
    }

    protected void initView() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.cube_cycle_header, this);

        puzzleIndex = 0;

        // The cast needs the view with this id in the inflated layout to be a RotateImageView.
        rotateImage = (RotateImageView) header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        rotateImage.setImageResource(puzzleImages[puzzleIndex]);
        spinAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Adds one full turn per animation cycle on top of the pull angle; with
                // startDegree 90 and half the cycle elapsed, the degree is (90 + 180) % 360 = 270.
                float degree = (startDegree + interpolatedTime * 360)%360;

                rotateImage.setDegree(degree);

                // The spin always counts as moving forward, so the images advance in one direction
                // only.
                updatePuzzleImage(true, degree);

                rotateImage.invalidate();
            }
        };

        spinAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.linear_interpolator));
        spinAnimation.setDuration(animationDuration);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);

        resetView();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        Log.w(mDebugAnimationTag, "onUIReset");
        rotateImage.clearAnimation();
        resetView();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        int offsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();
        if(refreshing) {
            // Makes one full turn per offsetToRefresh pixels: with offsetToRefresh 200 and
            // currentPos 150 the angle is 270, and at 250 it wraps to 90.
            startDegree = currentPos * 360.0F / offsetToRefresh % 360.0F;

            rotateImage.setDegree(startDegree);

            // Pulling further advances the image, and moving back steps to the previous one.
            updatePuzzleImage((currentPos > lastPos), startDegree);

            rotateImage.invalidate();
        }

        Log.w(mDebugAnimationTag, "onUIPositionChange, offsetToRefresh: " + offsetToRefresh + " currentPos: " + currentPos + " lastPos: " + lastPos);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Log.w(mDebugAnimationTag, "onUIRefreshPrepare");
        refreshing = true;
        rotateImage.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Log.w(mDebugAnimationTag, "onUIRefreshBegin");
        refreshing = false;
        rotateImage.startAnimation(spinAnimation);
        rotateImage.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        Log.w(mDebugAnimationTag, "onUIRefreshComplete");
        rotateImage.setVisibility(INVISIBLE);
    }
}
