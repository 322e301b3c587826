/*
 * Shows the phone's local media files in a three-column grid, opens a tapped item in a viewer
 * activity, and lets a long press start a multi-select mode for deleting or sharing. mediaList and
 * fileNames are static, so every instance shares them and they outlive any one fragment; fileNames
 * is the de-duplication key used when scanning. onResume calls scanMediaFiles, which hands off to
 * ScanMediaTask. loadMediaFiles appends new entries and raises dataChanged, and updateView then
 * notifies the adapter. multiSelectMode and selectedCount drive the options menu through
 * refreshOptionsMenu and updateMenu, and the host SnsHomeActivity is told when selection starts
 * and ends.
 */
package com.dorvania.z13.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.priberex.common.util.Logger;
import com.dorvania.z13.activity.BaseFragmentActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.LocalMediaShowActivity;
import com.dorvania.z13.activity.SnsHomeActivity;
import com.dorvania.z13.event.MediaDeleteEvent;
import com.dorvania.z13.sns.ShareVideoFragmentV2;
import com.dorvania.z13.util.StatisticHelper;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalMediaFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private GridView gridView;
    LocalMediaAdapter adapter;
    int itemWidth;
    int itemHeight;
    /**
     * Set to true by loadMediaFiles only when it adds an entry, and forced to true when the
     * adapter is first created; updateView reads it to decide whether to notify the adapter.
     */
    boolean dataChanged;
    ProgressBar progressBar;
    /**
     * Static and shared by every instance; the grid position, MediaDeleteEvent positions and the
     * "pos" extra all index into this list.
     */
    static List<LocalMediaInfo> mediaList = new ArrayList<LocalMediaInfo>();
    /**
     * Holds the names already placed in mediaList, so a later scan of the same file does not add
     * it twice; it must be kept in step with mediaList on every add and remove.
     */
    private static List<String> fileNames = new ArrayList<String>();
    private LocalMediaListener mediaListener;

    /**
     * 多选模式的状态变量
     */
    private boolean multiSelectMode = false;
    /**
     * Counts the entries whose checked flag is set; when it falls to zero, onItemClick leaves
     * multi-select mode.
     */
    private int selectedCount = 0;

    private TextView emptyView;
    /**
     * Static, so the most recent toast can be cancelled even if it was shown by another instance.
     */
    private static Toast toast;

    /**
     * Adds MediaStore entries found under path that are not yet known by name; nothing happens if
     * path is null or the fragment is detached.
     */
    private void loadMediaFiles(File path) {
        if (path == null || getActivity() == null) {
            return;
        }

        List<com.dorvania.z13.util.MediaFileEntry> fileList =  com.dorvania.z13.util.MediaStoreUtil.queryMediaFiles(this.getActivity(), path.getAbsolutePath());

        int videoCount = 0, photoCount = 0;
        for (com.dorvania.z13.util.MediaFileEntry file : fileList) {
            // Files of type TYPE_OTHER are never added to fileNames, so each scan looks at them
            // again and skips them again.
            if (!fileNames.contains(file.name)) {
                LocalMediaInfo media = new LocalMediaInfo();
                media.fileName = file.name;
                media.filePath = file.path;
                media.type = getMediaType(file.name);
                media.time = file.time;
                media.id = file.id;
                media.size = file.size;
                media.width_height[0] = file.width;
                media.width_height[1] = file.height;
                if (media.type != LocalMediaInfo.TYPE_OTHER) {
                    dataChanged = true;
                    mediaList.add(media);
                    fileNames.add(file.name);
                }
                // GIFs pass this check and are added to the list, but neither counter below counts
                // them.
                if (media.type == LocalMediaInfo.TYPE_OTHER) {
                    continue;
                }
                if (media.type == LocalMediaInfo.TYPE_VIDEO) {
                    ++videoCount;
                } else if (media.type == LocalMediaInfo.TYPE_PICTURE) {
                    ++photoCount;
                }
            }
        }

        // Statistics are recorded only when every known name was newly added in this call as a
        // video or picture. Example: a first scan finds 3 mp4 and 2 jpg files, so the size is 5
        // and the counts add to 5, and the numbers are recorded; a later scan that adds one more
        // file has size 6 but a count of 1, so nothing is recorded.
        int scannedMediaCount = fileNames.size();
        if (scannedMediaCount == videoCount + photoCount) {
            StatisticHelper.recordLocalPhotoCount(photoCount);
            StatisticHelper.recordLocalVideoCount(videoCount);
            StatisticHelper.recordLocalMediaCount(videoCount + photoCount);
        }
    }

    /**
     * The suffix test is case-sensitive and checks no dot, so "a.mp4" is a video, while "A.MP4" is
     * TYPE_OTHER and is dropped by loadMediaFiles.
     */
    private int getMediaType(String fileName) {
        if (fileName == null) {
            return LocalMediaInfo.TYPE_OTHER;
        }
        if (fileName.endsWith("mp4")) {
            return LocalMediaInfo.TYPE_VIDEO;
        } else if (fileName.endsWith("jpg")) {
            return LocalMediaInfo.TYPE_PICTURE;
        } else if (fileName.endsWith("gif")) {
            return LocalMediaInfo.TYPE_GIF;
        } else {
            return LocalMediaInfo.TYPE_OTHER;
        }
    }

    /**
     * 在fragment中调用刷新menu, 等价于refresh menu
     */
    private void refreshOptionsMenu() {
        FragmentActivity activity = getActivity();
        if(activity != null){
            Logger.debug("debug_switch_fragment", "invalidateOptionsMenu LocalMediaShowActivity refreshMenu");
            // Rebuilding the menu lets the delete item and the selected-count title follow the
            // current selection state.
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Must run after onCreateView, because it uses emptyView and gridView; the first call creates
     * the adapter and always notifies it.
     */
    final void updateView() {
        if (getActivity() == null) {
            return;
        }
        if (mediaList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new LocalMediaAdapter(this, getActivity());
            gridView.setAdapter(adapter);
            dataChanged = true;
        }
        Logger.debug("debug_switch_fragment", "local media haschanged: " + dataChanged);
        if (dataChanged) {
            Logger.debug("debug_scan_file", "adapter notify data changed ");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * scan media from path
     */
    public void scanMediaFiles() {
        // When the application-wide scan switch is off, the list stays as it is; otherwise each
        // call starts a new task.
        if (!CameraApplication.isLocalMediaScanEnabled()) {
            return;
        }
        new ScanMediaTask(this).execute();
    }

    final void sortMedia() {
        // Sorts the shared static list in place, which changes the positions that other instances
        // and open viewers depend on.
        Collections.sort(mediaList, new MediaInfoComparator(this));
    }

    /**
     * Removes every checked entry from the MediaStore, from disk and from both static lists, then
     * ends selection mode.
     */
    final void deleteChecked() {
        // 删除选中的录像-不管录像类型是什么
        for (int i = 0; i < mediaList.size(); ++i) {
            LocalMediaInfo info = mediaList.get(i);
            if (info.checked) {
                if (info.type == LocalMediaInfo.TYPE_VIDEO) {
                    com.dorvania.z13.util.MediaStoreUtil.deleteVideoRecord(getActivity(), info.filePath);
                } else {
                    com.dorvania.z13.util.MediaStoreUtil.deleteImageRecord(getActivity(), info.filePath);
                }
                File imgFile = new File(info.filePath);
                // The result of delete is not checked, so the entry leaves the list even if the
                // file remains on disk.
                imgFile.delete();
                fileNames.remove(info.fileName);
                // The i-- makes up for the shift after a removal. Example: with entries 2 and 3
                // checked, removing 2 moves the old entry 3 to index 2, and i goes back to 1 so
                // the next pass checks index 2 again.
                mediaList.remove(i--);
            }
        }
        // clearSelection also notifies the adapter, which is the only redraw this method triggers.
        clearSelection();
        if (mediaList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.debug("debug_switch_fragment", "onAttach activity, " + this);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("debug_switch_fragment", "onCreate LocalMediaFragment");
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // One third of the screen width, plus 1 to round up, gives each cell; the height uses a
        // 4:3 ratio. Example: a width of 1080 gives itemWidth 361, and 361*3/4 + 1 = 271.75, so
        // itemHeight is 271.
        itemWidth = (int) ((dm.widthPixels) / 3.0 + 1);
        itemHeight = (int) (itemWidth * 3.0 / 4.0 + 1);
        // Registering lets onEvent receive MediaDeleteEvent; onDestroy unregisters it together
        // with the download listener added below.
        EventBus.getDefault().register(this);

        if (mediaListener == null) {
            mediaListener = new LocalMediaListener(this);
        }
        com.dorvania.z13.util.download.CameraDownloadManager.getInstance().addListener(mediaListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug("debug_switch_fragment", "onCreateView LocalMediaFragment");
        View rootView = View.inflate(getActivity(), R.layout.my_local_media_activity, null);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        gridView = (GridView) rootView.findViewById(R.id.gvPhotoList);

        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        emptyView = (TextView) rootView.findViewById(R.id.no_file);
        // Marks at application level that the local media page has been opened.
        CameraApplication.setLocalMediaOpened(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.debug("debug_switch_fragment", "onDestroy LocalMediaFragment");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        com.dorvania.z13.util.download.CameraDownloadManager.getInstance().removeListener(mediaListener);
    }

    @Override
    public void onDestroyView() {
        Logger.debug("debug_switch_fragment", "onDestroyView LocalMediaFragment");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.debug("debug_switch_fragment", "onDetach activity, " + this);
        super.onDetach();
    }

    /**
     * event.getPosition() must be an index into the current mediaList, and the adapter must
     * already exist, which means updateView has run.
     */
    public void onEvent(MediaDeleteEvent event) {
        Logger.debug("debug_event", this.getClass() + " recevied MediaDeleteEvent");
        LocalMediaInfo info = mediaList.get(event.getPosition());
        if (info.type == LocalMediaInfo.TYPE_VIDEO) {
            com.dorvania.z13.util.MediaStoreUtil.deleteVideoRecord(getActivity(), info.filePath);
        } else {
            com.dorvania.z13.util.MediaStoreUtil.deleteImageRecord(getActivity(), info.filePath);
        }
        File imgFile = new File(info.filePath);
        imgFile.delete();
        fileNames.remove(info.fileName);
        mediaList.remove(event.getPosition());
        adapter.notifyDataSetChanged();
        if (mediaList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multi-select mode a tap toggles the item's checked flag instead of opening it.
        if (multiSelectMode) {
            LocalMediaInfo checkedInfo = mediaList.get(position);
            if (checkedInfo.checked) {
                checkedInfo.checked = false;
                --selectedCount;
            } else {
                checkedInfo.checked = true;
                ++selectedCount;
            }
            // Unchecking the last item leaves selection mode and tells the host activity.
            if (selectedCount == 0) {
                multiSelectMode = false;
                ((SnsHomeActivity) getActivity()).exitSelectionMode();
            }
            refreshOptionsMenu();
            adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(getActivity(), LocalMediaShowActivity.class);
            //传递文件列表和当前position在列表中的序号
            intent.putExtra("pos", position);
            // The whole list goes into the intent as a Serializable, so the viewer gets its own
            // copy along with the starting index.
            intent.putExtra("listobj", (Serializable) mediaList);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press while already selecting is not consumed and changes nothing.
        if (multiSelectMode) {
            return false;
        }
        multiSelectMode = true;
        ((SnsHomeActivity) getActivity()).enterSelectionMode();
        LocalMediaInfo selectedInfo = mediaList.get(position);
        selectedInfo.checked = true;

        // Entering selection mode normally starts from 0, because clearSelection and the last
        // uncheck reset it, so this usually sets the count to 1.
        if (selectedCount >= 1) {
            ++selectedCount;
        } else {
            selectedCount = 1;
        }
        refreshOptionsMenu();

        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onPause() {
        Logger.debug("debug_switch_fragment", "onPause LocalMediaFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug("debug_switch_fragment", "onResume LocalMediaFragment");
        super.onResume();
        scanMediaFiles();
    }

    /**
     * In selection mode it replaces the menu with only the delete item (id 9), sets the title to
     * the selected count, and shows a back logo; otherwise it turns the logo off again.
     */
    public void updateMenu(android.view.Menu menu) {
        Logger.debug("debug_switch_fragment", "onPrepareMenu LocalMediaFragment");
        if (multiSelectMode) {
            menu.clear();
            MenuItem deleteItem = menu.add(Menu.NONE, 9, 0, R.string.tvDelete);
            deleteItem.setIcon(R.drawable.media_file_multiselect_delete);
            deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            ((SnsHomeActivity) getActivity()).setTitleText(getString(R.string.media_file_multiselect_count, selectedCount));
            Activity activity = getActivity();
            if (activity != null) {
                ActionBar ab = activity.getActionBar();
                if (ab != null) {
                    ab.setLogo(R.drawable.btn_back);
                    ab.setDisplayUseLogoEnabled(true);
                    ab.setDisplayShowHomeEnabled(true);
                }
            }
        } else {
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
     * Id 9 matches the delete item added in updateMenu; the home button ends multi-select mode.
     */
    public void handleMenuItem(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case 9:
                showDeleteDialog();
                break;
            case 8:
                shareChecked();
                break;
            case android.R.id.home:
                if (multiSelectMode) {
                    clearSelection();
                }

                break;
        }
    }

    public void showToast(String string) {
        if (string != null) {
            // Cancelling the previous toast keeps quick repeated calls from queueing one message
            // after another.
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public boolean handleBackPress() {
        if (multiSelectMode) {
            clearSelection();
            return true;
        }
        return false;
    }

    public void showDeleteDialog() {
        Bundle args = new Bundle();
        args.putString("title",
                getString(R.string.prompt_photo_delete_title));
        args.putString("message",
                getString(R.string.prompt_photo_delete_message).replaceAll("XX", "" + selectedCount));
        args.putString("right_button",
                getString(R.string.prompt_photo_delete_button));
        CustomBottomDialogFragment deleteDialogFragment = (CustomBottomDialogFragment) CustomBottomDialogFragment
                .instantiate(getActivity(), CustomBottomDialogFragment.class.getName(), args);
        DeleteDialogListener deleteListener = new DeleteDialogListener(this);
        deleteDialogFragment.setDialogListener(deleteListener);
        deleteDialogFragment.show((BaseFragmentActivity) (getActivity()));
    }

    public void shareChecked() {
        ArrayList<Uri> shareUriArr = new ArrayList<Uri>();
        LocalMediaInfo shareMedia = null;
        for (int i = 0; i < mediaList.size(); ++i) {
            LocalMediaInfo checkedMediaItem = mediaList.get(i);
            if (checkedMediaItem.checked) {
                shareUriArr.add(Uri.fromFile(new File(checkedMediaItem.filePath)));
                shareMedia = checkedMediaItem;
            }
        }
        // Only one file can be shared at a time; with more than one selected, a toast is shown and
        // no share sheet opens.
        if (selectedCount > 1) {
            showToast(getString(R.string.unable_share_more_file));
            return;
        }
        // shareMedia is the last checked entry; its type chooses the "fileType" value passed to
        // the share fragment.
        if (shareMedia != null) {
            Bundle args = new Bundle();
            if (shareMedia.type == LocalMediaInfo.TYPE_VIDEO) {
                args.putString("fileType", "mp4");
            } else if (shareMedia.type == LocalMediaInfo.TYPE_GIF) {
                args.putString("fileType", "gif");
            } else if (shareMedia.type == LocalMediaInfo.TYPE_PICTURE) {
                args.putString("fileType", "jpg");
            }
            args.putBoolean("isFromSNS", false);
            args.putString("videoPath", shareMedia.filePath);
            ShareVideoFragmentV2 shareVideoFragment = (ShareVideoFragmentV2) ShareVideoFragmentV2.instantiate(
                    getActivity(), ShareVideoFragmentV2.class.getName(), args);
            shareVideoFragment.show((BaseFragmentActivity) (getActivity()));
        }
    }

    /**
     * Resets selection state for every entry, rebuilds the menu and tells the host activity, which
     * must be an SnsHomeActivity.
     */
    public void clearSelection() {
        multiSelectMode = false;
        for (int i = 0; i < mediaList.size(); ++i) {
            mediaList.get(i).checked = false;
        }
        selectedCount = 0;
        refreshOptionsMenu();
        ((SnsHomeActivity) getActivity()).exitSelectionMode();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
