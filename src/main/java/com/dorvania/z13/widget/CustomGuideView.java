/*
 * Inflates the camera guide layout, adds it as this FrameLayout's only child, and looks up the
 * three guide step panels, the camera area and the floating extension bar within it.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xiaomi.xy.sportscamera.R;

public class CustomGuideView extends FrameLayout {

    private RelativeLayout guideStep1;
    private RelativeLayout guideStep2;
    private RelativeLayout guideStep3;
    private LinearLayout floatingExtends;
    private RelativeLayout cameraLayout;
    private Context context;
    private View guideView;

    public CustomGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();

    }


    private void initView() {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied; addView then gives the root this FrameLayout's defaults, which fill both
        // directions.
        guideView = LayoutInflater.from(context).inflate(R.layout.item_guide_camera, null);

        // The lookups go through guideView because it is not yet attached to this view at this
        // point.
        guideStep1 = (RelativeLayout) guideView.findViewById(R.id.rllGuideStep1);
        guideStep2 = (RelativeLayout) guideView.findViewById(R.id.rllGuideStep2);
        guideStep3 = (RelativeLayout) guideView.findViewById(R.id.rllGuideStep3);
        cameraLayout = (RelativeLayout) guideView.findViewById(R.id.rll_camera);
        floatingExtends = (LinearLayout) guideView.findViewById(R.id.ll_floating_extends);

        addView(guideView);
    }

}
