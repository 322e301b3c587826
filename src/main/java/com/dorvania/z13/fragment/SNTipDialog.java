/*
 * DimPanelFragment subclass showing an image and one or two text lines, all taken from the
 * fragment arguments under "Image", "SN_1" and "SN_2". Both the confirm action and the middle
 * action close it with dismissAllowingStateLoss.
 */
package com.dorvania.z13.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class SNTipDialog extends DimPanelFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sn_tip;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = super.onCreateView(inflater, container, savedInstanceState);
        // Clicks on the middle button go through the inherited click handling to the action
        // listener set just below.
        dialogView.findViewById(R.id.middle_button).setOnClickListener(this);
        setOnActionListener(new OnActionListener() {
            @Override
            public void onConfirm(DialogFragment dialogFragment) {
                dismissAllowingStateLoss();
            }

            @Override
            public void onMiddle(DialogFragment dialogFragment) {
                dismissAllowingStateLoss();
            }
        });

        ImageView imageView = (ImageView)dialogView.findViewById(R.id.ivSN);
        TextView sn_text = (TextView)dialogView.findViewById(R.id.tvSN);
        TextView sn_text2 = (TextView)dialogView.findViewById(R.id.tvSN_2);

        // Arguments must be set before the view is created, and getInt yields 0 when "Image" is
        // absent.
        Bundle bundle = getArguments();
        int id = bundle.getInt("Image");
        String firstline = bundle.getString("SN_1");
        String secondline = bundle.getString("SN_2");

        imageView.setImageResource(id);
        sn_text.setText(firstline);

        // The second line is shown only when non-empty; null and "" both hide it.
        if(!TextUtils.isEmpty(secondline))
        {
            sn_text2.setText(secondline);
            sn_text2.setVisibility(View.VISIBLE);
        }
        else
        {
            sn_text2.setVisibility(View.GONE);
        }
        return dialogView;
    }
}
