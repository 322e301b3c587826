/*
 * Shows the camera's photos full screen in a swipeable pager, opening at the "pos" index from the
 * launching intent, and offers download and delete for the photo on screen. Photo items, counts
 * and the download lists all come from the CameraFileControlUtil singleton. A PhotoController
 * registered with it receives delete and download results and posts the UI updates through
 * runOnUiThread. mPos and mFileItem track the current page; onPageSelected and handleDeleteSuccess
 * keep them in step. A delete disables paging and raises a touch-swallowing blocking layer until
 * deleteSuccess or deleteFailed arrives.
 */
package com.dorvania.z13.activity;

import com.dorvania.z13.album.AlbumDownLoadActivity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.MyAnimationListener;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.z13.widget.ExtendedViewPager;
import com.dorvania.z13.widget.TouchImageView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.animation.Animator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xiaomi.xy.sportscamera.R;

public class CameraPhotoShowActivityV2 extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private GestureDetector mGestureDetector;
    private ExtendedViewPager mViewPager;
    /**
     * Zero-based index of the shown photo in mControlUtil's photo list; mFileItem is always
     * re-read from this index after it changes.
     */
    private int mPos = 0;
    private TextView tvDownload;
    private TextView tvDelete;
    private TextView tvCurrentPic;
    private TouchImageAdapter adapter;
    private PhotoController mPhotoController;
    /**
     * The photo that the download and delete actions act on.
     */
    private PhotoFileItem mFileItem;
    private TextView tvCurrentDownLoadSize;
    private DisplayMetrics outMetrics;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LinearLayout llPhotoShowBottomBar;
    private LinearLayout llBack;
    private CameraFileControlUtil mControlUtil;
    /**
     * Full-screen overlay shown while a delete is pending so no other input reaches the screen.
     */
    private View blockingLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_photo_show_activity);
        setFullScreen(true);

        imageLoader = ImageLoader.getInstance();
        // Empty URIs and failed loads both fall back to bg1_1, and RGB_565 stores 2 bytes per
        // pixel instead of the 4 of ARGB_8888, which halves bitmap memory for large photos.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg1_1)
                .showImageOnFail(R.drawable.bg1_1)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        mControlUtil = CameraFileControlUtil.getInstance();
        // Defaults to 0 when the extra is absent; nothing here checks the range, so the caller
        // must pass a valid index into the photo list.
        mPos = getIntent().getIntExtra("pos", 0);
        mFileItem = mControlUtil.getPhotoFileItem(mPos);

        initView();
        mPhotoController = new PhotoController();
        // The controller is registered only after it exists and is unregistered in onDestroy, so
        // the util's callbacks stop reaching this activity once it is gone.
        mControlUtil.registerController(mPhotoController);

        // 显示抓拍图片时清空取消缩略图加载队列
        CameraFileControlUtil.getInstance().clearThumbnailQueue();

        showPicCount();

        // The badge shows how many downloads are still in progress and stays hidden when there are
        // none.
        if (mControlUtil.mDownLoadingList.size() > 0) {
            tvCurrentDownLoadSize.setVisibility(View.VISIBLE);
            tvCurrentDownLoadSize.setText("" + mControlUtil.mDownLoadingList.size());
            tvCurrentDownLoadSize.setSelected(true);
        }
    }

    private void showPicCount() {
        // The int addition runs before the string concatenation, so mPos 0 with 12 photos gives
        // "1/12".
        tvCurrentPic.setText(mPos + 1 + "/" + mControlUtil.getPhotoFileCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.setResult(RESULT_OK, new Intent().putExtra("position", mPos));
        mControlUtil.unregisterController(mPhotoController);
        // Detaches every page view that the pager still holds.
        mViewPager.removeAllViews();

        if (imageLoader != null) {
            // ImageLoader is a process-wide singleton, so stop() here affects every screen that
            // uses it.
            imageLoader.stop();
        }
    }

    private void initView() {
        blockingLayer = findViewById(R.id.blockinglayer);
        // Returning true consumes every touch, so while the layer is visible nothing beneath it
        // reacts.
        blockingLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mGestureDetector = new GestureDetector(this, new GestureListener());
        outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        llPhotoShowBottomBar = (LinearLayout) findViewById(R.id.llPhotoShowBottomBar);
        // Touches on the bottom bar are consumed so they don't fall through to the pager and image
        // behind it; the title bar below does the same.
        llPhotoShowBottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        tvDownload = (TextView) findViewById(R.id.tvDownload);
        tvDownload.setOnClickListener(this);

        tvDelete = (TextView) findViewById(R.id.tvDelete);
        tvDelete.setOnClickListener(this);

        tvCurrentPic = (TextView) findViewById(R.id.tvCurrentPic);

        tvCurrentDownLoadSize = (TextView) findViewById(R.id.tvCurrentDownloadSize);
        tvCurrentDownLoadSize.setOnClickListener(this);

        View titleBar = findViewById(R.id.titleBar);
        titleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        llBack = (LinearLayout) titleBar.findViewById(R.id.llBack);
        llBack.setOnClickListener(this);

        mViewPager = (ExtendedViewPager) this.findViewById(R.id.vpPhotoShow);
        adapter = new TouchImageAdapter();
        mViewPager.setAdapter(adapter);
        // This must follow setAdapter, since ViewPager ignores setCurrentItem without an adapter.
        // The listener is set afterwards, so this first jump does not fire onPageSelected; mPos
        // and mFileItem are already set in onCreate.
        mViewPager.setCurrentItem(mPos);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin));
    }

    /**
     * Toggles the bottom bar on a confirmed single tap. A confirmed tap waits until a double tap
     * is ruled out, so a double tap on the image does not toggle the bar.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (llPhotoShowBottomBar.getVisibility() == View.GONE) {
                llPhotoShowBottomBar.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp)
                        .duration(400)
                        .playOn(llPhotoShowBottomBar);
            } else {
                hideBottomPanel();
            }
            // A tap during the fade-out still sees VISIBLE, because hideBottomPanel sets GONE only
            // when its animation ends, so it calls hide again.
            return false;
        }
    }

    /**
     * One page per photo. The count is read live from mControlUtil, so it reflects deletes as soon
     * as the data set is notified.
     */
    class TouchImageAdapter extends PagerAdapter {
        private LayoutInflater inflater = getLayoutInflater();

        public TouchImageAdapter() {
        }

        @Override
        public int getCount() {
            return mControlUtil.getPhotoFileCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals((View) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and attached by hand with addView below, which is what
            // instantiateItem must do.
            View view = inflater.inflate(R.layout.fragment_photo_gallery, null);
            final TouchImageView tivPhoto = (TouchImageView) view.findViewById(R.id.tivPhoto);
            final PhotoFileItem item = mControlUtil.getPhotoFileItem(position);
            String filePath = item.getPath();
            tivPhoto.setTag(filePath);
            // The thumbnail is shown first as a placeholder; the full image from getHttpPath then
            // replaces it with a 300 ms fade-in.
            mControlUtil.displayThumbnail("thumb", item, tivPhoto);

            if (imageLoader != null) {
                imageLoader.handleSlowNetwork(true);
                imageLoader.displayImage(item.getHttpPath(), tivPhoto, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                // Both the failure and the success callbacks set this flag, so
                                // delete becomes possible once loading has finished either way;
                                // until then onClick refuses deletion.
                                item.setLoadingImage(true);
                                Log.d("photo", "image load failed :" + imageUri + ",name:" + item.getName());
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          android.graphics.Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                item.setLoadingImage(true);
                                Log.d("photo", "image load complete :" + imageUri + ",name:" + item.getName());
                            }
                        });
            }

            tivPhoto.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The event goes to the tap detector, but returning false lets TouchImageView
                    // run its own touch handling, such as zoom and pan.
                    mGestureDetector.onTouchEvent(event);
                    return false;
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live pages,
            // so after a delete each page rebinds to the photo now at its position.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // The pager keeps no adapter state when the activity is recreated.
            return null;
        }
    }

    private void showBlocking() {
        blockingLayer.setVisibility(View.VISIBLE);
    }

    private void hideBlocking() {
        blockingLayer.setVisibility(View.GONE);
    }

    private void hideBottomPanel() {
        // The bar is set GONE only when the fade-out ends, so it stays touchable and VISIBLE
        // during the 400 ms animation.
        YoYo.with(Techniques.FadeOutDown)
                .withListener(new MyAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        llPhotoShowBottomBar.setVisibility(View.GONE);
                    }
                })
                .duration(400)
                .playOn(llPhotoShowBottomBar);
    }

    /**
     * The title, message and style are passed as fragment arguments, and the listener is attached
     * before the panel is shown.
     */
    private void showDeleteDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.title_delete));
        bundle.putString("message", getString(R.string.sure_to_delete));
        bundle.putInt("style", R.style.DimPanelNoFullScreen);
        CustomBottomDialogFragment fragment = (CustomBottomDialogFragment) Fragment.instantiate(this,
                CustomBottomDialogFragment.class.getName(), bundle);
        fragment.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onRightClicked(DialogFragment dialog) {
                // Deletion is allowed when the file has finished downloading or isn't in a
                // download. A photo still being downloaded gets file_downloading instead.
                if (mFileItem.isDownLoadCompleted() || !mControlUtil.isDownLoading(mFileItem)) {
                    mControlUtil.delete(mFileItem);
                    // Paging stays off and the blocking layer stays up until deleteSuccess or
                    // deleteFailed undoes both. Otherwise mPos could move while the delete is
                    // still in flight.
                    mViewPager.setScrollEnable(false);
                    showBlocking();
                } else {
                    showMessage(R.string.file_downloading);
                }
                // Both branches dismiss the dialog, whatever the outcome.
                dialog.dismiss();
            }

            @Override
            public void onLeftClicked(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialog) {

            }
        });
        DimPanelFragment.showPanel(this, fragment);

    }

    /**
     * The downloaded list is checked first, then the downloading list. Only a photo in neither
     * list is queued, after which the badge is refreshed from the downloading list's new size.
     */
    private void download() {
        if (mControlUtil.mDownLoadedList.contains(mFileItem)) {
            showMessage(R.string.current_file_already_downloaded);
        } else if (mControlUtil.mDownLoadingList.contains(mFileItem)) {
            showMessage(R.string.current_file_is_downloading);
        } else {
            mControlUtil.download(mFileItem);
            if (mControlUtil.mDownLoadingList.size() > 0) {
                tvCurrentDownLoadSize.setVisibility(View.VISIBLE);
                tvCurrentDownLoadSize.setText("" + mControlUtil.mDownLoadingList.size());
            } else {
                tvCurrentDownLoadSize.setVisibility(View.GONE);
            }
            hideBottomPanel();
            showMessage(R.string.file_add_to_download_quee);
        }
    }

    /**
     * Receives results from mControlUtil and hands each one to the UI thread with runOnUiThread,
     * since views may only be touched there.
     */
    class PhotoController extends CameraFileControl {
        @Override
        public void deleteSuccess(final FileItem item) {
            super.deleteSuccess(item);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleDeleteSuccess();
                    hideBlocking();
                }
            });
        }

        @Override
        public void deleteFailed(FileItem item) {
            super.deleteFailed(item);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Restores paging and rebuilds the pages so they match the unchanged list
                    // again.
                    mViewPager.setScrollEnable(true);
                    adapter.notifyDataSetChanged();
                    showMessage(R.string.delete_failed);
                    hideBlocking();
                }
            });
        }

        @Override
        public void downloadSuccess(FileItem item) {
            super.downloadSuccess(item);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The badge hides once the last download finishes; otherwise it shows the
                    // remaining count.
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
     * Runs on the UI thread after the util reports a delete. The list has already shrunk, so mPos
     * is clamped and the pager is rebuilt.
     */
    private void handleDeleteSuccess() {
        mViewPager.setScrollEnable(true);
        if (mControlUtil.getPhotoFileCount() == 0) {
            finish();
        } else {
            // With 5 photos, deleting the last one at mPos 4 leaves 4 photos, so mPos becomes 3.
            // Deleting at mPos 2 keeps mPos 2, which now shows the photo that followed.
            if (mPos >= mControlUtil.getPhotoFileCount()) {
                mPos--;
            }
            Log.d("photo", "delete success:" + mFileItem.getName());
            mFileItem = mControlUtil.getPhotoFileItem(mPos);
            showPicCount();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Runs after notifyDataSetChanged so the pager moves within the new, smaller count.
            mViewPager.setCurrentItem(mPos);
            showMessage(R.string.delete_success);
        }
        // This badge refresh also runs when the activity has just called finish because no photos
        // remain.
        if (mControlUtil.mDownLoadingList.isEmpty()) {
            tvCurrentDownLoadSize.setVisibility(View.GONE);
        } else {
            tvCurrentDownLoadSize.setVisibility(View.VISIBLE);
            tvCurrentDownLoadSize.setText("" + mControlUtil.mDownLoadingList.size());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDownload:
                download();
                break;
            case R.id.tvDelete:
                // isLoadingImage turns true only after the full image load has succeeded or
                // failed, so a photo still loading can't be deleted. The bar is hidden while the
                // dialog shows.
                if (mFileItem.isLoadingImage()) {
                    showDeleteDialog();
                    hideBottomPanel();
                } else {
                    showMessage(R.string.unable_to_delete_photo);
                }
                break;
            case R.id.llBack:
                finish();
                break;
            case R.id.tvCurrentDownloadSize:
                // Opens the download list screen when the in-progress badge is tapped.
                Intent intent = new Intent(this, AlbumDownLoadActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mPos, mFileItem and the counter text in step with the page the user swiped to.
        mPos = position;
        mFileItem = mControlUtil.getPhotoFileItem(mPos);
        Log.d("photo", "onPageSelected" + mFileItem.getName());
        showPicCount();
    }

}
