/*
 * Shows the conversation list and keeps it current. onCreate creates a MessageNotifier, adds a
 * ConversationListFragment and registers a local broadcast receiver for contact and group changes,
 * which onDestroy unregisters. Between onResume and onStop the activity is pushed on ImManager's
 * activity stack and listens for chat messages. It passes each received message to the notifier
 * and refreshes the list on the UI thread.
 */
package com.dorvania.z13.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvania.z13.im.notify.MessageNotifier;
import com.dorvania.z13.im.init.ImManager;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.xiaomi.xy.sportscamera.R;

import java.util.List;

public class ConversationListActivity extends EaseBaseActivity {
    private ConversationListFragment conversationFragment;
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        new MessageNotifier(this);
        conversationFragment = new ConversationListFragment();
        // The fragment is kept in conversationFragment so that both the broadcast receiver and the
        // message listener can refresh it.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, conversationFragment).commit();
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // This unregisters the receiver created in registerBroadcast, which onCreate always calls,
        // so broadcastManager is set by the time it runs.
        unregisterBroadcast();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The push and listener registration pair with the removal and pop in onStop, so messages
        // are handled here only while the activity is between those two callbacks.
        ImManager.getInstance().pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onStop() {
        // The listener is removed and the activity popped before super.onStop(), the reverse of
        // the order in onResume.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        ImManager.getInstance().popActivity(this);
        super.onStop();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ConversationListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Posts the refresh to the UI thread so that the message listener can call it from whatever
     * thread delivers messages.
     */
    private void refreshConversations() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (conversationFragment != null) {
                    conversationFragment.refresh();
                }
            }
        });
    }

    private void unregisterBroadcast() {
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    private void registerBroadcast() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        // A broadcast with either action refreshes the list directly; LocalBroadcastManager
        // delivers to receivers on the main thread.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (conversationFragment != null) {
                    conversationFragment.refresh();
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Only received messages and command messages refresh the list; read acks, delivery acks and
     * message changes are ignored. All received messages go to the notifier first, one by one, and
     * are followed by a single refresh.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                ImManager.getInstance().getNotifier().onNewMsg(message);
            }
            refreshConversations();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
           refreshConversations();
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };
}
