package com.dorvania.z13.community.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

/**
 * Pull-to-refresh container that holds the empty_view layout with a single label.
 */
public class EmptyView extends SwipeRefreshLayout {

    private TextView emptyLabelView;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.empty_view, this, true);
        emptyLabelView = (TextView) findViewById(R.id.empty_label);
        setColorSchemeColors(
                getContext().getResources().getColor(com.belterex.pic.R.color.primary_green));
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Disable the nested scroll while refreshing
        return !isRefreshing() && super.onStartNestedScroll(child, target, axes);
    }

    /**
     * The int is a string resource id, not a number to display.
     */
    public void setEmptyLabel(int text) {
        emptyLabelView.setText(text);
    }

    public void setEmptyLabel(String text) {
        emptyLabelView.setText(text);
    }
}
