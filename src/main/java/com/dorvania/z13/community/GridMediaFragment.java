/*
 * Shows one user's shared media (type 0) or liked media (type 1) in a three-column grid, 24 items
 * per page. loadData picks the endpoint by type. Each callback parses the JSON into FindModel
 * items and passes them to updateList, which grows the models list, advances page and sets
 * noMoreData. The scroll listener calls loadData again when scrolling stops on the last item, no
 * request is showing the progress bar and more data may exist. setType must be called before
 * loadData, because with the initial -1 nothing is fetched.
 */
package com.dorvania.z13.community;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvania.z13.adapter.FindAdapter;
import com.dorvania.z13.community.model.FindModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.widget.RecyclerDividerDecoration;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.StatisticHelper;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class GridMediaFragment extends BasePageFragment {

    public FindAdapter adapter;
    Context context;
    View rootView;
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private View errorView;
    private TextView emptyText;

    /**
     * Index of the next page to request; advances only when a non-empty page is appended.
     */
    private int page = 0;
    private int lastVisiblePosition;
    private final int defaultType = 1;
    /**
     * Set when a page is empty, null or not exactly 24 items; cleared only when page 0 is reloaded
     * with data.
     */
    private boolean noMoreData;
    private int type = -1;
    /**
     * Shared with the adapter through setFeeds and kept across view recreation, since initViews
     * creates it only when null.
     */
    public List<FindModel> models;

    private String userId;

    private void updateList(List<FindModel> list) {
        Activity activity = getActivity();
        // The HTTP callback can arrive after the fragment has left its activity; in that case
        // nothing is touched.
        if (activity == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        int feedCount = 0;
        if (list != null && list.size() > 0) {
            errorView.setVisibility(View.GONE);
            // Page 0 replaces earlier results instead of appending to them.
            if (page == 0) {
                noMoreData = false;
                models.clear();
            }
            // A page with other than 24 items is taken as the last one. An empty or null page
            // keeps page and marks the end too.
            if (list.size() != 24) {
                noMoreData = true;
            }
            models.addAll(list);
            page++;
        } else {
            noMoreData = true;
        }
        // feedCount is 0, so this branch means nothing has been loaded; the adapter is then left
        // unchanged, and for type 1 the text depends on whether userId is the signed-in user's id.
        if (models == null || models.size() == feedCount) {
            errorView.setVisibility(View.VISIBLE);
            if (type == 0) {
                emptyText.setText(R.string.no_share);
            } else if (type == 1) {
                if ((UserSession.getInstance().getUserInfo().realmGet$userId() + "").equals(userId)) {
                    emptyText.setText(R.string.no_like);
                } else {
                    emptyText.setText(R.string.remind_no_content);
                }
            }
            return;
        }

        if (adapter == null) {
            adapter = new FindAdapter(getActivity(), 1);
        }
        // Attaches the adapter only once, even though updateList runs for every page.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
        adapter.setFeeds(models);
        // Tells the adapter the grid's span count, which is 3.
        adapter.setColumnCount(layoutManager.getSpanCount());
    }


    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(com.xiaomi.xy.sportscamera.R.id.progress_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mrecycler);
        // The 3 here is the span count passed to the adapter in updateList.
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerDividerDecoration mDecoration = new RecyclerDividerDecoration(getContext(), false);
        mDecoration.setDividerColor(Color.WHITE);
        mDecoration.setDividerSize(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_2));
        recyclerView.addItemDecoration(mDecoration);
        recyclerView.setHasFixedSize(true);
        errorView = rootView.findViewById(R.id.error_view);
        emptyText = (TextView) rootView.findViewById(R.id.tvNoContentRemind);
        if (models == null) {
            models = new ArrayList<>();
        }

        // 滑动到底部时加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A GONE progress bar means no request is pending, because both load methods show
                // it and their callbacks hide it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null
                        && progressBar.getVisibility() == View.GONE) {
                    // For example, with 48 items loaded and item 47 last visible, 47 + 1 == 48
                    // requests page 2 unless noMoreData is set.
                    if (lastVisiblePosition + 1 == adapter.getItemCount() && !noMoreData) {
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadLikedMedia() {
        progressBar.setVisibility(View.VISIBLE);
        // The current page and a size of 24 are requested, and that size matches the end-of-data
        // check in updateList.
        CommunityApi.getInstance().fetchUserLikes(userId, page, 24, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                onLoaded((String) obj);
            }

            @Override
            public void onFailure(String error) {
                // Failure only hides the progress bar; page and noMoreData stay the same, so the
                // next idle scroll at the bottom asks for the same page again.
                progressBar.setVisibility(View.GONE);
            }

            public void onLoaded(String feedJsonStr) {
                FindModel model = new FindModel();
                List<FindModel> list = model.parse(feedJsonStr);
                updateList(list);
                // Reported after every loaded page, including empty ones.
                StatisticHelper.reportLikeEnter();
            }
        });
    }

    public void loadSharedMedia() {
        progressBar.setVisibility(View.VISIBLE);
        CommunityApi.getInstance().fetchUserMedias(userId, page, 24, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                onLoaded((String) obj);
            }

            @Override
            public void onFailure(String error) {
                progressBar.setVisibility(View.GONE);
            }

            public void onLoaded(String feedJsonStr) {
                FindModel model = new FindModel();
                List<FindModel> list = model.parse(feedJsonStr);
                updateList(list);
            }
        });
    }


    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void loadData() {
        if (type == 0) {
            loadSharedMedia();
        } else if (type == 1) {
            loadLikedMedia();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userId");
        }
        // Captured here because initViews uses it for the grid layout manager.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.grid_media_layout, container, false);
        // Needs rootView assigned first, since every lookup goes through it.
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
