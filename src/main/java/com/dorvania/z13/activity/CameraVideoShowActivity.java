/*
 * Shows the camera's videos one per page in a swipeable pager, with download, delete and
 * external-playback actions for the video on screen. The activity registers a VideoController with
 * the shared CameraFileControlUtil instance, which reports thumbnail, download and delete results
 * back; those callbacks refresh the pending-download badge and, after a delete, move the pager and
 * rebuild its pages. mPos and mVideoFileItem track the selected video and are kept in step by
 * onPageSelected and handleDeleteSuccess. The final position is returned to the caller as the
 * "pos" result on exit. The controller and EventBus registrations made in onCreate are undone in
 * onDestroy.
 */
package com.dorvania.z13.activity;

import com.dorvania.z13.album.AlbumDownLoadActivity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvania.z13.event.FileDownLoadEvent;
import com.dorvania.z13.event.VideoQualitySelectEvent;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.VideoQulitySelectFragment;
import com.dorvania.z13.module.CameraFileItem;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.dorvania.z13.module.WeakHandler;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.z13.util.CameraFileManageUtil;
import com.dorvania.z13.util.DateUtil;
import com.dorvania.z13.widget.ExtendedViewPager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.animation.Animator;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

public class CameraVideoShowActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CameraFileManageUtil.CameraFileDeleteListener {
    /**
     * Message code sent to mHandler when seek-bar tracking starts or stops; onPageSelected and
     * onDestroy remove any queued copies.
     */
    public static final int SHOW_PROGRESS = 0;

    /**
     * Reassigned by VideoAdapter.setPrimaryItem, so it always refers to the thumbnail of the page
     * most recently made primary.
     */
    public ImageView ivVideoThumb;
    /**
     * Bound by setPrimaryItem to the primary page's play button, so it stays null until the pager
     * has set a primary page.
     */
    private ImageButton ibPlay;

    private TextView tvCurrentPosition;
    private TextView tvDuration;
    private TextView tvCurrentVideo;
    private TextView tvVideoDownload;
    private TextView tvVideoDelete;
    private TextView tvCurrentDownLoadSize;

    private LinearLayout llBack;
    private LinearLayout llBottom;

    private SeekBar sbVideo;
    private ImageButton ibPlayPause;
    private SurfaceView mSurface;
    private FrameLayout mSurfaceFram;

    /**
     * Both flags are cleared on page change and after a delete; isPlaying also gates
     * canShowProgress and the reset done in onResume.
     */
    private boolean isPlaying;
    private boolean isPause;

    private DisplayMetrics outMetrics;
    private VideoFileItem mVideoFileItem;
    /**
     * True only while the user holds the seek-bar thumb, between onStartTrackingTouch and
     * onStopTrackingTouch.
     */
    private boolean mDragging;
    private boolean mShowing = true;
    private GestureDetector mGestureDetector;
    private CameraFileControlUtil mControlUtil;
    private VideoController mVideoController;

    /**
     * Index of the shown video in mControlUtil's video list; it is seeded from the "pos" extra and
     * sent back through exit.
     */
    private int mPos;
    private VideoPlayHandler mHandler;

    private ExtendedViewPager mViewPager;
    private VideoAdapter adapter;


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_video_show_activity);
        getActionBar().hide();
        setFullScreen(true);
        // A missing "pos" extra opens the first video.
        mPos = getIntent().getIntExtra("pos", 0);

        mControlUtil = CameraFileControlUtil.getInstance();
        mVideoController = new VideoController();
        // Lets the shared control utility deliver thumbnail, download and delete callbacks to this
        // screen until onDestroy unregisters it.
        mControlUtil.registerController(mVideoController);
        mHandler = new VideoPlayHandler(this);

        outMetrics = new DisplayMetrics();
        // Screen width from these metrics is the width every thumbnail is stretched to.
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvVideoDownload = (TextView) findViewById(R.id.tvVideoDownload);
        tvVideoDownload.setOnClickListener(this);
        tvCurrentDownLoadSize = (TextView) findViewById(R.id.tvCurrentDownloadSize);
        tvCurrentDownLoadSize.setOnClickListener(this);
        tvVideoDelete = (TextView) findViewById(R.id.tvVideoDelete);
        tvVideoDelete.setOnClickListener(this);

        View titleBar = findViewById(R.id.videotitleBar);
        llBack = (LinearLayout) titleBar.findViewById(R.id.llVideoPlayBack);
        llBack.setOnClickListener(this);
        tvCurrentPosition = (TextView) findViewById(R.id.tvCurrentPosition);

        tvDuration = (TextView) findViewById(R.id.tvDuration);

        tvCurrentVideo = (TextView) titleBar.findViewById(R.id.tvCurrentVideo);
        // The counter is 1-based: mPos 0 with 5 videos shows "1/5".
        tvCurrentVideo.setText((mPos + 1) + "/" + mControlUtil.getVideoFileCount());

        mSurface = (SurfaceView) findViewById(R.id.svVideoPlay);
        mSurfaceFram = (FrameLayout) findViewById(R.id.flSurface);
        mSurfaceFram.setOnClickListener(this);
        sbVideo = (SeekBar) findViewById(R.id.sbVideo);
        sbVideo.setOnSeekBarChangeListener(new SeekBarChangeListener());
        sbVideo.setProgress(0);
        ibPlayPause = (ImageButton) findViewById(R.id.ibPlayPause);
        ibPlayPause.setOnClickListener(this);

        adapter = new VideoAdapter();
        mViewPager = (ExtendedViewPager) findViewById(R.id.vpVideoShow);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin));
        // Must follow setAdapter so the pager has pages to move to; for a nonzero mPos this also
        // fires onPageSelected because the listener is already attached.
        mViewPager.setCurrentItem(mPos);

        mGestureDetector = new GestureDetector(this, new GestureListener());
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the pager still swipes; the
                // detector only watches for single taps.
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });


        // Loaded here as well because for position 0 the pager is already on that page and no
        // page-change callback runs.
        mVideoFileItem = mControlUtil.getVideoFileItem(mPos);

        setDuration(mVideoFileItem);

        // Subscribes the onEvent methods for FileDownLoadEvent and VideoQualitySelectEvent.
        EventBus.getDefault().register(this);

        // The badge is shown only when downloads are queued; otherwise it keeps the visibility set
        // by the layout.
        if (mControlUtil.mDownLoadingList.size() > 0) {
            tvCurrentDownLoadSize.setVisibility(View.VISIBLE);
            tvCurrentDownLoadSize.setText("" + mControlUtil.mDownLoadingList.size());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the screen back into its not-playing state: thumbnail pager visible, surface
        // hidden, seek bar and position text reset.
        if (isPlaying) {
            isPlaying = false;
            setDuration(mVideoFileItem);
            sbVideo.setProgress(0);
            ibPlayPause.setSelected(false);
            mSurface.setVisibility(View.GONE);
            ibPlay.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onEvent(FileDownLoadEvent event) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    /**
     * With no cached duration, the view is tagged with the item's path and handed to the item
     * before mControlUtil.showDuration is asked to supply it; with a cached one the text is set at
     * once. A null item leaves both texts unchanged.
     */
    private void setDuration(VideoFileItem item) {
        if (item != null) {
            tvCurrentPosition.setText(DateUtil.stringForTime(0));
            if (TextUtils.isEmpty(item.getDuration())) {
                tvDuration.setTag(item.getPath());
                item.setTvDudration(tvDuration);
                mControlUtil.showDuration(item);
            } else {
                tvDuration.setText(item.getDuration());
            }
        }
    }

    /**
     * Returns true, after showing why, when the item is already in the downloaded list (checked
     * first) or in the downloading list; both checks rely on the items' equals.
     */
    private boolean isDownload(VideoFileItem item) {
        boolean result = false;
        if (mControlUtil.mDownLoadedList.contains(item)) {
            result = true;
            showMessage(R.string.file_already_downloaded);
        } else if (mControlUtil.mDownLoadingList.contains(item)) {
            result = true;
            showMessage(R.string.file_is_downloading);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvVideoDownload:
                // Paths containing "_thm" go through the quality picker, whose choice arrives
                // later as a VideoQualitySelectEvent; other paths are queued directly. Either way
                // the bottom panel is hidden.
                if (mVideoFileItem.getPath().contains("_thm")) {
                    showVideoQualitySelectDialog();

                } else {
                    download(mVideoFileItem);
                }
                hideBottomPanel();
                break;
            case R.id.tvVideoDelete:
                showDeleteDialog();
                hideBottomPanel();
                break;
            case R.id.tvCurrentDownloadSize:
                // The badge opens the download list screen.
                Intent intent = new Intent(CameraVideoShowActivity.this,
                        AlbumDownLoadActivity.class);
                startActivity(intent);
                break;
            case R.id.llVideoPlayBack:
                exit();
                break;

            default:
                break;
        }
    }

    /**
     * Quality 0 downloads the item returned by getHDVideoFileItem and quality 1 downloads the
     * current item itself.
     */
    public void onEvent(VideoQualitySelectEvent event) {
        VideoFileItem item = null;
        if (event.getQulity() == 0) {
            item = mVideoFileItem.getHDVideoFileItem();

        } else if (event.getQulity() == 1) {
            item = mVideoFileItem;
        }
        download(item);

    }

    /**
     * Queues the item unless isDownload rejects it, then syncs the badge with the queue length:
     * for example 2 queued shows "2", an empty queue hides it.
     */
    private void download(VideoFileItem item) {
        if (!isDownload(item)) {
            mControlUtil.download(item);
            showMessage(R.string.file_add_to_download_quee);
        }

        if (mControlUtil.mDownLoadingList.size() > 0) {
            tvCurrentDownLoadSize.setVisibility(View.VISIBLE);
            tvCurrentDownLoadSize.setText("" + mControlUtil.mDownLoadingList.size());
        } else {
            tvCurrentDownLoadSize.setVisibility(View.GONE);
        }
    }

    private void showVideoQualitySelectDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("style", R.style.ProgressDialogNofullScreen);
        VideoQulitySelectFragment dialog = (VideoQulitySelectFragment) Fragment.instantiate(this,
                VideoQulitySelectFragment.class.getName(), bundle);
        DimPanelFragment.showPanel(this, dialog);
    }

    /**
     * The right button confirms. A file that is not complete and still downloading is refused with
     * a message; otherwise the delete is requested and swiping is locked until handleDeleteSuccess
     * or handleDeleteFailed re-enables it.
     */
    private void showDeleteDialog() {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.title_delete));
        data.putString("message", getString(R.string.sure_to_delete));
        data.putInt("style", R.style.DimPanelNoFullScreen);
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) Fragment.instantiate(this,
                CustomBottomDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

            @Override
            public void onRightClicked(DialogFragment dialogFragment) {
                if (!mVideoFileItem.isDownLoadCompleted() && mControlUtil.isDownLoading(mVideoFileItem)) {
                    showMessage(R.string.file_downloading);
                } else {
                    mControlUtil.delete(mVideoFileItem);
                    mViewPager.setScrollEnable(false);
                }
                // The dialog is dismissed in both branches, whether or not the delete was started.
                dialogFragment.dismiss();
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialogFragment) {

            }
        });
        DimPanelFragment.showPanel(this, dialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued progress messages and both registrations keeps later handler messages,
        // events and file callbacks from reaching this finished activity.
        mHandler.removeMessages(SHOW_PROGRESS);
        EventBus.getDefault().unregister(this);
        mControlUtil.unregisterController(mVideoController);
        mViewPager.removeAllViews();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Resets playback state and stops progress messages before switching mVideoFileItem to the
        // new page's video.
        mPos = position;
        mViewPager.setVisibility(View.VISIBLE);
        ibPlayPause.setSelected(false);
        isPlaying = false;
        isPause = false;
        mHandler.removeMessages(SHOW_PROGRESS);
        mSurface.setVisibility(View.GONE);


        sbVideo.setProgress(0);
        tvCurrentVideo.setText((mPos + 1) + "/" + mControlUtil.getVideoFileCount());
        mVideoFileItem = mControlUtil.getVideoFileItem(mPos);
        setDuration(mVideoFileItem);

    }

    /**
     * Only tracks dragging and posts SHOW_PROGRESS at the start and end of each drag; progress
     * changes themselves are not handled.
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }

    }

    @Override
    public void deleteSuccess(CameraFileItem item) {

    }

    /**
     * Resets playback UI and unlocks swiping, then keeps mPos in range: with 3 videos viewing
     * index 2, deleting it leaves 2, so mPos drops to 1 and the title shows "2/2". When no videos
     * remain the screen exits. The success message appears only when the deleted item is the one
     * shown.
     */
    private void handleDeleteSuccess(FileItem item) {
        isPlaying = false;
        isPause = false;
        mViewPager.setVisibility(View.VISIBLE);
        mSurface.setVisibility(View.GONE);
        ibPlayPause.setSelected(false);
        mViewPager.setScrollEnable(true);
        if (mControlUtil.getVideoFileCount() > 0 && mPos >= mControlUtil.getVideoFileCount()) {
            mPos--;
        }
        if (mControlUtil.getVideoFileCount() == 0) {
            exit();
        } else {
            if (item.equals(mVideoFileItem)) {
                showMessage(R.string.delete_success);
            }
            if (adapter != null) {
                // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so the
                // deleted video's page disappears.
                adapter.notifyDataSetChanged();
            }
            mViewPager.setCurrentItem(mPos);
            tvCurrentVideo.setText((mPos + 1) + "/" + mControlUtil.getVideoFileCount());
            mVideoFileItem = mControlUtil.getVideoFileItem(mPos);
            setDuration(mVideoFileItem);
            mViewPager.setCurrentItem(mPos);

        }
    }


    /**
     * Hands mPos back as the "pos" extra with RESULT_OK before finishing.
     */
    public void exit() {
        Intent data = new Intent();
        data.putExtra("pos", mPos);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void deleteFailed(CameraFileItem item) {

    }

    /**
     * Unlocks swiping, rebuilds the pages, reports the failure only for the shown item, and posts
     * a FileDownLoadEvent on the EventBus.
     */
    private void handleDeleteFailed(FileItem item) {
        mViewPager.setScrollEnable(true);
        adapter.notifyDataSetChanged();
        if (item.equals(mVideoFileItem)) {
            showMessage(R.string.delete_failed);
        }
        EventBus.getDefault().post(new FileDownLoadEvent());
    }

    @Override
    public void deleteCancled() {

    }

    @Override
    public void onBackPressed() {
        // exit sets the result and finishes; the framework's back handling then runs as well.
        exit();
        super.onBackPressed();
    }

    /**
     * Receives the control utility's callbacks; deleteFailed and downloadSuccess pass their UI
     * work through runOnUiThread.
     */
    class VideoController extends CameraFileControl {
        @Override
        public void deleteFailed(final FileItem item) {
            super.deleteFailed(item);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleDeleteFailed(item);
                }
            });
        }

        @Override
        public void loadThumbnailSuccess(FileItem item, ImageView imageView) {
            super.loadThumbnailSuccess(item, imageView);
            // Only visible views are resized. A 1920x1080 thumbnail gives ar 0.5625, so on a
            // 1080-pixel-wide screen the view becomes 1080x607, since 607.5 is truncated by the
            // int cast.
            if (imageView.isShown()) {
                double ar = (double) item.getThumbnail().getHeight() / (double) item.getThumbnail().getWidth();
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.width = outMetrics.widthPixels;
                lp.height = (int) ((double) outMetrics.widthPixels * ar);
                imageView.setLayoutParams(lp);
                imageView.setImageBitmap(item.getThumbnail());
            }
        }

        @Override
        public void deleteSuccess(final FileItem item) {
            super.deleteSuccess(item);
            handleDeleteSuccess(item);
            // A delete can change the download queue, so the badge is resynced from its current
            // size.
            if (mControlUtil.mDownLoadingList.isEmpty()) {
                tvCurrentDownLoadSize.setVisibility(View.GONE);
            } else {
                tvCurrentDownLoadSize.setVisibility(View.VISIBLE);
                tvCurrentDownLoadSize.setText("" + mControlUtil.mDownLoadingList.size());
            }
        }

        @Override
        public void downloadSuccess(FileItem item) {
            super.downloadSuccess(item);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mControlUtil.mDownLoadingList.isEmpty()) {
                        tvCurrentDownLoadSize.setVisibility(View.GONE);
                    } else {
                        tvCurrentDownLoadSize.setVisibility(View.VISIBLE);
                        tvCurrentDownLoadSize.setText("" + mControlUtil.mDownLoadingList.size());
                    }
                }
            });

        }
    }
    /**
     * Page count is read live from the control utility, so notifyDataSetChanged picks up
     * deletions.
     */
    class VideoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mControlUtil.getVideoFileCount();
        }

        /**
         * Rebinds ivVideoThumb and ibPlay to the current primary page each time it is called. The
         * click reads mPos when tapped and opens the item's HTTP path with ACTION_VIEW as
         * "video/mp4"; high-definition items show an unsupported-playback message instead.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ivVideoThumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
            ibPlay = (ImageButton) view.findViewById(R.id.ibPlayVideo);
            ibPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    VideoFileItem item = mControlUtil.getVideoFileItem(mPos);
                    if (item != null) {
                        Uri uri = Uri.parse(item.getHttpPath());
                        if (!item.isHighDefinition()) {
                            intent.setDataAndType(uri, "video/mp4");
                            startActivity(intent);
                        } else {
                            showMessage(R.string.unsurrport_online_play);
                        }
                    }
                }
            });
        }

        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent; the view is attached by the addView call below.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_camera_video_play, null);
            final ImageView videoThumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
            final VideoFileItem item = mControlUtil.getVideoFileItem(position);
            // With no item at this position the method returns null and adds nothing to the
            // container.
            if (item == null) {
                view = null;
            } else {
                // Tagging the thumbnail with the item's path records which video this view shows.
                videoThumb.setTag(item.getPath());
                // On success the bitmap is scaled to full screen width, keeping its aspect ratio,
                // the same way loadThumbnailSuccess does.
                mControlUtil.displayThumbnail("idr", item, videoThumb, new CameraFileControlUtil.ThumbnailDownLoadListener() {

                    @Override
                    public void onDownLoadSuccess(Bitmap bitmap) {
                        double ar = (double) bitmap.getHeight() / (double) bitmap.getWidth();
                        ViewGroup.LayoutParams lp = videoThumb.getLayoutParams();
                        lp.width = outMetrics.widthPixels;
                        lp.height = (int) ((double) outMetrics.widthPixels * ar);
                        videoThumb.setLayoutParams(lp);
                        videoThumb.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onDownLoadStart() {

                    }

                    @Override
                    public void onDownLoadFailed() {
                    }

                    @Override
                    public void onDownLoadCanceled() {
                    }
                });
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view == object;
        }

        // Forces every page to be recreated on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Handler tied to this activity through WeakHandler; it receives the SHOW_PROGRESS messages
     * posted from the seek-bar listener.
     */
    static class VideoPlayHandler extends WeakHandler<CameraVideoShowActivity> {
        public VideoPlayHandler(CameraVideoShowActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraVideoShowActivity owner = getOwner();
        }
    }

    /**
     * A confirmed single tap shows the bottom panel with a 400 ms fade-up when it is gone, or
     * hides it otherwise; returning false leaves the tap unconsumed.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (llBottom.getVisibility() == View.GONE) {
                llBottom.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).duration(400).playOn(llBottom);
            } else {
                hideBottomPanel();

            }

            return false;
        }
    }

    /**
     * Progress may be shown only while playing, with mShowing set and no drag in progress.
     */
    public boolean canShowProgress() {
        return !mDragging && mShowing && isPlaying;
    }

    /**
     * The panel becomes GONE only in onAnimationEnd, so it still counts as visible during the 400
     * ms fade-out.
     */
    private void hideBottomPanel() {
        YoYo.with(Techniques.FadeOutDown).withListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                llBottom.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        }).duration(400).playOn(llBottom);
    }
}
