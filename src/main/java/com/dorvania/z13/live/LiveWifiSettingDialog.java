/*
 * A dialog for entering one network's name and password, used by LiveWifiSettingActivity both to
 * create an entry and to edit one. onCreateView reads IS_CREATE, wifi_ssid, wifi_password and
 * WIFI_TYPE from the arguments and sets titles, hints and buttons for Wi-Fi (type 0) or hotspot
 * (any other type). Editing locks the name field. saveWifi checks the input, merges it into the
 * WIFI_HISTORY preference itself, then calls the save listener and dismisses. While creating,
 * fillSsid lets the activity replace the name with the phone's current network.
 */
package com.dorvania.z13.live;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.module.UserSession;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveWifiSettingDialog extends DialogFragment {

    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.dlg_empty_area_btn) View emptyView;
    @BindView(R.id.etSSID) EditText etSSID;
    @BindView(R.id.etPwd) EditText etPwd;
    @BindView(R.id.ivEye) ImageView ivEye;
    @BindView(R.id.tvSwitchNet) TextView tvSwitchNet;
    @BindView(R.id.tvSaveWifi) TextView tvSaveWifi;
    @BindView(R.id.tvTutorial) TextView tvTutorial;

    interface SaveListener {
        void onSaved(LiveWifiSettingActivity.WifiInfo info);
    }

    interface DismissListener {
        void onDismiss();
    }

    private Unbinder unbinder;
    private SaveListener saveListener;
    private DismissListener dismissListener;
    /**
     * Name currently shown; fillSsid compares against it so the same name is not filled twice.
     */
    private String ssid;
    private int wifiType;
    private boolean isCreate;
    /**
     * Starts true, so the first tap on the eye switches to the hidden transformation.
     */
    private boolean passwordVisible = true;

    /**
     * Skips a finishing activity, and only logs the IllegalStateException that show can throw,
     * such as after the activity's state is saved.
     */
    public void showSafely(BaseActivity activity) {
        if (!activity.isFinishing()) {
            try {
                show(activity.getFragmentManager().beginTransaction(), null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Close, the empty area and saving all go through here, so the activity drops its dialog
     * reference before the dialog goes away.
     */
    @Override
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    public void fillSsid(String ssid, int wifiType) {
        // isCreate stays false until onCreateView reads it, so calls made before the view exists
        // do nothing. The password is cleared because it belonged to the previous name.
        if (isCreate && ssid != null && !ssid.equals(this.ssid) && wifiType == this.wifiType) {
            this.ssid = ssid;
            etSSID.setText(ssid);
            etPwd.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL, with DimPanel as the theme.
        setStyle(0, R.style.DimPanel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_wifi_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        isCreate = bundle.getBoolean("IS_CREATE", false);
        etPwd.setText(bundle.getString("wifi_password", ""));
        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    ivEye.setImageResource(R.drawable.ic_eye_on);
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivEye.setImageResource(R.drawable.ic_eye_off);
                }
            }
        });
        // Missing arguments fall back to an empty name and type 0.
        ssid = bundle.getString("wifi_ssid", "");
        wifiType = bundle.getInt("WIFI_TYPE", 0);
        if (wifiType == 0) {
            if (isCreate) {
                tvTitle.setText(R.string.wifi_info_create);
            } else {
                tvTitle.setText(R.string.wifi_info_modify);
            }
            etSSID.setHint(R.string.live_wifi_name_hint);
            etPwd.setHint(R.string.live_wifi_pwd_hint);
            tvSwitchNet.setText(R.string.choose);
            tvSwitchNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Opens system Wi-Fi settings; when the user returns, the activity's onResume
                    // can fill the new name through fillSsid.
                    intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            });
            tvTutorial.setVisibility(View.GONE);
        } else {
            if (isCreate) {
                tvTitle.setText(R.string.wifi_hotspot_create);
            } else {
                tvTitle.setText(R.string.wifi_hotspot_modify);
            }
            etSSID.setHint(R.string.live_hotspot_name_hint);
            etPwd.setHint(R.string.live_hotspot_pwd_hint);
            tvTutorial.setText(R.string.hotspot_connect_tutorial);
            tvTutorial.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SnsWebViewActivity.class);
                    intent.putExtra("title",getString(R.string.hotspot_connect_tutorial));
                    // Chooses between two tutorial addresses by UserSession.isChina().
                    if(UserSession.getInstance().isChina()) {
                        intent.putExtra("url", "http://support.example/#/cn/live_wifi/1");
                    }else{
                        intent.putExtra("url", "http://support.example/#/en/live_wifi/1");
                    }
                    startActivity(intent);
                }
            });
            tvSwitchNet.setText(R.string.live_wifi_hotpot_click);
            tvSwitchNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
        etSSID.setText(ssid);
        // Entries are matched by type and name, so an edit may only change the password.
        if (!isCreate) {
            etSSID.setEnabled(false);
            tvSwitchNet.setVisibility(View.INVISIBLE);
            tvSaveWifi.setText(R.string.save);
        } else {
            tvSaveWifi.setText(R.string.wifi_save_and_use);
        }

        tvSaveWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWifi();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView.
        unbinder.unbind();
    }

    @OnClick(R.id.ivClose)
    void onCancel() {
        dismiss();
    }

    /**
     * 保存wifi信息
     */
    private void saveWifi() {
        // Both values are trimmed, so leading or trailing spaces are never saved.
        String ssid = etSSID.getText().toString().trim();
        String password = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            showToast(R.string.ssid_is_empty);
            return;
        }

        // For example, a 33-character name or password is rejected here, before the ASCII check
        // runs.
        if (ssid.length() > 32 || password.length() > 32) {
            showToast(R.string.live_ssid_length_err);
            return;
        }

        // The name must be ASCII; an empty password passes, otherwise it must also be ASCII.
        if (!(StringUtil.isAsciiOnly(ssid) && (TextUtils.isEmpty(password) || StringUtil.isAsciiOnly(password)))) {
            showToast(R.string.live_ssid_chinese_err);
            return;
        }

        final LiveWifiSettingActivity.WifiInfo info = new LiveWifiSettingActivity.WifiInfo();
        info.ssid = ssid;
        info.password = password;
        info.wifiType = wifiType;
        // Reloads the stored history instead of using the activity's list: a same type and name
        // match updates the password, otherwise the entry is appended. A failure while parsing or
        // saving is only logged, and the listener is still called.
        try {
            String jsonString = AppPrefs.getInstance().getString("WIFI_HISTORY");
            List<LiveWifiSettingActivity.WifiInfo> wifiHistory;
            if (TextUtils.isEmpty(jsonString)) {
                wifiHistory = new ArrayList<>();
            } else {
                wifiHistory = JSON.parseArray(jsonString, LiveWifiSettingActivity.WifiInfo.class);
            }
            boolean exist = false;
            for (LiveWifiSettingActivity.WifiInfo item : wifiHistory) {
                if (item.wifiType == wifiType && item.ssid.equals(ssid)) {
                    exist = true;
                    if (!item.password.equals(password)) {
                        item.password = password;
                    }
                    break;
                }
            }
            if (!exist){
                wifiHistory.add(info);
            }
            jsonString = JSON.toJSONString(wifiHistory);
            AppPrefs.getInstance().putString("WIFI_HISTORY", jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener always receives the new info object, even when an existing entry was only
        // updated.
        if (saveListener != null) {
            saveListener.onSaved(info);
        }
        dismiss();
    }

    private void showToast(int id) {
        Toast.makeText(getActivity(), getString(id), Toast.LENGTH_SHORT).show();
    }

}
