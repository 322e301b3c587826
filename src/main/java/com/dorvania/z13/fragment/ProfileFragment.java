/*
 * Shows a community user's profile: a header with avatar, name, signature, fan and follow counts,
 * and a 3-column grid with two tabs, one for the user's shared posts and one for liked posts,
 * requested 24 at a time. With no fragment arguments it shows the signed-in user (isSelf),
 * starting from values cached in AppPrefs. Otherwise it shows the user whose id arrives in the
 * "userId" argument. onCreateView finds the views and calls bindData, which picks the mode and
 * wires listeners; loadData requests user info and the current tab's page through callback objects
 * that are given this fragment. bindUserInfo and the update*List methods turn replies into header
 * text and adapter data, and EventBus events for deleted posts and user changes patch the lists
 * and counters between onCreate and onDestroy.
 */
package com.dorvania.z13.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.adapter.CommunityGridAdapter;
import com.dorvania.z13.community.AccountSettingActivity;
import com.dorvania.z13.community.BasePageFragment;
import com.dorvania.z13.community.BaseSwipeRefreshLayout;
import com.dorvania.z13.community.FansOrFollowsActivity;
import com.dorvania.z13.community.FullScreenImageActivity;
import com.dorvania.z13.community.model.CommunityModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.discover.XYTabView;
import com.dorvania.z13.event.CommunityDeleteEvent;
import com.dorvania.z13.event.UserChangedEvent;
import com.dorvania.z13.module.LoginManager;
import com.priberex.common.util.AppPrefs;
import com.dorvania.z13.util.CountFormatter;
import com.dorvania.z13.util.IntentKeys;
import com.dorvania.z13.util.ScreenUtils;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CustomTitleBarNoText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own View.OnClickListener, so one onClick serves the header's fans, follows, avatar
 * and login views.
 */
public class ProfileFragment extends BasePageFragment implements View.OnClickListener {
  
   public  CustomTitleBarNoText titleBar;
    public   View rootView;
    /**
     * Id of the profile being shown: from AppPrefs or a UserChangedEvent on the own profile,
     * otherwise from the "userId" argument. loadLikes parses it with Integer.valueOf, so it must
     * hold decimal digits by then.
     */
    private String userId;
    private String nickName;
    /**
     * Values saved from an earlier server reply, shown at once on the own profile before fresh
     * user info arrives.
     */
    private String cachedAvatarUrl;
    /**
     * Latest icon URL from the server; tapping another user's avatar passes it to the full-screen
     * viewer, and it stays null until a reply is bound.
     */
    String avatarUrl;
    private String cachedSign;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    BaseActivity activity;

    BaseSwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    GridLayoutManager gridLayoutManager;
    private TextView nickNameText;
    private ImageView headImage;
    private TextView signText;
    private TextView fansCountText;
    private TextView fansLabel;
    private TextView followsCountText;
    private TextView followLabel;
    private RelativeLayout loginLayout;
    /**
     * True only when the fragment was created without arguments; it chooses own-profile behaviour
     * throughout.
     */
    Boolean isSelf = false;
    private TextView emptyView;
    private ImageView vipBadge;

    private XYTabView tabView;
    /**
     * 0 means the share tab and 1 the like tab, matching TAB_SHARE and TAB_LIKE; it also decides
     * which list a delete event edits.
     */
    int currentTab = 0;
    List<CommunityModel> shareList;
    List<CommunityModel> likeList;
    /**
     * Stays -2 until user info is bound, then holds the reply's isFollow, where only 1 and 0
     * change the title icon.
     */
    int followState = -2;

    private Bundle arguments;
    private View headerView;
    CommunityGridAdapter profileAdapter;
    private boolean hasNotice = false;

    private final int TAB_SHARE = 0;
    private final int TAB_LIKE = 1;
    private final int PAGE_SIZE = 24;
    private final int START_PAGE = 1;
    /**
     * While true, update*List neither clears nor appends, and it only refreshes the adapter.
     */
    boolean loadingMore = false;
    /**
     * Number of non-empty pages already added for each tab, used as the page number of the next
     * request, so the first request of a tab asks for page 0.
     */
    int sharePage = 0;
    int likePage = 0;
    /**
     * Raw count strings from the last user info reply, kept so delete events can decrement them.
     */
    private String mediaCount, likeCount;
    /**
     * Sent as the "USER_TYPE" extra to choose which list FansOrFollowsActivity opens.
     */
    private String fansType = "FANS", followsType = "FOLLOWS";
    int loadedPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the host to be a BaseActivity, whose isLoggedIn and startLogin are used
        // throughout.
        activity = (BaseActivity) getActivity();
        arguments = getArguments();
        // Own-profile mode needs no arguments, and any Bundle, even an empty one, switches to
        // viewing another user.
        isSelf = (arguments == null);
        // Stays registered until onDestroy, so the onEvent methods can run whenever the fragment
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.profile_layout, container, false);
        // Inflated on its own and given to the adapter as its header, so the profile header
        // scrolls together with the grid.
        headerView = inflater.inflate(R.layout.profile_header_layout, container, false);
        titleBar = (CustomTitleBarNoText) rootView.findViewById(R.id.title);
        refreshLayout = (BaseSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        listView = (RecyclerView) rootView.findViewById(R.id.list_view);
        // Three posts per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        listView.setLayoutManager(gridLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setHasFixedSize(true);

        headImage = (ImageView) headerView.findViewById(R.id.head_show);

        vipBadge = (ImageView) headerView.findViewById(R.id.v);
        emptyView = (TextView) headerView.findViewById(R.id.error_view);
        nickNameText = (TextView) headerView.findViewById(R.id.nick_name);

        signText = (TextView) headerView.findViewById(R.id.sign);
        fansCountText = (TextView) headerView.findViewById(R.id.follow_count);
        followsCountText = (TextView) headerView.findViewById(R.id.attention_count);
        tabView = (XYTabView) headerView.findViewById(R.id.xyTabView);
        loginLayout = (RelativeLayout) headerView.findViewById(R.id.login_layout);

        fansLabel = (TextView) headerView.findViewById(R.id.fans_label);
        followLabel = (TextView) headerView.findViewById(R.id.follow_label);
        displayOptions = new DisplayImageOptions.Builder()
                .a(true)
                .b(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        imageLoader = ImageLoader.getInstance();
        // The adapter field outlives the view, so when onCreateView runs again the same adapter is
        // reused and is handed the new header and RecyclerView.
        if (profileAdapter == null) {
            profileAdapter = new CommunityGridAdapter(getActivity(), 1);
        }
        profileAdapter.setHeaderView(headerView);
        profileAdapter.setDefaultImage(R.drawable.default_bg_black);
        listView.setAdapter(profileAdapter);
        profileAdapter.setRecyclerView(listView);

        // Must run after every findViewById above, because bindData writes to these views.
        bindData();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * The argument here tells whether the viewed id equals the stored own id, so opening your own
     * id through arguments shows no follow item, but the listener is set either way.
     */
    private void initTitleBar(Boolean isSelf){
        if (isSelf == false){
            titleBar.setMenuCount(1);
            titleBar.setRightImage(R.drawable.ic_follow);
        }
        titleBar.setTitleClickListener(new FollowTitleListener(this));
    }

        private void bindUserInfo(JSONObject obj) {

            // A reply without a "result" object leaves the header unchanged.
            JSONObject result = obj.optJSONObject("result");
            if (result != null) {
                avatarUrl = result.optString("icon");
                String name = result.optString("name");
                String sign = result.optString("sign");
                String nation = result.optString("nation");
                String gender = result.optString("gender");
                String isv = result.optString("isv");
                // isv must be empty or numeric: "2" shows the badge, while "0" or "" hides it.
                if (!TextUtils.isEmpty(isv) && (Integer.valueOf(isv) > 0)) {
                    vipBadge.setVisibility(View.VISIBLE);
                } else {
                    vipBadge.setVisibility(View.GONE);
                }

                // Only the own profile writes the reply into AppPrefs, which is where bindData
                // reads its cached header the next time.
                if (isSelf) {
                    AppPrefs.getInstance().setIcon(avatarUrl);
                    AppPrefs.getInstance().setName(name);
                    AppPrefs.getInstance().setSign(sign);
                    AppPrefs.getInstance().setNation(nation);
                    AppPrefs.getInstance().setGender(gender);
                    // Any non-zero isNotice, for example 3, switches to the has-message icon, and
                    // a missing key reads as 0.
                    if (result.optInt("isNotice") == 0) {
                        hasNotice = false;
                    } else {
                        hasNotice = true;
                    }
                    if (hasNotice) {
                        titleBar.setMiddleImage(R.drawable.icon_has_message);
                    } else {
                        titleBar.setMiddleImage(R.drawable.icon_community_message);
                    }
                }

                imageLoader.displayImage(avatarUrl, headImage, displayOptions);
                nickNameText.setText(name);
                // optString returns the text "null" for a JSON null, so that text is treated like
                // an empty signature and replaced by the default words.
                signText.setText((TextUtils.isEmpty(sign) || sign.equals("null")) ? getResources().getString(R.string.sign_words_default) : sign);

                // The count view gets the raw number, while the label next to it is built by
                // CountFormatter from the same number and the label text.
                fansCountText.setText(result.optString("fans"));
                fansLabel.setText(CountFormatter.format(result.optString("fans"), getResources().getString(R.string.fans), false));

                followsCountText.setText(result.optString("follows"));
                followLabel.setText(CountFormatter.format(result.optString("follows"), getResources().getString(R.string.attention), false));
                // optInt gives 0 when isFollow is absent, so a reply without it shows the follow
                // icon.
                followState = result.optInt("isFollow");
                if (followState == 1) {
                    titleBar.setRightImage(R.drawable.ic_followed);
                } else if (followState == 0) {
                    titleBar.setRightImage(R.drawable.ic_follow);
                }
                mediaCount = result.optString("medias");
                likeCount = result.optString("like_mediae");
                // Tab labels are rebuilt with counts, and setSelectedTab restores the highlight on
                // the tab that was active.
                tabView.setTabText(new String[]{CountFormatter.format(mediaCount, " " + getString(R.string.tvShare), true), CountFormatter.format(likeCount, " " + getString(R.string.like), true)});
                tabView.setSelectedTab(currentTab);
            }
        }


    private void loadLikes(final int page) {
        // A guest on the own profile only stops the refresh spinner, and no request is sent.
        if (!activity.isLoggedIn() && isSelf) {
            refreshLayout.setRefreshing(false);
            return;
        }

        // The page number is also handed to the callback together with this fragment.
        new CommunityApi().getLikedMedias(Integer.valueOf(userId), page, PAGE_SIZE, new LikesLoadCallback(this, page));
    }

    /**
     * When likePage is 0 and no load-more is running, the list is emptied and refilled. likePage
     * grows only when a non-empty page is added, so an empty reply leaves it unchanged and the
     * next load asks for the same page. After two full pages it is 2.
     */
    private void updateLikeList(List<CommunityModel> model) {
        if (likeList == null) {
            likeList = new ArrayList<>();
        } else if ((likePage == 0) && !loadingMore) {
            likeList.clear();
        }
        // An empty reply shows the "no like" message only when nothing was loaded yet, and later
        // empty pages keep the existing grid.
        if (model == null || model.size() <= 0) {
            if (likePage == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.no_like);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            if (!loadingMore) {
                likeList.addAll(model);
                likePage++;
            }
        }
        // One adapter serves both tabs, so it shows whichever list was updated last.
        profileAdapter.setData(likeList);
        profileAdapter.notifyDataSetChanged();
    }


    private void bindData() {
        if (isSelf) {
            // The own profile reserves 48dp at the bottom of the refresh layout.
            setRefreshBottomMargin();
            titleBar.setBackVisible(false);
            if (activity.isLoggedIn()) {
                // The spinner is started here for the logged-in own profile, and the cached name,
                // avatar and signature fill the header meanwhile.
                refreshLayout.setRefreshing(true);
                userId = AppPrefs.getInstance().getUserId();
                cachedAvatarUrl = AppPrefs.getInstance().getIcon();
                cachedSign = AppPrefs.getInstance().getSign();
               nickName =AppPrefs.getInstance().getName();
                imageLoader.displayImage(cachedAvatarUrl, headImage, displayOptions);

                nickNameText.setText(nickName);
                signText.setText((TextUtils.isEmpty(cachedSign) || cachedSign.equals("null")) ? getResources().getString(R.string.sign_words_default) : cachedSign);
            } else {
                // A guest sees a click-to-login header with zero counts.
                refreshLayout.setRefreshing(false);
                signText.setText("");
                fansCountText.setText("0");
                followsCountText.setText("0");
                nickNameText.setText(R.string.account_click_login);
                headImage.setImageResource(R.drawable.head_default);
            }
            setupSelfTitleBar();

        } else {
            // The "userId" argument must be present and non-null, because it is compared with
            // equals two lines below.
            userId = arguments.getString("userId");
            String selfId =  AppPrefs.getInstance().getUserId();
            titleBar.setBackVisible(true);
            titleBar.setBackImage(R.drawable.btn_back);
            // Another user's profile is requested right away.
            loadData();
            initTitleBar(userId.equals(selfId));
        }
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        listView.a(new ScrollListener(this));

        // Plain tab labels without counts until bindUserInfo replaces them.
        tabView.setTabText(new String[]{getString(R.string.tvShare), getString(R.string.like)});
        tabView.setTabTextSize(R.dimen.primary_text_size);
        tabView.setOnTabViewClickListener(new TabClickListener(this));
        headerView.findViewById(R.id.follow_layout).setOnClickListener(this);
        headerView.findViewById(R.id.atten_layout).setOnClickListener(this);
        headImage.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
    }

      /**
       * Returns the header to its guest state after a logout reported by a started activity. It
       * drops both lists and the adapter data, then calls LoginManager.clear.
       */
      private void clearUserInfo() {
        signText.setText("");
        fansCountText.setText("0");
        followsCountText.setText("0");
        fansLabel.setText(R.string.fans);
        followLabel.setText(R.string.attention);
        tabView.setTabText(new String[]{getString(R.string.tvShare), getString(R.string.like)});
        vipBadge.setVisibility(View.GONE);
        titleBar.setMiddleImage(R.drawable.icon_community_message);
        nickNameText.setText(R.string.account_click_login);
        headImage.setImageResource(R.drawable.head_default);

        likeList = null;
        shareList = null;
        profileAdapter.setData(null);
        LoginManager.getInstance().clear();
    }

    /**
     * The own profile shows three title menu items, wired to SettingsTitleListener instead of the
     * follow listener.
     */
    private void setupSelfTitleBar() {
        titleBar.setMenuCount(3);
        titleBar.setLeftImage(R.drawable.button_shopping);
        titleBar.setMiddleImage(R.drawable.icon_community_message);
        titleBar.setRightImage(R.drawable.setting_btn_select);
        titleBar.setTitleClickListener(new SettingsTitleListener(this));
    }

    /**
     * Both requests are sent without waiting on each other, so their replies can arrive in any
     * order.
     */
    @Override
    public void loadData() {
        loadUserInfo();
        loadCurrentTab();
    }

    /**
     * Unlike loadLikes, userId is passed here as text, with 0 and null passed unchanged before it.
     */
    public void loadShares(final int page) {
        if (!activity.isLoggedIn() && isSelf) {
            refreshLayout.setRefreshing(false);
            return;
        }

        new CommunityApi().getMedias(0, page, PAGE_SIZE, null, userId, new SharesLoadCallback(this, page));
    }

    /**
     * Passes the wanted follow state for the shown user to CommunityApi.follow, and FollowCallback
     * receives the reply.
     */
    public void followUser(boolean requestFollow) {
        new CommunityApi().follow(userId, requestFollow, new FollowCallback(this));
    }

    public void setRefreshBottomMargin() {
        // These params assume the refresh layout sits in a LinearLayout. 48dp converts to 144px on
        // a density-3 screen.
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loginParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(getActivity(),48.0F));
        refreshLayout.setLayoutParams(loginParams);
    }


    public void loadUserInfo() {
        // Same guest guard as the list loaders, so a guest's own profile never asks the server.
        if (!activity.isLoggedIn() && isSelf) {
            refreshLayout.setRefreshing(false);
            return;
        }
        new CommunityApi().getUserInfo(userId, new UserInfoCallback(this));
    }

     /**
      * Requests the page number stored for the active tab, so resetting a counter to 0 reloads
      * that tab from its first page.
      */
     public void loadCurrentTab() {
        if (currentTab == TAB_SHARE) {
            loadShares(sharePage);
        } else if (currentTab == TAB_LIKE) {
            loadLikes(likePage);
        }
    }

    private void openFansOrFollows(String type) {
        // Another user's fan list also needs login, and the login screen opens instead.
        if (!activity.isLoggedIn()) {
            activity.startLogin();
            return;
        }
        Intent intent = new Intent(activity, FansOrFollowsActivity.class);
        intent.putExtra("USER_TYPE", type);
        intent.putExtra("USER_ID", userId);
        // Request code 108 is shared with the account settings screen, so onActivityResult reads
        // both results the same way.
        startActivityForResult(intent, 108);
    }

    /**
     * Same paging rules as updateLikeList, applied to sharePage and shareList.
     */
    private void updateShareList(List<CommunityModel> model){
        if (shareList == null) {
            shareList = new ArrayList<>();
        } else if ((sharePage == 0) && !loadingMore) {
            shareList.clear();
        }
        if (model == null || model.size() <= 0) {
            if (sharePage == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.no_share);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            if (!loadingMore) {
                shareList.addAll(model);
                sharePage++;
            }
        }
        profileAdapter.setData(shareList);
        profileAdapter.notifyDataSetChanged();
    }

   /**
    * The dialog reads its message and button captions from these Bundle keys, and
    * UnfollowConfirmListener gets this fragment to act on the choice.
    */
   public void showUnfollowDialog() {
        Bundle args = new Bundle();
        args.putString("message", getString(R.string.stop_attention_the_user));
        args.putString("right_button", getString(R.string.stop_attention));
        args.putString("left_button", getString(R.string.cancel));
        CustomBottomDialogFragment fragment = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(getContext(), CustomBottomDialogFragment.class.getName(), args);
        fragment.setOnDialogClickListener(new UnfollowConfirmListener(this));
        fragment.show((BaseActivity) getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 108 is handled, and when both extras are present the
        // info-changed reload wins over the logout.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 108:
                    if (data.hasExtra(IntentKeys.EXTRA_INFO_CHANGED)) {
                        loadUserInfo();
                    } else if (data.hasExtra(IntentKeys.EXTRA_LOGOUT)) {
                       clearUserInfo();
                    }
                    break;
            }
        }
    }


    /**
     * Only the visible tab's list is searched for the deleted id, so the same post in the other
     * tab's list stays there.
     */
    public void onEvent(CommunityDeleteEvent event) {
        String articleId = event.getId();
        List<CommunityModel> model = currentTab == 0 ? shareList : likeList;
        boolean removed = false;

        if (model != null && model.size() > 0) {
            for (int i = 0; i < model.size(); i++) {
                if (articleId.equals(model.get(i).getId())) {
                    model.remove(i);
                    removed = true;
                }
            }
        }
        // The adapter is re-bound even when nothing matched.
        if (profileAdapter != null) {
            profileAdapter.setData(model);
            profileAdapter.notifyDataSetChanged();
        }
        // Only the count of the shown tab goes down by one, when the post was removed from its
        // list, and never below 0.
        if (removed && (currentTab == TAB_SHARE) && (mediaCount != null) && (mediaCount.length() > 0) && (Integer.valueOf(mediaCount) > 0)) {
            // For example "5" becomes "4", while "0" or an empty count is left as it is.
            mediaCount = String.valueOf(Integer.valueOf(mediaCount) - 1);
        }
        if (removed && (currentTab == TAB_LIKE) && (likeCount != null) && (likeCount.length() > 0) && (Integer.valueOf(likeCount) > 0)) {
            likeCount = String.valueOf(Integer.valueOf(likeCount) - 1);
        }
        // Both labels are rebuilt, so the tab that was not edited keeps its last count.
        tabView.setTabText(new String[]{CountFormatter.format(mediaCount, " " + getString(R.string.tvShare), true), CountFormatter.format(likeCount, " " + getString(R.string.like), true)});
        tabView.setSelectedTab(currentTab);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_layout:
                if (!activity.isLoggedIn()) {
                    activity.startLogin();
                }
                break;
            // The own avatar opens login for a guest or account settings for a logged-in user.
            // Another user's avatar opens the full-screen viewer with avatarUrl.
            case R.id.head_show:
                if (isSelf) {
                    if (!activity.isLoggedIn()) {
                        activity.startLogin();
                    } else {
                        Intent intent = new Intent(getActivity(), AccountSettingActivity.class);
                        startActivityForResult(intent, 108);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                    intent.putExtra("image_url", avatarUrl);
                    startActivity(intent);
                }
                break;
            // The fans area and the follows area both go through openFansOrFollows, and each click
            // is also reported to StatisticHelper.
            case R.id.follow_layout:
                openFansOrFollows(fansType);
                StatisticHelper.trackFansClick();
                break;
            case R.id.atten_layout:
                openFansOrFollows(followsType);
                StatisticHelper.trackFollowsClick();
                break;
            default:
                break;
        }
    }

    public void onEvent(UserChangedEvent event) {
        // Only the own profile follows account changes, and a null id is ignored.
        if (isSelf) {
            userId = event.getUserId();
            if (userId != null) {
                // Both counters go back to 0 so the next loads replace old lists instead of
                // appending to them.
                sharePage = 0;
                likePage = 0;
                loadUserInfo();
                loadCurrentTab();
            }
        }

    }

}
