/*
 * Shows the camera's stored media as a thumbnail grid and lets the user pick items to download or
 * delete. Loading goes through the shared CameraFileManager: loadFileList registers a
 * MediaListCallback, asks for the thumbnail list and covers the grid while it loads, and
 * onVisibilityChanged clears manager state before reloading. Taps either open
 * CameraMediaShowActivity or, in select mode, toggle items into selectedItems, which the download
 * and delete actions then hand to background threads. selectMode, selectedItems and the menu built
 * in updateMenu are kept in step through refreshMenu and the host SnsHomeActivity callbacks, while
 * a broadcast receiver listens for camera capture, record and album events.
 */
package com.dorvania.z13.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberex.common.util.Logger;
import com.dorvania.z13.activity.BaseFragmentActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.CameraMediaShowActivity;
import com.dorvania.z13.activity.SnsHomeActivity;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.dorvania.z13.util.camerafile.CameraFileManager;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraIntents;
import com.xiaomi.xy.sportscamera.camera.CameraSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraMediaFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Request code for CameraMediaShowActivity; onActivityResult reloads the grid only when it
     * sees this code.
     */
    private final static int REQUEST_SHOW = 1;
    /**
     * Set by startDelete and cleared by cancelDelete; while it is true, clearSelection does not
     * notify the adapter.
     */
    boolean deleting;
    Handler handler = new Handler();
    /**
     * Set true when loadFileList starts a request; setRefreshEnabled stores the inverse of its
     * argument here.
     */
    boolean refreshBlocked = false;
    /**
     * When true, the next onVisibilityChanged reloads even if the fragment is being hidden; every
     * call resets it to false.
     */
    boolean pendingReload;
    boolean selectMode;
    HashMap<String, View> viewCache;
    int savedIndex = -1;
    /**
     * Deletion progress counter, reset to zero when the progress dialog opens and when a deletion
     * is cancelled.
     */
    int progress;
    /**
     * Thumbnail size in pixels, computed once in onCreate from the screen width.
     */
    int thumbWidth;
    int thumbHeight;
    boolean cameraBusy;
    boolean albumMode;
    /**
     * Items chosen in select mode; for grouped photos it holds every member of the group, so its
     * size can exceed the number of taps.
     */
    ArrayList<FileItem> selectedItems;
    List<FileItem> fileItems;
    FileGridAdapter adapter;
    XYProgressDialogFragment progressDialog;
    RelativeLayout blockingCover;
    TextView infoText;
    private ProgressBar loadingBar;
    TextView emptyView;
    GridView gridView;
    private CustomBottomDialogFragment bottomDialog;
    private MediaListCallback fileListListener;
    /**
     * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
     */
    private BroadcastReceiver captureReceiver = new CaptureReceiver(this);

    /**
     * Opens a non-cancelable progress dialog whose maximum is the number of items to delete, so
     * only its cancel button, through CancelDeleteListener, can close it early. The dialog is kept
     * in progressDialog so cancelDelete and resetState can dismiss it.
     */
    private void showDeleteProgress(int max) {
        progress = 0;
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.title_delete));
        args.putString("message", getString(R.string.process_delete));
        args.putInt("max", max);

        progressDialog = (XYProgressDialogFragment) XYProgressDialogFragment.instantiate(getActivity(), XYProgressDialogFragment.class.getName(), args);
        progressDialog.setNegativeButton(getString(R.string.cancel), new CancelDeleteListener(this));
        progressDialog.setCancelable(false);
        progressDialog.show((BaseFragmentActivity) getActivity());
    }
    /**
     * Returns true at the first selected item that is downloading, by its own flag or by the file
     * manager's record; an empty selection gives false.
     */
    private boolean hasDownloading() {
        for (FileItem item : selectedItems) {
            if (item.isDownLoading() || CameraFileManager.getInstance().isDownloading(item))
                return true;
        }
        return false;
    }
    /**
     * Casts the host to SnsHomeActivity, so the fragment must be attached to that activity; the
     * check is for page index 1.
     */
    final boolean isSnsHomeVisible() {
        return ((SnsHomeActivity) getActivity()).getCurrentPage() == 1;
    }
    /**
     * Does nothing until onCreateView has set emptyView. When the camera is disconnected or the
     * "sd_card_status" setting is "remove" it returns with only the empty view hidden. The
     * callback is created once and reused, so resetState can later remove the same instance it
     * added.
     */
    private void loadFileList() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            if (!CameraApplication.isCameraConnected() || CameraSettings.getInstance().get("sd_card_status").equals("remove"))
                return;
            if (this.fileListListener == null)
                this.fileListListener = new MediaListCallback(this);
            CameraFileManager.getInstance().addListener(this.fileListListener);
            // The file type is set to "thumb" before requestFileList, so the request is made for
            // thumbnails.
            CameraFileManager.getInstance().setFileType("thumb");
            CameraFileManager.getInstance().requestFileList();
            if (!this.refreshBlocked)
                this.refreshBlocked = true;
            // The cover, loading bar and message are shown here; nothing in this method hides them
            // again.
            this.blockingCover.setVisibility(View.VISIBLE);
            this.loadingBar.setVisibility(View.VISIBLE);
            this.infoText.setText(getString(R.string.initialize_filelist));
        }
    }
    /**
     * Does nothing unless the fragment is resumed, so a delete request arriving while paused is
     * dropped; confirming the dialog runs DeleteConfirmListener.
     */
    public void showDeleteConfirm() {
        if (isResumed()) {
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.title_delete));
            args.putString("message", getString(R.string.sure_to_delete));
            args.putInt("style", R.style.DimPanel);

            bottomDialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate
                    (getActivity(), CustomBottomDialogFragment.class.getName(), args);
            bottomDialog.setOnConfirmListener(new DeleteConfirmListener(this));
            bottomDialog.show((BaseFragmentActivity) getActivity());
        }
    }
    /**
     * Null-checked because the fragment can be detached when this runs; invalidating makes the
     * activity rebuild its options menu.
     */
    final void refreshMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Logger.log("debug_switch_fragment", "invalidateOptionsMenu " + "CameraMediaFragment refreshMenu");
            activity.supportInvalidateOptionsMenu();
        }
    }
    /**
     * Videos count as cached only if their HD version is in the manager's cache, other items only
     * if the item itself is; an empty selection returns true.
     */
    final boolean allSelectedCached() {
        for (FileItem item : selectedItems) {
            if (item instanceof VideoFileItem && !CameraFileManager.getInstance().cachedItems.contains(item.getHDVideoFileItem())
                    || !(item instanceof VideoFileItem) && !CameraFileManager.getInstance().cachedItems.contains(item))
                return false;
        }
        return true;
    }
    /**
     * Clears the current list first, then takes the manager's current list in its place.
     */
    final void reloadFileItems() {
        if (fileItems != null)
            fileItems.clear();
        fileItems = CameraFileManager.getInstance().getFileItems();
    }
    /**
     * Cancels manager tasks, closes open dialogs, empties the grid and finally detaches the list
     * callback. The list is cleared only when an adapter exists.
     */
    public void resetState() {
        CameraFileManager.getInstance().cancelTasks();
        if (progressDialog != null)
            progressDialog.dismiss();
        if (bottomDialog != null && bottomDialog.isVisible())
            bottomDialog.dismiss();
        if (adapter != null) {
            fileItems.clear();
            adapter.notifyDataSetChanged();
        }
        if (CameraFileManager.getInstance() != null)
            CameraFileManager.getInstance().removeListener(fileListListener);
    }
    /**
     * Example: visible false with pendingReload true still reloads, while visible false with
     * pendingReload false does nothing. The manager's list and tasks are cleared before resetState
     * so the reload starts from nothing.
     */
    public void onVisibilityChanged(boolean visible) {
        if (visible || pendingReload) {
            CameraFileManager.getInstance().clearFileList();
            CameraFileManager.getInstance().clearTasks();
            resetState();
            loadFileList();
        }
        pendingReload = false;
    }
    public void setRefreshEnabled(boolean enable) {
        refreshBlocked = !enable;
    }
    /**
     * The dialog maximum is the selection size at this moment; the deletion itself runs on a new
     * thread in DeleteRunnable.
     */
    public void startDelete() {
        deleting = true;
        showDeleteProgress(selectedItems.size());
        new Thread(new DeleteRunnable(this)).start();
    }
    /**
     * Acts only while a deletion is running, so a repeated cancel does nothing. The flag is
     * cleared before clearSelection, which lets clearSelection notify the adapter this time.
     */
    public void cancelDelete() {
        if (deleting) {
            deleting = false;
            progress = 0;
            CameraFileManager.getInstance().cancelTasks();
            clearSelection();
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Unmarks every selected item, leaves select mode, tells the host activity and rebuilds the
     * menu; during a deletion the grid is left un-notified.
     */
    public void clearSelection() {
        if (selectedItems.size() > 0)
            for (int i = 0; i < selectedItems.size(); i ++)
                selectedItems.get(i).setSelected(false);
        selectMode = false;
        selectedItems.clear();
        ((SnsHomeActivity) getActivity()).onSelectModeExited();
        refreshMenu();
        if (adapter != null && !deleting)
            adapter.notifyDataSetChanged();
    }
    /**
     * With a selection the download runs on a new thread in DownloadRunnable; with none only a
     * toast appears.
     */
    public void downloadSelected() {
        if (selectedItems.size() > 0) {
            new Thread(new DownloadRunnable(this)).start();
        } else {
            Toast.makeText(getActivity(), getString(R.string.select_photo),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Refuses while any selected item is downloading; otherwise it asks for confirmation instead
     * of deleting at once.
     */
    public void deleteSelected() {
        if (selectedItems.size() > 0) {
            if (hasDownloading())
                Toast.makeText(getActivity(), R.string.file_downloading, Toast.LENGTH_SHORT).show();
            else
                showDeleteConfirm();
        } else {
            Toast.makeText(getActivity(), getString(R.string.select_photo),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns whether select mode was active, so the caller knows if the event was consumed.
     */
    public boolean exitSelectMode() {
        if (selectMode) {
            clearSelection();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list and scrolls to the "position" extra, which defaults to 0 when absent.
        if (requestCode == REQUEST_SHOW && adapter != null) {
            reloadFileItems();
            adapter.notifyDataSetChanged();
            if (data != null)
                gridView.setSelection(data.getIntExtra("position", 0));
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPhotosDownload:
                downloadSelected();
                break;
            case R.id.tvPhotosDelete:
                // Deletion is allowed only after the manager reports the file list as loaded;
                // otherwise a long toast asks for a refresh.
                if (CameraFileManager.getInstance().isFileListLoaded())
                    deleteSelected();
                else
                    Toast.makeText(getActivity(), R.string.refresh_camera_photo_list, Toast.LENGTH_LONG).show();
                break;
        }
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // three thumbnails per row at a 4:3 aspect ratio
        thumbWidth = ((int) (dm.widthPixels / 3D)) + 1;
        thumbHeight = ((int) (3D * thumbWidth / 4D)) + 1;
        selectedItems = new ArrayList();
        IntentFilter intentFilter = new IntentFilter();
        // Each action name is built through CameraIntents.action; CaptureReceiver handles the
        // broadcasts.
        intentFilter.addAction(CameraIntents.action("start_photo_capture"));
        intentFilter.addAction(CameraIntents.action("photo_taken"));
        intentFilter.addAction(CameraIntents.action("self_capture_stop"));
        intentFilter.addAction(CameraIntents.action("burst_complete"));
        intentFilter.addAction(CameraIntents.action("start_video_record"));
        intentFilter.addAction(CameraIntents.action("start_quick_record"));
        intentFilter.addAction(CameraIntents.action("video_record_complete"));
        intentFilter.addAction(CameraIntents.action("start_fwupdate"));
        intentFilter.addAction(CameraIntents.action("STORAGE_RUNOUT"));
        intentFilter.addAction(CameraIntents.action("precise_cont_complete"));
        intentFilter.addAction(CameraIntents.action("enter_album"));
        intentFilter.addAction(CameraIntents.action("exit_album"));
        // Registered on getContext, and onDestroy unregisters from that same context.
        getContext().registerReceiver(captureReceiver, intentFilter);
        viewCache = new HashMap();
        ((SnsHomeActivity) getActivity()).setHomeTabListener(new HomeTabListener(this));
    }
    /**
     * The fragment itself handles grid clicks and long clicks, and both bottom-bar buttons route
     * to onClick.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera_media, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gvAllList);
        emptyView = (TextView) rootView.findViewById(R.id.tvNoFile);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        blockingCover = (RelativeLayout) rootView.findViewById(R.id.rlBlockingCoverCameraAlbum);
        blockingCover.setOnTouchListener(new BlockingTouchListener(this));
        infoText = (TextView) rootView.findViewById(R.id.tvInfoCameraAlbum);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pbCameraAlbumLoading);
        View v = rootView.findViewById(R.id.cameraAlbumBottomBar);
        TextView download = (TextView) v.findViewById(R.id.tvPhotosDownload);
        TextView delete = (TextView) v.findViewById(R.id.tvPhotosDelete);
        download.setOnClickListener(this);
        delete.setOnClickListener(this);

        return rootView;
    }
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(captureReceiver);
    }

    /**
     * position indexes fileItems directly, so that list must match what the grid shows.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        FileItem fileItem = this.fileItems.get(position);
        String groupKey = fileItem.getNameType();
        if (!this.selectMode) {
            Intent intent = new Intent(getActivity(), CameraMediaShowActivity.class);
            intent.putExtra("pos", position);
            startActivityForResult(intent, REQUEST_SHOW);
        } else {
            // photos whose name type is not "YDXJ" are selected together with their whole group
            if (fileItem.isSelected()) {
                // Only the tapped item's flag changes here, while for a grouped photo every item
                // sharing its name type leaves selectedItems.
                fileItem.setSelected(false);
                if (fileItem instanceof PhotoFileItem)
                    if (groupKey.equals("YDXJ"))
                        selectedItems.remove(fileItem);
                    else
                        selectedItems.removeAll(CameraFileManager.getInstance().getItemsByNameType(groupKey));
                else
                    selectedItems.remove(fileItem);
            } else {
                fileItem.setSelected(true);
                if (fileItem instanceof PhotoFileItem)
                    if (groupKey.equals("YDXJ"))
                        selectedItems.add(fileItem);
                    else
                        selectedItems.addAll(CameraFileManager.getInstance().getItemsByNameType(groupKey));
                else
                    selectedItems.add(fileItem);
            }
            // Select mode follows the selection size: an empty selection leaves it, anything else
            // enters it and updates the host.
            if (selectedItems.size() == 0) {
                selectMode = false;
                ((SnsHomeActivity) getActivity()).onSelectModeExited();
            } else {
                selectMode = true;
                ((SnsHomeActivity) getActivity()).onSelectModeEntered();
            }
            refreshMenu();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same toggle as a select-mode click but runs whether or not select mode is on, so a long
     * press starts selecting from the normal view. Returning true consumes the press so no
     * ordinary click follows.
     */
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        FileItem fileItem = fileItems.get(position);
        String groupKey = fileItem.getNameType();
        if (fileItem.isSelected()) {
            fileItem.setSelected(false);
            if (fileItem instanceof PhotoFileItem)
                if (groupKey.equals("YDXJ"))
                    selectedItems.remove(fileItem);
                else
                    selectedItems.removeAll(CameraFileManager.getInstance().getItemsByNameType(groupKey));
            else
                selectedItems.remove(fileItem);
        } else {
            // Example: selecting a photo whose name type is not "YDXJ" and whose group has three
            // items adds all three, so the title count becomes 3.
            fileItem.setSelected(true);
            if (fileItem instanceof PhotoFileItem)
                if (groupKey.equals("YDXJ"))
                    selectedItems.add(fileItem);
                else
                    selectedItems.addAll(CameraFileManager.getInstance().getItemsByNameType(groupKey));
            else
                selectedItems.add(fileItem);
        }
        if (selectedItems.size() == 0) {
            selectMode = false;
            ((SnsHomeActivity) getActivity()).onSelectModeExited();
        } else {
            selectMode = true;
            ((SnsHomeActivity) getActivity()).onSelectModeEntered();
        }
        refreshMenu();
        adapter.notifyDataSetChanged();

        return true;
    }
    /**
     * In select mode the menu is replaced by two always-shown items whose ids 7 and 9 are the ones
     * handleMenuItem switches on, and the title shows the selection count.
     */
    public void updateMenu(Menu menu) {
        if (selectMode) {
            menu.clear();
            MenuItem download = menu.add(0, 7, 0, R.string.tvDownload);
            download.setIcon(R.drawable.media_file_multiselect_download);
            download.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem delete = menu.add(0, 9, 0, R.string.tvDelete);
            delete.setIcon(R.drawable.media_file_multiselect_delete);
            delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            ((SnsHomeActivity) getActivity()).setTitleText(getString(R.string.media_file_multiselect_count, selectedItems.size()));
            Activity activity = getActivity();
            if (activity != null) {
                // Uses the platform ActionBar, which may be null, so it is checked before the back
                // logo is set.
                ActionBar ab = activity.getActionBar();
                if (ab != null) {
                    ab.setLogo(R.drawable.btn_back);
                    ab.setDisplayUseLogoEnabled(true);
                    ab.setDisplayShowHomeEnabled(true);
                }
            }
        } else {
            // Outside select mode only the logo and home display are turned off; the menu itself
            // is not cleared here.
            Activity activity = getActivity();
            if (activity != null) {
                ActionBar ab = activity.getActionBar();
                if (ab != null) {
                    ab.setDisplayUseLogoEnabled(false);
                    ab.setDisplayShowHomeEnabled(false);
                }
            }
        }
    }

    /**
     * Ids 7 and 9 must match those added in updateMenu; the home item acts as a way out of select
     * mode.
     */
    public void handleMenuItem(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 7:
                downloadSelected();
                break;
            case 9:
                // Same guard as the bottom-bar delete button: no deletion until the manager's file
                // list is loaded.
                if (CameraFileManager.getInstance().isFileListLoaded())
                    deleteSelected();
                else
                    Toast.makeText(getActivity(), R.string.refresh_camera_photo_list, Toast.LENGTH_LONG).show();
                break;
            case android.R.id.home:
                if (selectMode)
                    clearSelection();
                break;
        }
    }
}
