/*
 * Feeds a RecyclerView with a grid of square thumbnails, with one optional header view in front
 * that is set through addHeaderView. View type 0 is the header at adapter position 0 and type 1 is
 * a feed item. Every data lookup subtracts headerCount to turn an adapter position into a feedList
 * index. Each cell is a third of the screen width wide, loads its thumbnail with the media URL as
 * a fallback, and shows a play icon for videos. Tapping a cell either shows a status message or
 * opens the detail screen with the item's media id and thumbnail URL.
 */
package com.dorvania.z13.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorvania.z13.community.CommunityDetailActivity;
import com.dorvania.z13.community.model.BaseModel;
import com.dorvania.z13.community.model.FindModel;
import com.dorvania.z13.util.StatisticHelper;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;

import java.util.List;

public class FindAdapter extends RecyclerView.Adapter {
    private View headerView;
    private List<FindModel> feedList;
    private int columnCount;
    /**
     * 0 without a header and 1 after addHeaderView. Item counts, view types and list indexes are
     * all offset by it.
     */
    private int headerCount = 0;
    private Context context;
    private int itemWidth;
    private int sourceType;

    public FindAdapter(Context context, int sourceType) {
        this.context = context;
        // Cells are a third of the screen width wide and as tall as they are wide, e.g. a 1080 px
        // screen gives 360 px squares.
        itemWidth = DensityUtil.getScreenWidth(this.context) / 3;
        this.sourceType = sourceType;
    }

    @Override
    public int getItemCount() {
        // With no feed list yet the count is just the header, so a header can show before data
        // arrives.
        return feedList == null ? headerCount : feedList.size() + headerCount;
    }

    public GridItemViewHolder createFindHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case 0:
                // The same header view instance is handed to the holder rather than inflated, so
                // only one header holder can exist at a time.
                v = headerView;
                break;
            case 1:
                v = View.inflate(parent.getContext(), R.layout.fragment_community_share_item, null);
                break;
            default:
                break;
        }

        return new GridItemViewHolder(v, new GridItemViewHolder.GridItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The holder reports its adapter position, and removing the header offset gives
                // the feed index. A negative result means the header was tapped, and nothing
                // happens.
                position = position - headerCount;
                if (position >= 0) {
                    Intent intent;
                    FindModel feed = feedList.get(position);
                    // Status 2 and status 3 each show a toast and never open the item; every other
                    // status opens CommunityDetailActivity with the media id and thumbnail URL.
                    if (feed.status == 2) {
                        Toast.makeText(context, R.string.video_hide, Toast.LENGTH_SHORT).show();
                    } else if (feed.status == 3) {
                        Toast.makeText(context, R.string.video_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        intent = new Intent(context, CommunityDetailActivity.class);
                        intent.putExtra("CommunityModel", feed.mediaId);
                        intent.putExtra("thumb_url", feed.thumbnailUrl);
                        context.startActivity(intent);
                        if (sourceType == 0) {
                            StatisticHelper.onEventWithValue("discover_item_click", String.valueOf(position));
                        } else {
                            StatisticHelper.onEventWithValue("discover_item_click", String.valueOf(position));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFindHolder((GridItemViewHolder)holder, position);
    }

    // In a grid, the header row spans all columns.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 0
                            ? gridManager.getSpanCount()
                            : 1;
                }
            });
        }
    }

    /**
     * Supports a single header, and a second call replaces the view. It does not refresh the list
     * by itself; setFeeds does that.
     */
    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        headerCount = 1;
    }

    public void bindFindHolder(final GridItemViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:

                break;
            case 1:
                // The index is the adapter position minus headerCount, e.g. with a header,
                // position 4 reads feedList.get(3).
                final FindModel feed = feedList.get(position - headerCount);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
                holder.shareImage.setLayoutParams(params);
                // The play icon is centered and a quarter of the cell width, e.g. 90 px on a 360
                // px cell.
                params = new FrameLayout.LayoutParams(itemWidth / 4, itemWidth / 4);
                params.gravity = Gravity.CENTER;
                holder.playIcon.setLayoutParams(params);
                feed.thumbnailUrl = feed.thumbnailUrl;
                GlideImageLoader.displayImageWithCallback(context, feed.thumbnailUrl, holder.shareImage, R.drawable.default_icon_grid, new GlideImageLoader.LoadCallback() {
                    @Override
                    public void onLoadSuccess() {

                    }

                    @Override
                    public void onLoadFailure() {
                        Logger.debug("---------------------load thumb fail");
                        // If the thumbnail fails, the media URL is loaded into the same view with
                        // the same placeholder.
                        GlideImageLoader.displayImageSimple(context, feed.mediaUrl, holder.shareImage, R.drawable.default_icon_grid);
                    }
                });
                // Only video items show the play icon. Others set it to GONE, which also clears
                // what a recycled holder showed before.
                if (feed.mediaType == BaseModel.MEDIA_TYPE_VIDEO) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Stores the caller's list reference, so the adapter reads that list directly, and then
     * redraws every row.
     */
    public void setFeeds(List<FindModel> feeds) {
        feedList = feeds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when one was added; otherwise every position is a feed
        // item.
        return (headerCount == 1 && position == 0) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFindHolder(parent, viewType);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
}
