/*
 * Pages a tag's posts into dataList. On its first call, loadData attaches the adapter and its
 * click handler. It then asks CommunityApi for page number page, 20 posts at a time, using the
 * media_type and tag_id arguments, and appends the parsed posts, increments page and redraws.
 * While a request is in flight, loading blocks any other. Once IndexModel.parse reports no more
 * pages, hasMore stops further requests. A failure leaves page as it is, so the next call asks for
 * the same page again.
 */
package com.dorvania.z13.search;

import android.content.Intent;
import android.view.View;

import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.priberex.common.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a tag's page: the tag's posts ("media_type" 1 the hot list, 0 the latest), a page of
 * 20 at a time. Tapping a post opens it.
 */
public class TagMediaFragment extends TagBaseFragment {
    public List<IndexModel> dataList = new ArrayList<>();
    private boolean hasMore = true;
    private int page;
    private boolean loading;

    private final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(android.R.layout.simple_list_item_1) {
        @Override
        public int getDataCount() {
            return dataList.size();
        }

        @Override
        public void convert(ViewHolder holder, int position) {
            IndexModel model = dataList.get(position);
            holder.getTextView(android.R.id.text1).setText(model.userName + ": " + model.mediaMemo);
        }
    };

    @Override
    public void loadData() {
        // Returns without a request while one is in flight, after the last page, or when the
        // fragment has no arguments to read the tag from.
        if (loading || !hasMore || getArguments() == null) {
            return;
        }
        // The adapter and click handler are set only once, on the first load that passes the
        // guard.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // by name: the post screen is CommunityDetailActivity, keyed by "CommunityModel"
                    Intent intent = new Intent().setClassName(view.getContext(), "com.dorvania.z13.community.CommunityDetailActivity");
                    intent.putExtra("CommunityModel", dataList.get(position).mediaId);
                    startActivity(intent);
                }
            });
        }
        loading = true;
        // Without a media_type argument the order falls back to 1, the hot list.
        int orderBy = getArguments().getInt("media_type", 1);
        CommunityApi.getInstance().fetchTagMedias(orderBy, getArguments().getString("tag_id"), page, 20, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loading = false;
                List<IndexModel> list = new ArrayList<>();
                // parse fills list and returns whether more pages exist; once false, loadData
                // returns early from then on.
                hasMore = IndexModel.parse(result, list);
                // page counts successful loads: 0 for the first request, then 1, 2 and so on.
                page++;
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
                showError(false, null);
            }

            @Override
            public void onFailure(String error) {
                // loading is cleared even when the fragment is detached, so a later call can
                // retry; getString needs the fragment to be added.
                loading = false;
                if (isAdded()) {
                    showError(true, getString(com.xiaomi.xy.sportscamera.R.string.http_failed));
                }
            }
        });
    }
}
