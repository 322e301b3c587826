/*
 * Runs the local media album screen. It has a three-page ViewPager (all, photos, videos), and each
 * page is a LocalAlbumClassifyFragment. A title bar switches between normal and multi-select mode,
 * and a download menu shows camera download progress. The class is the MediaGridView for a
 * LocalAlbumPresenter, which holds the checked state and does the loading, deleting and importing,
 * while the fragment pushes the presenter's static displayMedia list into whichever page is
 * current. EventBus links it to other screens: it registers in onCreate and unregisters in
 * onDestroy, handles media, filter, download-progress and hide-menu events, and posts selection
 * and visibility events. Each onResume reloads the album and refreshes the download menu.
 */
package com.dorvania.z13.album;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.presenter.LocalAlbumPresenter;
import com.dorvania.z13.album.view.MediaGridView;
import com.dorvania.z13.base.BasePresentFragment;
import com.dorvania.z13.base.Presenter;
import com.dorvania.z13.params.BooleanPair;
import com.dorvania.z13.params.HideDownloadMenuParam;
import com.dorvania.z13.params.RightMenuClickParam;
import com.dorvania.z13.params.DownloadProgressParam;
import com.dorvania.z13.params.FilterParam;
import com.dorvania.z13.params.MediaParam;
import com.dorvania.z13.params.VisibilityParam;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.CustomChooseDialog;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.XYProgressDialogFragment;
import com.dorvania.z13.pictureedit.EditLauncher;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.ThemeResources;
import com.dorvania.z13.videoClip.VideoEditImpl;
import com.dorvania.z13.widget.AlbumDownloadMenu;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.dorvania.z13.activity.CameraConnectionActivityV2;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtil;
import com.priberex.videoeditorui.external.album.AlbumActivity;
import com.priberex.videoeditorui.videoClip.ui.VideoClipActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Every tab fragment reports to this one instance, and checks go to the single presenter. Select
 * mode and the "chosen" count in the title therefore cover all three tabs at once.
 */
public class LocalAlbumFragment extends BasePresentFragment implements LocalAlbumClassifyFragment.SelectionListener,
        MediaGridView {
    private final String logTag = "LocalMediaFragment";

    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.downloadMenu)
    AlbumDownloadMenu downloadMenu;
    @BindView(R.id.tlAlbum)
    TabLayout tlAlbum;

    /**
     * Set by enterSelectMode and cleared by showEmptyView. It decides whether the left title
     * button and the back press cancel selection or do their normal job.
     */
    private boolean inSelectMode = false;

    /**
     * Created on the first updateRange and nulled by dismissDeleteProgress. While it is non-null,
     * later updateRange calls only move its progress.
     */
    private XYProgressDialogFragment deleteProgressDialog;
    /**
     * The filter type from the most recent pickImage. It stays -1 until then, and onActivityResult
     * ignores picker results while it is -1.
     */
    private int pickType = -1;

    private Unbinder unbinder;

    private ProgressBar progressBar;
    private View rootView;
    private TextView noFileView;
    /**
     * The pages at index 0, 1 and 2. They are built in createTabFragments on a fresh start. After
     * a state restore they stay null until setPrimaryItem adopts the instance the pager restored.
     */
    private LocalAlbumClassifyFragment allFragment;
    private LocalAlbumClassifyFragment photoFragment;
    private LocalAlbumClassifyFragment videoFragment;

    /**
     * Fixed mapping: page 0 is all media, 1 is photos and 2 is videos. refreshGrid, showError and
     * onEvent(MediaParam) use the same index order.
     */
    public class LocalALbumPagerAdapter extends FragmentPagerAdapter {

        public LocalALbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // FragmentPagerAdapter only asks for an item when its child manager holds no fragment
            // for that page. After a restore, the restored fragments are reused instead of these
            // fields.
            if (position == 0) {
                return allFragment;
            } else if (position == 1) {
                return photoFragment;
            } else if (position == 2) {
                return videoFragment;
            }
            return null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            switch (position) {
                case 0:
                    if (allFragment == null) {
                        allFragment = (LocalAlbumClassifyFragment) object;
                        allFragment.setSelectionListener(LocalAlbumFragment.this);
                    }
                    if (null != allFragment) {
                        getPresenter().setShowType(LocalAlbumPresenter.ShowType.ALL);
                    }
                    break;
                case 1:
                    if (photoFragment == null) {
                        photoFragment = (LocalAlbumClassifyFragment) object;
                        photoFragment.setSelectionListener(LocalAlbumFragment.this);
                    }
                    if (null != photoFragment) {
                        getPresenter().setShowType(LocalAlbumPresenter.ShowType.PHOTO);
                    }
                    break;
                case 2:
                    if (videoFragment == null) {
                        videoFragment = (LocalAlbumClassifyFragment) object;
                        videoFragment.setSelectionListener(LocalAlbumFragment.this);
                    }
                    if (null != videoFragment) {
                        getPresenter().setShowType(LocalAlbumPresenter.ShowType.VIDEO);
                    }
                    break;
            }
            // The superclass call keeps FragmentPagerAdapter's own switch of menu visibility and
            // user-visible hint to the new primary page.
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Must match the three branches in getItem and setPrimaryItem.
            return 3;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        Logger.log("debug_switch_fragment", "onCreateView LocalAlbumFragment");
        rootView = inflater.inflate(R.layout.my_local_media_activity, container, false);
        // Binding must come before any use of downloadMenu or titleBar below. The returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        // Tapping the download menu opens the download list screen and logs the event.
        downloadMenu.setMenuClickListener(new AlbumDownloadMenu.MenuClickListener() {
            @Override
            public void onMenuClick() {
                Intent intent = new Intent(getActivity(), AlbumDownLoadActivity.class);
                startActivity(intent);
                StatisticHelper.logOpenDownload();
            }
        });
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        // Hidden until the presenter view calls showProgress.
        progressBar.setVisibility(View.GONE);
        noFileView = (TextView) rootView.findViewById(R.id.no_file);

        // Marks the album as opened on the shared application object; nothing in this class resets
        // the flag.
        CameraApplication.instance.setAlbumOpened(true);

        initTitleBar();
        return rootView;
    }


    @Override
    protected void createPresenter() {
        presenter = new LocalAlbumPresenter();
    }

    @Override
    public void onItemToggled(int pos) {
        getPresenter().toggleChecked(pos);
        titleBar.setMiddleTitle(StringUtil.formatPlural(getString(R.string.album_choose_num, getPresenter().checkedCount), "item", getPresenter().checkedCount));
    }

    @Override
    public void updateRange(int current, int total) {
        if (deleteProgressDialog == null) {
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.title_delete));
            args.putString("message", getString(R.string.process_delete));
            args.putBoolean("HIDE_CANCEL", true);
            args.putInt("max", total);
            deleteProgressDialog = (XYProgressDialogFragment) Fragment.instantiate(getActivity(), XYProgressDialogFragment.class.getName(), args);
            deleteProgressDialog.setCancelable(false);
            deleteProgressDialog.showPanel(getActivity());
        } else {
            deleteProgressDialog.setProgress(current);
        }
    }

    @Override
    public void onSelectionModeStarted() {
        enterSelectMode();
    }

    @Override
    public void loadData() {
    }

    private void enterSelectMode() {
        // Posts the select-mode event, turns the left button into a green "cancel" text on a
        // transparent background, shows the checked count, and puts each tab that exists into
        // select mode so every page agrees.
        inSelectMode = true;

        if (getPresenter().hasChecked()) {
            // The second flag carries whether the presenter already has checked items.
            // showEmptyView posts the pair false, false on exit.
            EventBus.getDefault().post(new BooleanPair(true, true));
        } else {
            EventBus.getDefault().post(new BooleanPair(true, false));
        }
        titleBar.setLeftBackground(com.belterex.pic.R.color.transparent);
        titleBar.setLeftTitle(R.string.album_cancel);
        titleBar.setLeftTextColor(getActivity().getResources().getColor(com.belterex.pic.R.color.primary_green));

        titleBar.setMiddleTitle(StringUtil.formatPlural(getString(R.string.album_choose_num, getPresenter().checkedCount), "item", getPresenter().checkedCount));
        if (allFragment != null) {
            allFragment.enterSelectMode();
        }
        if (photoFragment != null) {
            photoFragment.enterSelectMode();
        }
        if (videoFragment != null) {
            videoFragment.enterSelectMode();
        }
    }

    @OnClick(R.id.ivRightMenu)
    void clickRightMenu() {
        // Reached through the view binding's debounced click on ivRightMenu. It only broadcasts;
        // the handling lives with the event's subscribers.
        EventBus.getDefault().post(new RightMenuClickParam());
    }

    protected LocalAlbumPresenter getPresenter() {
        // Safe to cast because createPresenter always assigns a LocalAlbumPresenter.
        return (LocalAlbumPresenter) presenter;
    }

    @Override
    public void showEmptyView() {
        inSelectMode = false;
        dismissDeleteProgress();
        getPresenter().uncheckAll();
        titleBar.setMiddleTitle(getString(R.string.title_local));
        // Blank text so the import drawable set as the background shows in place of the "cancel"
        // label.
        titleBar.setLeftTitle("  ");
        titleBar.setLeftBackground(R.drawable.local_album_import);
        EventBus.getDefault().post(new BooleanPair(false, false));
        if (allFragment != null) {
            allFragment.exitSelectMode();
        }
        if (photoFragment != null) {
            photoFragment.exitSelectMode();
        }
        if (videoFragment != null) {
            videoFragment.exitSelectMode();
        }

        if (getPresenter().isEmpty()) {
            loadAlbum();
        }
    }

    private void initTitleBar() {
        // ThemeResources gives resource ids; the colors are resolved through this fragment's
        // Resources.
        ThemeResources resources = new ThemeResources();
        titleBar.setLeftTextColor(getResources().getColor(resources.getAccentColor()));
        titleBar.setRightTextColor(getResources().getColor(resources.getAccentColor()));
        titleBar.setRightBackground(R.drawable.album_select);
        titleBar.setLeftBackground(R.drawable.local_album_import);
        titleBar.setBackgroundResource(resources.getBackgroundColor());
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                // The same left button cancels selection in select mode and opens the import
                // chooser otherwise.
                if (inSelectMode) {
                    handleBackPressed();
                } else {
                    showImportDialog();
                }
            }

            @Override
            public void onMiddleClick() {
                Logger.log(logTag, "Middle menu click");
            }

            @Override
            public void onRightClick() {
                // Ignored when already selecting or when there is no media to select.
                if (!inSelectMode && !getPresenter().isEmpty()) {
                    enterSelectMode();
                    StatisticHelper.logSelectMode();
                }
            }
        });
    }

    private void showImportDialog() {
        Bundle args = new Bundle();
        // The item order is the contract with handleImportChoice: 0 is the camera, 1 is phone
        // photos and 2 is phone videos.
        args.putStringArray("ITEM_LIST", new String[]{
                getResources().getString(R.string.import_album_camera),
                getResources().getString(R.string.local_pic),
                getResources().getString(R.string.local_video)
        });
        final CustomChooseDialog dialog = (CustomChooseDialog) Fragment.instantiate(getActivity(),
                CustomChooseDialog.class.getName(), args);
        dialog.setItemListener(new CustomChooseDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                handleImportChoice(position);
            }
        });
        dialog.showDialog((BaseActivity) getActivity());
    }

    public boolean handleBackPressed() {
        // Returns true only when it left select mode. Outside select mode the press is reported as
        // not handled.
        boolean handled = false;
        if (inSelectMode) {
            showEmptyView();
            handled = true;
        }
        return handled;
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void openCameraAlbum() {
        // With no camera connected, it opens the connection screen. The ENTER_CONNECT extra marks
        // that the user came from the album.
        if (CameraApplication.isCameraConnected()) {
            startActivity(new Intent(getActivity(), CameraAlbumActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), CameraConnectionActivityV2.class);
            intent.putExtra("ENTER_CONNECT", "ENTER_CONNECT_FROM_ALBUM");
            startActivity(intent);
        }
    }

    private void openVideoEditor() {
        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        // The editor is set up to write to output.mp4 in FileUtil's output directory.
        String videoPath = new File(FileUtil.getOutputDir().getAbsolutePath() + "/output.mp4").getAbsolutePath();
        intent.putExtra(VideoClipActivity.PlaybackConstants.EXTRA_VIDEO_EDIT, VideoEditImpl.createEditorForPath(getActivity(), videoPath));
        startActivity(intent);
    }

    @Override
    public void refreshGrid() {
        // The runnable is posted to the UI thread, so callers on other threads are fine. Nothing
        // is done while the fragment has no activity.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getPresenter().isEmpty()) {
                        showNoFileView();
                    } else {
                        hideEmptyView();
                        // Only the page currently shown gets the new list; the other tab fragments
                        // are not touched here.
                        if (0 == view_pager.getCurrentItem() && null != allFragment) {
                            allFragment.setMediaItems(LocalAlbumPresenter.displayMedia);
                        } else if (1 == view_pager.getCurrentItem() && null != photoFragment) {
                            photoFragment.setMediaItems(LocalAlbumPresenter.displayMedia);
                        } else if (2 == view_pager.getCurrentItem() && null != videoFragment) {
                            videoFragment.setMediaItems(LocalAlbumPresenter.displayMedia);
                        }
                    }
                    // Logs the size of the full allMedia list, not the filtered displayMedia.
                    Logger.log("debug_scan_file", "init : getPresenter().mediaItems.size() ------- = " + LocalAlbumPresenter.allMedia.size());
                }
            });
    }

    public void confirmDelete() {
        int count = getPresenter().checkedCount;
        // With nothing checked, it only shows a toast. Otherwise it asks for confirmation, and
        // only the right button deletes the checked items through the presenter.
        if (count > 0) {
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.prompt_photo_delete_title));
            // "XX" in the message is replaced by the count; for example, 4 checked items put "4"
            // there.
            args.putString("message", (getString(R.string.prompt_photo_delete_message).replaceAll("XX", "" + getPresenter().checkedCount)));
            args.putString("right_button", getString(R.string.prompt_photo_delete_button));
            CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) Fragment.instantiate(getActivity(), CustomBottomDialogFragment.class.getName(), args);
            dialog.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
                @Override
                public void onRight(DialogFragment dialog) {
                    getPresenter().deleteChecked();
                    dialog.dismiss();
                    StatisticHelper.logDeleteMedia();
                }

                @Override
                public void onLeft(DialogFragment dialog) {

                }

                @Override
                public void onConfirm(DialogFragment dialog) {

                }
            });
            dialog.showPanel(getActivity());
        } else {
            Toast.makeText(getActivity(), getString(R.string.select_photo), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showError() {
        // Re-sends the show type for the current page, using the same mapping as setPrimaryItem;
        // for example, page 2 gives VIDEO.
        switch (view_pager.getCurrentItem()) {
            case 0:
                getPresenter().setShowType(LocalAlbumPresenter.ShowType.ALL);
                break;
            case 1:
                getPresenter().setShowType(LocalAlbumPresenter.ShowType.PHOTO);
                break;
            case 2:
                getPresenter().setShowType(LocalAlbumPresenter.ShowType.VIDEO);
                break;
        }
    }

    public void dismissDeleteProgress() {
        if (deleteProgressDialog != null) {
            // dismissAllowingStateLoss still works after instance state is saved. Nulling the
            // field lets the next updateRange build a fresh dialog.
            deleteProgressDialog.dismissAllowingStateLoss();
            deleteProgressDialog = null;
        }
    }

    /**
     * 显示没有视频和图片的布局
     **/
    public void showNoFileView() {
        noFileView.setVisibility(View.VISIBLE);
        view_pager.setVisibility(View.GONE);
        tlAlbum.setVisibility(View.GONE);
    }

    /**
     * 隐藏没有视频和图片的布局
     **/
    public void hideEmptyView() {
        noFileView.setVisibility(View.GONE);
        view_pager.setVisibility(View.VISIBLE);
        tlAlbum.setVisibility(View.VISIBLE);
    }

    private void handleImportChoice(int position) {
        switch (position) {
            case 0://从相机导入
                openCameraAlbum();
                StatisticHelper.logImportFromCamera();
                break;
            case 1://从手机导入 图片
                Intent intent1 = new Intent(getActivity(), AlbumImportActivity.class);
                intent1.putExtra("IMPORT_ALBUM_ISVIDEO", false);
                // Both phone imports share request code 119 and differ only by
                // IMPORT_ALBUM_ISVIDEO. The chosen paths come back in onActivityResult.
                startActivityForResult(intent1, 119);
                break;
            case 2://从手机导入 视频
                Intent intent2 = new Intent(getActivity(), AlbumImportActivity.class);
                intent2.putExtra("IMPORT_ALBUM_ISVIDEO", true);
                startActivityForResult(intent2, 119);
                break;
        }
    }

    private void loadAlbum() {
        getPresenter().loadMedia(true, true, null);
    }

    @Override
    public Presenter getBasePresenter() {
        return getPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 119 is the phone import, and the returned
        // IMPORT_ALBUM_DATA paths go to the presenter.
        if (requestCode == 119 && resultCode == Activity.RESULT_OK) {
            ArrayList paths = (ArrayList) data.getSerializableExtra("IMPORT_ALBUM_DATA");
            getPresenter().importFiles(paths);
        }

        // Request code 200 comes from pickImage. The picked content Uri is turned into a file path
        // and opened in the editor with the filter named for pickType; for example, pickType 3
        // passes FilterParam.getFilterName(3).
        if (requestCode == 200
                && resultCode == Activity.RESULT_OK
                && data != null
                && pickType != -1) {
            Uri imageUri = data.getData();
            String path = FileUtil.getPathFromUri(getActivity(), imageUri);
            EditLauncher.startEditWithTags(getActivity(), path, null, true, false, FilterParam.getFilterName(pickType), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log("debug_switch_fragment", "onCreate LocalMediaFragment");
        super.onCreate(savedInstanceState);
        // The registration lasts from onCreate to onDestroy, longer than the view, so event
        // handlers can run while bound views are null after unbind.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view_pager must already be bound when the superclass returns, since it is used right
        // below.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Only on a fresh start. After a restore, the child manager brings back the old page
        // fragments and setPrimaryItem adopts them.
        if (savedInstanceState == null) {
            createTabFragments();
        }

        LocalALbumPagerAdapter ad = new LocalALbumPagerAdapter(getChildFragmentManager());
        view_pager.setAdapter(ad);
        // With three pages, a limit of 2 keeps every page alive once it has been created,
        // whichever page is shown.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // These two listeners keep tabs and pages in step in both directions: swiping moves the
        // tab, and tapping a tab moves the pager.
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlAlbum));
        tlAlbum.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(view_pager));

        return rootView;
    }

    private void createTabFragments() {
        // Each page gets its own instance, and each reports selection back to this fragment.
        allFragment = new LocalAlbumClassifyFragment();
        allFragment.setSelectionListener(this);
        photoFragment = new LocalAlbumClassifyFragment();
        photoFragment.setSelectionListener(this);
        videoFragment = new LocalAlbumClassifyFragment();
        videoFragment.setSelectionListener(this);
    }

    @Override
    public void onDestroy() {
        Logger.log("debug_switch_fragment", "destroy LocalMediaFragment");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets every bound view field to null, so code that runs after this must check for null.
        unbinder.unbind();
    }

    public void onEvent(final HideDownloadMenuParam hideDownloadMenuEvent) {
        hideDownloadMenu();
    }

    public void onEvent(MediaParam deleteEvent) {
        Logger.log("debug_event", getClass() + " recevied MediaDeleteEvent");
        // The presenter deletes the media and then drops it from its lists. The grid refresh is
        // skipped once the view is gone.
        getPresenter().deleteMedia(deleteEvent.getMedia());
        getPresenter().removeMedia(deleteEvent.getMedia());
        if (view_pager == null) {
            return;
        }
        if (0 == view_pager.getCurrentItem()) {
            allFragment.setMediaItems(LocalAlbumPresenter.displayMedia);
        } else if (1 == view_pager.getCurrentItem()) {
            photoFragment.setMediaItems(LocalAlbumPresenter.displayMedia);
        } else if (2 == view_pager.getCurrentItem()) {
            videoFragment.setMediaItems(LocalAlbumPresenter.displayMedia);
        }
    }

    public void onEvent(final FilterParam filterEvent) {
        // Type 0 opens the video editor, types 1 and 8 open composite type 0 and 1, and types 2 to
        // 7 open the image picker for that filter. Any other type is ignored.
        switch (filterEvent.type) {
            case 0:
                openVideoEditor();
                break;
            case 1:
                openCompositeAlbum(0);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                pickImage(filterEvent.type);
                break;
            case 8:
                openCompositeAlbum(1);
                break;
        }
    }

    public void onEvent(DownloadProgressParam testProgress) {
        // Events can arrive after the view is unbound. The text shows finished against total, for
        // example 2 of 5.
        if (downloadMenu == null) {
            return;
        }
        downloadMenu.updateProgressText(CameraDownloadManager.getInstance().finishedList.size(), CameraDownloadManager.getInstance().totalList.size());
    }

    /**
     * 选择完要编辑的图片之后，进入编辑模式
     *
     * @param type 要编辑的滤镜类型
     */
    private void pickImage(int type) {
        // Stored before the picker starts, so the result in onActivityResult knows which filter to
        // apply.
        pickType = type;
        Intent photoPickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickIntent, 200);
    }

    /**
     * 打开合成页面
     *
     * @param type 合成类型，0 或 1
     */
    private void openCompositeAlbum(int type) {
        // Any type other than 0 or 1 opens nothing.
        if (type < 0 || type > 1) {
            return;
        }
        Intent intent = new Intent(getActivity(), AlbumCompositeActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDownloadMenu();
        loadAlbum();
    }

    private void updateDownloadMenu() {
        // The menu shows only while downloads are queued, using the first queued item's image and
        // the current finished and total counts.
        if (CameraDownloadManager.getInstance().downloadList.size() > 0) {
            downloadMenu.setVisibility(View.VISIBLE);
            refreshMenuLayout();
            downloadMenu.setDownloadImage(CameraDownloadManager.getInstance().downloadList.get(0));
            downloadMenu.updateProgressText(CameraDownloadManager.getInstance().finishedList.size(), CameraDownloadManager.getInstance().totalList.size());
        } else {
            hideDownloadMenu();
        }
    }

    private void hideDownloadMenu() {
        if (downloadMenu != null) {
            downloadMenu.setVisibility(View.GONE);
        }
        refreshMenuLayout();
    }

    private void refreshMenuLayout() {
        if (downloadMenu != null) {
            // The relayout is deferred until after the visibility change is applied. The null
            // check runs again inside because the view may be unbound before the runnable runs.
            downloadMenu.post(new Runnable() {
                @Override
                public void run() {
                    if (null != downloadMenu) {
                        downloadMenu.requestLayout();
                        rootView.invalidate();
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Posts the new visibility on every call, including repeated calls with the same value.
        if (isVisibleToUser) {
            EventBus.getDefault().post(new VisibilityParam(true));
        } else {
            EventBus.getDefault().post(new VisibilityParam(false));
        }
    }
}
