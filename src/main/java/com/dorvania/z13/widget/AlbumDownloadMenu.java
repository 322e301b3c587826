/*
 * Inflates a download-status bar that shows a thumbnail of the file being downloaded and a
 * progress line such as item 3 of 5, and forwards taps to a single listener. The owner picks the
 * thumbnail source through one of the setDownloadImage overloads, calls updateProgressText as
 * items finish, and receives taps from either the content area or the enter icon through
 * setMenuClickListener.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rp.rpfiledatapool.model.RPFile;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.filemanager.j22file.util.RPFileHelper;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.z13.module.VideoFileItem;
import com.priberex.common.imageloader.GlideImageLoader;

public class AlbumDownloadMenu extends LinearLayout implements View.OnClickListener {

    private ImageView downloadImage;
    private ImageView enterImage;
    private TextView infoText;
    private RelativeLayout contentLayout;

    private MenuClickListener menuListener;

    public AlbumDownloadMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumDownloadMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.album_download_menu, this);

        // These lookups only work after the inflate above has attached the layout's children to
        // this view.
        downloadImage = (ImageView) findViewById(R.id.ivDownload);
        enterImage = (ImageView) findViewById(R.id.ivEnter);
        enterImage.setOnClickListener(this);
        infoText = (TextView) findViewById(R.id.tvInfo);
        contentLayout = (RelativeLayout) findViewById(R.id.rlDownloadContent);
        contentLayout.setOnClickListener(this);
    }

    /**
     * index is zero-based and count is the total: index 2 with count 5 formats 3 and 5 into the
     * progress string, while index 5 with count 5 switches to the finished text. A negative value
     * leaves the text unchanged.
     */
    public void updateProgressText(int index, int count) {
        if (count < 0 || index < 0) {
            return;
        }
        if (index == count) {
            infoText.setText(getResources().getString(R.string.downloaded));
        } else {
            infoText.setText(getResources().getString(R.string.camera_album_file_download,
                    index + 1, count));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before a listener is set are dropped.
        if (menuListener == null) {
            return;
        }
        // The content area and the enter icon trigger the same callback.
        switch (v.getId()) {
            case R.id.rlDownloadContent:
                menuListener.onMenuClick();
                break;
            case R.id.ivEnter:
                menuListener.onMenuClick();
                break;
        }
    }

    public void setDownloadImage(RPFile rpFile) {
        String url = RPFileHelper.getThumbnailUrl(rpFile);
        // An empty URL leaves whatever image is already shown.
        if (!TextUtils.isEmpty(url)) {
            GlideImageLoader.displayImage(getContext(), url, downloadImage, R.drawable.file_manage_def_img);
        }
    }

    public void setDownloadImage(FileItem fileItem) {
        // For a video, its separate thumbnail item is used as the source when present; otherwise
        // the video item itself is used.
        if (fileItem instanceof VideoFileItem) {
            if (null != ((VideoFileItem) fileItem).getThmFileItem()) {
                fileItem = ((VideoFileItem) fileItem).getThmFileItem();
            }
        }
        // The placeholder goes in first so a previous file's image is not left showing while the
        // new one loads.
        downloadImage.setImageResource(R.drawable.file_manage_def_img);

        // A cached bitmap is used only if it exists and has not been recycled, since drawing a
        // recycled bitmap fails.
        if (fileItem.getThumbnail() != null && !fileItem.getThumbnail().isRecycled()) {
            downloadImage.setImageBitmap(fileItem.getThumbnail());
        } else {
            // The view is tagged with the file path under a fixed key before any asynchronous load
            // starts.
            downloadImage.setTag(com.belterex.pic.R.integer.camera_imageview_key, fileItem.getPath());
            // Items whose type ends in thumb load over HTTP through Glide; all other items go to
            // the camera file helper.
            if (fileItem.getType().endsWith("thumb")) {
                GlideImageLoader.displayImage(getContext(), fileItem.getHttpThumbUrl(), downloadImage, R.drawable.file_manage_def_img);
            } else {
                CameraFileControlUtil.getInstance().displayThumbnail("idr", fileItem, downloadImage);
            }
        }
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuListener = menuClickListener;
    }

    public interface MenuClickListener {

        void onMenuClick();
    }
}
