/*
 * Shows a paged, pull-to-refresh vertical list of IndexModel items fetched through IndexPresenter.
 * loadPage checks network availability, posts the result as a ToggleParam on EventBus, and then
 * either shows an error or asks the presenter for page `page` of 20 items. Results come back
 * through showIndexList or showEmpty into handleLoadedData. That method replaces the list when
 * page is 0, appends otherwise, advances page only on a non-empty batch, and pushes dataList to
 * the adapter. The refresh listener and the scroll listener share page and lastRequestedPage to
 * decide when to fetch again, and a CodeParam event can scroll the list back to the top while the
 * view exists.
 */
package com.dorvania.z13.community;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.adapter.CommunityListAdapter;
import com.dorvania.z13.base.BasePresentFragment;
import com.dorvania.z13.base.Presenter;
import com.dorvania.z13.params.CodeParam;
import com.dorvania.z13.params.ToggleParam;
import com.dorvania.z13.community.view.IndexView;
import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.presenter.IndexPresenter;
import com.dorvania.z13.widget.SpaceItemDecoration;
import com.xiaomi.xy.sportscamera.R;
import com.yi.player.util.NetworkUtil2;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityVideoFragment extends BasePresentFragment implements IndexView {
    BaseSwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private TextView errorView;
    /**
     * Zero-based index of the next page to request. It grows by one only after a non-empty batch
     * arrives and is reset to 0 by pull-to-refresh.
     */
    private int page = 0;
    /**
     * The page onScrolled has already preloaded, so later scroll events don't request it again. -1
     * means none, and both refresh and drag-at-end reset it to -1.
     */
    private int lastRequestedPage = -1;
    /**
     * Items from every page loaded so far, handed whole to the adapter after each response.
     */
    private List<IndexModel> dataList;
    private CommunityListAdapter adapter;

    /**
     * Used only when offline with nothing loaded, so items already on screen are not hidden behind
     * an error.
     */
    private void showLoadError(int errorMessageId) {
        swipeRefresh.setRefreshing(false);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(errorMessageId);
    }

    private void initViews(View view) {
        // The fragment object outlives its view, so when the view is rebuilt, items loaded earlier
        // are kept instead of being replaced by a new list.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        errorView = (TextView) view.findViewById(R.id.error_view);
        swipeRefresh = (BaseSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new EquipmentItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration(true, 8));
        recyclerView.setHasFixedSize(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.log("freshing");
                // With page at 0, handleLoadedData clears the old items before adding the fresh
                // first page. Resetting lastRequestedPage re-enables preloading.
                page = 0;
                lastRequestedPage = -1;
                loadPage();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging while the last item is visible requests the next page
                if (!swipeRefresh.isRefreshing() && newState == RecyclerView.SCROLL_STATE_DRAGGING && adapter != null) {
                    // lastVisiblePosition comes from onScrolled. For example, with 20 items and
                    // the last visible position at 19, 19 + 1 == 20 triggers a load even if a
                    // preload was already issued for this page.
                    if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                        lastRequestedPage = -1;
                        loadPage();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with 20 items loaded, last - 5 is 15, so showing position 15 while
                // moving down (dy > 0) requests the page once. It is requested again only after
                // page changes.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int last = layoutManager.getItemCount();
                // Preload the next page once when scrolling down near the end of the list
                if (!swipeRefresh.isRefreshing()) {
                    if (lastRequestedPage != page) {
                        if (lastVisiblePosition >= last - 5 && dy > 0) {
                            loadPage();
                            // Recorded after loadPage but before the response, so page still holds
                            // the requested number here.
                            lastRequestedPage = page;
                        }
                    }

                }
            }
        });
        adapter = new CommunityListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Requests the current page right away. On the first creation that is page 0.
        loadPage();
    }

    private int lastVisiblePosition;

    private void showError(int errorId) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(errorId);
    }

    private void handleLoadedData(List<IndexModel> models) {
        // A response can arrive after the fragment has left its activity, and then there are no
        // views to update.
        if (getActivity() == null) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        // A null or empty batch leaves dataList and page unchanged, so the next load asks for the
        // same page again. For example, an empty page 2 keeps page at 2.
        if (models != null && models.size() > 0) {
            if (page == 0) {
                dataList.clear();
            }
            dataList.addAll(models);
            page++;
        }

        // Decided on the whole list, not this batch: an empty page 3 after 40 items keeps those 40
        // on screen with no error.
        if (dataList != null && dataList.size() > 0) {
            errorView.setVisibility(View.GONE);
        } else {
            showError(R.string.remind_no_content);
        }
        if (adapter == null) {
            adapter = new CommunityListAdapter(getContext());
            recyclerView.setAdapter(adapter);
        }
        adapter.setModels(dataList);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Registration is tied to the view here and undone in onDestroyView, so onEvent runs only
        // while recyclerView exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    protected void createPresenter() {
        presenter = new IndexPresenter();
    }

    @Override
    public void showIndexList(List<IndexModel> list) {
        handleLoadedData(list);
    }

    public IndexPresenter getPresenter() {
        return (IndexPresenter) super.getPresenter();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void showEmpty() {
        swipeRefresh.setRefreshing(false);
        showToast(R.string.http_failed);
        handleLoadedData(null);
    }

    private void postNetworkState() {
        // Performs the same network check as loadPage but fetches nothing and touches no views, so
        // it is safe to call before the view exists.
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            EventBus.getDefault().post(new ToggleParam(false));
        } else {
            EventBus.getDefault().post(new ToggleParam(true));
        }
    }

    private void loadPage() {
        // While offline, existing items stay visible. While online, the spinner is turned on, and
        // isRefreshing() then keeps both scroll listeners from issuing more requests until
        // handleLoadedData turns it off.
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            EventBus.getDefault().post(new ToggleParam(false));
            if (dataList == null || dataList.isEmpty()) {
                showLoadError(R.string.prompt_no_network_connection);
            }
            swipeRefresh.setRefreshing(false);
        } else {
            EventBus.getDefault().post(new ToggleParam(true));
            swipeRefresh.setRefreshing(true);
            getPresenter().loadIndex(page, 20);
        }
    }


    @Override
    public Presenter getBasePresenter() {
        return getPresenter();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CodeParam param) {
        if (param.code == 2) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports network state each time the fragment becomes visible to the user, for example
        // when it is shown in a pager.
        if (isVisibleToUser) {
            postNetworkState();
        }
    }

}
