/*
 * Stand-in for the EaseUI kit's chat fragment (the Hyphenate UI kit is not served, and chat is a
 * service that can't be had here): title bar, the conversation's messages and a text box whose send
 * button appends a text message to the in-memory conversation. Arguments: userId, chatType (1 one
 * to one, 2 group). The extend menu's location item, unless the helper takes the click, picks a
 * place on the kit's map screen (EaseGaodeMapActivity) and sends it as a location message.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {
    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected static final int ITEM_LOCATION = 3;
    protected static final int REQUEST_CODE_MAP = 1;

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    private EaseChatFragmentHelper chatFragmentHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(inflater.getContext());
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageList = new EaseChatMessageList(inflater.getContext());
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new EaseChatInputMenu(inflater.getContext());
        root.addView(inputMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments();
        chatType = fragmentArgs.getInt("chatType", 1);
        toChatUsername = fragmentArgs.getString("userId");
        initView();
        setUpView();
    }

    protected void initView() {
        inputMenu.getPrimaryMenu().getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputMenu.getPrimaryMenu().getEditText().getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    inputMenu.getPrimaryMenu().getEditText().setText("");
                    sendTextMessage(content);
                }
            }
        });
        inputMenu.getLocationItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper == null || !chatFragmentHelper.onExtendMenuItemClick(ITEM_LOCATION, v)) {
                    startActivityForResult(new Intent(getActivity(), EaseGaodeMapActivity.class), REQUEST_CODE_MAP);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MAP && resultCode == Activity.RESULT_OK) {
            // A null or empty address is still sent as a location message. When no address comes
            // back, the kit's fragment shows a toast instead of sending.
            sendMessage(EMMessage.createLocationSendMessage(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0),
                    data.getStringExtra("address"), toChatUsername));
        }
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        onConversationInit();
        messageList.init(conversation, chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public void onAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }
        });
    }

    protected void onConversationInit() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper helper) {
        chatFragmentHelper = helper;
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refresh();
    }

    public void onBackPressed() {
        if (chatType == 2) {
            EaseAtMessageHelper.get().removeAtMeGroup(toChatUsername);
        }
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /**
     * Any received batch refreshes the list here, whatever conversation it belongs to. The kit's
     * fragment refreshes only for messages of its own chat and marks them read.
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageList.refresh();
                }
            });
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    /**
     * Read acks are ignored here, while the kit's fragment refreshes its message list on them.
     */
    @Override
    public void onMessageReadAckReceived(List<EMMessage> messages) {
    }

    /**
     * Delivery acks are ignored here, while the kit's fragment refreshes its message list on them.
     */
    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }
}
