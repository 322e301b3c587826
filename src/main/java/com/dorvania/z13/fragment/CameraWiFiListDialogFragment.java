/*
 * A full-screen blurred dialog that scans nearby Wi-Fi and lists only camera networks whose BSSID
 * matches a camera stored in the local database. onCreate loads the bound cameras. onCreateView
 * builds the views and plays a slide-in once the view is attached; when it ends, the refresh icon
 * spins and a polling runnable starts after 1000 ms. Tapping a network uses a saved password or
 * asks for one through InputWifiPasswordFragment. startLoading then stops polling, opens the
 * connection activity with SSID, password and MAC, and dismisses. The back key or back button runs
 * exit, which stops polling and slides the dialog out before dismissing. isExiting keeps a
 * slide-in that ends after exit began from restarting polling.
 */
package com.dorvania.z13.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraConnectionActivityV2;
import com.dorvania.z13.util.DBHelper;
import com.dorvania.z13.util.DisplayUtil;
import com.dorvania.z13.util.WifiAdmin;
import com.dorvania.z13.util.WifiPreferenceUtil;
import com.alvanex.devicedao.SportsCamera;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.animation.Animator;
import com.xiaomi.xy.sportscamera.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CameraWiFiListDialogFragment extends BlurDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String default_tag = "Default Tag";
    /**
     * Equals the value getWifiType returns for capabilities containing "wpa".
     */
    public static int WPA_TYPE = 3;
    private View view;
    private ImageButton btnBack, btnRefresh;
    private ListView mListView;
    private TextView tvTitle;
    private boolean isShow;
    private List<SportsCamera> list;
    private WifiAdmin mWifiAdmin;
    private WifiAdapter mAdapter;
    private List<ScanResult> mWifiList;
    private Animation anim;
    private final int Default_count = 3;
    private int refreshCount = Default_count;
    private Handler mHandler = new Handler();
    /**
     * Set by exit and onDestroyView and reset in onCreateView. The slide-in end listener checks it
     * before starting the polling loop.
     */
    private boolean isExiting;
    /**
     * Reposts itself every 2000 ms. The only calls that stop it are in startLoading, exit and
     * onDestroyView.
     */
    private Runnable loadCameraListRunnable = new Runnable() {
        @Override
        public void run() {
            loadCameraList();
            mHandler.postDelayed(loadCameraListRunnable, 2000);
        }
    }; //每2秒刷新一次

    public void show(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        super.show(fm, default_tag);
        isShow = true;
    }

    public boolean isShown() {
        return isShow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_rotate_anim);
        setStyle(STYLE_NORMAL, R.style.CameraWiFiListSelectDialog);
        // Read once per fragment instance; isMyCamera matches scan results against this list.
        list = DBHelper.create(getActivity()).initCameraList();//加载本地已绑定相机列表
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view can be recreated for the same instance, so the exit flag from a previous view
        // is cleared.
        isExiting = false;
        view = inflater.inflate(R.layout.frament_camera_wifi_list, null);
        btnBack = (ImageButton) view.findViewById(R.id.ibBack);
        btnRefresh = (ImageButton) view.findViewById(R.id.ibRefresh);
        mListView = (ListView) view.findViewById(R.id.listView);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        btnBack.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        mAdapter = new WifiAdapter();
        mListView.setAdapter(mAdapter);

        DisplayUtil.makeStatusBarTransparent(getActivity(), false);//设置状态栏背景透明
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//让对话框全屏
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置对话框背景为透明
        // The slide-in measures the view against its parent, which the dialog gives it only once
        // the view is attached: it plays then.
        final YoYo.AnimationComposer slideIn = YoYo.with(Techniques.SlideInUp).
                withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If the dialog began closing during the slide-in, polling is not started
                        // and the title and back button stay hidden.
                        if (isExiting) {
                            return;
                        }
                        btnRefresh.startAnimation(anim);
                        tvTitle.setVisibility(View.VISIBLE);
                        btnBack.setVisibility(View.VISIBLE);
                        // The first scan runs 1000 ms after the slide-in; loadCameraListRunnable
                        // then reposts itself.
                        mHandler.postDelayed(loadCameraListRunnable, 1000);//加载当前附近的相机列表
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .duration(1000);
        view.post(new Runnable() {
            @Override
            public void run() {
                slideIn.playOn(view);
            }
        });

        //监听返回键,点击返回关闭对话框
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    exit();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    //加载当前附近的相机列表
    private void loadCameraList() {
        // A new WifiAdmin is made on each pass. getWifiConfiguration uses this field, so it needs
        // at least one load to have run first.
        mWifiAdmin = new WifiAdmin(getActivity());
        if (!mWifiAdmin.isWifiEnabled()) {
            mWifiAdmin.openWifi();//打开WiFi
        }
        mWifiAdmin.startScan();
        mWifiList = mWifiAdmin.getWifiList();
        // A null scan result leaves the adapter showing the previous list.
        if (mWifiList != null) {
            // Iterating from the end means a removal only shifts indices already visited. An entry
            // is kept only if it is a camera device and its BSSID belongs to a bound camera.
            for (int i = mWifiList.size() - 1; i >= 0; i--) {//先筛选屏幕WiFi列表中不属于相机的wifi
                ScanResult res = mWifiList.get(i);
                if (!(WifiAdmin.isCameraDevice(res) && isMyCamera(res.BSSID))) {
                    mWifiList.remove(res);
                }
            }
            // The adapter now holds the same list object as the fragment's mWifiList.
            mAdapter.setWifiList(mWifiList);//提交当前WiFi列表至ListView适配器
            mAdapter.notifyDataSetChanged();//刷新ListView
        }
    }

    //判断是否是已经绑定的相机
    private boolean isMyCamera(String macAdress) {
        boolean isMine = false;
        for (SportsCamera sportsCamera : list) {
            // String.equals is case-sensitive, so the stored MAC and the scanned BSSID must use
            // the same letter case to match.
            if (sportsCamera.getMacAdress().equals(macAdress)) {
                isMine = true;
                return isMine;
            }
        }
        return isMine;
    }

    private void startLoading(String ssid, String password, String macAdress) {
        // Polling is stopped before the activity starts so no further scan or list update runs
        // while the dialog is dismissed.
        isShow = false;
        mHandler.removeCallbacks(loadCameraListRunnable);
        Intent intent = new Intent(getActivity(), CameraConnectionActivityV2.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        intent.putExtra("macAdress", macAdress);
        this.startActivity(intent);
        dismiss();
    }


    private void showInputPasswordDialog(final ScanResult result) {
        Bundle args = new Bundle();
        final String ssid = result.SSID, macAdress = result.BSSID;
        getWifiType(result.capabilities);
        // The password panel gets the network's SSID as its title.
        args.putString("title", result.SSID);
        InputWifiPasswordFragment panel
                = (InputWifiPasswordFragment) Fragment.instantiate(getActivity(),
                InputWifiPasswordFragment.class.getName(), args);
        panel.setOpWifiPasswordInputListener(
                new InputWifiPasswordFragment.OpWifiPasswordInputListener() {
                    @Override
                    public void onLeftClicked(DialogFragment dialog) {
                    }

                    @Override
                    public void onRightClicked(DialogFragment dialog, String password) {
                        startLoading(ssid, password, macAdress);
                    }
                }
        );

        InputWifiPasswordFragment.showPanel(getActivity(), panel);
    }

    private int getWifiType(String info) {
        // Lowercasing makes the match case-insensitive, and "wpa" is checked first. For example,
        // "[WPA2-PSK-CCMP][ESS]" contains "wpa" and gives 3, a WEP-only string gives 2, and
        // anything else gives 1.
        String capabilities = info.toLowerCase();
        if (capabilities.contains("wpa"))
            return 3;
        else if (capabilities.contains("wep"))
            return 2;
        else
            return 1;
    }


    //控件适配器
    private class WifiAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount is 0 before the first scan. After setWifiList it is the
         * fragment's filtered list itself.
         */
        private List<ScanResult> mWifiList = new ArrayList<ScanResult>();

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        //提交当前WiFi列表至ListView适配器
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
            View view = View.inflate(getActivity(), R.layout.widget_wifi_item, null);

            TextView tvWifiName = (TextView) view.findViewById(R.id.tvWifiName);
            tvWifiName.setText(scanResult.SSID);
            return view;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemId returns the position, so the id indexes the same entry as the position.
        ScanResult wifi = (ScanResult) mAdapter.getItem((int) id);
        String ssid = wifi.SSID, macAdress = wifi.BSSID;
        String password = WifiPreferenceUtil.getInstance().getPassword(ssid);
        // A null password means none is saved for this SSID, so the user is asked. A saved one
        // connects straight away.
        if (password == null) {
            showInputPasswordDialog(wifi);
        } else startLoading(ssid, password, macAdress);
    }

    //根据SSID筛选相机 获取目标相机WIFI设置信息
    public WifiConfiguration getWifiConfiguration(String name) {
        if (mWifiAdmin.getConfiguration() != null) {
            for (WifiConfiguration temp : mWifiAdmin.getConfiguration()) {
                String tempName = temp.SSID;
                // Configured SSIDs may be wrapped in double quotes. For example, "\"MyCam\""
                // becomes "MyCam" before comparing, while an unquoted name is compared as is.
                if (tempName != null && tempName.startsWith("\"")) {
                    tempName = tempName.substring(1, tempName.length() - 1);
                }
                if (name.equals(tempName)) {
                    return temp;
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // Polling is stopped whenever the view is torn down, whichever path closes the dialog.
        isExiting = true;
        mHandler.removeCallbacks(loadCameraListRunnable);
        super.onDestroyView();
    }

    private void exit() {
        isExiting = true;
        mHandler.removeCallbacks(loadCameraListRunnable);
        // The views are hidden and polling stopped before the slide-out; dismiss runs only when
        // the animation ends.
        btnRefresh.clearAnimation();
        btnBack.setVisibility(View.INVISIBLE);
        tvTitle.setVisibility(View.INVISIBLE);
        isShow = false;
        YoYo.with(Techniques.SlideOutDown).
                withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .duration(1000)
                .playOn(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                exit();
                break;
            case R.id.ibRefresh:
                btnRefresh.startAnimation(anim);
                // A refresh tap runs one extra scan immediately, outside the 2-second cycle, which
                // keeps running.
                refreshCount = Default_count;
                loadCameraList();
                break;
        }

    }
}
