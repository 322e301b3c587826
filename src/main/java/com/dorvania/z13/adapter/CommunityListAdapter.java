/*
 * Turns a list of IndexModel into community feed cards in a RecyclerView, with an optional header
 * view placed ahead of them at position 0. bindItem fills each card from its model and attaches
 * listeners for like, follow, share and media taps. Those listeners change the model in place
 * first, then send the matching CommunityApi request, then redraw the row with notifyItemChanged.
 * Follow and like feedback chains two AnimationSets: playFollowAnimation grows the view and then
 * hands off to playReverseAnimation, which shrinks it back. The Context must be an Activity,
 * because login, dialogs and the share panel cast it to one.
 */
package com.dorvania.z13.adapter;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.FirstVideoPlayerActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.CommunityDetailActivity;
import com.dorvania.z13.community.FullScreenImageActivity;
import com.dorvania.z13.community.ProfileActivity;
import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.community.model.BaseModel;
import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.FirmwareUrls;
import com.dorvania.z13.community.widget.SpecialTagView;
import com.dorvania.z13.community.widget.TagTextView;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.ShareFragment;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.ThemeResources;
import com.dorvania.z13.util.TimeFormatter;
import com.dorvania.z13.widget.ClickableImageView;
import com.dorvania.z13.util.NetworkUtil2;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;
import com.priberex.common.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityListAdapter extends RecyclerView.Adapter{
    public static final String TAG = CommunityListAdapter.class.getName();
    protected List<IndexModel> models;
    /**
     * Pixel width read once in the constructor; every card is laid out at this width, and media
     * heights are derived from it.
     */
    private int screenWidth;
    private Context context;
    /**
     * Set by the follow click handler and read by sendFollowRequest, including the call made later
     * from the unfollow dialog's confirm button, so it must be assigned before either request.
     */
    private String followingUserId;
    /**
     * These three are scratch fields that every bind overwrites, so they only hold the values of
     * the most recently bound item.
     */
    String userName;
    String createdTime;
    String userIcon;
    /**
     * When non-null, this view takes adapter position 0 with view type 0 and shifts every model
     * down by one slot.
     */
    private View headerView = null;

    public CommunityListAdapter(final Context context) {
        this.context = context;
        initScreenWidth();
    }

    /**
     * Follow state 1 hides the button (the followed drawable is set while hidden), 0 shows the
     * follow icon, and -1 hides it; any other value leaves the view as it was.
     */
    private void updateFollowIcon(ImageView view,int followState){
        if (followState == 1) {
            view.setVisibility(View.GONE);
            view.setImageResource(R.drawable.ic_followed);
        } else if(followState==0){
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_follow);
        } else if(followState==-1){
            view.setVisibility(View.GONE);
        }
    }

    /**
     * First half of a pop effect. Over 200 ms it fades in from 0.3 and grows to 1.5x when isFollow
     * is true, or fades in from 0.8 and grows to 1.2x otherwise, then passes the same arguments to
     * playReverseAnimation. The view is forced visible first so hidden views such as the
     * double-tap heart can be seen.
     */
    private void playFollowAnimation(final ImageView view,final  int position, final boolean isFollow) {
        view.setVisibility(View.VISIBLE);
        Animation alphaAnimation, scaleAnimation;
        if (isFollow) {
            alphaAnimation = new AlphaAnimation(0.3f, 1f);
            scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            // The pivot sits at 80% of the width and height, so the icon swells mostly up and to
            // the left.
            alphaAnimation = new AlphaAnimation(0.8f, 1f);
            scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        }
        // fillAfter holds the enlarged last frame until the reverse half starts, so the view does
        // not snap back to normal size between the two halves.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.setDuration(200);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playReverseAnimation(view, position, isFollow);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(set);
    }

    private void initScreenWidth(){
        screenWidth = DensityUtil.getScreenWidth(context);
    }

    /**
     * Mirrors playFollowAnimation: over 300 ms it shrinks from 1.5x or 1.2x back to 1x and fades
     * to 0.3 or 0.8 alpha. The follow button after a follow also enters here directly, without the
     * grow half.
     */
    private void playReverseAnimation(final ImageView view, final int position, final boolean isFollow) {
        Animation alphaAnimation, scaleAnimation;
        if (isFollow) {
            alphaAnimation = new AlphaAnimation(1f, 0.3f);
            scaleAnimation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            alphaAnimation = new AlphaAnimation(1f, 0.8f);
            scaleAnimation = new ScaleAnimation(1.2f, 1f, 1.2f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        }
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.setDuration(300);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation drops the held final transform before visibility is set. isFollow
                // true ends hidden (the followed button, the double-tap heart); false ends visible
                // (the like icon).
                view.clearAnimation();
                if (isFollow) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                // A non-null payload lets RecyclerView rebind the same holder in place rather than
                // cross-fading it, and that rebind re-enables likeIcon.
                notifyItemChanged(position,new Object());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(set);
    }

    /**
     * Returns true when a session exists. Otherwise it starts the login screen with request code
     * 101 on the hosting Activity, where the result arrives, and returns false so the caller
     * stops.
     */
    private boolean checkLoggedIn() {
        boolean loggedIn = true;
        if (!UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, XYLoginActivity.class);
            ((Activity)context).startActivityForResult(intent, 101);
            loggedIn = false;
        }
        return loggedIn;
    }

    /**
     * Type 0 is used only for the header at slot 0; every model row is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0)
            return 0;
        return 1;
    }

    // Height for the media view, keeping the aspect ratio between 9:16 and 4:3 of the screen width
    private int calcImageHeight(int width, int height) {
        // Missing dimensions fall back to 16:9. With screenWidth 1080: 0x0 gives 1080*9/16 = 607.
        int viewHeight = 0;
        if (width == 0 || height == 0) {
            viewHeight = screenWidth * 9/16;
        } else {
            // Integer division truncates the ratio to two decimals. For 1920x1080 this gives
            // 1080*100/1920 = 56, so 0.56, which is not below 0.56, and the height is
            // (int)(0.56*1080) = 604. For 1080x1920 it gives 177, so 1.77 > 1.33, clamped to
            // 1080*4/3 = 1440.
            double ratio = (Math.round(height * 100/ width)) / 100.00;
            if (ratio > 1.33) {
                viewHeight = screenWidth * 4/3;
            } else if (ratio < 0.56) {
                viewHeight = screenWidth * 9/16;
            } else {
                viewHeight = (int)(ratio * screenWidth);
            }
        }
        return viewHeight;
    }

    @Override
    public int getItemCount() {
        int itemCount = models == null ? 0 : models.size();
        // The header, when present, adds one row on top of the model count.
        itemCount += headerView != null ? 1 : 0;
        return itemCount;
    }

    /**
     * Subtracts one from the adapter position when a header is shown, because the header takes slot 0 ahead
     * of the first model.
     */
    public int getDataPosition(CommunityViewHolder holder) {
        // Uses the holder's current adapter position rather than the bind-time position. The
        // result indexes models directly.
        return headerView != null ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition();
    }

    /**
     * Header type wraps headerView itself; other types inflate the card against parent without
     * attaching it, so the parent's layout params apply.
     */
    public CommunityViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        CommunityViewHolder holder = null;
        if (headerView != null && viewType == 0) {
            holder = new CommunityViewHolder(headerView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_community_list_item, parent, false);
            holder = new CommunityViewHolder(view);
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommunityViewHolder) holder, position);
    }

    /**
     * Only the right button unfollows. It sends the request, restores the follow icon, sets the
     * model to state 0 and redraws the row. The left button and confirm only dismiss.
     */
    public void showUnfollowDialog(final View view,final IndexModel model,final int position) {
        Bundle args = new Bundle();
        args.putString("message",context.getResources().getString(R.string.stop_attention_the_user));
        args.putString("right_button", context.getString(R.string.stop_attention));
        args.putString("left_button", context.getString(com.belterex.pic.R.string.cancel));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(context, CustomBottomDialogFragment.class.getName(), args);
        dialog.setOnButtonListener(new DimPanelFragment.OnButtonListener() {

            @Override
            public void onLeft(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRight(DialogFragment dialog) {
                dialog.dismiss();
                // Sends the unfollow for followingUserId, which the follow click set before
                // opening this dialog.
                sendFollowRequest(false);
                updateFollowIcon((ImageView) view, 0);
                model.isFollow = 0;
                notifyItemChanged(position,new Object());
            }

            @Override
            public void onConfirm(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        dialog.showPanel((Activity) context);
    }

    /**
     * Header rows return at once, because the header holder has no looked-up child views. The
     * model is found through the holder's adapter position minus the header. The position argument
     * is captured by the listeners below for notifyItemChanged and event reports.
     */
    public void bindItem(final CommunityViewHolder holder, final int position) {
        int itemType = getItemViewType(position);
        if(itemType==0){
          return;
        }

        final int dataPosition = getDataPosition(holder);
        final IndexModel model = models.get(dataPosition);
        final ThemeResources themeResources = new ThemeResources();

        holder.bind(model);
        holder.commentIcon.setImageResource(themeResources.getCommentIcon());

        userIcon = model.userIcon;
        holder.userIconView.setImageResource(R.drawable.head_default);
        // The default head is set first so a recycled row never shows the previous user's icon
        // while Glide loads.
        GlideImageLoader.displayImageSimple(context, userIcon, holder.userIconView, R.drawable.head_default);
        userName = model.userName;
        if (TextUtils.isEmpty(userName)) userName = "";
        holder.userNameView.setText(userName);

        createdTime = model.createdTime;
        // createdTime must be epoch milliseconds as a decimal string. Empty or null shows as just
        // now; Long.parseLong throws on any other non-numeric text.
        if (createdTime == null || createdTime.length() == 0) createdTime = String.valueOf(System.currentTimeMillis());
        holder.shareTimeView.setText(TimeFormatter.formatTimeAgo(context, Long.parseLong(createdTime)));

        final String thumbnailUrl = model.thumbnailUrl;
        // The frame is screenWidth wide and calcImageHeight tall, and the same size is passed to
        // the loader as its target size.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
                calcImageHeight(model.width, model.height));
        holder.imageLayout.setLayoutParams(params);
        // The white placeholder background stays until a successful load clears it.
        holder.showImage.setBackgroundResource(R.drawable.default_bg_white);

        // Start of the thumbnail load, so the load duration can be reported on success.
        final long startTime = System.currentTimeMillis();
        GlideImageLoader.displayImageWithCallbackAndOptions(context, thumbnailUrl, holder.showImage,
                com.belterex.pic.R.color.transparent, new GlideImageLoader.LoadCallback(){

                    @Override
                    public void onLoadSuccess() {
                        holder.showImage.setBackground(null);
                        StatisticHelper.reportThumbDownloadTime(System.currentTimeMillis() - startTime);
                    }

                    @Override
                    public void onLoadFailure() {
                        Logger.debug("----------------------------load image fail");
                        // On failure it loads the full mediaUrl into the same view, with no
                        // callback or size options, so no load time is reported for it.
                        GlideImageLoader.displayImageSimple(context, model.mediaUrl, holder.showImage
                                , com.belterex.pic.R.color.transparent);
                    }
                }, GlideImageLoader.ImageOptions.builder().setSize(params.width, params.height));

        if (model.mediaType == BaseModel.MEDIA_TYPE_VIDEO) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }

        // The duration label shows only for videos with a positive length.
        if (model.length <= 0 || model.mediaType != BaseModel.MEDIA_TYPE_VIDEO) {
            holder.videoTimeView.setVisibility(View.GONE);
        } else {
            holder.videoTimeView.setVisibility(View.VISIBLE);
            holder.videoTimeView.setText(TimeFormatUtil.formatDuration(model.length));
        }

        final int isFollow = model.isFollow;
        updateFollowIcon(holder.followButton, isFollow);

        // Re-enabled at each bind because the like click disables the icon until the next rebind.
        holder.likeIcon.setEnabled(true);
        if (model.islike == 1) {
            holder.likeIcon.setActivated(true);
        } else {
            holder.likeIcon.setActivated(false);
        }
        // Holders are recycled, so any location view and click listener left from an earlier item
        // are cleared before the new one is added.
        holder.locationLayout.removeAllViews();
        holder.locationLayout.setOnClickListener(null);
        if (!TextUtils.isEmpty(model.locationDesc)) {
            View locationView = LayoutInflater.from(context).inflate(R.layout.item_location, holder.locationLayout, true);
            TextView locationTxt = (TextView) locationView.findViewById(R.id.location);
            String locationStr = model.locationDesc;
            // Longer text is cut to 20 characters plus "...": a 25-character place shows its first
            // 20 and the ellipsis.
            if (locationStr.length() > 20) locationStr = locationStr.substring(0, 20) + "...";
            locationTxt.setText(locationStr);
        }
        if (model.likes > 0) {
            holder.likeCountView.setVisibility(View.VISIBLE);
            holder.likeCountView.setText(String.valueOf(model.likes));
        } else {
            holder.likeCountView.setVisibility(View.GONE);
        }
        String content = model.mediaMemo;
        ArrayList<TagModel> valueList = new ArrayList<>();
        valueList.addAll(model.tagList);
        // The memo is hidden when it is null, empty or a single space; otherwise it is drawn with
        // the item's tags.
        if (content==null || content.length()==0 || " ".equals(content)) {
            holder.tagTextView.setVisibility(View.GONE);
        } else {
            holder.tagTextView.setVisibility(View.VISIBLE);
            holder.tagTextView.setTextWithTags(content, valueList);
        }
        if (model.comments > 0) {
            holder.commentCountView.setVisibility(View.VISIBLE);
            holder.commentCountView.setText(String.valueOf(model.comments));
        } else {
            holder.commentCountView.setVisibility(View.GONE);
        }

        String isv = model.isv;
        // isv "2" shows the blue badge, any other positive number shows the plain badge, and zero
        // or negative hides it. A null or empty isv leaves vIcon as the recycled holder last had
        // it.
        if (isv != null && isv.length() > 0) {
            int v = Integer.parseInt(isv);
            if(v > 0){
                holder.vIcon.setVisibility(View.VISIBLE);
                if(Integer.valueOf(isv) == 2){
                    holder.vIcon.setImageResource(R.drawable.v_persional_blue);
                }else {
                    holder.vIcon.setImageResource(R.drawable.v_personal);
                }
            }else{
                holder.vIcon.setVisibility(View.GONE);
            }
        }

        // Hidden at each bind; only a double tap shows it, for the heart animation.
        holder.likeAnimView.setVisibility(View.GONE);

        // Opens the detail screen with the mediaId under the "CommunityModel" key; the reported
        // position is the adapter position at bind time.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommunityDetailActivity.class);
                intent.putExtra("CommunityModel", model.mediaId);
                intent.putExtra("thumb_url", thumbnailUrl);
                context.startActivity(intent);
                StatisticHelper.reportCommunityEvent("discover_item_click", String.valueOf(position));
            }
        });
        holder.userIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen gets the userId under the same "CommunityModel" key.
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("CommunityModel",model.userId);
                context.startActivity(intent);
            }
        });
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a network. Likes on the user's own post are ignored, compared as strings
                // against the session user id. The icon stays disabled until the row is rebound,
                // which blocks repeat taps mid-update.
                if (NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
                    if (model.userId.equals((UserSession.getInstance().getUserInfo().realmGet$userId() + ""))) {
                        Logger.debug("self, do nothing");
                    } else {
                        holder.likeIcon.setEnabled(false);
                        if (model.islike == 0) {
                            model.likes += 1;
                            holder.likeIcon.setActivated(true);
                            // A like plays the pop, whose end rebinds the row; an unlike updates
                            // at once and rebinds directly, without animation.
                            playFollowAnimation(holder.likeIcon, position, false);
                            model.islike = 1;
                            sendLikeRequest(model, true);
                            // Passes false here; the double-tap path passes true.
                            StatisticHelper.reportCommunityLike(false);
                        } else {
                            model.likes -= 1;
                            holder.likeIcon.setActivated(false);
                            model.islike = 0;
                            sendLikeRequest(model, false);
                            notifyItemChanged(position, new Object());
                        }
                    }
                }
            }
        });

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs first, so the login screen is never opened while offline.
                if (NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext()) && checkLoggedIn()) {
                    followingUserId = String.valueOf(model.userId);
                    if (model.isFollow == 0) {
                        sendFollowRequest(true);
                        model.isFollow = 1;
                        updateFollowIcon(holder.followButton, 1);
                        // Following skips the grow half and shrinks from 1.5x, ending hidden,
                        // which matches updateFollowIcon for state 1.
                        playReverseAnimation(holder.followButton, position, true);

                    } else if (model.isFollow == 1){
                        showUnfollowDialog(holder.followButton, model, position);
                    }
                }
            }
        });

        holder.shareIcon.setImageResource(themeResources.getShareIcon());
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalMediaInfo localMediaInfo = new LocalMediaInfo();
                Bundle args = new Bundle();

                if (UserSession.getInstance().isChina()) {
                    // The share link comes from the region's URL template, with "###" replaced by
                    // the mediaId.
                    localMediaInfo.filePath = FirmwareUrls.chinaFirmwareUrl.replace("###", model.mediaId);
                } else {
                    localMediaInfo.filePath = FirmwareUrls.firmwareUrl.replace("###", model.mediaId);
                }
                Logger.debug(TAG,"media_url = " + model.mediaUrl + " thumb_url = " + model.thumbnailUrl);
                localMediaInfo.thumb = model.thumbnailUrl;
                // The content reads "[label] memo"; pictures get the image label and every other
                // type gets the video label.
                localMediaInfo.content = "[" + (model.mediaType == BaseModel.MEDIA_TYPE_PIC ? context.getString(R.string.image) :
                        context.getString(R.string.video)) + "] " + model.mediaMemo;
                localMediaInfo.name = model.userName;
                // Maps media type 1 to TYPE_VIDEO and 2 to TYPE_PICTURE. Other types keep the default of
                // LocalMediaInfo.
                if (model.mediaType == BaseModel.MEDIA_TYPE_VIDEO) {
                    localMediaInfo.type = LocalMediaInfo.TYPE_VIDEO;
                } else if (model.mediaType == BaseModel.MEDIA_TYPE_PIC) {
                    localMediaInfo.type = LocalMediaInfo.TYPE_PICTURE;
                }

                args.putSerializable("info", localMediaInfo);

                ShareFragment shareFragment = (ShareFragment) ShareFragment.instantiate(context, ShareFragment.class.getName(), args);
                shareFragment.showPanel((Activity) context);
                StatisticHelper.reportShareH5("following_share");
            }
        });

        // Marks the media view as clickable, focusable and long-clickable so it takes part in
        // touch handling for the gesture detector below.
        holder.showImage.setClickable(true);
        holder.showImage.setFocusable(true);
        holder.showImage.setLongClickable(true);
        holder.exifView.setVisibility(View.GONE);

        // A new detector is built on each bind, capturing this row's model. onSingleTapConfirmed
        // fires only after the double-tap timeout, so a double tap never also opens the media.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                boolean consumed = false;
                // Pictures open full screen with both the thumbnail and the full URL; videos open
                // the player by mediaId and always report the tap as consumed.
                if (model != null && model.mediaType == BaseModel.MEDIA_TYPE_PIC) {
                    Intent intent = new Intent(context, FullScreenImageActivity.class);
                    intent.putExtra("thumb_url", thumbnailUrl);
                    intent.putExtra("IMAGE_URL", model.mediaUrl);
                    context.startActivity(intent);
                    consumed = super.onSingleTapConfirmed(event);
                } else if (model != null && model.mediaType == BaseModel.MEDIA_TYPE_VIDEO) {
                    Intent intent = new Intent(context, FirstVideoPlayerActivity.class);
                    intent.putExtra("CUSTOM_VIDEO_MEDIA_ID", model.mediaId);
                    context.startActivity(intent);
                    StatisticHelper.reportPlayerEnter();
                    StatisticHelper.reportCommunityEvent("discover_item_click", String.valueOf(position));
                    consumed = true;
                } else {
                    consumed = super.onSingleTapConfirmed(event);
                }
                return consumed;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Starts at true, so without a network the double tap is swallowed and does
                // nothing.
                boolean consumed = true;
                if (NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
                    Logger.debug("double tapped " + UserSession.getInstance().getUserInfo().realmGet$userId());
                    if (model.userId.equals((UserSession.getInstance().getUserInfo().realmGet$userId()+""))) {
                        consumed = super.onDoubleTap(event);
                        Logger.debug("self, do nothing");
                    } else {
                        // Only pictures toggle the like on double tap. The heart runs with
                        // isFollow true so it ends hidden; the like icon runs with false so it
                        // ends visible.
                        if (model != null && model.mediaType == BaseModel.MEDIA_TYPE_PIC) {
                            playFollowAnimation(holder.likeAnimView, position, true);
                            if (model.islike == 0) {
                                holder.likeIcon.setActivated(true);
                                model.likes += 1;
                                model.islike = 1;
                                playFollowAnimation(holder.likeIcon, position, false);
                                // Unlike the like click, this path redraws the row immediately as
                                // well as at the animation's end.
                                notifyItemChanged(position,new Object());
                                sendLikeRequest(model, true);
                                StatisticHelper.reportCommunityLike(true);
                            } else {
                                holder.likeIcon.setActivated(false);
                                model.likes -= 1;
                                model.islike = 0;
                                notifyItemChanged(position,new Object());
                                sendLikeRequest(model, false);
                            }
                        }
                        consumed = super.onDoubleTap(event);
                    }
                }
                return consumed;
            }

        });

        // Every touch on the media goes through the detector, and its return value decides whether
        // the event is consumed.
        holder.showImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Sends a like or unlike for the mediaId. The response is not examined, so the count and state
     * already changed in the model stay either way.
     */
    public void sendLikeRequest(IndexModel model, boolean isLiked) {
        CommunityApi.getInstance().likeMedia(model.mediaId, isLiked, new HttpCallback() {
            @Override
            public void onFailure(String response) {
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
            }
        });
    }

    /**
     * Keeps the caller's list by reference and redraws all rows; later edits to that list need
     * another notify call.
     */
    public void setModels(List<IndexModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    /**
     * Takes the target user from followingUserId rather than a parameter, so callers must set that
     * field first.
     */
    public void sendFollowRequest(boolean isFollowing) {
        CommunityApi.getInstance().followUsers(followingUserId, isFollowing, new HttpCallback() {
            @Override
            public void onFailure(String response) {
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the child views of one card; a holder that wraps headerView keeps all of these fields
     * null.
     */
    public class CommunityViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public ImageView userIconView,followButton;
        public TextView userNameView;
        public TextView shareTimeView;
        public RelativeLayout imageLayout, locationLayout;
        public ImageView showImage;
        public ImageView playIcon;
        public TextView videoTimeView;
        public ImageView vIcon,likeAnimView,commentIcon;
        public TagTextView tagTextView;
        public TextView likeCountView;
        public TextView commentCountView;
        public ClickableImageView likeIcon;
        public ImageView shareIcon;
        public TextView exifView;
        public SpecialTagView specialTagView;
        public ImageView hotIcon;

        public CommunityViewHolder(View itemView) {
            super(itemView);
            // The header view is not a card, so its holder skips every lookup.
            if (itemView!=headerView){
                itemLayout = (LinearLayout) itemView.findViewById(com.belterex.pic.R.id.item);
                userIconView = (ImageView) itemView.findViewById(R.id.ivUserIcon);
                userNameView = (TextView) itemView.findViewById(R.id.tvUserName);
                shareTimeView = (TextView) itemView.findViewById(R.id.tvShareTime);
                likeCountView = (TextView) itemView.findViewById(R.id.like_count);
                likeIcon = (ClickableImageView) itemView.findViewById(R.id.like_icon);
                showImage = (ImageView) itemView.findViewById(R.id.ivShowImage);
                playIcon = (ImageView) itemView.findViewById(R.id.ivPlayIcon);
                followButton = (ImageView) itemView.findViewById(R.id.attention_button);
                imageLayout = (RelativeLayout) itemView.findViewById(R.id.flImageLayout);
                tagTextView = (TagTextView) itemView.findViewById(R.id.flowlayout);
                videoTimeView = (TextView) itemView.findViewById(R.id.vieo_time);
                commentCountView = (TextView) itemView.findViewById(R.id.comment_count);
                shareIcon = (ImageView) itemView.findViewById(R.id.share_icon);
                vIcon = (ImageView) itemView.findViewById(R.id.v);
                likeAnimView = (ImageView) itemView.findViewById(R.id.like_anim);
                commentIcon = (ImageView) itemView.findViewById(R.id.comment_icon);
                locationLayout = (RelativeLayout) itemView.findViewById(R.id.locationLayout);
                exifView = (TextView)itemView.findViewById(R.id.tvExif);
                specialTagView = (SpecialTagView)itemView.findViewById(R.id.tvSpeTag);
                hotIcon = (ImageView)itemView.findViewById(R.id.ic_hot);
            }
        }
        public void bind(IndexModel model) {

        }
    }
}
