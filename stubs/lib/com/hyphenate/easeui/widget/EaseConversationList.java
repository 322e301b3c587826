/* Stand-in for the EaseUI kit's conversation list view (the Hyphenate UI kit is not served): one row per conversation, its name and last message. */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView whose rows are TextViews showing the user name and, under it, the last message text.
 * init keeps the caller's list itself, so refresh only redraws changes already made to that list.
 * getItem returns null outside the list's range. With only a Context constructor, it cannot be
 * inflated from XML.
 */
public class EaseConversationList extends ListView {
    private List<EMConversation> conversations = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();

    public EaseConversationList(Context context) {
        super(context);
        setAdapter(adapter);
    }

    public void init(List<EMConversation> conversationList) {
        conversations = conversationList;
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        return position >= 0 && position < conversations.size() ? conversations.get(position) : null;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            EMConversation conversation = getItem(position);
            EMMessage last = conversation.getLastMessage();
            row.setText(last == null ? conversation.getUserName() : conversation.getUserName() + "\n" + last.getBody().getMessage());
            return row;
        }
    }
}
