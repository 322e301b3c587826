/*
 * Lets the user pick photos from the local album and combine them into one image, either by
 * merging them (mode 0) or by stitching a panorama (mode 1), with the mode read from the launching
 * intent. The presenter supplies the photo list and the current picks through showMediaList and
 * showSelectedMedia, which fill a sticky-header grid and a horizontal strip of picks. Tapping
 * submit checks the number of picks for the mode, shows the progress layout and starts a worker
 * thread. That thread decodes and downscales the picks, runs the PicEdit merge or panorama call,
 * writes the result as a JPEG and posts a message to the handler. The handler shows an error toast
 * or opens ShowPicActivity with the saved path, and always hides the progress layout. While that
 * layout is visible, grid taps, deletions, back and a second submit are ignored.
 */
package com.dorvania.z13.album;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.dorvania.z13.adapter.BaseLayoutAdapter;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.album.presenter.PhotoPresenter;
import com.dorvania.z13.album.view.CusImageView;
import com.dorvania.z13.album.view.MediaListView;
import com.dorvania.z13.base.BasePresentActivity;
import com.dorvania.z13.base.Presenter;
import com.dorvania.z13.sticky.gridview.StickyGridHeadersGridView;
import com.dorvania.z13.sticky.gridview.StickyHeaderAdapter;
import com.dorvania.z13.util.TimeFormatter;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.SpaceItemDecoration;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Constant;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.MediaTagUtil;
import com.priberex.common.util.TimeFormatUtil;
import com.belterex.pic.picedit.FilterResult;
import com.belterex.pic.picedit.PicEdit;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumCompositeActivity extends BasePresentActivity implements MediaListView
{
    /**
     * Intent extra key that holds the mode; onCreate reads it with -1 as the default, which
     * matches neither mode, so no title or tutorial image is set and createPicEdit returns null.
     */
    public static String TYPE_KEY = "type";

    /**
     * Composite mode, 0 for merge and 1 for panorama, matching COMPOSTMERGE and COMPOSTPANORAMA;
     * it selects the titles, tutorial images, allowed photo counts, PicEdit call, toasts and saved
     * effect tag.
     */
    private int mode;
    private final int COMPOSTPANORAMA = 1;
    private final int COMPOSTMERGE = 0;

    private TextView titleText = null;

    private RelativeLayout progressLayout = null;
    /**
     * Endless wobble of the tutorial icon, started 600 ms into the first wobble on visits before
     * the icon has been tapped; tapping the icon ends it and onDestroy cancels it.
     */
    private ObjectAnimator tipAnimator;
    private PhotoPresenter presenter2 = null;
    /**
     * Composite taken from a successful PicEdit result; it is recycled once the JPEG has been
     * written.
     */
    private Bitmap resultBitmap = null;
    /**
     * Downscaled inputs built by prepareBitmaps, all of one size; they are recycled as soon as
     * PicEdit returns.
     */
    private Bitmap[] bitmaps = null;
    /**
     * Path of the saved JPEG, set on the worker thread and read by the handler to open the viewer;
     * it is reset to null when writing fails, so the handler then only hides progress.
     */
    private String resultPath = null;

    /**
     * Receives the worker thread's outcome on the thread that constructs the activity. what 0
     * carries a PicEdit result code in the "result" extra and picks a mode-specific toast, what 1
     * opens the saved picture, and what 8 reports that the inputs could not be prepared; every
     * message, handled or not, ends with hideProgress.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            switch (message.what)
            {
            case 0:
                // A message sent with sendEmptyMessage(0) has no "result" key, so getInt gives 0
                // and the first group below handles it, which shows a toast only in panorama mode.
                int resultIndex = message.getData().getInt("result");
                switch (resultIndex)
                {
                // These four codes share one panorama toast and show nothing in merge mode.
                case -7:
                case -6:
                case -5:
                case 0:
                    if (mode == COMPOSTPANORAMA)
                    {
                        Toast.makeText(getBaseContext(), getString(R.string.picedit_pan_tip5), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -4:
                    if (mode == COMPOSTMERGE)
                    {
                        Toast.makeText(getBaseContext(), getString(R.string.picedit_mix_tip4), Toast.LENGTH_SHORT).show();
                    }
                    if (mode == COMPOSTPANORAMA)
                    {
                        Toast.makeText(getBaseContext(), getString(R.string.picedit_pan_tip4), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -3:
                    if (mode == COMPOSTMERGE)
                    {
                        Toast.makeText(getBaseContext(), getString(R.string.picedit_mix_tip3), Toast.LENGTH_SHORT).show();
                    }
                    if (mode == COMPOSTPANORAMA)
                    {
                        Toast.makeText(getBaseContext(), getString(R.string.picedit_pan_tip3), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -2:
                    if (mode == COMPOSTMERGE)
                    {
                        Toast.makeText(getBaseContext(), getString(R.string.picedit_mix_tip2), Toast.LENGTH_SHORT).show();
                    }
                    if (mode == COMPOSTPANORAMA)
                    {
                        Toast.makeText(getBaseContext(), getString(R.string.picedit_pan_tip2), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -1:
                    if (mode == COMPOSTMERGE)
                    {
                        Toast.makeText(getBaseContext(), getString(R.string.picedit_mix_tip1), Toast.LENGTH_SHORT).show();
                    }
                    if (mode == COMPOSTPANORAMA)
                    {
                        Toast.makeText(getBaseContext(), getString(R.string.picedit_pan_tip1), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
                }
                break;
            case 1:
                if (null != resultPath)
                {
                    // Replaces this screen with the viewer on the saved file; when saving failed,
                    // resultPath is null and the user stays here.
                    Intent intent = new Intent(AlbumCompositeActivity.this, ShowPicActivity.class);
                    intent.putExtra("targetpath", resultPath);
                    startActivity(intent);
                    finish();
                }
                break;
            case 8:
                // Sent when prepareBitmaps fails, in either mode; it reuses the merge tip text.
                Toast.makeText(getBaseContext(), getString(R.string.picedit_mix_tip4), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
            hideProgress();
        }
    };

    /**
     * Writes a tag object of the form {"effectTags":[effectTag]} for the file at resultPath, so it
     * must run after resultPath is set and the JPEG is on disk; a JSON error is printed and no tag
     * is written.
     */
    private void saveEffectTag(String effectTag)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            JSONArray effectTags = new JSONArray();
            effectTags.put(effectTag);
            jsonObject.put("effectTags", effectTags);
            MediaTagUtil.writeTags(resultPath, jsonObject.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Downscales so the longer side is at most 1280 pixels, keeps the aspect ratio by truncation,
     * trims both sides down to a multiple of 4, and recycles the input when a scaled copy is made.
     * A bitmap already within 1280 is returned as it is, without the trim. For 5000 by 3333 the
     * ratio is 0.256, which gives 1280 by 853, trimmed to 1280 by 852.
     */
    public Bitmap scaleBitmap(Bitmap srcBitmap)
    {
        float srcWith = 0;
        float srcHeight = 0;
        float FIXEDSIZE = 1280.0f;

        if (null == srcBitmap)
        {
            return null;
        }

        srcWith = srcBitmap.getWidth();
        srcHeight = srcBitmap.getHeight();

        int newWidth = (int) srcWith;
        int newHeight = (int) srcHeight;
        boolean flag = false;
        // A square image takes the else branch and is judged by its height, which gives the same
        // result.
        if (srcWith > srcHeight)
        {
            if (srcWith > FIXEDSIZE)
            {
                newWidth = (int) FIXEDSIZE;
                float ratio = FIXEDSIZE / srcWith;
                newHeight = (int) (srcHeight * ratio);
                flag = true;
            }
        }
        else
        {
            if (srcHeight > FIXEDSIZE)
            {
                newHeight = (int) FIXEDSIZE;
                float ratio = FIXEDSIZE / srcHeight;
                newWidth = (int) (srcWith * ratio);
                flag = true;
            }
        }
        // The trimmed sizes take effect only when the image is rescaled below; an unscaled image
        // is returned unchanged.
        newWidth -= newWidth % 4;
        newHeight -= newHeight % 4;
        Bitmap temp = srcBitmap;
        if (flag)
        {
            srcBitmap = Bitmap.createScaledBitmap(temp, newWidth, newHeight, false);
            if (null != temp)
            {
                // The caller must stop using the source bitmap after this call, because it is
                // recycled whenever a scaled copy is returned.
                temp.recycle();
            }
        }
        return srcBitmap;
    }

    @Override
    public void showMediaList(List<LocalMediaInfo> photoList)
    {
        photoAdapter = new LocalMediaAdapter(this, photoList);
        gvPhotoList.setAdapter(photoAdapter);
    }

    @Override
    public void showSelectedMedia(List<LocalMediaInfo> selectedList)
    {
        // Selection changes that arrive while compositing are not shown until a later call.
        if (getProgressVisibility() == View.VISIBLE)
        {
            return;
        }
        // While the strip is hidden, a new adapter is built over the given list and the parent is
        // asked to lay out again to make room for the strip.
        if (rvSelected.getVisibility() == View.GONE)
        {
            rvSelected.setVisibility(View.VISIBLE);
            selectedAdapter = new SelectedMediaAdapter(selectedList);
            rvSelected.setAdapter(selectedAdapter);
            rvSelected.getParent().requestLayout();
        }
        else
        {
            // An emptied selection hides the strip again; otherwise the existing adapter is
            // refreshed and scrolled to the newest pick at the end.
            if (selectedList.size() == 0)
            {
                rvSelected.setVisibility(View.GONE);
                rvSelected.getParent().requestLayout();
            }
            selectedAdapter.notifyDataSetChanged();
            rvSelected.scrollToPosition(selectedList.size() - 1);
        }
    }

    @BindView(R.id.gvPhotoList) StickyGridHeadersGridView gvPhotoList;

    @BindView(R.id.rvSelected) RecyclerView rvSelected;

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_album_composite);
        // Picks are laid out in a horizontal row, with 8 passed to SpaceItemDecoration as the
        // spacing.
        rvSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSelected.addItemDecoration(new SpaceItemDecoration(false, 8));
    }

    public void showProgress()
    {
        if (progressLayout != null)
        {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the progress layout's visibility, or -2 before the layout is found. -2 equals no
     * View visibility constant, so checks against VISIBLE fail and input is accepted.
     */
    public int getProgressVisibility()
    {
        if (progressLayout != null)
            return progressLayout.getVisibility();
        else
            return -2;
    }

    public void hideProgress()
    {
        if(progressLayout!=null)
            progressLayout.setVisibility(View.GONE);
    }

    @Override
    protected void createPresenter()
    {
        // The same presenter is kept both in the base field and in presenter2; getPresenter2 reads
        // it back from the base field.
        presenter2 = new PhotoPresenter();
        presenter = presenter2;
    }

    protected PhotoPresenter getPresenter2()
    {
        return (PhotoPresenter) presenter;
    }

    /**
     * Runs the PicEdit call for the current mode on the bitmaps array; any other mode gives null.
     */
    public FilterResult createPicEdit()
    {
        FilterResult filterResult = null;
        switch (mode)
        {
        case COMPOSTMERGE:
            filterResult = PicEdit.getInstance().picMergeToResult(bitmaps);
            break;
        case COMPOSTPANORAMA:
            filterResult = PicEdit.getInstance().pamerToResult(bitmaps);
            break;
        default:
            break;
        }
        return filterResult;
    }

    /**
     * Decodes each selected file, downscales it with scaleBitmap and requires every result to have
     * the same width and height. A decode or scale failure stops the loop at once, while a size
     * mismatch is only flagged and decoding goes on. In both cases every decoded bitmap is
     * recycled, bitmaps is set to null and false is returned. A null selection returns true
     * without touching bitmaps. Example: 1200 by 900 and 1200 by 800 are both within 1280, stay
     * unscaled, differ, and give false.
     */
    public boolean prepareBitmaps()
    {
        int result = -1;
        List<LocalMediaInfo> filePaths = getPresenter2().selectedPhotos;
        if (filePaths == null)
        {
            return true;
        }
        int number = filePaths.size();
        bitmaps = new Bitmap[number];
        Bitmap tempBitmap = null;
        int prevHeight = -1;
        int prevWidth = -1;
        for (int i = 0; i < number; i++)
        {
            tempBitmap = BitmapFactory.decodeFile(filePaths.get(i).filePath);
            if (tempBitmap == null)
            {
                result = 1;
                break;
            }
            tempBitmap = scaleBitmap(tempBitmap);
            if (tempBitmap == null)
            {
                result = 1;
                break;
            }
            bitmaps[i] = tempBitmap;
            int width = tempBitmap.getWidth();
            int height = tempBitmap.getHeight();
            if (i == 0)
            {
                prevHeight = height;
                prevWidth = width;
            }
            // The first image is compared with itself; each later one is compared with the image
            // before it, so all must match the first.
            if (prevWidth != width || prevHeight != height)
            {
                result = 1;
            }
            prevWidth = width;
            prevHeight = height;
        }
        if (result == 1)
        {
            for (int j = 0; j < number; j++)
            {
                // Slots after a decode failure were never filled and stay null.
                if (null != bitmaps[j])
                    bitmaps[j].recycle();
            }
            bitmaps = null; // 回收释放资源
            return false;
        }
        return true;
    }

    @Override
    protected Presenter getPresenter()
    {
        return getPresenter2();
    }

    /**
     * Ignores taps while busy, then enforces the number of picks for the mode: 3 to 6 photos for
     * merge and 2 to 4 for panorama. Too few or too many shows the first tip of that mode. Only
     * then is progress shown, and decoding, PicEdit and the JPEG write run on a new thread that
     * reports back through the handler.
     */
    @OnClick(R.id.tv_submit)
    void onConpositeClick()
    {
        if (getProgressVisibility() == View.VISIBLE)
            return;
        if (getPresenter2().selectedPhotos == null)
        {
            Toast.makeText(getBaseContext(), getString(R.string.picedit_algor_sel), Toast.LENGTH_SHORT).show();
            return;
        }
        int number = getPresenter2().selectedPhotos.size();
        if (number <= 0)
        {
            Toast.makeText(getBaseContext(), getString(R.string.picedit_algor_sel), Toast.LENGTH_SHORT).show();
            return;
        }

        if (mode == COMPOSTMERGE && ((number < 3) || (number > 6)))
        {
            Toast.makeText(getBaseContext(), getString(R.string.picedit_mix_tip1), Toast.LENGTH_SHORT).show();
            return;
        }
        if (mode == COMPOSTPANORAMA && ((number < 2) || (number > 4)))
        {
            Toast.makeText(getBaseContext(), getString(R.string.picedit_pan_tip1), Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();
        new Thread(new Runnable()
        {
            public void run()
            {
                Message message = null;
                if (!prepareBitmaps())
                {
                    // Every return path of the worker ends with a handler message, and that
                    // message is what hides the progress layout again.
                    handler.sendEmptyMessage(8);
                    return;
                }
                FilterResult filterResult = createPicEdit();
                // The inputs are recycled as soon as PicEdit returns, whatever the outcome.
                if (null != bitmaps)
                {
                    for (int i = 0; i < bitmaps.length; i++)
                    {
                        if (null != bitmaps[i])
                            bitmaps[i].recycle();
                    }
                }

                if (null != filterResult)
                {
                    // An index of zero or below is a failure code, passed to the handler in the
                    // "result" extra; only a positive index means filterResult.bitmap holds the
                    // composite.
                    if (filterResult.index <= 0)
                    {
                        message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", filterResult.index);
                        message.setData(bundle);
                        message.what = 0;
                        handler.sendMessage(message);
                        return;
                    }
                    else
                    {
                        resultBitmap = filterResult.bitmap;
                    }
                }

                if (null != resultBitmap)
                {
                    String time = TimeFormatUtil.formatFileTime(System.currentTimeMillis());
                    // The file name carries the current time as formatted by TimeFormatUtil, and
                    // both modes use the same prefix.
                    resultPath = Constant.ALBUM_PATH + "pano_pic_edit_"+ time +".jpg";
                    File file = new File(resultPath);
                    // An existing file with that name is left as it is, and the handler still
                    // opens it.
                    if (!file.exists())
                    {
                        try
                        {
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            Bitmap bitmapTemp = resultBitmap;
                            // Written as JPEG at quality 100 and then passed to
                            // CameraDownloadManager.scanFile. The tag is written last because it
                            // targets the finished file.
                            bitmapTemp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                            CameraDownloadManager.scanFile(resultPath, null);
                            if (bitmapTemp != null)
                            {
                                bitmapTemp.recycle();
                            }
                            // Mode 0 tags the file "Multiplicity"; any other mode tags it
                            // "Panorama".
                            saveEffectTag(mode == 0 ? "Multiplicity" : "Panorama");
                        }
                        catch (FileNotFoundException e)
                        {
                            e.printStackTrace();
                            resultPath = null; // 图片生成失败相应地应该释放资源
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            resultPath = null; // 图片生成失败相应地应该释放资源
                        }
                    }
                    handler.sendEmptyMessage(1);
                }
                else
                {
                    // With no bitmap held, the empty what 0 message is read as result 0.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    private CustomTitleBar titleBar;
    private CustomTitleBar.CustomTitleBarClickListener titleBarListener;

    PopupWindow tutorialPopup;
    private ImageView tipIcon;

    private LocalMediaAdapter photoAdapter;
    private SelectedMediaAdapter selectedAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The mode is read before anything that depends on it runs; -1 is used when the extra is
        // absent.
        mode = getIntent().getIntExtra(TYPE_KEY, -1);

        titleText = (TextView) findViewById(R.id.middleButton);
        if (mode == 0)
        {
            titleText.setText(getString(R.string.picedit_mix_sub));
        }
        if (mode == 1)
        {
            titleText.setText(getString(R.string.picedit_panoramic));
        }

        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);

        tipIcon = (ImageView) findViewById(R.id.tipmerge);

        titleBarListener = new CustomTitleBar.CustomTitleBarClickListener()
        {
            @Override
            public void onLeftClick()
            {
                if(getProgressVisibility() == View.VISIBLE)
                    return;
                finish();
            }

            @Override
            public void onMiddleClick()
            {
            }

            @Override
            public void onRightClick()
            {
            }
        };
        titleBar.setTitleClickListener(titleBarListener);
        titleBar.setLeftBackground(com.belterex.pic.R.drawable.btn_back);
        if (mode == 0)
        { // 合并
            titleBar.setMiddleTitle(getString(R.string.picedit_mix_sub));
            titleBar.setMiddleTextColor(Color.WHITE);
        }
        if (mode == 1)
        { // 全景
            titleBar.setMiddleTitle(getString(R.string.picedit_panoramic));
            titleBar.setMiddleTextColor(Color.WHITE);
        }
        // The presenter is told the mode before it loads the photos.
        getPresenter2().setIndex(mode);
        getPresenter2().loadPhotos();


        View popWindow = getLayoutInflater().inflate(R.layout.algor_layout, null);
        if (popWindow != null)
        {
            // Full-screen tutorial popup whose image is chosen by locale country and mode; tapping
            // the image dismisses it.
            final PopupWindow popup = new PopupWindow(popWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tutorialPopup = popup;
            CusImageView cview = (CusImageView) popWindow.findViewById(R.id.cview);

            // Only the country code CN selects the Chinese images; every other country, including
            // an empty one, gets the English ones.
            String country = getResources().getConfiguration().locale.getCountry();
            if (country != null && country.equals("CN"))
            { // 中文
                if (mode == 0)
                {
                    cview.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.picedit_merge_pic_cn));
                }
                if (mode == 1)
                {
                    cview.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.picedit_pano_pic_cn));
                }
            }
            else
            { // 英文
                if (mode == 0)
                {
                    cview.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.picedit_merge_pic_en));
                }
                if (mode == 1)
                {
                    cview.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.picedit_pano_pic_en));
                }
            }

            cview.setCallBack(new CusImageView.ClickListener()
            {
                @Override
                public void onImageClick()
                {
                    popup.dismiss();
                }
            });
            tipIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (popup != null)
                    {
                        popup.showAtLocation((View) findViewById(R.id.titleBar), Gravity.CENTER, 0, 0);
                    }
                    // Opening the tutorial from the icon records that fact, so later visits skip
                    // the wobble, and it ends the endless wobble if that has started.
                    AppPrefs.getInstance().putBoolean("COMPOSITE_SHOW_TUTORIAL", true);
                    if (tipAnimator != null)
                    {
                        tipAnimator.end();
                    }
                }
            });

            // Until the icon has been tapped once, a quick 600 ms wobble runs four times (one
            // start plus three repeats), and 600 ms after it starts, a slower 1800 ms wobble is
            // set to repeat without end.
            if (!AppPrefs.getInstance().getBoolean("COMPOSITE_SHOW_TUTORIAL", false))
            {
                ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(tipIcon, "rotation", 0, 30, -30, 0);
                firstAnimator.setDuration(600);
                firstAnimator.setRepeatCount(3);
                firstAnimator.start();
                tipIcon.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Left within these 600 ms, the screen starts no endless swing.
                        if (isFinishing())
                        {
                            return;
                        }
                        tipAnimator = ObjectAnimator.ofFloat(tipIcon, "rotation", 0, 30, -30, 0);
                        tipAnimator.setDuration(1800);
                        tipAnimator.setRepeatCount(Animation.INFINITE);
                        tipAnimator.start();
                    }
                }, 600);
            }
        }
    }

    @OnItemClick(R.id.gvPhotoList)
    void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Grid taps are ignored while compositing; otherwise the tapped position is passed to the
        // presenter.
        if(getProgressVisibility() == View.VISIBLE)
            return;
        getPresenter2().selectPhoto(position);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A screen left before the tutorial was opened from the icon still has its endless
        // wobble running; it ends with the screen.
        if (tipAnimator != null)
        {
            tipAnimator.cancel();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, but the guide appears only once per mode: the "merge" or
        // "pan" preference stores its own key, and only an absent or shorter stored value triggers
        // the popup. This is kept apart from the COMPOSITE_SHOW_TUTORIAL flag used for the icon
        // wobble.
        if (tutorialPopup != null)
        {
            boolean showGuide = false;
            if (mode == 0)
            {
                String Hint = com.priberex.common.util.AppPrefs.getInstance().getString("merge");
                if (Hint == null || (Hint != null && Hint.length() < "merge".length()))
                {
                    com.priberex.common.util.AppPrefs.getInstance().putString("merge", "merge");
                    showGuide = true;
                }
            }
            if (mode == 1)
            {
                String Hint = com.priberex.common.util.AppPrefs.getInstance().getString("pan");
                if (Hint == null || (Hint != null && Hint.length() < "pan".length()))
                {
                    com.priberex.common.util.AppPrefs.getInstance().putString("pan", "pan");
                    showGuide = true;
                }
            }
            if (showGuide == true)
            {
                // The popup is anchored at the title bar and centred, the same way as when it is
                // opened from the icon.
                tutorialPopup.showAtLocation((View) findViewById(R.id.titleBar), Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Grid adapter with date headers for the sticky grid; its cells are square, each a quarter of
     * the screen width after 6 dp is taken off.
     */
    private class LocalMediaAdapter extends BaseLayoutAdapter implements StickyHeaderAdapter
    {
        private List<LocalMediaInfo> items;
        private int itemWidth, itemHeight;

        private LocalMediaAdapter(Context context, List<LocalMediaInfo> items)
        {
            super(R.layout.local_media_photo_item);
            // With a 1080-pixel screen on which 6 dp is 18 pixels, (1080 - 18) / 4 truncates to
            // 265 pixels per side.
            itemWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 6f)) / 4;
            itemHeight = itemWidth;
            this.items = items;
        }

        @Override
        public long getHeaderId(int position)
        {
            // Positions past the end of the list get header id 0.
            return items != null && items.size() > position ? items.get(position).headerId : 0;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(AlbumCompositeActivity.this).inflate(R.layout.album_item_header, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            LocalMediaInfo mediaInfo = items.get(position);
            String title = "";
            // Items with a header id of 0 or below get an empty title.
            if (mediaInfo.headerId > 0)
            {
                title = TimeFormatter.formatDayLabel(AlbumCompositeActivity.this, mediaInfo.time);
                holder.getTextView(R.id.albumTitle).setGravity(Gravity.CENTER_VERTICAL);
            }
            holder.getTextView(R.id.albumTitle).setText(title);

            return convertView;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (null == convertView)
            {
                // Cell sizes are set only when a view is inflated; recycled views keep the sizes
                // they already have.
                View mView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
                holder = new ViewHolder(mView);
                RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                holder.getView(R.id.ivLocalMediaThumbnail).setLayoutParams(pp);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.getView(R.id.flChecked).getLayoutParams();
                p.width = itemWidth;
                p.height = itemHeight;
                holder.getView(R.id.flChecked).setLayoutParams(p);
                mView.setTag(holder);
                convertView = mView;
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            LocalMediaInfo media = items.get(position);

            LinearLayout llVideoFlag = (LinearLayout) holder.getView(R.id.llVideoFlag);
            ImageView highlightsFlogs = (ImageView) holder.getView(R.id.highlightsFlogs);
            View flChecked = holder.getView(R.id.flChecked);
            ImageView ivLocalMediaThumbnail = (ImageView) holder.getView(R.id.ivLocalMediaThumbnail);

            if (media.checked)
            {
                flChecked.setVisibility(View.VISIBLE);
            }
            else
            {
                flChecked.setVisibility(View.GONE);
            }

            // Both flags are reset first because a recycled view may still show them from another
            // item.
            llVideoFlag.setVisibility(View.GONE);
            highlightsFlogs.setVisibility(View.GONE);

            if (media.type == LocalMediaInfo.TYPE_VIDEO)
            {// 视频
                llVideoFlag.setVisibility(View.VISIBLE);
                if (media.fileName.contains("_splendid_"))
                {
                    highlightsFlogs.setVisibility(View.VISIBLE);
                }
                // Thumbnails load from the media store content URI built from the item id, with a
                // placeholder for each type. Video names containing "_splendid_" and picture names
                // containing "_puzzle_" also show the highlight mark.
                GlideImageLoader.displayImageSimple(AlbumCompositeActivity.this, Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(media.id)).toString(), ivLocalMediaThumbnail, R.drawable.album_list_video);
            }
            else if (media.type == LocalMediaInfo.TYPE_PICTURE || media.type == LocalMediaInfo.TYPE_GIF)
            {// 图片
                ivLocalMediaThumbnail.setImageResource(R.drawable.album_list_photo);
                llVideoFlag.setVisibility(View.GONE);
                if (media.fileName.contains("_puzzle_"))
                {
                    highlightsFlogs.setVisibility(View.VISIBLE);
                }
                GlideImageLoader.displayImageSimple(AlbumCompositeActivity.this, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(media.id)).toString(), ivLocalMediaThumbnail, R.drawable.album_list_photo);
            }

            return holder.getConvertView();
        }
    }

    public ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Adapter for the strip of picks; it numbers them from 1 in order and gives each one a delete
     * button.
     */
    private class SelectedMediaAdapter extends BaseRecyclerAdapter
    {
        private List<LocalMediaInfo> items;

        public SelectedMediaAdapter(List<LocalMediaInfo> items)
        {
            super(R.layout.album_composite_select_item);
            this.items = items;
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindItem(ViewHolder holder, final int position)
        {
            GlideImageLoader.displayLocalImage(AlbumCompositeActivity.this, items.get(position).filePath, holder.getImageView(R.id.ivPhoto), com.belterex.pic.R.color.transparent);
            holder.getTextView(R.id.tvNum).setText((position + 1) + "");
            holder.getView(R.id.flDel).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Deletion is ignored while compositing; otherwise the presenter removes the
                    // pick at the bound position.
                    if(getProgressVisibility() == View.VISIBLE)
                        return;
                    getPresenter2().deselectPhoto(position);
                }
            });
        }
    }
}
