/*
 * Renders one header card that shows either a daily-best item (modelType 0) or a recommendation
 * (modelType above 0) from a MergeModel given to setData. setData fills the texts, sizes and loads
 * the image, then installs a gesture detector, so it must run before any click or tap handler, all
 * of which read the model field. For daily-best items the praise control and a double tap toggle
 * the like through CommunityApi, with a local count kept in praiseCount. For recommendations, taps
 * on the card, image or praise control go to the DailyBestActionListener with the first special
 * tag.
 */
package com.dorvania.z13.community;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.z13.activity.FirstVideoPlayerActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.model.MergeModel;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.FirmwareUrls;
import com.dorvania.z13.community.widget.SpecialTagView;
import com.dorvania.z13.community.widget.TagTextView;
import com.dorvania.z13.fragment.ShareFragment;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.TimeFormatter;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DailyBestView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout picInfo;
    private RelativeLayout praiseShare;
    private ImageView image;
    private TextView timeView;
    private TextView authorView;
    private TagTextView briefView;
    private TextView praiseCountView;
    /**
     * Local like count, seeded from model.likes in setData and changed only by updateLikeState
     * after a like request succeeds.
     */
    private int praiseCount;
    /**
     * True while a like request is pending; further requests are dropped until it finishes either
     * way.
     */
    private boolean likeInFlight;
    private ImageView shareButton;
    private ImageView praiseIcon;
    private ImageView likeAnim;
    private LinearLayout praiseLayout;
    private FrameLayout imageLayout;
    private int screenWidth;
    private MergeModel model;
    private Context context;
    /**
     * Copied from the model in setData and used for like requests and the detail screen.
     */
    private String mediaId;
    private ImageView playIcon;
    private TextView voteView;
    private SpecialTagView specialTagView;
    private RecommendHeadLayout.DailyBestActionListener listener;
    private Handler handler = new Handler();

    public DailyBestView(Context context) {
        this(context, null);
    }

    public DailyBestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyBestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.daily_best_item, this, true);
        titleView = (TextView) findViewById(R.id.daily_title);
        picInfo = (RelativeLayout) findViewById(R.id.pic_info);
        praiseShare = (RelativeLayout) findViewById(R.id.praise_share);
        image = (ImageView) findViewById(R.id.ivShowImage);
        timeView = (TextView) findViewById(R.id.daily_time);
        authorView = (TextView) findViewById(R.id.daily_author);
        briefView = (TagTextView) findViewById(R.id.daily_brief);
        likeAnim = (ImageView) findViewById(R.id.like_anim);
        praiseCountView = (TextView) findViewById(R.id.daily_praise);
        shareButton = (ImageView) findViewById(R.id.daily_share);
        praiseIcon = (ImageView) findViewById(R.id.praise_icon);
        praiseLayout = (LinearLayout) findViewById(R.id.praise_layout);
        imageLayout = (FrameLayout) findViewById(R.id.flImageLayout);
        voteView = (TextView) findViewById(R.id.vote);
        playIcon = (ImageView) findViewById(R.id.ivPlayIcon);
        specialTagView = (SpecialTagView) findViewById(R.id.tvSpeTag);
        shareButton.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        voteView.setOnClickListener(this);
        findViewById(R.id.daily_best_item).setOnClickListener(this);
    }

    /**
     * Each run bounces the vote view and posts itself again on the same handler after 1500 ms, so
     * once posted it keeps repeating until removed from that handler.
     */
    final Runnable bounceRunnable = new Runnable() {
        @Override
        public void run() {
            YoYo.with(Techniques.Bounce).playOn(voteView);
            handler.postDelayed(this, 1500);
        }
    };

    /**
     * Shows the overlay, scales it 1 to 1.2 to 0.8 and fades it 1 to 0.5 to 0.8 over 800 ms, then
     * hides it when the animation ends.
     */
    private void playBounce(final ImageView v) {
        v.setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.f, 1.2f, 0.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.f, 1.2f, 0.8f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1.f, 0.5f, 0.8f);
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(alpha);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Applies a successful like or unlike locally: e.g. a count of 10 becomes 11 on like or 9 on
     * unlike; only model.islike is changed on the model, not model.likes.
     */
    private void updateLikeState(boolean islike) {
        if (islike) {
            model.islike = 1;
            praiseIcon.setActivated(true);
            praiseCount++;
        } else {
            model.islike = 0;
            praiseIcon.setActivated(false);
            praiseCount--;
        }
        praiseCountView.setText(String.valueOf(praiseCount));
    }

    /**
     * Called from every setData, replacing the image's touch listener; the detector's handlers
     * read the model field at tap time, so they follow the latest data.
     */
    private void setupGesture() {
        image.setClickable(true);
        image.setFocusable(true);
        image.setLongClickable(true);
        final GestureDetector gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Double tap toggles the like for daily-best items only.
                        if (model.modelType == 0) {
                            onPraiseClick();
                        }
                        return super.onDoubleTap(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Images (mediaType 2 with a URL) open full screen for daily-best items or
                        // trigger the recommendation action; videos (mediaType 1) open the player
                        // by media id; other types do nothing.
                        if (model != null && !TextUtils.isEmpty(model.mediaUrl) && model.mediaType == 2) {
                            if (model.modelType == 0) {
                                Intent intent = new Intent(context, FullScreenImageActivity.class);
                                intent.putExtra("IMAGE_URL", model.mediaUrl);
                                intent.putExtra("thumb_url", model.thumbnailUrl);
                                context.startActivity(intent);
                            } else {
                                onRecommendClick();
                            }
                        } else if (model != null && model.mediaType == 1) {
                            Intent intent = new Intent(context, FirstVideoPlayerActivity.class);
                            intent.putExtra("CUSTOM_VIDEO_MEDIA_ID", model.mediaId);
                            context.startActivity(intent);
                        }
                        return super.onSingleTapConfirmed(e);
                    }
                });
        image.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Needs a listener and a non-empty tag list; the tag passed on is the name of the first tag
     * with mediaSpecial 3, or null when none has it.
     */
    private void onRecommendClick() {
        if (listener != null && model.tagList != null && !model.tagList.isEmpty()) {
            String tag = null;
            for (TagModel tagModel : model.tagList) {
                if (tagModel.mediaSpecial == 3) {
                    tag = tagModel.name;
                    break;
                }
            }
            listener.onAction(model.contentUrl, model.shareUrl, model.thumbnailUrl, model.mediaMemo, tag);
        }
    }

    private void onPraiseClick() {
        if (model.modelType == 0) {
            // The heart animation plays only when liking, not when unliking.
            if (model.islike == 0) {
                playBounce(likeAnim);
            }
            if (model != null) {
                // islike == 0 requests a like, anything else an unlike, so repeated presses
                // alternate once each request has succeeded.
                requestLike(mediaId, model.islike == 0);
            }
        } else if (listener != null) {
            onRecommendClick();
        }
    }

    /**
     * Builds a LocalMediaInfo for the share panel; context must be an Activity because of the cast
     * when showing the panel.
     */
    private void shareDaily() {
        LocalMediaInfo mi = new LocalMediaInfo();
        Bundle argBundle = new Bundle();
        if (model.modelType == 0) {
            if (UserSession.getInstance().isChina()) {
                // For daily-best items the link comes from a URL template with "###" replaced by
                // the media id, choosing the China template when the session says so;
                // recommendations use their own share URL.
                mi.filePath = FirmwareUrls.chinaFirmwareUrl.replace("###", model.mediaId);
            } else {
                mi.filePath = FirmwareUrls.firmwareUrl.replace("###", model.mediaId);
            }
        } else {
            mi.filePath = model.shareUrl;
        }
        mi.thumb = model.thumbnailUrl;
        mi.name = model.userName;
        // mediaType 1 maps to share type 0 and every other media type to 1.
        if (model.mediaType == 1) {
            mi.type = 0;
        }else {
            mi.type = 1;
        }
        String prefix = (model.modelType > 0 ? context.getString(R.string.recommend_play) : context.getString(R.string.today_best));
        // The share text is the bracketed title of the card followed by the memo, e.g. "[<title>]
        // <memo>".
        mi.content = "[" + prefix +  "] " + model.mediaMemo;
        argBundle.putSerializable("info", mi);
        ShareFragment share = (ShareFragment) ShareFragment.instantiate(context,
                ShareFragment.class.getName(), argBundle);
        share.showPanel((Activity) context);
        StatisticHelper.logShareEvent("home_dailybest_share");
    }

    /**
     * The UI changes only on success; a failure just releases the in-flight flag and leaves icon
     * and count as they were.
     */
    public void requestLike(String mediaId, final boolean like) {
        if (likeInFlight) {
            return;
        }
        likeInFlight = true;
        CommunityApi.getInstance().likeMedia(mediaId, like, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                likeInFlight = false;
                onLikeSuccess((String) result);
            }

            @Override
            public void onFailure(String error) {
                likeInFlight = false;
            }

            public void onLikeSuccess(String response) {
                updateLikeState(like);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daily_best_item:
                // Recommendation cards run the listener action; daily-best cards open the detail
                // screen for this media id.
                if (model.modelType > 0) {
                    onRecommendClick();
                } else {
                    Intent intent = new Intent(context, CommunityDetailActivity.class);
                    intent.putExtra("CommunityModel",  mediaId);
                    intent.putExtra("thumb_url", model.thumbnailUrl);
                    context.startActivity(intent);
                }
                break;
            case R.id.daily_share:
                shareDaily();
                break;
            case R.id.praise_layout:
                onPraiseClick();
                break;
            // The vote button opens the past recommendations list or the daily-best voting screen,
            // depending on the card kind.
            case R.id.vote:
                if (model.modelType > 0){
                    StatisticHelper.logEvent("play_recommend_before");
                    Intent intent = new Intent(context, PlayListActivity.class);
                    context.startActivity(intent);
                }else {
                    StatisticHelper.logEvent("vote_daily_best");
                    Intent intent = new Intent(context, TodayBestActivity.class);
                    context.startActivity(intent);
                }
                break;
        }
    }

    public void setData(MergeModel mergeModel) {
        // Null data is ignored and the previous content stays shown.
        if (mergeModel == null) {
            return;
        }
        model = mergeModel;
        // Recommendations hide the author and time block and reuse the praise control as a "try
        // it" button, so no like count is shown for them.
        if (model.modelType > 0) {
            titleView.setText(R.string.recommend_play);
            picInfo.setVisibility(GONE);
            praiseCountView.setText(R.string.try_it);
            praiseIcon.setImageResource(R.drawable.try_icon);
            voteView.setText(R.string.past);
        }else {
            titleView.setText(R.string.today_best);
            picInfo.setVisibility(VISIBLE);
            praiseIcon.setImageResource(R.drawable.daily_praise);
            if (model.islike > 0){
                praiseIcon.setActivated(true);
            }else {
                praiseIcon.setActivated(false);
            }
            voteView.setText(R.string.comment);
            praiseCount = model.likes;
            praiseCountView.setText(String.valueOf(praiseCount));
        }

        screenWidth = DensityUtil.getScreenWidth(context);
        // The image box is screen wide with a 4:3 height taken from the width less 22 dp; e.g.
        // 1080 px wide with 22 dp as 66 px gives (1080 - 66) * 3 / 4 = 760 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth,
                (screenWidth - DensityUtil.dpToPx(getContext(), 22.0f)) * 3 / 4);
        imageLayout.setLayoutParams(layoutParams);
        String thumbUrl = model.thumbnailUrl;
        Logger.debug("generate thumb url = " + thumbUrl);
        model.thumbnailUrl = thumbUrl;
        GlideImageLoader.displayImageWithCallbackAndOptions(context, thumbUrl, image,
                com.belterex.pic.R.color.transparent, new GlideImageLoader.LoadCallback() {
                    @Override
                    public void onLoadSuccess() {
                        // Clears the placeholder background once the thumbnail is shown.
                        image.setBackground(null);
                    }

                    @Override
                    public void onLoadFailure() {

                    }
                }, GlideImageLoader.ImageOptions.builder()
                        .setSize(layoutParams.width, layoutParams.height));
        timeView.setText(TimeFormatter.formatDate(model.createdTime));
        authorView.setText(context.getString(R.string.author) + model.userName);
        mediaId = model.mediaId;
        if (model.mediaType == 1) {
            playIcon.setVisibility(VISIBLE);
        } else {
            playIcon.setVisibility(GONE);
        }
        String brief = model.mediaMemo;
        ArrayList<TagModel> tagModels = new ArrayList<>();
        // model.tagList and model.mediaMemo must be non-null here, since addAll and isEmpty are
        // called on them directly.
        tagModels.addAll(model.tagList);
        if (!brief.isEmpty()) {
            briefView.setTextWithTags(brief, tagModels);
        } else {
            briefView.setText(brief);
        }

        List<TagModel> specialTags = model.getSpecialTags();
        // Special tags are shown only on recommendation cards.
        if (!specialTags.isEmpty() && model.modelType > 0) {
            specialTagView.setVisibility(View.VISIBLE);
            specialTagView.setContent(specialTags);
        } else {
            specialTagView.setVisibility(View.GONE);
        }

        setupGesture();
    }

    public void setListener(RecommendHeadLayout.DailyBestActionListener listener) {
        this.listener = listener;
    }
}
