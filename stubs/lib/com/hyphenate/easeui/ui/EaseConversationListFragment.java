/*
 * Stand-in for the EaseUI kit's conversation list fragment (the Hyphenate UI kit is not served):
 * title bar, an error bar container shown while the chat connection is down, and the in-memory
 * conversations that hold messages, newest first.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds its title bar, a hidden error container and the conversation list in code rather than
 * inflating a layout. It lists only conversations whose last message is not null, newest first,
 * and reloads that list on each onResume. Connection events are moved onto the UI thread and
 * dropped once the fragment has no activity. The connection listener added in setUpView is removed
 * only in onDestroy.
 */
public class EaseConversationListFragment extends Fragment {
    protected EaseTitleBar titleBar;
    protected List<EMConversation> conversationList = new ArrayList<>();
    protected EaseConversationList conversationListView;
    protected FrameLayout errorItemContainer;

    protected EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            post(false);
        }

        @Override
        public void onDisconnected(int error) {
            post(true);
        }

        private void post(final boolean disconnected) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (disconnected) {
                            onConnectionDisconnected();
                        } else {
                            onConnectionConnected();
                        }
                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(inflater.getContext());
        titleBar.setId(R.id.title_bar);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        errorItemContainer = new FrameLayout(inflater.getContext());
        errorItemContainer.setVisibility(View.GONE);
        root.addView(errorItemContainer);
        conversationListView = new EaseConversationList(inflater.getContext());
        root.addView(conversationListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
    }

    protected void setUpView() {
        conversationList.addAll(loadConversationList());
        conversationListView.init(conversationList);
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
    }

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    public void refresh() {
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.refresh();
    }

    protected List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }
}
