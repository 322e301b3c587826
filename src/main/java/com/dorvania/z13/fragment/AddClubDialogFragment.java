/*
 * Builds a bottom dialog's content from its argument bundle: a title, a message, and either one
 * middle button or a left/right pair, chosen by the "one_button" flag. The layout comes from
 * getLayoutId and is inflated by the parent class's onCreateView. After that, this class only
 * fills views and shows or hides them.
 */
package com.dorvania.z13.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class AddClubDialogFragment extends DimPanelFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_buttom_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        LinearLayout layout = (LinearLayout) view.findViewById(R.id.bottom_bar_frame);
        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        TextView contentView = (TextView) view.findViewById(R.id.tvMessage);

        // Arguments are required here, because getArguments() is read without a null check, so the
        // fragment must be created with a bundle set.
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");

        String positiveButton = getArguments().getString("right_button");
        String negativeButton = getArguments().getString("left_button");
        boolean needSingleBtn = getArguments().getBoolean("one_button", false);
        TextView rightButton = (TextView) view.findViewById(R.id.right_button);
        TextView leftButton = (TextView) view.findViewById(R.id.left_button);
        TextView middleButton = (TextView) view.findViewById(R.id.middle_button);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        contentView.setText(message);

        // In single-button mode the two-button bar is hidden and the middle button takes the
        // "right_button" text. Its clicks go to this fragment's own listener.
        if (needSingleBtn) {
            layout.setVisibility(View.GONE);
            middleButton.setVisibility(View.VISIBLE);
            middleButton.setText(positiveButton);
            middleButton.setOnClickListener(this);
        } else {
            // An empty or missing label leaves the layout's default button text unchanged.
            if (!TextUtils.isEmpty(positiveButton)) {
                rightButton.setText(positiveButton);
            }

            if (!TextUtils.isEmpty(negativeButton)) {
                leftButton.setText(negativeButton);
            }
        }

        return view;
    }
}
