/*
 * Shows the camera Wi-Fi networks that WifiAdmin finds and hands the one the user picks, with its
 * password, to CameraConnectionActivityV2. A Handler reruns the scan every two seconds from
 * onCreate until onDestroy, and the refresh icon can also run it at once. Each scan drops every
 * result that WifiAdmin.isCameraDevice rejects, and then gives the same list object to the
 * adapter. A tap looks up the row in that list and uses the saved password for its SSID, or asks
 * for one in a dialog if none is saved.
 */
package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.fragment.InputWifiPasswordFragment;
import com.dorvania.z13.util.DisplayUtil;
import com.dorvania.z13.util.WifiAdmin;
import com.dorvania.z13.util.WifiPreferenceUtil;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static int WPA_TYPE = 3;
    private WifiAdmin mWifiAdmin;
    private ListView mListView;
    private WifiAdapter mAdapter;
    private List<ScanResult> mWifiList;
    private Handler mHandler = new Handler();
    private ImageView mIvRefresh;

    /**
     * Reschedules itself after each load, so scans repeat every 2000 ms until onDestroy removes
     * it.
     */
    private Runnable loadCameraListRunnable = new Runnable() {
        @Override
        public void run() {
            loadCameraList();
            mHandler.postDelayed(loadCameraListRunnable, 2000);
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setFullScreen(false);
        setContentView(R.layout.camera_list_activity);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new WifiAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mIvRefresh = (ImageView) findViewById(R.id.ivRefresh);
        mIvRefresh.setOnClickListener(this);
        // Delay 0 still runs the first load in a later message, after onCreate has returned and
        // the views are bound.
        mHandler.postDelayed(loadCameraListRunnable, 0);
        DisplayUtil.makeStatusBarTransparent(this, true);
    }

    private void loadCameraList() {
        // mWifiAdmin is only assigned here, so getWifiConfiguration needs at least one load to
        // have run first.
        mWifiAdmin = new WifiAdmin(this);
        if (!mWifiAdmin.isWifiEnabled()) {
            mWifiAdmin.openWifi();
        }
        mWifiAdmin.startScan();
        mWifiList = mWifiAdmin.getWifiList();
        if (mWifiList != null) {
            // Walks from the end so that removing an element does not shift the indices still to
            // be visited.
            for (int i = mWifiList.size() - 1; i >= 0 ; i--) {
                ScanResult scanResult = mWifiList.get(i);
                if (!WifiAdmin.isCameraDevice(scanResult)) {
                    mWifiList.remove(scanResult);
                }
            }
            // The adapter keeps this same list, so rows and the list read by onItemClick always
            // match by index.
            mAdapter.setWifiList(mWifiList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(loadCameraListRunnable);
        super.onDestroy();
    }

    private void startLoading(String ssid, String password) {
        Intent i = new Intent(this, CameraConnectionActivityV2.class);
        i.putExtra("ssid", ssid);
        i.putExtra("password", password);
        startActivity(i);
        // Finishing takes this screen off the back stack and stops the repeating scan through
        // onDestroy.
        finish();
    }

    private void showInputPasswordDialog(ScanResult scanResult) {
        Bundle bundle = new Bundle();
        final String ssid = scanResult.SSID;
        getWifiType(scanResult.capabilities);
        bundle.putString("title", scanResult.SSID);
        InputWifiPasswordFragment fragment = (InputWifiPasswordFragment) Fragment.instantiate(this, InputWifiPasswordFragment.class.getName(), bundle);
        fragment.setOpWifiPasswordInputListener(new InputWifiPasswordFragment.OpWifiPasswordInputListener() {

            @Override
            public void onRightClicked(DialogFragment dialogFragment, String password) {
                startLoading(ssid, password);
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {

            }

        });
        InputWifiPasswordFragment.showPanel(this, fragment);
    }

    // 3 = WPA, 2 = WEP, 1 = open network
    private int getWifiType(String capabilities) {
        // Lower-casing lets "WPA2-PSK" match. WPA is checked before WEP, so "[WPA-PSK][WEP]" gives
        // 3.
        capabilities = capabilities.toLowerCase();
        if (capabilities.contains("wpa")) {
            return 3;
        } else if (capabilities.contains("wep")) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemId returns the position, so id is the row index in mWifiList.
        ScanResult result = mWifiList.get((int) id);
        String ssid = result.SSID;
        // A null result means no password is stored for this SSID, so the dialog asks for one. Any
        // stored value, even an empty one, skips the dialog.
        String password = WifiPreferenceUtil.getInstance().getPassword(ssid);
        if (password == null) {
            showInputPasswordDialog(result);
        } else {
            startLoading(ssid, password);
        }
    }

    public WifiConfiguration getWifiConfiguration(String ssid) {
        WifiConfiguration wifiConfiguration = null;
        if (mWifiAdmin.getConfiguration() != null) {
            Iterator<WifiConfiguration> iterator = mWifiAdmin.getConfiguration().iterator();
            while (iterator.hasNext()) {
                WifiConfiguration config = iterator.next();
                String wifiSsid = config.SSID;
                // configured SSIDs are stored in quotes
                if (wifiSsid != null && wifiSsid.startsWith("\"")) {
                    wifiSsid = wifiSsid.substring(1, wifiSsid.length() - 1);
                }
                if (ssid.equals(wifiSsid)) {
                    return config;
                }
            }
            // Reached when no configured SSID equals ssid, so the result is null, the same as when
            // there is no configuration list.
            return wifiConfiguration;
        } else {
            return wifiConfiguration;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRefresh:
                loadCameraList();
                break;
        }
    }

    private class WifiAdapter extends BaseAdapter {

        private List<ScanResult> mWifiList = new ArrayList<>();

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        public void setWifiList(List<ScanResult> wifiList) {
            mWifiList = wifiList;
        }

        @Override
        public Object getItem(int position) {
            return mWifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScanResult scanResult = mWifiList.get(position);
            // A new row is inflated on every call and convertView is not reused.
            View view = View.inflate(CameraListActivity.this, R.layout.widget_wifi_item, null);
            TextView tvWifiName = (TextView) view.findViewById(R.id.tvWifiName);
            tvWifiName.setText(scanResult.SSID);
            return view;
        }
    }
}
