/*
 * Shows a vertical list of live items with a horizontal "hot" row as the list's header, and fills
 * both from two SnsClient requests. loadData and pull-to-refresh reset pageIndex to 0 and fire
 * both requests, and scrolling to the last row fetches the next page. Each non-empty page is
 * appended to dataList, which liveAdapter reads directly. isLoading and loadGeneration make sure
 * only the newest page request's response is applied. EventBus events patch single rows or scroll
 * to the top, and network availability is posted as a ToggleParam before each request and whenever
 * the page becomes visible.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.adapter.LiveListAdapter;
import com.dorvania.z13.params.CodeParam;
import com.dorvania.z13.params.NameIndexParam;
import com.dorvania.z13.params.TextParam;
import com.dorvania.z13.params.ToggleParam;
import com.dorvania.z13.community.model.LiveItemModel;
import com.dorvania.z13.community.net.SnsClient;
import com.dorvania.z13.widget.SpaceItemDecoration;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.xiaomi.xy.sportscamera.R;
import com.yi.player.util.NetworkUtil2;
import com.priberex.common.imageloader.GlideImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class LiveListMixFragment extends BasePageFragment {
    private BaseActivity activity;
    private View rootView;
    private BaseSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private HotLiveAdapter hotAdapter;
    private LiveListAdapter liveAdapter;
    private View headerView;
    private TextView errorView;
    /**
     * Zero-based page sent with each request. It advances only after a non-empty page is added, so
     * while it is 0 the next response replaces dataList instead of appending to it.
     */
    private int pageIndex = 0;
    /**
     * Number of items requested per page.
     */
    private int pageSize = 20;
    /**
     * Media type sent for the main list; the hot row always asks for type 1.
     */
    private int liveType = 0;
    /**
     * Handed to liveAdapter by reference, so changes made here appear after a notify call.
     */
    private ArrayList<LiveItemModel> dataList = new ArrayList<LiveItemModel>();
    /**
     * Value written into a row's status by the TextParam event; it is not reassigned in this
     * class.
     */
    private int currentPage = 1;
    LinearLayoutManager layoutManager;
    /**
     * Despite its name, this holds the last visible adapter position, refreshed on every scroll.
     */
    private int firstVisiblePosition;
    /**
     * True while a page request is pending; loadGeneration tells a current response from an older one.
     */
    private boolean isLoading;
    private int loadGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the onEvent methods below with EventBus; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        // Assumes the host context is a BaseActivity; the cast throws otherwise.
        activity = (BaseActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.live_listview_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        swipeRefreshLayout = (BaseSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        errorView = (TextView) rootView.findViewById(R.id.error_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mrecycler);

        layoutManager =new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new EquipmentItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration(true, 8));
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The end check runs only when scrolling stops. It requires that no page request
                // is pending and that the last visible position is the adapter's final one. For
                // example, with getItemCount at 21 and position 20 visible, 20 + 1 == 21 and the
                // next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!isLoading && liveAdapter != null && firstVisiblePosition + 1 == liveAdapter.getItemCount()) {
                        loadLiveList();
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The position is stored here because onScrollStateChanged receives no position of
                // its own.
                firstVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pageIndex makes the next successful response replace dataList instead
                // of appending to it.
                pageIndex = 0;
                errorView.setVisibility(View.GONE);
                loadLiveList();
                loadHotLiveList();
            }
        });

        // Shares dataList with the adapter, so onLiveListLoaded only has to call notify.
        liveAdapter = new LiveListAdapter(getActivity(),false);
        liveAdapter.setLiveList(dataList);
        recyclerView.setAdapter(liveAdapter);
        hotAdapter = new HotLiveAdapter(activity);

        // Inflated with the list as parent but not attached; setHeaderView at the end of this
        // method places it at the top of the list.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_header_view, recyclerView, false);
        headerView.findViewById(R.id.rlHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(activity,LiveListActivity.class);
                startActivity(intent);
            }
        });

        // The hot row's own horizontal list. Its adapter stays empty until loadHotLiveList
        // supplies items.
        RecyclerView rvHot = (RecyclerView) headerView.findViewById(R.id.recyclerView);
        rvHot.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvHot.addItemDecoration(new SpaceItemDecoration(false, 10));
        rvHot.setHasFixedSize(true);
        rvHot.setAdapter(hotAdapter);

        liveAdapter.setHeaderView(headerView);
    }

    /**
     * Adapter for the hot row. items stays null, with zero rows, until setItems gets a non-null
     * list, and a null list keeps the previous items.
     */
    static class HotLiveAdapter extends RecyclerView.Adapter<HotItemHolder> {
        List<LiveItemModel> items;
        Context context;

        HotLiveAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(HotItemHolder holder, int position) {
            bindHotItem(holder, position);
        }

        @Override
        public HotItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHotItemHolder(parent, viewType);
        }

        public HotItemHolder createHotItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_live_hot_item, parent, false);
            return new HotItemHolder(view);
        }

        /**
         * Loads the thumbnail center-cropped, passing a transparent color resource and empty
         * callbacks to the loader, and sets the title. A tap opens LiveDetailsActivity with the
         * item's id as the "id" extra.
         */
        public void bindHotItem(HotItemHolder holder, int position) {
            final LiveItemModel item = items.get(position);
            String url = item.getThumbnailUrl();
            GlideImageLoader.displayImageWithCallbackAndOptions(context, url, holder.icon, com.belterex.pic.R.color.transparent, new GlideImageLoader.LoadCallback() {
                @Override
                public void onLoadSuccess() {

                }

                @Override
                public void onLoadFailure() {

                }
            }, GlideImageLoader.ImageOptions.builder().setCenterCrop(true));
            holder.title.setText(item.getTitle());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("id", item.getId());
                    context.startActivity(intent);
                }
            });

        }

        public void setItems(List<LiveItemModel> items) {
            if (items != null) {
                this.items = items;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Holds the icon and title views, looked up once for each inflated row.
     */
    static class HotItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public HotItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivIcon);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    //处理是否关注后的状态
    public void onEvent(NameIndexParam event) {
        // Every item whose userId equals event.name takes event.index as its follow state, because
        // the loop does not stop at the first match. Each changed row is refreshed at its adapter
        // position.
        if (event != null&&dataList!=null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (event.name.equals(dataList.get(i).getUserId())) {
                    dataList.get(i).setIsFollow(event.index);
                    if (liveAdapter!=null)
                        liveAdapter.notifyItemChanged(liveAdapter.toAdapterPosition(i));
                }
            }
        }
    }

    public void onEvent(TextParam event) {
        // Only the first item whose fileId equals event.text is updated before the loop breaks. A
        // null text or an empty list changes nothing.
        if (event != null&&event.text!=null&&dataList!=null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (event.text.equals(dataList.get(i).getFileId())) {
                    dataList.get(i).setStatus(currentPage);
                    if (liveAdapter!=null)
                        liveAdapter.notifyItemChanged(liveAdapter.toAdapterPosition(i));
                    break;
                }
            }
        }
    }

    //回到头部
    public void onEvent(CodeParam event) {
        // Code 3 scrolls to the first position; any other code is ignored.
        if (event.code==3) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Stops the refresh spinner and shows the given message in the error view.
     */
    private void showError(int strId) {
        swipeRefreshLayout.setRefreshing(false);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(strId);
    }

    /**
     * Returns early if the fragment is detached. A non-empty list is appended, after clearing
     * dataList on page 0, and pageIndex then advances; a null or empty list leaves both unchanged,
     * so the same page is asked for next time. Example: a first page of 20 gives 20 rows and
     * pageIndex 1, and a second page of 20 gives 40 rows and pageIndex 2.
     */
    private void onLiveListLoaded(List<LiveItemModel> list) {
        if (getActivity()==null){
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        if (list != null && list.size() > 0) {
            if (pageIndex == 0) {
                dataList.clear();
            }
            dataList.addAll(list);
            pageIndex++;
        }

        if (dataList == null || dataList.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(R.string.remind_no_content);
        } else {
            errorView.setVisibility(View.GONE);
        }

        // initViews already sets liveAdapter, so normally only the notify path runs. The other
        // branch builds a new adapter over dataList.
        if (liveAdapter==null) {
            liveAdapter = new LiveListAdapter(getActivity(),false);
            liveAdapter.setLiveList(dataList);
            recyclerView.setAdapter(liveAdapter);
        }else{
            liveAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Each time the page becomes visible, the network state is posted. This touches no views, so
     * it works before onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            postNetworkState();
        }
    }

    /**
     * Posts ToggleParam(false) when there is no network and ToggleParam(true) when there is one.
     */
    private void postNetworkState()
    {
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            EventBus.getDefault().post(new ToggleParam(false));
        } else {
            EventBus.getDefault().post(new ToggleParam(true));
        }
    }

    /**
     * Without a network it posts the offline state and shows the no-network message only when
     * dataList is empty. It then stops the spinner and sends nothing. Otherwise it marks a request
     * as pending and tags it with a new generation number.
     */
    private void loadLiveList() {
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            EventBus.getDefault().post(new ToggleParam(false));
            if (dataList != null && dataList.isEmpty()) {
                showError(R.string.prompt_no_network_connection);
            }
            swipeRefreshLayout.setRefreshing(false);
            return;
        }else {
            EventBus.getDefault().post(new ToggleParam(true));
        }
        swipeRefreshLayout.setRefreshing(true);
        isLoading = true;
        // Each call takes a new number, and a response whose captured number is no longer the
        // latest is dropped. If a refresh starts while a page is loading, the older page cannot be
        // appended, and isLoading stays true until the newest response arrives.
        final int generation = ++loadGeneration;
        SnsClient.getInstance().getMediaListByType(liveType, pageIndex, pageSize, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A dropped response leaves isLoading and the spinner for the newest request to
                // reset.
                if (generation != loadGeneration) {
                    return;
                }
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                List<LiveItemModel> list = new LiveItemModel().parseItems(response.toString());
                // Logged before onLiveListLoaded advances pageIndex, so the tag names the page
                // just fetched.
                SnsClient.logSuccess("getLiveListData" + pageIndex, statusCode, headers, response);
                onLiveListLoaded(list);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, error, errorResponse);
                // Converts the JSON error body to bytes for logFailure; a missing body stays null.
                byte[] responseBody = errorResponse == null ? null : errorResponse.toString().getBytes();
                if (generation != loadGeneration) {
                    return;
                }
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                // Only a failed first page shows the no-content message. A failed later page keeps
                // the existing rows, and because isLoading is cleared, the next idle scroll at the
                // end retries the same pageIndex.
                if (pageIndex == 0) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(R.string.remind_no_content);
                }
                SnsClient.logFailure("getLiveListData", statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Fetches the hot row as type 1, page 0, 10 items, with no paging and no generation check. It
     * uses the same empty-list rule as loadLiveList for the no-network message but leaves the
     * spinner alone.
     */
    private void loadHotLiveList() {
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            EventBus.getDefault().post(new ToggleParam(false));
            if (dataList != null && dataList.isEmpty()) {
                showError(R.string.prompt_no_network_connection);
            }
            return;
        }else {
            EventBus.getDefault().post(new ToggleParam(true));
        }
        SnsClient.getInstance().getMediaListByType(1, 0, 10, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (getActivity()==null){
                    return;
                }
                // A success shows the hot list and hides the header's error view. A failure does
                // the reverse, so the row stays hidden until a later request succeeds.
                headerView.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.errorView).setVisibility(View.GONE);
                List<LiveItemModel> list = new LiveItemModel().parseItems(response.toString());
                hotAdapter.setItems(list);
                SnsClient.logSuccess("getHotLiveListData" + 0, statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, error, errorResponse);
                byte[] responseBody = errorResponse == null ? null : errorResponse.toString().getBytes();
                headerView.findViewById(R.id.recyclerView).setVisibility(View.GONE);
                headerView.findViewById(R.id.errorView).setVisibility(View.VISIBLE);
                SnsClient.logFailure("getHotLiveListData", statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Starts again from page 0 and reloads both the main list and the hot row, as pull-to-refresh
     * does.
     */
    @Override
    public void loadData() {
        pageIndex = 0;
        loadLiveList();
        loadHotLiveList();
    }
}
