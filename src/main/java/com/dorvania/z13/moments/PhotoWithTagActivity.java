/*
 * Screen for one user, taken from the launching intent, that titles the action bar with the user's
 * name. It fills its fragment container with a PostFragment of the media-tag feed type. Both tab
 * layouts send their clicks to onClick, which starts an activity only when the switch picks an
 * intent.
 */
package com.dorvania.z13.moments;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.dorvania.z13.activity.BaseFragmentActivity;
import com.xiaomi.xy.sportscamera.R;

public class PhotoWithTagActivity extends BaseFragmentActivity implements View.OnClickListener {
    UserBean userBean;
    PostFragment postFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_with_tag);
        Intent intent = getIntent();
        // The intent must carry a UserBean under "user_bean", because setupViews reads its name
        // whenever an action bar exists.
        userBean = (UserBean) intent.getParcelableExtra("user_bean");

        setupViews();
    }

    private void setupViews() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(userBean.getName());
        }
        findViewById(R.id.postTabLayout).setOnClickListener(this);
        findViewById(R.id.followerTabLayout).setOnClickListener(this);

        // The enum name is passed as text, and PostFragment.onCreate turns it back into a
        // FeedType.
        postFragment = PostFragment.newInstance(FeedType.TYPE_MEDIA_TAG.name());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment already sits in the container before adding this one.
        transaction.replace(R.id.photoFragment, postFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            default:
                break;
        }
        if (intent != null) {
            this.startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
