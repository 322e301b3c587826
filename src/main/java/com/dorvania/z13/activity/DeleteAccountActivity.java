/*
 * Lets a signed-in user delete their account. A tap on the delete view opens a confirmation
 * dialog, and only its positive button shows the progress view and sends the delete request. On
 * failure the progress view is hidden and a toast is shown. On success the session is logged out
 * and a PositionParam carrying 1 is posted on the default EventBus. A dialog naming the user then
 * follows, and its button closes the screen.
 */
package com.dorvania.z13.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.PositionParam;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;

import android.support.v7.app.AlertDialog;
import de.greenrobot.event.EventBus;

public class DeleteAccountActivity extends BaseActivity {
    @BindView(R.id.progress)
    View progress;
    private Unbinder unbinder;
    private String userName;

    /**
     * Builds a two-button dialog from string resource ids. The negative listener is empty, so that
     * button only dismisses the dialog, and deleteAccount is reached only through the positive
     * button.
     */
    private void showConfirmDialog(int titleId, int cancelId, int okId) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setMessage(titleId).setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton(okId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAccount();
            }
        }).create().show();
    }

    private void deleteAccount() {
        // The progress view stays visible until one of the two callbacks hides it.
        progress.setVisibility(View.VISIBLE);
        CommunityApi.getInstance().deleteAccount(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            @Override
            public void onFailure(String errorMsg) {
                // A screen left while the request ran has unbound progress (null).
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                Toast.makeText(getBaseContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
            }

            private void handleSuccess(String result) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                // Logout runs before the success dialog, also when the screen was left meanwhile;
                // a left screen shows no dialog. The message that follows uses userName captured
                // in onCreate, not the session.
                UserSession.getInstance().logout();
                EventBus.getDefault().post(new PositionParam(1));
                // isFinishing covers a screen that is already closing but whose onDestroy has not
                // yet cleared progress.
                if (progress != null && !isFinishing()) {
                    showDeleteSuccessDialog();
                }
            }
        });
    }

    private void showDeleteSuccessDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        // The message resource is formatted with userName as its single argument.
        mBuilder.setMessage(getString(R.string.delete_message, userName))
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The screen closes only from this button, so it stays open until the user
                        // acknowledges the deletion.
                        DeleteAccountActivity.this.finish();
                    }
                });
        mBuilder.create().show();
    }

    @OnClick(R.id.tvLeftTitle)
    void onBackClick() {
        // The title-bar back view behaves exactly like the system back key.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        // The unbinder is kept so that onDestroy can clear the bound views. After that, progress
        // is null, and the request callbacks test for that.
        unbinder = ButterKnife.bind(this);

        userName = UserSession.getInstance().getUserInfo().realmGet$name();
    }

    @OnClick(R.id.delete)
    void onDeleteClick() {
        // Only the cancel label comes from another module's resource class; the message and
        // confirm ids belong to this module.
        showConfirmDialog(R.string.delete_dialog, com.belterex.pic.R.string.cancel, R.string.ok);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
