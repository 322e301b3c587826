/*
 * Base for the app's FragmentActivity screens. In onCreate it sets up the action bar, tints the
 * status bar and creates a reusable progress dialog. It tracks whether the screen is resumed and
 * reports page start and end to a statistics SDK on resume and pause. The toast helpers share one
 * Toast field, so a new message replaces the one on screen, and the dialog helpers post to the UI
 * thread so any thread may call them. setContentView binds annotated views right after inflating,
 * and a static hook adds a focus listener to every activity created after it runs.
 */
package com.dorvania.z13.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.fragment.ProgressDialogFragment;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.InputMethodLeakFixer;
import com.dorvania.z13.util.StatusBarUtil;
import com.dorvania.z13.module.AppInfo;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.belterex.pic.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends FragmentActivity {
    private ProgressDialogFragment progressDialog;
    private Toast toast;
    /**
     * Read in onCreate and in setStatusBarColor. A subclass that wants no back button must set
     * this to false before super.onCreate runs; that hides the action bar and lets the status bar
     * tint apply.
     */
    protected boolean showBackButton = true;

    /**
     * Set to true in onResume and to false in onPause, so it reports whether the screen is
     * currently in the foreground.
     */
    private Boolean resumed = false;

    /**
     * Works around InputMethodManager keeping references to views of finished activities
     * on API levels 15 to 23.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void fixInputMethodLeak(Application context) {
        // Returns early below API 15 and above 23, so the private members looked up by reflection
        // below are only used on those levels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ||
                Build.VERSION.SDK_INT > 23) {
            return;
        }

        // Fetched once and captured by the callback, so every activity's fixer shares this one
        // manager and the reflected members.
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final Field servedViewField;
        final Field nextServedViewField;
        final Method finishInputLockedMethod;
        // Looks up the private members by name. focusIn is only checked for presence and is not
        // kept. If any field or method is missing, the error is logged and the method returns
        // without registering a callback.
        try {
            servedViewField = InputMethodManager.class.getDeclaredField("mServedView");
            servedViewField.setAccessible(true);
            nextServedViewField = InputMethodManager.class.getDeclaredField("mNextServedView");
            nextServedViewField.setAccessible(true);
            finishInputLockedMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            finishInputLockedMethod.setAccessible(true);

            Method focusIn = InputMethodManager.class.getDeclaredMethod("focusIn", View.class);
            focusIn.setAccessible(true);
        } catch (NoSuchMethodException e) {
            Log.e("IMMLeaks", "Unexpected reflection exception", e);
            return;
        } catch (NoSuchFieldException e2) {
            Log.e("IMMLeaks", "Unexpected reflection exception", e2);
            return;
        }

        // Only onActivityCreated does any work. Each new activity gets its own fixer on its root
        // view's tree observer, so focus changes in that window reach the fixer.
        Application.ActivityLifecycleCallbacks activityLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                InputMethodLeakFixer fixer = new InputMethodLeakFixer(imm, nextServedViewField, servedViewField, finishInputLockedMethod);
                activity.getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalFocusChangeListener(fixer);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        };
        //注册回调
        context.registerActivityLifecycleCallbacks(activityLifecycleCallback);

    }

    /**
     * Cancels the previous toast first, so rapid calls replace the message instead of queueing
     * several toasts.
     */
    public void showToast(int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(String text) {
        // A null text is ignored silently. The resource-id overload has no such guard.
        if (text == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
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

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Tints the status bar only when the back button is hidden. With showBackButton true the call
     * does nothing.
     */
    public void setStatusBarColor(int color) {
        if (!showBackButton) {
            StatusBarUtil.setColor(this, color);
        }
    }

    //显示Activity名称
    public void setActionBarTitle(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    //显示登录状态
    public boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    //显示登录对话框窗口
    public void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(this, XYLoginActivity.class);
        // The login result comes back through onActivityResult with request code 101, so
        // subclasses that react to a login must check that code.
        startActivityForResult(intent, 101);
    }

    public void startLogin() {
        goToLogin();
    }

    public void showMessage(int resId) {
        showToast(resId);
    }

    public void showMessage(String text) {
        showToast(text);
    }

    /** The title bar's back button closes the screen. */
    public void setupLeftBackButton() {
        setupLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setupLeftBackButton(View.OnClickListener listener) {
        // Does nothing when the current layout has no btnBack view, so screens without that button
        // can still call it.
        View back = findViewById(com.xiaomi.xy.sportscamera.R.id.btnBack);
        if (back != null) {
            back.setOnClickListener(listener);
        }
    }

    /** The app's background: its colour fading to black. */
    public void setupBackGround() {
        // Diagonal gradient running from the app colour at the top-left to black at the
        // bottom-right, set as the window background behind all content.
        getWindow().setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{AppInfo.APP_BG_START_COLOR, Color.BLACK}));
    }

    public void setTitleText(String title) {
        // Goes through the overridden setTitle(CharSequence), so the text lands in the layout's
        // tvTitle view, not in the window title.
        setTitle(title);
    }

    //显示进度条对话框窗口
    public void showProgressMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips when the dialog doesn't exist yet (before onCreate) or is already showing,
                // so repeated calls never stack panels.
                if (progressDialog == null || progressDialog.isShowing()) {
                    return;
                }
                if (!TextUtils.isEmpty(message)) {
                    progressDialog.setMessage(message);
                }
                progressDialog.setMessage(message);
                progressDialog.showPanel(BaseActivity.this);
            }
        });
    }

    public void showProgress2() {
        showProgressMessage(null);
    }

    //取消显示窗口
    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards against a missing fragment manager before touching the dialog.
                if (getFragmentManager() == null) {
                    return;
                }
                if (progressDialog != null) {
                    // dismissAllowingStateLoss lets the dismissal go through even after the
                    // activity has saved its state, for example when a background callback
                    // finishes after onPause.
                    progressDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears any fullscreen flag, so the status bar stays visible by default.
        setFullScreen(false);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (showBackButton) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.hide();
            }
        }
        // One dialog per activity. Until this line runs, showProgressMessage returns without
        // showing anything.
        progressDialog = new ProgressDialogFragment();
        // Takes effect only when showBackButton is false; see setStatusBarColor.
        setStatusBarColor(R.color.primary_bg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow closes the screen, and the item is still passed to super, whose
            // result is returned.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Pairs with recordPageStart in onResume, which uses the concrete class name as the page
        // name.
        MiStatInterface.recordPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        MiStatInterface.recordPageStart(this , getClass().getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Bound view fields are filled only when a subclass inflates through this overload. Until
        // then they are null.
        ButterKnife.bind(this);
    }

    @Override
    public void setTitle(int titleId) {
        // Writes into the layout's tvTitle view rather than the window title. It needs
        // setContentView to have run with a layout that has that id, because the result is used
        // without a null check.
        TextView title = (TextView) findViewById(com.xiaomi.xy.sportscamera.R.id.tvTitle);
        title.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = (TextView) findViewById(com.xiaomi.xy.sportscamera.R.id.tvTitle);
        titleView.setText(title);
    }
}
