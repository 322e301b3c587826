/*
 * Builds an icon-only title bar from a layout that holds back, left, middle and right image
 * buttons, and forwards each tap to one listener. Every constructor stores the context and calls
 * initViews, which inflates the layout and makes this view the click handler for all four images.
 * Setters swap an image, or show and hide the menu buttons by count.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.xy.sportscamera.R;

public class CustomTitleBarNoText extends RelativeLayout implements View.OnClickListener {

    public interface CustomTitleBarNoTextClickListener {
        public void onLeftClick();
        public void onMiddleClick();
        public void onRightClick();
        public void onBackClick();
    }

    private CustomTitleBarNoTextClickListener titleClickListener;
    private ImageView leftButton;
    private ImageView middleButton;
    private ImageView rightButton;
    private ImageView backButton;
    /**
     * Kept for initViews, which inflates the layout with it.
     */
    private Context context;
    public CustomTitleBarNoText(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CustomTitleBarNoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CustomTitleBarNoText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }
    private void initViews() {

        // Inflation must run before the lookups, which search only the children it adds.
        LayoutInflater.from(context).inflate(R.layout.title_notext_layout, this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        leftButton = (ImageView) findViewById(R.id.left_button);
        leftButton.setOnClickListener(this);
        middleButton = (ImageView) findViewById(R.id.middle_button);
        middleButton.setOnClickListener(this);
        rightButton = (ImageView) findViewById(R.id.right_button);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One guard covers every branch: with no listener set, taps are ignored.
        if (titleClickListener == null)
            return;
        switch (v.getId()) {
            case R.id.back:
                titleClickListener.onBackClick();
                break;
            case R.id.left_button:
                titleClickListener.onLeftClick();
                break;
            case R.id.middle_button:
                titleClickListener.onMiddleClick();
                break;
            case R.id.right_button:
                titleClickListener.onRightClick();
                break;
        }
    }

    public void setBackImage(int backimage){
        backButton.setImageResource(backimage);
        // Requests a redraw of the bar after the image change.
        invalidate();
    }
    public void setLeftImage(int leftimage){
        leftButton.setImageResource(leftimage);
        invalidate();
    }
    /**
     * Menu buttons fill from the right: count 0 hides all three, 1 shows right, 2 also middle, 3
     * or more also left. Only count 0 hides anything, so count 2 makes right and middle visible
     * and leaves left untouched; a negative count changes nothing, and the back button is never
     * affected.
     */
    public void setMenuCount(int count){
        if(count == 0){
            leftButton.setVisibility(View.GONE);
            middleButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
        if(count>0)
            rightButton.setVisibility(View.VISIBLE);
        if(count>1)
            middleButton.setVisibility(View.VISIBLE);
        if(count>2)
            leftButton.setVisibility(View.VISIBLE);
    }

    public void setMiddleImage(int middleimage){
        middleButton.setImageResource(middleimage);
        invalidate();
    }
    public void setRightImage(int rightimage){
        rightButton.setImageResource(rightimage);
        invalidate();
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setTitleClickListener(CustomTitleBarNoTextClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

}
