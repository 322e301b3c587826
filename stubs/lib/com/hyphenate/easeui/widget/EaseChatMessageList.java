/*
 * Stand-in for the EaseUI kit's chat message list (the Hyphenate UI kit is not served): a list of
 * the conversation's messages, each row the sender's name (the avatar's place) and the text.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the conversation's messages in a ListView, with no message loaded until init is called.
 * Each row is the sender's nickname beside the body text. The nickname comes from the EaseUI
 * profile provider, falling back to the sender id when the provider or user is null. getView
 * builds a new row on every call and never reuses convertView. A custom row is used only when the
 * provider gives a type above zero and a non-null view, and getViewTypeCount is not overridden.
 * With only a Context constructor, it cannot be inflated from XML.
 */
public class EaseChatMessageList extends LinearLayout {
    public interface MessageListItemClickListener {
        void onAvatarClick(String username);

        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);
    }

    private final ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private EMConversation conversation;
    private EaseCustomChatRowProvider rowProvider;
    private MessageListItemClickListener itemClickListener;
    private String myIcon;

    public EaseChatMessageList(Context context) {
        super(context);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
    }

    public void init(EMConversation conversation, EaseCustomChatRowProvider rowProvider) {
        this.conversation = conversation;
        this.rowProvider = rowProvider;
        refresh();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setMyIcon(String icon) {
        myIcon = icon;
    }

    public String getMyIcon() {
        return myIcon;
    }

    public void refresh() {
        adapter.messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
        adapter.notifyDataSetChanged();
    }

    public ListView getListView() {
        return listView;
    }

    private class MessageAdapter extends BaseAdapter {
        List<EMMessage> messages = new ArrayList<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EMMessage message = getItem(position);
            if (rowProvider != null && rowProvider.getCustomChatRowType(message) > 0) {
                View row = rowProvider.getCustomChatRow(message, position, this);
                if (row != null) {
                    return row;
                }
            }
            LinearLayout row = new LinearLayout(parent.getContext());
            TextView name = new TextView(parent.getContext());
            EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
            EaseUser user = provider == null || message.getFrom() == null ? null : provider.getUser(message.getFrom());
            name.setText(user != null ? user.getNick() : message.getFrom());
            name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onAvatarClick(message.getFrom());
                    }
                }
            });
            TextView text = new TextView(parent.getContext());
            text.setText(message.getBody().getMessage());
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleClick(message);
                    }
                }
            });
            text.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
            row.addView(name);
            row.addView(text);
            return row;
        }
    }
}
