/*
 * AppCompat counterpart of the base screen. It offers the same toast, login and progress-dialog
 * helpers and tracks whether the screen is resumed. In onCreate it creates the progress dialog and
 * a DisplayHelper for subclasses, and on API 19 and above it makes the status bar translucent.
 * onDestroy dismisses the progress dialog through the same posted helper used elsewhere.
 */
package com.dorvania.z13.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.fragment.ProgressDialogFragment;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.DisplayHelper;

public class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Created in onCreate, so subclasses may use it only after super.onCreate has returned.
     */
    protected DisplayHelper display;
    private ProgressDialogFragment progressDialog;
    private Toast toast;

    private Boolean resumed = false;


    public void showToast(int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    //显示登录状态
    public boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    public void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    //显示登录对话框窗口
    public void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(this, XYLoginActivity.class);
        // The result returns with request code 101 through onActivityResult.
        startActivityForResult(intent, 101);
    }

    //显示进度条对话框窗口
    public void showProgressMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns without showing when the dialog is not yet created or is already up, so
                // panels never stack.
                if (progressDialog == null || progressDialog.isShowing()) {
                    return;
                }
                if (!TextUtils.isEmpty(message)) {
                    progressDialog.setMessage(message);
                }
                progressDialog.setMessage(message);
                progressDialog.showPanel(BaseAppCompatActivity.this);
            }
        });
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    public void showProgress() {
        showProgressMessage(null);
    }

    //取消显示窗口
    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                   // Allows dismissal after the activity has saved its state.
                   progressDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags unchanged.
     * With on true, flags |= bits adds it; with on false, flags &= ~bits removes just that bit.
     * setAttributes then applies the change.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(false);

        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), hence the version check.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        progressDialog = new ProgressDialogFragment();
        display = new DisplayHelper(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy runs on the UI thread, so runOnUiThread inside dismissProgress runs the
        // dismissal at once instead of queueing it.
        dismissProgress();
    }
}
