/*
 * Lists nearby Wi-Fi networks so the user can pick one, then passes that network's configuration
 * on to the camera upgrade waiting screen. A Handler runnable repeatedly starts a background scan
 * and then refreshes the adapter on the main thread with the results. Results with an empty SSID
 * or an SSID starting with "Z13" are dropped. On a tap, a saved configuration with the same SSID
 * is used directly; otherwise a password dialog builds a new one from the typed password and the
 * security type read from the scan capabilities. Connecting stops the camera session, starts the
 * next activity and finishes this one.
 */
package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.z13.fragment.InputWifiPasswordFragment;
import com.dorvania.z13.util.WifiAdmin;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：选择要给相机配置的wifi
 */
public class CameraWiFiSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private WifiAdmin mWifiAdmin;
    private ListView mListView;
    private WifiAdapter mAdapter;
    /**
     * The filtered list last shown; setWifiList hands the adapter this same list object, and
     * onItemClick indexes it by row id, so the two stay in step.
     */
    private List<ScanResult> mWifiList;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_wifi_select_activity);
        setupLeftBackButton();
        setTitle(R.string.please_select_wifi);

        mWifiAdmin = new WifiAdmin(this);
        mListView = (ListView) findViewById(R.id.listView);
        // The header is added as not selectable and occupies list position 0, so click positions
        // are shifted by one; onItemClick reads the id instead, which comes from
        // WifiAdapter.getItemId and equals the data index.
        mListView.addHeaderView(View.inflate(this, R.layout.widget_wifi_select_header, null), null, false);
        mAdapter = new WifiAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // A zero delay still defers the first load until after onCreate returns, on the main
        // thread.
        mHandler.postDelayed(loadWifiListRunable, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each run reposts itself, so without this removal the loop would keep going after the
        // activity is destroyed.
        mHandler.removeCallbacks(loadWifiListRunable);
    }

    private Runnable loadWifiListRunable = new Runnable() {
        @Override
        public void run() {
            loadWifiList();
            // Reposts every 200 ms, and each run starts a new AsyncTask whether or not the
            // previous scan has been shown yet.
            mHandler.postDelayed(loadWifiListRunable, 200);
        }
    };

    private void loadWifiList() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                mWifiAdmin.startScan();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The list returned here is then changed in place by the filter below.
                mWifiList = mWifiAdmin.getWifiList();
                // Walks backwards so a removal cannot shift entries not yet visited; with three
                // results, removing index 2 leaves indices 0 and 1 where they were.
                for(int i=mWifiList.size()-1; i>=0; i--) {
                    ScanResult scanResult = mWifiList.get(i);
                    if(TextUtils.isEmpty(scanResult.SSID) || scanResult.SSID.startsWith("Z13")) {
                        mWifiList.remove(scanResult);
                    }
                }
                mAdapter.setWifiList(mWifiList);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScanResult scanResult = mWifiList.get((int) id);
        final String ssid = scanResult.SSID;
        WifiConfiguration wifiConfiguration = getWifiConfiguration(ssid);
        // A network the device already has saved skips the password dialog entirely.
        if (wifiConfiguration != null) {
            doConnectToWifi(wifiConfiguration);
            return;
        }

        // The type is computed now and captured as final so the dialog callback can use it later.
        final int type = getWifiType(scanResult.capabilities);
        Bundle data = new Bundle();
        data.putString("title", ssid);
        final InputWifiPasswordFragment inputWifiPasswordFragment = (InputWifiPasswordFragment) Fragment.instantiate(this,
                InputWifiPasswordFragment.class.getName(), data);
        inputWifiPasswordFragment.setOpWifiPasswordInputListener(new InputWifiPasswordFragment.OpWifiPasswordInputListener() {
            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {

            }

            @Override
            public void onRightClicked(DialogFragment dialogFragment, String password) {
                WifiConfiguration config = mWifiAdmin.CreateWifiInfo(ssid, password, type);
                doConnectToWifi(config);
            }
        });
        InputWifiPasswordFragment.showPanel(this, inputWifiPasswordFragment);
    }

    /**
     * Saved configurations keep their SSID in double quotes, so "\"Home\"" is reduced to Home
     * before comparing. Returns the first match, or null when the list is null or nothing matches.
     */
    public WifiConfiguration getWifiConfiguration(String ssid) {
        List<WifiConfiguration> wifiConfigurationList = mWifiAdmin.getConfiguration();
        if (wifiConfigurationList != null) {
            Iterator<WifiConfiguration> iterator = wifiConfigurationList.iterator();
            WifiConfiguration wifiConfiguration;
            String configSSID;
            while (iterator.hasNext()) {
                wifiConfiguration = iterator.next();
                configSSID = wifiConfiguration.SSID;
                if (configSSID != null && configSSID.startsWith("\""))
                    configSSID = configSSID.substring(1, configSSID.length() - 1);
                if (ssid.equals(configSSID))
                    return wifiConfiguration;
            }
        }
        return null;
    }

    /**
     * Maps capabilities to 3 for WPA, 2 for WEP and 1 otherwise. For example,
     * "[WPA2-PSK-CCMP][ESS]" contains "wpa" and gives 3, while "[ESS]" gives 1. WPA is tested
     * first, so a string naming both gives 3.
     */
    private int getWifiType(String capabilities) {
        capabilities = capabilities.toLowerCase();
        int type = 1;
        if (capabilities.contains("wpa")) {
            type = 3;
        } else if (capabilities.contains("wep")) {
            type = 2;
        }
        return type;
    }

    /**
     * Stops the camera session before leaving. The configuration travels to the next screen as an
     * intent extra, and finish keeps back navigation from returning here.
     */
    protected void doConnectToWifi(WifiConfiguration wifiConfiguration){
        AmbaCommandHelper mHelper = new AmbaCommandHelper(null);
        mHelper.stopSession();
        Intent intent = new Intent(this, CameraUpgradeWaittingActivity.class);
        intent.putExtra("wifiConfiguration", wifiConfiguration);
        startActivity(intent);
        finish();
    }

    private class WifiAdapter extends BaseAdapter {
        private List<ScanResult> mWifiList = new ArrayList<ScanResult>();

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        public void setWifiList(List<ScanResult> list) {
            mWifiList = list;
        }

        @Override
        public Object getItem(int position) {
            return mWifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the data index, which is what onItemClick relies on to skip past the
            // header row.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScanResult scanResult = mWifiList.get(position);
            // A new row view is inflated on every call; convertView is not reused.
            View itemView = View.inflate(CameraWiFiSelectActivity.this, R.layout.widget_wifi_item, null);
            TextView tvWifiName = (TextView) itemView.findViewById(R.id.tvWifiName);
            tvWifiName.setText(scanResult.SSID);
            return itemView;
        }
    }

}
