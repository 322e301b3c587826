/*
 * Shows the logged-in user's clubs as a paged list, with a header that holds a title view followed
 * by one row for each club still under review. loadClubs is the central path: it starts a tag
 * fetch, checks the session, then requests the user's clubs with keyword and pageIndex. Each
 * response is parsed twice, into list items and into review rows. clubTags is shared by the header
 * click and the tip click, which either open ClubActivity with the tags or start a new fetch when
 * none are loaded. EventBus registration lasts from onViewCreated to onDestroyView; CodeParam
 * scrolls to the top and ClubRefreshParam reloads everything.
 */
package com.dorvania.z13.club;

import android.content.Intent;
import android.os.Bundle;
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
import com.dorvania.z13.community.ClubActivity;
import com.dorvania.z13.community.ClubDetailActivity;
import com.dorvania.z13.community.ClubTutorialActivity;
import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.community.baselist.BaseListFragment;
import com.dorvania.z13.community.baselist.BaseViewHolder;
import com.dorvania.z13.community.baselist.LinearDividerDecoration;
import com.dorvania.z13.community.model.ClubTagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.ClubRefreshParam;
import com.dorvania.z13.params.CodeParam;
import com.dorvania.z13.params.ToggleParam;
import com.xiaomi.xy.sportscamera.R;
import com.dorvania.z13.util.NetworkUtil2;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyClubFragment extends BaseListFragment<MyClubModel> {
    private String userId;
    /**
     * Sent with every club request; setKeyword replaces it and restarts from the first page.
     */
    public String keyword = "";
    /**
     * Replaced on each successful club fetch and read whenever the header is rebuilt.
     */
    private ArrayList<ReviewClubModel> reviewClubs = new ArrayList<>();
    /**
     * When loaded, the first entry is the synthetic "all" tag; the list changes only when a tag
     * response has a non-empty body.
     */
    private ArrayList<ClubTagModel> clubTags = new ArrayList<>();
    /**
     * Built once and reused; each header rebuild swaps out its children.
     */
    private LinearLayout headContainer;

    @Override
    protected View getTitleView() {
        return null;
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myclub_list_item, parent, false);
        return new ClubItemHolder(itemView);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Index 1 makes onLoadMore reset pageIndex to 0, so a new keyword always starts from the
        // first page.
        onLoadMore(1);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new LinearDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, 20,
                getResources().getColor(com.belterex.pic.R.color.square_bg_color));
    }


    @Override
    public void onLoadMore(int index) {
        // Index 1 means reload from the start; any other index reloads with pageIndex as it
        // currently stands.
        if (index == 1) {
            pageIndex = 0;
        }
        loadClubs();
    }

    @Override
    protected View getHeaderView() {
        return createHeadView();
    }

    private void notifyLoginStatus() {
        // Only network reachability decides the flag posted here.
        if (NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            EventBus.getDefault().post(new ToggleParam(true));
        } else {
            EventBus.getDefault().post(new ToggleParam(false));
        }
    }

    /**
     * Builds the "all" tag: empty id, selectStatus 1, isJoin 1, labelled with the all-items
     * string.
     */
    private ClubTagModel buildAllTag() {
        ClubTagModel tagModel = new ClubTagModel();
        tagModel.selectStatus = 1;
        tagModel.id = "";
        tagModel.name = getResources().getString(R.string.local_album_all);
        tagModel.isJoin = 1;
        return tagModel;
    }

    private void loadClubTags() {
        // With no network, the fragment posts ToggleParam(false), stops the refresh spinner and
        // leaves clubTags unchanged.
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            EventBus.getDefault().post(new ToggleParam(false));
            recyclerView.finishRefresh();
            return;
        }
        CommunityApi.getInstance().fetchClubTags(new HttpCallback<String>() {
            @Override
            public void onSuccess(String t) {
                // The response can arrive after the fragment detaches; it is dropped then, because
                // buildAllTag needs getResources.
                if (getActivity() == null) return;

                if (!TextUtils.isEmpty(t)) {
                    clubTags.clear();
                    clubTags.add(buildAllTag());//构建all的tag
                    clubTags.addAll(ClubTagModel.parse(t));
                }
            }

            @Override
            public void onFailure(String reason) {

            }
        });
    }


    private void loadClubs() {
        // The tag fetch starts whatever the login state, and its result arrives independently of
        // the club request.
        loadClubTags();

        // Logged out: review rows and list are cleared, the spinner stops and the login tip is
        // shown; a tap on that tip opens the login screen (see onViewCreated).
        if (!UserSession.getInstance().isLoggedIn()) {
            reviewClubs.clear();
            setData(null);
            recyclerView.finishRefresh();
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(R.string.please_login);
            tipIcon.setImageResource(R.drawable.empty_unlog);
            errorView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            return;
        }
        tipLayout.setVisibility(View.GONE);

        userId = String.valueOf(UserSession.getInstance().getUserInfo().realmGet$userId());
        // ToggleParam(true) is posted before the request, and only for a logged-in user.
        EventBus.getDefault().post(new ToggleParam(true));
        CommunityApi.getInstance().fetchUserClubs(userId, keyword, pageIndex, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) return;

                List<MyClubModel> newItems = MyClubModel.parse(result);
                // The same response is parsed again into the review rows that createHeadView turns
                // into header items.
                reviewClubs = (ArrayList<ReviewClubModel>) ReviewClubModel.parse(result);
                setData((ArrayList<MyClubModel>) newItems);

                // An empty first page shows the join-first tip. For example, no clubs with
                // pageIndex 0 shows the tip, while an empty later page hides it.
                if (items.isEmpty() && pageIndex == 0)//没有加入俱乐部的时候 显示空视图可点击
                {
                    errorView.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.VISIBLE);
                    tipIcon.setImageResource(R.drawable.empty_club);
                    tipText.setText(R.string.join_first);
                } else {
                    errorView.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.GONE);
                }
                recyclerView.finishRefresh();
            }

            @Override
            public void onFailure(String reason) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.http_failed, Toast.LENGTH_SHORT).show();
                // On failure the list is emptied and the same check runs, so a failed first load
                // shows the join-first tip rather than errorView.
                setData(null);
                if (items.isEmpty() && pageIndex == 0)
                {
                    errorView.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.VISIBLE);
                    tipIcon.setImageResource(R.drawable.empty_club);
                    tipText.setText(R.string.join_first);
                } else {
                    errorView.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.GONE);
                }
                recyclerView.finishRefresh();
            }
        });
    }


    private View createHeadView() {
        // The container is created only while attached to an activity; if it never was, null is
        // returned below.
        if (headContainer==null&&getActivity()!=null) {
            headContainer = new LinearLayout(getActivity());
        }
        if (headContainer != null) {
            headContainer.setOrientation(LinearLayout.VERTICAL);
            // Clearing first stops the title and review rows from piling up each time the header
            // is rebuilt.
            headContainer.removeAllViews();
            ClubHeadView headView = new ClubHeadView(getActivity());//标题view
            headView.setListener(new ClubHeadView.HeadClickListener() {
                @Override
                public void onHeadClick() {
                    // With tags loaded, ClubActivity opens with them; otherwise a fetch starts and
                    // a toast asks the user to wait and tap again.
                    if (!clubTags.isEmpty()) {
                        Intent intent = new Intent(getActivity(), ClubActivity.class);
                        intent.putParcelableArrayListExtra("CLUB_MODEL", clubTags);
                        startActivity(intent);
                    } else {
                        loadClubTags();
                        showToast(R.string.loading_data);
                    }
                }
            });
            headContainer.addView(headView);
            // Adds one row per review club, in response order.
            for (ReviewClubModel model : reviewClubs) {
                if (getActivity() == null) {
                    continue;
                }
                MyClubHeadView item = new MyClubHeadView(getActivity());
                item.setData(model);
                headContainer.addView(item);
                hideErrorView = true;
            }
        }
        hideErrorView = true;
        return headContainer;
    }

    @Override
    public void loadData() {
        recyclerView.refresh();
    }

    /**
     * Binds one MyClubModel row; the row and photo clicks open the club details, the tutorial
     * click opens the tutorial, and each clears a red-dot flag in the model and redraws the list.
     */
    class ClubItemHolder extends BaseViewHolder {
        MyClubModel clubModel;
        ImageView icon;
        TextView name, state, chat, articles, photo;
        ImageView redDot;
        public ClubItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img);
            name = (TextView) itemView.findViewById(R.id.name);
            state = (TextView) itemView.findViewById(R.id.state);
            articles = (TextView) itemView.findViewById(R.id.articles);
            chat = (TextView) itemView.findViewById(R.id.chat);
            redDot = (ImageView) itemView.findViewById(R.id.red_dot);
            photo = (TextView) itemView.findViewById(R.id.photo);
        }

        @Override
        public void onItemClick(View v, int position) {
            // getHeaderView calls createHeadView, so this check also rebuilds the header. When a
            // header exists, adapter position 0 is the header; it becomes -1 and the click is
            // ignored.
            if (getHeaderView() != null) {
                position--;
            }
            if (position < 0) {
                return;
            }
            if (clubModel != null) {
                Intent intent = new Intent(getActivity(), ClubDetailActivity.class);
                intent.putExtra("clubId", clubModel.clubId);
                startActivity(intent);
                // Clearing the flag hides the red dot at the next bind; the whole list is then
                // redrawn.
                clubModel.clubMediaStatus = 0;//设置为无效红点
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void bind(int position) {
            // position indexes items directly, with no header offset.
            clubModel = items.get(position);
            if (clubModel != null) {

                GlideImageLoader.displayImageSimple(getActivity(), clubModel.iconUrl, icon, R.drawable.default_bg_white);
                name.setText(clubModel.clubName);
                if (clubModel.isAdmin>0) {
                    name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.club_crown, 0);
                } else {
                    name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }

                // mediaInfo and its userName must be non-null here; a whitespace-only name hides
                // the update line, and any other name is shown followed by the update-photos text.
                if (!TextUtils.isEmpty(clubModel.mediaInfo.userName.trim())) {
                    state.setVisibility(View.VISIBLE);
                    state.setText( clubModel.mediaInfo.userName+getResources().getString(R.string.update_photos));
                } else {
                    state.setVisibility(View.GONE);
                }

                chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // The listeners read this holder's clubModel field, which bind reassigns, so a
                // click acts on the club currently bound.
                articles.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ClubTutorialActivity.class);
                        intent.putExtra("title", getString(R.string.tutorial));
                        intent.putExtra("clubId", clubModel.clubId);
                        startActivity(intent);
                        // Only clubMediaStatus drives the red dot shown below; this flag is just
                        // zeroed.
                        clubModel.clubGuideStatus = 0;//设置为无效红点
                        adapter.notifyDataSetChanged();
                    }
                });
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ClubDetailActivity.class);
                        intent.putExtra("clubId", clubModel.clubId);
                        startActivity(intent);
                        clubModel.clubMediaStatus = 0;//设置为无效红点
                        adapter.notifyDataSetChanged();
                    }
                });
                articles.setText(getResources().getString(R.string.tutorial));
                chat.setText(getResources().getString(R.string.group_chat));
                if (clubModel.clubMediaStatus >0) {
                    redDot.setVisibility(View.VISIBLE);
                } else {
                    redDot.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onViewCreated, so each created view holds exactly one
        // subscription.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged out: the tip opens the login screen; logged in, it follows the same path
                // as the header click.
                if (!UserSession.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), XYLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (!clubTags.isEmpty()) {
                    Intent intent = new Intent(getActivity(), ClubActivity.class);
                    intent.putParcelableArrayListExtra("CLUB_MODEL", clubTags);
                    startActivity(intent);
                } else {
                    loadClubTags();
                    showToast(R.string.loading_data);
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports network state each time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            notifyLoginStatus();
        }
    }


    private void scrollToTop() {
        recyclerView.setSelection(0);
    }

    /**
     * EventBus finds handlers by the onEvent name and parameter type; only code 1 has an effect
     * here.
     */
    public void onEvent(CodeParam param) {
        if (param.code == 1) {
            scrollToTop();
        }
    }

    public void onEvent(ClubRefreshParam param) {
        // Tags are cleared first, so a header click fetches them again. onLoadMore(1) reaches
        // loadClubs, which calls loadClubTags once more, so two tag requests are sent.
        if (param != null) {
            clubTags.clear();
            loadClubTags();
            onLoadMore(1);
        }
    }

}
