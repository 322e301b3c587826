/*
 * Dialog menu for the local album that closes on a tap of the content area, on a touch outside, or
 * on the back key. The showing flag is set when the view is created. It lets
 * dismissAllowingStateLoss act, and notify the optional dismiss listener, at most once per shown
 * view. ButterKnife binds the content click in onCreateView, and the binding is released in
 * onDestroyView.
 */
package com.dorvania.z13.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.xiaomi.xy.sportscamera.R;

public class LocalAlbumMenuDialog extends DialogFragment {
    private Unbinder unbinder;
    private DimPanelFragment.OnDismissListener dismissListener;
    private boolean showing;

    @Override
    public void dismissAllowingStateLoss() {
        // Guard so a repeat call after the first dismissal does nothing and the listener fires
        // only once.
        if (showing) {
            showing = false;
            super.dismissAllowingStateLoss();
            if (dismissListener != null) {
                dismissListener.onDismissed();
            }
        }
    }

    @OnClick(R.id.llContent)
    void onClickEmpty() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AlbumMenuStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_menu_local_album, container, false);
        unbinder = ButterKnife.bind(this, view);
        showing = true;
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back calls dismiss() directly, so this path bypasses the showing flag and the
                // dismiss listener.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the click listener set by the binding; unbinding a second time would throw.
        unbinder.unbind();
    }
}
