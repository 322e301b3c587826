/*
 * Lists the recommended clubs for one tag in a paged list, and lets the user open a club's detail
 * screen or join the club from its row. The tag comes from the fragment arguments in onCreate.
 * Each page request sends the current pageIndex and the tag id to the community API. The response
 * is parsed into ClubModel objects, passed to the base list through setData, and then the refresh
 * indicator is stopped. A row's join button behaves in two ways. When the user is logged out, it
 * opens the login screen. When the user is logged in, it sends an add-member request and, on
 * success, marks the club joined and redraws its row.
 */
package com.dorvania.z13.community;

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
import com.dorvania.z13.club.ClubModel;
import com.dorvania.z13.community.baselist.BaseListFragment;
import com.dorvania.z13.community.baselist.BaseViewHolder;
import com.dorvania.z13.community.baselist.LinearDividerDecoration;
import com.dorvania.z13.community.model.ClubTagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClubFragment extends BaseListFragment<ClubModel> {

    /**
     * Set in onCreate and read by requestClubs for its id, so it must be present before the first
     * request.
     */
    private ClubTagModel clubTag;
    @Override
    protected View getTitleView() {
        return null;
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_club_list_item, parent, false);
        return new ClubViewHolder(itemView);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new LinearDividerDecoration(getContext(), 1, 20, getResources().getColor(R.color.square_bg_color));
    }

    @Override
    public void loadData() {
        recyclerView.refresh();
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments that hold a parcelable under "CLUB_MODEL";
        // without them this line throws.
        clubTag = getArguments().getParcelable("CLUB_MODEL");
    }

    @Override
    public void onLoadMore(int page) {
        // Page 1 resets pageIndex to 0, so a reload starts from the first server page; any other
        // page number reuses pageIndex as it stands.
        if (page == 1) {
            pageIndex = 0;
        }
        requestClubs();
    }

    private void requestClubs() {
        CommunityApi.getInstance().fetchRecommendedClubs(pageIndex, clubTag.id, new HttpCallback() {

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                // The response can arrive after the fragment has left its activity; in that case
                // nothing is touched.
                if (getActivity() == null) {
                    return;
                }
                List<ClubModel> list = ClubModel.parse(response);
                setData((ArrayList) list);
                // items holds the list after setData; when it is empty, the error view explains
                // that there is no unjoined club to show.
                if (items.isEmpty()) {
                    errorView.setText(R.string.no_unjoined_club);
                }
                // The refresh indicator is stopped on both the success path and the failure path.
                recyclerView.finishRefresh();
            }
            @Override
            public void onFailure(String error) {
                if (getActivity() == null) {
                    return;
                }
                recyclerView.finishRefresh();
                Toast.makeText(getActivity(), R.string.http_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    class ClubViewHolder extends BaseViewHolder {

        TextView nameView;
        TextView memberView;
        TextView tutorialView;
        TextView briefView;
        ImageView iconView;
        ImageView joinButton;
        ClubModel clubModel;

        public ClubViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.name);
            memberView = (TextView) itemView.findViewById(R.id.member);
            tutorialView = (TextView) itemView.findViewById(R.id.tutorial);
            briefView = (TextView) itemView.findViewById(R.id.brief);
            joinButton = (ImageView) itemView.findViewById(R.id.add);
        }

        @Override
        public void onItemClick(View view, int position) {
            // A negative position, or a row whose bind found no model, opens nothing.
            if (position >= 0 && clubModel != null) {
                Intent intent = new Intent(getActivity(), ClubDetailActivity.class);
                intent.putExtra("clubId", clubModel.clubId);
                startActivity(intent);
            }
        }

        @Override
        public void bind(int position) {
            // Saved on the holder so that the item click and the join button act on this row's
            // club.
            clubModel = items.get(position);
            if (clubModel == null) {
                return;
            }
            GlideImageLoader.displayImageSimple(CameraApplication.instance.getAppContext(), clubModel.iconUrl, iconView, R.drawable.default_icon_grid);
            nameView.setText(clubModel.clubName);
            memberView.setText(getString(R.string.club_members,clubModel.memberCount ));
            tutorialView.setText(getString(R.string.tutorial_number, clubModel.guideCount));
            briefView.setText(items.get(position).clubMemo);
            // The join button is visible only while isJoin is 0.
            if (clubModel.isJoin == 0) {
                joinButton.setVisibility(View.VISIBLE);
            } else {
                joinButton.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so it always reads the holder's current
            // clubModel.
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserSession.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(getActivity(), XYLoginActivity.class);
                        // Started from the activity, so the result with request code 101 is
                        // delivered to the activity, not to this fragment.
                        getActivity().startActivityForResult(intent, 101);
                    } else {
                        // Captures the club at tap time. The holder may be rebound to another row
                        // before the response arrives, and the success handler must mark the club
                        // that was tapped.
                        final ClubModel tappedClub = clubModel;
                        CommunityApi.getInstance().addClubMember("" + clubModel.clubId, "" +
                                UserSession.getInstance().getUserInfo().realmGet$userId(), new HttpCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleResponse((String) o);
                            }

                            @Override
                            public void onFailure(String error) {
                                if (getActivity() == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(), R.string.join_failed, Toast.LENGTH_SHORT).show();
                            }

                            public void handleResponse(String response) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // The club's index is looked up again because the list may have
                                // changed meanwhile; indexOf gives -1 when the club is gone, and
                                // no row is redrawn. Redrawing the row hides the button, since
                                // isJoin is now 1.
                                tappedClub.isJoin = 1;
                                int index = items.indexOf(tappedClub);
                                if (index >= 0) {
                                    adapter.notifyItemChanged(index);
                                }
                            }
                        });
                    }
                }
            });
            if (clubModel.isJoin == 0) {
                joinButton.setVisibility(View.VISIBLE);
            } else {
                joinButton.setVisibility(View.GONE);
            }
        }
    }
}
