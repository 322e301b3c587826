/*
 * Screen where the user chooses people from a list of candidates fetched from the server. On
 * creation it reads the already-chosen people from the launching intent and asks CommunityApi for
 * candidates for the stored user id. loadReminds turns the JSON response into RemindItem entries,
 * moves already-chosen people to the end of the list, updates the title-bar counter and attaches a
 * new RemindAdapter. When the response holds no entries, it shows the error view instead.
 * selectedItems is shared state that updateTitle counts and that reorderSelected uses for
 * matching.
 */
package com.dorvania.z13.discover;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.dorvania.common.util.log.AppLogger;
import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.BaseSwipeRefreshLayout;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.RemindItem;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.StringUtils;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemindActivity extends BaseActivity {

    public static final String CLASS_NAME = RemindActivity.class.getName();

    private CustomTitleBar titleBar;

    /**
     * Candidates parsed from the latest response; loadReminds rebuilds this list from scratch on
     * every call.
     */
    List<RemindItem> remindItems;
    /**
     * People already chosen, seeded from the intent extra; updateTitle shows its size against a
     * limit of 12.
     */
    List<RemindItem> selectedItems;

    ListView listView;
    RemindAdapter adapter;
    private LinearLayout errorView;

    @Bind(R.id.swipe_refresh_widget)
    public BaseSwipeRefreshLayout refreshLayout;

    /**
     * offset and pageSize are passed unchanged to every request in this class, so each request
     * asks for the first 100 entries.
     */
    private int offset = 0;
    private int pageSize = 100;
    private JSONArray items;


    /**
     * Switches a choice button between the chosen look (green text, edit background,
     * R.string.chose) and the unchosen look (background-colored text, green background,
     * R.string.choose).
     */
    final void applyChoiceStyle(TextView button, boolean isSelected) {
        Resources res = getResources();
        if (isSelected) {
            button.setTextColor(res.getColor(R.color.primary_green));
            button.setText(R.string.chose);
            button.setBackgroundResource(R.drawable.btn_bg_edit);
        } else {
            button.setTextColor(res.getColor(R.color.primary_bg));
            button.setText(R.string.choose);
            button.setBackgroundResource(R.drawable.green_white_text_bg);
        }
    }

    /**
     * The opt getters turn missing numeric fields into 0 and missing strings into empty text, so
     * an incomplete item still yields a RemindItem.
     */
    private void loadReminds(JSONObject response) {
        remindItems = new ArrayList<>();
        items = response.optJSONObject("result").optJSONArray("items");

        for (int i = 0; i < items.length(); i++) {
            RemindItem remindItem = new RemindItem();
            JSONObject item = items.optJSONObject(i);
            remindItem.userId = item.optInt("user_id");
            remindItem.image = item.optString("icon");
            remindItem.name = item.optString("name");
            remindItem.sign = item.optString("sign");
            remindItem.status = item.optInt("user_status");
            remindItems.add(remindItem);
        }

        // An empty items array shows the error view and hides the confirm action by blanking the
        // right title and making its color transparent.
        if (remindItems != null && remindItems.size() > 0) {
            errorView.setVisibility(View.GONE);

            // Reordering runs before the adapter is created, so the list already shows chosen
            // entries last when it is first drawn.
            reorderSelected();
            updateTitle();
            // Each response gets a fresh adapter rather than an update to the previous one.
            adapter = new RemindAdapter(this, this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            errorView.setVisibility(View.VISIBLE);
            titleBar.setRightTextColor(getResources().getColor(R.color.transparent));
            titleBar.setRightTitle("");

        }
    }

    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        selectedItems = new ArrayList<>();

        // The launching intent must carry a "selectedRemind" list, because addAll on a missing
        // extra throws a NullPointerException.
        final List<RemindItem> list = (List<RemindItem>) getIntent().getSerializableExtra("selectedRemind");

        selectedItems.addAll(list);

        AppLogger.log(CLASS_NAME, "USER_ID:" + AppPrefs.getInstance().getUserId());
        // The request is sent only when a user id is stored; otherwise nothing is loaded.
        if (!StringUtils.isEmpty(AppPrefs.getInstance().getUserId())) {
            requestReminds(AppPrefs.getInstance().getUserId());
        }
        // loadReminds writes to errorView and listView, so both must be assigned before the
        // response is handled.
        errorView = (LinearLayout) findViewById(R.id.error_view);
        listView = (ListView) findViewById(R.id.list);
        items = new JSONArray();

        titleBar.setTitleClickListener(new RemindTitleClickListener(this));

    }

    /**
     * Example: with 3 people chosen, the right title reads the confirm string followed by "
     * (3/12)".
     */
    final void updateTitle() {
        titleBar.setRightTextColor(getResources().getColor(R.color.primary_green));
        titleBar.setRightTitle(getResources().getString(R.string.confirm) + " (" + selectedItems.size() + "/12)");
    }

    // Replaces loaded entries that are already selected with the selected instances, moving them to the end.
    private void reorderSelected() {
        for (int i = 0; i < selectedItems.size(); i++) {
            for (int k = 0; k < remindItems.size(); k++) {
                // Matching uses userId only, so a loaded entry is swapped for the chosen instance
                // even if its other fields differ.
                if (selectedItems.get(i).userId == remindItems.get(k).userId) {
                    remindItems.remove(remindItems.get(k));
                    remindItems.add(selectedItems.get(i));
                }
            }
        }
    }

    public void requestReminds(String userId) {
        // The result comes back through RemindListCallback, which is handed this activity.
        new CommunityApi().requestRemindUsers(userId, offset, pageSize, new RemindListCallback(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up its views by id.
        setContentView(R.layout.attention_layout);
        initViews();
    }

}
