/*
 * Extends the library's conversation list with a network error bar, a styled title bar, click
 * handling that opens ChatActivity and a long-press delete menu. On a click it resolves a display
 * name. Groups, and chats whose last message was not addressed to the current user, take the name
 * from a local user-info repository. Chats whose last message was addressed to the current user
 * take it from the message's "name" attribute, which ChatFragment.sendMessage attaches. Deleting
 * removes the conversation through the chat manager and ConversationCleaner, then refreshes.
 */
package com.dorvania.z13.im;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.im.notify.ConversationCleaner;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;

import io.realm.ChatUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends EaseConversationListFragment {

    private TextView connectErrorView;

    @Override
    protected void setUpView() {
        super.setUpView();
        final List<String> s = new ArrayList<String>();

        for (EMConversation item : conversationList) {
            s.add(item.getUserName());
        }
        // Registering the list lets a long-press reach onCreateContextMenu and
        // onContextItemSelected below.
        registerForContextMenu(conversationListView);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversationListView.getItem(position);
                String userId = conversation.getUserName();
                // A conversation whose id is the logged-in user shows a toast and opens no chat.
                if (userId.equals(EMClient.getInstance().getCurrentUser()))
                    Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                else {
                    if (conversation.isGroup()) {
                        // The repository is opened and closed around one lookup; an unknown id
                        // gives a null name, which is passed on to ChatActivity as is.
                        ChatUserInfo.ChatUserInfoRepository userInfoQuery = new ChatUserInfo.ChatUserInfoRepository();
                        ChatUserInfo userInfo = userInfoQuery.findByUserId(userId);
                        userInfoQuery.close();
                        // Group chats use the overload that passes chatType 2, which selects the
                        // group branches in ChatFragment.
                        ChatActivity.startChat(getActivity(), userId, userInfo != null ? userInfo.realmGet$name() : null, 2);
                    } else {
                        // When the last message was addressed to the current user, its sender is
                        // the partner, so the name comes from the "name" attribute the partner's
                        // client attached. If reading the attribute throws, the name stays null.
                        if (conversation.getLastMessage().getTo().equals(EMClient.getInstance().getCurrentUser())) {
                            String name = null;
                            try {
                                name = conversation.getLastMessage().getStringAttribute("name");
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                            ChatActivity.startChat(getActivity(), userId, name);
                        } else {
                            ChatUserInfo.ChatUserInfoRepository userInfoQuery = new ChatUserInfo.ChatUserInfoRepository();
                            ChatUserInfo userInfo = userInfoQuery.findByUserId(userId);
                            userInfoQuery.close();
                            // This one-to-one overload passes no chatType extra.
                            ChatActivity.startChat(getActivity(), userId, userInfo != null ? userInfo.realmGet$name() : null);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        // network error bar
        LinearLayout errorBarLayout = (LinearLayout) View.inflate(getActivity(), com.xiaomi.xy.sportscamera.R.layout.em_chat_neterror_item, null);
        // The error bar is added under errorItemContainer, and connectErrorView is kept for onConnectionDisconnected() to fill.
        errorItemContainer.addView(errorBarLayout);
        connectErrorView = (TextView) errorBarLayout.findViewById(com.xiaomi.xy.sportscamera.R.id.tv_connect_errormsg);
        // The title bar is looked up in the fragment's own view, so initView must run after that
        // view exists.
        titleBar = (EaseTitleBar) getView().findViewById(com.xiaomi.xy.sportscamera.R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(com.belterex.pic.R.color.primary_bg));
        titleBar.setLeftImageResource(com.belterex.pic.R.drawable.btn_back);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        setTitleRes(com.xiaomi.xy.sportscamera.R.string.conversation_list_title);
    }

    /**
     * Turns the resource id into a string using the activity's resources, so it requires an
     * attached activity.
     */
    private void setTitleRes(int resId) {
        titleBar.setTitle(getActivity().getResources().getString(resId));
    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // When NetUtils.hasNetwork returns true, the chat-server message is shown. Otherwise the current-network
        // message is shown.
        if (NetUtils.hasNetwork(getActivity())) {
            connectErrorView.setText(R.string.can_not_connect_chat_server_connection);
        } else {
            connectErrorView.setText(R.string.the_current_network);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The delete_message item sets the flag to true, and delete_conversation or any other item
        // leaves it false. Example: choosing delete_conversation calls deleteConversation with
        // false.
        boolean deleteMessage = false;
        if(item.getItemId() == com.xiaomi.xy.sportscamera.R.id.delete_message){
            deleteMessage = true;
        }else if(item.getItemId() == com.xiaomi.xy.sportscamera.R.id.delete_conversation){
            deleteMessage = false;
        }
        // The row comes from the long-pressed position in the context menu info; a null row ends
        // handling without deleting anything.
        EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        if(tobeDeleteCons == null){
            return true;
        }
        // For group conversations the id is also removed from the at-me group tracking before the
        // delete.
        if(tobeDeleteCons.getType() == EMConversation.EMConversationType.GroupChat){
            EaseAtMessageHelper.get().removeAtMeGroup(tobeDeleteCons.getUserName());
        }
        try {
            // delete conversation
            EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.getUserName(), deleteMessage);
            new ConversationCleaner(getActivity()).delete(tobeDeleteCons.getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        refresh();

        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Every long-press on the registered list inflates the same delete menu, whichever row was
        // pressed.
        getActivity().getMenuInflater().inflate(com.xiaomi.xy.sportscamera.R.menu.em_delete_message, menu);
    }
}
