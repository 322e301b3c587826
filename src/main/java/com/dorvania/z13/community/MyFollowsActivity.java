/*
 * Shows the user's follows as two lists: a special-follow list held in a header view and a paged
 * main list below it, filled through the FansView callbacks showFans and showFollowers. A first
 * load, a pull-to-refresh or an EmptyParamEvent resets page to 0 and asks the FansPresenter for
 * the first page. Scrolling to the last row asks for the next page and passes along the current
 * special list. The flags normalRefreshing and specialRefreshing track the outstanding loads, and
 * the refresh spinner stops only once both are cleared. Tapping a row opens that user's profile;
 * tapping its follow button toggles special-follow status on the server, then moves the user into
 * or out of specialFans and redraws both lists.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dorvania.z13.base.BaseCompatPresentActivity;
import com.dorvania.z13.community.baselist.GridDividerDecoration;
import com.dorvania.z13.community.model.FansModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.presenter.FansPresenter;
import com.dorvania.z13.community.view.FansView;
import com.dorvania.z13.params.EmptyParamEvent;
import com.dorvania.z13.widget.CircleImageView;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.yi.player.util.NetworkUtil2;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyFollowsActivity extends BaseCompatPresentActivity implements FansView {

    /**
     * Bound by MyFollowsActivity_ViewBinding; made visible while a special-follow toggle request
     * is in flight and hidden again when it succeeds or fails.
     */
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private CustomTitleBar titleBar;
    private BaseSwipeRefreshLayout refreshLayout;
    private TextView errorView;
    private TextView specialTitle;
    private TextView normalTitle;
    private RecyclerView fansList;
    private RecyclerView specialList;
    private FollowAdapter fansAdapter;
    private FollowAdapter specialAdapter;

    private String userId;
    /**
     * Set by the follow-button listener just before toggleFollow runs, which reads it as the user
     * to toggle.
     */
    public FansModel selectedFans;
    private LinearLayoutManager layoutManager;
    public interface OnFollowListener {
        void onItemClick(FansModel communityModel);
        void onFollowClick(FansModel communityModel);
    }

    /**
     * Adapter position of the last visible row in the main list, refreshed on every scroll;
     * positions count the header, so it can be compared directly with fansAdapter.getItemCount().
     */
    public int lastVisiblePosition;
    /**
     * Count of non-empty main-list pages received since the last reset. While it is 0, the next
     * showFollowers result replaces the list instead of appending to it.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * Set before a main-list request and cleared by showFollowers or showError; specialRefreshing
     * does the same for the special list, cleared by showFans.
     */
    private boolean normalRefreshing;
    private boolean specialRefreshing;
    /**
     * After setFans, each list is the same instance its adapter reads from, so both are always
     * changed in place rather than replaced.
     */
    private List<FansModel> normalFans = new ArrayList<>();
    private List<FansModel> specialFans = new ArrayList<>();

    /**
     * When the network is unavailable nothing is requested and the flags set by the caller stay
     * set. A first request passes only pageSize; a later one passes the current page, e.g. after
     * two full pages it calls loadMoreFans(2, 20, specialFans).
     */
    private void requestFans(boolean initRequest) {
        if (NetworkUtil2.isNetworkAvailable(this)) {
            refreshLayout.setRefreshing(true);
            if (initRequest) {
                getFansPresenter().loadFans(pageSize);
            } else {
                getFansPresenter().loadMoreFans(page, pageSize, specialFans);
            }
        }
    }

    /**
     * Clears only the main-list flag, so the spinner keeps running if the special-list result is
     * still outstanding.
     */
    @Override
    public void showError() {
        Toast.makeText(this, com.xiaomi.xy.sportscamera.R.string.http_failed, Toast.LENGTH_SHORT).show();
        normalRefreshing = false;
        updateRefreshState();
    }

    /**
     * Clears both flags, so the spinner stops whichever load is still pending.
     */
    @Override
    public void showLoading() {
        Toast.makeText(this, com.xiaomi.xy.sportscamera.R.string.http_failed, Toast.LENGTH_SHORT).show();
        normalRefreshing = false;
        specialRefreshing = false;
        updateRefreshState();
    }

    /**
     * The cast holds because createPresenter always installs a FansPresenter.
     */
    private FansPresenter getFansPresenter() {
        return (FansPresenter) getPresenter();
    }

    @Override
    protected void createPresenter() {
        presenter = new FansPresenter();
    }

    /**
     * Views are set up in initContentViews, called from onCreate after the layout is set, so this
     * override does nothing.
     */
    @Override
    protected void initViews() {

    }

    private void initContentViews() {
        titleBar = (CustomTitleBar) findViewById(com.xiaomi.xy.sportscamera.R.id.titleBar);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        userId = getIntent().getStringExtra("USER_ID");
        refreshLayout = (BaseSwipeRefreshLayout) findViewById(com.xiaomi.xy.sportscamera.R.id.swipe_refresh_widget);
        // Offline, the spinner is stopped at once and nothing is requested. Otherwise page goes
        // back to 0 so the first page replaces the main list, and both flags are set so the
        // spinner waits for both results.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtil2.isNetworkAvailable(MyFollowsActivity.this)) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                refreshLayout.setRefreshing(true);
                page = 0;
                normalRefreshing = true;
                specialRefreshing = true;
                requestFans(true);
            }
        });

        errorView = (TextView) findViewById(com.xiaomi.xy.sportscamera.R.id.error_view);
        fansList = (RecyclerView) findViewById(com.xiaomi.xy.sportscamera.R.id.normalAttention);
        layoutManager = new LinearLayoutManager(this);
        fansList.setLayoutManager(layoutManager);
        fansList.setItemAnimator(new DefaultItemAnimator());
        fansList.addItemDecoration(new GridDividerDecoration(this, false));
        fansList.setHasFixedSize(true);

        // Tracks the last visible row and starts a next-page load when scrolling settles at the
        // end of the list.
        fansList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && fansAdapter != null && lastVisiblePosition + 1 == fansAdapter.getItemCount() && !refreshLayout.isRefreshing()) {
                    normalRefreshing = true;
                    requestFans(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // The main adapter must exist before initSpecialHeader, which attaches the header to it.
        fansAdapter = new FollowAdapter();
        fansList.setAdapter(fansAdapter);

        initSpecialHeader();

        // Both flags are set before the first request, so the spinner stays on until the special
        // and main results have both arrived.
        specialRefreshing = true;
        normalRefreshing = true;
        requestFans(true);

    }

    /**
     * Inflates the header with fansList as its layout parent but does not attach it, then hands it
     * to fansAdapter as row 0. The special list and both section titles live inside this header,
     * so they scroll together with the main list.
     */
    private void initSpecialHeader() {
        View header = LayoutInflater.from(this).inflate(com.xiaomi.xy.sportscamera.R.layout.attention_title_layout, fansList, false);
        specialTitle = (TextView) header.findViewById(com.xiaomi.xy.sportscamera.R.id.title_1);
        normalTitle = (TextView) header.findViewById(com.xiaomi.xy.sportscamera.R.id.title_2);
        specialList = (RecyclerView) header.findViewById(com.xiaomi.xy.sportscamera.R.id.specialAttention);
        specialList.setLayoutManager(new LinearLayoutManager(this));
        specialList.setItemAnimator(new DefaultItemAnimator());
        specialList.addItemDecoration(new GridDividerDecoration(this, false));
        specialList.setHasFixedSize(true);

        specialAdapter = new FollowAdapter();
        specialList.setAdapter(specialAdapter);

        fansAdapter.setHeaderView(header);
    }

    /**
     * Stops the spinner only when neither list is still loading; called after every flag change.
     */
    private void updateRefreshState() {
        if (!normalRefreshing && !specialRefreshing) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * An empty or null result clears the special list and hides it with its title. A non-empty one
     * shows them and refills the list.
     */
    @Override
    public void showFans(List<FansModel> listData) {
        specialRefreshing = false;
        updateRefreshState();
        if (listData == null || listData.isEmpty()) {
            if (specialFans != null) {
                specialFans.clear();
                specialAdapter.notifyDataSetChanged();
            }
            if (specialFans == null || specialFans.isEmpty()) {
                specialList.setVisibility(View.GONE);
                specialTitle.setVisibility(View.GONE);
            }
        } else {
            specialList.setVisibility(View.VISIBLE);
            specialTitle.setVisibility(View.VISIBLE);
            // Clearing and refilling keeps the same specialFans instance, which toggleFollow and
            // loadMoreFans also use.
            specialFans.clear();
            specialFans.addAll(listData);
            specialAdapter.setFans(specialFans);
            specialAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-empty result replaces the main list on page 0 and appends on later pages. Example:
     * with 20 rows shown and page 1 returning 20 more, oldSize is 20 and rows 21 to 40 are
     * announced as inserted.
     */
    @Override
    public void showFollowers(List<FansModel> listData) {
        normalRefreshing = false;
        updateRefreshState();
        if (listData != null && listData.size() > 0) {
            normalTitle.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            if (page == 0) {
                normalFans.clear();
            }
            int oldSize = normalFans.size();
            normalFans.addAll(listData);
            fansAdapter.setFans(normalFans);
            if (page == 0) {
                fansAdapter.notifyDataSetChanged();
            } else {
                // +1 accounts for the header at position 0
                fansAdapter.notifyItemRangeInserted(oldSize + 1, listData.size());
            }
            // page advances only when a page brings data, so an empty page can be requested again
            // by a later scroll.
            page++;
        } else {
            // An empty later page changes nothing. An empty first page clears the main list and
            // shows the special list if it has entries, otherwise the "no follow" message.
            if (page == 0) {
                normalFans.clear();
                fansAdapter.notifyDataSetChanged();
                if (specialFans != null && !specialFans.isEmpty()) {
                    specialList.setVisibility(View.VISIBLE);
                    specialTitle.setVisibility(View.VISIBLE);
                    normalTitle.setVisibility(View.GONE);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(com.xiaomi.xy.sportscamera.R.string.no_follow);
                }
            }
        }
    }

    /**
     * Serves an optional header as view type 0 at position 0 and user rows as type 1. The main
     * list uses a header; the special list does not, so all of its positions are rows.
     */
    private class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowViewHolder> {

        private List<FansModel> fans;
        private View headerView;
        private FollowViewHolder holder;

        public FollowAdapter() {
        }

        @Override
        public int getItemCount() {
            // Example: a header with 5 fans gives 6; a header with no list set gives 1; no header
            // and no list gives 0.
            return headerView == null ? (fans == null ? 0 : fans.size()) : (fans == null ? 1 : fans.size() + 1);
        }

        @Override
        public int getItemViewType(int position) {
            return headerView != null && position == 0 ? 0 : 1;
        }

        /**
         * The header holder wraps the single header view and gets no listener. Each row holder
         * gets a listener that opens the profile or starts a follow toggle; the holder field keeps
         * only the most recently created one.
         */
        public FollowViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            if (headerView != null && viewType == 0) {
                return new FollowViewHolder(headerView, null);
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(com.xiaomi.xy.sportscamera.R.layout.user_list_item, parent, false);
            holder = new FollowViewHolder(view, new OnFollowListener() {
                @Override
                public void onItemClick(FansModel communityModel) {
                    Intent intent = new Intent(MyFollowsActivity.this, ProfileActivity.class);
                    // The profile screen receives the user id as a string under the
                    // "CommunityModel" key.
                    intent.putExtra("CommunityModel", communityModel.userId + "");
                    MyFollowsActivity.this.startActivity(intent);
                }

                @Override
                public void onFollowClick(FansModel communityModel) {
                    // selectedFans carries the tapped user into toggleFollow, which keeps its own
                    // reference for the callback. A second tap replaces only selectedFans.
                    selectedFans = communityModel;
                    // Only a user with status 1 whose userId is already in specialFans is refused,
                    // with a toast. Example: tapping a status-1 user with id 7 while specialFans
                    // holds id 7 shows the toast. A status-2 user always goes through, which
                    // removes the special follow.
                    boolean canAdd = true;
                    if (selectedFans.status == 1) {
                        for (FansModel model : specialFans) {
                            if (model.userId == selectedFans.userId) {
                                canAdd = false;
                            }
                        }
                    }
                    if (canAdd) {
                        toggleFollow();
                    } else {
                        showToast(com.xiaomi.xy.sportscamera.R.string.special_attention_already);
                    }

                }
            });

            return holder;
        }

        /**
         * Header positions are left unbound. Row positions are mapped past the header to the data
         * index, and the model is stored as the tag of the row and the follow button so onClick
         * can recover it.
         */
        @Override
        public void onBindViewHolder(FollowViewHolder holder, int position) {
            Logger.log("debug", "------------------position = " + position);
            if (getItemViewType(position) != 0) {
                int pos = getDataPosition(position);
                Logger.log("debug", "------------------mHeaderView == null      " + (headerView == null));
                Logger.log("debug", "------------------pos = " + pos);
                Logger.log("debug", "------------------mFollowList.size() = " + fans.size());
                Logger.log("debug", "---");
                Logger.log("debug", "---");
                FansModel user = fans.get(pos);
                if (user == null) {
                    return;
                }
                holder.nameView.setText(user.name);
                if (TextUtils.isEmpty(user.sign)) {
                    holder.signView.setText(com.xiaomi.xy.sportscamera.R.string.sign_words_default);
                } else {
                    holder.signView.setText(user.sign);
                }
                // The default avatar is set before the image load so a reused row does not keep
                // showing the previous user's picture.
                holder.avatarView.setImageResource(com.xiaomi.xy.sportscamera.R.drawable.head_default);
                GlideImageLoader.displayImageSimple(MyFollowsActivity.this, user.icon, holder.avatarView, com.xiaomi.xy.sportscamera.R.drawable.head_default);

                // Any positive isv shows a badge; 2 picks the blue one and every other positive
                // value picks the other.
                int verify = user.isv;
                if (verify > 0) {
                    holder.verifiedView.setVisibility(View.VISIBLE);
                    if (verify == 2)
                        holder.verifiedView.setImageResource(com.xiaomi.xy.sportscamera.R.drawable.v_persional_blue);
                    else
                        holder.verifiedView.setImageResource(com.xiaomi.xy.sportscamera.R.drawable.v_personal);
                } else {
                    holder.verifiedView.setVisibility(View.GONE);
                }

                // Status 2 shows the special-follow icon; every other status shows the normal one.
                if (user.status == 2) {
                    holder.followButton.setImageResource(com.xiaomi.xy.sportscamera.R.drawable.icon_follow_special);
                } else {
                    holder.followButton.setImageResource(com.xiaomi.xy.sportscamera.R.drawable.icon_follow_normal);
                }

                holder.rowView.setTag(user);
                holder.followButton.setTag(user);
            }
        }

        @Override
        public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public void setFans(List<FansModel> data) {
            this.fans = data;
        }

        // Maps an adapter position to an index in the data list, skipping the header
        public int getDataPosition(int position) {
            if (headerView != null) {
                position--;
            }
            // With a header, position 0 would map to -1 and is clamped to 0; onBindViewHolder
            // never asks for it because the header is skipped there.
            return (position >= 0) ? position : 0;
        }

        /**
         * Announcing an insert at 0 makes an attached RecyclerView pick up the extra header row.
         */
        public void setHeaderView(View headerView) {
            this.headerView = headerView;
            notifyItemInserted(0);
        }

        /**
         * For the header view the fields and listener stay null. The check uses the adapter's
         * headerView, which the special adapter never sets, so every view it creates is treated as
         * a row.
         */
        public class FollowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public View rowView;
            public CircleImageView avatarView;
            public TextView nameView;
            public TextView signView;
            public ImageView followButton;
            public ImageView verifiedView;
            public OnFollowListener listener;

            public FollowViewHolder(View contentView, OnFollowListener listener) {
                super(contentView);
                if (contentView != headerView) {
                    rowView = contentView.findViewById(com.belterex.pic.R.id.item);
                    rowView.setOnClickListener(this);
                    avatarView = (CircleImageView) contentView.findViewById(com.xiaomi.xy.sportscamera.R.id.head_show);
                    nameView = (TextView) contentView.findViewById(com.xiaomi.xy.sportscamera.R.id.fans_name);
                    signView = (TextView) contentView.findViewById(com.xiaomi.xy.sportscamera.R.id.sign);
                    followButton = (ImageView) contentView.findViewById(com.xiaomi.xy.sportscamera.R.id.attention_button);
                    int padding = MyFollowsActivity.this.getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_10);
                    followButton.setPadding(padding, padding, padding, padding);
                    followButton.setOnClickListener(this);
                    verifiedView = (ImageView) contentView.findViewById(com.xiaomi.xy.sportscamera.R.id.v);

                    this.listener = listener;
                }
            }

            /**
             * Dispatches on the clicked view's id and passes on the model stored as that view's
             * tag during binding.
             */
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case com.belterex.pic.R.id.item:
                        if (listener != null)
                            listener.onItemClick((FansModel)(view.getTag()));
                        break;

                    case com.xiaomi.xy.sportscamera.R.id.attention_button:
                        if (listener != null)
                            listener.onFollowClick((FansModel)(view.getTag()));
                        break;

                }
            }
        }
    }

    /**
     * When not logged in, no request is sent. Otherwise the target is captured and the request
     * follows its current status: anything other than 2 asks to add a special follow, 2 asks to
     * remove it.
     */
    public void toggleFollow() {
        if (!isLoggedIn()) {
            isLoggedIn();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        final FansModel target = selectedFans;
        boolean follow = target.status != 2;
        CommunityApi.getInstance().setSpecialFollow(String.valueOf(target.userId), follow, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onFailure(String message) {
                progressBar.setVisibility(View.GONE);
                showToast(com.xiaomi.xy.sportscamera.R.string.operation_failed);
            }

            // The response body is not inspected. The local status flips instead: 2 becomes 1 with
            // removal from specialFans, any other status becomes 2 with appending. View changes
            // are then posted with runOnUiThread.
            public void handleResponse(String response) {
                try {
                    if (target.status == 2) {
                        specialFans.remove(target);
                        target.status = 1;
                    } else {
                        target.status = 2;
                        specialFans.add(target);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // The special list and its title are shown only while specialFans has
                        // entries, so removing the last special follow hides the section.
                        if (specialFans != null && specialFans.size() > 0) {
                            specialList.setVisibility(View.VISIBLE);
                            specialTitle.setVisibility(View.VISIBLE);
                        } else {
                            specialList.setVisibility(View.GONE);
                            specialTitle.setVisibility(View.GONE);
                        }
                        specialAdapter.setFans(specialFans);
                        specialAdapter.notifyDataSetChanged();
                        // The main list is redrawn too, because its rows may hold the same model
                        // objects whose status just changed.
                        fansAdapter.setFans(normalFans);
                        fansAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

    }

    /**
     * Registers for EventBus before the views are built; onDestroy unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xiaomi.xy.sportscamera.R.layout.attention_layout_activity);
        EventBus.getDefault().register(this);
        initContentViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any EmptyParamEvent reloads both lists from the first page, in the same way as a
     * pull-to-refresh.
     */
    public void onEvent(EmptyParamEvent event) {
        if (event != null) {
            page = 0;
            normalRefreshing = true;
            specialRefreshing = true;
            requestFans(true);
        }
    }
}
