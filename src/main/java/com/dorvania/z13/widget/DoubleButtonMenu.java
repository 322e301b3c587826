/*
 * Inflates a layout with two image buttons into itself, takes optional images for them from its
 * styleable attributes and forwards taps to one ButtonClickListener as left or right clicks.
 * setButtonEnable switches both buttons together between enabled and disabled images.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.xy.sportscamera.R;

public class DoubleButtonMenu extends LinearLayout implements View.OnClickListener {
    private ImageView leftButton;
    private ImageView rightButton;
    private ButtonClickListener clickListener;
    
    public DoubleButtonMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleButtonMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is used as the default style attribute. The TypedArray is read once in
        // initButtons and then recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleButtonMenu, defStyle, 0);
        initButtons(a);
        a.recycle();
    }

    private void initButtons(TypedArray a) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.double_button_menu, this);
        
        leftButton = (ImageView) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        // Indexes 0 and 1 are positions in the DoubleButtonMenu styleable array. When an attribute
        // is absent, the image from the inflated layout stays.
        final Drawable leftButtonDrawable = a.getDrawable(0);
        if (leftButtonDrawable != null) {
        	
        	leftButton.setImageDrawable(leftButtonDrawable);
        }
        
        rightButton = (ImageView) findViewById(R.id.rightButton);
        rightButton.setOnClickListener(this);
        final Drawable rightButtonDrawable = a.getDrawable(1);
        if (rightButtonDrawable != null) {

        	rightButton.setImageDrawable(rightButtonDrawable);
        }
    }
    
    /**
     * Sets the enabled state and both images together. A disabled ImageView does not fire its
     * click listener, so disabling also stops taps.
     */
    public void setButtonsState(boolean enabled, int imageResLeft, int imageResRight) {
    	leftButton.setEnabled(enabled);
		rightButton.setEnabled(enabled);
		leftButton.setImageResource(imageResLeft);
		rightButton.setImageResource(imageResRight);
    }
    
    @Override
    public void onClick(View v) {
        
        // With no listener set, taps are ignored.
        if (clickListener != null) {
            switch (v.getId()) {
               case R.id.leftButton:
                   clickListener.onLeftClick();
                    break;
               case R.id.rightButton:
                   clickListener.onRightClick();
                   break;
            }
        }
    }
    /**
     * The flag is boxed, so passing null unboxes it and throws NullPointerException.
     */
    public void setButtonEnable(Boolean flag){
        if(flag){
            setButtonsState(true, R.drawable.album_download_button, R.drawable.album_delete_button);
        }
        else {
            setButtonsState(false, R.drawable.ic_download_dis, R.drawable.album_delete_dis);
        }
    }
    public void setClickListener(ButtonClickListener listener) {
        clickListener = listener;
    }
    
    public interface ButtonClickListener{
        public void onLeftClick();
        public void onRightClick();
    }
}
