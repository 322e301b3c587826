/*
 * Binds a list of comment messages to rows of an Android list, one inflated comment layout per
 * message. Rows are recycled through a holder stored in each view's tag, and every bind refills
 * the avatar, name, reply text, relative time, badge and delete button from the message at that
 * position. The session user's id decides whether the delete button shows. Avatar taps open the
 * author's profile, while row clicks and long clicks go to a listener, which must be set before
 * the user interacts.
 */
package com.dorvania.z13.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvania.z13.community.ProfileActivity;
import com.dorvania.z13.community.model.MessageModel;
import com.dorvania.z13.community.widget.ReplyTextView;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.TimeFormatter;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private Context context;
	private List<MessageModel> messages;
	private LayoutInflater inflater;
	private String currentUserId;
	private OnCommentActionListener listener;

	public CommentListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// Appending "" turns the session's numeric user id into its string form.
		currentUserId = UserSession.getInstance().getUserInfo().realmGet$userId()+"";
	}

	public void setOnCommentActionListener(OnCommentActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores the given list itself and asks the list view to re-query the count and rebind visible
	 * rows.
	 */
	public void setMessages(List<MessageModel> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so nothing is drawn until messages are set.
		return messages == null ? 0 : messages.size();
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
		ViewHolder viewHolder;
		View view;

		// A new row does its view lookups once; a recycled row reuses the holder kept in its tag.
		if (convertView==null) {
			view = inflater.inflate(R.layout.moments_detail_comment_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) view.findViewById(R.id.mUserIcon);
			viewHolder.nameView = (TextView) view.findViewById(R.id.mUserName);
			viewHolder.contentView = (ReplyTextView) view.findViewById(R.id.mUserDesc);
			viewHolder.timeView = (TextView) view.findViewById(R.id.mCommentTime);
			viewHolder.vipBadge = (ImageView) view.findViewById(R.id.v);
			viewHolder.deleteButton = (ImageView) view.findViewById(R.id.ivDelete);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		MessageModel message = messages.get(position);

		if (message == null) {
			return null;
		} else {
			String authorIcon = message.authorIcon;

			GlideImageLoader.displayImageSimple(this.context, authorIcon, viewHolder.avatar, R.drawable.head_default);

			String authorName = message.authorName;
			if (TextUtils.isEmpty(authorName)) authorName = "";
			viewHolder.nameView.setText(authorName);

			String content = message.content;

			String replyToName = message.replyToName;
			String replyToId = message.replyTo;
			String authorId = message.authorId;
			// The author id is compared as a string with the session id, e.g. author "42" and
			// session id 42 show the delete button; an empty author id hides it.
			if (!TextUtils.isEmpty(authorId) && authorId.equals(String.valueOf(UserSession.getInstance().getUserInfo().realmGet$userId()))) {
				viewHolder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.deleteButton.setVisibility(View.GONE);
			}
			viewHolder.contentView.setReply(content, replyToName, replyToId, message.authorId);

			String timeString = message.createdTime;

			// A missing creation time falls back to the current milliseconds, so the elapsed time
			// is counted from now; a stored value must be decimal milliseconds for Long.parseLong.
			if (timeString == null || timeString.length() == 0) {
				timeString = System.currentTimeMillis() + "";
			}

			long time = Long.parseLong(timeString);
			viewHolder.timeView.setText(TimeFormatter.formatTimeAgo(this.context, time));
			// A value of 2 shows the blue badge, any other positive value the plain one, and zero
			// or below hides it.
			if (message.isv > 0) {
				viewHolder.vipBadge.setVisibility(View.VISIBLE);
				if (message.isv == 2) {
					viewHolder.vipBadge.setImageResource(R.drawable.v_persional_blue);
				} else {
					viewHolder.vipBadge.setImageResource(R.drawable.v_personal);
				}
			} else {
				viewHolder.vipBadge.setVisibility(View.GONE);
			}
		}

		// Click handlers are set again on every bind, so a recycled row acts on its current
		// position and message.
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProfileActivity.class);
				// The profile screen receives the author id under the "CommunityModel" extra key.
				intent.putExtra("CommunityModel", message.authorId);
				context.startActivity(intent);

			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onItemLongClick(position);
				// Returning true consumes the long press, so no plain click follows it.
				return true;
			}
		});

		return view;
	}

	public interface OnCommentActionListener {
		void onItemClick(int position);

		void onItemLongClick(int position);
	}

	/**
	 * Holds a row's child views so that rebinding a recycled row needs no further findViewById
	 * calls.
	 */
	public class ViewHolder {
		public ImageView avatar;
		public TextView nameView;
		public ReplyTextView contentView;
		public TextView timeView;
		public ImageView vipBadge;
		public ImageView deleteButton;
	}
}
