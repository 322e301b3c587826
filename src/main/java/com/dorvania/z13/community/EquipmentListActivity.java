/*
 * Keeps the loaded rows in the equipments list and hands the whole list to EquipmentListAdapter
 * after each change. loadEquipments sends the current pageIndex to EquipmentListPresenter.
 * showEquipmentList appends the reply and moves pageIndex forward only when rows arrive. The swipe
 * layout's spinner doubles as the in-flight flag that stops the scroll listener from asking for
 * another page while one is loading. EventBus events keep the list in step with the detail screen:
 * an EquipmentParam replaces the matching row, and a reload starts over.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.adapter.EquipmentListAdapter;
import com.dorvania.z13.base.BaseCompatPresentActivity;
import com.dorvania.z13.base.Presenter;
import com.dorvania.z13.community.presenter.EquipmentListPresenter;
import com.dorvania.z13.community.model.EquipmentModel;
import com.dorvania.z13.community.view.EquipmentListView;
import com.dorvania.z13.params.ReloadEquipmentParam;
import com.dorvania.z13.params.EquipmentParam;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.DividerItemDecoration;
import com.xiaomi.xy.sportscamera.R;
import com.yi.player.util.NetworkUtil2;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of one club's equipment with a page size of 20. It loads more when scrolled to the
 * last item, and reloads from page 0 when a ReloadEquipmentParam event arrives.
 */
public class EquipmentListActivity extends BaseCompatPresentActivity implements EquipmentListView {
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.swipe_refresh_widget)
    BaseSwipeRefreshLayout baseSwipeRefreshLayout;
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.emptyView)
    TextView emptyView;

    private EquipmentListAdapter adapter;
    private List<EquipmentModel> equipments = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Index of the next page to request. Refresh and ReloadEquipmentParam reset it to 0.
     */
    private int pageIndex;
    private int clubId;
    /**
     * Read from the intent (0 when absent) and passed unchanged to every list request.
     */
    private int admin;
    /**
     * Last visible adapter position, refreshed on every scroll state change.
     */
    private int lastVisiblePosition;

    /**
     * Without a network, only a toast is shown and no request is made. Otherwise the spinner is
     * turned on and page pageIndex, sized 20, is requested for this club.
     */
    private void loadEquipments() {
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            showToast(R.string.prompt_no_network_connection);
        } else {
            baseSwipeRefreshLayout.setRefreshing(true);
            getEquipmentPresenter().loadEquipmentList(clubId, pageIndex, 20, admin);
        }
    }


    @Override
    public void showEquipmentList(List<EquipmentModel> rings) {
        baseSwipeRefreshLayout.setRefreshing(false);
        // Page 0 clears the list even for an empty reply, so a reload that returns nothing shows
        // the empty view and no stale rows.
        if (pageIndex == 0) {
            equipments.clear();
        }
        if (rings != null && rings.size() > 0) {
            if (pageIndex == 0) {
                listView.scrollToPosition(0);
                equipments.clear();
            }
            equipments.addAll(rings);

            // pageIndex advances only when rows came back; a first reply of 20 rows moves it from
            // 0 to 1. An empty later page leaves it unchanged, so the next scroll to the end asks
            // for that page again.
            pageIndex++;
        }
        if (equipments != null && equipments.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.remind_no_content);
        }
        // The adapter is created on the first reply. Until then the scroll listener's adapter
        // check skips loading.
        if (adapter == null) {
            adapter = new EquipmentListAdapter(this, clubId);
            listView.setAdapter(adapter);
        }
        adapter.setEquipments(equipments);
    }

    @Override
    protected void createPresenter() {
        presenter = new EquipmentListPresenter();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_equipment_list);
        EventBus.getDefault().register(this);
        clubId = getIntent().getIntExtra("clubId", 0);
        admin = getIntent().getIntExtra("admin", 0);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        dividerItemDecoration.setColor(ContextCompat.getColor(this, com.belterex.pic.R.color.search_line_color));
        listView.addItemDecoration(dividerItemDecoration);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new EquipmentItemAnimator());
        listView.setHasFixedSize(true);
        // The pull gesture is disabled; the spinner is still switched on and off by code as the
        // loading flag.
        baseSwipeRefreshLayout.setEnabled(false);
        baseSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadEquipments();
            }
        });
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
                // The right title button opens the create screen for this club.
                Intent intent = new Intent(EquipmentListActivity.this, CreateEquipmentActivity.class);
                intent.putExtra("clubId", clubId);
                startActivity(intent);
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Loads the next page when scrolling stops, nothing is loading and the last row is
                // visible. With 20 rows the last position is 19, and 19 + 1 equals the count of
                // 20.
                if (!baseSwipeRefreshLayout.isRefreshing() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter != null && lastVisiblePosition + 1 == adapter.getItemCount()) {
                        loadEquipments();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // First request, for page 0.
        loadEquipments();
    }

    protected EquipmentListPresenter getEquipmentPresenter() {
        return (EquipmentListPresenter) super.getPresenter();
    }

    @Override
    public void showError() {
        // Stopping the spinner lets the scroll listener request again after a failure.
        baseSwipeRefreshLayout.setRefreshing(false);
        showToast(R.string.http_failed);
    }

    @Override
    protected Presenter getPresenter() {
        return getEquipmentPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the first row whose id matches the posted equipment and redraws. An id not among
     * the loaded rows is ignored.
     */
    public void onEvent(EquipmentParam param) {
        if (param != null && param.equipment != null) {
            if (equipments != null && equipments.size() > 0) {
                for (int i = 0; i < equipments.size(); i++) {
                    if (equipments.get(i).id == param.equipment.id) {
                        //找到  则更新adapter
                        final EquipmentModel item = param.equipment;
                        equipments.set(i, item);
                        adapter.setEquipments(equipments);
                        return;
                    }
                }
            }
        }
    }


    /**
     * Resets to page 0 and requests again; showEquipmentList then clears the old rows.
     */
    public void onEvent(ReloadEquipmentParam param) {
        pageIndex = 0;
        loadEquipments();
    }

}
