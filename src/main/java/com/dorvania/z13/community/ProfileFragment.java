package com.dorvania.z13.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.activity.SettingActivity;
import com.dorvania.z13.activity.ShopWebviewActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.params.UnreadCountChangedEvent;
import com.dorvania.z13.params.PositionParam;
import com.dorvania.z13.params.NotificationsReadEvent;
import com.dorvania.z13.community.model.NotificationModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CircleImageView;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.constants.UrlHelper;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

/**
 * Profile tab. It shows the logged-in user's avatar, name, sign and verified badge, plus the
 * unread notification and chat counts, and opens the related screens.
 */
public class ProfileFragment extends BasePageFragment

{

    @BindView(R.id.mine)
    LinearLayout profile;
    @BindView(R.id.my_message)
    RelativeLayout myMessage;
    @BindView(R.id.head_show)
    CircleImageView headImage;
    @BindView(R.id.user_name)
    TextView mUserNameTv;
    @BindView(R.id.user_sign)
    TextView mUserSign;
    @BindView(R.id.v)
    ImageView isV;
    @BindView(R.id.messageCount)
    TextView messageCount;
    @BindView(R.id.tvchatcount)
    TextView tvchatcount;
    MainActivity mainActivity;
    private String headIconUrl;
    private String userName;
    private String userSign = "";
    private View rootView;
    private int unreadCount;

    private String userId; //UserId

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The cast assumes the host is always MainActivity, because every login check in this
        // class goes through it.
        mainActivity = (MainActivity) getActivity();
        // Paired with unregister in onDestroy so the onEvent handlers below receive events for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_page_layout, container, false);
        // Views must be bound before refreshMessageCount touches messageCount and tvchatcount.
        ButterKnife.bind(this, rootView);
        refreshMessageCount();
        return rootView;
    }

    /**
     * Redraws the header from the cached session user. It runs on every resume, so profile changes
     * made on other screens show up on return.
     */
    private void refreshUserInfo() {
        if (mainActivity.isLoggedIn()) {

            userId = UserSession.getInstance().getUserInfo().realmGet$userId() + "";
            headIconUrl = UserSession.getInstance().getUserInfo().realmGet$icon();
            String userSignTemp = UserSession.getInstance().getUserInfo().realmGet$sign();
            userName = UserSession.getInstance().getUserInfo().realmGet$name();
            // A sign stored as the literal text "null" is treated like an empty sign and replaced
            // by the default one.
            if (TextUtils.isEmpty(userSignTemp) || userSignTemp.equals("null")) {
                userSign = getResources().getString(R.string.sign_words_default);
            } else {
                userSign = userSignTemp;
            }
            // A level of 0 or less hides the badge. Level 2 shows the blue badge, and any other
            // positive value shows the regular badge.
            int isVLevel = UserSession.getInstance().getUserInfo().realmGet$isV();
            if (isVLevel > 0) {
                isV.setVisibility(View.VISIBLE);
                if (isVLevel == 2) {
                    isV.setImageResource(R.drawable.v_persional_blue);
                } else {
                    isV.setImageResource(R.drawable.v_personal);
                }

            } else {
                isV.setVisibility(View.GONE);
            }
            // A null or empty icon URL falls back to the default head image.
            if (headIconUrl != null && headIconUrl.length() > 0) {
                GlideImageLoader.displayImageSimple(getActivity(), headIconUrl, headImage,
                        R.drawable.head_default);
            } else {
                headImage.setImageResource(R.drawable.head_default);
            }
            mUserNameTv.setText(userName);
            mUserSign.setText(userSign);
            refreshChatCount();
        } else {
            showLoggedOutState();
        }
    }

    @Override
    public void loadData() {
        requestUserInfo();
    }

    @OnClick(R.id.my_message)
    void onMessageClick() {
        if (mainActivity.isLoggedIn()) {
            Intent intent = new Intent(getContext(), NotifyActivity.class);
            getContext().startActivity(intent);
            // The badge and the local count are cleared as soon as the screen opens. The posted
            // event lets other listeners reset their counts too.
            messageCount.setVisibility(View.GONE);
            unreadCount = 0;
            EventBus.getDefault().post(new NotificationsReadEvent());

        } else {
            mainActivity.goToLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @OnClick(R.id.mine)
    void onMineClick() {
        if (mainActivity.isLoggedIn()) {
            Intent intent = new Intent(getContext(), ProfileActivity.class);
            // The extra named "CommunityModel" carries the user id string here.
            intent.putExtra("CommunityModel", userId);
            getContext().startActivity(intent);
        } else {
            mainActivity.goToLogin();
        }
    }

    @OnClick(R.id.rlchat)
    void onChatClick() {
        startActivity(new Intent(getContext(), MessageActivity.class));
    }

    @OnClick(R.id.bbs)
    void onBBSClick() {
        Intent intent = new Intent(getActivity(), SnsWebViewActivity.class);
        intent.putExtra("title", getString(R.string.setting_forum));
        intent.putExtra("url", UrlHelper.getForumUrl());
        startActivity(intent);
        StatisticHelper.logSettingEvent("setting_forum");
    }

    @OnClick(R.id.shopping)
    void onShoppingClick() {
        Intent intent = new Intent(getActivity(), ShopWebviewActivity.class);
        intent.putExtra("url", "");
        intent.putExtra("title", getString(R.string.buy));
        startActivity(intent);
        StatisticHelper.logShoppingClick();
    }

    @OnClick(R.id.faq)
    void onFAQClick() {
        // by name: the help screen is in the camera part
        startActivity(new Intent().setClassName(getContext(), "com.xiaomi.xy.sportscamera.camera.activity.HelpActivity"));
        StatisticHelper.logSettingEvent("setting_faq");
    }

    @OnClick(R.id.setting)
    void onSettingClick() {
        // Request code 108 identifies the result coming back from SettingActivity.
        startActivityForResult(new Intent(getActivity(), SettingActivity.class), 108);
        StatisticHelper.logSettingClick();
    }

    private void refreshMessageCount() {
        // Sum of comment, like, system and follow counts. Chat messages are counted separately in
        // refreshChatCount.
        unreadCount = NotificationModel.getInstance().commentCnt + NotificationModel.getInstance().likeCnt
                + NotificationModel.getInstance().systemCnt + NotificationModel.getInstance().followCnt;
        Logger.log("update count = " + unreadCount);
        if (unreadCount > 0) {
            messageCount.setVisibility(View.VISIBLE);

            //如果通知数量超过两位数，改变控件长度
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageCount.getLayoutParams();
            // Above 99 the badge widens to fit the full number, e.g. 100 shows "100". Counts from
            // 1 to 99 use the fixed length_20 width.
            if (unreadCount > 99) {
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            } else {
                params.width = getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_20);
            }

            messageCount.setText(unreadCount + "");
        } else {
            messageCount.setVisibility(View.GONE);
        }
        refreshChatCount();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the chat badge whenever the fragment becomes visible to a logged-in user.
        if (isVisibleToUser && mainActivity.isLoggedIn()) {
            refreshChatCount();
        }
    }


    /**
     * Resets every user-specific view, both badges included, for the logged-out state.
     */
    private void showLoggedOutState() {
        headImage.setImageResource(R.drawable.head_default);
        mUserNameTv.setText(R.string.account_click_login);
        mUserSign.setText("");
        isV.setVisibility(View.GONE);
        messageCount.setVisibility(View.GONE);
        tvchatcount.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void requestUserInfo() {
        if (mainActivity.isLoggedIn()) {
            // The numeric user id becomes a string by concatenation. On failure the cached profile
            // is kept unchanged.
            CommunityApi.getInstance().fetchUserProfile(UserSession.getInstance().getUserInfo().realmGet$userId() + "", new HttpCallback() {
                @Override
                public void onSuccess(Object feedback) {
                    parseResponse((String) feedback);
                }

                @Override
                public void onFailure(String errorMsg) {
                }

                public void parseResponse(String feedback) {
                    // Parses into the session user and then persists it. The screen is not redrawn
                    // here.
                    UserSession.getInstance().getUserInfo().parseInfo(feedback);
                    UserSession.getInstance().saveUserInfo();
                }
            });
        }
    }

    public void refreshChatCount() {
        // This local shadows the messageCount TextView field and holds the chat message count.
        int messageCount = NotificationModel.getInstance().messageCnt;
        // Checks login through UserSession directly rather than through mainActivity.
        if (messageCount > 0 && UserSession.getInstance().isLoggedIn()) {
            tvchatcount.setVisibility(View.VISIBLE);
            // Counts above 99 show as "99+", so 150 shows "99+" while 42 shows "42".
            if (messageCount > 99) {
                tvchatcount.setText("99+");
            } else {
                tvchatcount.setText(messageCount + "");
            }
        } else {
            tvchatcount.setVisibility(View.GONE);
        }
    }

    public void onEvent(UnreadCountChangedEvent event) {
        if (event != null) {
            refreshMessageCount();
        }
    }

    /**
     * Any non-null PositionParam triggers a redraw of the header from the session.
     */
    public void onEvent(PositionParam positionParam) {
        if (positionParam != null) {
            refreshUserInfo();
        }
    }
}
