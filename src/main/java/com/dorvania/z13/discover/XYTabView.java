/*
 * Horizontal strip of two or three equal-width text tabs whose color follows each tab's selected
 * state. setTabText checks the number of labels and calls buildTabs. buildTabs creates or reuses
 * the three TextViews, styles them, re-adds them and hides the middle tab when only two labels are
 * given. setSelectedTab and setTabTextSize act on the views that buildTabs made. Before the first
 * setTabText call there are no tabs, so selection does nothing and a new text size is only stored.
 */
package com.dorvania.z13.discover;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class XYTabView extends LinearLayout {

    /**
     * These initializers run after the LinearLayout constructor, so getResources is usable here;
     * the two colors feed getTextColor.
     */
    private int selectedColor = getResources().getColor(R.color.primary_green);
    private int normalColor = getResources().getColor(R.color.primary_grey);
    private final float tabHeight = getResources().getDimension(R.dimen.primary_tab_height);
    /**
     * Size in pixels, loaded by every constructor and replaced by setTabTextSize.
     */
    private float textSize;

    Context context;
    String[] tabTexts;

    TextView leftTab;
    TextView rightTab;
    TextView middleTab;

    OnTabViewClickListener listener;

    public XYTabView(Context context) {
        super(context);
        this.context = context;
        loadTextSize();

    }

    public XYTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadTextSize();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public XYTabView(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        loadTextSize();
    }

    private void loadTextSize() {
        // The size is read in pixels and later applied with COMPLEX_UNIT_PX, so density is not
        // scaled a second time.
        textSize = getResources().getDimensionPixelSize(R.dimen.primary_title_size);
    }

    /**
     * Can run repeatedly: existing TextViews are reused, and removeAllViews drops the old children
     * before they are re-added.
     */
    private void buildTabs() {
        try {
            setBackgroundResource(R.color.primary_bg);
            if (leftTab == null) {
                leftTab = new TextView(getContext());
            }
            if (middleTab == null) {
                middleTab = new TextView(getContext());
            }
            if (rightTab == null) {
                rightTab = new TextView(getContext());
            }

            // A width of 0 with weight 1 splits the width equally among the visible tabs; all
            // three tabs share this one params object.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            leftTab.setLayoutParams(params);
            rightTab.setLayoutParams(params);
            middleTab.setLayoutParams(params);

            // Example: {"A","B"} gives left A, middle B and right B, with the middle tab then
            // hidden; {"A","B","C"} gives A, B, C.
            leftTab.setText(tabTexts[0]);
            middleTab.setText(tabTexts[1]);
            rightTab.setText(tabTexts[tabTexts.length - 1]);

            leftTab.setTextColor(getTextColor());
            rightTab.setTextColor(getTextColor());
            middleTab.setTextColor(getTextColor());

            leftTab.setGravity(Gravity.CENTER);
            middleTab.setGravity(Gravity.CENTER);
            rightTab.setGravity(Gravity.CENTER);

            leftTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            rightTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            middleTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // Each rebuild resets the selection to the left tab, undoing any earlier
            // setSelectedTab call.
            leftTab.setSelected(true);
            rightTab.setSelected(false);
            middleTab.setSelected(false);
            removeAllViews();

            addView(leftTab);
            addView(middleTab);

            if (tabTexts.length == 2) {
                middleTab.setVisibility(View.GONE);
            } else {
                middleTab.setVisibility(View.VISIBLE);
            }
            addView(rightTab);

            invalidate();

            leftTab.setOnClickListener(new TabFirstClickListener(this));
            middleTab.setOnClickListener(new TabSecondClickListener(this));
            rightTab.setOnClickListener(new TabLastClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ColorStateList getTextColor() {
        // ColorStateList uses the first state that matches, so a selected tab is green and any
        // other enabled tab is grey.
        int[] colors = new int[]{selectedColor, normalColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_enabled};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public void setOnTabViewClickListener(OnTabViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * The right tab's index is tabTexts.length - 1. With two labels, index 1 selects both the
     * hidden middle tab and the visible right tab.
     */
    public void setSelectedTab(int tabIndex) {
        if (leftTab != null)
            leftTab.setSelected(tabIndex == 0);

        if (middleTab != null)
            middleTab.setSelected(tabIndex == 1);

        if (rightTab != null)
            rightTab.setSelected(tabIndex == tabTexts.length - 1);
    }

    public void setTabText(String[] tabText) {
        // Only 2 or 3 labels are accepted; any other count throws IllegalStateException before
        // anything is stored.
        if (tabText.length > 3 || tabText.length < 2) {
            throw new IllegalStateException("tab页只允许有2项或3项");
        }
        tabTexts = tabText;
        buildTabs();
    }

    public void setTabTextSize(int size) {
        // size is a dimension resource id, not a pixel value. The tabs are rebuilt only once
        // labels exist, and that rebuild also resets the selection to the first tab.
        textSize = getResources().getDimensionPixelSize(size);
        if (tabTexts != null) {
            buildTabs();
        }
    }
}
