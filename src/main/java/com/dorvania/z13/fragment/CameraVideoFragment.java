/*
 * Lists the videos held by the shared CameraFileControlUtil singleton, showing date, thumbnail and
 * duration per row, and opens a player activity on tap. A VideoController callback is registered
 * in onCreate and unregistered in onDestroy. The adapter is created in onCreateView if the file
 * list is already loaded; otherwise the controller's initFileListComplete creates it. The adapter
 * reads counts and items straight from the singleton, so notifyDataSetChanged in onResume and
 * update re-reads the current list. Durations load asynchronously and are written back only if the
 * row still shows the same file. Of the FileControlListener methods, only update has a body.
 */
package com.dorvania.z13.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraVideoShowActivity;
import com.dorvania.z13.module.FileControlListener;
import com.dorvania.z13.module.VideoFileItem;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.xy.sportscamera.R;

public class CameraVideoFragment extends Fragment implements AdapterView.OnItemClickListener, FileControlListener {
    private ListView lvVideo;
    private VideoListAdapter mAdapter;

    private Typeface mTextViewLightType, mTextViewRegularType;//自定义时间字体
    /**
     * Set on item click and cleared in onResume, so only one tap opens the player until the
     * fragment is resumed again.
     */
    private boolean isSwitchView;
    private TextView tvEmpty;
    private VideoController mController;
    /**
     * A Handler built with no arguments uses the looper of the thread that creates the fragment,
     * and showDurationSuccess posts its text update there.
     */
    private Handler handler = new Handler();
    /**
     * Set by the controller once listing finishes. Until then, a zero count means the list is
     * still loading, not that there are no videos.
     */
    private boolean initComplete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextViewLightType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINCond-Light.otf");
        mTextViewRegularType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINCond-Regular.otf");

        mController = new VideoController();
        // This registration is paired with unregisterController in onDestroy, so the controller
        // receives callbacks only while the fragment exists.
        CameraFileControlUtil.getInstance().registerController(mController);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_manage, null);
        lvVideo = (ListView) view.findViewById(R.id.lvVideo);
        lvVideo.setOnItemClickListener(this);
        tvEmpty = (TextView) view.findViewById(R.id.tvNoVideo);

        // If listing is not finished, the adapter stays null and the list is empty until
        // initFileListComplete sets it.
        if (CameraFileControlUtil.getInstance().isInitFileListCompleted()) {
            mAdapter = new VideoListAdapter(getActivity());
            lvVideo.setAdapter(mAdapter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isSwitchView = false;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The "no video" text needs both a zero count and a finished listing, so it is not flashed
        // while files are still loading.
        if (CameraFileControlUtil.getInstance().getVideoFileCount() == 0 && initComplete) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
        MiStatInterface.recordPageStart(getActivity(), getTag());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraFileControlUtil.getInstance().unregisterController(mController);
    }

    @Override
    public void selectAll() {

    }

    @Override
    public void cancleAll() {

    }

    @Override
    public void multiSelectCancle() {

    }

    @Override
    public void delete() {

    }

    @Override
    public void download() {

    }

    @Override
    public void update() {
        // No-op before the adapter exists; afterwards it re-reads count and items from the
        // singleton.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    //控件适配器
    private class VideoListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public VideoListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return CameraFileControlUtil.getInstance().getVideoFileCount();
        }

        @Override
        public Object getItem(int position) {
            return CameraFileControlUtil.getInstance().getVideoFileItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Fonts and view lookups happen only when a row is first inflated; recycled rows get
            // their holder back from the tag set at the end of this method.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_camera_video, parent, false);
                holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
                holder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
                holder.tvYear = (TextView) convertView.findViewById(R.id.tvYear);
                holder.tvDuration = (TextView) convertView.findViewById(R.id.tvDuration);

                holder.tvDay.setTypeface(mTextViewRegularType);
                holder.tvMonth.setTypeface(mTextViewLightType);
                holder.tvYear.setTypeface(mTextViewLightType);
                holder.tvDuration.setTypeface(mTextViewRegularType);
                holder.ivVideo = (ImageView) convertView.findViewById(R.id.ivVideoThumbnail);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VideoFileItem info = CameraFileControlUtil.getInstance().getVideoFileItem(position);
            if (info != null) {
                holder.tvDay.setText(info.getDay());
                holder.tvMonth.setText(info.getMonth());
                holder.tvYear.setText(info.getYear());
                holder.tvDuration.setText("");
                // The thumbnail is reset to the placeholder first so a recycled row never shows
                // the previous file's image. The path tag records which file this ImageView now
                // belongs to.
                holder.ivVideo.setImageResource(R.drawable.video_def_image);
                holder.ivVideo.setTag(info.getPath());
                CameraFileControlUtil.getInstance().displayThumbnail("idr", info, holder.ivVideo);

                holder.tvDuration.setTag(info.getPath());
                // A null duration means it has not been read yet. The TextView is handed to the
                // item and loading is requested, and showDurationSuccess fills it in later.
                // Otherwise the cached text is used.
                if (info.getDuration() == null) {
                    info.setTvDudration(holder.tvDuration);
                    CameraFileControlUtil.getInstance().showDuration(info);
                } else {
                    holder.tvDuration.setText(info.getDuration());
                }
            }
            // The tag is set after every bind, including for new rows, so the recycle branch
            // always finds a holder.
            convertView.setTag(holder);
            return convertView;
        }
    }


    //item点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isSwitchView) { //防止多次点击item重复打开视频界面
            isSwitchView = true;
            Intent intent = new Intent(getActivity().getApplicationContext(), CameraVideoShowActivity.class);
            intent.putExtra("pos", position);
            startActivityForResult(intent, 0);
        }
    }

    class ViewHolder {
        public TextView tvDay, tvMonth, tvYear, tvDuration;
        public ImageView ivVideo;
    }

    private class VideoController extends CameraFileControl {

        @Override
        public void initFileListComplete() {
            super.initFileListComplete();
            initComplete = true;
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if (CameraFileControlUtil.getInstance().getVideoFileCount() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                        // A fresh adapter replaces any made in onCreateView, so the list reflects
                        // the completed file set.
                        mAdapter = new VideoListAdapter(getActivity());
                        lvVideo.setAdapter(mAdapter);
                    }
                });
            }
        }

        @Override
        public void showDurationSuccess(final VideoFileItem item) {
            super.showDurationSuccess(item);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The row may have been recycled since the request. For example, if its
                    // TextView was first tagged with file A and later re-tagged with file B, A's
                    // result no longer matches the tag and is dropped.
                    if (item.getTvDudration().getTag().equals(item.getPath())) {
                        item.getTvDudration().setText(item.getDuration());
                    }
                }
            });
        }
    }
}
