/*
 * Offers a grid of share targets for one media item and hands the user's pick either to a
 * publisher or to a panel of installed apps. onCreate reads the LocalMediaInfo argument, builds
 * the platform list for the user's region, and wraps the item in an Argument held by a
 * PublishManager; onCreateView then binds the grid to that list. A click turns the grid position
 * into a platform code, which only lines up because onItemClick checks the same region flag and
 * file type that chose the list. The last entry of each list opens ShareMoreFragment instead of
 * publishing, and the publisher is unregistered in onDestroy.
 */
package com.dorvania.z13.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.share.PublishManager;
import com.dorvania.z13.module.Argument;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CustomGridView;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends DimPanelFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = ShareFragment.class.getName();

    /**
     * Filled once in onCreate, before onCreateView binds the adapter; its order is what the
     * position switches in onItemClick depend on.
     */
    private List<PlatformItem> platforms = new ArrayList<>();

    private PlatformAdapter platformAdapter;
    public CustomGridView gridView;

    /**
     * Created once in onCreate and reused for every click; share() pushes the updated Argument
     * into it before each start.
     */
    private PublishManager shareManager;

    private Argument shareArgument;
    // 1 shares the text content instead of the file
    private int shareType = 1;
    private String filePath;
    private String thumbPath;
    private String title;
    private String content;
    private String userName;
    /**
     * Platform code handed to the publisher; 0 marks the 'more' entry, and onItemClick sets every
     * other value just before calling share().
     */
    private int platform = 0;
    // 1 = video, 2 = image
    private int fileType = 2;

    private class PlatformItem {
        public int textResId;
        public int iconResId;

        public PlatformItem(int textResId, int iconResId) {
            this.textResId = textResId;
            this.iconResId = iconResId;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate", new Object[0]);

        // Starts empty so the Argument and the 'more' panel still get a non-null path when there
        // is no "info" argument.
        filePath = "";

        LocalMediaInfo localMediaInfo = (LocalMediaInfo) getArguments().getSerializable("info");
        if (null != localMediaInfo) {
            this.title = localMediaInfo.title;
            this.thumbPath = localMediaInfo.thumb;
            this.content = localMediaInfo.content;
            this.userName = localMediaInfo.name;
            this.filePath = localMediaInfo.filePath;
            // A video becomes fileType 1. Any other type keeps the default 2 (image).
            if (localMediaInfo.type == LocalMediaInfo.TYPE_VIDEO) {
                fileType = 1;
            }
        }

        // onItemClick repeats this region check; both must agree, or a position maps to a code
        // meant for the other list.
        if(UserSession.getInstance().isChina()) {
            loadDomesticPlatforms();
        } else {
            loadOverseasPlatforms();
        }
        platformAdapter = new PlatformAdapter();
        // shareType goes in as 1, since this class never reassigns the field.
        shareArgument = new Argument(filePath, fileType, thumbPath, shareType);
        shareArgument.setTitle(title);
        shareArgument.setUserName(userName);
        shareArgument.setContent(content);
        // Because this call comes after the one above, the Argument's content ends up as the
        // share_content string, not the item's own content.
        shareArgument.setContent(getResources().getString(R.string.share_content));
        shareManager = new PublishManager(getActivity(), shareArgument);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(TAG, "onCreateView", new Object[0]);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        gridView = (CustomGridView) view.findViewById(R.id.gridSharePlatformList);
        gridView.setAdapter(platformAdapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "destroy", new Object[0]);
        // Balances the PublishManager created in onCreate, and runs even when no share was
        // started.
        shareManager.unregister();
    }

    private void share() {
        // The code chosen by onItemClick is stored in the shared Argument and pushed to the
        // manager before start, so this click's target is the one used.
        shareArgument.setPlatform(platform);
        shareManager.updateArgument(shareArgument);
        // A fresh listener is set for each share. Any status shows a failure toast through the
        // application context, which outlives the fragment. Finish closes the panel with
        // dismissAllowingStateLoss so that it also works after state is saved. Progress is
        // ignored.
        shareManager.setCallback(new PublishManager.PublishListener() {
            @Override
            public void onStatus(int status) {
                Logger.log(TAG, "onFailure:" + status, new Object[0]);
                Toast.makeText(CameraApplication.instance.getAppContext(), R.string.share_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                Logger.log(TAG, "onSuccess: " + platform, new Object[0]);
                dismissAllowingStateLoss();
            }

            @Override
            public void onProgress(int progress) {

            }

        });
        shareManager.start();
    }

    private void shareMore() {
        String shareContent = "";
        String shareFilePath = filePath;
        String shareFileType = "image/*";
        if (1 == shareType) {
            shareFileType = "text/plain";
            shareContent = getActivity().getResources().getString(R.string.share_content);
        } else if (fileType == 1) {
            shareFileType = "video/mp4";
        }
        StatisticHelper.reportShareMore();
        ShareMoreFragment shareMoreFragment = ShareMoreFragment.newInstance(shareFilePath, shareFileType, shareContent);
        shareMoreFragment.showPanel(getActivity());

    }

    private static class PlatformViewHolder {
        public ImageView iconView;
        public TextView nameView;
    }

    /**
     * Five entries: onItemClick maps positions 0 to 3 to codes 1 to 4, and position 4 to the
     * 'more' panel.
     */
    private void loadDomesticPlatforms() {
        platforms.clear();
        platforms.add(new PlatformItem(R.string.wechat, R.drawable.icon_wechat_share));
        platforms.add(new PlatformItem(R.string.wechatmoments, R.drawable.icon_moment_share));
        platforms.add(new PlatformItem(R.string.qq, R.drawable.icon_qq_icon));
        platforms.add(new PlatformItem(R.string.sinaweibo, R.drawable.icon_sina_share));
        platforms.add(new PlatformItem(R.string.sns_home_more, R.drawable.icon_more_share));
    }

    private void loadOverseasPlatforms() {
        platforms.clear();
        // This first entry is added only for images (fileType 2), so the list has five entries for
        // images and four for videos; that is why onItemClick keeps two position tables for this
        // region.
        if(fileType == 2) {
            platforms.add(new PlatformItem(R.string.instagram, R.drawable.icon_instagram_share));
        }
        platforms.add(new PlatformItem(R.string.facebook, R.drawable.icon_facebook_share));
        platforms.add(new PlatformItem(R.string.twitter, R.drawable.icon_twitter_share));
        platforms.add(new PlatformItem(R.string.line, R.drawable.icon_line_share));
        platforms.add(new PlatformItem(R.string.sns_home_more, R.drawable.icon_more_share));
    }

    private class PlatformAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Logger.log(TAG, "Platform list size:" + platforms.size(), new Object[0]);
            return platforms.size();
        }

        @Override
        public Object getItem(int position) {
            return platforms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; onItemClick works from the position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlatformViewHolder holder;
            // A cell is inflated only when the grid has none to recycle; its views are kept in a
            // holder tag, so recycled cells skip findViewById.
            if (convertView == null) {
                holder = new PlatformViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_grid_platform, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imgPlatformIcon);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvPlatformName);
                convertView.setTag(holder);
            } else {
                holder = (PlatformViewHolder) convertView.getTag();
            }

            holder.iconView.setImageResource(platforms.get(position).iconResId);
            holder.nameView.setText(platforms.get(position).textResId);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example for the overseas region: in the video list position 3 is the 'more' entry, so it
        // sets platform 0 and returns. The image list has one extra leading entry, so there
        // position 3 gives code 8 and 'more' moves to position 4.
        if (UserSession.getInstance().isChina()) {
            switch (position) {
                case 0:
                    platform = 1;
                    break;
                case 1:
                    platform = 2;
                    break;
                case 2:
                    platform = 3;
                    break;
                case 3:
                    platform = 4;
                    break;
                case 4:
                    platform = 0;
                    shareMore();
                    // Returns so that the 'more' entry never reaches share().
                    return;
                default:
                    break;
            }
        } else {
            if(fileType == 1) {
                switch (position) {
                    case 0:
                        platform = 5;
                        break;
                    case 1:
                        platform = 6;
                        break;
                    case 2:
                        platform = 8;
                        break;
                    case 3:
                        platform = 0;
                        shareMore();
                        return;
                    default:
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        platform = 7;
                        break;
                    case 1:
                        platform = 5;
                        break;
                    case 2:
                        platform = 6;
                        break;
                    case 3:
                        platform = 8;
                        break;
                    case 4:
                        platform = 0;
                        shareMore();
                        return;
                    default:
                        break;
                }
            }
        }
        // Reached for every entry except 'more', with platform already set for this click.
        share();
    }
}
