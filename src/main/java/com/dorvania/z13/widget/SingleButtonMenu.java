/*
 * One-button bar that inflates single_button_menu, can take its image from the first attribute of
 * the SingleButtonMenu styleable, and passes clicks to a listener set with setMenuClickListener.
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

public class SingleButtonMenu extends LinearLayout implements View.OnClickListener{

    private ImageView middleButton;
    private OnMenuClickListener clickListener;

    public SingleButtonMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SingleButtonMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must read from the array before it is recycled on the next lines.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleButtonMenu, defStyleAttr, 0);
        initView(typedArray);
        typedArray.recycle();
    }

    private void initView(TypedArray typedArray) {
        LayoutInflater.from(getContext()).inflate(R.layout.single_button_menu, this);
        middleButton = (ImageView) findViewById(R.id.middleButton);
        middleButton.setOnClickListener(this);
        // Index 0 is the first attribute in the SingleButtonMenu styleable; if it is not set, the
        // image from the layout stays.
        Drawable drawable = typedArray.getDrawable(0);
        if (drawable != null){
            middleButton.setImageDrawable(drawable);
        }

    }

    /**
     * Lets callers switch the image and enabled state together, for example to show a disabled
     * look.
     */
    public void updateButton(boolean enabled, int resId){
        middleButton.setEnabled(enabled);
        middleButton.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are ignored.
        if (clickListener != null){
            clickListener.onMenuClick();
        }
    }

    public interface OnMenuClickListener{
        void onMenuClick();
    }

    public void setMenuClickListener(OnMenuClickListener clickListener){
        this.clickListener = clickListener;
    }
}
