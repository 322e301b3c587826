/*
 * Shows one user's media items in a vertical RecyclerView, fetching them page by page through
 * SnsClient.getUserMedia. loadData starts the first request. The scroll listener asks for the next
 * page when scrolling stops on the last item, unless a request is running or the last page was
 * short. Each success is parsed into LiveItemModel objects, which showLiveList appends to
 * dataList, the list the adapter shares, before advancing page. An EventBus subscription,
 * registered in onCreate and removed in onDestroy, updates the status of a matching item. onCreate
 * must set userId and onCreateView must run initViews before any request, since requests use both.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvania.z13.adapter.LiveListAdapter;
import com.dorvania.z13.params.TextParam;
import com.dorvania.z13.community.model.LiveItemModel;
import com.dorvania.z13.community.net.SnsClient;
import com.dorvania.z13.module.UserSession;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class UserLiveListFragment extends BasePageFragment {
    /**
     * Zero-based index of the next page to request; it rises by one only after a non-empty page
     * has been added.
     */
    private int page = 0;
    private int pageSize = 20;
    private String userId;
    private LiveListAdapter adapter;
    ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    private int lastVisibleItem;
    private Context context;
    /**
     * noMoreData is set once a page's size differs from pageSize, and loading is true while a
     * request is in flight; together they keep the scroll listener from sending duplicate or
     * pointless requests.
     */
    private boolean noMoreData;
    private boolean loading;
    private RecyclerView recyclerView;
    private View errorView;
    private TextView emptyRemindText;
    private ArrayList<LiveItemModel> dataList = new ArrayList<LiveItemModel>();
    /**
     * Status written into the matching item by onEvent; nothing in this class changes it.
     */
    private int itemStatus = 1;
    private View rootView;

    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        errorView = rootView.findViewById(com.xiaomi.xy.sportscamera.R.id.error_view);
        emptyRemindText = (TextView) rootView.findViewById(com.xiaomi.xy.sportscamera.R.id.tvNoContentRemind);
        recyclerView = (RecyclerView) rootView.findViewById(com.xiaomi.xy.sportscamera.R.id.mrecycler);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging fires only when scrolling settles with the final item visible; with 20
                // items and lastVisibleItem 19, 19 + 1 == 20, so the next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null
                        && (lastVisibleItem + 1 == adapter.getItemCount()) && !noMoreData && !loading) {
                    requestLiveList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The last visible position is cached on every scroll because the idle-state
                // callback carries no position.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void showLiveList(List<LiveItemModel> list) {
        progressBar.setVisibility(View.GONE);
        // A null or empty page leaves dataList and page unchanged, so a later request asks for the
        // same page again.
        if (list != null && list.size() > 0) {
            // Page 0 means a first load, so old items are cleared and the end flag reset before
            // the new ones are added.
            if (page == 0) {
                noMoreData = false;
                dataList.clear();
            }
            // Any size other than pageSize marks the end: 13 items with pageSize 20 sets
            // noMoreData, while a full 20 keeps paging on.
            if (list.size() != pageSize)  noMoreData = true;
            dataList.addAll(list);
            page++;
        }

        if (dataList.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
            emptyRemindText.setText(com.xiaomi.xy.sportscamera.R.string.remind_no_content);
        } else {
            errorView.setVisibility(View.GONE);
            // The adapter is created once and handed dataList itself, so later pages only need
            // notifyDataSetChanged to show items appended to that same list.
            if (adapter == null) {
                adapter = new LiveListAdapter(getContext(), true);
                adapter.setLiveList(dataList);
                adapter.setTopMarginEnabled(true);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Delete mode is enabled only when the listed user is the signed-in user, comparing
            // the string userId with the session user's id converted to text.
            if (userId.equals(String.valueOf(UserSession.getInstance().getUserInfo().realmGet$userId()))) {
                adapter.enableDeleteMode();
            }
        }
    }

    private void requestLiveList() {
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        // page and pageSize are sent as they stand; page advances only in showLiveList, after a
        // non-empty result arrives.
        SnsClient.getInstance().getUserMedia(userId, page, pageSize, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // loading is cleared before parsing, so scrolling can trigger another request even
                // if this result turns out empty.
                loading = false;
                LiveItemModel liveItemModel = new LiveItemModel();
                List<LiveItemModel> list = liveItemModel.parseItems(response.toString());
                showLiveList(list);
                SnsClient.logSuccess("getUserLiveListData" + page, statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loading = false;
                // The logging helper takes a raw body, so a JSON error body, when present, is
                // turned into bytes first.
                byte[] responseBody = errorResponse == null ? null : errorResponse.toString().getBytes();
                SnsClient.logFailure("getUserLiveListData", statusCode, headers, responseBody, throwable);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loading = false;
            }
        });
    }

    @Override
    public void loadData() {
        requestLiveList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.xiaomi.xy.sportscamera.R.layout.grid_media_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(TextParam item) {
        // Events without text, or arriving before any items are loaded, are ignored.
        if (item == null || item.text == null || dataList == null || dataList.size() <= 0) return;
        for (int i = 0; i < dataList.size(); i++) {
            // Only the first item whose file id equals the event text is updated, and its list
            // index goes through toAdapterPosition before the adapter is notified.
            if (item.text.equals(dataList.get(i).getFileId())) {
                dataList.get(i).setStatus(itemStatus);
                if (adapter != null) {
                    adapter.notifyItemChanged(adapter.toAdapterPosition(i));
                }
                return;
            }
        }
    }
}
