/*
 * Shows the given names as equal-width TextViews in one row and tracks a single selected index.
 * The selected name uses selectedTextColor and the others use textColor. setValues rebuilds the
 * row. A tap while enabled, or a call to setSelectedItem, stores the index, recolours the children
 * and then notifies the listener.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of names of which one is selected (the live screen's shooting modes). Tapping a name, or
 * setSelectedItem, selects it and tells the listener.
 */
public class HorizontalPicker extends LinearLayout {
    private CharSequence[] values = new CharSequence[0];
    /**
     * -1 means nothing is selected, so every name shows textColor. setValues keeps whatever index
     * is current.
     */
    private int selectedIndex = -1;
    private int selectedTextColor = Color.WHITE;
    private int textColor = Color.GRAY;
    private PickerItemSelectListener listener;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setValues(CharSequence[] values) {
        this.values = values;
        removeAllViews();
        for (int i = 0; i < values.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(values[i]);
            item.setGravity(Gravity.CENTER);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled()) {
                        setSelectedItem(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row's width equally among the names.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateColors();
    }

    public CharSequence[] getValues() {
        return values;
    }

    /**
     * The listener is called on every call, including one that repeats the current index.
     */
    public void setSelectedItem(int index) {
        selectedIndex = index;
        updateColors();
        if (listener != null) {
            listener.onItemSelected(this, index);
        }
    }

    public int getSelectedItem() {
        return selectedIndex;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateColors();
    }

    public void setOnItemSelectedListener(PickerItemSelectListener listener) {
        this.listener = listener;
    }

    private void updateColors() {
        // Casts each child to TextView, as setValues adds only TextViews.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selectedIndex ? selectedTextColor : textColor);
        }
    }
}
