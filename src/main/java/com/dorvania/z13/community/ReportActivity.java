/*
 * Lets the user write a report and send it against one target: a community post, a club or a piece
 * of equipment. The target is whichever of the three intent extras read in onCreate is non-empty,
 * checked in that order. The submit handler trims and checks the text, requires a logged-in
 * session and then calls the matching report method. That method shows a progress dialog, sends
 * the text through CommunityApi, toasts the result and closes the screen only on success.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;

/**
 * 举报
 */

public class ReportActivity extends BaseActivity {

    /**
     * Filled from intent extras in onCreate. Only the first non-empty one, in the order community,
     * club, equipment, decides what gets reported.
     */
    private String communityModel, clubId, equipmentId;

    private ImageView backView;
    private TextView submitView;
    private EditText reportEdit;
    private String content;


    /**
     * On success the screen closes. On failure only the progress dialog goes away, so the typed
     * text stays and the user can submit again. The response body is cast to String but not used.
     */
    private void reportCommunity(final String reason) {
        showProgress2();
        CommunityApi.getInstance().reportCommunity(communityModel, reason, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            @Override
            public void onFailure(String error) {
                showToast(R.string.report_community_fail);
                dismissProgress();
            }

            public void handleSuccess(String responseString) {
                showToast(R.string.report_community_success);
                dismissProgress();
                finish();
            }
        });
    }

    /**
     * Same flow as reportCommunity, but sent with equipmentId.
     */
    private void reportEquipment(final String reason) {
        showProgress2();
        CommunityApi.getInstance().reportEquipment(equipmentId, reason, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            @Override
            public void onFailure(String error) {
                showToast(R.string.report_community_fail);
                dismissProgress();
            }

            public void handleSuccess(String responseString) {
                showToast(R.string.report_community_success);
                dismissProgress();
                finish();
            }
        });
    }

    /**
     * Same flow as reportCommunity, but sent with clubId.
     */
    private void reportClub(final String reason) {
        showProgress2();
        CommunityApi.getInstance().reportClub(clubId, reason, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            @Override
            public void onFailure(String error) {
                showToast(R.string.report_community_fail);
                dismissProgress();
            }

            public void handleSuccess(String responseString) {
                showToast(R.string.report_community_success);
                dismissProgress();
                finish();
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only warns and never truncates. Every edit that leaves 200 or more characters shows
            // the toast again, and submit does not check this limit.
            if (editable.length() >= 200) {
                showToast(R.string.input_comment_long);
            }
        }
    };

    private void bindListeners() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty. For example, "  broken
                // " trims to 6 characters, which falls in the too-short branch.
                content = reportEdit.getText().toString().trim();
                if (content == null || content.length() <= 0) {
                    showToast(R.string.please_input_comment_content);
                    return;
                } else if (content.length() < 10) {
                    showToast(R.string.input_comment_short);
                } else {
                    // The keyboard hides before the login check, so it also goes away when the
                    // user is sent to log in.
                    hideKeyboard();
                    if (UserSession.getInstance().isLoggedIn()) {
                        // If none of the three extras was set, submitting hides the keyboard and
                        // does nothing else.
                        if (!TextUtils.isEmpty(communityModel)) {
                            reportCommunity(content);
                        } else if (!TextUtils.isEmpty(clubId)) {
                            reportClub(content);
                        } else if (!TextUtils.isEmpty(equipmentId)) {
                            reportEquipment(content);
                        }
                    } else {
                        // The report is not sent. The text stays in the field for when the user
                        // comes back.
                        goToLogin();
                    }
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the edit field's window token, so it works whichever view currently has focus in
        // this window.
        imm.hideSoftInputFromWindow(reportEdit.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // All three extras can be absent. A missing extra gives null, which TextUtils.isEmpty
        // treats as empty.
        communityModel = getIntent().getStringExtra("CommunityModel");
        clubId = getIntent().getStringExtra("clubId");
        equipmentId = getIntent().getStringExtra("equipmentId");
        reportEdit = (EditText) findViewById(R.id.etReportContent);
        reportEdit.addTextChangedListener(textWatcher);
        submitView = (TextView) findViewById(R.id.submit);
        backView = (ImageView) findViewById(R.id.back);
        bindListeners();
    }
}
