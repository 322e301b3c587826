/*
 * Pages the users who posted under a tag into dataList, 20 per request, and opens a profile on
 * tap. Like the media tab, it attaches the adapter on the first call and lets loading keep only
 * one request in flight. There is no hasMore flag, though, so each call after a success asks for
 * the next page. A failure keeps page the same.
 */
package com.dorvania.z13.search;

import android.content.Intent;
import android.view.View;

import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.community.model.FansModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.priberex.common.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The users tab of a tag's page: who posted under the tag ("tag_id"). Tapping a user opens the
 * profile.
 */
public class TagUserFragment extends TagBaseFragment {
    public List<FansModel> dataList = new ArrayList<>();
    private int page;
    private boolean loading;

    private final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(android.R.layout.simple_list_item_1) {
        @Override
        public int getDataCount() {
            return dataList.size();
        }

        @Override
        public void convert(ViewHolder holder, int position) {
            holder.getTextView(android.R.id.text1).setText(dataList.get(position).name);
        }
    };

    @Override
    public void loadData() {
        // Only a request in flight or missing arguments stop a load.
        if (loading || getArguments() == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // by name: the profile screen is ProfileActivity, keyed by "CommunityModel"
                    Intent intent = new Intent().setClassName(view.getContext(), "com.dorvania.z13.community.ProfileActivity");
                    // Concatenating with the empty string sends the id as a String extra, not a
                    // number.
                    intent.putExtra("CommunityModel", "" + dataList.get(position).userId);
                    startActivity(intent);
                }
            });
        }
        loading = true;
        CommunityApi.getInstance().fetchTagUsers(getArguments().getString("tag_id"), page, 20, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loading = false;
                // Even an empty page increments page, so the next call asks past it.
                List<FansModel> list = FansModel.parse(result);
                page++;
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
                showError(false, null);
            }

            @Override
            public void onFailure(String error) {
                // Clears loading whatever happens; the error text is shown only while the fragment
                // is added, since getString needs it.
                loading = false;
                if (isAdded()) {
                    showError(true, getString(com.xiaomi.xy.sportscamera.R.string.http_failed));
                }
            }
        });
    }
}
