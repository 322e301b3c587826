/*
 * Sizes a preview area for one video and, when the next button is pressed, adds the video's clip
 * to a shared storyboard before opening VideoEditActivity. The storyboard lives in a static field
 * so other screens can reach it through getStoryboard. onCreate creates it, onDestroy deletes it
 * through deleteStoryboard, and onClick makes a new one if it has been cleared. mClipStoryboard
 * records which storyboard already holds the clip.
 */
package com.dorvania.z13.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvania.z13.util.StoryBoardManager;
import com.dorvania.z13.util.TemplateManager;
import com.dorvania.z13.util.Utility;
import com.dominantcolors.VideoInfo;
import com.xiaomi.xy.sportscamera.R;

import evmetia.veenginev4.session.MStoryboardSession;

public class VideoCropActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
	//视频所属比例
	private VideoInfo mVideoinfo;
	
	private ImageView mbtn_backup;
	private ImageView mbtn_next;
	private TextView  mtv_videoname;
	private SurfaceView mSurfaceView;
	//设置宽和高
	private int mPreWidth;
	private int mPreHeight;
	
	private static MStoryboardSession mStoryboard;
	private int start = 0;
	private int end = 10 * 1000;
	// Storyboard that already holds this screen's clip.
	private MStoryboardSession mClipStoryboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_video_layout);
		setFullScreen(true);
		// Loaded before the video info is read and before the storyboard is created.
		Utility.loadLib(this);
		String videopath =  getIntent().getStringExtra("videoPath");

		mVideoinfo = TemplateManager.getInstance().getVideoInfo(videopath);
		mStoryboard = StoryBoardManager.getInstance().createStoryboard();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        deleteStoryboard();
	}
	
	private void initViews() {
		//根据比例算出预览宽高
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// The width is rounded down to a multiple of 4, so 1082 becomes 1080.
		int remainder = screenWidth%4;
		if (0 != remainder) {
			mPreWidth = screenWidth - remainder;	
		}else {
			mPreWidth = screenWidth;	
		}
		// The height is rounded up to a multiple of 4. At 1080 wide, 16:9 gives 607 with remainder
		// 3, so 608, and 4:3 gives 810, so 812. Any other mRatio leaves the height at 0.
		if (mVideoinfo.mRatio == 169) {
			remainder = (mPreWidth*9/16)%4;
			if (0 != remainder) {
				mPreHeight = mPreWidth*9/16 +4 -remainder;	
			}else {
				mPreHeight = mPreWidth*9/16;	
			}
		}else if(mVideoinfo.mRatio == 43){
			remainder = (mPreWidth*3/4)%4;
			if (0 != remainder) {
				mPreHeight = mPreWidth*3/4 +4 -remainder;	
			}else {
				mPreHeight = mPreWidth*3/4;	
			}
		}

		Log.i("onCreate", "the preview width:@"+mPreWidth+" height:@"+mPreHeight);
		FrameLayout fl = (FrameLayout)findViewById(R.id.crop_dispaly);
		ViewGroup.LayoutParams lp = fl.getLayoutParams();
		lp.width = mPreWidth;
		lp.height = mPreHeight;
		fl.setLayoutParams(lp);
		mSurfaceView = (SurfaceView) findViewById(R.id.crop_preview);
		mSurfaceView.getHolder().addCallback(this);
		
		mbtn_backup  = (ImageView)findViewById(R.id.btn_crop_backup);
		mbtn_backup.setOnClickListener(this);
		mbtn_next    = (ImageView)findViewById(R.id.btn_crop_next);
		mbtn_next.setOnClickListener(this);
		mtv_videoname= (TextView)findViewById(R.id.tv_crop_videoname);
		// Shows the file name without its folder and extension, so "/videos/ride.mp4" gives
		// "ride". The path needs a '.' after its last '/'.
		mtv_videoname.setText(mVideoinfo.mUrl.subSequence(mVideoinfo.mUrl.lastIndexOf('/')+1, mVideoinfo.mUrl.lastIndexOf('.')));
	
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id ==  mbtn_next.getId()) {
		// Recreates the storyboard if deleteStoryboard has cleared it.
		if (mStoryboard==null) {
				mStoryboard = StoryBoardManager.getInstance().createStoryboard();
			}
			// The clip from start to end is inserted once per storyboard.
			if (mClipStoryboard != mStoryboard) {
				StoryBoardManager.getInstance().insertClip(mStoryboard, mVideoinfo.mUrl, start, end, 0, true);
				mClipStoryboard = mStoryboard;
			}
			
					//跳转到下一页
					Intent intent = new Intent();
					// The preview size goes to VideoEditActivity as an int array, inside a Bundle
					// stored under "array".
					int[] param = new int[]{mPreWidth, mPreHeight};
					Bundle b = new Bundle();
					b.putIntArray("param", param);
					intent.putExtra("array", b);
					intent.putExtra("videoinfo", mVideoinfo);
					intent.setClass(this, VideoEditActivity.class);
					startActivity(intent);
		}else if (id == mbtn_backup.getId()) {
			finish();
		}
		
	}
	
	
    public static MStoryboardSession getStoryboard() {
    		return mStoryboard;    		
	}
    
    /**
     * Because it is static, this clears the storyboard shared by all instances; a later click on
     * next then creates a fresh one.
     */
    public static void deleteStoryboard() {
    	StoryBoardManager.getInstance().delStroyboard(mStoryboard);
    	mStoryboard = null;
        
	}
}
