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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvania.z13.activity.SettingActivity;
import com.dorvania.z13.activity.ShopWebviewActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.community.model.NotificationModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.NotifyCountParam;
import com.dorvania.z13.params.NotifyReadParam;
import com.dorvania.z13.params.PositionParam;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CircleImageView;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.constants.UrlHelper;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

public class UserInfoFragment extends BasePageFragment {

    private View rootView;
    @BindView(R.id.head_show)
    CircleImageView headImage;
    @BindView(R.id.mine)
    LinearLayout profile;
    @BindView(R.id.user_name)
    TextView mUserNameTv;
    @BindView(R.id.v)
    ImageView isV;
    @BindView(R.id.user_sign)
    TextView mUserSign;
    @BindView(R.id.messageCount)
    TextView messageCount;
    @BindView(R.id.tvchatcount)
    TextView tvchatcount;

    private String userIdText;
    private String signText = "";
    private String userName;
    private String iconUrl;
    UserInfoActivity activity;
    private int unreadTotal;

    private void refreshUserInfo() {
        if (activity.isLoggedIn()) {
            userIdText = "" + UserSession.getInstance().getUserInfo().realmGet$userId();

            iconUrl = UserSession.getInstance().getUserInfo().realmGet$icon();
            signText = UserSession.getInstance().getUserInfo().realmGet$sign();
            userName = UserSession.getInstance().getUserInfo().realmGet$name();
            if (TextUtils.isEmpty(signText) || signText.equals("null")) {
                signText = getResources().getString(R.string.sign_words_default);
            }
            int _isV = UserSession.getInstance().getUserInfo().realmGet$isV();
            if (_isV > 0) {
                isV.setVisibility(View.VISIBLE);
                if (_isV == 2) {
                    isV.setImageResource(R.drawable.v_persional_blue);
                } else {
                    isV.setImageResource(R.drawable.v_personal);
                }
            } else {
                isV.setVisibility(View.GONE);
            }

            if (iconUrl == null || iconUrl.length() <= 0) {
                headImage.setImageResource(R.drawable.head_default);
            } else {
                GlideImageLoader.displayImageSimple(getActivity(), iconUrl, headImage, R.drawable.head_default);
            }

            mUserNameTv.setText(userName);
            mUserSign.setText(signText);
            refreshChatBadge();
        } else {
            showLoggedOut();
        }
    }

    private void refreshMessageBadge() {
        unreadTotal = NotificationModel.getInstance().commentCnt + NotificationModel.getInstance().likeCnt + NotificationModel.getInstance().systemCnt + NotificationModel.getInstance().followCnt;
        Logger.debug("update count = " + unreadTotal);
        if (unreadTotal > 0) {
            messageCount.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)messageCount.getLayoutParams();
            if(unreadTotal > 99){
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else{
                lp.width = getResources().getDimensionPixelSize(R.dimen.length_20);
            }
            messageCount.setText(unreadTotal + "");
        } else {
            messageCount.setVisibility(View.GONE);
        }
    }

    private void showLoggedOut() {
        headImage.setImageResource(R.drawable.head_default);
        mUserNameTv.setText(R.string.account_click_login);
        mUserSign.setText("");
        isV.setVisibility(View.GONE);
        messageCount.setVisibility(View.GONE);
        tvchatcount.setVisibility(View.GONE);
    }

    public int getUnreadCount() {
        return NotificationModel.getInstance().getUnreadMsgCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (UserInfoActivity) getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_page_layout, container, false);
        ButterKnife.bind(this, rootView);
        refreshMessageBadge();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public void loadData() {
        fetchUserInfo();
    }

    public void onEvent(NotifyCountParam event) {
        if (event != null) {
            refreshMessageBadge();
        }

    }

    public void onEvent(PositionParam event) {
        if (event != null) {
            refreshUserInfo();
        }
    }

    public void fetchUserInfo() {
        if (activity.isLoggedIn()) {
            CommunityApi.getInstance().fetchUserProfile("" + UserSession.getInstance().getUserInfo().realmGet$userId(), new HttpCallback<String>() {
                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onSuccess(String info) {
                    UserSession.getInstance().getUserInfo().parseInfo(info);
                    UserSession.getInstance().saveUserInfo();
                }
            });
        }
    }

    @OnClick(R.id.mine)
    void onMineClick() {
        if (activity.isLoggedIn()) {
            Intent intent = new Intent(getContext(), ProfileActivity.class);
            intent.putExtra("CommunityModel", userIdText);
            getContext().startActivity(intent);
        } else {
            activity.goToLogin();
        }
    }
    @OnClick(R.id.message)
    void onMessageClick() {
        if (activity.isLoggedIn()) {
            Intent intent = new Intent(getContext(), NotifyActivity.class);
            getContext().startActivity(intent);
            messageCount.setVisibility(View.GONE);
            unreadTotal = 0;
            if(unreadTotal == 0){
                EventBus.getDefault().post(new NotifyReadParam());
            }

        } else {
            activity.goToLogin();
        }
    }

    public void refreshChatBadge() {
        int unread = getUnreadCount();
        if (unread > 0) {
            tvchatcount.setVisibility(View.VISIBLE);
            if(unread > 99){
                tvchatcount.setText("99+");
            }else {
                tvchatcount.setText(unread + "");
            }
        } else {
            tvchatcount.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.rlChat)
    void onrlChat() {
        if (!activity.isLoggedIn()) {
            activity.goToLogin();
        }
    }

    @OnClick(R.id.rate)
    void onRate() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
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

    @OnClick(R.id.bbs)
    void onBBSClick() {
        Intent intent = new Intent(getActivity(), SnsWebViewActivity.class);
        intent.putExtra("title", getString(R.string.setting_forum));
        intent.putExtra("url", UrlHelper.getForumUrl());
        startActivity(intent);
        StatisticHelper.logSettingEvent("setting_forum");
    }

    @OnClick(R.id.faq)
    void onFAQClick() {
        // by name: the help screen is in the camera part
        startActivity(new Intent().setClassName(getContext(), "com.xiaomi.xy.sportscamera.camera.activity.HelpActivity"));
        StatisticHelper.logSettingEvent("setting_faq");
    }


}
