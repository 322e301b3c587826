/*
 * Lets the user edit their nickname or signature. The intent extra "CHANGE_TYPE" ("NICK_NAME" or
 * "SIGN") selects which editor initViews puts into the container, prefilled from "default_value".
 * The right title button validates the input, sets a RESULT_OK intent with the new value, posts
 * PositionParam(2) on EventBus and sends a UserAccountInfo holding only that field through
 * submitUserInfo. On success the screen shows a toast, posts the event again and closes; on
 * failure it sets RESULT_CANCELED and stays open. The activity also acts as TextWatcher on the
 * active editor to recolor the right title text.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.model.UserAccountInfo;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.widget.ChangeNickView;
import com.dorvania.z13.community.widget.ChangeSignNameView;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.PositionParam;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.constants.CommonConstants;
import com.priberex.common.http.HttpCallback;

import de.greenrobot.event.EventBus;

public class UserInfoChangeActivity extends BaseActivity implements
        TextWatcher {
    private CustomTitleBar titleBar;
    private LinearLayout container;
    private TextView titleText;
    private String changeType;
    private ChangeNickView nickView;
    private ChangeSignNameView signView;
    private UserAccountInfo userModel;
    private String defaultValue;
    private String userId;

    /**
     * Clears the container first so only one editor is shown, and registers this activity as
     * watcher so the right button color follows the text.
     */
    private void showNickEditor(String name) {
        titleText.setText(R.string.change_nickname);
        nickView = new ChangeNickView(this);
        nickView.setDefaultValue(name);
        container.removeAllViews();
        container.addView(nickView);
        nickView.nickEdit.addTextChangedListener(this);
    }

    private void showSignEditor(String name) {
        titleText.setText(R.string.sign_words);
        signView = new ChangeSignNameView(this);
        signView.setDefaultValue(name);
        container.removeAllViews();
        container.addView(signView);
        signView.signEdit.addTextChangedListener(this);
    }

    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        container = (LinearLayout) findViewById(R.id.container);
        titleText = (TextView) findViewById(R.id.title);
        userId = "" + UserSession.getInstance().getUserInfo().realmGet$userId();
        changeType = getIntent().getStringExtra("CHANGE_TYPE");
        defaultValue = getIntent().getStringExtra("default_value");
        // Any other or missing CHANGE_TYPE leaves the container empty and the title unset.
        if (changeType != null) {
            if (changeType.equals("NICK_NAME")) {
                showNickEditor(defaultValue);
                titleBar.setMiddleTitle(R.string.change_nickname);
            } else if (changeType.equals("SIGN")) {
                showSignEditor(defaultValue);
                titleBar.setMiddleTitle(R.string.change_sign);
            }
        }
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
                // Works on the same changeType that initViews used, so the matching editor view
                // exists when its branch runs.
                if (changeType.equals("NICK_NAME")) {
                    userModel = new UserAccountInfo();
                    userModel.userName = nickView.nickEdit.getText().toString();
                    // The text from toString is never null, so only the length is checked: ""
                    // gives the empty toast, 21 characters give "too long", and 20 are accepted.
                    if (userModel.userName == null || userModel.userName.length() == 0) {
                        showToast(R.string.username_can_not_be_null);
                    } else if (userModel.userName.length() > 20) {
                        showToast(R.string.username_is_too_long);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(CommonConstants.changeNameAction, userModel.userName);
                        // The result is set before the server call; onFailure replaces it with
                        // RESULT_CANCELED.
                        setResult(RESULT_OK, intent);
                        EventBus.getDefault().post(new PositionParam(2));
                        submitUserInfo(userModel);
                    }
                } else if (changeType.equals("SIGN")) {
                    userModel = new UserAccountInfo();
                    userModel.sign = signView.signEdit.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra(CommonConstants.changeSignAction, userModel.sign);
                    EventBus.getDefault().post(new PositionParam(2));
                    setResult(RESULT_OK, intent);
                    submitUserInfo(userModel);
                }
            }
        });
    }

    /**
     * The UserAccountInfo passed in has only the edited field filled; the request is sent and the
     * outcome arrives in one of the callbacks below.
     */
    public void submitUserInfo(UserAccountInfo user) {
        CommunityApi.getInstance().updateUserProfile(user, new HttpCallback<String>() {
            @Override
            public void onFailure(String message) {
                // The screen stays open on failure, and the server's message is shown so the user
                // can retry.
                setResult(RESULT_CANCELED);
                Toast.makeText(UserInfoChangeActivity.this, message,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String info) {
                Toast.makeText(UserInfoChangeActivity.this, R.string.burst_merge_save_success,
                        Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new PositionParam(2));
                // The activity closes only after a successful save.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userwords_layout);
        initViews();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Green for any text, grey when empty; this only changes the color and does not block
        // submission.
        if (s != null && s.length() > 0) {
            titleBar.setRightTextColor(getResources().getColor(R.color.primary_green));
        } else {
            titleBar.setRightTextColor(getResources().getColor(R.color.primary_grey));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
