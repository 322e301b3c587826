/*
 * A TextView subclass used for tag chips; every constructor chains to the three-argument one,
 * which always passes style 0 to TextView.
 */
package com.dorvania.z13.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TagView extends TextView {

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
    }
}
