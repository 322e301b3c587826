/*
 * Shows a discover page: a header with a banner carousel, a horizontal tag-category list and a
 * horizontal recommended-user list, above a three-column grid of media that pages in as the user
 * scrolls. On creation the fragment first renders the header and first-page JSON saved in
 * AppPrefs, then asks CommunityApi for fresh header data and page 0. Successful responses replace
 * the cached items and are written back to AppPrefs. Paging is driven by the page and
 * lastRequestedPage fields, which the scroll listeners and refresh gesture read and reset.
 * EventBus carries network-status toggles out and scroll-to-top requests in.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.adapter.ClassifyAdapter;
import com.dorvania.z13.adapter.FindAdapter;
import com.dorvania.z13.adapter.FansAdapter;
import com.dorvania.z13.params.ToggleParam;
import com.dorvania.z13.params.CodeParam;
import com.dorvania.z13.community.model.BannerModel;
import com.dorvania.z13.community.model.Classify;
import com.dorvania.z13.community.model.FansModel;
import com.dorvania.z13.community.model.FindModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.widget.RecyclerDividerDecoration;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.ImageCycleView;
import com.xiaomi.xy.sportscamera.R;
import com.yi.player.util.NetworkUtil2;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.AppPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragement extends BasePageFragment {

    Context hostActivity;
    public RecyclerView findList;// 发现列表
    /**
     * Next page to request; it advances only when a network response brings at least one item, so
     * an empty page is fetched again on the next attempt.
     */
    public int page = 0;// 记录上次加载的第X页的数据，
    private final int pageSize = 24;
    private final int defaultPage = 0;
    private long requestStartTime;
    private long requestEndTime;
    /**
     * True when both cached JSON strings were found at startup, or once a page-0 response has been
     * saved; it decides whether load errors hide the grid behind error text.
     */
    private boolean hasCache ;
    /**
     * Page whose load the scroll listener last started; -1 means no page is blocked. While it
     * equals page, onScrolled will not start another request.
     */
    private int lastRequestedPage = -1;
    private BaseSwipeRefreshLayout refreshLayout;
    private LinearLayoutManager classifyLayoutManager;
    private LinearLayoutManager fansLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private TextView errorView;// 加载不到数据时显示
    /**
     * Adapter position of the last visible grid cell, refreshed on every onScrolled call and read
     * by the drag check.
     */
    private int lastVisiblePosition;
    private LinearLayout headView;
    private View rootView;
    private List<BannerModel> banners;
    private ImageCycleView bannerCycleView;
    private FindAdapter findAdapter;
    private FansAdapter fansAdapter;
    private ClassifyAdapter classifyAdapter;
    private List<Classify> classifies;
    private List<FansModel> fans;
    public DiscoverFragement() {
    }

    private void showErrorMessage(int text) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(text);
    }

    /**
     * Expects an object whose "result" holds optional "carousel", "tagCategory" and "users"
     * arrays, each sent to its own view. A null string, an empty result or malformed JSON leaves
     * the header as it was.
     */
    private void parseHeadData(String json) {
        if(null != json){
        try {
            JSONObject head = new JSONObject(json).optJSONObject("result");
            if(null == head || head.length() == 0)return;
            if (head.has("carousel"))
                loadBanners(head.optJSONArray("carousel"));
            if (head.has("tagCategory"))
                showClassify(head.optJSONArray("tagCategory"));
            if (head.has("users"))
                showFans(head.optJSONArray("users"));
        } catch (JSONException e) {
            e.printStackTrace();
        }}
    }
    private ArrayList<String> bannerUrls;
    private List<FindModel> findModels;
    private String cachedHeadJson;
    private String cachedFindJson;
    private RecyclerView classifyList;
    private RecyclerView fansList;
    /**
     * Cached items replace the list outright. Network items append, except on page 0 where they
     * first clear whatever the cache showed. Either way the adapter is rebuilt from findModels and
     * the header view is attached.
     */
    private void renderFindList(List<FindModel> feeds, boolean fromCache) {
        // Callbacks can arrive after the fragment has left its activity; touching views then would
        // fail.
        if (getActivity() == null) {
            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);
        if (fromCache) {
            findModels = feeds;
        }else{
            refreshLayout.setRefreshing(false);
            // An empty network page neither clears the list nor advances page, so existing items
            // stay and the same page is requested again later.
            if (feeds != null && feeds.size() > 0) {
                errorView.setVisibility(View.GONE);
                if (page == 0) {
                    findModels.clear();
                }
                findModels.addAll(feeds);
                page ++;
            }
        }
        // The error text depends on the combined list, not on this response, so a failed later
        // page never hides items already shown.
        if (findModels != null && findModels.size() > 0) {
            errorView.setVisibility(View.GONE);
        } else {
            showErrorMessage(R.string.remind_no_content);
        }
        if(findAdapter == null){
            findAdapter = new FindAdapter(getActivity(), 0);
            findList.setAdapter(findAdapter);
        }
        findAdapter.setFeeds(findModels);
        // The adapter gets the grid's span count (3) so its layout matches the grid.
        findAdapter.setColumnCount(gridLayoutManager.getSpanCount());
        findAdapter.addHeaderView(headView);
    }

    /**
     * Banners are kept in a field because the carousel click handler looks them up by position;
     * only the image URLs go to the cycle view.
     */
    private void loadBanners(JSONArray array) {
        if(null == array || array.length() == 0)return;
        banners = BannerModel.parse(array);
        bannerUrls = new ArrayList<>();
        for (BannerModel model : banners) {
            bannerUrls.add(model.imageUrl);
        }
        setupBanner(bannerUrls);
    }

    /**
     * The error text only appears when nothing is cached; with a cache the cached grid stays
     * visible and the error view is hidden.
     */
    private void showLoadError(int failed) {
        refreshLayout.setRefreshing(false);
        if (!hasCache) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(failed);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * The click listener reads the classifies field at click time, so after a reload positions map
     * to the newest list. The category id is sent as a string extra.
     */
    private void showClassify(JSONArray tagCategory) {
        if(null == tagCategory|| tagCategory.length() == 0)return;
        classifies = Classify.parse(tagCategory);
        if(classifyAdapter == null){
            classifyAdapter = new ClassifyAdapter();
            classifyList.setAdapter(classifyAdapter);
        }
        classifyAdapter.setClassifies(classifies);
        classifyAdapter.notifyDataSetChanged();
        classifyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StatisticHelper.logDiscoverItemClick(String.valueOf(position));
                Intent intent = new Intent(DiscoverFragement.this.getContext(), TagDetailActivity.class);
                intent.putExtra("TAG","" + classifies.get(position).id);
                intent.putExtra("NAME",classifies.get(position).name);
                DiscoverFragement.this.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Like showClassify, but a click opens the user's profile with the user id as a string and
     * logs both the item click and the profile open.
     */
    private void showFans(JSONArray users) {
        if(null == users|| users.length() == 0)return;
        fans = FansModel.parse(users);
        if(fansAdapter == null){
            fansAdapter = new FansAdapter();
            fansList.setAdapter(fansAdapter);
        }
        fansAdapter.setFans(fans);
        fansAdapter.notifyDataSetChanged();
        fansAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StatisticHelper.logDiscoverItemClick(String.valueOf(position));
                Intent intent = new Intent(DiscoverFragement.this.getContext(), ProfileActivity.class);
                intent.putExtra("CommunityModel",String.valueOf(fans.get(position).userId));
                DiscoverFragement.this.getContext().startActivity(intent);
                StatisticHelper.logProfileOpen();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so onEvent receives CodeParam posts for
        // the fragment's whole life.
        EventBus.getDefault().register(this);
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.discover_layout, container,
                false);

        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Code 4 scrolls the grid back to its first position, which is the header; other codes are
     * ignored.
     */
    public void onEvent(CodeParam codeParam) {
        if (codeParam.code == 4) {// 回到顶部
            findList.scrollToPosition(0);
        }
    }

    /**
     * @描述：页面对用户可见时调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            postNetworkStatus();// 更新网络情况
        }
    }

    /**
     * Posted each time the page becomes visible so listeners learn the current connection state.
     */
    private void postNetworkStatus() {
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            EventBus.getDefault().post(new ToggleParam(false));
        } else {
            EventBus.getDefault().post(new ToggleParam(true));
        }
    }

    /**
     * Without a network it only posts the offline toggle and maybe shows an error; otherwise it
     * starts the refresh spinner, times the request and loads the current page.
     */
    private void requestFindList() {
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            EventBus.getDefault().post(new ToggleParam(false));
            // The scroll path calls this before setting lastRequestedPage, and refresh and the
            // drag retry reset it to -1, so in those cases the error branch runs.
            if(lastRequestedPage != page){
                showLoadError(R.string.prompt_no_network_connection);
            }
        } else {
            EventBus.getDefault().post(new ToggleParam(true));
            // Turning the spinner on here also makes both scroll listeners ignore events until the
            // response arrives.
            refreshLayout.setRefreshing(true);
            requestStartTime = System.currentTimeMillis();
            CommunityApi.getInstance().findMedias(page, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResult((String)result);
                }

                @Override
                public void onFailure(String errorMessage) {
                    if (getActivity() == null) {
                        return;
                    }
                    refreshLayout.setRefreshing(false);
                    // With items already on screen a failed request only shows a toast; otherwise
                    // the no-content text is shown.
                    if (findModels != null && findModels.size() > 0) {
                        Toast.makeText(getContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        showErrorMessage(R.string.remind_no_content);
                    }
                }
                // Only page 0 responses are saved to AppPrefs and mark the cache as present, so
                // the cache always holds the first page.
                public void handleResult(String content) {
                    rootView.setBackground(null);//数据返回后设置背景为空
                    requestEndTime = System.currentTimeMillis();
                    StatisticHelper.logFindLoadTime(requestEndTime - requestStartTime);
                    if (page == 0){
                        AppPrefs.getInstance().saveDiscoverFind(content);
                        hasCache = true;
                    }
                    List<FindModel> data = FindModel.parse(content);
                    renderFindList(data, false);
                }
            });
        }
    }


    /**
     * Needs cachedFindJson and cachedHeadJson, which initViews reads before calling loadData.
     */
    private void loadCachedData(){
        if(hasCache) {
            List<FindModel> finds = FindModel.parse(cachedFindJson);
            renderFindList(finds,true);
            parseHeadData(cachedHeadJson);
        }
    }

    /**
     * Order matters: cached strings are read first, views are found before setupLayoutManagers
     * uses them, and loadData runs last because it needs refreshLayout, errorView and the
     * adapters.
     */
    public void initViews() {

        cachedHeadJson = AppPrefs.getInstance().getDiscoverHead();
        cachedFindJson = AppPrefs.getInstance().getDiscoverFind();
        // Both the head and the list JSON must be non-empty to count as cached.
        if(!TextUtils.isEmpty(cachedHeadJson) && !TextUtils.isEmpty(cachedFindJson)){
            hasCache = true;
        }else{
            hasCache = false;
        }
        // The header is inflated without a parent; the grid adapter places it through
        // addHeaderView.
        headView = (LinearLayout) LayoutInflater.from(DiscoverFragement.this.getContext()).inflate(R.layout.discover_head_layout,null);
        errorView = (TextView)rootView. findViewById(R.id.error_view);
        bannerCycleView = (ImageCycleView) headView.findViewById(R.id.cycleView);

        fansList = (RecyclerView) headView.findViewById(R.id.recommend_user);
        classifyList = (RecyclerView) headView.findViewById(R.id.classify);

        refreshLayout = (BaseSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        findList = (RecyclerView) rootView.findViewById(R.id.list_view);

        //线性布局 好实现横向滑动
        setupLayoutManagers();

        // Kept if it already exists so a recreated view reuses the loaded items instead of
        // starting empty.
        if (findModels == null) {
            findModels = new ArrayList<>();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 0 and clears the paging block, so the
                // response replaces the grid.
                page = defaultPage;
                lastRequestedPage = -1;
                requestFindList();
                requestHeadData();
                StatisticHelper.logRefresh(1);
            }
        });
        findList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging past the end retries a page that came back empty: page equals
                // lastRequestedPage then, so onScrolled refuses to load. With the last cell
                // visible, the block is cleared and the same page is requested again.
                if (refreshLayout.isRefreshing()) return;
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    if(lastRequestedPage != page)return;
                    if(lastVisiblePosition + 1 == findAdapter.getItemCount()){
                        lastRequestedPage = -1;
                    requestFindList();}
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Updated before the early returns below so the drag check always sees the latest
                // value.
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();

                // Scrolling upward once turns off the scroll tip for good.
                if(dy < 0){
                    //如果显示过，就不在显示
                    if(AppPrefs.getInstance().getBoolean("SHOW_SCROLL_TIP", true)){
                        AppPrefs.getInstance().putBoolean("SHOW_SCROLL_TIP", false);
                    }
                }
                // Despite its name this is the adapter's item count, not the column count.
                final int columnCount = gridLayoutManager.getItemCount();//每次滑动都会调用获取
                if (refreshLayout.isRefreshing()) return;
                if(lastRequestedPage == page) return;
                // Loading starts within 8 cells of the end: with 50 items, a last visible position
                // of 42 or more passes this check.
                if(lastVisiblePosition < columnCount - 8)return;
                if (dy > 0) {//这里做了下判断,当足迹滚动到倒数8个item的时候,自动加载下一页数据.
                    requestFindList();
                    // Set after the call, so requestFindList still sees the old value; the block
                    // holds until a non-empty response advances page.
                    lastRequestedPage = page;
                    StatisticHelper.logLoadMore(1, String.valueOf(page));
                }
            }
        });
        // Created here so the drag check can read its item count before the first response
        // arrives.
        findAdapter= new FindAdapter(getActivity(), 0);
        findList.setAdapter(findAdapter);

        classifyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll of the category list hides the view_stub view.
                rootView.findViewById(R.id.view_stub).setVisibility(View.GONE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        classifyAdapter = new ClassifyAdapter();
        classifyList.setAdapter(classifyAdapter);

        fansAdapter = new FansAdapter();
        fansList.setAdapter(fansAdapter);
        loadData();
    }

    /**
     * The grid uses 3 spans; the category and user lists are horizontal linear lists.
     */
    private void setupLayoutManagers() {
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        classifyLayoutManager = new LinearLayoutManager(getContext());
        classifyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classifyList.setLayoutManager(classifyLayoutManager);
        classifyList.setItemAnimator(new DefaultItemAnimator());
        classifyList.setHasFixedSize(true);

        fansLayoutManager = new LinearLayoutManager(getContext());
        fansLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fansList.setLayoutManager(fansLayoutManager);
        fansList.setItemAnimator(new DefaultItemAnimator());
        fansList.setHasFixedSize(true);
        findList.setLayoutManager(gridLayoutManager);
        findList.setItemAnimator(new DefaultItemAnimator());
        RecyclerDividerDecoration dividerDecoration = new RecyclerDividerDecoration(getContext(),true);
        dividerDecoration.setDividerColor(Color.WHITE);
        dividerDecoration.setDividerSize(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_4));


        findList.addItemDecoration(dividerDecoration);
        findList.setHasFixedSize(true);
    }

    /**
     * Each call replaces the carousel's images and listener and restarts automatic scrolling.
     */
    public void setupBanner(ArrayList<String> images){
        final ImageCycleView.OnCycleItemListener imageCycleViewListener = new ImageCycleView.OnCycleItemListener() {

            @Override
            public void onItemClick(final int position, View imageView) {
                BannerModel banner = banners.get(position);
                StatisticHelper.logBannerClick(String.valueOf(position));
                // Type 1 opens a web page, 2 a tag page, 3 a media detail page; any other type
                // does nothing beyond the click log.
                switch (banner.clickType) {
                    case 1:
                        Intent sns_intent = new Intent(getContext(), SnsWebViewActivity.class);
                        sns_intent.putExtra("url", banner.linkUrl);
                        sns_intent.putExtra("title", banner.name);
                        getContext().startActivity(sns_intent);
                        break;
                    case 2: //jump to tag
                        Intent intent = new Intent(getContext(), TagDetailActivity.class);
                        intent.putExtra("TAG",banner.tagId);
                        intent.putExtra("NAME",banner.name);
                        getContext().startActivity(intent);
                        break;
                    case 3: //jump to detail
                        Intent intentDetail = new Intent(getContext(), CommunityDetailActivity.class);
                        intentDetail.putExtra("CommunityModel",String.valueOf(banner.mediaId));
                        getContext().startActivity(intentDetail);
                        break;
                }
            }

            @Override
            public void onTouchStateChanged(Boolean isTouch) {
                // The swipe-refresh gesture's enabled state follows the flag the cycle view
                // reports, so a banner gesture does not trigger a refresh.
                refreshLayout. setEnabled(isTouch);

            }

            @Override
            public void loadImage(String url, final ImageView imageView) {
                    // A transparent placeholder is used, and the view's background is cleared once
                    // the image loads.
                    GlideImageLoader.displayImageWithCallback(DiscoverFragement.this.getActivity(), url, imageView, com.belterex.pic.R.color.transparent, new GlideImageLoader.LoadCallback() {
                        @Override
                        public void onLoadSuccess() {
                            imageView.setBackground(null);
                        }

                        @Override
                        public void onLoadFailure() {
                        }
                    });
                }
        };
        bannerCycleView .setImages(images, imageCycleViewListener);
        bannerCycleView .resumeAutoScroll();
    }

    /**
     * Failures are ignored, so the cached or previous header stays on screen.
     */
    public void requestHeadData(){
        CommunityApi.getInstance().fetchCarousels(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((String)result);

            }

            @Override
            public void onFailure(String errorMessage) {

            }

            public void handleResult(String content) {
                parseHeadData(content);
                // Saved after parsing and without checking the content, so the next start shows
                // this header from the cache.
                AppPrefs.getInstance().saveDiscoverHead(content);
            }
        });
    }
    /**
     * Resets paging to page 0, shows the cache at once, then fetches fresh header and first-page
     * data, whose responses replace the cached view.
     */
    @Override
    public void loadData() {
        page =defaultPage;
        lastRequestedPage = -1;
        loadCachedData();
        requestHeadData();
        requestFindList();

    }
}
