/*
 * Drives a list of live-stream entries, with one optional header view in front. View type 0 is the
 * header at position 0, and every other position maps to a liveList index one lower when a header
 * exists. Each row shows the streamer's avatar and name or a creation date, a 16:9 cover as wide
 * as the screen, a tagged title, the online count, a live-or-playback label and a follow button.
 * LiveViewHolder sends row clicks to a LiveItemListener built in createLiveHolder, which opens
 * details or a profile, shares, or deletes through LiveShareHelper. Follow and unfollow change the
 * model and the icon at once, and the SnsClient request runs without the UI waiting for its
 * answer.
 */
package com.dorvania.z13.adapter;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.BaseAppCompatActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.LiveDetailsActivity;
import com.dorvania.z13.community.LiveShareHelper;
import com.dorvania.z13.community.ProfileActivity;
import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.community.model.LiveItemModel;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.net.SnsClient;
import com.dorvania.z13.community.widget.TagTextView;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.ShareFragment;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.NameIndexParam;
import com.dorvania.z13.params.SelectionParam;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.TimeFormatter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class LiveListAdapter extends RecyclerView.Adapter {

    /**
     * Points at the most recently created item holder; each new item holder overwrites it.
     */
    LiveViewHolder lastHolder;

    private View headerView = null;
    private List<LiveItemModel> liveList;
    private int screenWidth;
    private boolean useTopMargin;
    /**
     * Read only in the LiveViewHolder constructor, so enableDeleteMode affects holders created
     * after the call, not rows already inflated.
     */
    private boolean showDeleteButton = false;
    /**
     * Also read in the holder constructor. True shows the creation date and hides the avatar
     * header row; false does the reverse.
     */
    private boolean showCreateTime = false;
    private Activity activity;
    /**
     * These four hold the values of the last bound row only; each bind overwrites them.
     */
    private String headUrl;
    private String userName;
    private String shareTime;
    private String coverUrl;

    /**
     * One helper is shared by all rows. Each delete click re-inits it with that row's stream and
     * live ids and a new listener.
     */
    LiveShareHelper communityManager;

    public LiveListAdapter(Context context, boolean showCreateTime) {
        // The context must be an Activity, or this cast throws ClassCastException. The activity is
        // later used to start screens and show dialogs.
        this.activity = (Activity) context;
        this.showCreateTime = showCreateTime;
        initFields();
    }

    private void initFields() {
        screenWidth = DensityUtil.getScreenWidth(activity);
        communityManager = new LiveShareHelper();
    }

    private void startLogin() {
        Intent intent = new Intent();
        intent.setClass(activity, XYLoginActivity.class);
        // Started for a result with request code 101, so the host activity receives the login
        // outcome.
        activity.startActivityForResult(intent, 101);
    }

    @Override
    public int getItemCount() {
        // One row for the header if present, plus one per live item; a null list counts as empty.
        return (headerView != null ? 1 : 0) + (liveList == null ? 0 : liveList.size());
    }

    // Position in the data list, skipping the optional header row.
    public int getDataPosition(LiveViewHolder holder){
        // getAdapterPosition returns NO_POSITION (-1) while a change is pending, so the result can
        // then be negative.
        int position = holder.getAdapterPosition();
        if (headerView != null) {
            position--;
        }
        return position;
    }

    public LiveViewHolder createLiveHolder(ViewGroup group, int viewType) {
        LiveViewHolder holder;
        // An item holder is made whenever there is no header or the type is not 0. Only type 0
        // with a header wraps headerView itself.
        if (headerView == null || viewType != 0) {
            View view = LayoutInflater.from(group.getContext()).inflate(
                    R.layout.live_list_item, group, false);
            // The listener is tied to the adapter, not to a row, and receives the model from the
            // view's tag at click time, so recycled holders report the model bound last.
            lastHolder = new LiveViewHolder(view, new LiveItemListener() {
                @Override
                public void onItemClick(LiveItemModel live, int position) {
                    Intent intent = new Intent(activity, LiveDetailsActivity.class);
                    intent.putExtra("id", live.getLiveId());
                    activity.startActivity(intent);
                }

                @Override
                public void onAvatarClick(LiveItemModel live, int position) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    intent.putExtra("CommunityModel", live.getUserId());
                    activity.startActivity(intent);
                }

                @Override
                public void onAttentionClick(LiveItemModel live, int position) {

                }

                @Override
                public void onShareClick(LiveItemModel live, int position) {
                    // Sharing needs a login. Without one, the login screen opens and nothing is
                    // shared.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        startLogin();
                    } else {
                        LocalMediaInfo info = new LocalMediaInfo();
                        Bundle args = new Bundle();
                        // The share link's host depends on the session's region; the live id is
                        // appended to it.
                        if(UserSession.getInstance().isChina()){
                            info.filePath = "http://v.share.example/livingCommit/" + live.getLiveId();
                        }else{
                            info.filePath = "http://v.us.share.example/livingCommit/" + live.getLiveId();
                        }
                        info.thumb = live.getThumbnailUrl();
                        // Both texts put the localized live label in brackets in front, e.g.
                        // "[Live] Morning ride" for the title "Morning ride" if the label reads
                        // Live.
                        info.content = "["+ activity.getString(R.string.tvLive) +"] " + live.getTitle();
                        info.name = "["+ activity.getString(R.string.tvLive) +"] " + live.getUserName();
                        info.type = LocalMediaInfo.TYPE_VIDEO;
                        args.putSerializable("info", info);
                        ShareFragment dialog = (ShareFragment) ShareFragment.instantiate(activity, ShareFragment.class.getName(), args);
                        dialog.showPanel(activity);
                        StatisticHelper.countLiveShare();
                        StatisticHelper.onEvent("live_list_share");
                    }
                }

                @Override
                public void onDeleteClick(final LiveItemModel live, int position) {
                    // The progress indicator is shown and hidden only when the host is a
                    // BaseAppCompatActivity; other hosts get only the failure toast.
                    final BaseAppCompatActivity baseActivity = activity instanceof BaseAppCompatActivity ? (BaseAppCompatActivity) activity : null;
                    communityManager.init(live.getStreamId(), live.getLiveId(), new LiveShareHelper.LiveStatusListener() {
                        @Override
                        public void onRequestStart() {
                            if (baseActivity != null) {
                                baseActivity.showProgressMessage("");
                            }
                        }

                        @Override
                        public void onRequestFailed() {
                            Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                            if (baseActivity != null) {
                                baseActivity.dismissProgress();
                            }
                        }

                        @Override
                        public void onLiveStopped() {

                        }

                        @Override
                        public void onLiveDeleted() {
                            if (baseActivity != null) {
                                baseActivity.dismissProgress();
                            }
                            if(liveList != null && liveList.size() > 0) {
                                // The model is found with indexOf, which compares by equals,
                                // rather than by the clicked position, since rows may have moved
                                // before the reply. A model no longer in the list is ignored.
                                int index = liveList.indexOf(live);
                                if (index >= 0) {
                                    liveList.remove(index);
                                    // toAdapterPosition adds the header offset so the right row
                                    // animates out, e.g. index 0 becomes position 1 with a header.
                                    notifyItemRemoved(toAdapterPosition(index));
                                    EventBus.getDefault().post(new SelectionParam());
                                }
                            }
                        }
                    });
                    // Runs after init, so the helper already holds this row's ids and listener
                    // when the confirm dialog opens.
                    communityManager.showConfirmDialog(9, R.string.sure_to_delete, live.getMediaId(), activity);
                }
            });
            holder = lastHolder;
        } else {
            // The header gets a holder with no listener; its constructor returns early, so all its
            // view fields stay null.
            holder = new LiveViewHolder(headerView, null);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLiveItem((LiveViewHolder)holder, position);
    }

    /**
     * Adding or removing a header shifts every item position by one, so the whole list is redrawn.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Status 1 and status -1 hide the button and 0 shows the follow icon. Any other value leaves
     * visibility and image as they were.
     */
    private void setFollowIcon(ImageView view, int status) {
        if (status == 1) {
            view.setVisibility(View.GONE);
            view.setImageResource(R.drawable.ic_followed);
        } else if (status == 0){
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_follow);
        }else if(status == -1){
            view.setVisibility(View.GONE);
        }
    }

    private void animateHideIcon(final ImageView view, final int position) {
        // Together these fade the view to 30% opacity and shrink it from 1.5x to normal size
        // around its center, over 300 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(alphaAnimation);
        as.addAnimation(scaleAnimation);
        as.setDuration(300);
        as.setFillAfter(true);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the kept end state before hiding returns the view to full opacity and
                // normal scale if it is shown again later.
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(as);
    }

    /**
     * Only the right button unfollows. It sends the request, sets the follow icon and sets the
     * model's isFollow to 0 without waiting for the server. The left button and dismissing only
     * close the dialog.
     */
    public void showUnfollowDialog(final View view, final LiveItemModel liveComment, final int position) {
        Bundle args = new Bundle();
        args.putString("message", activity.getResources().getString(R.string.stop_attention_the_user));
        args.putString("right_button", activity.getString(R.string.stop_attention));
        args.putString("left_button", activity.getString(com.belterex.pic.R.string.cancel));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(activity, CustomBottomDialogFragment.class.getName(), args);
        dialog.setActionListener(new DimPanelFragment.OnButtonListener() {

            @Override
            public void onRight(DialogFragment dialog) {
                dialog.dismiss();
                requestAttention(liveComment.getUserId(), false);
                setFollowIcon((ImageView) view, 0);
                liveComment.setIsFollow(0);
            }

            @Override
            public void onLeft(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        dialog.showPanel(activity);
    }

    public void bindLiveItem(final LiveViewHolder holder, final int position) {
        // Header rows are left unbound.
        if(getItemViewType(position) != 0){
            // The index comes from the holder's adapter position rather than the position
            // argument, minus one when a header exists.
            final int dataPosition = getDataPosition(holder);
            final LiveItemModel item = liveList.get(dataPosition);
            holder.bindModel(item);
            if(useTopMargin){
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemLayout.getLayoutParams();
                // The inflated top margin is saved once per holder, so later binds can restore it
                // after the first row set it to 0.
                if (holder.defaultTopMargin == null) {
                    holder.defaultTopMargin = params.topMargin;
                }
                // Only the first data row loses its top margin, e.g. dataPosition 0 gets 0 and
                // every other row keeps the saved value.
                params.topMargin = dataPosition == 0 ? 0 : holder.defaultTopMargin;
            }

            headUrl = item.getIcon();
            GlideImageLoader.displayImageSimple(CameraApplication.instance.getAppContext(),headUrl, holder.avatarView, R.drawable.head_default);
            userName = item.getUserName();
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }
            holder.nameText.setText(userName);
            shareTime = item.getCreatedTime();
            // A missing creation time falls back to now, so the row reads as just created.
            // Otherwise the string is parsed as milliseconds, and a non-numeric value throws
            // NumberFormatException.
            if (shareTime == null || shareTime.length() == 0) {
                shareTime = String.valueOf(System.currentTimeMillis());
            }
            holder.timeText.setText(TimeFormatter.formatTimeAgo(activity, Long.parseLong(shareTime)));
            holder.createTimeText.setText(TimeFormatter.formatDate(Long.parseLong(shareTime)));

            coverUrl = item.getThumbnailUrl();
            // The cover box is 16:9 at full width, with integer division, e.g. 1080 px wide gives
            // 1080*9/16 = 607 px high.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
            holder.imageLayout.setLayoutParams(params);
            GlideImageLoader.displayImageWithCallbackAndOptions(activity, coverUrl, holder.coverImage, com.belterex.pic.R.color.transparent, new GlideImageLoader.LoadCallback() {
                @Override
                public void onLoadSuccess() {

                }

                @Override
                public void onLoadFailure() {

                }
            }, GlideImageLoader.ImageOptions.builder().setSize(params.width, params.height));
            holder.titleText.setText(item.getTitle());
            String text = item.getTitle();
            ArrayList<TagModel> tags = new ArrayList<>();
            item.getTags().size();
            tags.addAll(item.getTags());
            // A null or empty title hides the title view; otherwise the title is drawn with the
            // item's tags.
            if (text != null && text.length() > 0) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setTextWithTags(text, tags);
            } else {
                holder.titleText.setVisibility(View.GONE);
            }

            holder.viewCountText.setText(item.getOnline() + " " + activity.getResources().getString(R.string.online_people));
            String isv = item.getIsv();
            // A null or empty isv leaves the badge's visibility untouched. Otherwise any value
            // above 0 shows it, and a non-numeric value throws NumberFormatException.
            if (isv != null && isv.length() > 0) {
                int mIsv = Integer.parseInt(isv);
                if (mIsv > 0) {
                    holder.liveBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.liveBadge.setVisibility(View.GONE);
                }
            }

            // Status 0 labels the row as live; every other status labels it as playback.
            if (item.getStatus() == 0) {
                holder.statusText.setText(activity.getString(R.string.tvLive));
            } else {
                holder.statusText.setText(activity.getString(R.string.tvplayback));
            }

            // This click listener replaces the one set in the holder constructor, so taps on the
            // attention button do not reach onAttentionClick.
            holder.attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        String userId = item.getUserId();
                        // Follow does not wait for the server. isFollow becomes 1, the icon
                        // switches and fades out, and a NameIndexParam with the user id and 1 is
                        // posted. An isFollow of 1 asks for confirmation first, and -1 does
                        // nothing.
                        if (item.getIsFollow() == 0) {
                            requestAttention(userId, true);
                            item.setIsFollow(1);
                            holder.attentionButton.setImageResource(R.drawable.ic_followed);
                            animateHideIcon(holder.attentionButton,dataPosition);
                            EventBus.getDefault().post(new NameIndexParam(item.getUserId(), 1));
                        } else if (item.getIsFollow() == 1) {
                            showUnfollowDialog(holder.attentionButton, item, dataPosition);
                        }
                    } else {
                        startLogin();
                    }
                }
            });

            // Every bind sets the button's visibility and image from the model, since holders are
            // reused across rows.
            int followStatus = item.getIsFollow();
            setFollowIcon(holder.attentionButton, followStatus);
        }
    }

    /**
     * The server's answer, success or failure, is only logged under the addAttention label;
     * callers update the model and icon themselves.
     */
    public void requestAttention(String name, boolean isAttention) {
        SnsClient.getInstance().updateStatus(name, isAttention, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                SnsClient.logSuccess("addAttention", statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The error JSON is turned into bytes for the logger, or null when no body came
                // back.
                byte[] response = errorResponse == null ? null : errorResponse.toString().getBytes();
                SnsClient.logFailure("addAttention", statusCode, headers, response, throwable);
            }
        });
    }

    /**
     * Stores the reference without notifying, so callers must refresh the list themselves after
     * setting it.
     */
    public void setLiveList(List<LiveItemModel> liveList) {
        this.liveList = liveList;
    }

    /**
     * When enabled, binding removes the top margin of the first data row and keeps it on all
     * others.
     */
    public void setTopMarginEnabled(boolean enable){
        useTopMargin = enable;
    }

    private interface LiveItemListener {
        public void onItemClick(LiveItemModel live, int position);

        public void onAvatarClick(LiveItemModel live, int position);

        public void onAttentionClick(LiveItemModel live, int position);

        public void onShareClick(LiveItemModel live, int position);

        public void onDeleteClick(LiveItemModel live, int position);
    }


    @Override
    public int getItemViewType(int position) {
        return (headerView != null && position == 0) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createLiveHolder(group, viewType);
    }

    /**
     * Call this before rows are inflated; nothing in this class turns the flag off again.
     */
    public void enableDeleteMode() {
        showDeleteButton = true;
    }

    public class LiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout headLayout;
        public LinearLayout itemLayout;
        public ImageView avatarView;
        public TextView nameText;
        public TextView timeText;
        public ImageView coverImage;
        public ImageView attentionButton;
        public ImageView shareButton;
        public TagTextView titleText;
        public TextView viewCountText;
        public RelativeLayout imageLayout;
        public ImageView liveBadge;
        public ImageView deleteButton;
        public TextView statusText;
        public TextView createTimeText;

        LiveItemListener listener;
        /**
         * Null until the first bind with top margins enabled; after that it keeps the inflated
         * margin so it can be restored.
         */
        Integer defaultTopMargin;

        public LiveViewHolder(View itemView, final LiveItemListener listener) {
            super(itemView);
            // The header holder stops here, so its view fields and listener stay null.
            if (itemView == headerView) {
                return;
            }
            headLayout = (RelativeLayout) itemView.findViewById(R.id.rlCommunityItemHead);
            itemLayout = (LinearLayout) itemView.findViewById(com.belterex.pic.R.id.item);
            avatarView = (ImageView) itemView.findViewById(R.id.ivUserIcon);
            nameText = (TextView) itemView.findViewById(R.id.tvUserName);
            timeText = (TextView) itemView.findViewById(R.id.tvShareTime);
            coverImage = (ImageView) itemView.findViewById(R.id.ivShowImage);
            attentionButton = (ImageView) itemView.findViewById(R.id.attention_button);
            shareButton = (ImageView) itemView.findViewById(R.id.share_icon);
            titleText = (TagTextView) itemView.findViewById(R.id.live_title);
            viewCountText = (TextView) itemView.findViewById(R.id.total_view);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.flImageLayout);
            liveBadge = (ImageView) itemView.findViewById(R.id.v);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_icon);
            statusText = (TextView) itemView.findViewById(R.id.status);
            createTimeText = (TextView) itemView.findViewById(R.id.creat_time);
            // Both visibility choices are made once, when the holder is created, from the
            // adapter's flags.
            if (showDeleteButton) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            if(showCreateTime) {
                createTimeText.setVisibility(View.VISIBLE);
                headLayout.setVisibility(View.GONE);
            }else {
                createTimeText.setVisibility(View.GONE);
                headLayout.setVisibility(View.VISIBLE);
            }
            this.listener = listener;
            // All five views go to onClick, which picks the callback by view id.
            itemLayout.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            attentionButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        public void bindModel(LiveItemModel model) {
            // Each clickable view gets the current model as its tag, so onClick reads the model
            // bound now and not the one from when the holder was made. The avatar uses a tag keyed
            // by its own id, and onClick reads it back with the same key.
            itemLayout.setTag(model);
            attentionButton.setTag(model);
            avatarView.setTag(R.id.ivUserIcon, model);
            shareButton.setTag(model);
            deleteButton.setTag(model);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivUserIcon:
                    // The position passed along is the current adapter position, header offset
                    // included.
                    listener.onAvatarClick((LiveItemModel) avatarView.getTag(R.id.ivUserIcon), LiveViewHolder.this.getAdapterPosition());
                    break;
                case com.belterex.pic.R.id.item:
                    listener.onItemClick((LiveItemModel) itemLayout.getTag(), LiveViewHolder.this.getAdapterPosition());
                    break;
                case R.id.attention_button:
                    listener.onAttentionClick((LiveItemModel) attentionButton.getTag(), LiveViewHolder.this.getAdapterPosition());
                    break;
                case R.id.share_icon:
                    listener.onShareClick((LiveItemModel) shareButton.getTag(), LiveViewHolder.this.getAdapterPosition());
                    break;
                case R.id.delete_icon:
                    listener.onDeleteClick((LiveItemModel) deleteButton.getTag(), LiveViewHolder.this.getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reverses getDataPosition, e.g. list index 2 becomes adapter position 3 with a header and
     * stays 2 without one.
     */
    public int toAdapterPosition(int originIndex) {
        int index = originIndex;
        if (headerView != null) {
            index++;
        }
        return index;
    }
}
