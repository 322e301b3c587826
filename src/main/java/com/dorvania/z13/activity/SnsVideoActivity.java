/*
 * Plays a remote video from the launching Intent's "url" extra on a SurfaceView through one
 * MediaPlayer, with a portrait 16:9 panel and a landscape full-screen mode, plus download and
 * share actions. onCreate reads the extras and checks the network, then playVideo attaches the
 * player listeners and the surface callback; startPlay prepares the player once the surface
 * exists, and onPrepared applies the saved position and pause state. A Handler runnable refreshes
 * both seek bars every second while playing, and in landscape a GestureDetector turns horizontal
 * drags into seeks and vertical drags into brightness (left half) or volume (right half).
 * Downloads go through DownloadManager, and the completion broadcast is matched against the stored
 * enqueue id. The lifecycle callbacks, listeners and click handlers all share mp, isPause and
 * mPlayPosition.
 */
package com.dorvania.z13.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.User;
import com.dorvania.z13.module.UserManager;
import com.dorvania.z13.sns.ShareVideoFragment;
import com.priberex.common.util.DensityUtil;
import com.dorvania.z13.util.DisplayUtil;
import com.dorvania.z13.util.PicassoUtil;
import com.dorvania.z13.widget.VideoSeekBar;
import com.miui.gallery.lib.GallerySdk;
import com.xiaomi.xy.sportscamera.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * The activity is itself the listener for the surface, clicks, both seek bars, touches and
 * gestures; the lint suppression covers the anonymous Handler subclass declared below.
 */
@SuppressLint("HandlerLeak")
public class SnsVideoActivity extends BaseActivity  implements SurfaceHolder.Callback,View.OnClickListener, VideoSeekBar.OnSeekBarChangedListener,View.OnTouchListener, GestureDetector.OnGestureListener
{
	private static final String DL_ID = "";
	private static final int GESTURE_MODIFY_PROGRESS = 1;
	private static final int GESTURE_MODIFY_VOLUME = 2;
	private AudioManager mAudioManager;
	private String user;
	private int startRotation;
	private ImageButton fullScreen;
	private View videoLoad;
	/**
	 * Not reassigned anywhere in this class, so onCompletion always rewinds the player and both
	 * seek bars to 0.
	 */
	private int currentTime = 0;
	private int screenWidth;
	private ImageView videoShare;
	/**
	 * Last known playback position in milliseconds, written by onSaveInstanceState and read back
	 * on recreation; 0 means no saved position, so onPrepared and onResume skip seeking.
	 */
	private int mPlayPosition;
	private VideoSeekBar vVideoSeekbar,hVideoSeekbar;
	private SurfaceView surfaceView;
	private Display display;
	private ImageButton vdownload,hdownload;
	private TextView load,tvVdName;
	private RelativeLayout surfAndLoad;
	private RelativeLayout playLayout;
	private LinearLayout titleLayout;
	private ProgressBar mProgressbar;
	private int mSurfaceHeight, mSurfaceWidth;
	private DownloadManager downloadManager;
	private View rlLayoutVideo, rootLayout;
	private ImageButton  play,vplay;
	private MediaPlayer mp;
	private int mVolume ;
	private int screenHeight;
	private long  mVideo_start_length;
	/**
	 * Set true by layoutLandScape and false by layoutPortrait; it decides whether gestures,
	 * surface taps and the back key act in full-screen fashion.
	 */
	private boolean isFull = false, firstScroll = false;
	private AudioManager audiomanager;
	private int maxVolume, currentVolume;
	 private int GESTURE_FLAG = 0;  // 1,调节进度，2，调节音量或亮度
	    private static final float STEP_PROGRESS = 0.2f;// 设定进度滑动时的步长，避免每次滑动都改变，导致改变过快
	    private static final float STEP_VOLUME = 0.1f;// 协调音量滑动时的步长，避免每次滑动都改变，导致改变过快
	/**
	 * Refreshed from the player on every progress-mode scroll event, then moved in steps of 1000
	 * ms.
	 */
	private  long palyerCurrentPosition=0,playerDuration=0;
	 private GestureDetector mGestureDetector;
	 private TextView geture_tv_progress_time,geture_tv_volume_percentage,geture_tv_brightness_percentage;
	 private RelativeLayout gesture_volume_layout,gesture_progress_layout,gesture_brightness_layout;
	 private ImageView gesture_iv_progress,gesture_iv_player_volume,gesture_iv_brightness;
	 /**
	  * -1 means the value has not yet been read from the window; onBrightnessSlide replaces it on
	  * the first brightness drag.
	  */
	 private  float mBrightness = -1f; // 亮度
	 private boolean isProgress=false; // 视频是否能够添加进度改变功能
	 private  String mPlayUrl, title,thumbnaiUrl,shareUrl;
	 private OrientationEventListener mOrientationListener; //屏幕朝向检测器
	 /**
	  * Posted 5 s after entering landscape or after a tap reveals the controls; layoutPortrait
	  * removes it so it cannot hide the title bar in portrait.
	  */
	 private   Runnable hiddenTitleBarRunnable =new Runnable() {
	 	
	 	@Override
	 	public void run() {		
	 		playLayout.setVisibility(View.GONE);
	 		titleLayout.setVisibility(View.GONE);
	 	}
	 };
	    @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        // The listener has to exist before any orientationHandler message arrives, because
	        // handleMessage enables it.
	        startListener();   
	        if(null!=savedInstanceState)
			{
				mPlayPosition=savedInstanceState.getInt("mPlayPosition");
			}
			Log.d("mPlayPosition", "onCreate");
	        setContentView(R.layout.sns_video_play_activity);
	        if(getIntent().getStringExtra("url")==null)
			{
	        	finish();
			}
			downloadManager=(DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			// Paired with unregisterReceiver in onDestroy; the receiver only acts when the
			// broadcast id equals the id of this screen's enqueued download.
			registerReceiver(receiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			getVideoData();
			rootLayout =  findViewById(R.id.rootLayout);
			findViewById(R.id.llLeft).setOnClickListener(this);
	        // Created before initView and checkNetPlay because playVideo attaches its listeners to
	        // it; no data source is set until startPlay.
	        mp = new MediaPlayer();  
	        mp.setScreenOnWhilePlaying(true);
	        initView();
			// On Wi-Fi this calls playVideo directly; on mobile data it waits behind a
			// confirmation dialog; with neither network it only shows a message.
			checkNetPlay();
			// The screen size must be known before setSurfaceViewHeight sizes the surface
			// container.
			getScreenWidAndHei();
			setSurfaceViewHeight();
	    }  
	    
	    /**
	     * Applies the layout for the orientation the activity starts in, then arms the orientation
	     * listener one second later.
	     */
	    private void setSurfaceViewHeight() {
        	Configuration config = getResources().getConfiguration();
    		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) { 
				layoutPortrait(16,9);
	        }else{		
	        	// The gesture views and detector are only set up on the landscape path; onTouch
	        	// only uses them while isFull is true, which layoutLandScape sets.
	        	controllerVolumeAndprogress();
	        	 layoutLandScape(16,9);			
	        }
		  
		// After one second the handler resets startRotation and enables the listener, which hands
		// orientation back to the sensor once the device turns more than 30 degrees.
		orientationHandler.sendEmptyMessageDelayed(0, 1000);
	}

		/**
		 * Apart from "url", which onCreate checks, any of these extras may be null; title also
		 * forms the download file name that isHaveVideo looks for.
		 */
		private void getVideoData() {
			mPlayUrl = getIntent().getStringExtra("url");
			 title = getIntent().getStringExtra("title");
			 user=getIntent().getStringExtra("user");
			 thumbnaiUrl =getIntent().getStringExtra("imageurl");
			 shareUrl=getIntent().getStringExtra("shareUrl");
			setTitle(title);
	}

		/**
		 * Binds the views and connects both seek bars to onSeekBarChanged; the play, share and
		 * full-screen buttons get their click listeners later, in playVideo.
		 */
		@SuppressWarnings("deprecation")
		public void initView()
	    {
	        surfaceView = (SurfaceView)findViewById(R.id.surface_video);  
	        play = (ImageButton)findViewById(R.id.play);
	        vVideoSeekbar = (VideoSeekBar)findViewById(R.id.vVideoSeekbar);
	        vVideoSeekbar.setOnSeekBarChangedListener(this);
	        rlLayoutVideo= findViewById(R.id.rlLayoutVideo);
	        titleLayout =(LinearLayout) findViewById(R.id.ll_title);
	        playLayout = (RelativeLayout) findViewById(R.id.ll_play);
	        play.setBackgroundResource(R.drawable.play_video_selector);
	        videoLoad = findViewById(R.id.ll_all);
	        load = (TextView)findViewById(R.id.tv_load);	
	        load.setText(R.string.sns_loading_video);
	        videoShare =(ImageView) findViewById(R.id.imgbtn_share);
	        tvVdName= (TextView) findViewById(R.id.tv_vdname);
	        surfAndLoad = (RelativeLayout)findViewById(R.id.ll_surfaceandload);
	        fullScreen =(ImageButton)findViewById(R.id.imgfull);
	        playLayout.setVisibility(View.GONE);
	        vplay =(ImageButton)findViewById(R.id.imgplay);
	        vplay.setOnClickListener(this);
			vdownload=(ImageButton)findViewById(R.id.imgdownload);
	        vdownload.setOnClickListener(this);
	        mProgressbar=(ProgressBar) findViewById(R.id.pg_load);
	        hdownload=(ImageButton) findViewById(R.id.imgbtndown);
	        hdownload.setOnClickListener(this);
	        hVideoSeekbar=(VideoSeekBar) findViewById(R.id.hVideoSeekBar);
			hVideoSeekbar.setOnSeekBarChangedListener(this);
	      
	    }
		
		/**
		 * Runs on every switch to landscape, so the detector is rebuilt and the current music
		 * volume re-read each time; maxVolume later divides the volume percentage.
		 */
		public void controllerVolumeAndprogress()
		{
			gesture_volume_layout = (RelativeLayout) findViewById(R.id.gesture_volume_layout);
	        gesture_progress_layout = (RelativeLayout) findViewById(R.id.gesture_progress_layout);
	        gesture_brightness_layout = (RelativeLayout) findViewById(R.id.gesture_brightness_layout);
	        geture_tv_progress_time = (TextView) findViewById(R.id.geture_tv_progress_time);
	        geture_tv_volume_percentage = (TextView) findViewById(R.id.geture_tv_volume_percentage);
	        geture_tv_brightness_percentage= (TextView) findViewById(R.id.geture_tv_brightness_percentage);
	        gesture_iv_progress = (ImageView) findViewById(R.id.gesture_iv_progress);
	        gesture_iv_player_volume = (ImageView) findViewById(R.id.gesture_iv_player_volume);
	        gesture_iv_brightness = (ImageView) findViewById(R.id.gesture_iv_brightness);
	        
	        // The activity serves as the OnGestureListener; onTouch feeds surface touches to this
	        // detector.
	        mGestureDetector = new GestureDetector(this, this);
	        surfaceView.setLongClickable(true);
	        mGestureDetector.setIsLongpressEnabled(true);
	        audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取最大音乐音量
	        currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前值
	        surfaceView.setOnTouchListener(this);
		}
		
		  /**
		   * Takes the live position from the player when it exists, so a recreated activity
		   * resumes where playback was; isPause is saved alongside it.
		   */
		  @Override
		  protected void onSaveInstanceState(Bundle outState) {
		    	if (mp !=null)
				{
					mPlayPosition=mp.getCurrentPosition();
		    	}
				Log.d("mPlayPosition", "save="+mPlayPosition);
		    	outState.putInt("mPlayPosition", mPlayPosition);
		    	outState.putBoolean("ispause", isPause);
		    	Log.d("ispause", "save"+isPause);
		    	super.onSaveInstanceState(outState);
		    }
		    
		  /**
		   * This runs after onStart and before onResume, so onResume sees the restored position
		   * and pause flag.
		   */
		  @Override
		  protected void onRestoreInstanceState(Bundle savedInstanceState) {
		  	super.onRestoreInstanceState(savedInstanceState);
		  	if (null!=savedInstanceState)
				{
					mPlayPosition=savedInstanceState.getInt("mPlayPosition");
					 isPause=savedInstanceState.getBoolean("ispause");
					 Log.d("ispause", "restore"+isPause);
				}
		  }
	  
	  /**
	   * Registers every player listener first and the surface callback last, so surfaceCreated can
	   * only call startPlay once the listeners are in place.
	   */
	  public void playVideo()
	  {
			
		  mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
			
			@Override
			public void onPrepared(MediaPlayer mp) 
			{
				videoLoad.setVisibility(View.GONE);	
				isError=false;
				Log.i("videoplay", "prepare");
				Log.d("mPlayPosition", "seekto="+mPlayPosition);
				// A position of 0 means nothing was saved, so playback starts from the beginning
				// without a seek.
				if (0!=mPlayPosition)
				{
					mp.seekTo(mPlayPosition);
				}
				mp.start();
				// A restored paused state starts and then pauses at once, leaving the player
				// prepared and positioned with the play icon showing.
				if (isPause)
				{
					mp.pause();
					play.setBackgroundResource(R.drawable.play_video_selector);
		    		vplay.setBackgroundResource(R.drawable.play_video_selector);	
				}
			    // Horizontal-drag seeking in onScroll becomes active only from here on, once the
			    // duration is known.
			    isProgress=true;
				hVideoSeekbar.setVideoLength(mp.getDuration());
				hVideoSeekbar.setProgress(mPlayPosition);
				vVideoSeekbar.setVideoLength(mp.getDuration());
				vVideoSeekbar.setProgress(mPlayPosition);
				if (!isPause)
				{
					play.setBackgroundResource(R.drawable.stop_video_selector);
					vplay.setBackgroundResource(R.drawable.stop_video_selector);
				}
				// Cleared after the icons are chosen, so a restored pause only affects this one
				// preparation.
				isPause=false;
				Log.d("videoplay", "prepar");
				// The refresh runnable reschedules itself every second only while the player is
				// playing.
				handler.postDelayed(mChangeSeekbarRunnable,1000);
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
			
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				// onError returns false, and in that case the platform also calls this listener;
				// isError keeps that call from rewinding the player.
				if (!isError)
				{
					Log.i("media1", "completion1");
					mp.pause();
					play.setBackgroundResource(R.drawable.play_video_selector);
		    		vplay.setBackgroundResource(R.drawable.play_video_selector);
		    		// The player is left paused at the start with the play icon, so the next tap
		    		// replays from the beginning.
		    		mp.seekTo(currentTime);
					hVideoSeekbar.setProgress(currentTime);
					vVideoSeekbar.setProgress(currentTime);
					// In full screen the play bar is shown so the user can restart playback.
					if (isFull)
					{
						playLayout.setVisibility(View.VISIBLE);
					}
					
				}
				
			}
		});
	  
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				
				tvVdName.setVisibility(View.GONE);
				String cachingVideo=getString(R.string.sns_caching_video);		
				// replaceAll treats "XX" as a pattern that matches literally; with percent 45,
				// each "XX" in the localized text becomes "45".
				cachingVideo=cachingVideo.replaceAll("XX", "" +percent);
				load.setText(cachingVideo);
			}
		});
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) 
			{
				// The loading overlay gets a transparent background while buffering, so the video
				// stays visible beneath it; at BUFFERING_END it is hidden again.
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					videoLoad.setVisibility(View.VISIBLE);
					videoLoad.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					videoLoad.setVisibility(View.GONE);
				default:
					break;
				}
				return false;
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() 
		{
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) 
			{
				// isError blocks the rewind in onCompletion and is cleared by the next successful
				// onPrepared.
				isError=true;
				handler.removeCallbacks(mChangeSeekbarRunnable);
				videoLoad.setVisibility(View.VISIBLE);
				videoLoad.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				String cachingVideo=getString(R.string.sns_caching_video);		
				cachingVideo=cachingVideo.replaceAll("XX", "" +0);
				load.setText(cachingVideo);
				Log.i("media1", "extra3"+ extra);
				// Retries after 500 ms: startPlay resets the player and prepares it again from
				// mPlayUrl, and each later error schedules another retry the same way.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						startPlay();
						
					}
				}, 500);
				return false;
			}
		});
		setSurfaceListener();
		play.setOnClickListener(this);
		videoShare.setOnClickListener(this);
		fullScreen.setOnClickListener(this);
	 Log.d("videoplay", "play");
		surfaceView.getHolder().addCallback(this);
		
	 }
	  /**
	   * reset returns the player to the idle state, so setDataSource can be called again here both
	   * on first play and on every error retry.
	   */
	  private void startPlay() {
			if (mp != null) {
				
				mp.reset();
				try
				{
					mp.setDataSource(this, Uri.parse(mPlayUrl));  
					// Preparation only starts when the surface is valid; otherwise the data source
					// is set and the player waits for a later call from surfaceCreated or onError.
					if (surfaceView.getHolder().getSurface().isValid())
					{
						
						mp.setDisplay(surfaceView.getHolder());						
						Log.d("videoplay", "startplay");
						mp.prepareAsync();  
					}
				}catch (Exception e) {
					// A failing setDataSource or setDisplay is only printed; the loading overlay
					// stays up and no preparation starts.
					e.printStackTrace();
				}
				
			}
		}
	  /**
	   * Pauses without setting isPause, so onResume treats this as a pause by the system and
	   * starts playback again.
	   */
	  @Override
	protected void onPause() {
		  handler.removeCallbacks(mChangeSeekbarRunnable);
		super.onPause();
		if (null != mp && mp.isPlaying()) 
		{
			mp.pause();
		}
	}
	  @Override
	protected void onResume() {
		 super.onResume();
		 Log.d("ispause", "Resume"+isPause);
			// Acts only when mPlayPosition is nonzero, which needs onSaveInstanceState or a
			// restore to have stored a position.
			if (0!=mPlayPosition)
			{
				if (!isPause) {
					mp.seekTo(mPlayPosition);
					mp.start();
					isPause = false;
					handler.postDelayed(mChangeSeekbarRunnable,1000);
				} else {
					Log.d("ispause", "start"+isPause);
					mp.seekTo(mPlayPosition);
					mp.pause();
				}
			}
	}
	  /**
	   * Nulling mp makes the refresh runnable's null check end its chain; removing pending
	   * orientation messages keeps handleMessage from enabling the listener after destroy.
	   */
	  @Override
	protected void onDestroy() {
		if (null!=mp) {
			mp.stop();
			mp.release();
			mp = null;
		}
		orientationHandler.removeMessages(0);
		mOrientationListener.disable();
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	  /**
	   * Formats milliseconds as mm:ss with zero padding, truncating partial seconds: 65432 gives
	   * "01:05", 754000 gives "12:34"; minutes are not folded into hours, so 3700000 gives
	   * "61:40".
	   */
	  private String setTime(int time)
	  {
		  String tv_time="";
		  int minute=time/1000/60;
		  int second=time/1000%60;
		  if (minute<10)
		  {
			if (second<10)
			{
				tv_time="0"+minute+":"+"0"+second;
			}
			else
			{
				tv_time="0"+minute+":"+second;
			}
		}
		  else
		  {
			  if (second<10)
			  {
				  tv_time=minute+":"+"0"+second;
			}
			else
			{
				tv_time=minute+":"+second;
			}
		}
		return tv_time;  
	  }
	  
	  /**
	   * A new surface, for example after returning from the background, calls startPlay again,
	   * which re-prepares from the url; onPrepared then seeks to mPlayPosition.
	   */
	  @Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Log.d("mPlayPosition", "surfaceCreated");
		 Surface surface = holder.getSurface();
		 Log.d("videoplay", "surface");
		 if (surface != null && surface.isValid())
		 {
			 startPlay();
		}
	}
	  @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
	
	}
	  
	  @Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		  Log.d("mPlayPosition", "surfaceDestroyed");
	 }
	  /**
	   * Shown on mobile data: continue dismisses and calls playVideo, quit dismisses and finishes,
	   * and taps outside do nothing.
	   */
	  public void showNetDialog()
		{
			Bundle data = new Bundle();
			data.putString("title", getString(R.string.prompt_dataflow_title));
			data.putString("message",getString(R.string.prompt_dataflow_message));
			data.putString("left_button", getString(R.string.prompt_quit));
			data.putString("right_button", getString(R.string.prompt_continue));
			data.putInt("style", R.style.DimPanelNoFullScreen);
			CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) DialogFragment.instantiate(this,
					CustomBottomDialogFragment.class.getName(), data);
			dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

				@Override
				public void onRightClicked(DialogFragment dialogFragment) {
					dialogFragment.dismiss();
					playVideo();
				}

				@Override
				public void onLeftClicked(DialogFragment dialogFragment) {
					dialogFragment.dismiss();
					finish();
				}

				@Override
				public void onEmptyAreaClicked(
						DialogFragment dialogFragment) {
				
				}
			});
			DimPanelFragment.showPanel(this, dialog);
		}
		/**
		 * A null NetworkInfo, when the device has no network of that type, counts as not
		 * connected.
		 */
		public boolean isMobileConnected(Context context) {
			if (context != null) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mMobileNetworkInfo = mConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mMobileNetworkInfo != null) {
					return mMobileNetworkInfo.isConnected();
				}
			}
			return false;
		}

		public boolean isWifiConnected(Context context) 
		{
			if (context != null) 
			{
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWiFiNetworkInfo = mConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mWiFiNetworkInfo != null) 
				{
					return mWiFiNetworkInfo.isConnected();
				}
			}
			return false;
		}
		public void checkNetPlay()
		{
			// Mobile data wins: when both mobile and Wi-Fi report connected, the data-use dialog
			// is still shown.
			if (isMobileConnected(this)) 
			{
				showNetDialog();
				} else 
				{
					if (isWifiConnected(this)) 
					{
						playVideo();
					} else
					{
						showMessage(R.string.prompt_no_network_connection);
					}
			}
			
		}
		
		/**
		 * Sends the share url, title, user and thumbnail to the share panel through its arguments
		 * bundle.
		 */
		public void showDialogFragment() 
		{
			Bundle args = new Bundle();
			args.putString("type", "video");
			args.putString("video", shareUrl);
			args.putString("content", title);
			args.putString("user", user);
			args.putString("imageurl", thumbnaiUrl);
			ShareVideoFragment shareFragment = (ShareVideoFragment) DialogFragment.instantiate(this,
					ShareVideoFragment.class.getName(), args);
			DimPanelFragment.showPanel(this, shareFragment);
			// Only the player and the icons change here; isPause keeps its value.
			if (mp.isPlaying()) 
			{
				mp.pause();
				play.setBackgroundResource(R.drawable.play_video_selector);
	    		vplay.setBackgroundResource(R.drawable.play_video_selector);
			}
		}

		
		/**
		 * Every switch to landscape rebuilds the gesture views; any orientation that is neither
		 * landscape nor portrait leaves the layout as it is.
		 */
		@Override
		public void onConfigurationChanged(Configuration newConfig) 
		{
			super.onConfigurationChanged(newConfig);
		
		    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		    {
		    	controllerVolumeAndprogress();
		    	layoutLandScape(16,9);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
			{				
				layoutPortrait(16,9);
			}
		}

		/**
		 * Sizes the surface container to the full short side of the screen at the aspect
		 * width:height and places it below the title bar.
		 */
		private void layoutPortrait(int width,int height)
		{
			mSurfaceWidth = screenWidth;
			// With screenWidth 1080 and 16:9, 1080 / 16 * 9 = 607.5, stored as 607.
			mSurfaceHeight = (int) ((mSurfaceWidth * 1.0 / width) * height);		
			Log.d("newConfig", mSurfaceHeight+"");
		    android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					mSurfaceWidth,mSurfaceHeight);
		    params.topMargin = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
			surfAndLoad.setLayoutParams(params);
			setFullScreen(false);
			playLayout.setVisibility(View.GONE);
			rlLayoutVideo.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			handler.removeCallbacks(hiddenTitleBarRunnable);
		    getWindow().getDecorView().setBackgroundColor(Color.BLACK);
			DisplayUtil.makeStatusBarTransparent(this);
			isFull = false;
		}
		
		/**
		 * Uses the long side of the screen as width, hides the portrait control strip and
		 * schedules the title and play bar to hide after 5 s.
		 */
		private void layoutLandScape(int width,int height)
		{
		    setFullScreen(true); 
		    mSurfaceWidth = screenHeight;
			// With screenHeight 1920 and 16:9, 1920 * 9 / 16 = 1080.
			mSurfaceHeight = (int) ((mSurfaceWidth * 1.0 * height / width));	
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					mSurfaceWidth,mSurfaceHeight);
			params.topMargin = 0;
			surfAndLoad.setLayoutParams(params);
		    playLayout.setVisibility(View.VISIBLE);
		    rlLayoutVideo.setVisibility(View.GONE);
		    titleLayout.setVisibility(View.VISIBLE);
		    handler.postDelayed(hiddenTitleBarRunnable, 5000);
		    rootLayout.setBackgroundColor(Color.TRANSPARENT);
			DisplayUtil.makeFullScreen(this);	
			isFull = true;
		}
		/**
		 * Stores the shorter side in screenWidth and the longer in screenHeight whatever the
		 * current orientation, so both layout methods can rely on that.
		 */
		public void getScreenWidAndHei()
		  {
			  DisplayMetrics outMetrics = new DisplayMetrics();
				WindowManager windowManager = (WindowManager) this
						.getSystemService(Context.WINDOW_SERVICE);
				windowManager.getDefaultDisplay().getMetrics(outMetrics);
				screenWidth = outMetrics.widthPixels;
				screenHeight = outMetrics.heightPixels;
				// Swaps without a temporary: for 1920 wide by 1080 high, height becomes 3000,
				// width 3000 - 1920 = 1080, then height 3000 - 1080 = 1920.
				if (screenHeight<screenWidth)
				{
					screenHeight=screenHeight+screenWidth;
					screenWidth=screenHeight-screenWidth;
					screenHeight=screenHeight-screenWidth;			
				}
			 
		  }
		/**
		 * The height expression reduces to the video height apart from float rounding, for example
		 * 720 for a 1280x720 video; a width of 0 gives NaN, which the int cast turns into 0.
		 */
		public void setSufaceLayout()
		{
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					screenWidth,
					(int)(((float)mp.getVideoHeight()/mp.getVideoWidth())*mp.getVideoWidth()));
			params.topMargin = titleLayout.getHeight();
			surfAndLoad.setLayoutParams(params);
		}
		  private boolean isError=false;
		  /**
		   * True only after a user pause or a restored paused state; pauses made by onPause leave
		   * it false.
		   */
		  private boolean isPause=false;
		  private int mSpeed=2000;
			/**
			 * Main-thread handler that runs the seek-bar refresh and the title-bar hide.
			 */
			private Handler handler = new Handler();
			/**
			 * Any message arms the orientation listener; it is sent one second after the
			 * orientation is forced, so the reference angle is taken once the rotation has
			 * settled.
			 */
			Handler orientationHandler = new Handler() 
			{
				public void handleMessage(Message msg) {
					// -2: take the next reported angle as the starting rotation
					startRotation = -2;
					mOrientationListener.enable();

				};
			};
			/**
			 * Updates both seek bars from the player and reposts itself while playing; once
			 * playback stops the chain ends, so every path that resumes playback posts it again.
			 */
			Runnable mChangeSeekbarRunnable = new Runnable() {
				
				@Override
				public void run() 
				{
					if (null != mp && mp.isPlaying()) 
					{
						hVideoSeekbar.setProgress(mp.getCurrentPosition());
						vVideoSeekbar.setProgress(mp.getCurrentPosition());
						handler.postDelayed(mChangeSeekbarRunnable, 1000);
					}
				}
			};
			/**
			 * Shared handler for the title-bar back area, both play buttons, both download
			 * buttons, full screen and share.
			 */
			@Override
			public void onClick(View v)
			{
				switch (v.getId()) {
				case R.id.llLeft:
					doExit();
					break;
				case R.id.play:
				case R.id.imgplay:
					if (mp.isPlaying()) 
					{
			    		mp.pause();
			    		isPause=true;
			    		vplay.setBackgroundResource(R.drawable.play_video_selector);
			    		play.setBackgroundResource(R.drawable.play_video_selector);
					}
					else
					{
						mp.start();
						isPause=false;
						vplay.setBackgroundResource(R.drawable.stop_video_selector);
						play.setBackgroundResource(R.drawable.stop_video_selector);
					}
					// Removing before posting keeps repeated taps from building up several refresh
					// chains.
					handler.removeCallbacks(mChangeSeekbarRunnable);
					handler.postDelayed(mChangeSeekbarRunnable,1000);
					break;
				case R.id.imgbtndown:
				case R.id.imgdownload:
					// Download is offered only when no file with this title already exists in the
					// media folder.
					if (!isHaveVideo()) {
						downDialog();
					}else
					{
						showMessage(R.string.prompt_video_file_isexist);
					}
					break;
				case R.id.imgfull:	
					// Forces landscape and arms the orientation listener, which returns control to
					// the sensor once the device is physically turned.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
					play.setVisibility(View.VISIBLE);
					orientationHandler.sendEmptyMessageDelayed(0, 1000);
					break;
				case R.id.imgbtn_share:
				    showDialogFragment();
				   break;
		       default:
					break;
				}
			}

			/**
			 * In full screen, back returns to portrait instead of leaving, and the listener is
			 * re-armed the same way as for the full-screen button.
			 */
			private void doExit() {
				if (isFull)			
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);					
					orientationHandler.sendEmptyMessageDelayed(0, 1000);
				}
				else
				{
					finish();
				}
			}
			@Override
			public void onBackPressed() {
				doExit();
			}
			/**
			 * Surface taps only act in full screen: they toggle the seek bar, play bar and title
			 * together, and showing them restarts the 5 s hide timer.
			 */
			public void setSurfaceListener()
			{
				surfaceView.setOnClickListener(new View.OnClickListener() 
				{			
					@Override
					public void onClick(View v) {
						if (isFull) {
							if (hVideoSeekbar.getVisibility() == View.VISIBLE) {
								hVideoSeekbar.setVisibility(View.GONE);
								playLayout.setVisibility(View.GONE);
								titleLayout.setVisibility(View.GONE);
							} else {
								titleLayout.setVisibility(View.VISIBLE);
								hVideoSeekbar.setVisibility(View.VISIBLE);
								playLayout.setVisibility(View.VISIBLE);
								handler.removeCallbacks(hiddenTitleBarRunnable);
								handler.postDelayed(hiddenTitleBarRunnable, 5000);
							}
						}
					}
				});
			}
			/**
			 * DownloadManager id returned by enqueue; it stays 0 until the first download is
			 * queued.
			 */
			private long id;
			/**
			 * True until a successful download has been reported; after that downloadVideo only
			 * reports status instead of queuing again.
			 */
			private boolean DOWN = true;
			private BroadcastReceiver receiver = new BroadcastReceiver()
			{

				@Override
				public void onReceive(Context context, Intent intent)
				{
				     long completeDownloadId = intent.getLongExtra(
				         DownloadManager.EXTRA_DOWNLOAD_ID, 0); 
				    // Broadcasts for other downloads are ignored.
				    if (completeDownloadId==id)
				    {
				    	queryDownloadStatus();
							
					}
				}
			};
			/**
			 * Reads the status row for id; only a successful status sets a message, and
			 * showMessage is called for every status found.
			 */
			private void queryDownloadStatus() 
			{
				String message = "";
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(id);
				Cursor c = downloadManager.query(query);
				// When no row exists, for example after the entry was removed, nothing is shown
				// and the cursor is still closed.
				if (c.moveToFirst()) 
				{
					int status = c.getInt(c
							.getColumnIndex(DownloadManager.COLUMN_STATUS));
					switch (status) {
					// Paused and pending fall through, so each one also logs every later label
					// down to the break.
					case DownloadManager.STATUS_PAUSED:
						Log.v("down", "STATUS_PAUSED");
					case DownloadManager.STATUS_PENDING:
						Log.v("down", "STATUS_PENDING");
					case DownloadManager.STATUS_RUNNING:
						Log.v("down", "STATUS_RUNNING");
						break;
					// The first success reports that the download finished; later queries report
					// that the file is already downloaded.
					case DownloadManager.STATUS_SUCCESSFUL:
						if (DOWN) 
						{
							message = getString(R.string.prompt_download_finished);
							DOWN = false;
						}
						else
						{
							message = getString(R.string.prompt_video_file_downloaded);
						}	
						break;
					case DownloadManager.STATUS_FAILED:
						Log.v("down", "STATUS_FAILED");
						// A failed download is removed from DownloadManager, so later queries for
						// this id find no row.
						downloadManager.remove(id);
						break;
					}
					 showMessage(message);
				}
				c.close();
			}
			
			/**
			 * On a background thread, hands the given file name to GallerySdk together with the
			 * current user's token and album, then logs the returned code.
			 */
			private void insertImageToGalley(final String title) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						User user = UserManager.getInstance().getUser();
						ArrayList<String> images = new ArrayList<String>();
						images.add(title);
						int ret = GallerySdk.getInstance().insertImage("YOUR_GALLERY_APP_ID", user.getAccessToken(),
								user.getAlbumId(), user.getAlbumName(), Constant.MEDIA_DIR, images);
						Log.d("GallerySdk", "ret=" + ret);
						return null;
					}

				}.execute(new Void[] {});
			}

			public void downloadVideo()
			{
				if (DOWN) 
				{
					showMessage(R.string.prompt_start_downloading);		
					Uri resource = Uri.parse(mPlayUrl);
					DownloadManager.Request request = new DownloadManager.Request(resource);
					// Wi-Fi only and no roaming, so on mobile data the request waits in the queue
					// until Wi-Fi is available.
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
					request.setAllowedOverRoaming(false);
					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					// The MIME type comes from the URL's extension and can be null when the
					// extension is missing or unknown.
					String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mPlayUrl));
					request.setMimeType(mimeString);
					request.setShowRunningNotification(true);
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setVisibleInDownloadsUi(true);
					// Saved as title + ".mp4" under Constant.MEDIA_NAME (DCIM/SportsCamera, given as
					// the standard DCIM folder plus the subfolder). isHaveVideo checks
					// Constant.MEDIA_DIR plus the same file name.
					request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DCIM, "SportsCamera/" + title + ".mp4");
					request.setTitle(title);
					// Stored so the receiver can match the completion broadcast to this request.
					id = downloadManager.enqueue(request);
				} else {

					// After a success has been reported, further download taps only show the
					// current status message.
					queryDownloadStatus();
				}		
			}					
				/**
				 * Seeks both when playing and when paused; from a paused state it also resumes,
				 * switches the icons and restarts the refresh chain.
				 */
				public void onSeekBarChanged(int progress) 
				{
					if(mp.isPlaying()) 
					{
						mp.seekTo(progress);				
					}
					else
					{
						mp.seekTo(progress);
						mp.start();
						isPause=false;
						vplay.setBackgroundResource(R.drawable.stop_video_selector);
			    		play.setBackgroundResource(R.drawable.stop_video_selector);
						handler.postDelayed(mChangeSeekbarRunnable,1000);
					}
					// If the player still reports not playing, the loading overlay appears until
					// onPrepared or BUFFERING_END hides it.
					if (!mp.isPlaying())
					{
						videoLoad.setVisibility(View.VISIBLE);
					}
				}

			/**
			 * Measures how far the device has turned since the listener was armed and releases the
			 * forced orientation after a clear turn.
			 */
			private final void startListener() {
				mOrientationListener = new OrientationEventListener(this) {
					@Override     
					public void onOrientationChanged(int rotation) {  
						
						
						if (startRotation == -2) {
							startRotation = rotation;  
						}
						
						// The distance is taken the short way round the circle: start 350 and
						// reading 10 give 340, folded to 20, so nothing happens; start 0 and
						// reading 90 give 90.
						int r = Math.abs(startRotation - rotation);
						if (r > 180) {
							r = 360 - r;  
						}
						
						// Past 30 degrees, orientation goes back to the sensor and the listener
						// disables itself until orientationHandler re-arms it.
						if (r > 30) {
							if (this != null) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
								disable();
							}
						}
					}
				};
			}
			/**
			 * Confirms before downloading: continue dismisses and calls downloadVideo, cancel only
			 * dismisses.
			 */
			public void downDialog()
			{
				Bundle data = new Bundle();
				data.putString("title", getString(R.string.prompt_video_download_title));
				data.putString("message",getString(R.string.prompt_video_download_message));
				data.putString("left_button", getString(R.string.prompt_cancel));
				data.putString("right_button", getString(R.string.prompt_continue));
				data.putInt("style", R.style.DimPanelNoFullScreen);
				CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) DialogFragment.instantiate(this,
						CustomBottomDialogFragment.class.getName(), data);
				dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

					@Override
					public void onRightClicked(DialogFragment dialogFragment) {
						dialogFragment.dismiss();
						downloadVideo();
					}

					@Override
					public void onLeftClicked(DialogFragment dialogFragment) {
						dialogFragment.dismiss();
					}

					@Override
					public void onEmptyAreaClicked(
							DialogFragment dialogFragment)
						 {
					
					}
				});
				DimPanelFragment.showPanel(this, dialog);
			}
			public boolean isHaveVideo()
			{
				boolean exists = false;
				// String concatenation turns a null title into "null", so the lookup then checks a
				// file named null.mp4.
				File fie = new File(Constant.MEDIA_DIR+title+".mp4");
				if(fie.exists())
				{
					exists = true;
				}
				return exists;
			}
			/**
			 * Looks up the cached thumbnail off the main thread and shares it as an image through
			 * a chooser.
			 */
			public void shareVideoInfo()
			{
				final String url=thumbnaiUrl;
				new AsyncTask<Void, Void, Bitmap>() 
				{
					@Override
					protected Bitmap doInBackground(Void... params) 
					{
						Bitmap bitmap = null;
						// The soft reference may already be cleared, in which case the bitmap is
						// null and nothing is shared.
						SoftReference<Bitmap> softBitmap = PicassoUtil.getCache(url);
						if (softBitmap != null)
						{
							bitmap = softBitmap.get();
						}	
						return bitmap;
					}
					@Override
					protected void onPostExecute(Bitmap bitmap)
					{
						super.onPostExecute(bitmap);
						// The bitmap is first inserted into MediaStore, and the returned content
						// URI string is what gets shared.
						if (bitmap != null) 
						{
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
									bitmap, null, null)));
							intent.setType("image/*");
							startActivity(Intent.createChooser(intent,getString(R.string.tvShare)));
						}
					}
				}.execute();
			}

			/**
			 * Only active in full screen; in portrait it returns false and the touch is left to
			 * the surface.
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				if (isFull) {
					// 手指离开屏幕时结束本次手势，隐藏所有提示
					if (event.getAction() == MotionEvent.ACTION_UP) {
						GESTURE_FLAG = 0;
						gesture_volume_layout.setVisibility(View.INVISIBLE);
						gesture_progress_layout.setVisibility(View.INVISIBLE);
						gesture_brightness_layout.setVisibility(View.INVISIBLE);
					}
					// ACTION_UP is handled before the detector sees the event, so the mode flag
					// and overlays are reset for the next touch.
					handled = mGestureDetector.onTouchEvent(event);
				}
				return handled;
			}

			/**
			 * Marks a new touch, so the next onScroll decides the mode for this gesture.
			 */
			@Override
			public boolean onDown(MotionEvent e) {
				firstScroll = true;
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				
				return false;
			}

			/**
			 * The first scroll after touch-down fixes the mode: horizontal (|dx| >= |dy|) means
			 * progress, otherwise brightness on the left half or volume on the right half.
			 */
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				// With a null start event the method returns false at once and firstScroll stays
				// set.
				if (e1 != null) {
				float mOldX = e1.getX();
				if (firstScroll) {
					// 以触摸屏幕后第一次滑动为标准，实现同一时间只能单一方向进行滑动
					if (Math.abs(distanceX) >= Math.abs(distanceY)) {
						gesture_volume_layout.setVisibility(View.INVISIBLE);
						if (isProgress) 
						{
							gesture_progress_layout.setVisibility(View.VISIBLE);
						}
						else
						{
							gesture_progress_layout.setVisibility(View.INVISIBLE);
						}
						gesture_brightness_layout.setVisibility(View.INVISIBLE);
						GESTURE_FLAG = 1;// 改变进度
					} else {
						// The split into left and right halves uses the current display width, the
						// long side while in landscape.
						Display disp = getWindowManager().getDefaultDisplay();
						int windowWidth = disp.getWidth();
						int windowHeight = disp.getHeight();

						if (mOldX < windowWidth / 2.0) {// 左边滑动
							gesture_volume_layout.setVisibility(View.INVISIBLE);
							gesture_progress_layout.setVisibility(View.INVISIBLE);
							gesture_brightness_layout.setVisibility(View.VISIBLE);
						} else if(mOldX > windowWidth * 1.0/ 2.0)
						{// 右边滑动
							gesture_brightness_layout.setVisibility(View.INVISIBLE);
							gesture_volume_layout.setVisibility(View.VISIBLE);
							gesture_progress_layout.setVisibility(View.INVISIBLE);
						}
						GESTURE_FLAG = 2;// 音量或亮度
					}
				}
				// 如果每次触摸屏幕后第一次scroll是调节音量，那之后的scroll事件都处理音量进度，直到离开屏幕执行下一次操作
				if (isProgress && GESTURE_FLAG == 1)
				{
					// Each event reads the live position, so every qualifying event moves by
					// exactly one second however far the finger went.
					playerDuration = mp.getDuration();
					palyerCurrentPosition = mp.getCurrentPosition();

					// distanceX=lastScrollPositionX-currentScrollPositionX，因此为正时是快退
					if (Math.abs(distanceX) > Math.abs(distanceY)) {// 横向滑动
						// The threshold is STEP_PROGRESS converted from dp to pixels; a 5 px move
						// to the left gives distanceX 5, which passes it and steps back one
						// second.
						if (distanceX >= DensityUtil.dip2px(this, STEP_PROGRESS)) {// 快退，用步长控制改变速度，可微调
							gesture_iv_progress
									.setImageResource(R.drawable.backward_left);
							// Positions of 1000 ms or less go to 0 instead of negative.
							if (palyerCurrentPosition > 1000)
							{
								palyerCurrentPosition -= 1000;	// scroll方法执行一次快退1秒
							} else 
							{
								palyerCurrentPosition = 0;
							}

						} else if (distanceX <= -DensityUtil.dip2px(this,
								STEP_PROGRESS)) {// 快进
							gesture_iv_progress
									.setImageResource(R.drawable.forward_right);
							if (palyerCurrentPosition < playerDuration) 
							{
								palyerCurrentPosition += 1000;
							}
							else
							{
								palyerCurrentPosition=playerDuration;
							}
						}
					}
					// Shows position and total, for example "01:05/03:20".
					geture_tv_progress_time.setText(setTime((int) (palyerCurrentPosition))+"/"+setTime(mp
							.getDuration()));
					hVideoSeekbar
							.setProgress((int) palyerCurrentPosition);
					vVideoSeekbar.setProgress((int) palyerCurrentPosition);
					// Seeks on every event in this mode, including ones below the threshold, which
					// seek to the unchanged position.
					mp.seekTo((int) palyerCurrentPosition);
				} else if (GESTURE_FLAG == 2) {// 音量或亮度
					// distanceY=lastScrollPositionY-currentScrollPositionY，因此为正时是增大音量
					currentVolume = audiomanager
							.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取系统当前音量
					// A vertical drag that starts exactly on the centre line matches neither half
					// and changes nothing.
					if (Math.abs(distanceY) > Math.abs(distanceX)) 
					{
						Display disp = getWindowManager().getDefaultDisplay();
						int windowWidth = disp.getWidth();
						int windowHeight = disp.getHeight();
						// onBrightnessSlide runs first, so each step starts from the window's
						// current brightness.
						if(mOldX < windowWidth / 2.0)
						{
							onBrightnessSlide();
							gesture_brightness_layout.setVisibility(View.VISIBLE);
							gesture_iv_brightness.setImageResource(R.drawable.brightness_left);
							if (distanceY >= DensityUtil.dip2px(this, STEP_VOLUME))
							{// 增大亮度
								// Steps of 0.01 can pass the ends, for example 0.995 to 1.005;
								// setScreenBrightness then clamps the value.
								if (mBrightness < 1)
								{
									mBrightness += 0.01f;
								}

							} else if (distanceY <= -DensityUtil.dip2px(this,
									STEP_VOLUME)) {// 减小亮度
								if (mBrightness > 0)
								{
									mBrightness -= 0.01f;
								}
							}
							setScreenBrightness(mBrightness);
						}

						else if(mOldX > windowWidth * 1.0/ 2.0)
						{
							// Volume moves one index per qualifying event, bounded by 0 and
							// maxVolume.
							if (distanceY >= DensityUtil.dip2px(this, STEP_VOLUME)) {// 增大音量
								if (currentVolume < maxVolume)
								{// 当前音量小于最大值才增加
									currentVolume++;
								}
								gesture_iv_player_volume
								.setImageResource(R.drawable.volumn_right);
							} else if (distanceY <= -DensityUtil.dip2px(this,
									STEP_VOLUME)) {// 减小音量
								if (currentVolume > 0) 
								{
									currentVolume--;
									if (currentVolume == 0) {// 静音
										Log.d("brightness", "silence");
									}
								}

							}
							// Integer percentage: 7 of 15 gives 700 / 15 = 46.
							int percentage = (currentVolume * 100) / maxVolume;
							geture_tv_volume_percentage.setText(percentage + "%");
							// Flag 0 changes the volume without showing the system volume panel.
							audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
									currentVolume, 0);// 设置音量是个步进的过程，不能渐变，因此用户会感觉到在调节的时候会有一顿一顿的感觉
						}
					}					
				}
				// Cleared after the first event, so later scrolls keep the mode until ACTION_UP
				// resets GESTURE_FLAG.
				firstScroll = false;
				}
				return false;
			}
			@Override
			public void onLongPress(MotionEvent e) 
			{
				
			}
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				return false;
			}
			
			/**
			 * Loads mBrightness from the window: the first time, a non-positive value (the window
			 * following the system) becomes 0.5; afterwards the last value set by
			 * setScreenBrightness is read back.
			 */
			private void onBrightnessSlide() 
			{
				if (mBrightness < 0) 
				{
					mBrightness = this.getWindow().getAttributes().screenBrightness;
					Log.d("mbrightness", mBrightness+"");
					if (mBrightness <= 0.00f)
					{
						mBrightness = 0.50f;
					}

					// After the branch above, any value between 0 and 0.01 is raised to 0.01.
					if (mBrightness < 0.01f)
					{
						mBrightness = 0.01f;
					}

				} else {
					// Re-reading keeps mBrightness equal to the clamped value last written to the
					// window.
					mBrightness=this.getWindow().getAttributes().screenBrightness;
				}

			}
			
			/**
			 * Overrides brightness for this window only, within the 0 to 1 range.
			 */
			public  void setScreenBrightness(float brightness)
			{
				WindowManager.LayoutParams lpa = this.getWindow().getAttributes();				
				lpa.screenBrightness = brightness;
				// Above 1 becomes 1; below 0.01 becomes 0.
				if (lpa.screenBrightness > 1){
					lpa.screenBrightness = 1;
				} else if (lpa.screenBrightness < 0.01f) {
					lpa.screenBrightness = 0;
				}
				// The label truncates, so 0.476 shows as "47%".
				geture_tv_brightness_percentage.setText((int)(lpa.screenBrightness*100)+"%");
				this.getWindow().setAttributes(lpa);
			}
}
