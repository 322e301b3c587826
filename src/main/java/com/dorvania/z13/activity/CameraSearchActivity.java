/*
 * Walks the user through two instruction steps, then keeps scanning for nearby camera Wi-Fi
 * networks and lets the user pick one to connect to. The first tap on the next button swaps the
 * step-one fragment for step two and animates the header and notice texts to new strings. The
 * second tap hides the instructions, shows the list and starts a runnable that rescans every 2000
 * ms. Each scan keeps only camera networks not already matched in the database, and the adapter
 * shares the activity's list. Picking an entry opens a password dialog, and confirming it stops
 * the scanning and opens the connection screen.
 */
package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.z13.fragment.InputWifiPasswordFragment;
import com.dorvania.z13.util.DBHelper;
import com.dorvania.z13.util.WifiAdmin;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.animation.Animator;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

public class CameraSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Button btnNext;
    /**
     * Tracks which step next() handles: 0 means step one is showing, and any other value sends the
     * tap to the list branch.
     */
    private int currentStep = 0;
    private SearchStepOne stepOne;
    private SearchStepTwo stepTwo;
    private TextView tvHeader, tvNotice;
    private View devider;

    private TextView tvTitle;
    private ImageView ivCameraSearching;
    private RelativeLayout rlCameraList;
    private ListView lvCameraList;

    private AnimationDrawable anim;
    /**
     * Main-thread handler that drives the repeating scan; onDestroy and startLoading remove its
     * pending callbacks.
     */
    private Handler mHandler = new Handler();

    private WifiAdapter adapter;
    private WifiAdmin mWifiAdmin;
    /**
     * Filtered scan results; the adapter is given this same list object, so onItemClick can index
     * it with the row id.
     */
    private List<ScanResult> mWifiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(R.layout.activity_search_add_camera);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivCameraSearching = (ImageView) findViewById(R.id.ivCameraSearching);
        rlCameraList = (RelativeLayout) findViewById(R.id.rlList);
        lvCameraList = (ListView) findViewById(R.id.lvCameraList);
        btnNext = (Button) findViewById(R.id.btnNext);
        stepOne = new SearchStepOne();
        stepTwo = new SearchStepTwo();
        tvHeader = (TextView) findViewById(R.id.tvHead);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        devider = findViewById(R.id.devider);
        // Only step one is added at creation; next() later replaces it with stepTwo.
        getFragmentManager().beginTransaction().add(R.id.container, stepOne, "stepOne").commit();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending rescan so the loop stops posting itself once the activity is
        // destroyed.
        mHandler.removeCallbacks(loadCameraListRunnable);
        // anim is assigned only in showList, so it is still null if the list was never shown.
        if (anim != null)
            anim.stop();
    }

    /**
     * Scans once, then reposts itself every 2000 ms until its callbacks are removed; showList
     * posts the first run.
     */
    private Runnable loadCameraListRunnable = new Runnable() {
        @Override
        public void run() {
            loadCameraList();
            mHandler.postDelayed(loadCameraListRunnable, 2000);
        }
    };


    private void loadCameraList() {
        mWifiAdmin = new WifiAdmin(this);
        // Wi-Fi is switched on first if needed, before the scan is started.
        if (!mWifiAdmin.isWifiEnabled()) {
            mWifiAdmin.openWifi();
        }
        mWifiAdmin.startScan();
        mWifiList = mWifiAdmin.getWifiList();
        if (mWifiList != null) {
            // Iterates from the end so a removal does not shift entries still to be visited; with
            // 3 results, removing index 2 leaves indices 0 and 1 unchanged.
            for (int i = mWifiList.size() - 1; i >= 0; i--) {
                ScanResult result = mWifiList.get(i);
                // Drops networks that are not cameras, and cameras whose BSSID the database
                // already reports as matched.
                if (!WifiAdmin.isCameraDevice(result) || DBHelper.create(this).isMatchedCamera(result.BSSID)) {
                    mWifiList.remove(result);
                }
            }
            // adapter is created in showList before the runnable is first posted, so it is set by
            // the time this runs.
            adapter.setWifiList(mWifiList);
            adapter.notifyDataSetChanged();
        }
    }

    private void showList() {
        tvHeader.setVisibility(View.GONE);
        tvNotice.setVisibility(View.GONE);
        devider.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        ivCameraSearching.setVisibility(View.VISIBLE);
        rlCameraList.setVisibility(View.VISIBLE);
        lvCameraList.setOnItemClickListener(this);
        YoYo.with(Techniques.SlideInUp).duration(1000).playOn(rlCameraList);
        btnNext.setVisibility(View.GONE);
        // The adapter must exist before the runnable is posted below, because loadCameraList uses
        // it.
        adapter = new WifiAdapter();
        lvCameraList.setAdapter(adapter);
        // Relies on the searching image's background being an AnimationDrawable; any other
        // drawable would fail this cast.
        anim = (AnimationDrawable) ivCameraSearching.getBackground();
        anim.start();
        // Runs the first scan right away; later scans follow at 2000 ms intervals.
        mHandler.post(loadCameraListRunnable);
    }


    public void next(View view) {
        if (currentStep == 0) {
            // The header slides out to the left, and only when that animation ends is its new text
            // set and slid back in from the right, so the text changes while it is off screen.
            YoYo.with(Techniques.SlideOutLeft).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    tvHeader.setText(CameraSearchActivity.this.getString(R.string.open_wifi));
                    YoYo.with(Techniques.SlideInRight).duration(200).playOn(tvHeader);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).duration(200).delay(100).playOn(tvHeader);

            // Same slide-out, set-text, slide-in sequence for the notice text.
            YoYo.with(Techniques.SlideOutLeft).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    tvNotice.setText(CameraSearchActivity.this.getString(R.string.open_wifi_message));
                    YoYo.with(Techniques.SlideInRight).duration(200).playOn(tvNotice);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).duration(200).delay(100).playOn(tvNotice);
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, stepTwo, "stepTwo").commit();
            // Any later tap takes the else branch.
            currentStep = 1;
        } else {
            // Shows the list and starts scanning, then removes step two so that only the list
            // remains.
            showList();
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).remove(stepTwo).commit();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemId returns the position, so id indexes the same list the adapter is showing.
        ScanResult result = mWifiList.get((int) id);
        showInputPasswordDialog(result);
    }

    private void showInputPasswordDialog(ScanResult result) {
        Bundle data = new Bundle();
        // Copied into finals so the anonymous listener can pass them to startLoading.
        final String ssid = result.SSID;
        final String macAdress = result.BSSID;
        // The network's SSID is passed to the dialog as its title.
        data.putString("title", result.SSID);
        InputWifiPasswordFragment fragment = (InputWifiPasswordFragment) Fragment.instantiate(this, InputWifiPasswordFragment.class.getName(), data);
        fragment.setOpWifiPasswordInputListener(new InputWifiPasswordFragment.OpWifiPasswordInputListener() {
            @Override
            public void onRightClicked(DialogFragment dialogFragment, String password) {
                startLoading(ssid, password, macAdress);
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {

            }
        });

        InputWifiPasswordFragment.showPanel(this, fragment);

    }

    private void startLoading(String ssid, String password, String macAdress) {
        // Stops scanning before leaving, so no further scan runs after finish().
        mHandler.removeCallbacks(loadCameraListRunnable);
        // Passes the chosen SSID, the password and the BSSID to the connection screen, then
        // finishes so that back does not return to this screen.
        Intent intent = new Intent(this, CameraConnectionActivityV2.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        intent.putExtra("macAdress", macAdress);
        intent.putExtra("newDevice", true);
        startActivity(intent);
        finish();
    }

    private class WifiAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount returns 0 until the first scan result list is set.
         */
        private List<ScanResult> mWifiList = new ArrayList<>();

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        public void setWifiList(List<ScanResult> wifiList) {
            // Keeps the caller's list reference rather than a copy, so later removals in that list
            // appear after notifyDataSetChanged.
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
            ScanResult result = mWifiList.get(position);
            // Inflates a new row on every call; convertView is not reused.
            View view = View.inflate(CameraSearchActivity.this, R.layout.widget_camera_wifi_item, null);
            TextView tvWifiName = (TextView) view.findViewById(R.id.tvWifiName);
            tvWifiName.setText(result.SSID);
            return view;
        }
    }

    /**
     * Static nested fragments, so the framework can recreate them without an outer activity
     * instance; each one only inflates a fixed layout.
     */
    public static class SearchStepTwo extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_search_camera_step_two, null);
        }
    }

    public static class SearchStepOne extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_search_camera_step_one, null);
        }
    }

}
