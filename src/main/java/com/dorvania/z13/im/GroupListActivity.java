/*
 * Lists the chat groups held by the Hyphenate client's group manager in a ListView.
 * Pull-to-refresh fetches the joined groups from the server on a background thread and then posts
 * a message to a main-thread handler, which either rebuilds the list or shows a toast. Tapping a
 * group opens ChatActivity with that group's id. Touching the list hides the soft keyboard.
 * onResume rebuilds the list every time the screen comes back to the foreground.
 */
package com.dorvania.z13.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvania.z13.im.adapter.GroupAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class GroupListActivity extends EaseBaseActivity {
    private InputMethodManager inputMethodManager;
    private ListView listView;
    protected List<EMGroup> groups;
    private GroupAdapter groupAdapter;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Created during activity construction, so it handles messages on the main thread. What 0
     * means the server fetch succeeded and 1 means it failed. The spinner is stopped for every
     * message before the switch, and any other value only stops it.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            swipeLayout.setRefreshing(false);
            switch (msg.what) {
                case 0:
                    loadGroups();
                    break;
                case 1:
                    Toast.makeText(GroupListActivity.this, R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Builds a fresh adapter over whatever getAllGroups returns now, rather than updating the
     * existing one.
     */
    private void loadGroups() {
        groups = EMClient.getInstance().groupManager().getAllGroups();
        groupAdapter = new GroupAdapter(this, 1, groups);
        listView.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xiaomi.xy.sportscamera.R.layout.activity_group_list);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        // The initial list is built here, and onResume runs right after and builds it again
        // through loadGroups.
        groups = EMClient.getInstance().groupManager().getAllGroups();
        listView = (ListView)findViewById(com.xiaomi.xy.sportscamera.R.id.list);
        groupAdapter = new GroupAdapter(GroupListActivity.this, 1, groups);
        listView.setAdapter(groupAdapter);
        swipeLayout = (SwipeRefreshLayout)findViewById(com.xiaomi.xy.sportscamera.R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(com.xiaomi.xy.sportscamera.R.color.holo_blue_bright, com.xiaomi.xy.sportscamera.R.color.holo_green_light, com.xiaomi.xy.sportscamera.R.color.holo_orange_light, com.xiaomi.xy.sportscamera.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getJoinedGroupsFromServer is a server call that can throw HyphenateException, so
                // it runs off the main thread. Its outcome reaches the UI only through
                // refreshHandler.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                            refreshHandler.sendEmptyMessage(0);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                            refreshHandler.sendEmptyMessage(1);
                        }
                    }
                }.start();
            }
        });
        //点击进入到聊天界面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupListActivity.this, ChatActivity.class);
                // The group id travels in the "userId" extra, and chatType 2 goes with it.
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", groupAdapter.getItem(position).getGroupId());
                Log.d("GroupsActivity", "groudp id" + groupAdapter.getItem(position).getGroupId());
                // Request code 0 is used here. onActivityResult only calls super, so any result is
                // ignored.
                startActivityForResult(intent, 0);
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden only when the window's soft-input mode is not the hidden
                // state and some view has focus. Returning false lets the list still scroll and
                // handle clicks.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getCurrentFocus() != null) inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloads before super.onResume, so groups joined or left while another screen was open
        // show up on return.
        loadGroups();
        super.onResume();

    }
}
