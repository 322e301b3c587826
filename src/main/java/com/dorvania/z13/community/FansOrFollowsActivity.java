/*
 * Shows a paged list of either the users who follow a given user or the users that user follows,
 * and lets the viewer follow or unfollow each one. initViews reads the mode and user id from the
 * launching Intent and loads the first page. Bottom-of-list scrolling loads the next page, and
 * pull-to-refresh starts again from the first page. Each response goes through onUsersLoaded,
 * which fills the shared userList and advances pageIndex. Follow changes update the row's icon at
 * once and go to the server through changeFollowStatus, which restores the old state if the
 * request fails.
 */
package com.dorvania.z13.community;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.params.BooleanParam;
import com.dorvania.z13.community.model.FansModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.UserSession;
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

public class FansOrFollowsActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private ListView listView;
    /**
     * Chooses the loader for scroll and refresh; it stays false unless the USER_TYPE extra is
     * "FOLLOWS".
     */
    boolean isFollowsMode = false;
    private FansAdapter adapter;
    private String userType;
    private String userId;
    private List<FansModel> userList;
    private TextView errorView;
    private BaseSwipeRefreshLayout swipeRefreshLayout;
    boolean isLoading = false;
    /**
     * Page last requested by the scroll listener, or -1 when none; while it equals pageIndex,
     * scrolling sends no request for that page.
     */
    private int lastPageIndex = -1;

    private final int startPage = 0;
    private final int pageStep = 1;
    /**
     * Index of the next page to request; onUsersLoaded advances it only when a response holds at
     * least one user.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attention_layout);
        initViews();
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // After a page arrives, pageIndex moves past lastPageIndex and scrolling can load
            // again. An empty or failed response leaves them equal, so the end of the list sends
            // no more requests until pull-to-refresh resets lastPageIndex.
            if (lastPageIndex != pageIndex) {
                if (totalItemCount > 10) { // 列表超过10项时才加载下一页
                    // Fires when the last visible row reaches the next-to-last item. For example,
                    // with 20 items, a first visible row of 12 and 7 visible rows gives 12 + 7 =
                    // 19 >= 19.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                        // A running refresh or page load shows the spinner, so this check keeps a
                        // second request from starting during it.
                        if (!swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(true);
                            lastPageIndex = pageIndex;
                            if (isFollowsMode)
                                loadFollows(userId);
                            else
                                loadFans(userId);
                        }
                    }
                }
            }
        }
    };

    /**
     * Status 1 shows the followed icon and 0 shows the follow icon; -1 and -2 hide the button. Any
     * other value leaves the view as it was.
     */
    private void updateFollowIcon(ImageView view, int status) {
        if (status == 1) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_followed);
        } else if (status == 0) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_follow);
        } else if (status == -1) {
            view.setVisibility(View.GONE);
        } else if (status == -2) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row per entry of userList; getItem and getItemId are not meaningful here, and
     * rows are found by position.
     */
    private class FansAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public FansAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is offered, and its child
            // views are cached in a ViewHolder tag so they are looked up once.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.user_list_item, null);
                holder.avatar = (CircleImageView) view.findViewById(R.id.head_show);
                holder.nameView = (TextView) view.findViewById(R.id.fans_name);
                holder.signView = (TextView) view.findViewById(R.id.sign);
                holder.followButton = (ImageView) view.findViewById(R.id.attention_button);
                holder.vIcon = (ImageView) view.findViewById(R.id.v);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final FansModel model = userList.get(i);
            final ViewHolder viewHolder = holder;
            if (model != null) {
                holder.nameView.setText(model.name);
                if (TextUtils.isEmpty(model.sign)) {
                    holder.signView.setText(R.string.sign_words_default);
                } else {
                    holder.signView.setText(model.sign);
                }

                // The default head is set first so a recycled row does not show the previous
                // user's avatar while the new image loads.
                holder.avatar.setImageResource(R.drawable.head_default);
                GlideImageLoader.displayImageSimple(FansOrFollowsActivity.this, model.icon,
                        holder.avatar, R.drawable.head_default);

                int isv = model.isv;
                // isv 2 shows the blue badge; any other positive value shows the other badge, and
                // zero or below hides it.
                if (isv > 0) {
                    holder.vIcon.setVisibility(View.VISIBLE);
                    if (isv == 2) {
                        holder.vIcon.setImageResource(R.drawable.v_persional_blue);
                    } else {
                        holder.vIcon.setImageResource(R.drawable.v_personal);
                    }
                } else {
                    holder.vIcon.setVisibility(View.GONE);
                }
            }

            if (model.status == 0) {
                model.status = 0;
                updateFollowIcon(holder.followButton, 0);
            } else if (model.status == 1) {
                updateFollowIcon(holder.followButton, 1);
            } else if (model.status == -1) {
                updateFollowIcon(holder.followButton, -1);
            }

            //userId 为 1 的账号不可以关注
            if (model.userId == 1) {
                // Setting the model to -2 also makes the click listener below ignore taps, because
                // it acts only on 1 or 0.
                model.status = -2;
                updateFollowIcon(holder.followButton, -2);
            }

            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status 1 asks for confirmation before unfollowing. Status 0 follows at once
                    // and updates the icon before the server answers. Any other status does
                    // nothing.
                    if (model.status == 1) {
                        showUnfollowDialog(viewHolder.followButton, model);
                    } else if (model.status == 0) {
                        changeFollowStatus(model.userId, true);
                        model.status = 1;
                        updateFollowIcon(viewHolder.followButton, 1);
                    }
                }
            });

            // Applies the final status once more, after the special cases above may have changed
            // it.
            updateFollowIcon(holder.followButton, model.status);

            //不可以关注自己
            if (model.userId == UserSession.getInstance().getUserInfo().realmGet$userId()) {
                // A disabled button keeps its icon but ignores taps, so the viewer's own row
                // cannot be followed.
                holder.followButton.setEnabled(false);
            } else {
                holder.followButton.setEnabled(true);
            }

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FansOrFollowsActivity.this, ProfileActivity.class);
                    // The profile screen gets the user id as a string under the "CommunityModel"
                    // key.
                    intent.putExtra("CommunityModel", "" + model.userId);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Sends a follow (true) or unfollow (false) request for userId while a progress indicator is
     * shown. Callers change the local status themselves before the result arrives.
     */
    public void changeFollowStatus(final long userId, final boolean follow) {
        showProgress2();
        CommunityApi.getInstance().followUsers("" + userId, follow, new HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                String response = (String) t;
                Logger.debug("send event " + follow);
                // On success, posts the new follow state as a BooleanParam on the default EventBus
                // for any subscriber.
                EventBus.getDefault().post(new BooleanParam(follow));
                dismissProgress();
            }

            @Override
            public void onFailure(final String e) {
                dismissProgress();
                // Every entry with the same userId is restored, duplicates included: a failed
                // follow goes back to 0 and a failed unfollow back to 1. notifyDataSetChanged then
                // redraws the icons.
                for (FansModel m : userList) {
                    if (m != null && m.userId == userId) {
                        m.status = follow ? 0 : 1;
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows a bottom dialog asking to confirm the unfollow. Only the right button unfollows; the
     * left and confirm buttons just close it. view must be the row's follow ImageView, since it is
     * cast for the icon update.
     */
    public void showUnfollowDialog(final View view, final FansModel model) {
        Bundle bundle = new Bundle();
        bundle.putString("message", getString(R.string.stop_attention_the_user));
        bundle.putString("right_button", getString(R.string.stop_attention));
        bundle.putString("left_button", getString(com.belterex.pic.R.string.cancel));
        CustomBottomDialogFragment dialogFragment = (CustomBottomDialogFragment) CustomBottomDialogFragment
                .instantiate(FansOrFollowsActivity.this, CustomBottomDialogFragment.class.getName(),
                        bundle);
        dialogFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                // The icon changes right away; a failed request restores it.
                changeFollowStatus(model.userId, false);
                updateFollowIcon((ImageView) view, 0);
                model.status = 0;
            }

            @Override
            public void onLeft(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.showPanel(FansOrFollowsActivity.this);
    }


    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        // USER_TYPE must be "FANS" or "FOLLOWS". With any other value or none, nothing loads and
        // the title stays unset.
        userType = getIntent().getStringExtra("USER_TYPE");
        userId = getIntent().getStringExtra("USER_ID");
        swipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        errorView = (TextView) findViewById(R.id.error_view);
        listView = (ListView) findViewById(R.id.list);
        // The list is created before the first load so the adapter and response handler always
        // have a list to work with.
        if (userList == null) {
            userList = new ArrayList<>();
        }

        if (userType != null) {
            if (userType.equals("FANS")) {
                titleBar.setMiddleTitle(R.string.fans);
                loadFans(userId);
                isFollowsMode = false;
            } else if (userType.equals("FOLLOWS")) {
                titleBar.setMiddleTitle(R.string.attention);
                loadFollows(userId);
                isFollowsMode = true;
            }
        }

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

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Resetting pageIndex makes onUsersLoaded clear the old rows, and resetting
                // lastPageIndex lets scrolling request pages again.
                pageIndex = 0;
                lastPageIndex = -1;
                if (isFollowsMode) {
                    loadFollows(userId);
                } else {
                    loadFans(userId);
                }
            }
        });

        listView.setOnScrollListener(scrollListener);
    }

    public void loadFollows(String userId) {
        // With no network, no request is sent and no callback runs, so the spinner's state is left
        // unchanged.
        if (NetworkUtil2.isNetworkAvailable(this)) {
            swipeRefreshLayout.setRefreshing(true);
            CommunityApi.getInstance().getFollowList(userId, pageIndex, pageSize,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(Object t) {
                            // Type 0 selects the empty-follows message in onUsersLoaded.
                            onUsersLoaded((String) t, 0);
                        }

                        @Override
                        public void onFailure(final String e) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    public void loadFans(String userId) {
        if (NetworkUtil2.isNetworkAvailable(this)) {
            swipeRefreshLayout.setRefreshing(true);
            CommunityApi.getInstance().getFansList(userId, pageIndex, pageSize,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(Object t) {
                            // Type 1 selects the empty-fans message in onUsersLoaded.
                            onUsersLoaded((String) t, 1);
                        }

                        @Override
                        public void onFailure(final String e) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * Parses one page of users and merges it into userList. The first page replaces the list,
     * later pages append, and pageIndex goes up by one. For example, the first 20 users set
     * pageIndex from 0 to 1, so the next scroll load asks for page 1.
     */
    private void onUsersLoaded(String response, int type) {
        swipeRefreshLayout.setRefreshing(false);
        List<FansModel> list = FansModel.parse(response);
        if (list != null && list.size() > 0) {
            errorView.setVisibility(View.GONE);
            if (pageIndex == startPage) {
                userList.clear();
            }
            userList.addAll(list);
            pageIndex += pageStep;
        } else {
            // An empty first page shows a message for the current mode. An empty later page only
            // marks the end of the list, because pageIndex stays where it is.
            if (pageIndex == startPage) {
                errorView.setVisibility(View.VISIBLE);
                if (type == 0) {
                    errorView.setText(R.string.no_follow);
                } else if (type == 1) {
                    errorView.setText(R.string.no_fans);
                }
            }
        }

        // The adapter is created on the first response, so the list has no adapter until data or
        // an empty result arrives.
        if (adapter == null) {
            adapter = new FansAdapter(FansOrFollowsActivity.this);
            listView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Holds one row's child views, stored as the row's tag so that recycled rows can reuse them.
     */
    public class ViewHolder {
        public CircleImageView avatar;
        public TextView nameView;
        public TextView signView;
        public ImageView followButton;
        public ImageView vIcon;
    }
}
