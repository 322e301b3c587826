/*
 * Builds a title bar from an inflated layout with left, middle, right and close text views, styles
 * them from the CustomTitleBar XML attributes, and routes their clicks to one listener. Each
 * constructor reads a TypedArray and passes it to applyAttributes, which inflates the layout,
 * finds the views, then applies titles, drawables and colors. The setters change one view each
 * afterwards. The padding value is shared by every instance of this class.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.DensityUtil;

public class CustomTitleBar extends LinearLayout implements View.OnClickListener {

    public interface CustomTitleBarClickListener {
        public void onLeftClick();

        public void onMiddleClick();

        public void onRightClick();
    }

    /**
     * The listener in the shapes the screens use: left/middle/right/back, or left layout, left
     * image and right text. Each screen overrides the ones it needs.
     */
    public interface TitleClickListener extends CustomTitleBarClickListener {
        /**
         * Each default forwards to another method of this interface, so a screen may override
         * either onLeftClick or onLeftLayout; if it overrides onLeftClick, onLeftLayout runs only
         * when that override calls it.
         */
        default void onLeftClick() {
            onLeftLayout();
        }

        default void onMiddleClick() {
        }

        default void onRightClick() {
            onRightTextView();
        }

        /** The close text (tvClose). */
        default void onBackClick() {
            // Reached from onClick only when the listener set on the bar implements this
            // interface.
            onLeftImage();
        }

        default void onLeftLayout() {
        }

        default void onLeftImage() {
        }

        default void onRightTextView() {
        }
    }

    /**
     * Null until setTitleClickListener is called; stored as the base type, so onClick checks the
     * runtime type before calling onBackClick.
     */
    private CustomTitleBarClickListener titleClickListener;
    private TextView leftText, middleText, rightText, closeText;
    private String leftTitle, middleTitle, rightTitle;
    private int leftTextColor, rightTextColor, middleTextColor;
    private boolean showLeftBackground, showRightBackground, showRightDelete;
    /**
     * Static, so every instance shares it; each constructor recomputes it, and setLeftBackground,
     * setRightBackground and setLeftTitle(int) read it.
     */
    private static int padding;

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle serves as the default style attribute and 0 means no default style resource;
        // the array is recycled right after applyAttributes, so nothing may keep a reference to
        // it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar, defStyle, 0);
        applyAttributes(a);
        a.recycle();
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    private void applyAttributes(TypedArray a) {
        // Inflating into this must come first, because the findViewById calls below search only
        // among the children it adds.
        LayoutInflater.from(this.getContext()).inflate(R.layout.custom_title_bar, this);
        padding = DensityUtil.dp2px(this.getContext(), 8.0F);

        // attribute indices within R.styleable.CustomTitleBar
        leftTitle = a.getString(0);
        middleTitle = a.getString(1);
        rightTitle = a.getString(2);
        leftTextColor = a.getColor(3, Color.GRAY);
        middleTextColor = a.getColor(4, Color.TRANSPARENT);
        rightTextColor = a.getColor(5, Color.GRAY);
        showLeftBackground = a.getBoolean(6, false);
        showRightBackground = a.getBoolean(7, false);
        showRightDelete = a.getBoolean(8, false);

        leftText = (TextView) findViewById(R.id.tvLeftTitle);
        leftText.setOnClickListener(this);
        middleText = (TextView) findViewById(R.id.tvMiddleTitle);
        middleText.setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.tvRightTitle);
        rightText.setOnClickListener(this);
        closeText = (TextView) findViewById(R.id.tvClose);
        closeText.setOnClickListener(this);

        // A back drawable wins over a left title: with showLeftBackground true, the title
        // attribute is ignored and the text is cleared.
        if (showLeftBackground) {
            setLeftBackground(com.belterex.pic.R.drawable.btn_back);
        } else {
            if (!TextUtils.isEmpty(leftTitle)) {
                this.setLeftTitle(leftTitle);
            }
        }
        if (!TextUtils.isEmpty(middleTitle)) {
            this.setMiddleTitle(middleTitle);
        }

        // Priority is confirm drawable, then delete selector, then text; with both flags true, the
        // btn_sure drawable is used and rightTitle is ignored.
        if (showRightBackground) {
            setRightBackground(R.drawable.btn_sure);
        } else if (showRightDelete) {
            setRightBackground(R.drawable.delete_btn_selector);
        } else {
            if (!TextUtils.isEmpty(rightTitle)) {
                setRightTitle(rightTitle);
            }
        }
        // Colors are applied last and in every case, so views showing a drawable still get them;
        // left and right fall back to gray when the attribute is absent.
        setLeftTextColor(leftTextColor);
        setMiddleTextColor(middleTextColor);
        setRightTextColor(rightTextColor);
    }

    public void makeMiddleTitleBold() {
        middleText.getPaint().setFakeBoldText(true);
    }

    public TextView getRightText() {
        return rightText;
    }

    /**
     * Clicks are forwarded only when a listener is set. Clicks on any other view
     * are dropped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeftTitle:
                if (titleClickListener != null) {
                    titleClickListener.onLeftClick();
                }
                break;
            case R.id.tvMiddleTitle:
                if (titleClickListener != null) {
                    titleClickListener.onMiddleClick();
                }
                break;
            case R.id.tvRightTitle:
                if (titleClickListener != null) {
                    titleClickListener.onRightClick();
                }
                break;
            case R.id.tvClose:
                // Unlike the other branches, this needs a TitleClickListener; a listener of only
                // the base type gets no call for the close text.
                if (titleClickListener instanceof TitleClickListener) {
                    ((TitleClickListener) titleClickListener).onBackClick();
                }
                break;
        }
    }

    public void setLeftBackground(int drawable) {
        // Clears the text so only the drawable shows, and pads the right edge alone.
        leftText.setText("");
        leftText.setBackgroundResource(drawable);
        leftText.setPadding(0, 0, padding, 0);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setLeftTextSize(float size) {
        leftText.setTextSize(size);
    }

    public void setLeftTitle(int resId) {
        leftText.setText(resId);
        leftText.setPadding(padding, 0, padding, 0);
        // Reverses setLeftBackground: symmetric padding and a transparent background let the text
        // stand on its own.
        leftText.setBackgroundColor(this.getContext().getResources().getColor(com.belterex.pic.R.color.transparent));
    }

    public void setLeftTitle(String title) {
        // Unlike the int overload, this changes only the text and keeps the current background and
        // padding.
        leftText.setText(title);
    }

    public void setMiddleTextColor(int color) {
        middleText.setTextColor(color);
    }

    public void setMiddleTextSize(float size) {
        middleText.setTextSize(size);
    }

    public void setMiddleTitle(int resId) {
        middleText.setText(resId);
    }

    public void setMiddleTitle(String title) {
        middleText.setText(title);
    }

    public void setRightBackground(int drawable) {
        rightText.setText("");
        rightText.setBackgroundResource(drawable);
        rightText.setPadding(0, 0, padding, 0);
    }
    public void setRightEnabled(boolean enableFlag) {

        rightText.setEnabled(enableFlag);
    }
    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightTextSize(float size) {
        rightText.setTextSize(size);
    }

    public void setRightTitle(int resId) {
        rightText.setText(resId);
    }

    public void setRightTitle(String title) {
        rightText.setText(title);
    }

    public void setRightVisible(boolean visibility) {
        // false uses GONE, so the view gives up its space in the layout instead of leaving a blank
        // area.
        rightText.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setTitleClickListener(CustomTitleBarClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

}
