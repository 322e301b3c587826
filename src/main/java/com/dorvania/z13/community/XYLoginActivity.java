/*
 * Runs the sign-in screen: the user picks a server region, then logs in with Xiaomi OAuth, WeChat
 * or Weibo (China) or Facebook (abroad). Each provider's code or token goes to loginWithToken for
 * a session token, and loadUserInfo then fetches the profile, stores the region, posts
 * PositionParam(0) and finishes with RESULT_OK. WeChat codes arrive through onEvent, Weibo tokens
 * through onActivityResult. The overlay rlBlock and the buttons' clickability are shared state: a
 * click disables its button and shows the overlay, and the server and Xiaomi failure callbacks
 * undo both. A region chooser fragment stack, watched by backStackListener, can appear first.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.params.PositionParam;
import com.dorvania.z13.params.ValueHolder;
import com.dorvania.z13.community.model.UserInfoModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.fragment.ChooseRegionFragment;
import com.dorvania.z13.fragment.PrivacyFragment;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.StatisticHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.wxapi.WXEntryActivity;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;
import com.priberex.common.util.AppPrefs;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Locale;

public class XYLoginActivity extends BaseActivity {
    @BindView(R.id.login_mi)
    ImageView tvMi;
    @BindView(R.id.login_wechat)
    ImageView tvWechat;
    @BindView(R.id.login_facebook)
    LoginButton tvFacebook;
    @BindView(R.id.login_weibo)
    ImageView tvWeibo;
    @BindView(R.id.tvSkip)
    TextView tvSkip;
    @BindView(R.id.tvChange)
    TextView tvChange;
    @BindView(R.id.rlBlock)
    RelativeLayout rlBlock;
    @BindView(R.id.tvAgreement)
    TextView tvAgreement;
    @BindView(R.id.back)
    ImageView back;
    @BindView(com.xiaomi.xy.sportscamera.R.id.title)
    TextView title;
    @BindView(R.id.container)
    FrameLayout container;

    /**
     * Holds the last Xiaomi OAuth result; it is set in runLoginTask's onPostExecute before its
     * code is sent to loginWithToken.
     */
    private XiaomiOAuthResults authResult;
    /**
     * Created in initFacebookLogin and given every activity result in onActivityResult, which is
     * how the Facebook LoginButton receives its login outcome.
     */
    private CallbackManager callbackManager;
    private final int regionChina = 0;
    private final int regionAbroad = 1;
    /**
     * Starts at -1, matching neither region constant, until restoreRegion sets it in onCreate;
     * while it is -1, onChangeServerClick does nothing.
     */
    private int region = -1;
    /**
     * Login type codes sent with the token to CommunityApi.login; loadUserInfo compares against
     * facebookType to decide whether to store the abroad region.
     */
    private String xiaomiType = "1";
    private String wechatType = "2";
    private String weiboType = "3";
    private String facebookType = "9";
    /**
     * Starts true, so the icon set in onCreate shows the agreement as accepted; each tap on
     * tvAgreement flips it, and checkAgreement blocks login and skip while it is false.
     */
    private boolean agreementChecked = true;
    /**
     * Facebook error retries left for this activity; onError decrements it and stops at 0, so
     * starting from 2 the third error is reported as a failure.
     */
    private int facebookRetries = 2;
    /**
     * Created each time showRegionChooser runs; showPrivacy and removeFragments use it, so both
     * expect showRegionChooser to have run first.
     */
    private ChooseRegionFragment regionFragment;
    private PrivacyFragment privacyFragment;
    private FragmentManager fragmentManager;
    // Leaves the screen once the region chooser stack is emptied
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            Logger.log("stack count = " + fragmentManager.getBackStackEntryCount());
            // A count of 1 is the region chooser alone, which gets no back arrow or title; 2 or
            // more, as after showPrivacy adds its page, shows both so the user can step back.
            if (fragmentManager.getBackStackEntryCount() == 0) {
                back.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                finish();
            } else if (fragmentManager.getBackStackEntryCount() == 1) {
                back.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            } else {
                back.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
            }
        }
    };

    @OnClick(R.id.back)
    public void onBackClick() {
        // Routes the on-screen arrow to the normal back handling, so it pops the fragment back
        // stack the same way the Back key does.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enables the buttons for any returning activity, since each provider click disabled
        // its own button before launching.
        enableLoginButtons();
        // Forwarded for every result so the Facebook SDK can pick out its own request codes; the
        // provider checks below run after it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // 118 is the request code onWeiboLoginClick starts WeiboLoginActivity with; only together
        // with result code 1003 is the token extra read and sent as a Weibo login.
        if (requestCode == 118 && resultCode == 1003) {
            String value = data.getStringExtra("WEIBO_LOGIN_TOKEN");
            loginWithToken(value, weiboType);
        } else {
            // Any other result, including request 103 from the WeChat screen, only drops the
            // overlay; a WeChat code reaches loginWithToken through onEvent instead.
            hideLoading();
        }
    }

    @OnClick(R.id.tvAgreement)
    void onAgreementClick() {
        agreementChecked = !agreementChecked;
        if (agreementChecked) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_agreement_yes);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size before each swap.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAgreement.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_agreement_no);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAgreement.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @OnClick(R.id.tvChange)
    void onChangeServerClick() {
        if (region == regionAbroad) {
            switchRegion(regionChina);
        } else if (region == regionChina) {
            switchRegion(regionAbroad);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The Facebook SDK must be initialized before setContentView because the layout inflates a
        // Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.login_layout);
        // initFacebookLogin and restoreRegion work on the layout's views, so they must come after
        // setContentView.
        initFacebookLogin();
        restoreRegion();
        // Registered here and unregistered in onDestroy; this subscription is how onEvent receives
        // ValueHolder posts.
        EventBus.getDefault().register(this);
        tvAgreement.setVisibility(View.VISIBLE);
        tvAgreement.setText(R.string.new_agreement);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        Drawable drawable = getResources().getDrawable(R.drawable.ic_agreement_yes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvAgreement.setCompoundDrawables(drawable, null, null, null);
        showRegionChooser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserSession.getInstance().initChina();
        EventBus.getDefault().unregister(this);
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
    }

    /**
     * A non-empty value is treated as a WeChat code and sent to loginWithToken; an empty one ends
     * the attempt with a failure toast and no request.
     */
    public void onEvent(ValueHolder event) {
        enableLoginButtons();
        String value = event.getValue();
        if (!TextUtils.isEmpty(value)) {
            loginWithToken(value, wechatType);
        } else {
            showToast(R.string.account_login_fail);
            hideLoading();
        }
    }

    @OnClick(R.id.login_mi)
    void onMiLoginClick() {
        if (checkAgreement()) {
            // Logs out the current session first; loginWithToken later parses the new token into
            // UserSession's user info.
            UserSession.getInstance().logout();
            // Disabled to block repeat taps while the flow runs; enableLoginButtons restores it on
            // return or failure.
            tvMi.setClickable(false);
            showLoading();
            AppPrefs.getInstance().putBoolean("AGREEMENT", true);
            startXiaomiLogin();
            StatisticHelper.reportLoginPlatform(StatisticHelper.LoginPlatform.XIAOMI);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.tvSkip)
    void onSkipCLick() {
        if (checkAgreement()) {
            AppPrefs.getInstance().putBoolean("AGREEMENT", true);
            // The screen finishes before MainActivity is started, and unlike a login no result is
            // set.
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            StatisticHelper.reportLoginPlatform(StatisticHelper.LoginPlatform.JUMP);
        }
    }

    @OnClick(R.id.login_wechat)
    void onWechatLoginClick() {
        if (checkAgreement()) {
            UserSession.getInstance().logout();
            tvWechat.setClickable(false);
            showLoading();
            AppPrefs.getInstance().putBoolean("AGREEMENT", true);
            Intent intent = new Intent(this, WXEntryActivity.class);
            intent.putExtra("is_login", true);
            // Request code 103 matches no branch in onActivityResult, so that callback only hides
            // the overlay.
            startActivityForResult(intent, 103);
            StatisticHelper.reportLoginPlatform(StatisticHelper.LoginPlatform.WECHAT);
        }
    }

    @OnClick(R.id.login_weibo)
    void onWeiboLoginClick() {
        if (checkAgreement()) {
            UserSession.getInstance().logout();
            tvWeibo.setClickable(false);
            showLoading();
            AppPrefs.getInstance().putBoolean("AGREEMENT", true);
            Intent intent = new Intent(this, WeiboLoginActivity.class);
            intent.putExtra("GOTO_WEIBO_LOGIN", true);
            startActivityForResult(intent, 118);
            StatisticHelper.reportLoginPlatform(StatisticHelper.LoginPlatform.WEIBO);
        }
    }

    /**
     * Second step after loginWithToken: fetches the profile for the id parsed from the token, then
     * stores the region and closes the screen.
     */
    private void loadUserInfo(long userId, final String loginType) {
        // The id is sent as a decimal string, for example 42L becomes "42".
        CommunityApi.getInstance().requestUserInfo(userId + "", new HttpCallback() {

            @Override
            public void onSuccess(Object object) {
                handleUserInfo((String) object);
            }

            @Override
            public void onFailure(String error) {
                enableLoginButtons();
                hideLoading();
                StatisticHelper.reportLoginResult(false);
                showToast(R.string.account_login_fail);
            }

            public void handleUserInfo(String response) {
                // Parses into the same UserSession user info object that handleToken filled from
                // the token response.
                UserSession.getInstance().getUserInfo().parseInfo(response);
                // Facebook accounts belong to the abroad server
                if (loginType.equals(facebookType)) {
                    AppPrefs.getInstance().saveChina(false);
                    UserSession.getInstance().setChina(false);
                } else {
                    AppPrefs.getInstance().saveChina(true);
                    UserSession.getInstance().setChina(true);
                }

                StatisticHelper.reportLoginResult(true);
                // The result is set before finish so the calling activity receives RESULT_OK.
                XYLoginActivity.this.setResult(RESULT_OK);
                EventBus.getDefault().post(new PositionParam(0));
                XYLoginActivity.this.finish();
            }

        });
    }

    /**
     * Waits for the Xiaomi OAuth future on a background thread, since getResult blocks, then on
     * the main thread either sends the code to loginWithToken as xiaomiType or shows a failure.
     */
    private <V> void runLoginTask(final XiaomiOAuthFuture<V> getAuthCodeTask) {
        final AsyncTask<Void, Void, V> getTokenTask = new AsyncTask<Void, Void, V>() {
            Exception exception;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected V doInBackground(Void... args) {
                V result = null;
                try {
                    // A thrown exception leaves result null, so onPostExecute handles it like a
                    // missing result.
                    result = getAuthCodeTask.getResult();
                } catch (Exception e) {
                    exception = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(V result) {
                // A null result, including one caused by an exception, and any type other than
                // XiaomiOAuthResults end the attempt here.
                if (result == null || !(result instanceof XiaomiOAuthResults)) {
                    showToast(R.string.account_login_fail);
                    hideLoading();
                    enableLoginButtons();
                    return;
                }
                authResult = (XiaomiOAuthResults) result;
                if (authResult != null) {
                    String code = authResult.getCode();
                    // A null or empty code also fails, with the same toast and reset as a missing
                    // result.
                    if (code != null && code.length() > 0) {
                        loginWithToken(code, xiaomiType);
                    } else {
                        showToast(R.string.account_login_fail);
                        hideLoading();
                        enableLoginButtons();
                    }
                } else {
                    showToast(R.string.account_login_fail);
                    hideLoading();
                    enableLoginButtons();
                }
            }
        };

        getTokenTask.execute();
    }

    /**
     * Unlike restoreRegion, this also writes the choice into UserSession; a value other than the
     * two constants is stored in region but changes no view.
     */
    private void switchRegion(int region) {
        this.region = region;
        if (region == regionAbroad) {
            tvMi.setVisibility(View.GONE);
            tvWechat.setVisibility(View.GONE);
            tvWeibo.setVisibility(View.GONE);
            tvFacebook.setVisibility(View.VISIBLE);
            tvChange.setText(R.string.change_to_china);
            UserSession.getInstance().setChina(false);
        } else if (region == regionChina) {
            tvFacebook.setVisibility(View.GONE);
            tvMi.setVisibility(View.VISIBLE);
            tvWechat.setVisibility(View.VISIBLE);
            tvWeibo.setVisibility(View.VISIBLE);
            tvChange.setText(R.string.change_to_abroad);
            UserSession.getInstance().setChina(true);
        }
    }

    // Asks for a region only when none is stored and the locale is neither CN nor TW
    private void showRegionChooser() {
        boolean hasSetRegion = !TextUtils.isEmpty(AppPrefs.getInstance().getString("region"));
        // The country code is compared case-insensitively, so "cn" or "tw" also skips the chooser.
        boolean isChinese = Locale.getDefault().getCountry().equalsIgnoreCase("CN") || Locale.getDefault().getCountry().equalsIgnoreCase("TW");
        if (hasSetRegion || isChinese) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        tvSkip.setVisibility(View.GONE);
        // A new fragment is built on every call, but it is added and pushed on the back stack only
        // when none with this tag exists; otherwise an empty transaction is committed.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        regionFragment = new ChooseRegionFragment();
        if (fragmentManager.findFragmentByTag("ChooseRegionFragment") == null) {
            transaction.add(R.id.container, regionFragment, "ChooseRegionFragment");
            // With this single entry the listener hides back and title, and popping it finishes
            // the activity.
            transaction.addToBackStack(null);
        }
        transaction.commit();
        // Added right after commit; commit runs later on the main thread, so the listener still
        // sees this change.
        fragmentManager.addOnBackStackChangedListener(backStackListener);
    }

    /**
     * Removes both fragments without a back-stack entry; regionFragment is expected to be set, and
     * privacyFragment is removed only if showPrivacy created it.
     */
    private void removeFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(regionFragment);
        if (privacyFragment != null) {
            transaction.remove(privacyFragment);
        }
        transaction.commit();
    }

    private void initFacebookLogin() {
        enableLoginButtons();
        callbackManager = CallbackManager.Factory.create();
        // The LoginButton starts its own login when tapped; the outcome comes back through
        // callbackManager, which onActivityResult feeds.
        tvFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String token = loginResult.getAccessToken().getToken();
                if (TextUtils.isEmpty(token)) {
                    showToast(R.string.account_login_fail);
                } else {
                    showLoading();
                    loginWithToken(token, facebookType);
                }
            }

            @Override
            public void onCancel() {
                hideLoading();
                showToast(R.string.account_login_fail);
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.logTagged("loginResult", exception.toString());
                if (facebookRetries == 0) {
                    hideLoading();
                    showToast(R.string.account_login_fail);
                } else {
                    // Log out and retry the Facebook login a limited number of times
                    facebookRetries--;
                    LoginManager.getInstance().logOut();
                    // Retries from this activity with the public_profile and user_friends read
                    // permissions.
                    LoginManager.getInstance().logInWithReadPermissions(XYLoginActivity.this, Arrays.asList("public_profile","user_friends"));
                }
            }
        });
    }

    /**
     * Gate for every login and skip click: shows tip_agreement and returns false while the
     * agreement is unchecked.
     */
    private boolean checkAgreement() {
        if (!agreementChecked) {
            showToast(R.string.tip_agreement);
            return false;
        } else {
            return true;
        }
    }

    /**
     * rlBlock is the overlay that marks loading; calling this twice is harmless because it only
     * sets visibility.
     */
    private void showLoading() {
        rlBlock.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        rlBlock.setVisibility(View.GONE);
    }

    /**
     * Sets the views and region from UserSession's flag without writing it back, unlike
     * switchRegion.
     */
    private void restoreRegion() {
        if (UserSession.getInstance().isChina()) {
            tvFacebook.setVisibility(View.GONE);
            tvMi.setVisibility(View.VISIBLE);
            tvWechat.setVisibility(View.VISIBLE);
            tvWeibo.setVisibility(View.VISIBLE);
            tvChange.setText(R.string.change_to_abroad);
            region = regionChina;
        } else {
            tvFacebook.setVisibility(View.VISIBLE);
            tvMi.setVisibility(View.GONE);
            tvWechat.setVisibility(View.GONE);
            tvWeibo.setVisibility(View.GONE);
            tvChange.setText(R.string.change_to_china);
            region = regionAbroad;
        }
    }

    /**
     * Makes all four provider buttons clickable, whichever one was disabled; called on return from
     * any activity and in the failure callbacks.
     */
    private void enableLoginButtons() {
        tvWeibo.setClickable(true);
        tvFacebook.setClickable(true);
        tvWechat.setClickable(true);
        tvMi.setClickable(true);
    }

    /**
     * Shared second stage for all four providers: code is the provider's token or auth code and
     * type is one of the type fields; on success the chain continues in loadUserInfo, which
     * finishes the screen.
     */
    public void loginWithToken(String code, final String type) {
        showLoading();
        CommunityApi.getInstance().login(code, type, new HttpCallback() {

            @Override
            public void onSuccess(Object object) {
                handleToken((String) object);
            }

            @Override
            public void onFailure(String error) {
                enableLoginButtons();
                hideLoading();
                StatisticHelper.reportLoginResult(false);
                showToast(R.string.account_login_fail);
            }

            public void handleToken(String response) {
                UserInfoModel model = UserSession.getInstance().getUserInfo();
                model.parseToken(response);
                // A user id of 0 or less after parsing means no usable login came back, so the
                // attempt fails here without a profile request.
                if (model.realmGet$userId() > 0L) {
                    loadUserInfo(UserSession.getInstance().getUserInfo().realmGet$userId(), type);
                } else {
                    enableLoginButtons();
                    hideLoading();
                    showToast(R.string.account_login_fail);
                    StatisticHelper.reportLoginResult(false);
                }
            }
        });
    }

    /** A region counts as chosen once the "region" preference holds one, as in showRegionChooser. */
    public boolean isRegionSelected() {
        return !TextUtils.isEmpty(AppPrefs.getInstance().getString("region"));
    }

    /**
     * Shows the privacy page over the chooser. The chooser is hidden, not removed, and when the
     * page is added the back stack grows to 2, so the listener shows back and title; popping that
     * entry reverses the hide and shows the chooser again.
     */
    public void showPrivacy() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        privacyFragment = new PrivacyFragment();
        transaction.hide(regionFragment);
        if (fragmentManager.findFragmentByTag("PrivacyFragment") == null) {
            transaction.add(R.id.container, privacyFragment, "PrivacyFragment");
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Closes the chooser without finishing the activity: it reverses the visibility changes made
     * in showRegionChooser and removes the fragments.
     */
    public void hideRegionPage() {
        container.setVisibility(View.GONE);
        tvSkip.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        removeFragments();
    }


    public void startXiaomiLogin() {
        // Builds the authorization request with the scopes from getXiaomiScopes, cookies not kept
        // and the confirm step not skipped, then hands the pending result to runLoginTask.
        XiaomiOAuthorize xiaomiOAuthorize = new XiaomiOAuthorize().setAppId(0L /* YOUR_XIAOMI_APP_ID */).setRedirectUrl("http://sports.example/auth/redirect").setScope(getXiaomiScopes()).setKeepCookies(false).setNoMiui(false).setSkipConfirm(false);
        runLoginTask(xiaomiOAuthorize.startGetOAuthCode(this));
    }

    /**
     * Returns a one-element scope array that is passed unchanged to setScope.
     */
    public int[] getXiaomiScopes() {
        return new int[]{1};
    }

}
