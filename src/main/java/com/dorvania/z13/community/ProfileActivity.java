/*
 * Shows a community user's profile: a header with avatar, name, signature, badge, fan and follow
 * counts, a horizontal strip of club tags, and a tabbed pager of shares, likes (own profile only)
 * and live lists. onCreate registers with EventBus and calls initViews, which decides from the
 * intent extra whether the profile is the signed-in user's, binds the views and calls
 * loadUserInfo. The server response flows into bindUserInfo, which fills the header, counts and
 * followState, then builds the tabs once through setupTabs. followState is shared by the more-menu
 * popup and the follow requests, which update it after a successful call. EventBus events and
 * results returned for request code 108 later adjust counters or reload the profile without
 * rebuilding the tabs.
 */
package com.dorvania.z13.community;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.activity.BaseAppCompatActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.club.ClubModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.RegionConfig;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.ShareFragment;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.BooleanParam;
import com.dorvania.z13.params.FollowChangedParam;
import com.dorvania.z13.params.PositionParam;
import com.dorvania.z13.params.SelectionParam;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CircleImageView;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.constants.CommonConstants;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own toolbar menu listener and view click listener. The header is filled first from
 * the session for the own profile, then replaced by the server profile.
 */
public class ProfileActivity extends BaseAppCompatActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener {
    private CircleImageView headImage;
    private TextView nickNameView;
    private TextView signView;
    private TextView followCountView;
    private TextView attentionCountView;
    /**
     * Id of the profile being shown, taken from the "CommunityModel" intent extra or, for the own
     * profile, from the session user id as text. It is used for every request, every page argument
     * and the share link.
     */
    private String userId;
    private String nickName;
    private String selfIcon;
    private String selfSign;
    private ImageView vBadge;
    private TextView fansLabel, followLabel;
    private RecyclerView classifyList;
    private LinearLayoutManager layoutManager;
    /**
     * True when the session user id equals the intent's profile id. It decides whether the like
     * tab exists, which menu is shown and where header taps go, and it is recomputed on
     * PositionParam events.
     */
    private Boolean isSelf = false;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    private TabLayout tabLayout;
    ViewPager viewPager;
    private LinearLayout loginLayout;

    /**
     * Page fragments, created in setupTabs or picked up by setPrimaryItem. They stay null until
     * then, which the SelectionParam handler checks.
     */
    GridMediaFragment shareFragment;
    GridMediaFragment likeFragment;
    UserLiveListFragment liveFragment;

    MediaPagerAdapter pagerAdapter;

    /**
     * Counts from the profile response, used for the tab titles when the tabs are first built.
     */
    private int shares, likes, liveCount;
    private int followCount;
    /**
     * Written by bindUserInfo, followUser and specialFollowUser, and read by showMoreMenu each
     * time the popup is opened.
     */
    private int followState = -2;//-2未知 0未关注 1已关注 2特别关注
    /**
     * Holds the page fragments in the same order as the tabs added in setupTabs, so an index in
     * this list is also a tab index.
     */
    private List<BasePageFragment> pages = new ArrayList<BasePageFragment>();
    /**
     * Read from the signed-in user, not from the viewed profile. Together with hasUserLive it
     * decides whether the live tab exists.
     */
    private boolean canLive = false; //是否有权限直播
    /**
     * Set before a reload from onActivityResult so that bindUserInfo refreshes the header without
     * calling setupTabs again. A second call would append another set of tabs and pages.
     */
    private boolean forceReload = false;
    /**
     * Running counts shown in the live and share tab titles. They restart from the server counts
     * on each bind and are lowered, never below zero, by SelectionParam events.
     */
    private int liveTotal = 0;
    private int shareTotal = 0;
    /**
     * Number of pager pages. It starts at 3, and setupTabs subtracts one when there is no live tab
     * and one when the profile is not the user's own; for example, another user with live gives 2.
     */
    private int pageCount = 3;
    /**
     * Only ever set to true, by checkUserLive, when the profile's "funs" array lists "user.live".
     */
    private boolean hasUserLive = false;

    /**
     * Club list shown as tags. It is cleared and refilled on every profile bind and read by
     * TagAdapter by index.
     */
    private List<ClubModel> clubs = new ArrayList<>();
    private TagAdapter tagAdapter;
    /**
     * Filled only from the server response. The share thumbnail and the full-screen avatar both
     * use it, so both see null before the profile loads.
     */
    String avatarUrl;

    /**
     * Passed by showUserList as the USER_TYPE extra.
     */
    private String fansType = "FANS";
    private String followsType = "FOLLOWS";
    /**
     * Kept as a field so the click listeners and the touch interceptor created in showMoreMenu can
     * dismiss it.
     */
    PopupWindow popupWindow;

    /**
     * Builds a new popup on each call, so its labels always match the current followState. With
     * state 0 only the follow button shows. With 1 the first button offers special follow and the
     * second offers unfollow. With 2 the first button cancels special follow. For the unknown
     * state -2 no branch runs, so the buttons keep their layout defaults and the first one only
     * closes the popup.
     */
    private void showMoreMenu(View v) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_follow_layout, null);
        popupWindow = new

                PopupWindow(contentView,

                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true

        );

        TextView shareView = (TextView) contentView.findViewById(R.id.share);
        View viewLine = contentView.findViewById(R.id.viewLine);
        TextView btn_follow = (TextView) contentView.findViewById(R.id.follow_1);
        btn_follow.setCompoundDrawablePadding(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_8));
        TextView btn_cancelFollow = (TextView) contentView.findViewById(R.id.follow_2);
        btn_cancelFollow.setCompoundDrawablePadding(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_8));
        if (followState == 0) {
            btn_follow.setText(R.string.attention);
            btn_follow.setPadding(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_8), getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_10), 0, getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_10));
            Drawable attention = getResources().getDrawable(R.drawable.icon_follow_normal_add);
            attention.setBounds(0, 0, attention.getMinimumWidth(), attention.getMinimumHeight());
            btn_follow.setCompoundDrawables(attention, null, null, null);
            btn_cancelFollow.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else if (followState == 1) {
            btn_follow.setText(R.string.special_attention);
            btn_follow.setPadding(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_8), getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_10), 0, getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_10));
            Drawable special_attention_plus = getResources().getDrawable(R.drawable.icon_special_follow_add);
            special_attention_plus.setBounds(0, 0, special_attention_plus.getMinimumWidth(), special_attention_plus.getMinimumHeight());
            btn_follow.setCompoundDrawables(special_attention_plus, null, null, null);
            btn_cancelFollow.setText(R.string.stop_attention);
            btn_cancelFollow.setPadding(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_8), getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_10), 0, getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_10));
            Drawable attention_reduce = getResources().getDrawable(R.drawable.icon_follow_normal_del);
            attention_reduce.setBounds(0, 0, attention_reduce.getMinimumWidth(), attention_reduce.getMinimumHeight());
            btn_cancelFollow.setCompoundDrawables(attention_reduce, null, null, null);
        } else if (followState == 2) {
            btn_follow.setText(R.string.special_attention_cancel);
            btn_follow.setPadding(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_8), getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_10), 0, getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_10));
            Drawable special_attention_remove = getResources().getDrawable(R.drawable.icon_special_follow_delete);
            special_attention_remove.setBounds(0, 0, special_attention_remove.getMinimumWidth(), special_attention_remove.getMinimumHeight());
            btn_follow.setCompoundDrawables(special_attention_remove, null, null, null);
            btn_cancelFollow.setText(R.string.stop_attention);
            btn_cancelFollow.setPadding(getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_8), getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_10), 0, getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_10));
            Drawable attention_reduce = getResources().getDrawable(R.drawable.icon_follow_normal_del);
            attention_reduce.setBounds(0, 0, attention_reduce.getMinimumWidth(), attention_reduce.getMinimumHeight());
            btn_cancelFollow.setCompoundDrawables(attention_reduce, null, null, null);
        }
        // The action is chosen from followState at click time, using the same cases as the labels
        // set above.
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followState == 0) {
                    followUser(true);
                } else if (followState == 1) {
                    specialFollowUser(true);
                } else if (followState == 2) {
                    // Removing special follow asks for confirmation first; the dialog's right
                    // button then calls specialFollowUser(false).
                    showCancelSpecialFollowDialog();
                }
                popupWindow.dismiss();
            }
        });
        btn_cancelFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unfollowing always goes through a confirmation dialog, whether the state is
                // plain or special follow.
                showUnfollowDialog();
                popupWindow.dismiss();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a signed-in session; without one, the login screen opens instead.
                if (UserSession.getInstance().isLoggedIn()) {
                    shareProfile();
                } else {
                    Intent xyLoginIntent = new Intent(ProfileActivity.this, XYLoginActivity.class);
                    startActivity(xyLoginIntent);
                }

                popupWindow.dismiss();
            }
        });
        // Focus, touchability and a transparent background are set so the popup receives touches,
        // including the outside touches handled below.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(com.belterex.pic.R.color.transparent));
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and consumes the event; other touches pass
                // through to the popup's buttons.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }

        });
        // Shown below the more icon, shifted 65dp left and 10dp down, with both offsets converted
        // to pixels for the screen density.
        popupWindow.showAsDropDown(v, -DensityUtil.dip2px(this, 65), DensityUtil.dip2px(this, 10));
    }


    /**
     * Maps pager positions to the page fragments held in the activity fields. For the own profile
     * the order is 0 shares, 1 likes, 2 live (if present); for another user it is 0 shares, 1 live
     * (if present). getCount returns pageCount, so positions past it are never requested.
     */
    public class MediaPagerAdapter extends FragmentPagerAdapter {
        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when the expected field is unset. setupTabs creates every fragment that
            // pageCount includes before it attaches the adapter.
            switch (position) {
                case 0:
                    if (shareFragment != null) {
                        return shareFragment;
                    }
                    break;

                case 1:
                    // Position 1 is the like page only on the own profile; for another user it is
                    // the live page.
                    if (likeFragment != null && isSelf) {
                        return likeFragment;
                    } else if (liveFragment != null) {
                        return liveFragment;
                    }
                    break;

                case 2:
                    if (liveFragment != null) {
                        return liveFragment;
                    }
                    break;
            }

            return null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            switch (position) {
                case 0:
                    if (shareFragment == null) {
                        shareFragment = (GridMediaFragment) object;
                    }
                    break;
                case 1:
                    if (isSelf) {
                        if (likeFragment == null) {
                            likeFragment = (GridMediaFragment) object;
                        }
                    } else {
                        if (liveFragment == null) {
                            liveFragment = (UserLiveListFragment) object;
                        }
                    }
                    break;
                case 2:
                    if (liveFragment == null) {
                        liveFragment = (UserLiveListFragment) object;
                    }
                    break;
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Set once the profile request finishes, on success or failure. The more icon ignores taps
     * until then.
     */
    private boolean profileLoaded;

    /**
     * Scans the "funs" string array of the profile result for "user.live" and stops at the first
     * match. It never clears the flag.
     */
    private void checkUserLive(JSONObject result) {
        if (result.has("funs")) {
            JSONArray funs = result.optJSONArray("funs");
            if (funs != null && funs.length() > 0) {
                for (int idx = 0; idx < funs.length(); ++idx) {
                    if ("user.live".equals(funs.optString(idx))) {
                        hasUserLive = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Horizontal list with an optional hobby header at position 0 followed by one tag per club.
     * View type 0 is the header and 1 is a club, and positions shift by one when the header
     * exists. For example, a header plus 3 clubs gives 4 items, and adapter position 2 maps to
     * clubs index 1.
     */
    class TagAdapter extends RecyclerView.Adapter {
        private View headerView;

        @Override
        public int getItemCount() {
            // A null clubs list counts as empty; the header adds one item.
            int dataCount = 0;
            if (headerView != null) {
                if (clubs == null) {
                    dataCount = 1;
                } else {
                    dataCount = clubs.size() + 1;
                }
            } else {
                if (clubs == null) {
                    dataCount = 0;
                } else {
                    dataCount = clubs.size();
                }
            }
            return dataCount;
        }

        @Override
        public int getItemViewType(int position) {
            if (headerView != null && position == 0) {
                return 0;
            }
            return 1;
        }

        /**
         * Uses the holder's current adapter position, minus one when a header exists.
         */
        public int getRealPosition(TagHolder holder) {
            int position = holder.getAdapterPosition();
            return headerView == null ? position : position - 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTagHolder(parent, viewType);
        }

        /**
         * The header holder wraps the single header view instead of inflating a layout. The
         * viewType check keeps club rows from reusing it.
         */
        public TagHolder createTagHolder(ViewGroup parent, int viewType) {
            TagHolder holder = null;
            if (headerView != null && viewType == 0) {
                holder = new TagHolder(headerView);
            } else {
                View itemView = LayoutInflater.from(ProfileActivity.this).inflate(R.layout.item_club_tag, parent, false);
                holder = new TagHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindHolder((TagHolder) holder, position);
        }

        /**
         * Notifies an insertion at position 0. In bindUserInfo this happens before the adapter is
         * attached to the list.
         */
        public void setHeaderView(View headerView) {
            this.headerView = headerView;
            this.notifyItemInserted(0);
            Logger.print("data set changed");
        }

        /**
         * Header rows are left as built. Club rows get the club name and open ClubDetailActivity
         * with that club's clubId. The index is captured at bind time, and clubs is read again on
         * click.
         */
        public void bindHolder(TagHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType != 0) {
                final int realPosition = getRealPosition(holder);
                ClubModel clubModel = clubs.get(realPosition);
                holder.tagName.setText(clubModel.clubName);
                holder.tagName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProfileActivity.this, ClubDetailActivity.class);
                        intent.putExtra("clubId", clubs.get(realPosition).clubId);
                        startActivity(intent);
                    }
                });
            }
        }

        class TagHolder extends RecyclerView.ViewHolder {
            public TextView tagName;

            public TagHolder(View itemView) {
                super(itemView);
                // tagName is looked up only for club rows and stays null for the header holder.
                // bindHolder skips type 0, so it is never used there.
                if (itemView != headerView) {
                    tagName = (TextView) itemView.findViewById(R.id.club_tag);
                }
            }
        }

        public View getHeaderView() {
            return headerView;
        }
    }

    /**
     * Requires login. Otherwise it opens the fans or follows list of this profile with request
     * code 108, and onActivityResult answers that code by reloading the profile when the result
     * carries the update action.
     */
    private void showUserList(String userType) {
        if (!isLoggedIn()) {
            goToLogin();
        } else {
            Intent intent = new Intent(ProfileActivity.this, FansOrFollowsActivity.class);
            intent.putExtra("USER_TYPE", userType);
            intent.putExtra("USER_ID", userId);
            startActivityForResult(intent, 108);
        }
    }

    /**
     * Parses the profile response and binds its "result" object to the header, counters, club tags
     * and followState, then builds the tabs on the first load only. It runs in the HTTP callback
     * started by loadUserInfo. A response without "result" changes nothing. Any parse or binding
     * exception is logged, and the steps after it are skipped.
     */
    private void bindUserInfo(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject result = json.optJSONObject("result");
            if (result != null) {
                avatarUrl = result.optString("icon");
                nickName = result.optString("name");

                String sign = result.optString("sign");

                result.optString("nation");
                result.optString("gender");


                // A positive isv shows the badge: 2 selects the blue image and any other positive
                // value the default one. Zero, negative or missing hides the badge.
                int isv = result.optInt("isv", 0);
                if (isv > 0) {
                    vBadge.setVisibility(View.VISIBLE);
                    if (isv == 2) {
                        vBadge.setImageResource(R.drawable.v_persional_blue);
                    } else {
                        vBadge.setImageResource(R.drawable.v_personal);
                    }
                } else {
                    vBadge.setVisibility(View.GONE);
                }

                // For the own profile, the session's stored user info is also refreshed from the
                // full response.
                if (isSelf) {
                    UserSession.getInstance().getUserInfo().parseInfo(response);
                }
                GlideImageLoader.displayImage(this, avatarUrl, headImage, R.drawable.head_default);
                nickNameView.setText(nickName);
                // A missing sign and the literal text "null" both fall back to the default
                // signature text.
                signView.setText(TextUtils.isEmpty(sign) || sign.equals("null") ? getResources().getString(R.string.sign_words_default) : sign);
                // The fans count is shown as the raw response string. Follows is kept as an int so
                // BooleanParam events can adjust it.
                followCountView.setText(result.optString("fans"));
                fansLabel.setText(StringUtil.formatCountLabel(result.optString("fans"), getResources().getString(R.string.fans), false));
                followCount = result.optInt("follows");
                attentionCountView.setText(followCount + "");
                followLabel.setText(StringUtil.formatCountLabel(result.optString("follows"), getResources().getString(R.string.attention), false));
                // Replaces the unknown -2 state; optInt gives 0 when the key is absent.
                followState = result.optInt("isFollow");
                shares = result.optInt("shares");
                likes = result.optInt("likes");
                liveCount = result.optInt("liveCount");
                shareTotal = shares;
                clubs.clear();
                // Clubs are parsed with fastjson from the text form of the org.json array.
                JSONArray clubList = result.optJSONArray("clubs");
                if (clubList != null) {
                    clubs.addAll(JSON.parseArray(clubList.toString(), ClubModel.class));
                }

                // A fresh adapter on every bind, so a reload never keeps the header from an
                // earlier response.
                tagAdapter = new TagAdapter();
                JSONArray hobbyTags = result.optJSONArray("hobbyTags");
                // Only the first hobby tag is shown, as the header.
                if (hobbyTags != null && hobbyTags.length() > 0) {
                    View hobbyView = LayoutInflater.from(this).inflate(R.layout.headview_hobby_tag, null);
                    TextView tagName = (TextView) hobbyView.findViewById(R.id.hobby_tag);
                    tagName.setText(hobbyTags.getJSONObject(0).optString("name", ""));
                    tagAdapter.setHeaderView(hobbyView);
                    // Adds a 10dp right margin to the hobby tag when club tags follow it.
                    if (!clubs.isEmpty()) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagName.getLayoutParams();
                        params.rightMargin = DensityUtil.dip2px(this, 10);
                    }
                }
                // The strip is hidden when there is neither a club nor a hobby header.
                if (clubs.isEmpty() && tagAdapter.getHeaderView() == null) {
                    classifyList.setVisibility(View.GONE);
                } else {
                    classifyList.setAdapter(tagAdapter);
                    classifyList.setVisibility(View.VISIBLE);
                }
                liveTotal = liveCount;

                // Rebuilds the toolbar menu so onPrepareOptionsMenu sees the new state.
                invalidateOptionsMenu();
                // Must run before setupTabs, which reads hasUserLive to decide on the live tab.
                checkUserLive(result);

                // After a forced reload the tabs already exist. Calling setupTabs again would
                // append duplicate tabs and pages and lower pageCount further.
                if (!forceReload) {
                    setupTabs();
                }


            }
        } catch (Exception ex) {
            Logger.print(ex.toString());
        }
    }

    /**
     * Chooses the base by the session's region and appends "/user/" plus the id; for example, id
     * 42 gives the base followed by "/user/42".
     */
    private String buildShareUrl(String userId) {
        String url = "";
        if (UserSession.getInstance().isChina()) {
            url = "http://v.video-share.example";
        } else {
            url = RegionConfig.baseUrl;
        }
        url += "/user/{userId}".replace("{userId}", userId);
        return url;

    }

    /**
     * Binds all views, decides isSelf, pre-fills the header from the session for the own profile,
     * links the tabs to the pager and sets the click handlers. The profile request starts last,
     * after the views it writes into are bound.
     */
    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        headImage = (CircleImageView) findViewById(R.id.head_img);

        classifyList = (RecyclerView) findViewById(R.id.classify);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classifyList.setLayoutManager(layoutManager);
        classifyList.setItemAnimator(new DefaultItemAnimator());
        classifyList.setHasFixedSize(true);

        vBadge = (ImageView) findViewById(R.id.v);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        signView = (TextView) findViewById(R.id.sign);
        followCountView = (TextView) findViewById(R.id.follow_count);

        attentionCountView = (TextView) findViewById(R.id.attention_count);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        fansLabel = (TextView) findViewById(R.id.fans_label);
        followLabel = (TextView) findViewById(R.id.follow_label);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to two pages on each side alive. This covers all three possible pages, so their
        // fragments are not destroyed while switching tabs.
        viewPager.setOffscreenPageLimit(2);

        loginLayout = (LinearLayout) findViewById(R.id.login_layout);
        CollapsingToolbarLayout collapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingLayout.setContentScrimResource(R.drawable.profile_bg);
        // The live permission comes from the signed-in user, even when viewing another profile.
        canLive = UserSession.getInstance().getUserInfo().realmGet$canLive();

        // The session user id is turned into text and compared with the "CommunityModel" extra; a
        // missing extra gives false.
        isSelf = (UserSession.getInstance().getUserInfo().realmGet$userId() + "").equals(getIntent().getStringExtra("CommunityModel"));
        // The own header is shown at once from cached session values and replaced when the server
        // response arrives.
        if (isSelf) {
            userId = UserSession.getInstance().getUserInfo().realmGet$userId() + "";
            selfIcon = UserSession.getInstance().getUserInfo().realmGet$icon();
            selfSign = UserSession.getInstance().getUserInfo().realmGet$sign();
            nickName = UserSession.getInstance().getUserInfo().realmGet$name();

            GlideImageLoader.displayImage(this, selfIcon, headImage, R.drawable.head_default);
            nickNameView.setText(nickName);
            signView.setText(TextUtils.isEmpty(selfSign) || selfSign.equals("null") ? getResources().getString(R.string.sign_words_default) : selfSign);
            // Only the own profile gets the star icon beside the follow label.
            Drawable followDrawable = getResources().getDrawable(R.drawable.star);
            followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());
            followLabel.setCompoundDrawables(followDrawable, null, null, null);
            followLabel.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5));

        } else {
            userId = getIntent().getStringExtra("CommunityModel");
        }
        // Links both ways: swiping updates the selected tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        collapsingLayout.setTitle(" ");

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            }

        });

        // Fan and follow counts and the avatar go to onClick; toolbar items go to onMenuItemClick.
        findViewById(R.id.follow_layout).setOnClickListener(this);
        findViewById(R.id.atten_layout).setOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        headImage.setOnClickListener(this);
        loadUserInfo();

    }

    /**
     * Creates the page fragments, all with the same userId argument, and reuses any already set,
     * for example by setPrimaryItem. It adds each fragment to pages with a matching tab in the
     * same order, adjusts pageCount and attaches a new adapter. For example, another user with no
     * live permission and no "user.live" entry ends with one page and pageCount 1.
     */
    private void setupTabs() {
        Bundle data = new Bundle();
        data.putString("userId", userId);

        if (shareFragment == null) {
            shareFragment = new GridMediaFragment();
            shareFragment.setArguments(data);
        }
        // The same GridMediaFragment class serves both grids; setType(0) here and setType(1) on
        // the like page tell them apart.
        shareFragment.setType(0);
        pages.add(shareFragment);
        tabLayout.addTab(tabLayout.newTab().setText(StringUtil.formatCountLabel("" + shares, " " + getString(R.string.tvShare), true)));
        if (isSelf) {
            if (likeFragment == null) {
                likeFragment = new GridMediaFragment();
                likeFragment.setArguments(data);
            }
            likeFragment.setType(1);
            pages.add(likeFragment);
            tabLayout.addTab(tabLayout.newTab().setText(StringUtil.formatCountLabel("" + likes, " " + getString(R.string.like), true)));
        }

        if (canLive || hasUserLive) {
            if (liveFragment == null) {
                liveFragment = new UserLiveListFragment();
                liveFragment.setArguments(data);
            }
            pages.add(liveFragment);
            tabLayout.addTab(tabLayout.newTab().setText(StringUtil.formatCountLabel("" + liveCount, " " + getString(R.string.tvLive), true)));
        } else {
            pageCount--;
        }
        if (!isSelf) {
            pageCount--;
        }
        // The adapter is created only after pageCount is final, since getCount reads it.
        pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);


    }

    /**
     * Packs the profile link, the avatar and a "[user] name" title into a LocalMediaInfo of type
     * 1. It then shows the share panel with it and reports a profile share statistic.
     */
    private void shareProfile() {
        LocalMediaInfo item = new LocalMediaInfo();
        item.filePath = buildShareUrl(userId);
        item.thumb = avatarUrl;
        item.content = "[" + getString(R.string.user) + "] " + nickName;
        item.name = "[" + getString(R.string.user) + "] " + nickName;
        item.type = 1;

        Bundle args = new Bundle();
        args.putSerializable("info", item);

        ShareFragment fragment = (ShareFragment) ShareFragment.instantiate(this, ShareFragment.class.getName(), args);
        fragment.showPanel(this);
        StatisticHelper.reportShareH5("profile_share");
    }

    /**
     * Only the share item, from the own-profile menu, has an action; every click is reported as
     * handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share: {
                shareProfile();
            }
        }
        return true;
    }

    /**
     * Requires login. On success it first posts FollowChangedParam on the EventBus, then sets
     * followState to 1 after a follow or 0 after an unfollow and rebuilds the menu. The response
     * is parsed only to check that it is JSON; if parsing fails, the event has already been posted
     * but the state is unchanged. A failed request shows a toast and keeps the state.
     */
    public void followUser(final boolean follow) {
        if (!isLoggedIn()) {
            goToLogin();
        } else {
            CommunityApi.getInstance().followUsers("" + userId, follow, new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResponse((String) o);
                }

                public void handleResponse(String s) {
                    EventBus.getDefault().post(new FollowChangedParam());
                    try {
                        new JSONObject(s);
                        if (follow) {
                            followState = 1;
                        } else {
                            followState = 0;
                        }

                        invalidateOptionsMenu();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String paramVolleyError) {
                    showToast(R.string.operation_failed);
                }

            });
        }
    }

    /**
     * Requires login. Success sets followState to 2 when special follow is turned on and back to 1
     * when it is turned off. Unlike followUser, no event is posted. A non-JSON response or a
     * failed request leaves the state unchanged, and a failure also shows a toast.
     */
    public void specialFollowUser(final boolean special) {
        if (!isLoggedIn()) {
            goToLogin();
        } else {

            CommunityApi.getInstance().setSpecialFollow(userId, special, new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResponse((String) o);
                }

                public void handleResponse(String s) {

                    try {
                        new JSONObject(s);
                        if (special) {
                            followState = 2;
                        } else {
                            followState = 1;
                        }
                        invalidateOptionsMenu();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String paramVolleyError) {
                    showToast(R.string.operation_failed);
                }

            });
        }
    }

    /**
     * Confirmation sheet in which only the right button unfollows, through followUser(false); the
     * left and confirm buttons just close it.
     */
    public void showUnfollowDialog() {
        Bundle args = new Bundle();
        args.putString("message", getString(R.string.stop_attention_the_user));
        args.putString("right_button", getString(R.string.stop_attention));
        args.putString("left_button", getString(com.belterex.pic.R.string.cancel));
        CustomBottomDialogFragment dialogFragment = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(
                this, CustomBottomDialogFragment.class.getName(), args);
        dialogFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                followUser(false);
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
        dialogFragment.showPanel(this);
    }

    /**
     * Requests the profile unless this is the own profile without a login or the id is empty. Both
     * outcomes set profileLoaded, but only success binds data. After a failure, followState keeps
     * its previous value, which is -2 on the first load.
     */
    public void loadUserInfo() {
        if (isLoggedIn() || !isSelf) {
            if (TextUtils.isEmpty(userId)) {
                Logger.print("userId is empty, skip");
            } else {
                CommunityApi.getInstance().fetchUserProfile(userId, new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onFailure(String paramVolleyError) {
                        profileLoaded = true;
                    }

                    public void handleResponse(String s) {
                        profileLoaded = true;
                        bindUserInfo(s);
                    }
                });
            }
        }
    }

    /**
     * Same sheet as showUnfollowDialog but with the special-follow message. The right button calls
     * specialFollowUser(false), which returns the state to plain follow.
     */
    public void showCancelSpecialFollowDialog() {
        Bundle args = new Bundle();
        args.putString("message", getString(R.string.stop_special_attention_the_user));
        args.putString("right_button", getString(R.string.stop_attention));
        args.putString("left_button", getString(com.belterex.pic.R.string.cancel));
        CustomBottomDialogFragment dialogFragment = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(
                this, CustomBottomDialogFragment.class.getName(), args);
        dialogFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                specialFollowUser(false);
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
        dialogFragment.showPanel(this);
    }

    /**
     * Every screen started with request code 108 (fans or follows lists, own follows, account
     * settings) can trigger a refresh. It does so by returning RESULT_OK with the update action
     * extra, and the reload then skips setupTabs through forceReload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 108:
                    if (data.hasExtra(CommonConstants.updateAction)) {
                        forceReload = true;
                        loadUserInfo();
                    }
                    break;
            }
        }
    }

    /**
     * Dispatches header clicks. The avatar opens account settings for a signed-in own profile,
     * login for a signed-out own profile, and a full-screen view of avatarUrl for anyone else. The
     * follow count opens the own follows screen or, for others, the follows list. The fans count
     * always goes through showUserList.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
            break;

            case R.id.login_layout: {
                if (!isLoggedIn()) {
                    goToLogin();
                }
            }
            break;

            case R.id.head_img: {
                if (isSelf) {
                    if (isLoggedIn()) {
                        Intent intent = new Intent(ProfileActivity.this, AccountSettingActivity.class);
                        startActivityForResult(intent, 108);
                    } else {
                        goToLogin();
                    }
                } else {
                    Intent intent = new Intent(this, FullScreenImageActivity.class);
                    intent.putExtra("IMAGE_URL", avatarUrl);
                    startActivity(intent);
                }
            }
            break;

            case R.id.atten_layout: {
                if (isSelf) {
                    Intent intent = new Intent(this, MyFollowsActivity.class);
                    intent.putExtra("USER_ID", userId);
                    startActivityForResult(intent, 108);
                } else {
                    showUserList(followsType);
                    StatisticHelper.reportProfileFollowEnter();
                }
            }
            break;

            case R.id.follow_layout: {
                showUserList(fansType);
                StatisticHelper.reportFansEnter();
            }
            break;
        }
    }

    /**
     * Registers for EventBus before building the views, and onDestroy unregisters it. The layout
     * must be set before initViews looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.user_profile_layout);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu items are built in onPrepareOptionsMenu
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds one to the shown follows count when flag is true and removes one otherwise, never going
     * below zero. For example, 5 becomes 6 on true, and 0 stays 0 on false.
     */
    public void onEvent(BooleanParam param) {
        Logger.print("receive update event");
        if (param != null) {
            if (param.flag) {
                followCount++;
                attentionCountView.setText(followCount + "");
            } else {
                if (followCount > 0) {
                    followCount--;
                    attentionCountView.setText(followCount + "");
                }
            }
        }
    }

    /**
     * Recomputes isSelf from the current session and rebuilds the menu; the header and tabs are
     * not rebuilt.
     */
    public void onEvent(PositionParam param) {
        Logger.print("on update user info event");
        isSelf = (UserSession.getInstance().getUserInfo().realmGet$userId() + "").equals(getIntent().getStringExtra("CommunityModel"));
        invalidateOptionsMenu();
    }

    /**
     * Mode 0 removes each share whose mediaId equals param.name from the share grid and lowers
     * shareTotal once per removal. Mode 1 lowers liveTotal by one. Each mode then rewrites its tab
     * title.
     */
    public void onEvent(SelectionParam param) {
        if (param != null) {
            // shares
            if (param.mode == 0) {
                // share update
                if (shareFragment != null && shareFragment.models != null && shareFragment.adapter != null) {
                    for (int i = 0; i < shareFragment.models.size(); i++) {
                        // 从列表中删除对应的图片
                        if (param.name.equals(shareFragment.models.get(i).mediaId)) {
                            shareFragment.models.remove(i);
                            shareFragment.adapter.notifyItemRemoved(i);
                            if (shareTotal > 0) {
                                shareTotal--;
                            }
                        }
                    }
                }
                // The share tab is always the first tab, since setupTabs adds it first.
                tabLayout.getTabAt(0).setText(StringUtil.formatCountLabel(String.valueOf(shareTotal), " " + getString(R.string.tvShare), true));
            } else if (param.mode == 1) {
                if (liveTotal > 0) {
                    liveTotal--;
                }
                // Pages follow tab order, so the live page index is the live tab index.
                int liveIndex = pages.indexOf(liveFragment);
                TabLayout.Tab liveTab = liveIndex >= 0 ? tabLayout.getTabAt(liveIndex) : null;
                if (liveTab != null) {
                    liveTab.setText(StringUtil.formatCountLabel(String.valueOf(liveTotal), " " + getString(R.string.tvLive), true));
                }

            }
        }
    }

    /**
     * For the own profile, the menu is cleared and replaced by the share menu. For other profiles,
     * an item that is always shown carries a more icon as its action view, and taps on it are
     * ignored until the profile request has finished.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (isSelf) {
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_share, menu);
        } else {

            // Id 0 and an empty title; the visible icon comes from the action view set below.
            MenuItem more = menu.add(0, 0, 0, "");

            more.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            ImageView imageView = new ImageView(this);

            imageView.setId(R.id.more);

            imageView.setPadding(0, 0, getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_20), 0);

            imageView.setImageResource(R.drawable.ic_more_nor);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profileLoaded) {
                        showMoreMenu(v);
                    }
                }
            });

            more.setActionView(imageView);
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
