/*
 * Lists the user's community notification messages and offers their deletion through a bottom
 * dialog. onCreate calls initViews, which attaches the listeners and calls loadMessages to request
 * page pageNumber; onMessagesLoaded takes the JSON response, rebuilds messageList from its "items"
 * array and attaches a new MessageAdapter. The inner adapter reads messageList from the enclosing
 * activity, so whatever onMessagesLoaded puts there is what the rows show. deleteMessage and
 * showDeleteDialog hand this activity to their callbacks.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.model.CommunityMessage;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.CommunityApiConstants;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.util.ImageLoader;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityMessageActivity extends BaseActivity {
    private ListView listView;
    private int pageNumber = 0;
    /**
     * Shared with MessageAdapter; emptied and refilled on every response.
     */
    List<CommunityMessage> messageList = new ArrayList<>();
    /**
     * Reused by onMessagesLoaded for the message being built; after a load it refers to the last
     * parsed item.
     */
    private CommunityMessage currentItem;
    MessageAdapter messageAdapter;
    TextView emptyView;
    private CustomTitleBar titleBar;
    BaseSwipeRefreshLayout swipeRefresh;
    String lastKey = "-1";

    final void onMessagesLoaded(JSONObject response) {
        // optJSONArray returns null when "items" is missing or not an array, which both checks
        // below treat like an empty list.
        JSONArray items = response.optJSONArray("items");
        // Cleared before the items are checked, so a response with no items leaves the list empty
        // instead of showing the previous messages.
        messageList.clear();
        // The title bar's right action is visible only while there are messages.
        if (items != null && items.length() > 0) {
            emptyView.setVisibility(View.GONE);
            titleBar.setRightVisible(true);
        } else {
            titleBar.setRightVisible(false);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.remind_no_content));
        }
        for (int j = 0; items != null && j < items.length(); j++) {
            currentItem = new CommunityMessage();
            JSONObject messageItem = items.optJSONObject(j);

            // "mediaInfo" wins when present and "userInfo" is then ignored; without it, "userInfo"
            // is read only for type "4", and its icon fills both the avatar and the thumbnail. Any
            // other case leaves user and image fields unset.
            if (messageItem.optJSONObject("mediaInfo") != null) {
                currentItem.setUserId(
                        messageItem.optJSONObject("mediaInfo").optString("user_id"));
                currentItem.setUserIcon(
                        messageItem.optJSONObject("mediaInfo").optString("user_icon"));
                currentItem.setThumbnail(
                        messageItem.optJSONObject("mediaInfo").optString("thumbnail"));
                currentItem.setUserName(
                        messageItem.optJSONObject("mediaInfo").optString("user_name"));
                currentItem.setMediaId(
                        messageItem.optJSONObject("mediaInfo").optString("id"));
            } else if (messageItem.optJSONObject("userInfo") != null) {
                if (messageItem.optString("type").equals("4")) {
                    currentItem.setUserId(messageItem.optJSONObject("userInfo").optString("user_id"));
                    currentItem.setUserIcon(messageItem.optJSONObject("userInfo").optString("icon"));
                    currentItem.setThumbnail(messageItem.optJSONObject("userInfo").optString("icon"));
                    currentItem.setUserName(messageItem.optJSONObject("userInfo").optString("name"));
                }
            }
            // Writer and key are set for every item whichever branch ran; the writer becomes the
            // description line of the row.
            currentItem.setWriter(messageItem.optString("writer"));
            currentItem.setKey(messageItem.optString("key"));
            messageList.add(currentItem);
        }
        // A new adapter is attached on each load instead of notifying the existing one.
        messageAdapter = new MessageAdapter(this);
        listView.setAdapter(messageAdapter);
    }

    final void deleteMessage(String id) {
        CommunityApi communityApi = new CommunityApi();
        // The message id is passed to both the request and its callback.
        communityApi.deleteMessage(id, new DeleteCallback(this, id));
    }

    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        emptyView = (TextView) findViewById(R.id.error_view);
        swipeRefresh = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        listView = (ListView) findViewById(R.id.lvCommunityMsgList);
        swipeRefresh.setOnRefreshListener(new MessageRefreshListener(this));
        // Hidden until a load returns at least one message.
        titleBar.setRightVisible(false);
        titleBar.setTitleClickListener(new MessageTitleClickListener(this));
        loadMessages();
    }

    final void loadMessages() {
        swipeRefresh.setRefreshing(true);
        CommunityApi communityApi = new CommunityApi();
        communityApi.requestMessages(pageNumber, CommunityApiConstants.PAGE_SIZE, new MessagesLoadCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_message);
        initViews();
    }

    /**
     * The argument bundle carries the prompt text under "message" and the button label under
     * "right_button".
     */
    public void showDeleteDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("message", getString(R.string.delete_community_notifi_remind));
        bundle.putString("right_button", getString(R.string.prompt_photo_delete_button));
        CustomBottomDialogFragment cameraDialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(CommunityMessageActivity.this, CustomBottomDialogFragment.class.getName(), bundle);
        cameraDialog.setDialogListener(new DeleteDialogListener(this));
        cameraDialog.show(CommunityMessageActivity.this);
    }


    /**
     * Binds rows straight from messageList by position; getItem and getItemId return null and 0
     * for every position, so item data must be taken from messageList.
     */
    public class MessageAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public MessageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // A null list yields zero rows.
            return messageList == null ? 0 : messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered; its child views are
            // cached in a ViewHolder stored as the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_community_message_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.ivUserIcon);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvUserName);
                holder.descView = (TextView) convertView.findViewById(R.id.tvUserDesc);
                holder.imageView = (ImageView) convertView.findViewById(R.id.ivMessageImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CommunityMessage item = messageList.get(position);
            ImageLoader.loadImage(CommunityMessageActivity.this, item.getUserIcon(), holder.icon, R.drawable.head_default);
            ImageLoader.loadImage(CommunityMessageActivity.this, item.getThumbnail(), holder.imageView, R.drawable.default_bg_white);
            holder.nameView.setText(item.getUserName());
            holder.descView.setText(item.getWriter());
            // Listeners are recreated on each bind so a recycled row points at the item it now
            // shows.
            convertView.setOnClickListener(new MessageItemClickListener(this, item));
            holder.icon.setOnClickListener(new MessageIconClickListener(this, item));
            return convertView;
        }


    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView nameView, descView;
        public ImageView imageView;
    }
}
