/*
 * Lets the user pick up to twelve people from the list that CommunityApi.getFollowList returns for
 * the logged-in user, and sends the picks back in a broadcast. The list passed in the intent extra
 * seeds selectedItems. The server response is parsed into remindItems, which moveSelectedToEnd
 * rearranges before RemindAdapter shows them. Tapping a row's button toggles that person in
 * selectedItems within the cap, and updateTitleBar keeps the count in the title's right text. The
 * right title action drops the user's own entry, then broadcasts SELECTED_REMIND with the list and
 * closes.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.RemindItem;
import com.dorvania.z13.module.UserSession;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtil;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemindActivity extends BaseActivity {
	public static final String TAG = RemindActivity.class.getName();
	/**
	 * Set by the ButterKnife binder; requestRemindList uses it, so it must be bound before any
	 * request starts.
	 */
	@BindView(R.id.swipe_refresh_widget)
	public BaseSwipeRefreshLayout refreshLayout;
	RemindAdapter adapter;
	/**
	 * Rows shown by the adapter; replaced with a new list on each parsed response.
	 */
	private List<RemindItem> remindItems;
	/**
	 * People currently picked; a row button adds to it only while it holds fewer than 12, and it
	 * may hold intent entries that are not among the fetched rows.
	 */
	List<RemindItem> selectedItems;
	private CustomTitleBar titleBar;
	private View errorView;
	private JSONArray itemsArray;
	private int offset = 0;
	private int pageSize = 100;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_layout);
		initViews();
	}

	/**
	 * Reads the session on every call, so it reflects the login state at that moment: null when
	 * nobody is logged in, otherwise the numeric id as a decimal string.
	 */
	private static String currentUserId() {
		return UserSession.getInstance().isLoggedIn() ? String.valueOf(UserSession.getInstance().getUserInfo().realmGet$userId()) : null;
	}

    private void initViews() {
    	titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
		selectedItems = new ArrayList<RemindItem>();
		List<RemindItem> remindTemp = (List<RemindItem>) getIntent().getSerializableExtra(
						"selectedRemind");
		// The "selectedRemind" extra must be present; without it remindTemp is null and addAll
		// throws.
		selectedItems.addAll(remindTemp);
		Logger.debug(TAG, "USER_ID:"+currentUserId());
		// The list is requested only when a user id is available.
		if(!StringUtil.isEmpty(currentUserId())) {
			requestRemindList(currentUserId());
		}
		errorView = findViewById(R.id.error_view);
	    listView = (ListView) findViewById(R.id.list);
		itemsArray = new JSONArray();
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
				// The current user is not counted among the selected items
				ArrayList<RemindItem> temp = new ArrayList<RemindItem>();
				for(int i=0;i<selectedItems.size();i++) {
					// Compares the id as text with the current id; when nobody is logged in
					// currentUserId is null and nothing matches.
					if (String.valueOf(selectedItems.get(i).userId).equals(
							currentUserId())) {
						temp.add(selectedItems.get(i));
					}
				}
				// Only the first entry for the current user is removed, using the instance found
				// above.
				if(temp.size()>=1)
					selectedItems.remove(temp.get(0));
				Intent intent = new Intent("SELECTED_REMIND");
				// The list itself goes into the broadcast as a Serializable, which works because
				// selectedItems is an ArrayList.
				intent.putExtra("selectedItems", (Serializable) selectedItems);
				sendBroadcast(intent);
				finish();
			}
		});
    }

	/**
	 * Caches a row's child views in the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		public ImageView headImage;
		public TextView nameText;
		public TextView signText;
		public ImageView attentionButton;
	}

	class RemindAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public RemindAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts remindItems, which parseRemindList sets before it creates this adapter.
			return remindItems.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.user_list_item, null);
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.head_show);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.fans_name);
				holder.signText = (TextView) convertView.findViewById(R.id.sign);
				holder.attentionButton = (ImageView) convertView
						.findViewById(R.id.attention_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RemindItem item = remindItems.get(position);
			if (item != null) {
				holder.nameText.setText(item.name);
				if (TextUtils.isEmpty(item.sign)) {
					holder.signText.setText(R.string.sign_words_default);
				} else {
					holder.signText.setText(item.sign);
				}

				GlideImageLoader.displayImage(RemindActivity.this, item.image,
								holder.headImage, R.drawable.head_default);
			}

			holder.attentionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RemindItem selected = null;
					// Looks for the row's person among the picks by userId, so an intent entry and
					// the fetched row for the same person count as one.
					for (int j = 0; j < selectedItems.size(); j++) {
						if (selectedItems.get(j).userId == item.userId) {
							selected = selectedItems.get(j);
							break;
						}
					}
					// A picked person is removed; an unpicked one is added only while fewer than
					// 12 are picked, so at 12 a tap on a new row changes nothing but the title
					// refresh.
					if (selected != null) {
						selectedItems.remove(selected);
						holder.attentionButton
								.setImageResource(R.drawable.selected_b);
					} else if (selectedItems.size() < 12) {
						selectedItems.add(item);
						holder.attentionButton
								.setImageResource(R.drawable.selected_a);
					}
					updateTitleBar();
				}
			});
			if (item.getSelected() == item.normal || item.getSelected() != item.isSelected) {
			}

			return convertView;
		}
	}

	final void setChooseButtonStyle(TextView attentionButton, boolean followState) {
		if (followState) {
			attentionButton.setTextColor(getResources().getColor(R.color.primary_green));
			attentionButton.setText(R.string.chose);
			attentionButton.setBackgroundResource(R.drawable.btn_bg_edit);
		} else {
			attentionButton.setTextColor(getResources().getColor(R.color.primary_bg));
			attentionButton.setText(R.string.choose);
			attentionButton.setBackgroundResource(R.drawable.green_white_text_bg);
		}
	}
	/**
	 * Builds remindItems from result.items; a missing result object or items array gives an empty
	 * list and shows the error view.
	 */
	final void parseRemindList(JSONObject result) {
		remindItems = new ArrayList<RemindItem>();
		JSONObject json = result.optJSONObject("result");
		itemsArray = json == null ? null : json.optJSONArray("items");
		for (int i = 0; itemsArray != null && i < itemsArray.length(); i++) {
			RemindItem item = new RemindItem();
			JSONObject object = itemsArray.optJSONObject(i);
			// Each entry's userId, icon, name, sign and user_status become the item's fields, with
			// optInt's 0 and optString's empty string for absent keys.
			item.userId = object.optInt("userId");
			item.image = object.optString("icon");
			item.name = object.optString("name");
			item.sign = object.optString("sign");
			item.status = object.optInt("user_status");
			remindItems.add(item);
		}
		// With rows, the picks are merged in before the title and a fresh adapter are set; without
		// rows, the right title is blanked and made transparent.
		if (remindItems != null && remindItems.size() > 0) {
			errorView.setVisibility(View.GONE);
			moveSelectedToEnd();
			updateTitleBar();
	       adapter = new RemindAdapter(this);
	       listView.setAdapter(adapter);
	       adapter.notifyDataSetChanged();
		} else {
			errorView.setVisibility(View.VISIBLE);
			titleBar.setRightTextColor(getResources().getColor(R.color.transparent));
			titleBar.setRightTitle("");
		}
	}
	/**
	 * Shows the confirm string followed by the pick count out of 12, e.g. " (3/12)" with three
	 * picks, and restores the green colour that an empty list turns transparent.
	 */
	final void updateTitleBar() {
		titleBar.setRightTextColor(getResources().getColor(R.color.primary_green));
		titleBar.setRightTitle(getResources().getString(R.string.confirm) +
				" ("+selectedItems.size()+"/12)");
	}

    // Replaces fetched entries that are already selected by the selected instances, moved to the end
    private void moveSelectedToEnd() {
        // Example: fetched [A, B, C] with B picked becomes [A, C, B'], where B' is the picked
        // instance, so that row shows the object selectedItems holds.
        for (int j = 0; j < selectedItems.size(); j++) {
            for (int i = 0; i < remindItems.size(); i++) {
                if (selectedItems.get(j).userId == remindItems.get(i).userId) {
                    remindItems.remove(remindItems.get(i));
                    remindItems.add(selectedItems.get(j));
                }
            }
        }
    }

    /**
     * Shows the refresh spinner until either callback stops it; offset and pageSize are sent as
     * the fields hold them.
     */
    public void requestRemindList(String userId) {
        refreshLayout.setRefreshing(true);
			CommunityApi.getInstance().getFollowList(userId, offset, pageSize,
					new HttpCallback<String>() {
						@Override
						public void onSuccess(String data) {
							refreshLayout.setRefreshing(false);
							// A body that is not JSON is ignored and leaves the list as it was.
							try {
								parseRemindList(new JSONObject(data));
							} catch (org.json.JSONException e) {
								Logger.log(e.toString());
							}
						}

						@Override
						public void onFailure(String msg) {
                            refreshLayout.setRefreshing(false);
						}
					});
	}
}
