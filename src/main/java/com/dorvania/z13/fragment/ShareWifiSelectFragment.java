/*
 * Shows a dialog that lists nearby Wi-Fi networks to use for sharing, plus an option to switch to
 * mobile data. onCreateView starts loadCameraListRunnable, which rescans every 2000 ms until
 * onDestroy removes it. It also registers a connectivity receiver that only logs Wi-Fi and mobile
 * state. Picking a network reuses its saved configuration, or asks for a password in
 * InputWifiPasswordFragment when there is none. Both paths stop the camera session, post a
 * ShareEvent on EventBus and join the network after a 500 ms delay. The mobile option posts
 * ShareEvent, disables CameraApplication's connection receiving, closes Wi-Fi and turns mobile
 * data on. mWifiAdmin is created by each scan, and the click handlers use it later.
 */
package com.dorvania.z13.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.event.ShareEvent;
import com.dorvania.z13.util.WifiAdmin;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/* 分享视频时选择网络的弹窗(WIFI列表或2G/3G/4G) */
public class ShareWifiSelectFragment extends DimPanelFragment implements AdapterView.OnItemClickListener, CameraMessageCallback {

    /**
     * Replaced on every scan pass in loadCameraList and stays null until the first pass runs;
     * setMobileNetEnable and the connect paths use whichever instance was made last.
     */
    private WifiAdmin mWifiAdmin;

    private ListView mListView;
    private WifiAdapter mAdapter;
    private RelativeLayout rl2g3g;
    private Button btnCancle;
    /**
     * Holds the filtered scan results; the adapter is given this same list object, so onItemClick
     * reads the entry the row displays.
     */
    private List<ScanResult> mWifiList;

    private AmbaCommandHelper mHelper;

    /**
     * Bound to the looper of the thread that creates the fragment; the rescan loop runs on it.
     */
    private Handler mHandler = new Handler();

    /**
     * Only logs whether Wi-Fi and mobile are connected; nothing in the dialog reacts to the
     * change.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isWifiConn = false;
            boolean isMobileConn = false;
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo infoWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (infoWifi != null) {
                isWifiConn = infoWifi.isConnected();
            }
            NetworkInfo infoMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (infoMobile != null) {
                isMobileConn = infoMobile.isConnected();
            }
            Log.d("network status", "wifi == " + isWifiConn + " and mobile == " + isMobileConn);

        }
    };

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_share_wifi_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created with this fragment as its CameraMessageCallback; the three callback methods
        // below do nothing.
        mHelper = new AmbaCommandHelper(this);
        setStyle(DialogFragment.STYLE_NORMAL,R.style.ProgressDialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        mListView = (ListView) view.findViewById(R.id.lvWlan);
        rl2g3g = (RelativeLayout) view.findViewById(R.id.rl2g3g);
        // Both the mobile-data row and the cancel button are handled in onClick, which first calls
        // DimPanelFragment's onClick.
        rl2g3g.setOnClickListener(this);
        btnCancle = (Button) view.findViewById(R.id.btnCancle);
        btnCancle.setOnClickListener(this);
        mAdapter = new WifiAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Posting rather than calling directly runs the first scan after the view is returned; the
        // runnable then schedules itself again.
        mHandler.post(loadCameraListRunnable);
        // 监听网络变化事件
        final IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(mConnReceiver, intentFilter);

        return view;
    }


    public final void setMobileNetEnable() {
    	// Connection receiving is disabled before Wi-Fi is closed and mobile data is switched on.
    	CameraApplication.setConnectionReceiveEnable(false);
        mWifiAdmin.closeWifi();

        mWifiAdmin.toggleMobileData(getActivity(), true);

    }

    /**
     * Calls a ConnectivityManager method by name through reflection. Parameter types are taken
     * from each argument's runtime class, so a boxed Boolean argument looks up a method declared
     * with Boolean. A null arg looks up a method with no parameters. The result is cast to
     * Boolean.
     */
    public boolean invokeMethod(String methodName, Object[] arg) throws Exception {

        ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        Class ownerClass = mConnectivityManager.getClass();
        Class[] argsClass = null;
        if (arg != null) {
            argsClass = new Class[arg.length];
            for (int i = 0; i < arg.length; i++) {
                argsClass[i] = arg[i].getClass();
            }
        }
        Method method = ownerClass.getMethod(methodName, argsClass);
        return (Boolean) method.invoke(mConnectivityManager, arg);
    }

    /**
     * Looks up a method whose single parameter is the primitive boolean; value is autoboxed for
     * invoke, and the method's raw result is returned.
     */
    public Object invokeBooleanArgMethod(String methodName, boolean value) throws Exception {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        Class ownerClass = mConnectivityManager.getClass();
        Class[] argsClass = new Class[1];
        argsClass[0] = boolean.class;
        Method method = ownerClass.getMethod(methodName, argsClass);
        return method.invoke(mConnectivityManager, value);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the rescan loop here; without it the runnable would keep reposting itself after
        // the dialog is gone.
        getActivity().unregisterReceiver(mConnReceiver);
        mHandler.removeCallbacks(loadCameraListRunnable);
    }


    private Runnable loadCameraListRunnable = new Runnable() {
        @Override
        public void run() {
            loadCameraList();
            // Scheduling after loadCameraList keeps the 2000 ms gap between the end of one scan
            // pass and the start of the next.
            mHandler.postDelayed(loadCameraListRunnable, 2000);
        }
    };

    /**
     * 扫描WIFI列表,过滤掉SSID为空或以Z13开头的网络
     * */
    private void loadCameraList() {
        // A new WifiAdmin is built on each pass, and mWifiList is replaced with its latest list.
        mWifiAdmin = new WifiAdmin(getActivity());
        mWifiAdmin.startScan();

        mWifiList = mWifiAdmin.getWifiList();
        if (mWifiList != null) {

            // Walks backward so a removal never shifts an index still to be visited; for example,
            // removing index 3 of five leaves indices 0 to 2 in place.
            for (int i = mWifiList.size() - 1; i >= 0; i--) {
                ScanResult result = mWifiList.get(i);
                if (TextUtils.isEmpty(result.SSID) || result.SSID.startsWith("Z13")) {
                    mWifiList.remove(result);
                }
            }
            // The adapter keeps this reference until the next pass replaces it.
            mAdapter.setWifiList(mWifiList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.rl2g3g:
                // Dismisses and posts ShareEvent before Wi-Fi is closed and mobile data is
                // switched on.
                dismiss();
                EventBus.getDefault().post(new ShareEvent());
                setMobileNetEnable();
                break;
            case R.id.btnCancle:
                dismiss();
                break;
        }

    }

    private void stopSession() {
        AmbaCommandHelper.stop();
    }

    /**
     * Maps capabilities to the security type passed to CreateWifiInfo, checking WPA first. For
     * example, "[WPA2-PSK-CCMP]" becomes 3, a WEP-only string becomes 2, and anything else becomes
     * 1.
     */
    private int getWifiType(String capabilities) {
        capabilities = capabilities.toLowerCase();
        int type;
        if (capabilities.contains("wpa")) {
            type = 3;

        } else if (capabilities.contains("wep")) {
            type = 2;
        } else {
            type = 1;
        }
        return type;
    }

    /**
    * 输入连接某个wifi密码的对话框
   * */
    private void showInputPasswordDialog(final ScanResult result) {
        final Bundle args = new Bundle();
        final String ssid = result.SSID;
        final int type = getWifiType(result.capabilities);

        // The password dialog's title shows the SSID.
        args.putString("title", result.SSID);
        final InputWifiPasswordFragment dialog = (InputWifiPasswordFragment) Fragment.instantiate(getActivity(),
                InputWifiPasswordFragment.class.getName(), args);
        dialog.setOpWifiPasswordInputListener(new InputWifiPasswordFragment.OpWifiPasswordInputListener() {
            @Override
            public void onRightClicked(final DialogFragment dialogFragment, final String password) {
                // Stops the camera session first, then joins the network 500 ms later on a new
                // main-thread Handler, closing both dialogs and posting ShareEvent.
                stopSession();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WifiConfiguration conf = mWifiAdmin.CreateWifiInfo(ssid, password, type);
                        mWifiAdmin.addAndEnableNetwork(conf);
                        dialogFragment.dismiss();
                        dismiss();
                        EventBus.getDefault().post(new ShareEvent());
                    }
                }, 500);
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {

            }
        });
        InputWifiPasswordFragment.showPanel(getActivity(), dialog);

    }


    /**
     * Searches the saved configurations from mWifiAdmin and returns the first one whose unquoted
     * SSID equals ssid, or null.
     */
    public WifiConfiguration getWifiConfiguration(String ssid) {
        if (mWifiAdmin.getConfiguration() != null) {
            for (WifiConfiguration conf : mWifiAdmin.getConfiguration()) {
                // 已保存的SSID带引号,比较前去掉
                String configSSID = conf.SSID;
                if (configSSID != null) {
                    if (configSSID.startsWith("\"")) {
                        // Drops the first and last characters of a quoted name: "\"Home\"" becomes
                        // "Home" before the exact, case-sensitive comparison.
                        configSSID = configSSID.substring(1, configSSID.length() - 1);
                    }
                    if (ssid.equals(configSSID)) {
                        return conf;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onReceiveMessage(CameraMessage message, JSONObject params) {
    }

    @Override
    public void onReceiveErrorMessage(CameraMessage message, JSONObject params) {
    }

    @Override
    public void onReceiveNotification(JSONObject params) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id equals position because getItemId returns the position.
        ScanResult result = mWifiList.get((int) id);
        final String ssid = result.SSID;
        final WifiConfiguration wifiConfiguration = getWifiConfiguration(ssid);
        // With no saved configuration the user is asked for a password; otherwise the saved
        // configuration is reused without a prompt.
        if (wifiConfiguration == null) {
            showInputPasswordDialog(result);
        } else {
            stopSession();
            CameraApplication.setConnectionReceiveEnable(false);
            dismiss();
            EventBus.getDefault().post(new ShareEvent());
            // The network is enabled 500 ms after the session stops and the dialog closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWifiAdmin.addAndEnableNetwork(wifiConfiguration);
                }
            }, 500);
        }
    }

    private class WifiAdapter extends BaseAdapter {

        /**
         * Shadows the outer field, starts empty, and is replaced by setWifiList with the
         * fragment's list.
         */
        private List<ScanResult> mWifiList;

        WifiAdapter() {
            mWifiList = new ArrayList<ScanResult>();
        }

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        public void setWifiList(List<ScanResult> list) {
            mWifiList = list;
        }

        @Override
        public Object getItem(int location) {
            return mWifiList.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScanResult result = mWifiList.get(position);
            // Each row is inflated fresh and shows only the SSID.
            View view = View.inflate(getActivity(), R.layout.widget_wifi_item, null);
            TextView tvWifiName = (TextView) view.findViewById(R.id.tvWifiName);
            tvWifiName.setText(result.SSID);

            return view;
        }
    }
}
