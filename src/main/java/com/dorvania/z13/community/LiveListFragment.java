/*
 * Shows a paginated vertical list of live items of one type, 20 per page, with pull-to-refresh.
 * loadList requests the current page from SnsClient while the refresh spinner shows. On success it
 * parses LiveItemModel items and calls updateList, which resets on page 0, appends, advances page
 * and toggles an empty message. The spinner also serves as the pending-request flag for the
 * bottom-scroll listener. EventBus registration between onCreate and onDestroy lets follow, status
 * and scroll-to-top events update the list in place.
 */
package com.dorvania.z13.community;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.adapter.LiveListAdapter;
import com.dorvania.z13.community.model.LiveItemModel;
import com.dorvania.z13.community.net.SnsClient;
import com.dorvania.z13.params.CodeParam;
import com.dorvania.z13.params.NameIndexParam;
import com.dorvania.z13.params.TextParam;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class LiveListFragment extends BasePageFragment {

    private View rootView;
    private BaseActivity activity;
    /**
     * Index of the next page to request; reset to 0 by pull-to-refresh and by loadData.
     */
    private int page = 0;
    private int pageSize = 20;
    private int type = 0;
    LinearLayoutManager layoutManager;
    private int lastVisiblePosition;
    private RecyclerView recyclerView;
    private BaseSwipeRefreshLayout refreshLayout;
    private TextView errorView;
    private LiveListAdapter adapter;
    private ArrayList<LiveItemModel> items = new ArrayList<>();
    /**
     * Written into an item's status by the TextParam handler; nothing here changes it from 1.
     */
    private int actionType = 1;

    private void initViews() {
        refreshLayout = (BaseSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        errorView = (TextView) rootView.findViewById(R.id.error_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mrecycler);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new com.dorvania.z13.community.EquipmentItemAnimator());
        recyclerView.setHasFixedSize(true);
        // 滑动到底部时加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    // An idle stop on the last item requests the page number currently held in
                    // page, unless a request is still pending.
                    if ((lastVisiblePosition + 1) == adapter.getItemCount() && !refreshLayout.isRefreshing()) {
                        loadList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 makes updateList replace the list instead of appending to it.
                page = 0;
                errorView.setVisibility(View.GONE);
                loadList();
            }
        });
        // Created here so the scroll listener and updateList find an adapter even before the first
        // response arrives.
        adapter = new LiveListAdapter(getActivity(), false);
        recyclerView.setAdapter(adapter);
    }

    private void updateList(List<LiveItemModel> liveItemModels) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        int feedCount = 0;
        // An empty or null page leaves page unchanged; for example, after pages 0 and 1 page is 2,
        // and an empty reply keeps it at 2 for the next bottom scroll.
        if (liveItemModels != null && liveItemModels.size() > 0) {
            if (page == 0) {
                items.clear();
            }
            items.addAll(liveItemModels);
            page++;
        }
        // feedCount is 0, so the message shows only when nothing at all has been loaded.
        if (items == null || items.size() == feedCount) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(R.string.remind_no_content);
        } else {
            errorView.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new LiveListAdapter(getActivity(), false);
            recyclerView.setAdapter(adapter);
        }
        adapter.setLiveList(items);
        // The whole list is rebound on each page, not only the new rows.
        adapter.notifyDataSetChanged();
    }

    private void loadList() {
        refreshLayout.setRefreshing(true);
        SnsClient.getInstance().getMediaListByType(type, page, pageSize, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The spinner is stopped here and again in updateList, which also returns early
                // when the fragment is detached.
                super.onSuccess(statusCode, headers, response);
                refreshLayout.setRefreshing(false);
                LiveItemModel liveItemModel = new LiveItemModel();
                List<LiveItemModel> liveItemModels = liveItemModel.parseItems(response.toString());
                // The log tag uses page before updateList advances it.
                SnsClient.logSuccess("getLiveListData" + page, statusCode, headers, response);
                updateList(liveItemModels);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, error, errorResponse);
                // errorResponse is turned into bytes for logFailure; a null response stays null.
                byte[] responseBody = errorResponse == null ? null : errorResponse.toString().getBytes();
                refreshLayout.setRefreshing(false);
                // Only a failed first page shows the error text; later failures keep the current
                // items on screen.
                if (page == 0) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(R.string.http_failed);

                }
                SnsClient.logFailure("getLiveListData", statusCode, headers, responseBody, error);
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void loadData() {
        // Always starts again from the first page.
        page = 0;
        loadList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The cast requires the host to be a BaseActivity; the value is used to build the layout
        // manager.
        activity = (BaseActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.live_listview_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Matches event.name against each item's user id and stores event.index as its follow state;
     * every matching item is updated, with positions converted through toAdapterPosition.
     */
    public void onEvent(NameIndexParam event) {
        if (event != null && items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (event.name.equals(items.get(i).getUserId())) {
                    items.get(i).setIsFollow(event.index);
                    if (adapter != null) {
                        adapter.notifyItemChanged(adapter.toAdapterPosition(i));
                    }
                }
            }
        }
    }

    /**
     * Matches event.text against each item's file id and sets its status to actionType.
     */
    public void onEvent(TextParam event) {
        if (event != null && event.text != null && items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (event.text.equals(items.get(i).getFileId())) {
                    items.get(i).setStatus(actionType);
                    if (adapter != null) {
                        adapter.notifyItemChanged(adapter.toAdapterPosition(i));
                    }
                }
            }
        }
    }

    /**
     * Code 3 scrolls the list back to the top; other codes are ignored.
     */
    public void onEvent(CodeParam param) {
        if (param.code == 3) {
            recyclerView.scrollToPosition(0);
        }
    }

}
