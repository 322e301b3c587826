/*
 * Shows a paged list of "how to play" items loaded through HowToPlayPresenter, 20 per request, in
 * a RecyclerView with pull-to-refresh. loadData asks the presenter for page pageNumber. The
 * presenter answers through showHowToPlayList or showError, which stop the spinner and update the
 * list or show a toast. Reaching the last item while idle loads the next page unless noMoreData is
 * set. A tag picked in the adapter is stored and later passed with a gallery image to the picture
 * editor from onActivityResult.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.adapter.HowToPlayAdapter;
import com.dorvania.z13.base.BaseCompatPresentActivity;
import com.dorvania.z13.community.model.HowToPalyModel;
import com.dorvania.z13.community.presenter.HowToPlayPresenter;
import com.dorvania.z13.community.view.HowToPlayView;
import com.dorvania.z13.pictureedit.EditLauncher;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.DividerItemDecoration;
import com.xiaomi.xy.sportscamera.R;
import com.yi.player.util.NetworkUtil2;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter is created by createPresenter; initViews sets up the views and starts the first
 * load.
 */
public class PlayListActivity extends BaseCompatPresentActivity implements HowToPlayAdapter
        .TagSelectListener, HowToPlayView {
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.error_view)
    TextView emptyView;
    @BindView(R.id.swipe_refresh_widget)
    BaseSwipeRefreshLayout baseSwipeRefreshLayout;
    private HowToPlayAdapter adapter;
    private List<HowToPalyModel> howToPlayList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Set only when the first page returns fewer than 20 items. A refresh that returns data resets
     * it.
     */
    private boolean noMoreData;
    private int lastVisiblePosition;
    private int pageNumber;
    /**
     * Holds the last title reported by onTagSelected; it is passed to the editor as its tag
     * argument.
     */
    private String imagePath;

    /**
     * Without a network the spinner is not shown and no request is made, so pageNumber stays where
     * it was.
     */
    private void loadData() {
        if (NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            baseSwipeRefreshLayout.setRefreshing(true);
            getPresenter().loadHowToPlay(pageNumber, 20);
        } else {
            showToast(R.string.prompt_no_network_connection);
        }
    }

    @Override
    public void onTagSelected(String title) {
        imagePath = title;
    }

    @Override
    public void showHowToPlayList(List<HowToPalyModel> accountList) {
        baseSwipeRefreshLayout.setRefreshing(false);
        if (accountList != null && accountList.size() > 0) {
            // Page 0 replaces the list. A null or empty response changes nothing and leaves
            // pageNumber as it was.
            if (pageNumber == 0) {
                howToPlayList.clear();
                noMoreData = false;
            }
            howToPlayList.addAll(accountList);
            // A short first page marks the end without advancing. For example, 12 items leave
            // pageNumber at 0 and set noMoreData, while 20 items move it to 1. Later pages always
            // advance.
            if (pageNumber == 0 && accountList.size() < 20) {
                Logger.log("skip page ++");
                noMoreData = true;
            } else {
                pageNumber++;
            }
        }
        if (howToPlayList != null && howToPlayList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.remind_no_content);
        }

        // The adapter is created on the first response, so the scroll check sees a null adapter
        // until then.
        if (adapter == null) {
            adapter = new HowToPlayAdapter(this, this);
            listView.setAdapter(adapter);
        }
        adapter.setItems(howToPlayList);
    }

    @Override
    protected void createPresenter() {
        presenter = new HowToPlayPresenter();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.custom_list_layout);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        dividerItemDecoration.setDividerColor(ContextCompat.getColor(this, com.belterex.pic.R.color.search_line_color));
        dividerItemDecoration.setDividerHeight(this, 5);
        listView.addItemDecoration(dividerItemDecoration);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new EquipmentItemAnimator());
        listView.setHasFixedSize(true);

        baseSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page; showHowToPlayList then clears the old items.
                pageNumber = 0;
                loadData();
            }
        });
        titleBar.setMiddleTitle(R.string.recommend_play);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A load needs the refresh idle, scrolling stopped and the last item visible. With
                // 20 items, the last visible position must be 19.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (null != baseSwipeRefreshLayout && !baseSwipeRefreshLayout.isRefreshing()
                        && (newState == RecyclerView.SCROLL_STATE_IDLE) &&
                        (null != adapter) && (lastVisiblePosition + 1 == adapter.getItemCount()) && !noMoreData) {
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        loadData();
    }

    @Override
    protected HowToPlayPresenter getPresenter() {
        return (HowToPlayPresenter) super.getPresenter();
    }

    @Override
    public void showError() {
        baseSwipeRefreshLayout.setRefreshing(false);
        showToast(R.string.http_failed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 201 opens the gallery picker with request 200. A picked
        // image has its path resolved and is opened in the editor with the stored tag title.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 200);
        } else if (requestCode == 200 && data != null) {
            String path = FileUtil.getPathFromUri(this, data.getData());
            EditLauncher.startEditWithTags(this, path, null, true, false, imagePath, null);
        }
    }
}
