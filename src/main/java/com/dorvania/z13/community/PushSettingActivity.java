/*
 * Shows and edits two notification switches. initViews fills both checkboxes from stored
 * preferences, shows a spinner and asks the presenter to load the push status. The presenter
 * answers through the PushSettingView callbacks, each of which hides the spinner. Changes to
 * switch1 go through the presenter's togglePush, while switch2 writes its state straight to the
 * "open_sns" preference.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.dorvania.z13.base.BaseCompatPresentActivity;
import com.dorvania.z13.community.presenter.PushSwitchPresenter;
import com.dorvania.z13.community.view.PushSettingView;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.AppPrefs;

public class PushSettingActivity extends BaseCompatPresentActivity implements PushSettingView {

    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.switch1)
    CheckBox mCheckBox1;
    @BindView(R.id.switch2)
    CheckBox mCheckBox2;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * True only while showPushStatus sets switch1, so the switch1 listener does not treat the
     * loaded value as a user toggle.
     */
    private boolean mApplyingPushStatus;

    private PushSwitchPresenter getPushPresenter() {
        return (PushSwitchPresenter) getPresenter();
    }

    @Override
    protected void createPresenter() {
        presenter = new PushSwitchPresenter();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_push_settting);

        progressBar.setVisibility(View.VISIBLE);
        // Both preferences default to true when they were never stored, so on first launch both
        // boxes start checked.
        boolean open_sns = AppPrefs.getInstance().getBoolean("open_sns", true);
        boolean push_status = AppPrefs.getInstance().getBoolean("push_status", true);
        mCheckBox1.setChecked(push_status);
        mCheckBox2.setChecked(open_sns);

        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        // The load starts before the switch1 listener is attached, so a synchronous answer from
        // the presenter cannot trigger togglePush.
        getPushPresenter().loadPushStatus();
        mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Set only inside showPushStatus, so programmatic updates from a loaded status are
                // ignored here.
                if (mApplyingPushStatus) {
                    return;
                }
                getPushPresenter().togglePush();
                // setChecked with the value the box already holds does not fire the listener
                // again, so this line causes no recursion.
                mCheckBox1.setChecked(checked);
            }
        });

        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // switch2 is stored locally only; no presenter call is made for it.
                AppPrefs.getInstance().putBoolean("open_sns", checked);
                mCheckBox2.setChecked(checked);
            }
        });
    }

    @Override
    public void showError() {
        // A failed load only hides the spinner, and both boxes keep the values read from
        // preferences.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showToggleError() {
        // A failed toggle only hides the spinner, and switch1 stays as the user left it.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showPushStatus(boolean status) {
        progressBar.setVisibility(View.GONE);
        // The guard wraps the setChecked call so the listener returns early while the loaded
        // status is applied.
        mApplyingPushStatus = true;
        mCheckBox1.setChecked(status);
        mApplyingPushStatus = false;
    }

    @Override
    public void showPushToggled(boolean status) {
        progressBar.setVisibility(View.GONE);
        mCheckBox1.setChecked(status);
    }
}
