/*
 * Lets the user browse local photos or videos in a grid grouped under day headers, pick some, and
 * return them to the caller. The presenter is built from the IMPORT_ALBUM_ISVIDEO extra, and
 * onCreate asks it to load files. The presenter answers through showFiles, which builds the grid
 * adapter and toggles the empty-state view. Selection is kept by the presenter (toggleSelect,
 * isSelected, getSelectedFiles), and the title and cells are redrawn from it after each toggle.
 * Tapping a cell previews the file, while the title bar's right button hands the selection back to
 * the caller.
 */
package com.dorvania.z13.album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.dorvania.z13.adapter.BaseLayoutAdapter;
import com.dorvania.z13.album.presenter.MediaFilePresenter;
import com.dorvania.z13.album.view.FileInfoListView;
import com.dorvania.z13.base.BasePresentActivity;
import com.dorvania.z13.community.FullScreenImageActivity;
import com.dorvania.z13.sticky.gridview.StickyGridHeadersGridView;
import com.dorvania.z13.sticky.gridview.StickyHeaderAdapter;
import com.dorvania.z13.util.MediaInfoUtil;
import com.dorvania.z13.util.TimeFormatter;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.yi.player.NewYiPlayerActivity;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.StringUtil;

import java.util.List;

public class AlbumImportActivity extends BasePresentActivity<FileInfoListView, MediaFilePresenter> implements FileInfoListView {
    @BindView(R.id.gvPhotoList)
    StickyGridHeadersGridView gvAlbum;
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.tvNofile)
    View tvNofile;
    private AlbumGridAdapter adapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_import_album);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onRightClick() {
                // Only acts when at least one file is selected; with none, the click does nothing
                // and the activity stays open. The selected list goes back under IMPORT_ALBUM_DATA
                // with RESULT_OK.
                if (getPresenter().getSelectedFiles().size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("IMPORT_ALBUM_DATA", getPresenter().getSelectedFiles());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Flips the selection at this grid position in the presenter, then refreshes the title count.
     * It also redraws every cell so each check icon matches the new state.
     */
    private void toggleItem(int position) {
        getPresenter().toggleSelect(position);
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    private void loadAlbum() {
        this.getPresenter().loadFiles();
    }

    private void updateTitle() {
        // With for example 3 files selected, album_choose_num is formatted with 3 and pluralized
        // against "item" using the same count. With zero selected, the title falls back to
        // import_album_title.
        if (getPresenter().getSelectedFiles().size() > 0) {
            titleBar.setMiddleTitle(StringUtil.pluralize(getString(R.string.album_choose_num, getPresenter().getSelectedFiles().size()), "item", getPresenter().getSelectedFiles().size()));
        } else {
            titleBar.setMiddleTitle(R.string.import_album_title);
        }
    }

    @Override
    protected void createPresenter() {
        // Defaults to false when the extra is absent, so callers get photo mode unless they ask
        // for video.
        boolean isVideo = getIntent().getBooleanExtra("IMPORT_ALBUM_ISVIDEO", false);
        presenter = new MediaFilePresenter(isVideo);
    }

    @Override
    public void showFiles(List<MediaInfoUtil.FileInfo> files) {
        // Each call makes a fresh adapter over the given list, replacing any earlier one. The
        // empty-state view is shown for both a null and an empty list.
        adapter = new AlbumGridAdapter(AlbumImportActivity.this, files);
        gvAlbum.setAdapter(adapter);
        if (files == null || files.size() == 0) {
            tvNofile.setVisibility(View.VISIBLE);
        } else {
            tvNofile.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts only after the base class has finished creating the activity.
        loadAlbum();
    }

    @OnItemClick(R.id.gvPhotoList)
    void onGridViewItemClick(int position) {
        MediaInfoUtil.FileInfo file = getPresenter().getFile(position);
        if (file != null) {
            if (MediaInfoUtil.isImageFile(file.fileName)) {
                Intent intent = new Intent(AlbumImportActivity.this, FullScreenImageActivity.class);
                intent.putExtra("IMAGE_URL", file.filePath);
                startActivity(intent);
            } else {
                Intent intent = new Intent(AlbumImportActivity.this, NewYiPlayerActivity.class);
                intent.putExtra("video_player_path", file.filePath);
                startActivity(intent);
            }
        }
    }

    /**
     * Supplies square thumbnail cells, four per row. Each cell gets a sticky header keyed by the
     * file's day value.
     */
    private class AlbumGridAdapter extends BaseLayoutAdapter implements StickyHeaderAdapter {
        private int itemHeight;
        private int itemWidth;
        private List<MediaInfoUtil.FileInfo> fileList;

        private AlbumGridAdapter(Context context, List<MediaInfoUtil.FileInfo> fileList) {
            super(R.layout.album_import_item);
            // The screen width minus 6dp is split into four columns with integer division, and the
            // height equals the width. For example, 1080px at density 3 gives 1080 - 18 = 1062,
            // and 1062 / 4 = 265px cells.
            int width = DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 6f);
            itemWidth = width / 4;
            itemHeight = itemWidth;
            this.fileList = fileList;
        }

        @Override
        public long getHeaderId(int position) {
            // Adjacent files with the same day value share one header; positions past the end of
            // the list map to header id 0.
            if (fileList != null && fileList.size() > position) {
                return fileList.get(position).day;
            } else {
                return 0;
            }
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            View headerView;
            ViewHolder holder;
            if (convertView == null) {
                headerView = LayoutInflater.from(AlbumImportActivity.this).inflate(R.layout.album_item_header, parent, false);
                holder = new ViewHolder(headerView);
                headerView.setTag(holder);
            } else {
                headerView = convertView;
                holder = (ViewHolder) headerView.getTag();
            }
            MediaInfoUtil.FileInfo file = fileList.get(position);
            String title;
            // Only a positive day gets a formatted label, and time is scaled from seconds to
            // milliseconds for the formatter. A day of 0 or less leaves the header text empty.
            if (file.day > 0) {
                title = TimeFormatter.formatDayLabel(AlbumImportActivity.this, file.time * 1000L);
                holder.findTextView(R.id.albumTitle).setGravity(Gravity.CENTER_VERTICAL);
            } else {
                title = "";
            }

            holder.findTextView(R.id.albumTitle).setText(title);
            return headerView;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            final ViewHolder holder;
            // The square size is applied only when a cell is first inflated; recycled cells keep
            // the layout params set here.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
                holder = new ViewHolder(view);
                RelativeLayout.LayoutParams itemLayout = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                holder.findView(R.id.ivLocalMediaThumbnail).setLayoutParams(itemLayout);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            MediaInfoUtil.FileInfo file = fileList.get(position);
            LinearLayout llVideoFlag = (LinearLayout) holder.findView(R.id.llVideoFlag);
            View flChecked = holder.findView(R.id.flChecked);
            ImageView ivLocalMediaThumbnail = (ImageView) holder.findView(R.id.ivLocalMediaThumbnail);
            ImageView check = holder.findImageView(R.id.ivCheck);
            // The listener is replaced on every bind, so a recycled cell toggles its current
            // position instead of the one it last showed.
            flChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItem(position);
                }
            });
            if (getPresenter().isSelected(file)) {
                check.setBackgroundResource(com.belterex.pic.R.drawable.ic_choose);
            } else {
                check.setBackgroundResource(R.drawable.ic_choose_off);
            }
            // The thumbnail is loaded from a MediaStore content URI built by appending the file
            // id, so id 42 becomes the external content URI plus "/42". The video or photo
            // drawable is the placeholder.
            if (getPresenter().getIsVideo()) {
                llVideoFlag.setVisibility(View.VISIBLE);
                GlideImageLoader.displayImageSimple(AlbumImportActivity.this, Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(file.id)).toString(), ivLocalMediaThumbnail, R.drawable.album_list_video);
            } else {
                ivLocalMediaThumbnail.setImageResource(R.drawable.album_list_photo);
                llVideoFlag.setVisibility(View.GONE);
                GlideImageLoader.displayImageSimple(AlbumImportActivity.this, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(file.id)).toString(), ivLocalMediaThumbnail, R.drawable.album_list_photo);
            }
            return holder.getRootView();
        }
    }
}
