/*
 * Shows one community post (an image or a video) with its author header, like, follow and share
 * controls, and a paged comment list below it. onCreate creates the subscription set and calls
 * initViews only when the launching intent carries the post id. initViews wires the views and
 * listeners and calls requestMediaDetail, whose reply arrives in onUrlReceived. loadDetail then
 * feeds the comments to showComments and binds the parsed MediaModel in bindMedia. The page and
 * lastRequestedPage counters are shared by the scroll listener, loadComments, showComments and the
 * refresh and post handlers, and background image loads join subscriptions, which onDestroy
 * unsubscribes and sets to null.
 */
package com.dorvania.z13.community;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.adapter.CommentListAdapter;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.share.VideoUrlFetcher;
import com.dorvania.z13.params.NameIndexParam;
import com.dorvania.z13.params.NameFlagParam;
import com.dorvania.z13.params.LabelParam;
import com.dorvania.z13.params.SelectionParam;
import com.dorvania.z13.community.model.MessageModel;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.net.SchedulerTransformer;
import com.dorvania.z13.community.net.FirmwareUrls;
import com.dorvania.z13.community.widget.SpecialTagView;
import com.dorvania.z13.community.widget.TagTextView;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.ShareFragment;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.StatisticHelper;
import com.yi.player.util.NetworkUtil2;
import com.dorvania.z13.util.TimeFormatter;
import com.dorvania.z13.widget.CustomTitleBarNoText;
import com.xiaomi.xy.sportscamera.R;
import com.yi.player.control.MediaControl;
import com.yi.player.control.StatusInfo.Dimensions;
import com.yi.player.control.StatusInfo.ErrorInfo;
import com.yi.player.widget.NewYiPlayerView;
import com.priberex.common.constants.CommonConstants;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtil;
import com.priberex.common.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements VideoUrlFetcher.VideoUrlCallback so the fetcher's three callbacks drive the screen:
 * onUrlReceived brings the post detail JSON, onVideoUrl brings a resolved playback address, and
 * onFailed only ends the refresh spinner.
 */
public class CommunityDetailActivity extends BaseActivity implements VideoUrlFetcher.VideoUrlCallback {
    private FrameLayout imageLayout;
    private TagTextView descriptionView;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView shareTimeView;
    private ImageView imageView;
    private NewYiPlayerView playerView;
    private TextView errorView;
    private TextView likeCountView;
    private TextView commentCountView;
    private EditText commentEdit;
    /**
     * Header row inflated in initViews and added to the list with addHeaderView, so adapter
     * positions run one behind list rows. Most of the post's own views are looked up inside it
     * rather than in the activity layout.
     */
    private View headView;
    private ImageView likeIcon;
    private ImageView shareIcon;
    private TextView exifView;
    private SpecialTagView specialTagView;
    private TextView sendView;
    private ImageView attentionButton;
    private ImageView likeAnimView;
    private ImageView commentIcon;
    private ImageView vBadgeView;
    private ListView listView;
    /**
     * Its refreshing state also serves as the busy flag that the scroll listener checks before it
     * requests another comment page.
     */
    private BaseSwipeRefreshLayout refreshLayout;

    private ImageView locationIcon;
    private TextView locationView;

    /**
     * Null until the first detail response is parsed. The shared click listener and the image
     * gestures do nothing while it is null.
     */
    private MediaModel media;
    private CommentListAdapter commentAdapter;
    /**
     * Set to true by showReportMenu when the post belongs to the signed-in user, and never set
     * back to false in this class.
     */
    private boolean isSelf = false;
    private CustomTitleBarNoText titleBar;
    private String communityId;
    private boolean resumed = false;
    /**
     * "0" means a top-level comment. onItemClick sets it to another author's id to make the next
     * send a reply, and showCommentInput and the own-comment branch reset it to "0".
     */
    private String replyId = "0";
    private String replyName = "";
    /**
     * Thumbnail URL passed by the caller under "thumb_url". initViews uses it to show a
     * disk-cached preview while the detail request is still pending.
     */
    private String thumbUrl;
    /**
     * Becomes true once loadThumb has put the large share image on screen. The cached-preview path
     * and onEvent check it so they neither overwrite nor reload that image.
     */
    private boolean thumbLoaded;

    /**
     * Zero-based index of the next comment page to request. Full reloads set it to 0 first, and
     * showComments increments it only when a non-empty batch arrives.
     */
    private int page = 0;
    /**
     * Page most recently requested by scrolling, or -1 after a full reload or a failed page load.
     * The scroll listener fires only while it differs from page. Example: with page 1 at the
     * bottom it becomes 1 and a load starts, and later scroll events see 1 == 1 and wait. A
     * non-empty reply moves page to 2 and allows the next request, while an empty reply leaves
     * both at 1, so paging stops until a reload.
     */
    private int lastRequestedPage = -1;
    private int pageSize = 20;
    /**
     * Time playback was handed to the player. onStop reports the elapsed watch time only when this
     * is non-zero.
     */
    private long playStartTime;
    /**
     * Taken from the first bound MediaModel. bindMedia sets up the player only while this is
     * empty, so later rebinds do not restart playback. It is also the image URL passed to the
     * full-screen view.
     */
    private String mediaUrl;
    /**
     * Created in onCreate before initViews can add to it, and set to null in onDestroy. The load
     * paths test it for null, so they add nothing after teardown.
     */
    private CompositeSubscription subscriptions;
    private String atPrefix = "@";
    /**
     * Set in initViews from the display. Every header height, including the 16:9 default and
     * calcImageHeight, is derived from it.
     */
    private int screenWidth;
    /**
     * True while a comment post is in flight. The send handler ignores taps until one of
     * postComment's callbacks clears it.
     */
    private boolean commenting = false;
    /**
     * Comments currently shown, accumulated across pages. Item positions from the adapter index
     * into this list.
     */
    private List<MessageModel> messageList;
    private List<MessageModel> fetchedMessages;
    /**
     * Large share-image URL of the bound post. loadThumb downloads it, and onEvent compares
     * incoming labels against it.
     */
    private String shareImageUrl;
    private FrameLayout progressLayout;

    /**
     * Created in initViews before anything can request through it. It serves both post-detail
     * requests and playback-address requests and answers through this activity's callbacks.
     */
    VideoUrlFetcher videoUrlFetcher;

    /**
     * Returns the header image height for the full screen width, using the media's height-to-width
     * ratio clamped between 9:16 and 4:3. Because of the integer division the ratio is truncated
     * to hundredths before Math.round sees it. Example: 1080x1920 gives 192000/1080 = 177, so
     * 1.77, which is above 1.33 and yields screenWidth*4/3. Example: 1920x1080 gives 56, so
     * exactly 0.56, which is not below the limit and yields 0.56*screenWidth.
     */
    private int calcImageHeight(int width, int height) {
        // An unknown (zero) dimension would divide by zero or give a zero ratio, so such media
        // fall back to the 16:9 default.
        if (width == 0 || height == 0) {
            return screenWidth * 9 / 16;
        }
        double imageRatio = Math.round((height * 100) / width) / 100.0;
        // Taller than 4:3 (height over width) is capped, so very tall images cannot push the
        // comment list off screen.
        if (imageRatio > 1.33) {
            return screenWidth * 4 / 3;
        }
        // Ratios under 0.56 (wider than about 16:9) use the 16:9 floor.
        if (imageRatio < 0.56) {
            return screenWidth * 9 / 16;
        }
        return (int) (imageRatio * screenWidth);
    }

    /**
     * Maps the follow state onto the follow button. For 1 the button is hidden even though the
     * followed image is set, for 0 it shows the follow image, and for -1 it is hidden. Any other
     * value leaves the button as it was.
     */
    private void updateFollowIcon(ImageView attentionIcon, int isFollow) {
        if (isFollow == 1) {
            attentionIcon.setVisibility(View.GONE);
            attentionIcon.setImageResource(R.drawable.ic_followed);
        } else if (isFollow == 0) {
            attentionIcon.setVisibility(View.VISIBLE);
            attentionIcon.setImageResource(R.drawable.ic_follow);
        } else if (isFollow == -1) {
            attentionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * First half of a two-stage pulse. It grows and fades in over 200 ms, then onAnimationEnd
     * passes the same view and flag to endLikeAnimation for the shrink back. The flag true is used
     * for the large overlay heart (alpha 0.3 to 1, scale to 1.5x around its centre). The flag
     * false is used for the like icon (alpha 0.8 to 1, scale to 1.2x around a point 80% across and
     * down).
     */
    private void playLikeAnimation(final ImageView animView, final boolean visible) {
        // The overlay heart is hidden between likes, so it has to be made visible for the
        // animation to be drawn at all.
        animView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation;
        ScaleAnimation scaleAnimation;
        if (visible) {
            alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
            scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            alphaAnimation = new AlphaAnimation(0.8f, 1.0f);
            scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF,
                    0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        }
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(200);
        // Fill-after holds the enlarged state until endLikeAnimation starts, so the view does not
        // snap back to normal size between the two stages.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                endLikeAnimation(animView, visible);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animView.startAnimation(animationSet);
    }

    /**
     * Fills the header from a parsed post. It runs for every detail response, including the reload
     * after a comment is posted, so everything except the first-time player setup is applied again
     * each time.
     */
    private void bindMedia(MediaModel mediaModel) {
        if (mediaModel == null) {
            return;
        }

        userNameView.setText(mediaModel.userName);
        shareTimeView.setText(TimeFormatter.formatTimeAgo(this, mediaModel.createTime));

        GlideImageLoader.displayImageSimple(this, mediaModel.userIcon, avatarView, R.drawable.head_default);
        likeCountView.setText(StringUtil.formatCount(String.valueOf(mediaModel.likeCount),
                getResources().getString(R.string.praise)));
        commentCountView.setText(StringUtil.formatCount(String.valueOf(mediaModel.commentCount),
                getResources().getString(R.string.comment_count)));

        userNameView.setText(mediaModel.userName);
        int isFollow = mediaModel.isFollow;
        updateFollowIcon(attentionButton, isFollow);
        if (mediaModel.islike == 1) {
            likeIcon.setActivated(true);
        } else {
            likeIcon.setActivated(false);
        }

        // The computed height is applied only to images (mediaType 2). Videos keep the 16:9 frame
        // from initViews until the player reports its surface size to updatePlayerSize.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
                calcImageHeight(mediaModel.mWidth, mediaModel.mHeight));
        if (mediaModel.mediaType == 2) {
            imageLayout.setLayoutParams(params);
        }

        // loadThumb reads shareImageUrl and media, so both must be set before it is called.
        shareImageUrl = mediaModel.shareImage;
        Logger.log("generate thumb url = " + shareImageUrl);
        loadThumb();
        exifView.setVisibility(View.GONE);
        List<TagModel> specialTags = mediaModel.getSpecialTags();
        // The tag row is only switched on here; when the post has no special tags it keeps its
        // layout default.
        if (!specialTags.isEmpty()) {
            specialTagView.setVisibility(View.VISIBLE);
            specialTagView.setContent(specialTags);
        }

        // Player setup runs only on the first bind, while mediaUrl is still empty. Later refreshes
        // keep the player that is already running.
        if (StringUtils.isEmpty(mediaUrl)) {
            mediaUrl = mediaModel.mediaUrl;
            // mediaType 1 is video, so the still image is hidden and the player takes its place.
            if (mediaModel.mediaType == 1) {
                imageView.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);

                // When the model's flag is 1, the address comes back later through onVideoUrl,
                // which also starts the watch timer. Without the flag, the post's own URL is
                // played at once. String.valueOf never returns null, so only the token decides
                // whether the request goes out.
                if (mediaModel.isIQiYi == 1) {
                    // 调接口，先得到播放地址
                    String iqiyiToken = mediaModel.iqiyiToken;
                    String videoId = String.valueOf(mediaModel.fileId);
                    if (iqiyiToken != null && videoId != null) {
                        videoUrlFetcher.requestVideoUrls(iqiyiToken, videoId);
                    }
                } else {
                    playerView.setVideoPath(mediaUrl);
                    playStartTime = System.currentTimeMillis();
                }
            } else {
                // For images the player stays hidden and imageView shows whatever loadThumb
                // delivers.
                playerView.setVisibility(View.GONE);
            }
        }

        String desc = mediaModel.mediaDes;
        ArrayList<TagModel> tags = new ArrayList<TagModel>();
        // Copies the tags into a fresh list for descriptionView. addAll throws if mediaModel.tags
        // is null.
        tags.addAll(mediaModel.tags);
        if (desc != null && desc.length() > 0) {
            // A description consisting of a single space is treated the same as no description and
            // hides the view.
            if (" ".equals(desc)) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setTextWithTags(desc, tags);
            }
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // The author id string is compared with the signed-in user's id turned into a string. The
        // owner gets the delete icon and everyone else the operations icon, and both open
        // showReportMenu.
        if (mediaModel.userId != null && mediaModel.userId.equals(UserSession.getInstance().getUserInfo().userId + "")) {
            titleBar.setRightImage(R.drawable.delete_btn_selector);
        } else {
            titleBar.setRightImage(R.drawable.icon_operation_point);
        }
        String isV = mediaModel.isV;
        if (isV != null && isV.length() > 0) {
            // Any positive value shows the badge, and 2 picks the blue variant. A non-numeric
            // string throws NumberFormatException, and a null or empty value leaves the badge as
            // it was.
            if (Integer.parseInt(isV) > 0) {
                vBadgeView.setVisibility(View.VISIBLE);
                if (Integer.valueOf(isV) == 2) {
                    vBadgeView.setImageResource(R.drawable.v_persional_blue);
                } else {
                    vBadgeView.setImageResource(R.drawable.v_personal);
                }
            } else {
                vBadgeView.setVisibility(View.GONE);
            }
        }

        // The location pin and text are only switched on here, when the post carries a location
        // description.
        if (!TextUtils.isEmpty(mediaModel.locationDesc)) {
            String locationDesc = mediaModel.locationDesc;
            locationIcon.setVisibility(View.VISIBLE);
            locationView.setText(locationDesc);
            locationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the player's status stream on ERROR and maps the error's extra code to a
     * message. -110 and 100 share the timeout text, three codes share the malformed-video text,
     * and unlisted codes get the generic text. For -51001 the error view is still made visible,
     * but with empty text.
     */
    private void showPlayerError(MediaControl.Status status) {
        String errorMsg;
        // The cast relies on an ERROR status always carrying an ErrorInfo.
        ErrorInfo errorInfo = (ErrorInfo) status.getInfo();
        switch (errorInfo.getExtra()) {
            case -110:
            case 100:
                errorMsg = getString(R.string.video_time_out);
                break;
            case -51001:
                errorMsg = "";
                break;
            case -1007:
            case -1004:
            case -51002:
                // 视频格式问题
                errorMsg = getString(R.string.video_malformed);
                break;
            case -1010:
                errorMsg = getString(R.string.video_unsupported);
                break;
            default:
                errorMsg = getString(R.string.video_unknown_error);
                break;
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(errorMsg);
    }

    /**
     * Posts a comment, or a reply when replyId is not "0". With no network it only clears the
     * commenting flag and shows nothing. On success the input is cleared and the send colour
     * restored, then the whole detail is requested again from page 0 so the new comment arrives
     * through loadDetail.
     */
    private void postComment(String replyId, String content) {
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            commenting = false;
        } else {
            // The spinner and the commenting flag are set before the request. The flag makes
            // repeated send taps no-ops until one of the two callbacks clears it.
            refreshLayout.setRefreshing(true);
            commenting = true;
            CommunityApi.getInstance().postComment(content, communityId, replyId, new HttpCallback<String>() {
                @Override
                public void onFailure(String msg) {
                    refreshLayout.setRefreshing(false);
                    commenting = false;
                    Toast.makeText(CommunityDetailActivity.this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccessResponse(String response) {
                    commentEdit.setText("");
                    sendView.setTextColor(getResources().getColor(com.belterex.pic.R.color.feedback_edit_text_color));
                    hideKeyboard();
                    // Resetting page makes showComments replace the list instead of appending the
                    // reloaded first page to it.
                    page = 0;
                    requestMediaDetail();
                    StatisticHelper.reportCommentClick();
                    refreshLayout.setRefreshing(false);
                    commenting = false;
                }
            });
        }
    }

    /**
     * Merges one parsed batch into messageList. On page 0 a non-null batch first clears the list.
     * A non-empty batch is appended and advances page. Example: a reload with 20 comments clears,
     * adds 20 and sets page to 1, and the next scroll page adds 20 more and sets page to 2. An
     * empty batch changes nothing, so the scroll listener's lastRequestedPage == page check stops
     * further paging.
     */
    private void showComments(List<MessageModel> messages) {
        // Ends the spinner for both full reloads and page loads, which also lets the scroll
        // listener request again.
        refreshLayout.setRefreshing(false);
        // A null batch on page 0 keeps the existing comments instead of blanking the list.
        if (page == 0 && messages != null) {
            messageList.clear();
        }
        if (messages != null && messages.size() > 0) {
            messageList.addAll(messages);
            page++;
        }

        if (messageList != null) {
            commentAdapter.setMessages(messageList);
        }

        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Second stage of the like pulse: it reverses the first stage's scale and fade over 300 ms. At
     * the end the overlay heart (flag true) is hidden again, while the like icon (flag false)
     * stays visible.
     */
    private void endLikeAnimation(final ImageView animView, final boolean visible) {
        AlphaAnimation alphaAnimation;
        ScaleAnimation scaleAnimation;
        if (visible) {
            alphaAnimation = new AlphaAnimation(1f, 0.3f);
            scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            alphaAnimation = new AlphaAnimation(1f, 0.8f);
            scaleAnimation = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF,
                    0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        }
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation drops the fill-after transform, so the view returns to
                // its laid-out size before its visibility is set.
                animView.clearAnimation();
                if (visible) {
                    animView.setVisibility(View.GONE);
                } else {
                    animView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animView.startAnimation(animationSet);
    }

    /**
     * Resizes the media frame to the width and height the player reports with SURFACE_CHANGE. The
     * casts rely on that status carrying Dimensions and on imageLayout holding LinearLayout
     * params, which initViews sets.
     */
    private void updatePlayerSize(MediaControl.Status status) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
        Dimensions dimensions = (Dimensions) status.getInfo();
        layoutParams.width = dimensions.getWidth();
        layoutParams.height = dimensions.getHeight();
        imageLayout.setLayoutParams(layoutParams);
    }

    /**
     * Deletes one comment on the server. On success it removes the entry locally by index and
     * decrements the count instead of reloading, so position must still index messageList when the
     * reply arrives. Failures only show a toast.
     */
    private void deleteComment(final String communityId, String commentId, final int position) {
        CommunityApi.getInstance().deleteComment(communityId, commentId, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {
                showToast(R.string.delete_comment_fail);
            }

            @Override
            public void onSuccessResponse(String response) {
                messageList.remove(position);
                media.commentCount--;
                commentCountView.setText(StringUtil.formatCount(String.valueOf(media.commentCount),
                        getResources().getString(R.string.comment_count)));
                // Handing the adapter the same list again is how the adapter is told to redraw
                // after the removal.
                commentAdapter.setMessages(messageList);
            }
        });
    }

    /**
     * Builds one bottom dialog for both cases. The owner sees the delete text and a delete button,
     * and anyone else sees the report text and a report button. The right button deletes the post
     * (asking for login first if needed) or opens ReportActivity with the post id under
     * "CommunityModel".
     */
    private void showReportMenu(final String id) {
        Bundle args = new Bundle();
        String remind = getString(R.string.report_community_remind);
        if (media != null && media.userId != null && media.userId.equals(UserSession.getInstance().getUserInfo().userId + "")) {
            remind = getString(R.string.delete_community_remind);
            // Ownership is checked again here because media can change on refresh. Once set,
            // isSelf stays true for the life of the screen.
            isSelf = true;
        }
        args.putString("message", remind);
        if (isSelf) {
            args.putString("right_button", getString(R.string.prompt_photo_delete_button));
        } else {
            args.putString("right_button", getString(R.string.report_community));
        }
        CustomBottomDialogFragment customBottomDialogFragment = (CustomBottomDialogFragment)
                CustomBottomDialogFragment.instantiate(this, CustomBottomDialogFragment.class.getName(), args);
        customBottomDialogFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onLeft(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRight(DialogFragment dialog) {
                dialog.dismiss();
                if (isSelf) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        deleteMedia();
                    } else {
                        startLogin();
                    }
                } else {
                    Intent intent = new Intent(CommunityDetailActivity.this, ReportActivity.class);
                    intent.putExtra("CommunityModel", id);
                    startActivity(intent);
                }

            }

            @Override
            public void onConfirm(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        customBottomDialogFragment.showPanel(this);
    }


    /**
     * Handles one detail response. The comments are parsed and shown first, then the "result"
     * object becomes the bound MediaModel. If the JSON cannot be parsed, the error is only
     * printed, and media and the header keep their previous state.
     */
    private void loadDetail(String response) {
        fetchedMessages = MessageModel.parseJsonForComment(response);
        showComments(fetchedMessages);

        JSONObject result = null;
        try {
            JSONObject jsonData = new JSONObject(response);
            result = jsonData.optJSONObject("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A response without a "result" object updates the comments but leaves media untouched.
        if (result != null) {
            media = new MediaModel(result);
            if (media != null) {
                bindMedia(media);
            }
        }
    }

    /**
     * One-time setup, reached from onCreate only when the post id is present. It must run after
     * setContentView and after subscriptions exists. The fetcher and screenWidth come first
     * because the views and the first request use them. Header views are looked up in headView,
     * while the input, list and title bar come from the activity layout.
     */
    private void initViews() {
        videoUrlFetcher = new VideoUrlFetcher();
        videoUrlFetcher.setListener(this);

        screenWidth = DensityUtil.getScreenWidth(this);

        headView = LayoutInflater.from(this).inflate(R.layout.details_head_layout, null);
        progressLayout = (FrameLayout) headView.findViewById(R.id.rlprogress);
        attentionButton = (ImageView) headView.findViewById(R.id.attention_button);
        descriptionView = (TagTextView) headView.findViewById(R.id.flowlayout);
        avatarView = (ImageView) headView.findViewById(R.id.ivUserIcon);
        userNameView = (TextView) headView.findViewById(R.id.tvUserName);
        shareTimeView = (TextView) headView.findViewById(R.id.tvShareTime);

        locationIcon = (ImageView) headView.findViewById(R.id.pinpoint);
        locationView = (TextView) headView.findViewById(R.id.location);


        likeCountView = (TextView) headView.findViewById(R.id.tvLikeCount);

        imageView = (ImageView) headView.findViewById(R.id.ivShowImage);

        // 尝试获取缓存

        thumbUrl = getIntent().getStringExtra("thumb_url");
        // When the caller passed a thumbnail URL, a cached copy is decoded and shown while the
        // detail is still loading. subscriptions is non-null here because onCreate creates it
        // before calling initViews.
        if (!TextUtils.isEmpty(thumbUrl)) {
            Logger.log("thumb url not null " + thumbUrl);
            if (subscriptions != null) {
                subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        subscriber.onNext(thumbUrl);
                    }
                }).map(new Func1<String, File>() {
                    @Override
                    public File call(String url) {
                        return GlideImageLoader.downloadFile(CommunityDetailActivity.this, url);
                    }
                }).map(new Func1<File, Bitmap>() {
                    @Override
                    public Bitmap call(File file) {
                        Bitmap result = null;
                        if (file != null && file.exists()) {
                            // thumbLoaded is checked both before decoding and again on delivery,
                            // because loadThumb may already have shown the larger share image. The
                            // small preview must not replace it.
                            if (!thumbLoaded) {
                                Logger.log("has cache " + file.getAbsolutePath());
                                result = BitmapFactory.decodeFile(file.getAbsolutePath());
                            }
                        }
                        return result;
                    }
                }).compose(SchedulerTransformer.<Bitmap>ioMainTransformer())
                        .subscribe(new ManagedSubscriber<Bitmap>(subscriptions) {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                // A null bitmap means no cached file or the large image already
                                // won, and the image view is left alone.
                                if (bitmap != null && !thumbLoaded) {
                                    Logger.log("has disk cache");
                                    imageView.setImageBitmap(bitmap);
                                } else {
                                    Logger.log("no dish cache");
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                            }
                        }));
            }
        }


        // 默认按16:9显示图片
        imageLayout = (FrameLayout) headView.findViewById(R.id.flImageLayout);
        // 16:9 default frame until bindMedia sizes an image or the player reports a video surface
        // size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
        imageLayout.setLayoutParams(params);

        vBadgeView = (ImageView) headView.findViewById(R.id.v);
        playerView = (NewYiPlayerView) headView.findViewById(com.yi.player.R.id.videoPlayer);
        playerView.setCodecType(1);
        playerView.setDefaultLayout(true);
        playerView.lockControls();
        errorView = (TextView) headView.findViewById(com.yi.player.R.id.tvError);
        commentCountView = (TextView) headView.findViewById(R.id.totla_content);
        likeIcon = (ImageView) headView.findViewById(R.id.like_icon);
        shareIcon = (ImageView) headView.findViewById(R.id.share_icon);
        exifView = (TextView) headView.findViewById(R.id.tvExif);
        commentIcon = (ImageView) headView.findViewById(R.id.comment_icon);
        likeAnimView = (ImageView) headView.findViewById(R.id.like_anim);
        specialTagView = (SpecialTagView) headView.findViewById(R.id.tvSpeTag);

        // The comment input, send button, refresh layout and list belong to the activity layout,
        // not to the list header.
        commentEdit = (EditText) findViewById(R.id.etCommentEdit);
        sendView = (TextView) findViewById(R.id.tvSendComment);
        refreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        listView = (ListView) findViewById(R.id.list_view);

        titleBar = (CustomTitleBarNoText) findViewById(com.xiaomi.xy.sportscamera.R.id.title);
        titleBar.setTitleClickListener(new CustomTitleBarNoText.CustomTitleBarNoTextClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // The title bar's right button needs a signed-in user; otherwise it opens the
                // login flow.
                if (isLoggedIn()) {
                    showReportMenu(communityId);
                } else {
                    startLogin();
                }
            }

        });

        commentAdapter = new CommentListAdapter(this);

        // The header is added before setAdapter, which older platform versions require for
        // ListView headers.
        listView.addHeaderView(headView);
        listView.setAdapter(commentAdapter);

        // set click listener
        commentAdapter.setOnCommentActionListener(new CommentListAdapter.OnCommentActionListener() {
            // position indexes messageList. The selection is moved one row further to step over
            // the header row. Tapping your own comment asks to delete it, while tapping another
            // author's comment switches the input to reply mode with that author's name in the
            // hint and opens the keyboard.
            @Override
            public void onItemClick(int position) {
                listView.setSelection(position);
                if (position >= 0) {
                    listView.setSelection(position + 1);
                    if (isLoggedIn()) {
                        MessageModel model = messageList.get(position);
                        replyId = model.authorId;
                        // Your own comment cannot be replied to, so replyId goes back to "0" and
                        // the next send stays a top-level comment.
                        if (replyId.equals(String.valueOf(UserSession.getInstance().getUserInfo().userId))) {
                            replyId = "0";
                            if (!TextUtils.isEmpty(communityId)) {
                                if (!TextUtils.isEmpty(model.commentId)) {
                                    confirmDeleteComment(communityId, model.commentId, position);
                                }
                            }
                        } else {
                            replyName = messageList.get(position).authorName;
                            commentEdit.setFocusable(true);
                            commentEdit.setFocusableInTouchMode(true);
                            commentEdit.requestFocus();
                            commentEdit.setHint(atPrefix + replyName + "\uff1a");
                            InputMethodManager inputManager = (InputMethodManager) commentEdit.getContext().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(commentEdit, 0);
                        }
                    } else {
                        startLogin();
                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // Long press copies the comment text as plain text through the older text
                // ClipboardManager.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(messageList.get(position).content);
                showToast(R.string.text_copy);
            }
        });

        // Pull-to-refresh resets to page 0 and reloads the post and its first comment page
        // together.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                requestMediaDetail();
            }
        });

        sendView.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        likeIcon.setOnClickListener(clickListener);
        shareIcon.setOnClickListener(clickListener);
        attentionButton.setOnClickListener(clickListener);
        playerView.setOnClickListener(clickListener);
        commentIcon.setOnClickListener(clickListener);

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send label turns to the highlight colour as soon as any text is typed. It is
                // reset only after a successful post, so deleting the text keeps the highlight.
                if (s != null && s.length() > 0) {
                    sendView.setTextColor(getResources().getColor(com.belterex.pic.R.color.tag_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // messageList is created just after this call, and showComments depends on it existing by
        // the time the detail reply is delivered.
        requestMediaDetail();

        messageList = new ArrayList<>();
        listView.setOnScrollListener(scrollListener);
        // Player status is observed on the main thread because both handled cases touch views.
        // Only ERROR and SURFACE_CHANGE are acted on.
        playerView.getStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MediaControl.Status>() {
                    @Override
                    public void call(MediaControl.Status status) {
                        switch (status) {
                            case ERROR:
                                showPlayerError(status);
                                break;
                            case SURFACE_CHANGE:
                                updatePlayerSize(status);
                                // After the frame is resized, the player is asked to recompute its
                                // render size for the new bounds.
                                playerView.refreshRenderSize();
                                break;
                        }
                    }
                });
        setupImageGesture();
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Routes image touches through a GestureDetector. For someone else's image, a double tap
     * toggles the like, and a confirmed single tap opens the full-screen viewer. Using
     * onSingleTapConfirmed keeps the first tap of a double tap from also opening the viewer.
     */
    private void setupImageGesture() {
        // Making the view clickable lets its own touch handling claim the down event when the
        // detector returns false, so the following events keep reaching the listener and double
        // taps can be recognised.
        imageView.setClickable(true);
        imageView.setFocusable(true);
        imageView.setLongClickable(true);

        final GestureDetector detector = new GestureDetector(CommunityDetailActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 图片
                if (media != null) {
                    if (media.mediaType == 2) {
                        Logger.log("double tapped");
                        // The author's own image ignores double taps. media.userId must be
                        // non-null here or equals throws.
                        if (media.userId.equals(UserSession.getInstance().getUserInfo().userId + "")) {
                            Logger.log("self, do nothing");
                            return super.onDoubleTap(e);
                        } else {
                            // The overlay heart plays on every double tap by another user, whether
                            // the tap likes or unlikes the post.
                            playLikeAnimation(likeAnimView, true);
                            Logger.log("double tapped " + media.islike);
                            // The count, icon and label are updated right away, before the
                            // request. likeMedia broadcasts the new state only after the server
                            // answers successfully.
                            if (media.islike == 0) {
                                likeIcon.setActivated(true);
                                playLikeAnimation(likeIcon, false);
                                media.likeCount++;
                                media.islike = 1;
                                likeCountView.setText(StringUtil.formatCount(String.valueOf(media.likeCount),
                                        getResources().getString(R.string.praise)));
                                likeCountView.setTextColor(getResources().getColor(com.belterex.pic.R.color.tag_text_color));
                                likeMedia(true);
                                // The true argument marks a like made by double tap, while the
                                // like icon path reports false.
                                StatisticHelper.reportCommunityLike(true);
                            } else {
                                likeIcon.setActivated(false);
                                media.likeCount--;
                                likeCountView.setText(StringUtil.formatCount(String.valueOf(media.likeCount),
                                        getResources().getString(R.string.praise)));
                                likeCountView.setTextColor(getResources().getColor(com.belterex.pic.R.color.tag_text_color));
                                media.islike = 0;
                                likeMedia(false);
                            }
                        }
                    }
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // 跳转到图片全屏页面
                if (media != null) {
                    // Only images open full screen. The viewer gets the original URL, the owner id
                    // and the share thumbnail as a placeholder.
                    if (media.mediaType == 2) {
                        Intent intent = new Intent(CommunityDetailActivity.this, FullScreenImageActivity.class);
                        intent.putExtra("IMAGE_URL", mediaUrl);
                        intent.putExtra("USER_ID", media.userId);
                        intent.putExtra("thumb_url", shareImageUrl);
                        startActivity(intent);
                        StatisticHelper.reportWatchFullPicClick();
                    }
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Requests the current page of comments. On success showComments appends the batch and
     * advances page. On failure lastRequestedPage goes back to -1 so the next scroll can retry the
     * same page.
     */
    private void loadComments() {
        refreshLayout.setRefreshing(true);
        CommunityApi.getInstance().fetchComments(communityId, page, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {
                lastRequestedPage = -1;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccessResponse(String response) {
                fetchedMessages = MessageModel.parseJsonForComment(response);
                showComments(fetchedMessages);
            }
        });
    }

    /**
     * Builds the share payload. The link comes from a template chosen by region, with "###"
     * replaced by the post id. Video posts get type 0 and image posts type 1, and any other
     * mediaType leaves content and type at their defaults. It relies on media being bound, which
     * the click listener checks.
     */
    private void shareMedia() {
        LocalMediaInfo localMediaInfo = new LocalMediaInfo();
        Bundle args = new Bundle();
        if (UserSession.getInstance().isChina()) {
            localMediaInfo.filePath = FirmwareUrls.shareUrl.replace("###", communityId);
        } else {
            localMediaInfo.filePath = FirmwareUrls.firmwareUrl.replace("###", communityId);
        }
        localMediaInfo.thumb = media.shareImage;

        localMediaInfo.name = media.userName;
        if (media.mediaType == 1) {
            localMediaInfo.content = "[" + getString(R.string.video) + "] " + media.mediaDes;
            localMediaInfo.type = 0;
            StatisticHelper.reportShareH5("detail_video_share");
        } else if (media.mediaType == 2) {
            localMediaInfo.content = "[" + getString(R.string.image) + "] " + media.mediaDes;
            localMediaInfo.type = 1;
            StatisticHelper.reportShareH5("detail_image_share");
        }
        args.putSerializable("info", localMediaInfo);
        ShareFragment shareFragment = (ShareFragment) ShareFragment.instantiate(this, ShareFragment.class.getName(), args);
        shareFragment.showPanel(this);
    }

    /**
     * Full reload of the post and its first comment page. Resetting lastRequestedPage re-enables
     * scrolling once the reply lands in onUrlReceived. Callers that want the list replaced set
     * page to 0 first.
     */
    private void requestMediaDetail() {
        lastRequestedPage = -1;
        videoUrlFetcher.requestVideoInfo(communityId);
    }

    /**
     * Deletes the whole post. On success the screen closes and a SelectionParam with the post id
     * is posted on EventBus, so other subscribers can drop the post. Failures are ignored.
     */
    private void deleteMedia() {
        CommunityApi.getInstance().deleteMedia(communityId, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccessResponse(String response) {
                finish();
                EventBus.getDefault().post(new SelectionParam(communityId));
            }
        });
    }

    /**
     * Loads the large share image in the background. Image posts show the spinner while it loads.
     * If a bitmap arrives for an image post it is shown and thumbLoaded is set. Otherwise, and
     * also on error, the original media URL is loaded into imageView and the load time is
     * reported. It reads media, so it is only called once a post is bound.
     */
    private void loadThumb() {
        if (media.mediaType == 2) {
            showProgress();
        } else {
            hideProgress();
        }
        // After onDestroy has nulled subscriptions, nothing is loaded.
        if (subscriptions != null) {
            subscriptions.add(Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    Bitmap bitmap = GlideImageLoader.loadBitmapFromUrl(CommunityDetailActivity.this, shareImageUrl);
                    subscriber.onNext(bitmap);
                }
            }).compose(SchedulerTransformer.<Bitmap>ioMainTransformer())
                    .subscribe(new ManagedSubscriber<Bitmap>(subscriptions) {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            hideProgress();
                            Logger.log("load big thumb success");
                            // A bitmap for a video post is discarded, and the original URL is
                            // loaded in its place.
                            if (bitmap != null && media.mediaType == 2) {
                                thumbLoaded = true;
                                imageView.setImageBitmap(bitmap);
                                // Clearing the background removes the placeholder behind the
                                // now-loaded image.
                                imageView.setBackground(null);
                            } else {
                                final long startTime = System.currentTimeMillis();
                                GlideImageLoader.displayImageWithCallback(CommunityDetailActivity.this, media.mediaUrl, imageView, com.belterex.pic.R.color.transparent, new GlideImageLoader.LoadCallback() {
                                    @Override
                                    public void onLoadSuccess() {
                                        StatisticHelper.reportOriginDownloadTime(System.currentTimeMillis() - startTime);
                                    }

                                    @Override
                                    public void onLoadFailure() {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // thumbLoaded is cleared so a matching LabelParam event can trigger
                            // another attempt through onEvent.
                            hideProgress();
                            thumbLoaded = false;
                            final long startTime = System.currentTimeMillis();
                            GlideImageLoader.displayImageWithCallback(CommunityDetailActivity.this, media.mediaUrl, imageView, com.belterex.pic.R.color.transparent, new GlideImageLoader.LoadCallback() {
                                @Override
                                public void onLoadSuccess() {
                                    StatisticHelper.reportOriginDownloadTime(System.currentTimeMillis() - startTime);
                                }

                                @Override
                                public void onLoadFailure() {

                                }
                            });
                            Logger.log("load big thumb fail");
                        }
                    }));
        }
    }

    /**
     * Adds a 25 dp strip in the primary background colour directly to the window's decor view. The
     * strip is drawn over the top edge of the content.
     */
    private void addStatusBarPadding() {
        View view = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 25f));
        view.setBackgroundColor(getResources().getColor(com.belterex.pic.R.color.primary_bg));
        view.setLayoutParams(params);
        ((ViewGroup) getWindow().getDecorView()).addView(view);
    }

    /**
     * Endless scrolling for comments. A page is requested when the list holds more than 10 rows
     * (the header counts), the last visible row is within one row of the end, no load is running,
     * and the current page has not yet been requested. Example: the header plus 20 comments gives
     * 21 rows. With firstVisibleItem 12 and 9 visible rows, 21 >= 20, so page 1 is loaded.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (lastRequestedPage != page) {
                if (totalItemCount > 10) {
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {
                        if (!refreshLayout.isRefreshing()) {
                            // The spinner and lastRequestedPage are set before loadComments so the
                            // scroll events that follow in the same fling see a load in progress
                            // and do not send duplicates.
                            refreshLayout.setRefreshing(true);
                            lastRequestedPage = page;
                            loadComments();
                        }
                    }
                }
            }
        }
    };


    //ScaleAnimation首先放大、缩小，产生间隙的闪动效果
    public Animation createLikeAnimation(ImageView likeIcon) {
        // 参数1：整个动画过程中X坐标的开始伸缩比例
        // 参数2：整个动画过程中X坐标的结束伸缩比例
        // 参数3：整个动画过程中Y坐标的开始伸缩比例
        // 参数4：整个动画过程中Y坐标的结束伸缩比例
        // 参数5：伸缩动画的x轴中心点的模式
        // 参数6：伸缩动画的x轴的中心位置（数值含义取决于参数5）
        // 参数7：伸缩动画的y轴中心点的模式
        // 参数8：伸缩动画的y轴的中心位置（数值含义取决于参数7）
        final ImageView view = likeIcon;
        // Grows the view to 1.5x around its centre over 300 ms and holds that size. When it ends,
        // a 300 ms shrink back to normal size is attached to the same view with setAnimation. The
        // caller attaches the returned animation with setAnimation as well.
        Animation zoom_1_5 = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoom_1_5.setDuration(300);
        zoom_1_5.setFillAfter(true);
        zoom_1_5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation zoom_1 = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                zoom_1.setDuration(300);
                zoom_1.setFillAfter(true);
                view.setAnimation(zoom_1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return zoom_1_5;
    }

    /**
     * Handler for the comment icon. It forces the keyboard up and focuses the input with the
     * default hint. replyId is reset so the next send is a top-level comment even after a reply
     * was started.
     */
    public void showCommentInput(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        commentEdit.setHint(R.string.add_commend);
        replyId = "0";
    }

    /**
     * Asks before deleting a comment. Unlike the report dialog, here the left button confirms and
     * deletes, and the right button only closes the dialog.
     */
    public void confirmDeleteComment(final String mediaId, final String commentId, final int position) {
        Bundle args = new Bundle();
        args.putString("message", getString(R.string.sure_to_delete));
        args.putString("left_button", getString(com.belterex.pic.R.string.confirm));
        args.putString("right_button", getString(com.belterex.pic.R.string.cancel));
        CustomBottomDialogFragment customBottomDialogFragment = (CustomBottomDialogFragment)
                CustomBottomDialogFragment.instantiate(this, CustomBottomDialogFragment.class.getName(), args);
        customBottomDialogFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onLeft(DialogFragment dialog) {
                deleteComment(mediaId, commentId, position);
                dialog.dismiss();
            }

            @Override
            public void onRight(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        customBottomDialogFragment.showPanel(this);
    }

    /**
     * Decides whether a down event should hide the keyboard. It returns true only when the focused
     * view is an EditText and the touch falls outside its box. The box's top-left comes from its
     * window location and its right edge is the screen width. The event comes from
     * dispatchTouchEvent in window coordinates, matching getLocationInWindow, and touches exactly
     * on an edge count as outside.
     */
    public boolean isTouchOutsideEdit(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = screenWidth;
            // 点击EditText的事件，忽略它。
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 当点击的是EditText，表示不需要隐藏输入法
                return false;
            } else {
                // 当点击的不是EditText，表示隐藏输入法
                return true;
            }
        }
        // 不是EditText，暂不隐藏输入法
        return false;
    }

    /**
     * Sends a like or unlike for this post after the caller has already updated the UI. On success
     * a NameFlagParam with the post id and the flag is posted on EventBus for other screens.
     * Failures are ignored.
     */
    public void likeMedia(final boolean isLike) {
        CommunityApi.getInstance().likeMedia(communityId, isLike, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccessResponse(String response) {
                EventBus.getDefault().post(new NameFlagParam(communityId, isLike));
            }
        });
    }


    /**
     * Shared handler for the header controls and the send button. Nothing happens without network
     * or before a post is bound, including video play and pause.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext()) && media != null) {
                switch (v.getId()) {
                    case R.id.ivUserIcon:
                        Intent intent = new Intent(CommunityDetailActivity.this, ProfileActivity.class);
                        intent.putExtra("CommunityModel", media.userId);
                        startActivity(intent);
                        break;
                    case R.id.tvSendComment:
                        if (isLoggedIn()) {
                            if (!commenting) {
                                String content = commentEdit.getText().toString().trim();
                                // trim leaves whitespace-only input empty, so such input gets the
                                // prompt toast instead of being sent.
                                if (content == null || content.length() <= 0) {
                                    showToast(R.string.please_input_comment_content);
                                } else {
                                    postComment(replyId, content);
                                }
                            }
                        } else {
                            startLogin();
                        }
                        break;
                    case R.id.share_icon:
                        shareMedia();
                        break;
                    case R.id.comment_icon:
                        showCommentInput(CommunityDetailActivity.this);
                        break;
                    case R.id.attention_button:
                        if (isLoggedIn()) {
                            // Following updates the icon at once, while media.isFollow changes
                            // only when followUser's request succeeds. Tapping an already-followed
                            // author asks for confirmation before unfollowing.
                            if (media != null && media.isFollow == 0) {
                                followUser(true);
                                updateFollowIcon(attentionButton, 1);
                            } else if (media.isFollow == 1) {
                                showUnfollowDialog();
                            }
                        } else {
                            startLogin();
                        }
                        break;
                    case com.yi.player.R.id.videoPlayer:
                        playerView.togglePlayPause();
                        break;
                    case R.id.like_icon:
                        // Owners cannot like their own post; media.userId must be non-null.
                        if (media.userId.equals(UserSession.getInstance().getUserInfo().userId + "")) {
                            Logger.log("self, do nothing");
                        } else {
                            if (media.islike == 0) {
                                likeIcon.setActivated(true);
                                likeIcon.setAnimation(createLikeAnimation(likeIcon));
                                media.likeCount++;
                                likeCountView.setText(StringUtil.formatCount(String.valueOf(media.likeCount), getResources().getString(R.string.praise)));
                                likeCountView.setTextColor(getResources().getColor(com.belterex.pic.R.color.tag_text_color));
                                media.islike = 1;
                                likeMedia(true);
                                StatisticHelper.reportCommunityLike(false);
                            } else {
                                likeIcon.setActivated(false);
                                // The decrement is guarded so the displayed count never drops
                                // below zero on this path.
                                if (media.likeCount > 0) {
                                    media.likeCount--;
                                }
                                likeCountView.setText(StringUtil.formatCount(String.valueOf(media.likeCount), getResources().getString(R.string.praise)));
                                likeCountView.setTextColor(getResources().getColor(com.belterex.pic.R.color.tag_text_color));
                                media.islike = 0;
                                likeMedia(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Follows or unfollows the post's author. The response is only checked to be valid JSON. Then
     * media.isFollow is set and a NameIndexParam with the author id and new state is posted on
     * EventBus. Invalid JSON or a failure leaves the state unchanged.
     */
    public void followUser(final boolean isFollow) {
        CommunityApi.getInstance().followUsers(media.userId, isFollow, new HttpCallback<String>() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccessResponse(String response) {
                try {
                    new JSONObject(response);
                    if (isFollow) {
                        media.isFollow = 1;
                        StatisticHelper.reportFollowClick();
                    } else {
                        media.isFollow = 0;
                    }
                    EventBus.getDefault().post(new NameIndexParam(media.userId, media.isFollow));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void showUnfollowDialog() {
        Bundle args = new Bundle();
        args.putString("message", getString(R.string.stop_attention_the_user));
        args.putString("right_button", getString(R.string.stop_attention));
        args.putString("left_button", getString(com.belterex.pic.R.string.cancel));
        CustomBottomDialogFragment customBottomDialogFragment = (CustomBottomDialogFragment)
                CustomBottomDialogFragment.instantiate(this, CustomBottomDialogFragment.class.getName(), args);
        customBottomDialogFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onLeft(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRight(DialogFragment dialog) {
                // Confirming updates the button immediately, without waiting for the server reply.
                dialog.dismiss();
                followUser(false);
                updateFollowIcon(attentionButton, 0);
            }

            @Override
            public void onConfirm(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        customBottomDialogFragment.showPanel(this);
    }

    /**
     * Delivers the detail JSON for requestMediaDetail. A null body is ignored, which leaves any
     * running spinner as it is.
     */
    @Override
    public void onUrlReceived(String content) {
        if (content != null) {
            loadDetail(content);
        }
    }

    /**
     * Delivers the resolved playback address requested in bindMedia, starts playback and starts
     * the watch timer. A null address is ignored.
     */
    @Override
    public void onVideoUrl(String rawUrl) {
        if (rawUrl != null) {
            playerView.setVideoPath(rawUrl);
            playStartTime = System.currentTimeMillis();
        }
    }

    /**
     * The fetcher's failure path only ends the spinner, while lastRequestedPage stays as
     * requestMediaDetail set it.
     */
    @Override
    public void onFailed() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * On a down event, the keyboard is hidden when the touch lands outside the focused input, then
     * normal dispatch follows. Other actions go straight to the window. If no view consumes them
     * they fall through to onTouchEvent, which also hides the keyboard whenever something has
     * focus. isTouchOutsideEdit returns true only for a non-null view, so v is safe to use.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // 隐藏软键盘
            if (isTouchOutsideEdit(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                return onTouchEvent(ev);
            }
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (data != null) {
                        if (data.hasExtra(CommonConstants.loginSuccessAction)) {

                        }
                    }
                    break;
            }
        }
    }

    /**
     * The layout is set before anything looks up views. EventBus is registered here and
     * unregistered in onDestroy so onEvent can receive thumbnail events. subscriptions must exist
     * before initViews. Without the "CommunityModel" id, initViews is skipped and the screen stays
     * unbound, which is why the later lifecycle methods test playerView for null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
        EventBus.getDefault().register(this);
        addStatusBarPadding();
        subscriptions = new CompositeSubscription();
        communityId = getIntent().getStringExtra("CommunityModel");
        if (communityId != null) {
            initViews();
        }
    }

    /**
     * Releases the player and unsubscribes every tracked load. Nulling the set makes later
     * loadThumb calls, for example from a late EventBus event, add nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (playerView != null) {
            playerView.release();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * EventBus handler. When a LabelParam carries the current share-image URL and that image is
     * not yet on screen, loadThumb is tried again. shareImageUrl is set only in bindMedia, so a
     * non-null value means media is already bound.
     */
    public void onEvent(LabelParam param) {
        if (param != null) {
            if (shareImageUrl != null) {
                Logger.log("thumb event " + shareImageUrl + " thread = " + Thread.currentThread().getId());
                if (shareImageUrl.equals(param.label)) {
                    if (!thumbLoaded) {
                        Logger.log("reload thumb");
                        loadThumb();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.play();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
        }
    }

    /**
     * Reports the watch time when the player is visible and playback was started. playStartTime is
     * not reset, so every stop reports the time since playback first began.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playerView != null) {
            if (playerView.getVisibility() == View.VISIBLE) {
                if (playStartTime != 0) {
                    StatisticHelper.reportVideoWatchTime(System.currentTimeMillis() - playStartTime);
                }
            }
        }
    }

    /*
     * 动态隐藏软键盘
     */

    public void hideKeyboard() {
        // Hides the keyboard using the comment input's window token. It is called after a
        // successful post and from onTouchEvent.
        if (commentEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        }
    }

    /*
     * 触屏监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed hide the keyboard whenever any view holds focus.
        if (getCurrentFocus() != null) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }
}
