/*
 * Shows a paged, pull-to-refresh feed of media posts for one of three list kinds picked by the
 * "type" argument, and hosts an upload status bar driven by an UploadPresenter through the
 * ConfigView callbacks. loadData first shows the cached follow page, if any, and then calls
 * reloadFeed, which resets paging and calls loadFeed. loadFeed picks one of three API calls by
 * listType, and its callbacks pass the parsed models to updateList, which replaces or appends them
 * and advances pageIndex. Pull-to-refresh and the two scroll listeners call loadFeed again,
 * sharing pageIndex, lastLoadedPage, hasMore and requestSerial to control paging and drop stale
 * results. EventBus events update follow and like state in place, reload or scroll the list, or
 * start uploads.
 */
package com.dorvania.z13.community;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.adapter.CommunityListAdapter;
import com.dorvania.z13.share.QqShare;
import com.dorvania.z13.share.WeChatSessionShare;
import com.dorvania.z13.base.BasePresentFragment;
import com.dorvania.z13.params.NameIndexParam;
import com.dorvania.z13.params.EmptyParam;
import com.dorvania.z13.params.RefreshParam;
import com.dorvania.z13.params.NameFlagParam;
import com.dorvania.z13.params.PositionParam;
import com.dorvania.z13.params.ToggleParam;
import com.dorvania.z13.params.CodeParam;
import com.dorvania.z13.params.ArgumentWrapper;
import com.dorvania.z13.params.ArgumentParam;
import com.dorvania.z13.community.presenter.UploadPresenter;
import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.model.NotificationModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.view.ConfigView;
import com.dorvania.z13.community.widget.UploadView;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.Argument;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.pictureedit.EditLauncher;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.SpaceItemDecoration;
import com.xiaomi.xy.sportscamera.R;
import com.yi.player.util.NetworkUtil2;
import com.priberex.common.constants.ResponseCodeChecker;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowFragment extends BasePresentFragment implements ConfigView {

    /**
     * Values of the "type" argument read in onCreate; loadFeed compares listType with them to
     * choose which API call fetches the pages.
     */
    public static int TYPE_FOLLOW = 0;
    public static int TYPE_FRIEND = 1;
    public static int TYPE_HOT = 2;

    private int listType;
    /**
     * Backing list shared with the adapter through setModels: page 0 clears it, later pages append
     * to it, and the cached load replaces the reference.
     */
    private List<IndexModel> items;
    private CommunityListAdapter feedAdapter;
    private BaseSwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    private View rootView;
    private TextView errorView;

    /**
     * Next page to request. Refresh and reloadFeed reset it to 0, and updateList increments it
     * only when a response adds at least one item, so after two non-empty pages it is 2.
     */
    private int pageIndex = 0;
    private int lastVisiblePosition;
    /**
     * Page for which onScrolled has already started a load, so further scroll events do not
     * request it again; -1 means no page is marked.
     */
    private int lastLoadedPage = -1;
    /**
     * Result of IndexModel.parse for the latest response. loadFeed forces it to true on page 0 and
     * stops at later pages once it is false.
     */
    private boolean hasMore;

    private LinearLayoutManager layoutManager;

    /**
     * Raw first-page response of the follow list, read from preferences in createView.
     */
    private String cachedJson;
    private long requestStartTime;
    private long requestEndTime;
    // Counts loadFeed calls. A callback whose request is no longer the latest is ignored.
    private int requestSerial;

    private UploadView uploadView;
    MainActivity mainActivity;
    /**
     * True once a cached or freshly loaded first follow page exists; showNetworkError then hides
     * the error text instead of covering the list.
     */
    private boolean usingCache;

    private String editTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy; EventBus delivers events to the onEvent methods by
        // their parameter type.
        EventBus.getDefault().register(this);
        // The host must be a MainActivity, otherwise this cast throws ClassCastException.
        mainActivity=(MainActivity)getContext();
        // getArguments must not be null; a missing "type" key gives 0, which is TYPE_FOLLOW.
        listType = getArguments().getInt("type");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.recommend_fragment_layout, container, false);
        // Only the follow list reads the stored cache; a null or empty string counts as no cache.
        if(listType == TYPE_FOLLOW){
            cachedJson = AppPrefs.getInstance().getFollowCache();
            if(TextUtils.isEmpty(cachedJson)){
                usingCache = false;
            }else{
                usingCache = true;
            }
        }else{
            usingCache = false;
        }
        uploadView = (UploadView) rootView.findViewById(R.id.upload_layout);
        refreshLayout = (BaseSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        errorView = (TextView) rootView.findViewById(R.id.error_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new EquipmentItemAnimator());
        SpaceItemDecoration decoration = new SpaceItemDecoration(true, 8);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setHasFixedSize(true);
        // Items are kept when the view is rebuilt, so the loaded pages survive view recreation.
        if (items == null) {
            items = new ArrayList<IndexModel>();
        }
        // The adapter is created only while attached; updateList checks getActivity before it
        // calls feedAdapter.setModels.
        if (getActivity() != null) {
            feedAdapter = new CommunityListAdapter(getActivity());
            feedAdapter.setModels(items);
            recyclerView.setAdapter(feedAdapter);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting paging makes the next response replace the list. loadCount gets true
                // here, while reloadFeed passes false, and RefreshParam tells other subscribers
                // about the pull.
                pageIndex = 0;
                lastLoadedPage = -1;
                getPresenter().loadCount(true);
                loadFeed();
                EventBus.getDefault().post(new RefreshParam());
                StatisticHelper.reportRefresh(0);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While the refresh indicator is on, a load is in progress, so no second one is
                // started.
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                // dragging while the last item is already visible loads the next page
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && feedAdapter != null) {
                    // With 20 items and the last one visible, 19 + 1 == 20 triggers a load.
                    // Resetting lastLoadedPage lets this retry a page that onScrolled has already
                    // marked, such as one that came back empty.
                    if (lastVisiblePosition + 1 == feedAdapter.getItemCount()) {
                        lastLoadedPage = -1;
                        loadFeed();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Saved on every scroll so that onScrollStateChanged can check whether the last
                // item is visible.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int totalItem = layoutManager.getItemCount();
                // An equal lastLoadedPage means a load for this page already started and no
                // non-empty response has advanced pageIndex yet.
                if (refreshLayout.isRefreshing() || lastLoadedPage == pageIndex) {
                    return;
                }
                // preload once the list comes within five items of its end
                if (lastVisiblePosition >= totalItem - 5 && dy > 0) {
                    loadFeed();
                    // Set after loadFeed, so the offline check inside loadFeed still sees the
                    // earlier value and can show the error once.
                    lastLoadedPage = pageIndex;
                    StatisticHelper.reportLoadMore(1, String.valueOf(pageIndex));
                }
            }
        });

        // The cancel button asks for confirmation first, and only the right button removes the
        // failed task; the other two buttons do nothing.
        uploadView.setOnCancelClicked(new UploadView.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                Bundle argument = new Bundle();
                argument.putString("right_button", getString(R.string.ok));
                argument.putString("left_button", getString(com.belterex.pic.R.string.cancel));
                argument.putString("message", getResources().getString(R.string.sure_to_delete));
                CustomBottomDialogFragment fragment = (CustomBottomDialogFragment) Fragment.instantiate(getActivity(), CustomBottomDialogFragment.class.getName(), argument);
                fragment.setArguments(argument);
                fragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
                    @Override
                    public void onRight(DialogFragment dialog) {
                        getPresenter().removeFailedTask();
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeft(DialogFragment dialog) {

                    }

                    @Override
                    public void onConfirm(DialogFragment dialog) {

                    }
                });
                fragment.showPanel(getActivity());
            }
        });
        uploadView.setOnRetryClicked(new UploadView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                getPresenter().retry();
            }
        });
        // Runs on each view creation, after the upload bar listeners are set.
        getPresenter().loadFailedTasks();
        return rootView;
    }

    @Override
    protected void createPresenter() {
        // Hook called by the base class; getPresenter casts the stored presenter back to
        // UploadPresenter.
        presenter = new UploadPresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, it broadcasts whether the network is up.
        if (isVisibleToUser) {
            postNetworkState();
        }
    }

    private void postNetworkState() {
        // Posts ToggleParam(true) when the network is available and ToggleParam(false) when it is
        // not.
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getContext())) {
            EventBus.getDefault().post(new ToggleParam(false));
        } else {
            EventBus.getDefault().post(new ToggleParam(true));
        }
    }

    private void showHint(int res) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(res);
    }

    private void showNetworkError(int resId) {
        // Stops the refresh indicator, so the scroll listeners can load again.
        refreshLayout.setRefreshing(false);
        if (!usingCache){
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(resId);
        }else{
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Index 1 also tells the presenter about a logout; any other index, and a null event, only
     * reloads. The PositionParam(2) that loadFeed posts on an expired token arrives here too and
     * reloads the list.
     */
    public void onEvent(PositionParam event) {
        if (event != null && (event.index == 1)) {
            reloadFeed();
            getPresenter().onLogout();
        } else {
            reloadFeed();
        }
    }

    public void onEvent(CodeParam event) {
        // Only code 0 scrolls to the top; other codes are ignored.
        if (event.code == 0) {
            scrollToTop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("FollowFragment", "on resume");
        AppPrefs.getInstance().mark("show_list");
    }

    private void loadCachedFeed() {
        // The cached page goes through updateList with saveLocal true, which swaps the list
        // without touching pageIndex. The reload that loadData runs next then clears it on page 0.
        // The hasMore value returned by parse is not used here.
        if (usingCache) {
            ArrayList<IndexModel> list = new ArrayList<IndexModel>();
            IndexModel.parse(cachedJson, list);
            updateList(list, true);
        }
    }

    private void loadFeed() {
        // The serial is taken before the offline check, so even a failed attempt makes older
        // pending callbacks stale.
        final int serial = ++requestSerial;
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getContext())) {
            EventBus.getDefault().post(new ToggleParam(false));
            // Offline, the error text is shown only when this page is not the one already marked
            // by onScrolled.
            if (lastLoadedPage != pageIndex)
                showNetworkError(R.string.prompt_no_network_connection);
            return;
        }
        EventBus.getDefault().post(new ToggleParam(true));
        // A fresh start from page 0 is never blocked by an earlier last page.
        if (pageIndex == 0) {
            hasMore = true;
        }
        // If parsing page 2 gave hasMore false, pageIndex is 3 and the list shows the no-more
        // toast without sending a request.
        if (pageIndex > 0 && !hasMore) {
            showToast(R.string.no_more);
            return;
        }

        // The indicator also acts as the busy flag that both scroll listeners check. updateList's
        // network path, onLoadFailed and showNetworkError clear it.
        refreshLayout.setRefreshing(true);

        requestStartTime = System.currentTimeMillis();

        if(listType == TYPE_FOLLOW) {
            // All three lists request pages of 20 items.
            CommunityApi.getInstance().fetchMediaIndex(pageIndex, 20, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (serial != requestSerial) return;
                    handleResponse((String) result);
                }

                @Override
                public void onFailure(String resp) {
                    // A null or empty body skips the token check and goes straight to the failure
                    // handling.
                    if (!TextUtils.isEmpty(resp)) {
                        try {
                            int code = new JSONObject(resp).optInt("code");
                            // After the logout handling, onLoadFailed runs only if no newer request
                            // has started. A body that is not JSON also falls through to onLoadFailed.
                            if (ResponseCodeChecker.isTokenExpired(code)) {//需要重新登录
                                // On an expired token: log out, broadcast PositionParam(2), which
                                // also reaches this fragment's own handler, then let the activity
                                // show the message and react.
                                UserSession.getInstance().logout();
                                EventBus.getDefault().post(new PositionParam(2));
                                mainActivity.showMessage(R.string.token_expired);
                                mainActivity.onTokenExpired();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (serial == requestSerial) onLoadFailed();
                }

                // The follow list adds two steps to the shared flow: it reports the load time and
                // stores the raw first page as the next start's cache.
                public void handleResponse(String resp) {
                    if (!TextUtils.isEmpty(resp)) {
                        requestEndTime = System.currentTimeMillis();
                        StatisticHelper.reportFeedLoadTime(requestEndTime - requestStartTime);

                        if (pageIndex == 0) {
                            AppPrefs.getInstance().setFollowCache(resp);
                            // From now on, a network error keeps the loaded content on screen
                            // without the error text.
                            usingCache = true;
                        }

                        List<IndexModel> models = new ArrayList<IndexModel>();
                        // parse fills models and returns whether more pages follow; hasMore is set
                        // before updateList advances pageIndex.
                        hasMore = IndexModel.parse(resp, models);
                        updateList(models, false);
                    } else {
                        // An empty body is handled like a failure. The serial check has already
                        // passed in onSuccess.
                        onLoadFailed();
                    }
                }
            });
        }else if(listType == TYPE_FRIEND) {
            // Same flow as the follow list, but without the timing report or the cache.
            CommunityApi.getInstance().fetchRecommendedMedias(pageIndex, 20, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (serial != requestSerial) return;
                    handleResponse((String) result);
                }

                @Override
                public void onFailure(String resp) {
                    if (!TextUtils.isEmpty(resp)) {
                        try {
                            int code = new JSONObject(resp).optInt("code");
                            if (ResponseCodeChecker.isTokenExpired(code)) {//需要重新登录
                                UserSession.getInstance().logout();
                                EventBus.getDefault().post(new PositionParam(2));
                                mainActivity.showMessage(R.string.token_expired);
                                mainActivity.onTokenExpired();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (serial == requestSerial) onLoadFailed();
                }

                public void handleResponse(String resp) {
                    if (!TextUtils.isEmpty(resp)) {
                        List<IndexModel> models = new ArrayList<IndexModel>();
                        hasMore = IndexModel.parse(resp, models);
                        updateList(models, false);
                    } else {
                        onLoadFailed();
                    }
                }
            });
        }else if(listType == TYPE_HOT) {
            // Same flow again for the hot list, also without timing or cache.
            CommunityApi.getInstance().fetchWeekBestMedias(pageIndex, 20, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (serial != requestSerial) return;
                    handleResponse((String) result);
                }

                @Override
                public void onFailure(String resp) {
                    if (!TextUtils.isEmpty(resp)) {
                        try {
                            int code = new JSONObject(resp).optInt("code");
                            if (ResponseCodeChecker.isTokenExpired(code)) {//需要重新登录
                                UserSession.getInstance().logout();
                                EventBus.getDefault().post(new PositionParam(2));
                                mainActivity.showMessage(R.string.token_expired);
                                mainActivity.onTokenExpired();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (serial == requestSerial) onLoadFailed();
                }

                public void handleResponse(String resp) {
                    if (!TextUtils.isEmpty(resp)) {
                        List<IndexModel> models = new ArrayList<IndexModel>();
                        hasMore = IndexModel.parse(resp, models);
                        updateList(models, false);
                    } else {
                        onLoadFailed();
                    }
                }
            });
        }
    }

    /**
     * With nothing loaded, it shows the no-content hint. Otherwise it keeps the list and shows a
     * toast, but only while the page is visible to the user.
     */
    private void onLoadFailed() {
        if (getActivity() == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        if (items == null || items.size() <= 0) {
            showHint(R.string.remind_no_content);
        }else {
            if (isUserVisible) {
                Toast.makeText(getActivity(), R.string.http_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With saveLocal true, the list reference is swapped and pageIndex and the refresh indicator
     * are left alone. With false, it stops the indicator and, for a non-empty page, replaces or
     * appends items.
     */
    private void updateList(List<IndexModel> models, boolean saveLocal) {
        if (getActivity() == null) {
            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);
        if (saveLocal) {
            items = models;
        } else {
            refreshLayout.setRefreshing(false);
            // An empty page leaves pageIndex unchanged, so onScrolled stays blocked for that page
            // until a drag or refresh resets lastLoadedPage.
            if (models != null && models.size() > 0) {
                // A refresh with 40 items shown clears them and keeps the new 20, leaving
                // pageIndex at 1.
                if (pageIndex == 0) {
                    recyclerView.scrollToPosition(0);
                    items.clear();
                }
                items.addAll(models);
                pageIndex++;
            }
        }
        if (items == null || items.size() <= 0) {
            showHint(R.string.remind_no_content);
        } else {
            errorView.setVisibility(View.GONE);
        }
        // The adapter is given the list each time because the cache path swaps the reference.
        feedAdapter.setModels(items);
    }

    public void reloadFeed() {
        // Also called by event handlers and showCount, so any reload starts again from page 0 with
        // no page marked.
        pageIndex = 0;
        lastLoadedPage = -1;
        getPresenter().loadCount(false);
        loadFeed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 109 is ignored. Code 201 with RESULT_OK opens the gallery picker under code
        // 200, and that result is turned into a file path and opened in the picture editor.
        if (requestCode == 109) {
            return;
        }
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 200);
            }
        } else if (requestCode == 200) {
            // A cancelled pick returns null data, and nothing happens.
            if (data != null) {
                Uri uri = data.getData();
                String url = FileUtil.getPathFromUri(getActivity(), uri);
                EditLauncher.startEditWithTags(getActivity(), url, null, true, false, editTag, null);
            }
        }
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void startUpload(Argument argument) {
        // Before the view exists, recyclerView is null, so the task is only queued with the
        // presenter.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        getPresenter().addTask(argument);
    }

    public UploadPresenter getPresenter() {
        return (UploadPresenter) getBasePresenter();
    }


    @Override
    public void showArgument(int type, Argument argument) {
        // Types 1 and 3 start a share with a fixed package and activity name; any other type is
        // ignored.
        if (type == 1) {
            WeChatSessionShare.startShare(getContext(), "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", argument);
        } else if (type == 3) {
            QqShare.shareToComponent(getContext(), "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", argument);
        }
    }

    @Override
    public void showTitle(String title) {
        Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCount(int type) {
        // Skipped when detached, since the toast and the resources need the activity.
        if (getActivity() == null) {
            Logger.print("activity is null");
            return;
        }
        if (uploadView != null) {
            // Hides the upload bar and resets its progress. The message uses a different string
            // only when isChina and type is 1. Then the presenter dispatches the next task and the
            // feed reloads from page 0.
            uploadView.setVisibility(View.GONE);
            uploadView.setProgress(0);
        }
        int msgId = R.string.share_community_success;
        if (UserSession.getInstance().isChina() && type == 1) {
            msgId = R.string.china_share_video_success;
        }
        getPresenter().dispatchNext();
        Toast.makeText(getActivity(), getResources().getString(msgId), Toast.LENGTH_SHORT).show();
        reloadFeed();
    }

    @Override
    public void showText(String text) {
        if (uploadView != null) {
            GlideImageLoader.displayLocalImage(getActivity(), text, uploadView.getThumbView(), R.drawable.default_bg_white);
        }
    }

    @Override
    public void showTextToggle(String text, boolean type) {
        // The flag picks the text style: true shows it as upload status, false as a failure.
        if (uploadView != null) {
            uploadView.setVisibility(View.VISIBLE);
            if (type) {
                uploadView.setUploadStatus(text);
            } else {
                uploadView.setFailStatus(text);
            }
        }
    }

    @Override
    public void showIntValue(int value) {
        if (uploadView != null) {
            uploadView.setProgress(value);
        }
    }

    @Override
    public void showFlag(boolean flag) {
        if (uploadView != null) {
            // True shows the upload bar and false hides it.
            if (flag) {
                uploadView.setVisibility(View.VISIBLE);
            } else {
                uploadView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showToggle(boolean flag) {
        if (uploadView != null) {
            uploadView.setPlayIconVisible(flag);
        }
    }

    @Override
    public void loadData() {
        // The cached page shows first, and the page-0 network response then replaces it.
        loadCachedFeed();
        reloadFeed();
    }

    @Override
    public void showCode(int code) {
        // Stores the value as the follow count in NotificationModel and, when hosted by
        // MainActivity, refreshes its tab icon.
        NotificationModel.getInstance().myFollowCnt = code;
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateTabIcon();
        }
    }

    public void onEvent(ArgumentParam argumentParam) {
        // ArgumentParam and ArgumentWrapper (a club post, sent while the club page is on top) are
        // handled only by the follow list, so the hot and recommended lists, also registered, do
        // not upload the post again.
        if (argumentParam != null && listType==TYPE_FOLLOW) {
            startUpload(argumentParam.argument);
        }
    }

    public void onEvent(ArgumentWrapper argumentParam) {
        // Same rule as the ArgumentParam handler above: only the follow list starts the upload.
        if (argumentParam != null && listType==TYPE_FOLLOW) {
            startUpload(argumentParam.argument);
        }
    }

    public void onEvent(NameIndexParam nameIndexParam) {
        // Matches by userId, so every post by that user gets the new isFollow value, and the
        // adapter is notified once per match.
        if (nameIndexParam != null && items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (nameIndexParam.name.equals(items.get(i).userId)) {
                    items.get(i).isFollow = nameIndexParam.index;
                    if (feedAdapter != null) {
                        feedAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void onEvent(EmptyParam emptyParam) {

    }

    public void onEvent(NameFlagParam nameFlagParam) {
        // Matches by mediaId. enabled sets islike to 1 and adds one like, so 5 becomes 6;
        // otherwise it sets 0 and takes one away.
        if (nameFlagParam != null && items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (nameFlagParam.name.equals(items.get(i).mediaId)) {
                    if (nameFlagParam.enabled) {
                        items.get(i).islike = 1;
                        items.get(i).likes++;
                    } else {
                        items.get(i).islike = 0;
                        items.get(i).likes--;
                    }
                    if (feedAdapter != null) {
                        feedAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
