/*
 * Customizes the base chat screen. setUpView registers this class as the fragment helper, marks
 * robot conversations, styles the title bar and wires the right-hand button to a popup menu chosen
 * by chatType. When chatType is 2 it also loads club info in the background into the club field,
 * which the group menu's club entry reads later. Both menus offer block and unblock; isBlocked,
 * blockUser and unblockUser act on the group manager when chatType is 2 and on the contact
 * blacklist otherwise, calling the chat client on a worker thread and reporting back on the UI
 * thread. Outgoing messages carry the current user's icon and name, and a nested provider sorts
 * call messages into row types.
 */
package com.dorvania.z13.im;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.club.ClubModel;
import com.dorvania.z13.community.ClubDetailActivity;
import com.dorvania.z13.community.ProfileActivity;
import com.dorvania.z13.community.model.UserInfoModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.im.init.ImManager;
import com.dorvania.z13.im.model.RobotUser;
import com.dorvania.z13.module.UserSession;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.ScreenUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {
    /**
     * Set once in setUpView and read by onSetMessageAttributes for every outgoing message.
     */
    private boolean isRobot;
    /**
     * Holds the menu most recently shown by showGroupMenu or showSingleMenu. Its click and touch
     * handlers dismiss whichever menu is stored here.
     */
    PopupWindow popupMenu;
    /**
     * Stays null until loadClubInfo parses a response. Until then the group menu's club entry only
     * dismisses the menu.
     */
    ClubModel club;

    /**
     * The robot flag is set only when chatType is 1 and toChatUsername is a key in the robot map. A null map leaves
     * it false.
     */
    @Override
    protected void setUpView() {
        setChatFragmentHelper(this);
        if (chatType == 1) {
            Map<String, RobotUser> robotMap = ImManager.getInstance().getRobotList();
            if (robotMap != null && robotMap.containsKey(toChatUsername)) {
                isRobot = true;
            }
        }
        super.setUpView();
        // getUserIcon returns null when the session has no user info, so the own avatar is given
        // null in that case.
        messageList.setMyIcon(getUserIcon());
        titleBar.setBackgroundColor(getResources().getColor(com.belterex.pic.R.color.primary_bg));
        titleBar.setLeftImageResource(com.belterex.pic.R.drawable.btn_back);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightImageResource(R.drawable.icon_more_share);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chatType of 1 opens the single menu and any other value opens the group menu. Club
                // info is loaded only when chatType is 2.
                if (chatType == 1) {
                    showSingleMenu();
                } else {
                    showGroupMenu();
                }
            }
        });
        if (chatType == 2) {
            loadClubInfo();
            inputMenu.getPrimaryMenu().getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    private void loadClubInfo() {
        // Fills club from the response's result.club object. On failure, a response without a
        // "result" object or a JSONException, club is left as it was. Example: a body shaped like
        // {"result":{"club":{...}}} is parsed with fastjson into a ClubModel.
        CommunityApi.getInstance().getGroupClub(toChatUsername, 0, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The success payload is cast to String, so this callback expects the raw response
                // text.
                parseClub((String) obj);
            }

            @Override
            public void onFailure(String message) {

            }

            public void parseClub(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj != null) {
                        obj = obj.optJSONObject("result");
                        if (obj != null) {
                            String clubInfo = obj.optString("club");
                            club = JSON.parseObject(clubInfo, ClubModel.class);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void showGroupMenu() {
        // A new layout and PopupWindow are created on each call, and the popupMenu field is
        // overwritten with the new window.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chat_group_menu, null);
        popupMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tvClub = (TextView) contentView.findViewById(R.id.tvClub);
        tvClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (club != null) {
                    // The club detail screen gets the loaded club's id under "clubId".
                    startActivity(new Intent(getActivity(), ClubDetailActivity.class).putExtra("clubId", club.clubId));
                }
                popupMenu.dismiss();
            }
        });
        TextView tvMembers = (TextView) contentView.findViewById(R.id.tvMember);
        tvMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The members screen is opened with toChatUsername, which for this menu is the
                // group id.
                GroupMembersActivity.start(getActivity(), toChatUsername);
                popupMenu.dismiss();
            }
        });
        TextView tvBlock = (TextView) contentView.findViewById(R.id.tvBlock);
        // The label shows the cancel text only if toChatUsername is blocked when the menu opens. The click
        // checks isBlocked again at tap time instead of trusting the label.
        if (isBlocked(toChatUsername)) {
            tvBlock.setText(R.string.chat_menu_block_cancel);
        }
        tvBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlocked(toChatUsername)) {
                    unblockUser(toChatUsername);
                } else {
                    blockUser(toChatUsername);
                }
                popupMenu.dismiss();
            }
        });
        // The transparent background is set together with the touch interceptor. The interceptor
        // dismisses the menu and consumes the event on ACTION_OUTSIDE, and returns false to pass
        // every other touch on.
        popupMenu.setFocusable(true);
        popupMenu.setTouchable(true);
        popupMenu.setBackgroundDrawable(getResources().getDrawable(com.belterex.pic.R.color.transparent));
        popupMenu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupMenu.dismiss();
                    return true;
                }
                return false;
            }
        });
        // The menu drops below the title bar's right-hand area, shifted 105dp left and 10dp down;
        // the single menu uses 40dp left and no vertical shift.
        popupMenu.showAsDropDown(titleBar.getRightLayout(), -ScreenUtil.dpToPx(getActivity(), 105.0F),
                ScreenUtil.dpToPx(getActivity(), 10.0F));
    }

    private void showSingleMenu() {
        // Built the same way as the group menu, but with only the block entry.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chat_single_menu, null);
        popupMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tvBlock = (TextView) contentView.findViewById(R.id.tvBlock);
        // As in the group menu, the label reflects the block state when the menu opens, and the
        // click checks isBlocked again before choosing an action.
        if (isBlocked(toChatUsername)) {
            tvBlock.setText(R.string.chat_menu_block_cancel);
        }
        tvBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlocked(toChatUsername)) {
                    unblockUser(toChatUsername);
                } else {
                    blockUser(toChatUsername);
                }
                popupMenu.dismiss();
            }
        });
        popupMenu.setFocusable(true);
        popupMenu.setTouchable(true);
        popupMenu.setBackgroundDrawable(getResources().getDrawable(com.belterex.pic.R.color.transparent));
        popupMenu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupMenu.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupMenu.showAsDropDown(titleBar.getRightLayout(), -ScreenUtil.dpToPx(getActivity(), 40.0F),
                ScreenUtil.dpToPx(getActivity(), 0.0F));
    }

    /**
     * Returns null when the session has no user info; getUserName below follows the same rule for
     * the name.
     */
    private String getUserIcon() {
        String userIcon = null;
        UserInfoModel userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            userIcon = userInfo.realmGet$icon();
        }
        return userIcon;
    }

    private String getUserName() {
        String userName = null;
        UserInfoModel userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            userName = userInfo.realmGet$name();
        }
        return userName;
    }

    /**
     * When chatType is 2, the argument is ignored and the group g's message-block flag decides. A group
     * missing locally counts as not blocked. Otherwise the argument is looked up in the contact
     * blacklist.
     */
    private boolean isBlocked(String userName) {
        boolean isBlocked = false;
        if (chatType == 2) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group != null) {
                isBlocked = group.isMsgBlocked();
            }
        } else {
            // For chatType 1 the argument passed by both menus is toChatUsername, so this checks
            // whether the chat partner is on the blacklist.
            isBlocked = EMClient.getInstance().contactManager().getBlackListUsernames().contains(userName);
        }
        return isBlocked;
    }

    @Override
    public boolean onExtendMenuItemClick(int position, View view) {
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // A new provider is created on each call; it holds no state of its own.
        return new ChatRowProvider();
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage emMessage) {
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage emMessage) {

    }

    @Override
    public void onEnterToChatDetails() {
        // Only chatType 2 does anything here. A group missing from the local group manager shows a
        // toast, and a known group opens its details screen with the id under "groupId".
        if (chatType == 2) {
            if (EMClient.getInstance().groupManager().getGroup(toChatUsername) == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
            } else {
                // 进入群组详情
                startActivityForResult(
                        (new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername)),
                        13);
            }
        }

    }

    @Override
    public void onAvatarLongClick(String s) {
    }

    @Override
    protected void sendMessage(EMMessage msg) {
        if (msg != null) {
            // When there is no user info both attributes are set to null. Example: with session
            // name "n" and icon "i", the message leaves with name "n" and icon "i", which
            // ConversationListFragment later reads back as the sender's name. A null msg skips the
            // attributes but is still handed to super.
            msg.setAttribute("icon", getUserIcon());
            msg.setAttribute("name", getUserName());
        }
        super.sendMessage(msg);
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Only robot conversations get the em_robot_message attribute, always with the value true;
        // other messages are left unchanged.
        if (isRobot) {
            // 设置消息扩展属性
            message.setAttribute("em_robot_message", isRobot);
        }
    }

    @Override
    public void onAvatarClick(String userName) {
        // The user name "admin" opens nothing. Any other name opens ProfileActivity with the name
        // under the "CommunityModel" key.
        if (!"admin".equals(userName)) {
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            intent.putExtra("CommunityModel", userName);
            startActivity(intent);
        }
    }

    @Override
    public void onCmdMessageReceived(final List<EMMessage> messages) {
        super.onCmdMessageReceived(messages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onConversationInit() {
        super.onConversationInit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sorts only text messages, with the voice flag checked before the video flag. Traced: a
     * received voice call gives 2 and a sent one gives 1; a received video call gives 4 and a sent
     * one gives 3. A text message with neither flag, or any non-text message, gives 0.
     */
    private final class ChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowType(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT) {
                return message.getBooleanAttribute("is_voice_call", false) ?
                        (message.direct() == EMMessage.Direct.RECEIVE ? 2 : 1) : message.getBooleanAttribute("is_video_call", false) ?
                        (message.direct() == EMMessage.Direct.RECEIVE ? 4 : 3) : 0;
            }
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter baseAdapter) {
            if (message.getType() == EMMessage.Type.TXT) {
            }
            return null;
        }

        @Override
        public int getCustomChatRowTypeCount() {
            return 8;
        }
    }

    /**
     * Blocks the group's messages, or moves the user into the blacklist.
     */
    protected void blockUser(final String userName) {
        // getActivity() is read once on the calling thread and captured, so the worker's UI
        // callbacks use that same activity.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        final Activity activity = getActivity();
        // The texts are chosen by chatType before the thread starts. The result texts are final so the
        // runnables can capture them.
        String progressText = chatType == 2 ? getResources().getString(com.hyphenate.easeui.R.string.block_group_message) : getResources().getString(com.hyphenate.easeui.R.string.Is_moved_into_blacklist);
        final String successText = chatType == 2 ? getResources().getString(com.hyphenate.easeui.R.string.block_group_message_success)
                : getResources().getString(com.hyphenate.easeui.R.string.Move_into_blacklist_success);
        final String failText = chatType == 2 ? getResources().getString(com.hyphenate.easeui.R.string.block_group_message_fail)
                : getResources().getString(com.hyphenate.easeui.R.string.Move_into_blacklist_failure);
        dialog.setMessage(progressText);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The progress dialog is already showing when the worker starts. The worker makes the
        // blocking client call, then dismisses the dialog and shows the success or failure toast
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (chatType == 2) {
                        // When chatType is 2, the argument is the group id and the group's
                        // messages are blocked rather than a contact.
                        EMClient.getInstance().groupManager().blockGroupMessage(userName);
                    } else {
                        EMClient.getInstance().contactManager().addUserToBlackList(userName, false);
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(activity, successText, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(activity, failText, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Unblocks the group's messages, or removes the user from the blacklist.
     */
    protected void unblockUser(final String userName) {
        // Mirrors blockUser: the texts are chosen by chatType, the dialog is shown first, and the
        // client call runs on a worker thread that reports back through the captured activity.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        final Activity activity = getActivity();
        String progressText = chatType == 2 ? getResources().getString(com.hyphenate.easeui.R.string.unblock_group_message): getResources().getString(com.hyphenate.easeui.R.string.del_from_blacklist);
        final String successText = chatType == 2 ? getResources().getString(com.hyphenate.easeui.R.string.unblock_group_message_success) : getResources().getString(com.hyphenate.easeui.R.string.del_from_blacklist_success);
        final String failText = chatType == 2 ? getResources().getString(com.hyphenate.easeui.R.string.unblock_group_message_fail) : getResources().getString(com.hyphenate.easeui.R.string.del_from_blacklist_fail);
        dialog.setMessage(progressText);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (chatType == 2) {
                        // When chatType is 2, the argument is the group id, so group messages are
                        // unblocked rather than a contact being removed from the blacklist.
                        EMClient.getInstance().groupManager().unblockGroupMessage(userName);
                    } else {
                        EMClient.getInstance().contactManager().removeUserFromBlackList(userName);
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(activity, successText,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(activity, failText, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }).start();
    }
}
