/*
 * Lists recommended users in a ListView, lets the user pick which to follow, then follows them all
 * in one request. onCreate inflates the layout, sets up the title bar, pull-to-refresh and action
 * button in initViews, and starts loadFans. Each successful fetch replaces the fans list, which
 * FansAdapter reads directly. Tapping a row toggles that FansModel's status between 0 and 1 in
 * place. submitAttention joins every model whose status is not 1 into one comma-separated id
 * string for followUsers.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.model.FansModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.widget.CircleImageView;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendUserActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.swipe_refresh_widget)
    BaseSwipeRefreshLayout swipeRefresh;
    @BindView(R.id.recycle_view)
    ListView listView;
    private TextView actionButton;
    private TextView errorView;
    private FansAdapter adapter;
    /**
     * Replaced as a whole on each load; only row taps change its elements, and only their status.
     * FansAdapter reads this field, so notifyDataSetChanged after the swap is enough.
     */
    private List<FansModel> fans;

    /**
     * Status 0 shows the chosen icon and 1 the unchosen one. Any other status leaves the image
     * untouched, which matches the row toggle, since it also moves only between 0 and 1.
     */
    private void setChooseIcon(ImageView imageView, int status) {
        if (status == 0) {
            imageView.setImageResource(com.belterex.pic.R.drawable.ic_choose_s);
        } else if (status == 1) {
            imageView.setImageResource(R.drawable.ic_choose_dis);
        }
    }

    private void showFans(String data) {
        // Because the selections live in the models, a pull-to-refresh discards every choice made
        // on the previous list.
        fans = FansModel.parse(data);

        if (fans != null && fans.size() > 0) {
            errorView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(R.string.remind_no_content);
        }

        if (adapter == null) {
            adapter = new FansAdapter();
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(false);
    }


    private void initViews() {
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onRightClick() {

            }
        });
        // A pull-to-refresh re-fetches the whole list, since this screen does no paging.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFans();
            }
        });
        actionButton = (TextView) findViewById(R.id.btn);
        errorView = (TextView) findViewById(R.id.error_view);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAttention();
            }
        });
    }

    /**
     * Both outcomes stop the refresh spinner. A failure also calls showMessage with the
     * network-failure string and shows the no-content text, while rows from an earlier load stay
     * in the list.
     */
    private void loadFans() {
        CommunityApi.getInstance().fetchRecommendedUsers(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                String data = (String) result;
                Logger.log("debug", "getRecommendUsers data = " + data);
                showFans(data);
            }

            @Override
            public void onFailure(String message) {
                Logger.log("debug", "getRecommendUsers error = " + message);
                showMessage(R.string.http_failed);
                swipeRefresh.setRefreshing(false);
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(R.string.remind_no_content);
            }
        });
    }

    private void submitAttention() {
        // An empty id string closes the screen without a request; this happens when no list is
        // loaded or every user is deselected. Otherwise the ids go to followUsers along with true.
        String ids = buildUserIds(fans);
        if (TextUtils.isEmpty(ids)) {
            finish();
        } else {
            CommunityApi.getInstance().followUsers(ids, true, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    String data = (String) result;
                    try {
                        JSONObject json = new JSONObject(data);
                        // finish() runs only once the reply parses as JSON; a JSONException is
                        // logged and the screen stays open. A request failure closes the screen as
                        // well.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message) {
                    finish();
                }
            });
        }
    }

    /**
     * Joins the userId of every model whose status is not 1, with commas between them. Example:
     * statuses 0, 1, 0 for ids 5, 7, 9 give "5,9". A null list gives null, and an empty list or
     * one where every status is 1 gives an empty string.
     */
    public String buildUserIds(List<FansModel> fans) {
        if (fans == null) return null;

        StringBuilder userIds = new StringBuilder();
        boolean firstFlag = false;
        for (FansModel fansModel : fans) {
            if (fansModel.status != 1) {
                // firstFlag turns true after the first id is written, so commas appear only
                // between ids.
                if (firstFlag) {
                    userIds.append(",");
                }
                firstFlag = true;
                userIds.append(fansModel.userId);
            }
        }
        return userIds.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_user_layout);

        // initViews must run before loadFans because both callback paths use errorView, which
        // initViews looks up.
        initViews();
        loadFans();
    }

    /**
     * Reads the outer fans field on each call, so it keeps no list of its own.
     */
    private class FansAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(RecommendUserActivity.this);

        public FansAdapter() {
        }

        @Override
        public int getCount() {
            return fans == null ? 0 : fans.size();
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
            final FansViewHolder holder;

            // Row views are recycled: the holder is created with a new row and read back from its
            // tag afterwards.
            if (convertView == null) {
                holder = new FansViewHolder();
                convertView = inflater.inflate(R.layout.recommend_user_item, null);
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.head_show);
                holder.nameText = (TextView) convertView.findViewById(R.id.fans_name);
                holder.signText = (TextView) convertView.findViewById(R.id.sign);
                holder.attentionButton = (ImageView) convertView.findViewById(R.id.attention_button);
                holder.vIcon = (ImageView) convertView.findViewById(R.id.v);
                convertView.setTag(holder);
            } else {
                holder = (FansViewHolder) convertView.getTag();
            }

            final FansModel model = fans.get(position);
            if (model != null) {
                holder.nameText.setText(model.name);
                if (TextUtils.isEmpty(model.sign)) {
                    holder.signText.setText(R.string.sign_words_default);
                } else {
                    holder.signText.setText(model.sign);
                }
                GlideImageLoader.displayImageSimple(RecommendUserActivity.this, model.icon, holder.avatar, R.drawable.head_default);
            }
            // An isv above 0 shows the badge. A value of 2 picks the blue drawable, and any other
            // positive value picks the default one.
            if (model.isv > 0) {
                holder.vIcon.setVisibility(View.VISIBLE);
                if (model.isv == 2) {
                    holder.vIcon.setImageResource(R.drawable.v_persional_blue);
                } else {
                    holder.vIcon.setImageResource(R.drawable.v_personal);
                }
            } else {
                holder.vIcon.setVisibility(View.GONE);
            }

            // Listeners are set again on every call because a recycled row may now show a
            // different model. The captured model is the one a tap toggles.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only 0 and 1 swap. The model is changed in place, so buildUserIds later
                    // reads the new status.
                    if (model.status == 1) {
                        model.status = 0;
                    } else if (model.status == 0) {
                        model.status = 1;
                    }
                    setChooseIcon(holder.attentionButton, model.status);
                }
            });
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile screen gets the user id as a string under the CommunityModel
                    // extra.
                    String userId = String.valueOf(fans.get(position).userId);
                    Intent intent = new Intent(RecommendUserActivity.this, ProfileActivity.class);
                    intent.putExtra("CommunityModel", userId);
                    startActivity(intent);
                }
            });
            // Status 0 shows the chosen icon and any other value the unchosen one, the same
            // mapping setChooseIcon uses for 0 and 1.
            if (model.status == 0) {
                holder.attentionButton.setImageResource(com.belterex.pic.R.drawable.ic_choose_s);
            } else {
                holder.attentionButton.setImageResource(R.drawable.ic_choose_dis);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's child views, so a recycled row skips the findViewById lookups.
     */
    static class FansViewHolder {
        public CircleImageView avatar;
        public ImageView vIcon;
        public TextView nameText;
        public TextView signText;
        public ImageView attentionButton;
    }
}
