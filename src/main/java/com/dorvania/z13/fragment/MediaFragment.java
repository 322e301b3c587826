/*
 * Hosts a two-page pager that cannot be swiped: page 0 is the camera album and page 1 is the phone
 * album (LocalMediaFragment), and it starts on page 1. It adds a download-count badge and an album
 * switch toggle to the host's options menu as action views, then passes menu building, item
 * selection and back presses to whichever page is showing. A broadcast receiver for camera
 * connection and SD card status actions is registered in onCreate and unregistered in onDestroy.
 * menuReady holds menu building back until onCreateView has inflated the action views and created
 * both child fragments.
 */
package com.dorvania.z13.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.priberex.common.util.Logger;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.AlbumDownLoadActivity;
import com.dorvania.z13.activity.SnsHomeActivity;
import com.dorvania.z13.widget.NonScrollingViewPager;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.IntentActions;
import com.xiaomi.xy.sportscamera.camera.SwitchDataManager;

public class MediaFragment extends Fragment implements View.OnClickListener {

    private MediaFragmentPagerAdapter pagerAdapter;
    CameraMediaFragment cameraFragment;
    LocalMediaFragment localFragment;

    NonScrollingViewPager viewPager;

    private LinearLayout switchToggleView;
    private ImageView switchIcon;
    private LinearLayout downloadStatsLayout;
    private TextView downloadStatsView;
    private boolean menuReady;

    /**
     * The receiver gets this fragment so it can call back into it when connection or SD card
     * broadcasts arrive.
     */
    private BroadcastReceiver connectionReceiver = new ConnectionReceiver(this);

    /**
     * Uses downloadStatsView, so it needs onCreateView to have run; the badge is hidden when no
     * camera is connected or nothing is downloading.
     */
    public void updateDownloadBadge() {
        if (!CameraApplication.isCameraConnected()) {
            downloadStatsView.setVisibility(View.GONE);
            return;
        }
        if (!com.dorvania.z13.util.download.CameraDownloadManager.getInstance().downloadingList.isEmpty()) {
            int downloadingCount = com.dorvania.z13.util.download.CameraDownloadManager.getInstance().downloadingList.size();
            // The badge shows at most two digits. Example: 150 active downloads are shown as "99".
            if (downloadingCount >= 100) {
                downloadingCount = 99;
            }
            downloadStatsView.setText("" + downloadingCount);
            downloadStatsView.setVisibility(View.VISIBLE);
        } else {
            downloadStatsView.setVisibility(View.GONE);
        }
    }

    /**
     * Add switch-toggle and download menu items, then let the current page
     * add its own.
     */
    public void updateOptionsMenu(Menu menu) {
        Logger.debug("debug_switch_fragment", "onPrepareMenu MediaFragment");
        // Returns until onCreateView has set menuReady, since the action views and child fragments
        // do not exist before then.
        if (!menuReady || getActivity() == null) {
            return;
        }
        updateDownloadBadge();
        // Ids 6 and 5 are used for the download and switch items; the current page then adds its
        // own items and sets the title.
        MenuItem downloadItem = menu.add(Menu.NONE, 6, 0, R.string.tvDownload);
        downloadItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        downloadItem.setActionView(downloadStatsLayout);
        MenuItem toggleItem = menu.add(Menu.NONE, 5, 0, R.string.menu_switch);
        toggleItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toggleItem.setActionView(switchToggleView);


        if (1 == viewPager.getCurrentItem()) {
            ((SnsHomeActivity) getActivity()).setTitleRes(R.string.phone_album);
            localFragment.updateMenu(menu);
        } else if (viewPager.getCurrentItem() == 0) {
            ((SnsHomeActivity) getActivity()).setTitleRes(R.string.camera_album);
            cameraFragment.updateMenu(menu);
        }
    }

    /**
     * Dispatch menu item selection to the corresponding fragment
     */
    public void handleMenuItem(MenuItem item) {
        // Every page other than 0 goes to the local fragment.
        if (viewPager.getCurrentItem() == 0) {
            cameraFragment.handleMenuItem(item);
        } else {
            localFragment.handleMenuItem(item);
        }
    }

    /**
     * Setting the view pager to correspond positions and refresh menu if
     * visible.
     * 
     * @param showCamera
     *            If true, choose camera fragment. Else, choose local fragment.
     */
    public void setShowCamera(boolean showCamera) {
        if (showCamera) {
            switchIcon.setBackgroundResource(R.drawable.switch_camera);
            viewPager.setCurrentItem(0);
        } else {
            switchIcon.setBackgroundResource(R.drawable.switch_phone);
            viewPager.setCurrentItem(1);
        }
        // The menu is rebuilt only while this fragment is visible to the user, so the switch is
        // not reflected in another tab's menu.
        if (getUserVisibleHint()) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Pass the flag on to the camera page, if it exists.
     */
    public void notifyCameraSelection(boolean selected) {
        if (cameraFragment != null) {
            cameraFragment.setCameraSelected(selected);
        }
    }

    /**
     * Dispatch on back pressed to current viewpager item, return true if
     * current fragment handled, else false.
     */
    public boolean handleBackPress() {
        boolean handled = false;
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            // Each page is asked only if its fragment exists; otherwise the back press is reported
            // as not handled.
            if (current == 0 && cameraFragment != null) {
                handled = cameraFragment.handleBackPress();
            } else if (current == 1 && localFragment != null) {
                handled = localFragment.handleBackPress();
            }
        }
        return handled;
    }

    public void reloadCameraMedia() {
        if (cameraFragment != null) {
            cameraFragment.reloadMedia();
            // Reloads the camera page's media and then refreshes it, passing true.
            cameraFragment.refreshMedia(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.debug("debug_switch_fragment", "onAttach activity, " + this);
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAlbumSwitch:
                // The album switch works only while a camera is connected and its SD card status
                // is not "remove"; in every other case a toast explains why.
                if (!CameraApplication.isCameraConnected()) {
                    Toast.makeText(getActivity(), R.string.album_cannot_switch_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                String status = SwitchDataManager.getInstance().getValue("sd_card_status");
                if (status.equals("remove")) {
                    Toast.makeText(getActivity(), R.string.no_sd_card, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (viewPager.getCurrentItem() == 0) {
                    setShowCamera(false);
                } else {
                    setShowCamera(true);
                }
                break;
            case R.id.tvMediaDownloadStats:
                Intent fileDownloadIntent = new Intent(getActivity(), AlbumDownLoadActivity.class);
                startActivity(fileDownloadIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("debug_switch_fragment", "onCreate MediaFragment");
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentActions.forKey("camera_connected"));
        intentFilter.addAction(IntentActions.forKey("camera_disconnect"));
        intentFilter.addAction(IntentActions.forKey("sd_card_status"));
        getContext().registerReceiver(connectionReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("debug_switch_fragment", "onCreateView MediaFragment");
        View rootView = inflater.inflate(R.layout.fragment_media, container, false);
        // The action views are inflated with no parent, because they are attached later as menu
        // item action views.
        switchToggleView = (LinearLayout) inflater.inflate(R.layout.actionview_togglemenu, null);
        switchIcon = (ImageView) switchToggleView.findViewById(R.id.ivAlbumSwitch);
        switchIcon.setOnClickListener(this);

        downloadStatsLayout = (LinearLayout) inflater.inflate(R.layout.actionview_download_stats, null);
        downloadStatsView = (TextView) downloadStatsLayout.findViewById(R.id.tvMediaDownloadStats);
        downloadStatsView.setOnClickListener(this);

        // Child fragments still held by the child manager are reused; new ones are made only when
        // none exist, and the pager adapter hands out these same instances.
        cameraFragment = null;
        localFragment = null;
        List<Fragment> children = getChildFragmentManager().getFragments();
        if (children != null) {
            for (Fragment child : children) {
                if (child instanceof CameraMediaFragment) {
                    cameraFragment = (CameraMediaFragment) child;
                } else if (child instanceof LocalMediaFragment) {
                    localFragment = (LocalMediaFragment) child;
                }
            }
        }
        if (cameraFragment == null) {
            cameraFragment = new CameraMediaFragment();
        }
        if (localFragment == null) {
            localFragment = new LocalMediaFragment();
        }


        viewPager = (NonScrollingViewPager) rootView.findViewById(R.id.vpMediaFragment);
        // The adapter reads cameraFragment and localFragment from this fragment, so both must be
        // set before this line.
        pagerAdapter = new MediaFragmentPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Opens on the phone album page.
        viewPager.setCurrentItem(1);

        menuReady = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.debug("debug_switch_fragment", "onDestroy MediaFragment");
        super.onDestroy();
        // Pairs with the registration in onCreate, made on the same context.
        getContext().unregisterReceiver(connectionReceiver);
    }

    @Override
    public void onDetach() {
        Logger.debug("debug_switch_fragment", "onDetach activity, " + this);
        super.onDetach();
    }
}
