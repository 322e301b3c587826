/*
 * Shows a progress view that plays the cycle animation while a pull-to-refresh is running and
 * keeps it invisible otherwise. The frame layout drives it through the handler callbacks: refresh
 * begin loads a new animation and shows the view, refresh complete only hides it, and reset clears
 * the animation and hides it again. The pull distance is ignored.
 */
package in.srain.cube.views.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.R;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header that shows a cycling progress view while refreshing.
 */
public class CycleHeader extends FrameLayout implements PtrUIHandler {

    private View progressBar;

    public CycleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CycleHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    protected void initView(AttributeSet attrs) {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.cube_cycle_header, this);
        // The progress view is hidden right after inflation, so the header stays blank until a
        // refresh begins.
        progressBar = header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);

        hideProgressBar();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Completion only hides the view and leaves the animation attached, so it is detached here
        // before the next cycle.
        progressBar.clearAnimation();
        hideProgressBar();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // A new animation object is loaded each time, so every refresh starts from the beginning
        // of the cycle.
        progressBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.cycle));
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(View.INVISIBLE);
    }
}
