/*
 * Shows local media full screen in a pager over the shared list held in
 * LocalMediaActivity.videoItems, starting at the index passed in the "pos" extra. The inner
 * adapter builds one page per item: GIFs play in a GifImageView, while pictures and videos use a
 * zoomable TouchImageView, and videos also get a play button. mPos tracks the page being shown.
 * The page counter, the edit button's visibility and the share, edit and delete actions all read
 * it. Single taps slide the bottom bar in or out, and deleting an item removes it from the shared
 * list, rebuilds the pager and posts a MediaDeleteEvent with the removed index.
 */
package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.event.MediaDeleteEvent;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.AppInfo;
import com.dorvania.z13.util.MediaInfoUtil;
import com.dorvania.z13.widget.ExtendedViewPager;
import com.dorvania.z13.widget.TouchImageView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.animation.Animator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LocalMediaShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ExtendedViewPager mViewPager;
    /**
     * The same list object as LocalMediaActivity.videoItems, not a copy, so a removal here also
     * changes that class's list.
     */
    private List<LocalMediaActivity.LocalMediaInfo> videoItems;
    /**
     * Receives touch events from each photo page, so a confirmed single tap can be told apart from
     * drags and double taps.
     */
    private GestureDetector mGestureDetector;
    private TextView tvCurrentPic;
    private LinearLayout llPhotoShowBottomBar;
    /**
     * Index of the page being shown. It is set from the intent, then by onPageSelected, and each
     * bottom-bar action reads it.
     */
    private int mPos;
    private View llEdit;
    /**
     * Kept as a field so the delete flow can call notifyDataSetChanged on it.
     */
    private TouchImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(R.layout.local_media_show_activity);

        setupLeftBackButton();
        // Paints a gradient from the top-left corner (the app's start color) to black in the
        // bottom-right, behind the whole window.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{AppInfo.APP_BG_START_COLOR, Color.BLACK});
        getWindow().getDecorView().setBackgroundDrawable(gd);
        // Assigned before the adapter, the counter and the edit button are set up, because each of
        // them indexes into this list.
        videoItems = LocalMediaActivity.videoItems;

        llPhotoShowBottomBar = (LinearLayout) findViewById(R.id.llPhotoShowBottomBar);
        // Returning true consumes every touch that lands on the bar, so the touch is not passed on
        // to the pager beneath it.
        llPhotoShowBottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvCurrentPic = (TextView) findViewById(R.id.tvCurrentPic);
        // Falls back to the first item when the intent carries no "pos" extra.
        mPos = getIntent().getIntExtra("pos", 0);
        mViewPager = (ExtendedViewPager) findViewById(R.id.vpPhotoShow);
        adapter = new TouchImageAdapter();
        mViewPager.setAdapter(adapter);
        // The adapter is set first because setCurrentItem needs a page count to place the index.
        mViewPager.setCurrentItem(mPos);
        mViewPager.setOnPageChangeListener(this);
        mGestureDetector = new GestureDetector(this, new GestureListener());
        // The counter is 1-based: index 0 of a 5-item list shows "1/5".
        tvCurrentPic.setText((mPos + 1) + "/" + videoItems.size());

        findViewById(R.id.llDelete).setOnClickListener(this);
        findViewById(R.id.llShare).setOnClickListener(this);
        llEdit = findViewById(R.id.llEdit);
        llEdit.setOnClickListener(this);
        // The edit button is shown only when the starting item is a video.
        showOrHideEditButton(videoItems.get(mPos));
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Hides the bar on every page change, so the next tap shows it again through
     * hideOrShowToolbar. That call refreshes the edit button for the newly shown item.
     */
    @Override
    public void onPageSelected(int pos) {
        mPos = pos;
        hideBottomPanel();
        tvCurrentPic.setText((mPos + 1) + "/" + videoItems.size());
    }

    /**
     * Acts only on a confirmed single tap, which fires after the double-tap timeout, so a tap that
     * turns into a double tap does not toggle the bar. Returning false leaves the event unclaimed.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            hideOrShowToolbar();
            return false;
        }
    }

    /**
     * GONE marks the bar as hidden. Before sliding it up over 500 ms, the edit button is refreshed
     * for the current item.
     */
    private void hideOrShowToolbar() {
        if (llPhotoShowBottomBar.getVisibility() == View.GONE) {
            LocalMediaActivity.LocalMediaInfo info = videoItems.get(mPos);
            showOrHideEditButton(info);
            llPhotoShowBottomBar.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInUp).duration(500).playOn(llPhotoShowBottomBar);
        } else {
            hideBottomPanel();
        }
    }

    /**
     * Visibility becomes GONE only when the 500 ms slide-down ends, so the animation stays
     * visible. Until then hideOrShowToolbar still treats the bar as shown.
     */
    private void hideBottomPanel() {
        YoYo.with(Techniques.SlideOutDown).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                llPhotoShowBottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).duration(500).playOn(llPhotoShowBottomBar);
    }


    @Override
    public void onClick(View v) {
        // The item is looked up once, before the switch, for whichever of the three buttons was
        // pressed.
        final LocalMediaActivity.LocalMediaInfo info = videoItems.get(mPos);
        switch (v.getId()) {
            case R.id.llShare:
                doShareFile(info);
                break;
            case R.id.llEdit:
                doEditVideo(info);
                break;
            case R.id.llDelete:
                doDeleteFile(info);
                break;
        }
    }

    /**
     * Builds the confirmation panel's title, message and right-button text as fragment arguments.
     * Only this item is deleted, so the "XX" placeholder in the message becomes 1.
     */
    private void doDeleteFile(final LocalMediaActivity.LocalMediaInfo info) {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.prompt_photo_delete_title));
        String message = getString(R.string.prompt_photo_delete_message);
        message = message.replaceAll("XX", "" + 1);
        data.putString("message", message);
        data.putString("right_button", getString(R.string.prompt_photo_delete_button));

        // Fragment.instantiate creates the dialog with the bundle as its arguments.
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {
            }

            // Only the right button deletes. The left button and the empty area have empty
            // handlers.
            @Override
            public void onRightClicked(DialogFragment dialogFragment) {
                // type 0 is a video, the rest are pictures
                if (info.type == LocalMediaActivity.LocalMediaInfo.TYPE_VIDEO) {
                    MediaInfoUtil.deleteVideo(LocalMediaShowActivity.this, info.filePath);
                } else {
                    MediaInfoUtil.deleteImage(LocalMediaShowActivity.this, info.filePath);
                }
                // The index is captured before removal, so the event reports the slot that was
                // removed.
                final int deletedPos = mPos;
                videoItems.remove(deletedPos);
                if (videoItems.isEmpty()) {
                    finish();
                } else {
                    // getItemPosition returns POSITION_NONE, so this call rebuilds every page
                    // instead of keeping views built for the old indexes.
                    adapter.notifyDataSetChanged();
                    showOrHideEditButton(videoItems.get(mPos));
                    tvCurrentPic.setText((mPos + 1) + "/" + videoItems.size());
                }
                // Posted after the list has changed, carrying the removed index, so subscribers
                // can drop the same entry from their views.
                EventBus.getDefault().post(new MediaDeleteEvent(deletedPos));
                dialogFragment.dismiss();
                if (videoItems.size() == 0) {
                    finish();
                }
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialogFragment) {
            }
        });
        DimPanelFragment.showPanel(LocalMediaShowActivity.this, dialog);
    }

    /**
     * Shares the file through a chooser as a file URI. The MIME type follows the item type, and
     * any type other than the three listed is sent without one.
     */
    private void doShareFile(LocalMediaActivity.LocalMediaInfo info) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(info.filePath)));
        if (info.type == LocalMediaActivity.LocalMediaInfo.TYPE_PICTURE) {
            shareIntent.setType("image/jpeg");
        } else if (info.type == LocalMediaActivity.LocalMediaInfo.TYPE_GIF) {
            shareIntent.setType("image/gif");
        } else if (info.type == LocalMediaActivity.LocalMediaInfo.TYPE_VIDEO) {
            shareIntent.setType("video/mp4");
        }
        startActivity(Intent.createChooser(shareIntent, getString(R.string.tvSend)));
    }


    /**
     * Shows the edit button for videos and removes it from the layout for pictures and GIFs.
     */
    private void showOrHideEditButton(LocalMediaActivity.LocalMediaInfo info) {
        llEdit.setVisibility(info.type == LocalMediaActivity.LocalMediaInfo.TYPE_VIDEO ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens VideoCropActivity with the file path in the "videoPath" extra.
     */
    private void doEditVideo(LocalMediaActivity.LocalMediaInfo info) {
        Intent intent = new Intent(this, VideoCropActivity.class);
        intent.putExtra("videoPath", info.filePath);
        startActivity(intent);
    }


    /**
     * GIF pages bypass the gesture detector, so a plain click on the GIF view toggles the bar
     * instead.
     */
    private View.OnClickListener mGifViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideOrShowToolbar();
        }
    };


    /**
     * Builds pages straight from the shared list. It has no view recycling, and each page is
     * created, added and later removed by the pager.
     */
    class TouchImageAdapter extends PagerAdapter implements View.OnClickListener {
        /**
         * Images are cached in memory and on disk. An empty URI or a failed load shows the bg1_1
         * drawable.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.bg1_1).showImageOnFail(R.drawable.bg1_1).build();
        private int mScreenWidth;

        public TouchImageAdapter() {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mScreenWidth = wm.getDefaultDisplay().getWidth();
        }

        @Override
        public int getCount() {
            // Read live from the shared list, so after a deletion the next notifyDataSetChanged
            // sees the smaller count.
            return videoItems.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final LocalMediaActivity.LocalMediaInfo info = videoItems.get(position);
            final View view;
            // GIFs get their own layout. Every other type shares the photo layout below.
            if (info.type == LocalMediaActivity.LocalMediaInfo.TYPE_GIF) {
                // Inflated without a parent and then added to the container explicitly, as
                // instantiateItem requires.
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.local_gifview, null);
                final GifImageView gifView = (GifImageView) view.findViewById(R.id.gifView);
                gifView.setOnClickListener(mGifViewOnClickListener);
                try {
                    // Decodes the GIF from its file path. On an IOException the trace is printed
                    // and the page shows an empty view.
                    GifDrawable gifFromPath = new GifDrawable(info.filePath);
                    gifView.setImageDrawable(gifFromPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.local_photo_gallery, null);
                TouchImageView tivPhoto = (TouchImageView) view.findViewById(R.id.tivPhoto);
                View ivPlay = view.findViewById(R.id.ivPlay);
                if (info.type == LocalMediaActivity.LocalMediaInfo.TYPE_VIDEO) {
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync("video://" + info.filePath, options);
                    tivPhoto.setImageBitmap(bitmap);
                    ivPlay.setVisibility(View.VISIBLE);
                    ivPlay.setTag(info.filePath);
                    ivPlay.setOnClickListener(this);
                } else if (info.type == LocalMediaActivity.LocalMediaInfo.TYPE_PICTURE || info.type == LocalMediaActivity.LocalMediaInfo.TYPE_GIF) {
                    // Shows the cached thumbnail for this media id at once, when one exists. The
                    // full file then loads asynchronously into the same view and replaces it.
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync("media_thumb://" + info.id, options);
                    if (bitmap != null) {
                        tivPhoto.setImageBitmap(bitmap);
                    }
                    ImageLoader.getInstance().displayImage("file://" + info.filePath, tivPhoto, options);
                    ivPlay.setVisibility(View.GONE);
                }

                // Forwards each touch to the shared gesture detector for tap handling. Returning
                // false lets the TouchImageView still handle the touch itself.
                tivPhoto.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mGestureDetector.onTouchEvent(event);
                        return false;
                    }
                });
            }
            // The pager needs the view added to the container and returned. isViewFromObject then
            // matches a page by identity with this same object.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marking every page as changed makes the pager destroy and re-create all pages on
            // notifyDataSetChanged. This is needed because a deletion shifts the indexes of every
            // later item.
            return POSITION_NONE;
        }

        @Override
        public void onClick(View v) {
            // Opens the video from the path stored in the tag, as a file URI typed video/mp4, in
            // whatever app handles ACTION_VIEW.
            if (v.getId() == R.id.ivPlay) {
                String filePath = (String) v.getTag();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String type = "video/mp4";
                Uri uri = Uri.parse("file://" + filePath);
                intent.setDataAndType(uri, type);
                startActivity(intent);
            }
        }
    }
}
