/*
 * Two-button dialog fragment whose title, message, button labels and optional style come from its
 * arguments Bundle. Button clicks go to a ButtonListener on the main thread, and a dismissal is
 * reported once through onDialogDismissed. The showing flag, set in showIn and kept in the saved
 * instance state, makes onDismiss act only for a dialog that was shown and not yet dismissed.
 */
package com.priberex.videoeditorui.videoClip.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.videoClip.util.RxViews;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VEBottomDialogFragment extends DialogFragment {

    private ButtonListener listener;

    private boolean showing = false;

    public void showIn(Activity activity) {
        // A finishing activity gets no dialog; an IllegalStateException from show, such as one
        // raised after the activity saved its state, is printed and ignored.
        if (!activity.isFinishing()) {
            showing = true;
            try {
                // show with a transaction commits that transaction itself, here with a null tag.
                show(activity.getFragmentManager().beginTransaction(),null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores showing after recreation so a dialog that was up still reports its
            // dismissal.
            showing = savedInstanceState.getBoolean("showing", false);
        }
        int style;
        style = R.style.VE_Dialog_Panel;
        if (getArguments() != null) {
            // An int "style" argument overrides the default VE_Dialog_Panel theme; without
            // arguments or that key the default stays.
            style = getArguments().getInt("style", R.style.VE_Dialog_Panel);
        }
        setStyle(DialogFragment.STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ve_dialog_fragment, container);

        TextView titleTv = (TextView) view.findViewById(R.id.tvTitle);
        TextView messageTv = (TextView) view.findViewById(R.id.tvMessage);
        TextView rightBtn = (TextView) view.findViewById(R.id.right_button);
        TextView leftBtn = (TextView) view.findViewById(R.id.left_button);
        // Arguments are read without a null check here, so the fragment must be given an arguments
        // Bundle before it is shown.
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String rightButtonText = getArguments().getString("right_button");
        String leftButtonText = getArguments().getString("left_button");
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            // An empty or missing title hides the title view, while an empty message or button
            // text leaves the layout's own text in place.
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightBtn.setText(rightButtonText);
        }

        if (!TextUtils.isEmpty(leftButtonText)) {
            leftBtn.setText(leftButtonText);
        }

        // Links in the message respond to taps only when the TextView allows link clicks.
        if(messageTv.getLinksClickable()) {
            messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Clicks arrive on the main thread and are dropped when no listener is set; the listener
        // decides whether to dismiss.
        RxViews.clicks(leftBtn).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object v) {
                if (listener != null) {

                    listener.onLeftClick(VEBottomDialogFragment.this);

                }
            }
        });

        RxViews.clicks(rightBtn).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object v) {
                if (listener != null) {
                    listener.onRightClick(VEBottomDialogFragment.this);


                }
            }
        });

        // Touching outside cancels the dialog and the back key dismisses it and is consumed; both
        // paths end in onDismiss.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    VEBottomDialogFragment.this.dismiss();
                    return true;
                }
                return false;
            }
        });

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showing", showing);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the first dismissal after a show goes through: showing is cleared before
        // super.onDismiss, so a repeated call skips both super.onDismiss and the listener.
        if (showing) {

            showing = false;

            super.onDismiss(dialog);

            if (listener != null) {

                listener.onDialogDismissed();

            }
        }
    }

    public interface ButtonListener {
        void onRightClick(DialogFragment dialog);

        void onLeftClick(DialogFragment dialog);

        void onDialogDismissed();
    }
}
