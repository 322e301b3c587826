/*
 * Shows the privacy policy page on top of SnsWebViewActivity and lets a logged-in user withdraw in
 * two confirm steps. initViews hides the cancel control and its separator when no one is logged
 * in. A tap on cancel opens a first confirm whose positive button is "next", which reopens
 * showWithdrawConfirm with the final message and "sure". Confirming that logs out, posts
 * PositionParam(1) on EventBus and shows a done dialog whose OK finishes the activity.
 */
package com.dorvania.z13.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.PositionParam;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

public class PrivacyPolicyActivity extends SnsWebViewActivity {
    @BindView(R.id.cancel)
    View cancel;

    @BindView(R.id.seperator)
    View seperator;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_privacy_policy);
        // Login is checked only here, when the views are set up; the controls stay hidden for the
        // life of the page if no one was logged in.
        if (!UserSession.getInstance().isLoggedIn()) {
            seperator.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }
    }

    /**
     * title is used as the dialog message. positiveRes picks the step: R.string.next means the
     * first step and leads to the second dialog, and any other value is the final confirm. The
     * negative listener is empty, so that button only dismisses the dialog.
     */
    private void showWithdrawConfirm(final int title, int cancel, final int positiveRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title)
                .setCancelable(true)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveRes == R.string.next) {
                    showWithdrawConfirm(R.string.withdraw_dialog, com.belterex.pic.R.string.cancel, R.string.sure);
                } else {
                    UserSession.getInstance().logout();
                    EventBus.getDefault().post(new PositionParam(1));
                    showWithdrawDone();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    private void showWithdrawDone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.withdraw_title)
                .setCancelable(true)
                .setMessage(R.string.withdraw_message).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    @OnClick(R.id.cancel)
    void cancelClick() {
        showWithdrawConfirm(R.string.withdraw_confirm, com.belterex.pic.R.string.cancel, R.string.next);
    }
}
