/*
 * Horizontal bar of two or three equal-width text tabs, with one selected at a time. setTabText
 * checks the labels and calls buildTabs, which reuses or creates three TextViews, styles them with
 * a selected/normal color list and the current text size, and re-adds them. For two labels it
 * hides the middle one, and every rebuild selects the first tab. Clicking an unselected tab
 * selects it, deselects the others and reports its index to the listener. The last tab reports
 * tabTexts.length - 1, so it is index 1 with two tabs and 2 with three. setSelectedTab changes the
 * selection without calling the listener.
 */
package com.dorvania.z13.community.widget;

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

import com.belterex.pic.R;

public class XYTabView extends LinearLayout {

    private TextView firstTab;
    private TextView middleTab;
    private TextView lastTab;
    /**
     * Zero means unset, and buildTabs then uses the primary_bg color. It is read only when tabs
     * are built, so setBackGround takes effect at the next setTabText or setTabTextSize.
     */
    private int backgroundRes;

    private OnTabClickListener listener;
    /**
     * Text size in pixels, applied with COMPLEX_UNIT_PX.
     */
    private float textSize;
    /**
     * Field initializers run after the LinearLayout super constructor, so getResources is already
     * usable here.
     */
    private int selectedColor = getResources().getColor(R.color.tag_text_color);
    private int normalColor = getResources().getColor(R.color.primary_grey);
    /**
     * Two or three labels, checked by setTabText; null until that is called.
     */
    private String[] tabTexts;
    private final float tabHeight = getResources().getDimension(R.dimen.primary_tab_height);
    Context context;

    public XYTabView(Context context) {
        super(context);
        this.context = context;
        initTextSize();
    }

    public XYTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextSize();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public XYTabView(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initTextSize();
    }

    /**
     * Default size comes from primary_title_size; setTabTextSize can replace it.
     */
    private void initTextSize() {
        textSize = getResources().getDimensionPixelSize(R.dimen.primary_title_size);
    }

    /**
     * Runs again on every setTabText call, and on setTabTextSize once labels exist. The TextViews
     * are kept and re-added after removeAllViews, their click listeners and layout params are
     * replaced rather than stacked, and selection resets to the first tab.
     */
    private void buildTabs() {
        try {
            if (backgroundRes > 0) {
                setBackgroundResource(backgroundRes);
            } else {
                setBackgroundResource(R.color.primary_bg);
            }
            if (firstTab == null) {
                firstTab = new TextView(getContext());
            }

            if (middleTab == null) {
                middleTab = new TextView(getContext());
            }
            if (lastTab == null) {
                lastTab = new TextView(getContext());
            }
            // One LayoutParams object is shared by all three tabs: width 0 with weight 1, so the
            // visible tabs split the width equally.
            LayoutParams layoutParams = new LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 1);

            firstTab.setLayoutParams(layoutParams);
            lastTab.setLayoutParams(layoutParams);
            middleTab.setLayoutParams(layoutParams);

            firstTab.setText(tabTexts[0]);

            // With two labels, tabTexts[1] is also the last label, so the middle tab repeats it
            // but is hidden below.
            middleTab.setText(tabTexts[1]);
            lastTab.setText(tabTexts[tabTexts.length - 1]);

            firstTab.setTextColor(getTextColor());
            lastTab.setTextColor(getTextColor());
            middleTab.setTextColor(getTextColor());

            firstTab.setGravity(Gravity.CENTER);
            middleTab.setGravity(Gravity.CENTER);
            lastTab.setGravity(Gravity.CENTER);

            firstTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            lastTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            middleTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            firstTab.setSelected(true);
            lastTab.setSelected(false);
            middleTab.setSelected(false);

            removeAllViews();
            addView(firstTab);
            addView(middleTab);
            // LinearLayout skips GONE children when sharing weight, so with two labels each
            // visible tab takes half the width.
            if (tabTexts.length == 2) {
                middleTab.setVisibility(View.GONE);
            } else {
                middleTab.setVisibility(View.VISIBLE);
            }
            addView(lastTab);
            invalidate();

            firstTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!firstTab.isSelected()) {
                        firstTab.setSelected(true);
                        middleTab.setSelected(false);
                        lastTab.setSelected(false);
                        if (listener != null) {
                            listener.onTabClick(firstTab, 0);
                        }
                    }
                }
            });
            middleTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!middleTab.isSelected()) {
                        middleTab.setSelected(true);
                        firstTab.setSelected(false);
                        lastTab.setSelected(false);
                        if (listener != null) {
                            listener.onTabClick(middleTab, 1);
                        }
                    }
                }
            });
            lastTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!lastTab.isSelected()) {
                        lastTab.setSelected(true);
                        middleTab.setSelected(false);
                        firstTab.setSelected(false);
                        if (listener != null) {
                            listener.onTabClick(lastTab, tabTexts.length - 1);
                        }
                    }
                }
            });


        } catch (Exception e) {
            // Any exception while building is printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * The selected state maps to selectedColor, and otherwise state_enabled maps to normalColor.
     * The order matters because ColorStateList uses the first matching entry, and a selected tab
     * normally also matches state_enabled.
     */
    private ColorStateList getTextColor() {
        int[] colors = new int[]{
                selectedColor,
                normalColor,
        };
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_enabled};
        return new ColorStateList(states, colors);
    }

    public void setBackGround(int backgroundId) {
        backgroundRes = backgroundId;
    }


    public void setOnTabViewClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(View view, int index);
    }

    /**
     * Changes selection only, with no listener call. An index other than 0, 1 or the last index
     * leaves every tab unselected. With two labels, index 1 selects both the hidden middle tab and
     * the last tab, so the last tab shows as selected.
     */
    public void setSelectedTab(int index) {
        if (firstTab != null) {
            firstTab.setSelected((index == 0));
        }
        if (middleTab != null) {
            middleTab.setSelected((index == 1));
        }
        if (lastTab != null) {
            lastTab.setSelected((index == tabTexts.length - 1));
        }
    }

    /**
     * Throws IllegalStateException unless there are exactly two or three labels; the array itself
     * is kept as the field.
     */
    public void setTabText(String[] texts) {
        if (texts.length > 3 || texts.length < 2) {
            throw new IllegalStateException("tab页只允许有2项或3项");
        }
        this.tabTexts = texts;
        buildTabs();
    }

    /**
     * Takes a dimension resource id rather than a size. It rebuilds only when labels already
     * exist; otherwise the new size is applied at the next setTabText.
     */
    public void setTabTextSize(int textSizeId) {
        this.textSize = getResources().getDimensionPixelSize(textSizeId);
        if (tabTexts != null) {
            buildTabs();
        }
    }


}
