/*
 * Shows the personal-profile screen and sends taps on four rows to one click handler. Only the
 * logout row does anything: it shows a toast, blanks the cached profile fields, clears the login
 * state and closes the screen.
 */
package com.dorvania.z13.moments;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.module.LoginManager;
import com.dorvania.z13.util.UserPrefsHelper;
import com.xiaomi.xy.sportscamera.R;

public class EditPersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Makes this activity the click listener for the avatar, nickname, signature and logout rows.
     * The layout must already be set, or findViewById returns null and this throws.
     */
    private void initClickListeners() {
        findViewById(R.id.avatarLayout).setOnClickListener(this);
        findViewById(R.id.nicknameLayout).setOnClickListener(this);
        findViewById(R.id.signatureLayout).setOnClickListener(this);
        findViewById(R.id.logoutLayout).setOnClickListener(this);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_personal);

        // getActionBar returns null when the theme has no action bar, so the title is set only
        // when one exists.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("个人资料");
        }

        // Runs after setContentView so that the row views exist.
        initClickListeners();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onClick(View v) {
        // Only the logout row has a case, so taps on the avatar, nickname and signature rows fall
        // into default and do nothing.
        switch (v.getId()) {
            case R.id.logoutLayout:
                Toast.makeText(this, "OK", Toast.LENGTH_LONG).show();

                // Logout blanks the stored nickname, sex and avatar URL by writing empty strings,
                // so the keys stay in place, and signs the user out. Then the screen closes.
                UserPrefsHelper prefsHelper = UserPrefsHelper.getInstance();
                prefsHelper.putString("nickname", "");
                prefsHelper.putString("sex", "");
                prefsHelper.putString("headimgurl", "");
                LoginManager.getInstance().clear();

                // back
                this.finish();
                break;
            default:
                break;
        }
    }
}
