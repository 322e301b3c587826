/*
 * Shows a two-row list dialog and passes the tapped row's index unchanged to the listener, so the
 * row order is the type code.
 */
package com.dorvania.z13.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorvania.z13.activity.BaseActivity;
import com.xiaomi.xy.sportscamera.R;

/**
 * Asks which kind of network the camera streams through: type 0 a Wi-Fi router, type 1 the
 * phone's hotspot. The choice goes to the WifiTypeListener.
 */
public class LiveWifiTypeDialog extends DialogFragment {
    private WifiTypeListener listener;

    public interface WifiTypeListener {
        void onWifiTypeSelected(int type);
    }

    public void setWifiTypeListener(WifiTypeListener listener) {
        this.listener = listener;
    }

    public void showSafely(BaseActivity activity) {
        if (!activity.isFinishing()) {
            try {
                // show commits a fragment transaction, which throws IllegalStateException once the
                // activity has saved its state; the exception is printed and the dialog is simply
                // not shown.
                show(activity.getFragmentManager().beginTransaction(), null);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Index 0 is the Wi-Fi row and 1 the hotspot row; reordering this array changes the codes
        // the listener receives.
        String[] items = {getString(R.string.live_wifi_name_hint), getString(R.string.live_hotspot_name_hint)};
        return new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, a tap only closes the dialog, because setItems
                        // dismisses it on any tap.
                        if (listener != null) {
                            listener.onWifiTypeSelected(which);
                        }
                    }
                })
                .create();
    }
}
