/*
 * Pages through recommended clubs from CommunityApi in a BaseListFragment and binds each club to a
 * row holder that opens the club's detail screen or sends a join request. loadData asks the list
 * widget to refresh. onLoadMore resets pageIndex to 0 for page 1 before calling loadClubs, which
 * passes the parsed page to setData. The fragment registers with EventBus in onViewCreated and
 * unregisters in onDestroyView, so it receives events only while its view exists. Network
 * callbacks check getActivity() first and drop the result once the fragment is detached.
 */
package com.dorvania.z13.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.params.ClubCreatedParam;
import com.dorvania.z13.community.ClubDetailActivity;
import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.community.baselist.BaseListFragment;
import com.dorvania.z13.community.baselist.BaseViewHolder;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists recommended clubs for the current keyword. A search or a ClubCreatedParam event restarts the
 * list from the first page.
 */
public class RecommendClubFragment extends BaseListFragment<ClubModel> {
    /**
     * Search term sent with every page request; it starts empty and is kept between loads, so
     * refreshes and event reloads reuse it.
     */
    public String keyword = "";

    /**
     * Uses the inherited pageIndex and the current keyword; finishRefresh ends the refresh state
     * on both success and failure.
     */
    private void loadClubs() {
        CommunityApi.getInstance().fetchRecommendedClubs(pageIndex, keyword, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            @Override
            public void onFailure(String result) {
                // Callbacks can arrive after the fragment leaves its activity; returning then
                // avoids touching views or building a Toast with no context.
                if (getActivity() == null) {
                    return;
                }
                recyclerView.finishRefresh();
                Toast.makeText(getActivity(), R.string.http_failed, Toast.LENGTH_SHORT).show();
            }

            public void handleSuccess(String result) {
                if (getActivity() == null) {
                    return;
                }
                List<ClubModel> club = ClubModel.parse(result);
                // setData takes an ArrayList, so this cast throws ClassCastException if parse
                // returns another List type.
                setData((ArrayList<ClubModel>) club);
                recyclerView.finishRefresh();
            }
        });
    }

    @Override
    protected View getTitleView() {
        return null;
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.recommend_club_list_item, parent, false);
        return new ClubViewHolder(itemView);
    }

    /**
     * Stores the new keyword and reloads starting from the first page.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        onLoadMore(1);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public void loadData() {
        recyclerView.refresh();
    }

    /**
     * Page 1 maps to pageIndex 0; other values leave pageIndex as it already is. Example:
     * search("run") calls onLoadMore(1), pageIndex becomes 0, and loadClubs fetches page 0 for
     * "run".
     */
    @Override
    public void onLoadMore(int pageIndex) {
        if (pageIndex == 1) {
            this.pageIndex = 0;
        }
        loadClubs();
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with register in onViewCreated, so the bus stops delivering events once the
        // fragment's views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this by its method name. Any non-null ClubCreatedParam reloads from the first page
     * with the current keyword.
     */
    public void onEvent(ClubCreatedParam event) {
        if (event != null) {
            onLoadMore(1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Holds one row's views and the club last bound to it, which both click paths use.
     */
    class ClubViewHolder extends BaseViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView memberView;
        TextView descView;
        TextView briefView;
        ImageView joinButton;

        ClubModel club;

        public ClubViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.name);
            memberView = (TextView) itemView.findViewById(R.id.member);
            descView = (TextView) itemView.findViewById(R.id.desc);
            briefView = (TextView) itemView.findViewById(R.id.brief);
            joinButton = (ImageView) itemView.findViewById(R.id.add);
        }

        @Override
        public void onItemClick(View view, int position) {
            // A negative position covers a holder no longer tied to a row; club is null until bind
            // has run with a non-null item.
            if (position < 0 || club == null) {
                return;
            }

            Intent intent = new Intent(getActivity(), ClubDetailActivity.class);
            intent.putExtra("clubId", club.clubId);
            startActivity(intent);
        }

        @Override
        public void bind(final int position) {
            // items may hold null entries; for a null club the row's views keep whatever they
            // showed before.
            club = items.get(position);
            if (club != null) {
                GlideImageLoader.displayImageSimple(CameraApplication.instance.getAppContext(), club.iconUrl, iconView, R.drawable.default_icon_grid);
                nameView.setText(club.clubName);
                memberView.setText(getString(R.string.club_member, club.memberCount));

                StringBuffer buffer = new StringBuffer();
                String topicStr = getString(R.string.topic_count, club.mediaCount);
                String memberStr = getString(R.string.tutorial_member, club.guideCount);
                buffer.append(topicStr).append(" | ").append(memberStr);

                descView.setText(buffer);
                briefView.setText(items.get(position).clubMemo);
                // isJoin 0 means not yet a member, so the join button shows; any other value hides
                // it.
                if (club.isJoin == 0) { // 加入, 显示
                    joinButton.setVisibility(View.VISIBLE);
                } else { // 不显示
                    joinButton.setVisibility(View.GONE);
                }

                // A new listener replaces the previous one on each bind. A join request keeps the
                // club that was bound when the button was tapped.
                joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users go to the login screen with request code 101; because
                        // the activity starts it, the result is delivered to the hosting activity
                        // rather than to this fragment.
                        if (!UserSession.getInstance().isLoggedIn()) {
                            Intent intent = new Intent(getActivity(), XYLoginActivity.class);
                            getActivity().startActivityForResult(intent, 101);
                        } else {
                            // 加入该俱乐部
                            final ClubModel target = club;
                            CommunityApi.getInstance().addClubMember("" + target.clubId, "" + UserSession.getInstance().getUserInfo().realmGet$userId(), new HttpCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    handleSuccess((String) result);
                                }

                                @Override
                                public void onFailure(String result) {
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    Toast.makeText(getActivity(), R.string.join_failed, Toast.LENGTH_SHORT).show();
                                }

                                public void handleSuccess(String result) {
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    // On success the local model is marked joined and only its row
                                    // is redrawn, so the next bind hides the button. indexOf finds
                                    // the target by equals, and a -1 result, when the target is no
                                    // longer in items, skips the redraw.
                                    target.isJoin = 1;
                                    int index = items.indexOf(target);
                                    if (index >= 0) {
                                        adapter.notifyItemChanged(index);
                                    }
                                }
                            });
                        }
                    }
                });

                if (club.isJoin == 0) { // 加入, 显示
                    joinButton.setVisibility(View.VISIBLE);
                } else { // 不显示
                    joinButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
