/*
 * Bottom panel that shows a title and a message read from its arguments and offers no action of
 * its own. It takes DimPanelFragment's inflation and button wiring, and uses a theme without
 * animation unless a "style" argument names another.
 */
package com.dorvania.z13.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

/**
 * Only use to display message
 */
public class CustomBottomConfirmDialogFragment extends DimPanelFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_buttom_confirm_dialog;
    }


    /**
     * Left empty, so a tap on the empty area neither notifies listeners nor closes the panel; the
     * back key still dismisses it.
     */
    @Override
    protected void onConfirmClick() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = com.belterex.pic.R.style.DimPanel_no_animation;
        if (getArguments() != null)
            style = getArguments().getInt("style", style);
        setStyle(DialogFragment.STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);

        // The arguments must be set before the view is built. An empty message leaves the layout's
        // own text in place, while an empty title hides its view.
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        else
            tvTitle.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message))
            tvMessage.setText(message);
        return view;
    }
}
