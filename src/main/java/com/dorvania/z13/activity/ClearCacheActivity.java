/*
 * Settings screen that shows the image cache size and lets the user clear it. On create, a
 * background task measures the cache directory and shows the size in whole megabytes. Tapping the
 * image row opens a bottom confirm dialog whose right button starts a background delete and sets
 * the label to 0MB at once. The chat-cache row opens a similar dialog whose buttons only close it.
 */
package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.FileUtil;

import java.io.File;

public class ClearCacheActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.tvImageCache)
    TextView tvImageCache;

    @OnClick(R.id.llImageCache)
    void clearImageCache() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.clean_image_cache));
        bundle.putString("message", getString(R.string.confirm_clear_cache));
        // The bundle becomes the fragment's arguments, and the dialog reads its "title" and
        // "message" keys from it.
        final CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), bundle);
        dialog.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment fragment) {
                new ImageCacheCleaner().execute();
                // The label changes right away, before the background delete has finished.
                tvImageCache.setText("0MB");
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onLeft(DialogFragment fragment) {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onConfirm(DialogFragment fragment) {
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.showPanel(this);
    }


    @OnClick(R.id.llClearChatCache)
    void clearChatCache() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.clean_chat_cache));
        bundle.putString("message", getString(R.string.confirm_clear_cache));
        final CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), bundle);
        dialog.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment fragment) {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onLeft(DialogFragment fragment) {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onConfirm(DialogFragment fragment) {
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.showPanel(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        // The loader is started after setContentView, so tvImageCache is already bound when its
        // result arrives.
        initData();
        initTitle();
    }

    private void initData() {
        new CacheSizeLoader().execute();
    }


    //标题
    private void initTitle() {
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                // The title bar's back arrow behaves like the system back key.
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
    }


    private class ImageCacheCleaner extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // The directory comes from FileUtil with an empty name and is deleted only if it
            // exists. The task returns nothing.
            File file = FileUtil.getCacheDir(ClearCacheActivity.this, "");
            if (file.exists()) {
                FileUtil.deleteFile(file.getAbsolutePath());
            }
            return null;
        }
    }

    private class CacheSizeLoader extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            File imageCacheDir = FileUtil.getCacheDir(ClearCacheActivity.this, "");
            return FileUtil.getSize(imageCacheDir);
        }

        @Override
        protected void onPostExecute(Object o) {
            // onPostExecute runs on the UI thread, which makes the setText below legal. Integer
            // division truncates: 5,767,168 bytes is 5.5 MiB and shows as "5MB", and anything
            // under 1 MiB shows "0MB".
            long size = (Long)o;
            int imageSizeInMB = (int) (size / 1024L / 1024L);
            tvImageCache.setText(imageSizeInMB + "MB");
        }

    }
}
