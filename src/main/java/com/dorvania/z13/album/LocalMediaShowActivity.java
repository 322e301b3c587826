/*
 * Shows the local photos and videos held by a MediaPreviewPresenter in a swipeable pager. The
 * presenter owns the media list, current index and selected item, and this activity renders them
 * through its PreviewView callbacks: showIndex rebuilds the pager and showMediaType refreshes the
 * title and buttons. Page swipes are reported back through selectAt. Bottom buttons delete, edit
 * or build a video puzzle from the selected item, and the title bar's right text opens an EXIF
 * dialog for pictures. A download observer is registered in initViews and released in onDestroy.
 */
package com.dorvania.z13.album;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.album.presenter.MediaPreviewPresenter;
import com.dorvania.z13.album.view.PreviewView;
import com.dorvania.z13.base.BasePresentActivity;
import com.dorvania.z13.base.Presenter;
import com.dorvania.z13.community.model.ExifInfoModel;
import com.dorvania.z13.community.net.SchedulerTransformer;
import com.dorvania.z13.community.widget.ExifShowDialog;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.pictureedit.EditLauncher;
import com.dorvania.z13.share.NetworkSwitcher;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.videoClip.VideoEditImpl;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.ExtendedViewPager;
import com.dorvania.z13.widget.TouchImageView;
import com.xiaomi.xy.sportscamera.R;
import com.syvolin.camera.download.DownloadObserver;
import com.dorvania.z13.module.FileItem;
import com.yi.player.NewYiPlayerActivity;
import com.priberex.common.constants.IntentExtras;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.ExifUtil;
import com.priberex.common.util.Logger;
import com.priberex.videoeditorui.videoClip.ui.VideoClipActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class LocalMediaShowActivity extends BasePresentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, PreviewView {

    private CustomTitleBar titleBar;
    private ImageView videoPuzzleButton;
    private ImageView editButton;

    private PhotoPagerAdapter pageAdapter;
    private ExtendedViewPager pagerView;

    private FileDownloadListener downloadListener;

    private boolean needSwitchCameraNet = false;

    /**
     * Writes a seconds count as "MM:SS", or "0H:MM:SS" once an hour is reached. For example 45
     * gives "00:45", 5 gives "00:05", 754 gives "12:34" and 3725 gives "01:02:05". Values of 0 or
     * 1 (and negatives) all show "00:01".
     */
    private void formatDuration(int duration, TextView timeText) {
        if (duration < 60) {
            if (duration >= 10)
                timeText.setText("00:" + duration);
            else if (duration <= 1)
                timeText.setText("00:01");
            else {
                timeText.setText("00:0" + duration);
            }
            return;
        }
        // Splits the total into hours, minutes and seconds. For example 3725 gives hour 1, minute
        // (125 / 60) 2 and second 5.
        int hour = duration / 3600;
        int minute = duration % 3600 / 60;

        int second = duration % 3600 % 60;
        // The four branches only choose where a leading zero goes on minutes and seconds. The
        // hour, when present, always gets a single "0" prefix.
        if (minute >= 10) {
            if (second >= 10)
                timeText.setText((hour > 0 ? "0" + hour + ":" : "") + minute + ":"
                        + second);
            else
                timeText.setText((hour > 0 ? "0" + hour + ":" : "") + minute
                        + ":0" + second);
        } else {
            if (second >= 10)
                timeText.setText((hour > 0 ? "0" + hour + ":0" : "0") + minute + ":" + second);
            else
                timeText.setText((hour > 0 ? "0" + hour + ":0" : "0") + minute + ":0"
                        + second);
        }
    }

    private void showDeleteDialog() {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.prompt_photo_delete_title));
        // The message template's "XX" placeholder is filled with 1, since the dialog acts on the
        // one selected item only.
        data.putString("message", getString(R.string.prompt_photo_delete_message).replaceAll("XX",
                "1"));
        data.putString("right_button", getString(R.string.prompt_photo_delete_button));
        CustomBottomDialogFragment panel = (CustomBottomDialogFragment) Fragment.instantiate(this,
                CustomBottomDialogFragment.class.getName(), data);
        panel.setButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialog) {
                getPresenter().postPreviewEvent();
                if (getPresenter().isEmpty()) {
                    finish();
                } else {
                    pageAdapter.notifyDataSetChanged();
                }
                getPresenter().reselect();
                Logger.log("debug_event", getClass() + " post MediaDeleteEvent");
                dialog.dismiss();
            }

            @Override
            public void onLeft(DialogFragment dialog) {
            }

            @Override
            public void onConfirm(DialogFragment dialog) {
            }
        });
        panel.showPanel(LocalMediaShowActivity.this);
    }

    /**
     * Both the title-bar back arrow and the system back key come here. If a camera was connected
     * when the views were built, control is handed to NetworkSwitcher instead of calling finish.
     */
    private void handleBackPress() {
        Logger.log("LocalMediaShowActivity", "isNeedSwitchCameraNet:" + needSwitchCameraNet);
        if (needSwitchCameraNet) {
            NetworkSwitcher.switchNetwork(LocalMediaShowActivity.this, true, true, null);
        } else {
            finish();
        }
    }

    /**
     * The presenter's index is zero-based and is shown one-based. For example index 2 in a list of
     * 5 passes 3 and 5 to the media_index format.
     */
    private void updateTitle() {
        titleBar.setMiddleTitle(getString(R.string.media_index,
                getPresenter().index + 1, getPresenter().mediaList.size()));
    }

    /**
     * Reuses the title bar's right text view as an "info" pill, with 8dp horizontal and 4dp
     * vertical padding converted to pixels. Hiding it clears the text, background and padding
     * rather than changing visibility.
     */
    public void showInfoButton(boolean isShow) {
        if (isShow) {
            int pddingVertical = DensityUtil.dp2px(this, 4.0F);
            int pddingHorizontal = DensityUtil.dp2px(this, 8.0F);
            titleBar.getRightText().setBackgroundResource(R.drawable.white_text_bg);
            titleBar.getRightText().setText(R.string.info);
            titleBar.getRightText().setPadding(pddingHorizontal, pddingVertical,
                    pddingHorizontal, pddingVertical);
        } else {
            titleBar.getRightText().setBackgroundResource(0);
            titleBar.getRightText().setText("");
            titleBar.getRightText().setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Only pictures get the info (EXIF) button. Every other type, including GIFs, hides it and
     * shows the video-puzzle button instead. The title is refreshed here too, so the position
     * counter follows each selection.
     */
    @Override
    public void showMediaType(int type) {
        updateTitle();
        if (type == LocalMediaInfo.TYPE_PICTURE) {
            videoPuzzleButton.setVisibility(View.GONE);
            showInfoButton(true);
        } else {
            videoPuzzleButton.setVisibility(View.VISIBLE);
            showInfoButton(false);
        }
    }

    /**
     * Builds a new adapter over the presenter's current list on every call. The adapter is set
     * before setCurrentItem because ViewPager ignores item changes when it has no adapter.
     */
    @Override
    public void showIndex(int index) {
        pageAdapter = new PhotoPagerAdapter(getPresenter().mediaList);
        pagerView.setAdapter(pageAdapter);
        pagerView.addOnPageChangeListener(this);
        pagerView.setPageMargin(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.pager_margin));
        pagerView.setCurrentItem(index);
    }

    /**
     * Looks up views, routes the delete, edit and puzzle buttons to onClick, and wires the title
     * bar's back arrow and info text.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.local_media_show_activity);
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                handleBackPress();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
                showExifInfo();
            }
        });

        videoPuzzleButton = (ImageView) findViewById(R.id.imgVideoPuzzle);
        editButton = (ImageView) findViewById(R.id.imgEdit);
        pagerView = (ExtendedViewPager) findViewById(R.id.vpPhotoShow);
        findViewById(R.id.imgDelete).setOnClickListener(this);
        videoPuzzleButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        downloadListener = new FileDownloadListener();
        // The camera connection state is sampled once here. It decides for the rest of this
        // screen's life whether back switches networks instead of finishing.
        if (CameraApplication.instance.isCameraConnected()) {
            needSwitchCameraNet = true;
            NetworkSwitcher.loadWifiInfo(this);
        }
        // Paired with the unregister in onDestroy.
        DownloadObserver.register(downloadListener);
    }

    /**
     * Reads the selected file's EXIF attributes on an I/O thread and turns them into a map through
     * ExifInfoModel. The result is delivered on the main thread. The subscription is added to the
     * presenter's subscriptions collection.
     */
    public void showExifInfo() {
        getPresenter().subscriptions.add(Observable.just(getPresenter().selectedMedia.filePath)
                .map(new Func1<String, Object>() {
                    @Override
                    public Object call(String o) {
                        return readExif(o);
                    }

                    // Reads the attribute pairs for the path, logs a summary, then converts them
                    // into the map handed to onNext.
                    public HashMap readExif(String path) {
                        ArrayList<Pair<String, String>> attributes =
                                ExifUtil.readExifList(LocalMediaShowActivity.this, path);
                        Logger.log(ExifUtil.exifSummary(path));
                        return ExifInfoModel.getExifList(ExifUtil.toExifList(attributes));
                    }
                })
                .compose(SchedulerTransformer.<Object>ioMainTransformer())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Logger.log("Show exif:" + getPresenter().selectedMedia.filePath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure while reading or converting EXIF ends here with the same
                        // toast used for a null map.
                        showToast(R.string.short_of_exif);
                    }

                    @Override
                    public void onNext(Object o) {
                        showExifDialog((HashMap) o);
                    }

                    // A non-null map is passed to ExifShowDialog under the "DATA" key. A null map
                    // shows the short_of_exif toast instead.
                    public void showExifDialog(HashMap exifList) {
                        if (exifList != null) {
                            Bundle data = new Bundle();
                            data.putSerializable("DATA", exifList);
                            ExifShowDialog dialog = (ExifShowDialog) Fragment.instantiate(LocalMediaShowActivity.this,
                                    ExifShowDialog.class.getName(), data);
                            dialog.showPanel(LocalMediaShowActivity.this);
                        } else {
                            showToast(R.string.short_of_exif);
                        }
                    }
                }));
    }

    /**
     * Narrows the base class's presenter field, which createPresenter fills, to the preview
     * presenter.
     */
    protected MediaPreviewPresenter getPresenter() {
        return (MediaPreviewPresenter) presenter;
    }

    @Override
    protected void createPresenter() {
        // The "pos" extra is the index to open at and defaults to 0 when absent.
        presenter = new MediaPreviewPresenter(getIntent().getIntExtra("pos", 0));
    }

    protected Presenter getBasePresenter() {
        return getPresenter();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgDelete:
                showDeleteDialog();
                break;
            case R.id.imgEdit:
                // With nothing selected the button is left enabled and nothing launches.
                if (getPresenter().selectedMedia == null) {
                    return;
                }
                // Disabled before launching so repeated taps cannot start a second editor.
                // onResume enables it again. Media types other than 0 and 1 launch nothing but
                // still leave it disabled until the next resume.
                editButton.setEnabled(false);
                // Type 0 opens the video clip editor on an editor built from the file path. Type 1
                // opens the picture editor with the path and file name.
                if (getPresenter().getMediaType() == 0) {
                    Intent intent = new Intent(this, VideoClipActivity.class);
                    intent.putExtra(IntentExtras.videoManagerKey, VideoEditImpl.createEditor(
                            CameraApplication.instance.getAppContext(),
                            VideoEditImpl.buildClipModel(getPresenter().selectedMedia.filePath), null));
                    startActivity(intent);
                    StatisticHelper.reportVideoEditEnter();
                } else if (getPresenter().getMediaType() == 1) {
                    EditLauncher.startEditWithTagsNoEffect(this, getPresenter().selectedMedia.filePath,
                            getPresenter().selectedMedia.fileName, true, false, null);
                    StatisticHelper.reportPicEditLocal();
                }
                break;
            case R.id.imgVideoPuzzle:
                if (getPresenter().selectedMedia != null) {
                    Intent intent = new Intent(this, LocalVideoPuzzleActivity.class);
                    intent.putExtra("name", getPresenter().selectedMedia.fileName);
                    intent.putExtra("httppath", getPresenter().selectedMedia.filePath);
                    intent.putExtra("aspect_ratio", getPresenter().selectedMedia.width_height);
                    // The cache key prefix is the path with the byte size appended, for example
                    // "/a.mp4" and 1024 give "/a.mp41024".
                    intent.putExtra("diskcache_key_prefix", getPresenter().selectedMedia.filePath
                            + getPresenter().selectedMedia.size);
                    this.startActivity(intent);
                }
            // The puzzle case falls through to here, which only breaks.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading is requested only after the base class's onCreate has run.
        getPresenter().refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadObserver.unregister(downloadListener);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pos) {
        Logger.log("debug_switch_fragment", "invalidateOptionsMenu LocalMediaShow onPageSelected");
        // Keeps the presenter's selection in step with the visible page, then has the options menu
        // rebuilt for the new item.
        getPresenter().selectAt(pos);
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the edit button that onClick disables before leaving for an editor.
        editButton.setEnabled(true);
    }

    /**
     * Pages over the list reference given in showIndex, not a copy, so changes the presenter makes
     * to that list appear on the next notifyDataSetChanged.
     */
    private class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private List<LocalMediaInfo> mediaList;

        public PhotoPagerAdapter(List<LocalMediaInfo> mediaList) {
            this.mediaList = mediaList;
        }

        /**
         * Inflates one page per position. Videos show a MediaStore thumbnail, a duration label and
         * a play button tagged with the file path. Pictures and GIFs load the local file into a
         * zoomable TouchImageView. Any other type keeps the layout defaults with the play button
         * hidden.
         */
        public View createPage(ViewGroup container, int position) {
            LocalMediaInfo info = mediaList.get(position);
            View pageView = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.local_photo_gallery, null);
            TouchImageView tivPhoto = (TouchImageView) pageView.findViewById(R.id.tivPhoto);
            ImageView ivLocalMediaVideo = (ImageView) pageView
                    .findViewById(R.id.ivLocalMediaVideo);
            View ivPlay = pageView.findViewById(R.id.ivPlay);
            TextView duration = (TextView) pageView.findViewById(R.id.duration);
            ivPlay.setVisibility(View.GONE);
            if (info.type == LocalMediaInfo.TYPE_VIDEO) {
                tivPhoto.setVisibility(View.GONE);
                ivLocalMediaVideo.setVisibility(View.VISIBLE);
                duration.setVisibility(View.VISIBLE);
                formatDuration(info.duration, duration);
                ivPlay.setTag(info.filePath);
                ivPlay.setOnClickListener(this);
                ivPlay.setVisibility(View.VISIBLE);
                Uri imageUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(info.id));
                GlideImageLoader.displayImageSimple(LocalMediaShowActivity.this, imageUri.toString(),
                        ivLocalMediaVideo, R.drawable.album_details_video);
            } else if (info.type == LocalMediaInfo.TYPE_PICTURE || info.type == LocalMediaInfo.TYPE_GIF) {
                ivLocalMediaVideo.setVisibility(View.GONE);
                duration.setVisibility(View.GONE);
                tivPhoto.setVisibility(View.VISIBLE);
                GlideImageLoader.displayLocalImage(LocalMediaShowActivity.this, info.filePath,
                        tivPhoto, R.drawable.album_details_photo);
            }
            // The page view itself is returned as the key object, which isViewFromObject compares
            // by identity.
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed so notifyDataSetChanged destroys and recreates them all,
            // dropping pages for removed items.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onClick(View view) {
            // Opens the player on the local channel with the path stored in the play button's tag
            // by createPage.
            if (view.getId() == R.id.ivPlay) {
                String path = (String) view.getTag();
                Intent intent = new Intent(LocalMediaShowActivity.this, NewYiPlayerActivity.class);
                intent.putExtra("channel", NewYiPlayerActivity.Channel.Local);
                intent.putExtra("video_player_path", path);
                startActivity(intent);
            }
        }

    }

    /**
     * Asks for the options menu to be rebuilt after each completed download.
     */
    class FileDownloadListener extends DownloadObserver {

        @Override
        public void onFileDownloaded(final FileItem file) {
            super.onFileDownloaded(file);
            Logger.log("debug_switch_fragment", "invalidateOptionsMenu when download success");
            invalidateOptionsMenu();
        }
    }

}
