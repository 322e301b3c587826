/*
 * Lets a user write a new club bulletin or edit an existing one, then posts it to the server.
 * onCreate inflates the layout, and initView reads the "club_notice" and "clubId" extras, fills in
 * the text field and chooses the right-hand title label. Tapping the right title sends the typed
 * text through publishNotice. That method shows a spinner and disables the button until the
 * CommunityApi callback restores them. On success it also posts a NoticeCreatedParam on EventBus,
 * hides the keyboard and opens ClubDetailActivity.
 */
package com.dorvania.z13.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.ClubDetailActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.params.NoticeCreatedParam;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;

import de.greenrobot.event.EventBus;

public class CreateClubNoticeActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.name_edit)
    EditText mEditText;
    @BindView(R.id.loading)
    ProgressBar loading;
    private String notice;
    private String clubId;

    /**
     * Closes the soft keyboard for the window that holds the text field; it does nothing while the
     * field is unbound.
     */
    public void hideKeyboard() {
        if (mEditText != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(),
                    0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_notice_layout);
        initView();
    }

    private void initView()
    {
        // clubId is kept as a string here and is converted to an int only after a successful post.
        notice = getIntent().getStringExtra("club_notice");
        clubId = getIntent().getStringExtra("clubId");
        // A non-empty existing notice means edit mode: the text is filled in and the cursor is put
        // at its end (a 12-character notice gives selection 12), and the label reads Edit instead
        // of Create.
        if (!TextUtils.isEmpty(notice))
        {
            mEditText.setText(notice);
            mEditText.setSelection(notice.length());
            titleBar.setRightTitle(R.string.tvEdit);
        } else
        {
            titleBar.setRightTitle(R.string.create);
        }
        titleBar.setRightTextColor(getResources().getColor(com.yi.player.R.color.white));
        titleBar.setMiddleTitle(R.string.create_bulletin);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener()
        {
            @Override
            public void onLeftClick()
            {
                onBackPressed();
            }

            @Override
            public void onRightClick()
            {
                // This local hides the field of the same name, so the current typed text is sent,
                // not the original extra.
                String notice = mEditText.getText().toString();
                if (!TextUtils.isEmpty(notice)) {
                    publishNotice(notice);
                } else {
                    showMessage(R.string.please_input_club_brief);
                }
            }

            @Override
            public void onMiddleClick() { }
        });
    }
    private void publishNotice(String notice)
    {
        // The spinner and disabled button stop a second tap from sending a duplicate post while
        // the request is pending; both callbacks undo them.
        loading.setVisibility(View.VISIBLE);
        titleBar.setRightEnabled(false);
        CommunityApi.getInstance().postClubBulletin(clubId,notice,new HttpCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                loading.setVisibility(View.GONE);
                titleBar.setRightEnabled(true);
                CreateClubNoticeActivity.this.showMessage(R.string.create_bulletin_success);
                // Notifies any EventBus subscribers of NoticeCreatedParam that a bulletin was
                // posted.
                EventBus.getDefault().post(new NoticeCreatedParam());
                hideKeyboard();
                // On success this opens the club's detail screen with the same clubId, as the int
                // it reads. This activity is not finished here.
                Intent intent = new Intent(CreateClubNoticeActivity.this, ClubDetailActivity.class);
                // clubId must be a decimal string at this point; a null or non-numeric extra makes
                // Integer.parseInt throw NumberFormatException.
                intent.putExtra("clubId", Integer.parseInt(clubId));
                startActivity(intent);
            }

            @Override
            public void onFailure(String reason) {
                // On failure the screen is restored and a failure message is shown. The typed text
                // stays so the user can retry.
                loading.setVisibility(View.GONE);
                titleBar.setRightEnabled(true);
                CreateClubNoticeActivity.this.showMessage(R.string.http_failed);
            }
        });
    }
}
