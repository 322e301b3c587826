/*
 * Bottom panel whose title, message, version line, scrollable detail text and button labels all
 * come from its arguments, on top of the layout and click routing of DimPanelFragment.
 * onCreateView lets the base inflate the layout and wire the buttons, then fills each view. It
 * then picks one of two button layouts: a left/right pair, or, with "one_button", a single middle
 * button. Taps on left and right reach the base's onLeftClick and onRightClick through its
 * onClick.
 */
package com.dorvania.z13.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class CustomBottomDialogFragment extends DimPanelFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_buttom_dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        TextView tvVersion = view.findViewById(R.id.tvVersion);
        TextView tvDetail = view.findViewById(R.id.tvDetail);

        LinearLayout rightButtonLayout = view.findViewById(R.id.ll_right_button);
        TextView rightBtn = view.findViewById(R.id.right_button);
        LinearLayout leftButtonLayout = view.findViewById(R.id.ll_left_button);
        TextView leftBtn = view.findViewById(R.id.left_button);

        LinearLayout middleButtonLayout = view.findViewById(R.id.ll_middle_button);
        TextView middleBtn = view.findViewById(R.id.middle_button);

        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String version = getArguments().getString("version");
        String detail = getArguments().getString("detail");
        String rightButton = getArguments().getString("right_button");
        String leftButton = getArguments().getString("left_button");
        String middleButton = getArguments().getString("middle_button");
        boolean isAgreementDialog = getArguments().getBoolean("is_agreement_dialog");
        boolean oneButton = getArguments().getBoolean("one_button", false);
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        else
            tvTitle.setVisibility(View.GONE);
        // An explicit message wins over is_agreement_dialog: the agreement text is used only when
        // the message is empty. With neither, the layout's own text stays.
        if (!TextUtils.isEmpty(message))
            tvMessage.setText(message);
        else if (isAgreementDialog)
            tvMessage.setText(R.string.agreement);
        // The version and detail views may be absent from the layout, hence the null checks. When
        // present, each is hidden unless its argument has text.
        if (tvVersion != null) {
            if (!TextUtils.isEmpty(version)) {
                tvVersion.setVisibility(View.VISIBLE);
                tvVersion.setText(version);
            } else
                tvVersion.setVisibility(View.GONE);
        }
        if (tvDetail != null) {
            if (!TextUtils.isEmpty(detail)) {
                // ScrollingMovementMethod lets a long detail text scroll inside its own view.
                tvDetail.setMovementMethod(new ScrollingMovementMethod());
                tvDetail.setVisibility(View.VISIBLE);
                tvDetail.setText(detail);
            } else
                tvDetail.setVisibility(View.GONE);
        }
        if (oneButton) {
            rightButtonLayout.setVisibility(View.GONE);
            leftButtonLayout.setVisibility(View.GONE);

            middleButtonLayout.setVisibility(View.VISIBLE);
            // the one button is the right button's (its words and its listener's onRight), as the callers hand it
            middleBtn.setText(TextUtils.isEmpty(middleButton) ? rightButton : middleButton);
            // Setting this listener after super.onCreateView replaces the base one, so the middle
            // button here calls onRightClick instead of onMiddleClick.
            middleBtn.setOnClickListener(v -> onRightClick());

        } else {
            rightButtonLayout.setVisibility(View.VISIBLE);
            leftButtonLayout.setVisibility(View.VISIBLE);

            middleButtonLayout.setVisibility(View.GONE);
            // Empty labels keep the button text defined in the layout.
            if (!TextUtils.isEmpty(rightButton))
                rightBtn.setText(rightButton);
            if (!TextUtils.isEmpty(leftButton))
                leftBtn.setText(leftButton);
        }
        // TextView's linksClickable is true unless the layout turns it off, so the message usually
        // gets LinkMovementMethod and its link spans respond to taps.
        if (tvMessage.getLinksClickable())
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

}
