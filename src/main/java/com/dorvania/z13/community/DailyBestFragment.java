/*
 * Shows a paged three-column grid of IndexModel items, requesting pages of 21 through
 * DailyBestPresenter and rendering what comes back through the IndexPageView callbacks. A request
 * starts from loadData, from pull-to-refresh (which resets to page 0) or from scrolling to the
 * last item, and only goes out when the network is available. showIndexList appends to or replaces
 * the shared dataList, advances page and decides noMoreData, while showEmpty only stops the
 * spinner and toggles the empty text. createView must run before any request, since it inflates
 * the layout, reads the list type and wires the views; EventBus like events then update matching
 * items.
 */
package com.dorvania.z13.community;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.adapter.IndexGridAdapter;
import com.dorvania.z13.base.BasePresentFragment;
import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.presenter.DailyBestPresenter;
import com.dorvania.z13.community.view.IndexPageView;
import com.dorvania.z13.community.widget.RecyclerDividerDecoration;
import com.dorvania.z13.params.NameFlagParam;
import com.xiaomi.xy.sportscamera.R;
import com.yi.player.util.NetworkUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DailyBestFragment extends BasePresentFragment implements IndexPageView {
    private View rootView;
    private Unbinder unbinder;
    /**
     * Items from every page loaded so far; cleared only when a non-empty page-0 response arrives,
     * and handed to the adapter after each response.
     */
    private List<IndexModel> dataList = new ArrayList<>();
    /**
     * Zero-based index of the next page to request; advanced after each non-empty response and
     * reset to 0 by pull-to-refresh.
     */
    private int page;
    /**
     * Set once a response is empty or shorter than 21 items; while set, reaching the bottom shows
     * a toast instead of loading, until a page-0 response clears it.
     */
    private boolean noMoreData;
    @BindView(R.id.swipe_refresh_widget)
    BaseSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mListView)
    RecyclerView mListView;
    @BindView(R.id.error_view)
    TextView emptyView;
    private GridLayoutManager layoutManager;
    private int lastVisiblePosition;
    private IndexGridAdapter adapter;
    /**
     * Read from the "type" argument and sent with every list request.
     */
    private int listType;
    private int lastRequestedPage = -1;

    /**
     * Sets up the grid, dividers and listeners on the views found in rootView; the adapter is
     * attached here only if it already exists, otherwise showIndexList attaches it on the first
     * response.
     */
    private void initViews() {
        mListView = (RecyclerView) rootView.findViewById(R.id.mListView);
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        emptyView = (TextView) rootView.findViewById(R.id.error_view);

        // Three columns, so a full page of 21 items fills exactly seven rows.
        layoutManager = new GridLayoutManager(getContext(), 3);

        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        RecyclerDividerDecoration decoration = new RecyclerDividerDecoration(getContext(), false);
        decoration.setDividerColor(Color.WHITE);
        decoration.setDividerSize(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_2));
        mListView.addItemDecoration(decoration);
        mListView.setHasFixedSize(true);
        if (adapter != null) {
            mListView.setAdapter(adapter);
        }

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With page back at 0, the next showIndexList replaces dataList instead of
                // appending to it.
                page = 0;
                lastRequestedPage = -1;
                requestList();
            }
        });

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    // Loads more only when scrolling has stopped with the final item visible and
                    // no refresh is running; e.g. with 21 items, a last visible position of 20
                    // gives 20 + 1 == 21 and triggers the request.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && adapter != null && (lastVisiblePosition + 1 == adapter.getItemCount())) {
                        if (!noMoreData) {
                            lastRequestedPage = -1;
                            requestList();
                        } else {
                            Toast.makeText(getContext(), R.string.no_more, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Offline, nothing happens: no spinner, no request and no message. The page size 21 here must
     * match the full-page check in showIndexList.
     */
    private void requestList() {
        if (NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            mSwipeRefreshLayout.setRefreshing(true);
            getPresenter().loadList(page, 21, listType);
        }

    }

    /**
     * Relies on createPresenter having installed a DailyBestPresenter as the base presenter.
     */
    protected DailyBestPresenter getPresenter() {
        return (DailyBestPresenter) getBasePresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_daily_best, container, false);
        // The fragment needs an arguments bundle; a missing "type" key reads as 0.
        listType = getArguments().getInt("type");
        unbinder = ButterKnife.bind(rootView, getActivity());
        // Paired with the unregister in onDestroyView, so each created view holds exactly one
        // EventBus registration.
        EventBus.getDefault().register(this);
        initViews();
        return rootView;
    }

    @Override
    protected void createPresenter() {
        presenter = new DailyBestPresenter();
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showIndexList(List<IndexModel> list) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // Checked before page is incremented below, so only the response to a page-0 request
            // replaces existing items.
            if (page == 0) {
                dataList.clear();
                noMoreData = false;
            }
            dataList.addAll(list);
            page++;
            // A full page holds 21 items; a shorter one is the last page
            if (list.size() != 21) {
                noMoreData = true;
            }
        } else {
            // An empty response leaves earlier items in place, even after a refresh.
            noMoreData = true;
        }

        // The empty text appears only when no items have been loaded at all.
        if (dataList != null && dataList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.remind_no_content);
        }
        // The adapter is created on the first response and shares this fragment's presenter.
        if (adapter == null) {
            adapter = new IndexGridAdapter(getContext());
            mListView.setAdapter(adapter);
            adapter.setPresenter(getPresenter());
        }
        adapter.setData(dataList);
        adapter.setDefaultBackground(R.drawable.default_bg_white);
    }

    @Override
    public void loadData() {
        super.loadData();
        requestList();
    }

    /**
     * Failure path: page and noMoreData stay unchanged, so the next request asks for the same page
     * again.
     */
    @Override
    public void showEmpty() {
        mSwipeRefreshLayout.setRefreshing(false);
        Toast.makeText(getContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();
        if (dataList != null && dataList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.remind_no_content);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Called through EventBus; every item whose mediaId equals param.name is marked liked and its
     * like count goes up by one, with a full adapter refresh per match.
     */
    public void onEvent(NameFlagParam param) {
        if (param != null && dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (param.name.equals(dataList.get(i).mediaId)) {
                    dataList.get(i).islike = 1;
                    dataList.get(i).likes++;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
