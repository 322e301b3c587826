/*
 * Downloads one camera video, turns it into an engine storyboard, previews it on a SurfaceView,
 * and renders it to a GIF or MP4 that is handed to a share screen. onCreate builds the views, the
 * fragments and the storyboard, then starts the download through a registered DownloadCotroller.
 * On success that controller reads the video info, inserts the clip, appends a blurred ending and
 * a name caption, reads the frame size and starts the preview. Picking a format swaps fragments
 * and sets mCurrentFormat. Picking an effect or template runs EffectSetTask, which stops the
 * preview, edits the storyboard in the background and restarts the preview. onNextStep builds a
 * producer whose status callbacks reach mHandler, which drives the progress dialog and the
 * hand-off. Preview and production each build their own stream into the shared mStream, so the
 * preview is always stopped before the storyboard is edited or produced.
 */
package com.dorvania.z13.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.z13.event.CameraActivityCloseEvent;
import com.dorvania.z13.fragment.MyProgressDialogFragment;
import com.dorvania.z13.fragment.QuickRecordEffectFragment;
import com.dorvania.z13.fragment.QuickRecordFormatSelectFragment;
import com.dorvania.z13.fragment.QuickRecordTemplateFragment;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.QuickRecordFragmentListener;
import com.dorvania.z13.module.UserManager;
import com.dorvania.z13.module.VideoFileItem;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.z13.util.ClipManager;
import com.dorvania.z13.util.DateUtil;
import com.dorvania.z13.util.EngineManager;
import com.dorvania.z13.util.MediaSrcManager;
import com.dorvania.z13.util.SceneManager;
import com.dorvania.z13.util.StoryBoardManager;
import com.dorvania.z13.util.TemplateManager;
import com.dorvania.z13.util.Utility;
import com.dominantcolors.VideoInfo;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.File;

import evmetia.veenginev4.audioframe.MAudioFrame;
import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veenginev4.basicstruct.MFade;
import evmetia.veenginev4.basicstruct.MFileInfo;
import evmetia.veenginev4.basicstruct.MMediaSourceData;
import evmetia.veenginev4.basicstruct.MPlayerStatus;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.basicstruct.MProcessData;
import evmetia.veenginev4.basicstruct.MProducerParam;
import evmetia.veenginev4.basicstruct.MSceneSourceInfo;
import evmetia.veenginev4.basicstruct.MStreamParam;
import evmetia.veenginev4.basicstruct.MTextInfo;
import evmetia.veenginev4.clip.MClip;
import evmetia.veenginev4.mediasrc.MMediaSrc;
import evmetia.veenginev4.scene.MScene;
import evmetia.veenginev4.session.ISessionStatusListener;
import evmetia.veenginev4.session.MContext;
import evmetia.veenginev4.session.MPlayerSession;
import evmetia.veenginev4.session.MProducerSession;
import evmetia.veenginev4.session.MStoryboardSession;
import evmetia.veenginev4.stream.MStream;
import evmetia.veenginev4.veutils.MUtils;
import evmetia.veutils.MRect;

/**
 * Hosts the format-select, template and effect fragments in R.id.container and receives their
 * choices through QuickRecordFragmentListener; the title-bar back button comes in through onClick.
 */
public class QuickRecordEditActivity extends BaseActivity implements View.OnClickListener,
		QuickRecordFragmentListener {
	/**
	 * Holds the single scene clip built from the downloaded video. It comes from StoryBoardManager
	 * in initEngine and is destroyed in onDestroy.
	 */
	private MStoryboardSession mStoryboard;
	private MContext mEngine;
	/**
	 * The current stream over mStoryboard. Whichever of startPreivew or the produce methods ran
	 * last owns it, and uninitStream releases it.
	 */
	private MStream mStream;
	private MPlayerSession mPlayer;
	private MProducerSession mProducer;
	private SurfaceView mSurfaceView;
	private ImageButton btnBack, btnNext;
	private ImageView ivThumbnail;
	/**
	 * mCurrentFormat is NONE while the format-select fragment is showing; doExit and
	 * produceComplete branch on it.
	 */
	public static final int NONE = -1, GIF = 0, MP4 = 1;
	private int mCurrentFormat = NONE;
	private QuickRecordFormatSelectFragment mSelectFragment;
	private QuickRecordTemplateFragment mTempFragment;
	private QuickRecordEffectFragment mEffectFragment;

	private MyProgressDialogFragment dialog;
	private RelativeLayout rlProgressLayer;
	private RelativeLayout rlProgress;
	private RelativeLayout rlformatSelect;
	private ProgressBar pbDownload;
	private TextView tvDownload;
	private FrameLayout container;

	private FileItem item;
	private DownloadCotroller mDownloadController;
	private VideoInfo mVideoinfo;
	/**
	 * Set once the download succeeds, so that surfaceCreated only starts a preview when the
	 * storyboard has content.
	 */
	private boolean mFileDownloaded;

	/**
	 * True from the start of production until status 4 is handled; while set, onNextStep and
	 * effect selection are ignored.
	 */
	private boolean isProducing;
	/**
	 * Set in onDestroy so that a download finishing after teardown does not start a preview.
	 */
	private boolean isSwitchView;
	/**
	 * Output path of the latest production, passed to the share screen and to the media scan.
	 */
	private String sharePath;
	/**
	 * Default caption for the ending text; replaced by the user's nickname when that is non-empty.
	 */
	private String userName = "小蚁";
	private String mLastFramePath;
	/**
	 * Set by the dialog's cancel button so that the finish status does not open the share screen.
	 */
	private boolean isCancled;
	private String filePath;
	private Button btnRedownload;

	/**
	 * mPreWidth and mPreHeight size the preview display. mWidth and mHeight hold the source frame
	 * size filled by InitProSize, which both producers use for their output rectangles.
	 */
	private int mPreWidth, mPreHeight, mWidth, mHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(true);
		setContentView(R.layout.camera_quick_record_edit_activity);
		Utility.loadLib(this);
		String name = UserManager.getInstance().getUser().getUserNickName();
		// Only a non-empty nickname replaces the default caption name.
		if (!name.isEmpty()) {
			userName = UserManager.getInstance().getUser().getUserNickName();
		}
		initView();
		setView();
		initEngine();

		mDownloadController = new DownloadCotroller();
		CameraFileControlUtil.getInstance().registerController(mDownloadController);
		filePath = getIntent().getStringExtra("path");
		// Starts the asynchronous download; results arrive on mDownloadController.
		downloadFile(filePath);

		EventBus.getDefault().register(this);
		setEnable(false);
		isSwitchView = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (item.getThumbnail() != null) {
			ivThumbnail.setVisibility(View.VISIBLE);
			ivThumbnail.setImageBitmap(item.getThumbnail());
		}
		if (dialog != null && isProducing == false) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPreview();
	}

	@Override
	protected void onDestroy() {
		isSwitchView = true;
		CameraFileControlUtil.getInstance().unregisterController(mDownloadController);
		StoryBoardManager.getInstance().destroyStoryboard(mStoryboard);
		mStoryboard = null;

		if (dialog != null && dialog.getDialog() != null) {
			dialog.dismiss();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Retries the download of the same intent path; the retry button is shown only after
	 * downloadFailed.
	 */
	public void onReDownLoad(View view) {
		downloadFile(filePath);
	}

	// 下载文件
	private void downloadFile(String filePath) {
		btnRedownload.setVisibility(View.GONE);
		rlProgressLayer.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(filePath)) {
			item = new VideoFileItem();
			item.setType("idr");
			item.setName(filePath.substring(filePath.lastIndexOf("/") + 1));
			item.setPath(filePath);
			ivThumbnail.setTag(filePath);
			item.setHttpPath(item.getPath().replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()));
			CameraFileControlUtil.getInstance().setThumbnailType("idr");
			CameraFileControlUtil.getInstance().displayThumbnail("idr", item, ivThumbnail);
			CameraFileControlUtil.getInstance().quickVideoDownLoad(item);
		}
	}

	/**
	 * Uses add, not replace, because the container is empty at startup; later swaps use replace.
	 */
	private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.container, mSelectFragment);
		transaction.commit();
	}

	/**
	 * Turns the Next button and the format buttons on or off together; the fragment may not exist
	 * yet, hence the null check.
	 */
	private void setEnable(boolean isEnable) {
		btnNext.setEnabled(isEnable);
		if (mSelectFragment != null) {
			mSelectFragment.setEnable(isEnable);
		}
	}

	private void initView() {
		View titlebar = findViewById(R.id.titlebar);
		btnBack = (ImageButton) titlebar.findViewById(R.id.ibBack);
		btnNext = (ImageButton) titlebar.findViewById(R.id.ibNext);
		ivThumbnail = (ImageView) findViewById(R.id.ivQuickRecordThumb);
		mSurfaceView = (SurfaceView) findViewById(R.id.preview);
		rlProgressLayer = (RelativeLayout) findViewById(R.id.rlProgressLayer);
		pbDownload = (ProgressBar) findViewById(R.id.pbDownLoading);
		tvDownload = (TextView) findViewById(R.id.tvProgress);
		container = (FrameLayout) findViewById(R.id.container);
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
		btnRedownload = (Button) findViewById(R.id.btnReDownload);
	}

	private void setView() {
		btnBack.setOnClickListener(this);
		btnNext.setVisibility(View.GONE);
		mTempFragment = new QuickRecordTemplateFragment();
		mEffectFragment = new QuickRecordEffectFragment();
		mSelectFragment = new QuickRecordFormatSelectFragment();
		setDefaultFragment();
		// The overlay consumes every touch, so the controls underneath cannot be used while an
		// effect is being applied.
		rlProgress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void initEngine() {
		mEngine = EngineManager.getInstance().getEngine();
		mStoryboard = StoryBoardManager.getInstance().createStoryboard();
		initSurfaceView();
	}

	/**
	 * The preview width is the screen width rounded down to a multiple of 4, and the height is
	 * three quarters of it, e.g. 1082 px gives 1080 x 810. The holder's fixed size uses the
	 * unrounded width, e.g. 1082 x 811.
	 */
	private void initSurfaceView() {
		mSurfaceView = (SurfaceView) findViewById(R.id.preview);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int mod = width % 4;
		if (mod != 0) {
			mPreWidth = width - mod;
		} else {
			mPreWidth = width;
		}
		mod = (mPreWidth * 3 / 4) % 4;
		mPreHeight = (int) (mPreWidth * (1.0) * 3 / 4);
		mSurfaceView.getHolder().setFixedSize(width, (width * 3 / 4));

		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Before the download finishes the storyboard is empty, so the preview only
				// restarts here once the file is ready.
				if (mFileDownloaded) {
					startPreivew();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});
	}

	// 新建故事板
	private void newStoryboard() {
		mStoryboard = new MStoryboardSession();
		try {
			mStoryboard.init(mEngine, new ISessionStatusListener() {

				@Override
				public void onSessionStatus(MProcessData arg0) {
				}
			});
		} catch (Exception e) {
			unintStoryboard();
			e.printStackTrace();
		}
	}

	// 反初始化故事板
	private void unintStoryboard() {
		if (null != mStoryboard) {
			mStoryboard.unInit();
			mStoryboard = null;
		}
	}

	// 添加拍摄的图片或视频
	void insertImageOrVideoClip(String fileName) {
		if (fileName != null) {
			String endString = fileName.substring(fileName.lastIndexOf('.') + 1);
			int msType = MMediaSrc.DATA_TYPE_NONE;
			if (endString.equalsIgnoreCase("jpg") || endString.equalsIgnoreCase("jpeg")) {
				msType = MMediaSrc.DATA_TYPE_IMAGE;
			} else if (endString.equalsIgnoreCase("mp4") || endString.equalsIgnoreCase("3gp")) {
				msType = MMediaSrc.DATA_TYPE_VIDEO;
			}
			if (MUtils.isFileEditable(mEngine, fileName, 0x00010001)) {
				MPositionRange mainrange = new MPositionRange();
				mainrange.mPos = 0;
				mainrange.mLen = mVideoinfo.mDuration;
				MMediaSrc mainms = MediaSrcManager.getInstance().createMediaSrc(fileName, msType, true, mainrange);
				if (mainms == null) {
				} else {
					MScene mainscene = SceneManager.getInstance().createMainScene(mVideoinfo.mRatio);
					if (mainscene == null) {
						uninitMediaSrc(mainms);
					} else {
						MClip mainclip = ClipManager.getInstance().createClip(MClip.CLIP_TYPE_SCENE);
						if (mainclip == null) {
							uninitMediaSrc(mainms);
							uninitClip(mainclip);
						} else {
							try {
								mainscene.setSource(0, mainms);
								mainclip.setMainScene(mainscene);
								mStoryboard.insertClip(mainclip, -1, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	// 初始化剪辑
	private MClip initClip(int clipType) {
		MClip clip = null;
		if (clipType == MClip.CLIP_TYPE_COVER || clipType == MClip.CLIP_TYPE_BACKCOVER || clipType == MClip.CLIP_TYPE_SCENE) {
			clip = new MClip();
			try {
				clip.init(clipType);
			} catch (Exception e) {
				uninitClip(clip);
				clip = null;
			}
		}
		return clip;
	}

	// 反初始化剪辑
	private void uninitClip(MClip clip) {
		if (null != clip) {
			try {
				clip.unInit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 初始化主场景
	private MScene initMainScene() {
		MScene mainScene = new MScene();
		try {
			String pkgNmae = "0200000000000001.pkg";
			mainScene.init(MScene.TYPE_MAIN, Constant.THEME_PATH + pkgNmae);
		} catch (Exception e) {
			uninitScene(mainScene);
			mainScene = null;
		}
		return mainScene;
	}

	private void uninitScene(MScene scene) {
		if (null != scene) {
			try {
				scene.unInit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 初始化媒体
	private MMediaSrc initMediaSrc(Object source, int type) {
		MMediaSourceData mSrcData = new MMediaSourceData();
		mSrcData.mDataType = type;
		mSrcData.mSource = source;
		MMediaSrc ms = new MMediaSrc();
		try {
			ms.init(mSrcData);
		} catch (Exception e) {
			uninitMediaSrc(ms);
			ms = null;
			e.printStackTrace();
		}
		return ms;
	}

	// 反初始化媒体
	private void uninitMediaSrc(MMediaSrc ms) {
		if (null != ms) {
			try {
				ms.unInit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 输出gif
	public void produce_gif() {
		isProducing = true;
		try {
			mStream = initStream();
			mProducer = initProducer_Gif();
			mProducer.bindStream(mStream);
			mProducer.start();
		} catch (Exception e) {
			isProducing = false;
			e.printStackTrace();
		}
	}

	// 初始化生成器
	private MProducerSession initProducer_Gif() {
		MProducerParam param = new MProducerParam();
		String fileName = DateUtil.formatToNormalStyleV2(System.currentTimeMillis()) + ".gif";
		sharePath = Constant.MEDIA_DIR + fileName;
		param.mDstFile = sharePath;
		param.bufferType = 1;

		param.mFileFormat = 15; // gif
		param.mGifLen = mStoryboard.getDuration();
		param.mGifTimeSpan = 150;
		param.mVideoFrameRate = 4000;
		param.mVideoBitrate = 3 * 1024 * 1000;
		param.mGifLoop = -1;
		param.quanlity = 0;
		param.mMaxFileSize = 0;
		MDisplayContext ctx = MDisplayContext.newInstance(new MRect(0, 0, mWidth / 2, mHeight / 2),
				mSurfaceView.getHolder());
		MProducerSession producer = new MProducerSession();
		try {
			producer.init(mEngine, param, ctx, new ISessionStatusListener() {

				@Override
				public void onSessionStatus(MProcessData status) {
					// mHandler was created with the activity on the main thread, so the status
					// forwarded here is handled on the UI thread. The message packs status,
					// current time and duration into obj, arg1 and arg2.
					Message msg = mHandler.obtainMessage();
					msg.obj = status.mStatus;
					msg.arg1 = status.mCurTime;
					msg.arg2 = status.mDuration;
					mHandler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return producer;
	}

	// 输出mp4
	public void produce_mp4() {
		isProducing = true;
		try {
			mStream = initStream();
			mProducer = initProducer_Mp4();
			mProducer.bindStream(mStream);
			mProducer.start();
		} catch (Exception e) {
			isProducing = false;
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as the GIF producer, but the file ends in ".mp4" and the output rectangle is the
	 * full source frame size read by InitProSize.
	 */
	private MProducerSession initProducer_Mp4() {
		MProducerParam param = new MProducerParam();
		String fileName = DateUtil.formatToNormalStyleV2(System.currentTimeMillis()) + ".mp4";
		sharePath = Constant.MEDIA_DIR + fileName;
		param.mDstFile = sharePath;
		param.bufferType = 0;

		param.mAudioFormat = 4;
		param.mVideoFormat = 4;
		param.mFileFormat = 1;
		param.mVideoFrameRate = 30000;
		param.mVideoBitrate = 6000000;
		param.quanlity = 1;
		param.mMaxFileSize = 0;
		MDisplayContext ctx = MDisplayContext.newInstance(new MRect(0, 0, mWidth, mHeight), mSurfaceView.getHolder());
		MProducerSession producer = new MProducerSession();
		try {
			producer.init(mEngine, param, ctx, new ISessionStatusListener() {

				@Override
				public void onSessionStatus(MProcessData status) {
					Message msg = mHandler.obtainMessage();
					msg.obj = status.mStatus;
					msg.arg1 = status.mCurTime;
					msg.arg2 = status.mDuration;
					mHandler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return producer;
	}

	// 反初始化生成器
	private void uninitProducer() {
		if (null != mProducer) {
			try {
				mProducer.unbindStream();
				mProducer.unInit();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mProducer = null;
			}
		}
	}

	// 判断是否在播放
	private boolean isPlaying() {
		boolean isPlaying = false;
		if (null != mPlayer) {
			MPlayerStatus status = (MPlayerStatus) mPlayer.getStatus();
			if (status != null) {
				// 2: playing
				if (status.mStatus == 2) {
					isPlaying = true;
				}
			}
		}
		return isPlaying;
	}

	// 初始化播放器
	private MPlayerSession initPlayer() {
		MPlayerSession player = null;
		if (!mSurfaceView.getHolder().getSurface().isValid()) {

		} else {
			MDisplayContext ctx = MDisplayContext.newInstance(new MRect(0, 0, mPreWidth, mPreHeight),
					mSurfaceView.getHolder());
			player = new MPlayerSession();
			try {
				player.init(mEngine, ctx, new ISessionStatusListener() {

					@Override
					public void onSessionStatus(MProcessData status) {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return player;
	}

	// 反初始化播放器
	public void uninitPlayer() {
		if (null != mPlayer) {
			try {
				mPlayer.stop();
				mPlayer.unbindStream();
				mPlayer.unInit();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mPlayer = null;
			}
		}
	}

	// 初始化流
	private MStream initStream() {
		MStreamParam param = new MStreamParam();
		param.mCodecType = 1;
		MStream stream = new MStream();
		try {
			stream.init(mStoryboard, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

	// 反初始化流
	private void uninitStream() {
		if (null != mStream) {
			try {
				mStream.unInit();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mStream = null;
			}
		}
	}

	// 停止预览
	public void stopPreview() {
		if (null != mPlayer) {
			try {
				uninitPlayer();
				uninitStream();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mPlayer = null;
			}
		}
	}

	// 播放预览
	public void startPreivew() {
		ivThumbnail.setVisibility(View.GONE);
		if (!isPlaying()) {
			if (null == mPlayer) {
				mStream = initStream();
				mPlayer = initPlayer();
				try {
					if (mPlayer == null) {
						uninitStream();
						return;
					}
					mPlayer.bindStream(mStream, 0, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				mPlayer.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 暂停播放
	public void pausePreview() {
		if (isPlaying()) {
			try {
				mPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 继续播放
	public void resumePreview() {
		if (!isPlaying()) {
			try {
				mPlayer.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 添加特效
	private boolean addEffect(String pkgFilePath) {
		boolean successed = false;
		if (mStoryboard != null) {
			MClip clip = mStoryboard.getClip(0);
			if (clip != null) {
				successed = true;
				MScene mainScene = clip.getMainScene();
				try {
					mainScene.SetEffect(pkgFilePath, null);
				} catch (Exception e) {
					e.printStackTrace();
					successed = false;
				}
			}
		}
		return successed;
	}

	/**
	 * Reads the music length, then builds an audio frame covering the whole file and inserts it on
	 * audio track 1 from time 0 for that length. The insert is attempted even if frame setup
	 * failed; either failure makes the result false.
	 */
	private boolean insertAudioFrame(String fileName) {
		boolean successed = true;
		MFileInfo musicFileInfo = MUtils.getFileInfo(mEngine, fileName);
		MAudioFrame audioFrame = new MAudioFrame();
		try {
			audioFrame.init();
			audioFrame.setSource(fileName);
			audioFrame.setType(1);
			MPositionRange range = new MPositionRange();
			range.mPos = 0;
			range.mLen = musicFileInfo.mAudioDuration;
			audioFrame.setRange(range);
			audioFrame.setRepeatMode(0);
			audioFrame.setDB(0);
		} catch (Exception e) {
			successed = false;
			e.printStackTrace();
		}
		try {
			mStoryboard.getDataClip().insertAudioFrame(1, audioFrame, 0,
					musicFileInfo.mAudioDuration);
		} catch (Exception e) {
			successed = false;
			e.printStackTrace();
		}
		return successed;
	}

	// 关闭原声
	private void disableAudio() {
		stopPreview();
		try {
			mStoryboard.getClip(0).getMainScene().getSource(0).disableAudio(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 开启原声
	private void enableAudio() {
		stopPreview();
		try {
			mStoryboard.getClip(0).getMainScene().getSource(0).disableAudio(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除音乐
	public void deleteAllMusic() {
		stopPreview();
		if (mStoryboard != null) {
			int iCount = mStoryboard.getDataClip().getAudioFrameCount(1);
			for (int i = iCount - 1; i >= 0; i--) {
				MAudioFrame frame = mStoryboard.getDataClip().removeAudioFrame(1, i);
				try {
					frame.unInit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 音乐淡出
	private void addAudioFadeOut() {
		try {
			MFade fade = new MFade();
			fade.mStartPercent = 100;
			fade.mEndPercent = 0;

			MPositionRange fadeRange = new MPositionRange();
			int duration = mStoryboard.getDuration();
			fadeRange.mPos = duration - 3000;
			fadeRange.mLen = 3000;
			mStoryboard.getDataClip().setAudioTrackFade(1, fadeRange, fade);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the frame size only when the first source is a video (type 1); otherwise mWidth and
	 * mHeight keep their prior values, initially 0. It must run after the clip is inserted and
	 * before producing.
	 */
	private void InitProSize() {
		MClip clip = mStoryboard.getClip(0);
		if (clip != null) {
			MScene mainScene = clip.getMainScene();
			MMediaSrc ms = mainScene.getSource(0);
			if (ms != null) {
				int type = ms.getSourceType();
				// 1: video source
				if (1 == type) {
					MFileInfo fileInfo = MUtils.getFileInfo(mEngine, (String) ms.getSource().mSource);
					mWidth = fileInfo.mFrameWidth;
					mHeight = fileInfo.mFrameHeight;
				}
			}
		}
	}

	// 生成完毕
	private void produceComplete() {
		Intent intent = new Intent(QuickRecordEditActivity.this, QuickVideoShareActivity.class);
		if (mCurrentFormat == MP4) {
			intent.putExtra("video", sharePath);
			intent.putExtra("fileType", "mp4");
		} else {
			intent.putExtra("gif", sharePath);
			intent.putExtra("fileType", "gif");
		}
		startActivity(intent);
		CameraFileControlUtil.scanFileAsync(this, sharePath);
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int status = (Integer) msg.obj;
			// 2: producing, 4: finished
			if (2 == status) {
				if (dialog == null) {
					String title = mCurrentFormat == MP4 ? getString(R.string.generate_MP4)
							: getString(R.string.generate_GIF);
					showProduceProgress(title);
				} else {
					int curr = msg.arg1;
					int total = msg.arg2;
					int progress = (int) (curr * 100.0f / total);
					dialog.setProgress(progress);
				}
			} else if (4 == status) {
				try {
					if (mProducer != null) {
						uninitProducer();
						uninitStream();
					}
					if (dialog.getProgress() == 100 && !isCancled) {
						produceComplete();
					}
					isProducing = false;
					if (dialog != null && dialog.getDialog() != null && dialog.isResumed()) {
						dialog.dismiss();
					}
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Throws to the caller; the dialog's cancel handler catches it.
	 */
	private void cancelProduce() throws Exception {
		mProducer.cancel();
	}

	// 生成文件进度条
	private void showProduceProgress(String title) {
		Bundle arg = new Bundle();
		arg.putString("title", title);
		arg.putString("message", getString(R.string.produce_file));
		arg.putInt("style", R.style.ProgressDialog);
		dialog = (MyProgressDialogFragment) MyProgressDialogFragment.instantiate(QuickRecordEditActivity.this,
				MyProgressDialogFragment.class.getName(), arg);
		dialog.setButton(getString(R.string.cancel), new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					isCancled = true;
					cancelProduce();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		dialog.setMax(100);
		dialog.setProgress(0);
		dialog.setCancelable(false);
		MyProgressDialogFragment.showPanel(this, dialog);
	}

	// 更新图库
	public void scanFile(String path) {
		String[] filePath = { path };
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		String[] mimeType = { MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) };
		Log.d("mimeType", extension);
		MediaScannerConnection.scanFile(CameraApplication.getAppContext(), filePath, mimeType,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	/**
	 * Asks the media scanner to index the file through a broadcast; produceComplete uses
	 * CameraFileControlUtil's static version instead.
	 */
	public void scanFileAsync(Context ctx, String filePath) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(filePath)));
		ctx.sendBroadcast(scanIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			doExit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		doExit();
	}

	/**
	 * From format selection, back closes the screen; from the template or effect step, it returns
	 * to format selection.
	 */
	private void doExit() {
		if (mCurrentFormat == NONE) {
			finish();
		} else {
			doReturnClick();
		}
	}

	// 选择mp4
	@Override
	public void onSelectMP4Format() {
		mCurrentFormat = MP4;
		getFragmentManager().beginTransaction().replace(R.id.container, mTempFragment).commit();
	}

	// 选择gif
	@Override
	public void onSelectGIFFormat() {
		mCurrentFormat = GIF;
		getFragmentManager().beginTransaction().replace(R.id.container, mEffectFragment).commit();
	}

	// 下一步
	@Override
	public void onNextStep() {
		if (!isProducing) {
			stopPreview();
			isCancled = false;
			if (mCurrentFormat == GIF) {
				produce_gif();
			} else if (mCurrentFormat == MP4) {
				produce_mp4();
			}
		}
	}

	// mp4 添加模板特效
	@Override
	public boolean onTempleteSelected(QuickRecordTemplateFragment.Template template) {
		boolean result = false;
		if (!isProducing) {
			rlProgress.setVisibility(View.VISIBLE);
			new EffectSetTask().execute(template);
			result = true;
		}
		return result;
	}

	// gif 添加特效
	@Override
	public boolean onEffectSelected(QuickRecordEffectFragment.Effect effect) {
		boolean result = false;
		if (!isProducing) {
			rlProgress.setVisibility(View.VISIBLE);
			new EffectSetTask().execute(effect);
			result = true;
		}
		return result;
	}

	/**
	 * Edits the storyboard off the UI thread, between stopping the preview in onPreExecute and
	 * restarting it in onPostExecute. A template applies the effect, clears the music, adds
	 * optional music and adds a fade-out; when music is set, its result replaces the effect
	 * result. A GIF effect clears the music, then applies the effect. onPostExecute restarts the
	 * preview whatever the result.
	 */
	class EffectSetTask extends AsyncTask<Object, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			stopPreview();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean success = true;
			if (params[0] instanceof QuickRecordTemplateFragment.Template) {
				QuickRecordTemplateFragment.Template template = (QuickRecordTemplateFragment.Template) params[0];
				success = addEffect(template.effectPath);
				deleteAllMusic();
				if (template.musicPath != null) {
					success = insertAudioFrame(template.musicPath);
				}
				addAudioFadeOut();
			} else if (params[0] instanceof QuickRecordEffectFragment.Effect) {
				deleteAllMusic();
				QuickRecordEffectFragment.Effect effect = (QuickRecordEffectFragment.Effect) params[0];
				success = addEffect(effect.path);
			}
			return success;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			startPreivew();
			rlProgress.setVisibility(View.GONE);
		}
	}

	// 返回格式选择界面
	public void doReturnClick() {
		mCurrentFormat = NONE;
		getFragmentManager().beginTransaction().replace(R.id.container, mSelectFragment).commit();
	}

	/**
	 * EventBus delivers CameraActivityCloseEvent here through the registration made in onCreate;
	 * any poster of that event closes this screen.
	 */
	public void onEvent(CameraActivityCloseEvent event) {
		finish();
	}

	/**
	 * Receives download and thumbnail callbacks, and pushes each UI change through runOnUiThread
	 * so that views are touched only on the main thread.
	 */
	class DownloadCotroller extends CameraFileControl {
		@Override
		public void loadThumbnailSuccess(final FileItem item, final ImageView imageView) {
			super.loadThumbnailSuccess(item, imageView);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					imageView.setImageBitmap(item.getThumbnail());
				}
			});
		}

		@Override
		public void downloadSuccess(final FileItem item) {
			super.downloadSuccess(item);
			Log.d("QuickRecord", item.getDestPath());
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setEnable(true);
					mFileDownloaded = true;
					ivThumbnail.setVisibility(View.GONE);
					rlProgressLayer.setVisibility(View.GONE);
					mVideoinfo = TemplateManager.getInstance().getVideoInfo(item.getDestPath());
					insertImageOrVideoClip(item.getDestPath());
					addEnd();
					scanFile(item.getDeletPath());
					InitProSize();
					if (!isSwitchView) {
						startPreivew();
					}
				}
			});

		}

		@Override
		public void downloadFailed(FileItem item) {
			super.downloadFailed(item);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					rlProgressLayer.setVisibility(View.GONE);
					btnRedownload.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		public void updateProgress(final FileItem item, String speed) {
			super.updateProgress(item, speed);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A zero total size is skipped to avoid dividing by zero; e.g. 512 of 2048
					// shows "25%".
					if (item.getSize() != 0) {
						tvDownload.setText(item.getCurrentSize() * 100 / item.getSize() + "%");
					}
				}
			});
		}
	};

	/**
	 * Ratio 169 or 43 selects a matching pair of blur packages and a caption package; any other
	 * ratio adds no ending.
	 */
	private void addEnd() {
		String pkg = null;
		String mainpkg = null;
		// 169: 16:9, 43: 4:3
		if (mVideoinfo.mRatio == 169) {
			pkg = mEngine.getThemePath() + "0f0000000000000f.pkg";
			mainpkg = mEngine.getThemePath() + "0200000000000030.pkg";
		} else if (mVideoinfo.mRatio == 43) {
			pkg = mEngine.getThemePath() + "0f0200000000000f.pkg";
			mainpkg = mEngine.getThemePath() + "0202000000000030.pkg";
		}
		if (pkg == null || mainpkg == null) {
			return;
		}
		addBlur(pkg, mainpkg);
		if (mVideoinfo.mRatio == 43) {
			addBackText(Constant.THEME_PATH + "0302000000000008.pkg");
		} else if (mVideoinfo.mRatio == 169) {
			addBackText(Constant.THEME_PATH + "0300000000000008.pkg");
		}
	}

	/**
	 * Creates a TYPE_BYOBU scene; an init failure is only printed, and the scene is still
	 * returned.
	 */
	public MScene initEffectScene(String pkg) {
		MScene effect = new MScene();
		try {
			effect.init(MScene.TYPE_BYOBU, pkg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return effect;
	}

	/**
	 * Builds a 1000 ms scene with the effect and inserts it 1000 ms before the clip ends, e.g. an
	 * 8000 ms clip gets it at 7000.
	 */
	public void addBlur(String pkg, String mainpkg) {
		MClip clip = mStoryboard.getClip(0);
		MScene effect = initEffectScene(mainpkg);
		try {
			effect.setDuration(1000);
			effect.SetEffect(pkg, null);
			clip.insertVideoFrame(0, effect, clip.getDuration() - 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 on success, 1 when the text scene fails to init, and 2 when filling or inserting
	 * it fails.
	 */
	private int addBackText(String pkg) {
		MClip clip = mStoryboard.getClip(0);
		MScene sceneTemp = new MScene();
		try {
			sceneTemp.init(MScene.TYPE_TEXTFRAME, pkg);
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		int count = sceneTemp.getSourceCount();
		LinearLayout linearLayout = new LinearLayout(QuickRecordEditActivity.this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < count; i++) {
			MSceneSourceInfo mInfo = sceneTemp.getSourceInfo(i);
			MTextInfo mTextInfo = mInfo.mTextInfo;
			EditText editText = new EditText(QuickRecordEditActivity.this);
			editText.setTextColor(0xff000000 | mTextInfo.mColor);
			editText.setText(mTextInfo.mText);
			editText.setId(i);
			linearLayout.addView(editText, layoutParams);
			CharSequence text = editText.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
		// Each text source keeps the template's style, but is centred by alignment 1 and shows
		// userName for 1000 ms. The scene is inserted at clip length minus scene length, so that
		// it ends with the clip.
		int result = 0;
		try {
			for (int i = 0; i < count; i++) {
				MSceneSourceInfo mInfo = sceneTemp.getSourceInfo(i);
				MTextInfo mTextInfo = mInfo.mTextInfo;
				MTextInfo textInfo = new MTextInfo();
				textInfo.bBold = mTextInfo.bBold;
				textInfo.bItalic = mTextInfo.bItalic;
				textInfo.bUnderLine = mTextInfo.bUnderLine;
				textInfo.mAlignment = 1;
				textInfo.mColor = mTextInfo.mColor;
				textInfo.mFontFamily = mTextInfo.mFontFamily;
				textInfo.mFontSize = mTextInfo.mFontSize;
				textInfo.mLineCount = mTextInfo.mLineCount;
				textInfo.mRegion = mTextInfo.mRegion;
				textInfo.mText = userName;
				textInfo.title = mTextInfo.title;
				MPositionRange range = new MPositionRange();
				range.mPos = 0;
				range.mLen = 1000;
				MMediaSrc ms = MediaSrcManager.getInstance().createMediaSrc(textInfo, MMediaSrc.DATA_TYPE_TEXT, true,
						range);
				sceneTemp.setSource(i, ms);
			}
			clip.insertVideoFrame(0, sceneTemp, clip.getDuration() - sceneTemp.getDuration());
		} catch (Exception e) {
			e.printStackTrace();
			result = 2;
		}
		return result;
	}
}
