/*
 * A ListView subclass that adds no behavior; its shorter constructors chain to the three-argument
 * one with null attributes and style 0.
 */
package com.dorvania.z13.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeListView extends ListView {
    public SwipeListView(Context context) {
        this(context,null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
