/*
 * Dialog telling the user the memory card was removed, with an illustration chosen from the stored
 * camera model and a close button. showIfAllowed shows it only when the host is a BaseActivity
 * that reports itself resumed. show always commits through a new transaction without a tag. The
 * remaining overrides only delegate to the platform dialog.
 */
package com.dorvania.z13.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvania.z13.activity.BaseActivity;
import com.priberex.common.util.AppPrefs;
import com.belterex.pic.R;

public class SDCardRemoveDialogFragment extends DialogFragment {


    /**
     * Other activity types, and a BaseActivity that is not resumed, get nothing, so the show
     * transaction is committed only while a BaseActivity is resumed.
     */
    public void showIfAllowed(Activity fragmentActivity) {
        if (fragmentActivity instanceof BaseActivity && ((BaseActivity) fragmentActivity).isActivityResumed())
            show(fragmentActivity.getFragmentManager().beginTransaction(), null);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.SDCard_Remove_No_StatusBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.xiaomi.xy.sportscamera.R.layout.sdcard_remove_layout, container, false);
        ImageView imageView = (ImageView) v.findViewById(com.xiaomi.xy.sportscamera.R.id.ivSdRemove);
                 // The model string is read from app preferences up to four times. Four specific
                 // model values get the second illustration, and every other value, null included,
                 // gets the first.
                 if("Z16".equals(AppPrefs.getInstance().get("model")) ||"J11".equals(AppPrefs.getInstance().get("model")) ||"J22".equals(AppPrefs.getInstance().get("model")) ||"Z18".equals(AppPrefs.getInstance().get("model")))
        {
            imageView.setImageResource(com.xiaomi.xy.sportscamera.R.drawable.sdcard_remove_2);
        }
                 else
                 {
                     imageView.setImageResource(com.xiaomi.xy.sportscamera.R.drawable.sdcard_remove_1);
                 }
                v.findViewById(com.xiaomi.xy.sportscamera.R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Touching outside the dialog closes it too, in addition to the close button.
        getDialog().setCanceledOnTouchOutside(true);
        return v;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The caller's tag is dropped and a fresh transaction is used, so shown copies cannot be
        // found by tag.
        show(manager.beginTransaction(), null);
    }
}
