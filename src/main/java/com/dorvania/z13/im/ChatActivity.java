/*
 * Runs a single chat screen. startChat puts the partner id, the display name and an optional chat
 * type into intent extras. onCreate reads the id and name back, and initFragment passes the same
 * extras bundle to a ChatFragment in the container. The static instance field points at the live
 * activity from onCreate until onDestroy. A connection listener registered in onCreate and removed
 * in onDestroy shows a toast on disconnect while the screen exists. onNewIntent keeps the screen
 * for the same partner and otherwise relaunches it for the new one.
 */
package com.dorvania.z13.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorvania.z13.im.init.ChatInitializer;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;

public class ChatActivity extends EaseBaseActivity {
    private EaseChatFragment chatFragment;
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the most recently created chat
     * screen, or null after that one is destroyed.
     */
    public static ChatActivity instance;
    String userId, userName;

    /**
     * This overload adds no chatType extra, so the fragment's arguments carry only userId and
     * name.
     */
    public static void startChat(Context context, String userId, String name) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    public static void startChat(Context context, String userId, String name, int type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("name", name);
        intent.putExtra("chatType", type);
        context.startActivity(intent);
    }

    private void initFragment() {
        chatFragment = new ChatFragment();
        // The fragment gets the activity's whole extras bundle as its arguments, so the keys
        // userId, name and chatType written by startChat are the ones it reads.
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(com.xiaomi.xy.sportscamera.R.id.container, chatFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // While a fragment exists, back is handled by its onBackPressed() rather than closing the activity
        // directly.
        if (chatFragment != null) {
            chatFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xiaomi.xy.sportscamera.R.layout.activity_chat);
        instance = this;
        // startChat always puts extras on the intent, so a launch through it has a non-null bundle
        // here; the id is kept for the partner comparison in onNewIntent.
        userId = getIntent().getExtras().getString("userId");
        userName = getIntent().getExtras().getString("name");
        initFragment();
        new ChatInitializer().init();
        // This registration pairs with the removal in onDestroy, so the listener does not outlive
        // the screen.
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }

    /**
     * Reuses this activity for the same chat partner; otherwise restarts it for the new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Example: a screen open for userId "a" that receives an intent for "b" finishes and
        // starts a new screen for "b". A missing userId extra compares unequal and also takes the
        // relaunch path.
        if (userId.equals(intent.getStringExtra("userId"))) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // The toast is posted through runOnUiThread so that it is shown on the UI thread,
            // whichever thread delivers the callback.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(ChatActivity.this, R.string.can_not_connect_chat_server_connection,
                            Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onConnected() {

        }
    };
}
