/*
 * Shows paged user search results for a keyword, plus up to three recommended users, with follow
 * and unfollow actions in both lists. setKeyword resets paging and calls loadHistory, and
 * showResults appends the parsed SearchUserModel replies. A scroll listener asks for the next page
 * when scrolling stops on the last row. searchGeneration and searching are shared between these
 * paths, so replies for an old keyword are dropped and requests do not overlap. Recommended users
 * are fetched each time the view is created. A follow change updates the icon and the model's
 * isFollow at once, and followUser's callbacks do nothing with the reply.
 */
package com.dorvania.z13.search;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.community.ProfileActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.SearchUserModel;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.NetworkUtil2;
import com.dorvania.z13.util.RxViewBindings;
import com.dorvania.z13.util.StatisticHelper;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class SearchUserFragment extends SearchBaseFragment {
    public static String TAG = SearchUserFragment.class.getName();

    /**
     * True while a search request is pending. loadHistory sends nothing new until the matching
     * callback clears it or setKeyword resets it.
     */
    private boolean searching;
    /**
     * Users from the recommend request. It is fully replaced on each parse, and
     * RecommendUserAdapter shows at most its first three.
     */
    private List<SearchUserModel> recommendUsers = new ArrayList<>();
    /**
     * Backing list of UserListAdapter. It grows page by page and is emptied when the keyword
     * changes.
     */
    private List<SearchUserModel> searchResults = new ArrayList<>();
    private UserListAdapter userAdapter;
    private String keyword;
    /**
     * Zero-based page index for the next request. It goes up only when a reply brings at least one
     * user.
     */
    private int page = 0;
    /**
     * Bumped on each keyword change. A request captures the value, and its callbacks return early
     * if it has since changed.
     */
    private int searchGeneration = 0;

    /**
     * Starts a fresh search. The generation bump makes any pending reply be ignored, and resetting
     * searching lets the new request go out at once. Example: with keyword "a" page 1 pending,
     * setKeyword("b") moves the generation from n to n+1, so the "a" reply, still carrying n,
     * returns without touching the list.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        searchGeneration++;
        searching = false;
        initHeader();
        loadHistory();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Sends the search again only when a keyword has been set.
        if (!TextUtils.isEmpty(keyword)) {
            loadHistory();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        searchRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once scrolling stops at the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && userAdapter != null && pageSize + 1 == userAdapter.getItemCount()) {
                    // pageSize is the last visible position from onScrolled. With 20 users, the
                    // next page is requested when position 19 is visible and scrolling is idle. A
                    // pending request makes loadHistory ignore the trigger.
                    loadHistory();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stores the last visible adapter position in the base class field pageSize for
                // the idle check above.
                pageSize = searchLayoutManager.findLastVisibleItemPosition();
            }
        });
        // Recommended users load with the view, with or without a keyword.
        confirmClearHistory();
        return v;
    }

    /**
     * Returns to page zero and empties the results, notifying the adapter so rows from the
     * previous keyword disappear before new ones arrive.
     */
    private void initHeader() {
        page = 0;
        if (searchResults != null) {
            searchResults.clear();
        }
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Plays a 300 ms animation that shrinks the icon from 1.5 times its size to normal around its
     * centre while fading it to 30 percent opacity. setFillAfter holds the last frame until
     * onAnimationEnd removes the animation and sets the icon to GONE.
     */
    private void hideWithAnimation(final ImageView ibtnFollow, final int position) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ibtnFollow.clearAnimation();
                ibtnFollow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ibtnFollow.startAnimation(animationSet);
    }

    /**
     * Sends the search for keyword at the current page and passes the parsed reply to showResults.
     * With no network it only shows the default status text, and while a request is pending it
     * returns at once. Each request that is actually sent records the keyword through addHistory
     * and logs a search statistic.
     */
    private void loadHistory() {
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            showError(true, getString(R.string.user_search_default_status));
            return;
        }

        if (searching) {
            Logger.log("searching now, ignore");
            return;
        }
        searching = true;
        addHistory(keyword);
        StatisticHelper.logSearch("User");
        final int generation = searchGeneration;
        CommunityApi.getInstance().searchUsers(keyword, page, new HttpCallback() {
            public void handleResponse(String response) {
                Logger.logFormat(TAG, "doSearchRequest response : " + response);
                // The reply is logged in every case, but a reply for an older keyword stops here,
                // because a newer request owns searching and the list.
                if (generation != searchGeneration) {
                    return;
                }
                searching = false;
                List<SearchUserModel> tempList = new ArrayList<>();
                try {
                    Logger.logObject(TAG, JSONObject.parseObject(response));
                    JSONObject jsonObject = JSONObject.parseObject(response).getJSONObject("result");
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    Logger.logFormat(TAG, "parse items result;" + jsonArray.toString());
                    if (jsonArray.size() > 0) {
                        Logger.logFormat(TAG, "parse items result 0");
                        tempList.addAll(JSON.parseArray(jsonArray.toString(), SearchUserModel.class));
                    }
                } catch (Exception e) {
                    // A reply without a result object or items array lands here and leaves
                    // tempList empty, which showResults treats as no results.
                    Logger.logFormat(TAG, "parseRequestResult error ;" + e.toString());
                }
                showResults(tempList);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFailure(String msg) {
                Logger.logFormat(TAG, "doSearchRequest onFailure : ");
                if (generation != searchGeneration) {
                    return;
                }
                searching = false;
                // The fragment may be detached by now, and getString needs an attached activity.
                if (getActivity() != null) {
                    showError(true, getString(R.string.user_search_default_status));
                }
            }
        });
    }

    /**
     * Maps isFollow to the follow button. 0 shows the follow icon; 1 switches to the followed icon
     * and hides the button; -1 hides it without changing the image. Any other value leaves the
     * view unchanged.
     */
    private void updateFollowIcon(ImageView iv, int isFollow) {
        if (isFollow == 1) {
            iv.setVisibility(View.GONE);
            iv.setImageResource(R.drawable.ic_followed);
        } else if (isFollow == 0) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.ic_follow);
        } else if (isFollow == -1) {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one page of users. Page zero replaces the list, and only the new rows are announced:
     * 10 existing users plus 10 new ones inserts positions 10 to 19. An empty reply shows the
     * default status only on page zero; later pages leave the list and page unchanged.
     */
    private void showResults(List<SearchUserModel> items) {
        if (items != null && items.size() > 0) {
            isDataLoaded = true;
            showError(false, null);
            if (page == 0) {
                searchResults.clear();
            }
            int oldPosition = searchResults.size();
            searchResults.addAll(items);
            page = page + 1;

            // The adapter is created on the first non-empty result and reused for every later
            // keyword.
            if (userAdapter == null) {
                userAdapter = new UserListAdapter(R.layout.user_list_item);
                searchRecycler.setAdapter(userAdapter);
            }
            userAdapter.notifyItemRangeInserted(oldPosition, items.size());

        } else {
            if (page == 0 && getActivity() != null) {
                showError(true, getString(R.string.user_search_default_status));
            }
        }
    }

    /**
     * Replaces recommendUsers from a reply shaped as result.items. It then sets a new
     * RecommendUserAdapter and shows the title and list only when at least one user was parsed. A
     * malformed reply is logged, leaves the list empty and hides the section.
     */
    private void parseRecommendUsers(String jsonStr) {
        recommendUsers.clear();
        try {
            Logger.logObject(TAG, JSONObject.parseObject(jsonStr));
            JSONObject jsonObject = JSONObject.parseObject(jsonStr).getJSONObject("result");
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            Logger.logFormat(TAG, "parse items result;" + jsonArray.toString());
            if (jsonArray.size() > 0) {
                Logger.logFormat(TAG, "parse items result 0");
                recommendUsers.addAll(JSON.parseArray(jsonArray.toString(), SearchUserModel.class));
            }
        } catch (Exception e) {
            Logger.logFormat(TAG, "parseRequestResult error ;" + e.toString());
        }

        if (recommendUsers != null && !recommendUsers.isEmpty()) {
            RecommendUserAdapter adapter = new RecommendUserAdapter(R.layout.recommend_user_item);
            userHotRecycler.setAdapter(adapter);
            titleText.setVisibility(View.VISIBLE);
            userHotRecycler.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
            userHotRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Requests recommended users. A reply goes through parseRecommendUsers, and a failure hides
     * the title and the recommend list.
     */
    private void confirmClearHistory() {
        CommunityApi.getInstance().fetchRecommendedUsers(new HttpCallback() {
            public void handleResponse(String responseBody) {
                Logger.logFormat("debug", "--------------- getRecommendUsers data = " + responseBody);
                parseRecommendUsers(responseBody);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFailure(String msg) {
                titleText.setVisibility(View.GONE);
                userHotRecycler.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks for confirmation in a bottom dialog before unfollowing. Only the right button
     * unfollows: it sends the request, switches the button back to the follow state and sets
     * isFollow to 0, so the next tap follows again. The left button and onConfirm only dismiss the
     * dialog.
     */
    public void confirmUnfollow(final View v, final SearchUserModel baseUserInfo, final int position) {

        Bundle bundle = new Bundle();
        bundle.putString("message", context.getResources().getString(R.string.stop_attention_the_user));
        bundle.putString("right_button", context.getString(R.string.stop_attention));
        // The cancel label comes from the com.belterex.pic resource set, not this app's R.
        bundle.putString("left_button", context.getString(com.belterex.pic.R.string.cancel));
        CustomBottomDialogFragment panel = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(context, CustomBottomDialogFragment.class.getName(), bundle);
        panel.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialog) {
                dialog.dismiss();
                // The unfollow is shown locally at once, without waiting for the server reply.
                followUser(baseUserInfo.getUserId(), false);
                updateFollowIcon((ImageView) v, 0);
                baseUserInfo.isFollow = 0;
            }

            @Override
            public void onLeft(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        panel.showPanel(getActivity());
    }

    /**
     * Sends a follow request when isFollow is true and an unfollow request when it is false.
     * Callers change the icon and model before calling, and neither callback here acts on the
     * reply.
     */
    public void followUser(String userId, boolean isFollow) {
        CommunityApi.getInstance().followUsers(userId, isFollow, new HttpCallback() {
            public void handleResponse(String responseBody) {
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Binds recommended users. Each row shows the avatar, the name, the signature or a default
     * line, the follow button and the verification badge. Tapping the row opens ProfileActivity
     * with the user id as a string under "CommunityModel".
     */
    private class RecommendUserAdapter extends BaseRecyclerAdapter {

        public RecommendUserAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public int getItemCount() {
            // Shows at most three rows: 5 recommended users give 3, 2 give 2, and a null list
            // gives 0.
            int count = 0;
            if (recommendUsers == null) {
                count = 0;
            } else if (recommendUsers.size() <= 3) {
                count = recommendUsers.size();
            } else {
                count = 3;
            }
            return count;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final SearchUserModel info = recommendUsers.get(position);
            // Loads the avatar through the application context, with head_default passed as the
            // default image.
            GlideImageLoader.displayImageSimple(CameraApplication.instance.getAppContext(), info.icon, holder.getImageView(R.id.head_show), R.drawable.head_default);
            holder.getTextView(R.id.fans_name).setText(info.name);
            String signStr = info.sign;
            if (TextUtils.isEmpty(signStr)) {
                holder.getTextView(R.id.sign).setText(context.getString(R.string.sign_words_default));
            } else {
                holder.getTextView(R.id.sign).setText(signStr);
            }
            final ImageView ibtnFollow = holder.getImageView(R.id.attention_button);
            int isFollow = info.isFollow;
            // The button state is reapplied on every bind, so a reused row never keeps another
            // user's state.
            updateFollowIcon(ibtnFollow, isFollow);
            ibtnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A logged-out user is sent to login. For a logged-in user, isFollow 0 follows
                    // at once and animates the button away, while 1 asks for confirmation before
                    // unfollowing.
                    if (UserSession.getInstance().isLoggedIn()) {
                        String userId = info.userId + "";
                        if (info.isFollow == 0) {
                            followUser(userId, true);
                            // Updating the model keeps the row right when it is bound again later.
                            info.isFollow = 1;
                            updateFollowIcon((ImageView) view, 1);
                            hideWithAnimation((ImageView) view, position);
                        } else if (info.isFollow == 1) {
                            confirmUnfollow(view, info, position);
                        }
                    } else {
                        openLoginActivity();
                    }
                }
            });

            if (info.isv > 0) {
                holder.getImageView(R.id.v).setVisibility(View.VISIBLE);
            }
            // An isv of 1 shows the personal badge, above 1 shows the blue badge, and 0 or less
            // hides it.
            if (info.isv >= 1) {
                holder.getImageView(R.id.v).setVisibility(View.VISIBLE);
                if (info.isv > 1) {
                    holder.getImageView(R.id.v).setImageResource(R.drawable.v_persional_blue);
                } else {
                    holder.getImageView(R.id.v).setImageResource(R.drawable.v_personal);
                }
            } else {
                holder.getImageView(R.id.v).setVisibility(View.GONE);
            }
            // The row click is bound to the root view of the name view and uses the info captured
            // at bind time.
            Observable<View> test = RxViewBindings.bindClick(holder.getTextView(R.id.fans_name).getRootView());
            test.subscribe(new Action1<View>() {
                @Override
                public void call(View view1) {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("CommunityModel", info.userId + "");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds searchResults with the same row rules as the recommend list, but with no row limit,
     * the user id taken from getUserId, and the verification level read through getIsv.
     */
    private class UserListAdapter extends BaseRecyclerAdapter {

        public UserListAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public int getItemCount() {
            return searchResults.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            final SearchUserModel info = searchResults.get(position);
            GlideImageLoader.displayImageSimple(CameraApplication.instance.getAppContext(), info.icon, viewHolder.getImageView(R.id.head_show), R.drawable.head_default);
            viewHolder.getTextView(R.id.fans_name).setText(searchResults.get(position).name);
            String signStr = searchResults.get(position).sign;
            if (TextUtils.isEmpty(signStr)) {
                viewHolder.getTextView(R.id.sign).setText(context.getString(R.string.sign_words_default));
            } else {
                viewHolder.getTextView(R.id.sign).setText(signStr);
            }
            final ImageView ibtnFollow = viewHolder.getImageView(R.id.attention_button);
            // The button state is set on every bind so that a reused row shows this user's state.
            int isFollow = searchResults.get(position).isFollow;
            updateFollowIcon(ibtnFollow, isFollow);
            ibtnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        String userId = info.getUserId();
                        if (info.isFollow == 0) {
                            followUser(userId, true);
                            info.isFollow = 1;
                            updateFollowIcon((ImageView) view, 1);
                            hideWithAnimation((ImageView) view, position);
                        } else if (info.isFollow == 1) {
                            confirmUnfollow(view, info, position);
                        }
                    } else {
                        openLoginActivity();
                    }
                }
            });

            int isv = Integer.valueOf(searchResults.get(position).getIsv());
            // A level of 1 shows the personal badge, above 1 the blue badge, and anything lower
            // hides the badge.
            if (isv >= 1) {
                viewHolder.getImageView(R.id.v).setVisibility(View.VISIBLE);
                if (isv > 1) {
                    viewHolder.getImageView(R.id.v).setImageResource(R.drawable.v_persional_blue);
                } else {
                    viewHolder.getImageView(R.id.v).setImageResource(R.drawable.v_personal);
                }
            } else {
                viewHolder.getImageView(R.id.v).setVisibility(View.GONE);
            }
            Observable<View> test = RxViewBindings.bindClick(viewHolder.getTextView(R.id.fans_name).getRootView());
            test.subscribe(new Action1<View>() {
                @Override
                public void call(View view1) {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    // The profile id is looked up in searchResults by the bound position when the
                    // click fires.
                    intent.putExtra("CommunityModel", searchResults.get(position).userId);
                    startActivity(intent);
                }
            });
        }
    }
}
