package com.dorvania.z13.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.activity.SettingActivity;
import com.dorvania.z13.activity.ShopWebviewActivity;
import com.dorvania.z13.event.MessageCountEvent;
import com.dorvania.z13.event.MessageReadEvent;
import com.dorvania.z13.event.UserInfoChangedEvent;
import com.dorvania.z13.community.model.NotificationModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.im.ConversationListActivity;
import com.dorvania.z13.im.CustomerServiceListActivity;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CircleImageView;
import com.hyphenate.chat.EMClient;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.ImageLoaderUtil;
import com.priberex.common.util.LogUtil;

import de.greenrobot.event.EventBus;

public class MenuLeftFragment extends BasePageFragment {

    @BindView(R.id.head_show) CircleImageView headImage;
    @BindView(R.id.user_name) TextView mUserNameTv;
    @BindView(R.id.user_sign) TextView mUserSign;
    @BindView(R.id.v) ImageView isV;
    @BindView(R.id.messageCount) TextView messageCount;
    @BindView(R.id.tvchatcount)
    TextView tvchatcount;


    private View rootView;
    private String userId;
    private String userName;
    private String userSign = "";
    private String avatarUrl;// 头像地址
    private int notifyCount;
    MainActivity mainActivity;

    private void refreshUserInfo() {
        if (mainActivity.isLoggedIn()) {
            userId = "" + UserSession.getInstance().getUserInfo().realmGet$userId();
            avatarUrl = UserSession.getInstance().getUserInfo().realmGet$icon();
            String sign = UserSession.getInstance().getUserInfo().realmGet$sign();
            userName = UserSession.getInstance().getUserInfo().realmGet$name();
            userSign =  TextUtils.isEmpty(sign) || sign.equals("null") ? getResources().getString(R.string.sign_words_default) : sign;
            int isVFLag = UserSession.getInstance().getUserInfo().realmGet$isV();
            if (isVFLag > 0) {
                isV.setVisibility(View.VISIBLE);
                if (isVFLag == 2) {
                    isV.setImageResource(R.drawable.v_persional_blue);
                } else {
                    isV.setImageResource(R.drawable.v_personal);
                }
            } else {
                isV.setVisibility(View.GONE);
            }
            if (avatarUrl != null && avatarUrl.length() > 0) {
                ImageLoaderUtil.loadImage(getActivity(), avatarUrl, headImage, R.drawable.head_default);
            } else {
                headImage.setImageResource(R.drawable.head_default);
            }

            mUserNameTv.setText(userName);
            mUserSign.setVisibility(View.VISIBLE);
            mUserSign.setText(userSign);
            refreshChatCount();
        } else {
            showLoggedOutState();
        }
    }

    private void updateMessageCount() {
        notifyCount = NotificationModel.getInstance().commentCnt
                + NotificationModel.getInstance().likeCnt
                + NotificationModel.getInstance().systemCnt
                + NotificationModel.getInstance().followCnt;
        LogUtil.debug("update count = " + notifyCount);
        if (notifyCount > 0) {
            messageCount.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageCount.getLayoutParams();
            if (notifyCount > 99) {
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.length_20);
            }
            messageCount.setText(notifyCount + "");
        } else {
            messageCount.setVisibility(View.GONE);
        }
    }

    private void showLoggedOutState() {
        headImage.setImageResource(R.drawable.head_default);
        mUserNameTv.setText(R.string.account_click_login);
        mUserSign.setText("");
        mUserSign.setVisibility(View.GONE);
        isV.setVisibility(View.GONE);
        messageCount.setVisibility(View.GONE);
        tvchatcount.setVisibility(View.GONE);
    }

    private void openProfile() {
        if (mainActivity.isLoggedIn()) {
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                intent.putExtra("CommunityModel", userId);
                getContext().startActivity(intent);
        } else {
            mainActivity.showLogin();
        }
    }

    /**
     * 刷新聊天未读消息数量
     */
    public void refreshChatCount() {
        int count = getUnreadChatCount();
        if (count > 0) {
            tvchatcount.setVisibility(View.VISIBLE);
            if (count > 99) {
                tvchatcount.setText("99+");
            } else {
                tvchatcount.setText(count + "");
            }
        } else {
            tvchatcount.setVisibility(View.GONE);
        }

    }

    /**
     * 获取未读消息数量
     */
    public int getUnreadChatCount() {
        return EMClient.getInstance().chatManager().getUnreadMsgsCount();
    }

    @Override
    public void loadData() {
        fetchUserInfo();
    }

    /*
          * 获取用户信息
          */
    public void fetchUserInfo() {
        if (mainActivity.isLoggedIn()) {
            CommunityApi.getInstance().getUserInfo("" + UserSession.getInstance().getUserInfo().realmGet$userId(), new HttpCallback() {
                @Override
                public void onSuccess(Object tag) {
                    handleResult((String) tag);
                }

                @Override
                public void onFailure(String error) {
                }

                public void handleResult(String tag) {
                    UserSession.getInstance().getUserInfo().parseInfo(tag);
                    UserSession.getInstance().saveUserInfo();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.menu_left_layout, container, false);
        // Swallow clicks so they do not reach the views underneath the menu
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ButterKnife.bind(this, rootView);
        updateMessageCount();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(MessageCountEvent event) {
        if (event != null) {
            updateMessageCount();
        }
    }

    public void onEvent(UserInfoChangedEvent event) {
        if (event != null) {
            refreshUserInfo();
        }
    }

    @OnClick(R.id.app_feedback)
    void onFeedBack() {
        startActivity(new Intent(getActivity(), CustomerServiceListActivity.class));
    }

    @OnClick(R.id.head_layout)
    void onHeadClick() {
        openProfile();
    }

    @OnClick(R.id.notice)
    void onMessageClick() {
        if (mainActivity.isLoggedIn()) {
            Intent intent = new Intent(getContext(), NotifyActivity.class);
            getContext().startActivity(intent);
            messageCount.setVisibility(View.GONE);
            notifyCount = 0;
            if (notifyCount == 0) {
                EventBus.getDefault().post(new MessageReadEvent());
            }
        } else {
            mainActivity.showLogin();
        }
    }

    @OnClick(R.id.rate)
    void onRate() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @OnClick(R.id.setting)
    void onSettingClick() {
        startActivityForResult(new Intent(getActivity(), SettingActivity.class), 108);
        StatisticHelper.logSettingClick();
    }

    @OnClick(R.id.shopping)
    void onShoppingClick() {
        Intent intent = new Intent(getActivity(), ShopWebviewActivity.class);
        intent.putExtra("url", "");
        intent.putExtra("title", getString(R.string.buy));
        startActivity(intent);
        StatisticHelper.logShoppingClick();
    }

    @OnClick(R.id.user_info)
    void onUserInfoClick() {
        openProfile();
    }

    @OnClick(R.id.chat)
    void onrlChat() {
        if (mainActivity.isLoggedIn()) {
            ConversationListActivity.startActivity(getActivity());
        } else {
            mainActivity.showLogin();
        }
    }
}
