/*
 * Pull-to-refresh container that inflates a single text label, used to show an empty or error
 * message that can itself be pulled to refresh. onStartNestedScroll refuses nested scrolling while
 * a refresh is running, and the two setEmptyLabel overloads set the label from a resource id or a
 * plain string.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class EmptyView extends SwipeRefreshLayout {
    private TextView labelView;

    public EmptyView(Context context) {
        super(context);
        initView();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.empty_view, this, true);
        labelView = (TextView) findViewById(R.id.empty_label);
        // The refresh spinner uses the primary green colour.
        setColorSchemeColors(getContext().getResources().getColor(R.color.primary_green));
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Returning false keeps a child's scroll from starting another pull while the spinner is
        // showing.
        if (isRefreshing()) {
            return false;
        }
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    public void setEmptyLabel(int resId) {
        labelView.setText(resId);
    }

    public void setEmptyLabel(String label) {
        labelView.setText(label);
    }

}
