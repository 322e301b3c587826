/*
 * Renders one community post as a list row: author icon and name, share time, description, like
 * and comment counts, and either a thumbnail image or a video surface with a play button and seek
 * bar. The five-argument constructor is the one that fills the row: it inflates the layout, wires
 * listeners onto the supplied MediaPlayer, binds the model's fields and starts playback on a
 * PlayVideoThread. Play, pause, seek and completion all act on that one shared player, and
 * progressUpdater is scheduled and cancelled through handler. Like state and click routing are
 * applied only when setOnClickListener is called, and that reads the model, so it must come after
 * the model is set.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.z13.community.model.CommunityModel;
import com.priberex.common.util.ScreenUtil;
import com.dorvania.z13.util.TimeUtil;
import com.dorvania.z13.util.UserPrefsHelper;
import com.dorvania.z13.widget.OnSeekBarChangedListener;
import com.dorvania.z13.widget.VideoSeekBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.xy.sportscamera.R;

public class CommunityItemView extends LinearLayout implements View.OnClickListener, OnSeekBarChangedListener
{
	private View itemView;
	private ImageView userIcon;
	private TextView userName;
	private TextView shareTimeView;
	public RelativeLayout operationLayout;
	private RelativeLayout shareLayout;
	private FrameLayout imageLayout;
	ImageView showImage;
	private TextView contentView;
	public boolean isOperation;
	private View.OnClickListener onItemClickListener;
	
	Context context;
	CommunityModel model;
	private DisplayImageOptions displayOptions;
	LinearLayout likeLayout;
	ImageView likeButton;
	TextView likeCountView;
	private LinearLayout commentLayout;
	private ImageView commentButton;
	private TextView commentCountView;
	private View divider;
	
	private ImageView playIcon;
	
	private int screenWidth;
	private String userId;
	
	private int imageHeight;
	MediaPlayer mediaPlayer;
	SurfaceView videoView;
	VideoSeekBar videoSeekBar;
	ImageView playVideoButton; // 播放、暂停按钮
	LinearLayout videoOperationLayout;
	/**
	 * Position to resume from; when above zero and the model has a media URL, the next start
	 * launches a PlayVideoThread at it and then resets it to 0.
	 */
	int resumeProgress;

	ProgressUpdater progressUpdater; // 更新视频播放进度

	private ImageLoader imageLoader;

	/**
	 * Flipped by each tap on the video surface; it decides which message onClick sends to handler.
	 */
	private boolean videoPlaying = false;

	/**
	 * Receives the messages from onClick and runs progressUpdater through postDelayed; removing
	 * callbacks on it is how progress updates stop.
	 */
	final Handler handler = new VideoHandler(this);

	public CommunityItemView(Context context)
	{
		this(context, null);
	}

	public CommunityItemView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public CommunityItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		screenWidth = ScreenUtil.getScreenWidth(this.context);
		// Fixes the media area to a 16:9 box across the screen width, e.g. 1080 px wide gives 1080
		// * 9 / 16 = 607 px high after integer division.
		imageHeight = screenWidth * 9 / 16;
		
		userId = UserPrefsHelper.getInstance().getUserId();
		
		initViews();
	}
	
	public CommunityItemView(Context context, CommunityModel model, ImageLoader imageLoader, DisplayImageOptions displayOptions, MediaPlayer mediaPlayer)
	{
		// Delegating runs initViews first, so the player, model and loader are assigned only
		// afterwards; initPlayerListeners and bindData need them, so this order must hold.
		this(context);
		this.context = context;
		this.mediaPlayer = mediaPlayer;
		this.model = model;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;

		initPlayerListeners();
		bindData();
		startProgressUpdate();
	}
	
	/**
	 * Static helper returning a 300 ms zoom that keeps its final scale through fillAfter and hides
	 * the given image when it ends; the caller must start it.
	 */
	public static Animation createZoomAnimation(final ImageView imageView) {// 创建缩放动画
		// 设置动画属性：从控件中心为缩放点
		// float fromX, float toX, float fromY, float toY（x、y轴变化比例为1倍到1.5倍）
		Animation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(300);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				imageView.setVisibility(View.GONE);
			}
		});
		return scaleAnimation;
	}
	
	private void initViews()
	{
		progressUpdater = new ProgressUpdater(this);
		// With this as the root, the layout is attached directly under this LinearLayout and
		// inflate returns this view itself.
		itemView = LayoutInflater.from(context).inflate(R.layout.fragment_community_list_item, this);
		userIcon = (ImageView) itemView.findViewById(R.id.ivUserIcon);
		userName = (TextView) itemView.findViewById(R.id.tvUserName);
		shareTimeView = (TextView) itemView.findViewById(R.id.tvShareTime);
		operationLayout = (RelativeLayout) itemView.findViewById(R.id.rlOperationLayout);
		shareLayout = (RelativeLayout) itemView.findViewById(R.id.rlShareLayout);
		imageLayout = (FrameLayout) itemView.findViewById(R.id.flImageLayout);
		LayoutParams params = new LayoutParams(screenWidth, imageHeight);
		imageLayout.setLayoutParams(params);
		
		playIcon = (ImageView) itemView.findViewById(R.id.ivPlayIcon);
		// The play icon is a square 30% of the image height, e.g. 607 * 3 / 10 = 182 px, centred
		// in the frame.
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(imageHeight * 3 / 10, imageHeight * 3 / 10);
		params1.gravity =  Gravity.CENTER;
		playIcon.setLayoutParams(params1);
		showImage = (ImageView) itemView.findViewById(R.id.ivShowImage);
		showImage.setOnClickListener(this);
		
		videoOperationLayout = (LinearLayout) itemView.findViewById(R.id.llVideoOperationLayout);
		
		videoView = (SurfaceView) itemView.findViewById(R.id.svVedioView);
		videoView.setOnClickListener(this);
		videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		videoView.getHolder().setKeepScreenOn(true); // 播放时保持屏幕常亮
		// The player can draw only once the surface exists, so setDisplay waits for
		// surfaceCreated; it reads the mediaPlayer field when the callback fires, not when it is
		// registered.
		videoView.getHolder().addCallback(new SurfaceHolder.Callback()
		{
			@Override
			public void surfaceCreated(SurfaceHolder holder) 
			{// 将surfaceview对象交给播放器作为view更新的承载对象,如果不设置，播放器不会更新画面
				mediaPlayer.setDisplay(videoView.getHolder());
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,int width, int height) 
			{
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) 
			{
			}
		});
		videoSeekBar = (VideoSeekBar) itemView.findViewById(R.id.hVideoSeekBar);
		videoSeekBar.setOnSeekBarChangedListener(this);
		
		playVideoButton = (ImageView) itemView.findViewById(R.id.ivPlayVideo);
		playVideoButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles on the player's own state: pausing shows the play icon, while starting
				// shows the stop icon and launches a PlayVideoThread from a pending resumeProgress
				// (then cleared) or from 0.
				if (mediaPlayer.isPlaying()) 
				{
					playVideoButton.setBackgroundResource(R.drawable.play_video_selector);
					mediaPlayer.pause();
				}
				else
				{
					playVideoButton.setBackgroundResource(R.drawable.stop_video_selector);
					if (resumeProgress > 0 && model.getMediaUrl() != null)
					{
						new PlayVideoThread(CommunityItemView.this, resumeProgress).start();
						videoSeekBar.setProgress(resumeProgress);
						resumeProgress = 0;
					} else
					{
						new PlayVideoThread(CommunityItemView.this, 0).start();
					}
				}
			}
		});

		contentView = (TextView) itemView.findViewById(R.id.tvShowContent);
		likeLayout = (LinearLayout) itemView.findViewById(R.id.llLikeLayout);
		likeButton = (ImageView) itemView.findViewById(R.id.ibClickLikeBtn);
		likeCountView = (TextView) itemView.findViewById(R.id.tvLikeCount);
		commentLayout = (LinearLayout) itemView.findViewById(R.id.llCommentLayout);
		commentButton = (ImageView) itemView.findViewById(R.id
				.ibClickCommentBtn);
		commentCountView = (TextView) itemView.findViewById(R.id.tvCommentCount);
		divider = itemView.findViewById(R.id.vCommunityItemLine);
	}

	/**
	 * Must run after mediaPlayer is assigned; it replaces any listeners already set on that player
	 * with ones bound to this row.
	 */
	private void initPlayerListeners()
	{
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer arg0, int percent) {
				// percent feeds the seek bar's secondary progress; below 100 an endlessly
				// repeating fade marks buffering, and at 100 the animation is cleared.
				videoSeekBar.setProgressSeconed(percent);
				if (percent < 100) {
					videoSeekBar.setAnimation(
							AnimationUtils.loadAnimation(context, R.anim.anim_alpha_out_infinite));
				} else {
					videoSeekBar.setAnimation(null);
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				playVideoButton.setBackgroundResource(R.drawable.play_video_selector);
				// Cancels the pending progress update so the seek bar stops advancing once
				// playback ends.
				handler.removeCallbacks(progressUpdater);
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// getDuration is in milliseconds, so seek bar positions and player positions share
				// that unit.
				videoSeekBar.setMax(mp.getDuration());
			}
		});
	}
	
	/**
	 * Needs model and imageLoader already set; shareTime must hold a decimal long or parseLong
	 * throws NumberFormatException.
	 */
	public void bindData()
	{
		setUserIcon(model.getUserIcon());
		setUserName(model.getUserId(), model.getUserName());
		setTime(TimeUtil.formatTime(Long.parseLong(model.getShareTime())));
		setAdImage(model.getThumbnailUrl());
		setAdDesc(model.getDescription());
		setLikeCount(model.getLikes());
		setCommentCount(model.getComments());
		
		// Type 1 is shown as video, with the thumbnail hidden and the video controls and surface
		// shown; any other type hides the play icon and video parts and keeps the image.
		if (model.getType() == 1)
		{
			showImage.setVisibility(View.GONE);
			videoOperationLayout.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.VISIBLE);
		} else 
		{
			playIcon.setVisibility(View.GONE);
			videoOperationLayout.setVisibility(View.GONE);
			videoView.setVisibility(View.GONE);
		}
	}
	
	public void setUserName(String userId, String userName)
	{
		// The signed-in user's own posts show "我"; otherwise a null or empty name falls back to
		// the raw user id.
		if (userId.equals(UserPrefsHelper.getInstance().getUserId()))
		{
			userName = "我";
		}
		else if (userName == null || userName.length() == 0)
		{
			userName = userId;
		}
		this.userName.setText(userName); 
	}
	
	public void startProgressUpdate()
	{
		// Without a bound model nothing starts; with one, playback begins on a background
		// PlayVideoThread at once.
		if (model != null)
		{
			if (resumeProgress > 0 && model.getMediaUrl() != null)
			{
				new PlayVideoThread(this, resumeProgress).start();
				videoSeekBar.setProgress(resumeProgress);
				resumeProgress = 0;
			} else 
			{
				new PlayVideoThread(this, 0).start();
			}
		}
	}
	
	/**
	 * Clearing the field after release lets the null check turn a second call into a no-op.
	 */
	public void releasePlayer() 
	{
		if (mediaPlayer != null) 
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		System.gc();
	}
	
	@Override
	public void seekTo(int progress) 
	{
		if (mediaPlayer.isPlaying()) // 正在播放
		{
			mediaPlayer.seekTo(progress);
		} else
		// 暂停状态下拖动：先seek再播放
		{
			mediaPlayer.seekTo(progress);
			mediaPlayer.start();
			playVideoButton.setBackgroundResource(R.drawable.stop_video_selector);
			handler.postDelayed(progressUpdater, 1000);
		}
	}
	
	public boolean getIsOperation() {
		return isOperation;
	}
	
	@Override
	public void onClick(View v)
	{
		// Each tap flips videoPlaying and sends a fresh Message to handler: what 3 when it was
		// true before the tap, what 2 when it was false.
		switch (v.getId())
		{
			case R.id.svVedioView:
				if (videoPlaying)
				{
					videoPlaying = false;
					Message msg = Message.obtain();
					msg.what = 3;
					handler.sendMessage(msg);
				} else
				{
					videoPlaying = true;
					Message msg = Message.obtain();
					msg.what = 2;
					handler.sendMessage(msg);
				}
				break;
				
			case R.id.ivShowImage:
				// Opens the full-screen viewer with the post's media URL, not the thumbnail URL
				// shown in the row.
				Intent intent = new Intent(context, FullScreenImageActivity.class);
				intent.putExtra("image_url", model.getMediaUrl());
				context.startActivity(intent);
				break;
		}
	}
	
	public void setAdDesc(String describle)
	{
		// A null or empty description hides the text view instead of leaving a blank line.
		if (describle == null || describle.length() == 0)
		{
			contentView.setVisibility(View.GONE);
		} else
		{
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(describle);
		}
	}
	
	public void setAdImage(String adImageUrl)
	{
		// Loads through the shared loader with the options passed to the constructor.
		imageLoader.displayImage(adImageUrl, showImage, displayOptions);
	}
	
	public void setCommentCount(int comments) { commentCountView.setText(comments + ""); }
	
	public void setLikeCount(int likes)
	{
		likeCountView.setText(likes + "");
	}
	
	/**
	 * Overrides View's listener: the row itself gets none, the share and operation areas forward
	 * to l, and the like area gets its own handler. Reads model.likeStatus, so the model must be
	 * bound first.
	 */
	@Override
	public void setOnClickListener(OnClickListener l)
	{
		onItemClickListener = l;
		
		shareLayout.setOnClickListener(onItemClickListener);
		operationLayout.setOnClickListener(onItemClickListener);
		// Status 1 shows an already-liked post: activated like button and red count.
		if (model.likeStatus == 1) {
			likeButton.setActivated(true);
			likeCountView.setTextColor(getResources().getColor(R.color.red_text_color));
		}
		likeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A like counts only for a logged-in user: the count rises by one in the model and
				// the view, and the status becomes 2.
				if (UserPrefsHelper.getInstance().isLoggedIn(context)) {
					likeButton.setActivated(true);
					likeCountView.setTextColor(getResources().getColor(R.color.red_text_color));
					model.setLikeStatus(2);
					model.setLikes(model.getLikes() + 1);
					setLikeCount(model.getLikes());
				}
			}
		});
	}
	
	public void setTime(String time)
	{
		if (time == null || time.length() == 0)
		{
			// A null or empty formatted time shows "刚刚" instead.
			shareTimeView.setText("刚刚");
		} else
		{
			shareTimeView.setText(time);
		}
	}
	
	public void setUserIcon(String userIconUrl) {
		imageLoader.displayImage(userIconUrl, userIcon, displayOptions);
	}
	
}
