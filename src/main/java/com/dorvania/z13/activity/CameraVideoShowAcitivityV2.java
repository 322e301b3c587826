/*
 * Shows a camera's videos in a swipeable pager, one page per video held by the shared
 * CameraFileControlUtil instance, opening at the index passed as the "pos" extra. onCreate
 * registers a VideoController with that instance before building the views, and onDestroy
 * unregisters it. The controller receives delete, download and thumbnail callbacks and posts its
 * label updates onto the UI thread with runOnUiThread. Each page sizes its thumbnail to the screen
 * width while keeping the bitmap's aspect ratio, and its play button hands the video's HTTP path
 * to an external player.
 */
package com.dorvania.z13.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.z13.widget.ExtendedViewPager;
import com.xiaomi.xy.sportscamera.R;

public class CameraVideoShowAcitivityV2 extends BaseActivity implements View.OnClickListener {
	private VideoController mVideoController;
	private CameraFileControlUtil mControlUtil;
	private ExtendedViewPager mViewPager;
	private LinearLayout llBack;
	private TextView tvCurrentDownLoadSize;
	private TextView tvCurrentVideo;
	private View bottomBar;
	/**
	 * Index of the page shown first; it also drives the "current/total" counter in the title bar.
	 */
	private int mPos;
	/**
	 * Filled in onCreate before initView runs, because every page reads widthPixels when it sizes
	 * its thumbnail.
	 */
	private DisplayMetrics outMetrics;
	private TextView tvVideoDelete;
	private TextView tvVideoDownload;
	private GestureDetector mGestureDetector;
	private VideoFileItem mVideoFileItem;
	private VideoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_video_show_activity_v2);
		// Falls back to the first video when the intent carries no "pos" extra.
		mPos = getIntent().getIntExtra("pos", 0);
		mControlUtil = CameraFileControlUtil.getInstance();
		mVideoController = new VideoController();
		// Paired with the unregister call in onDestroy, so this activity stops receiving callbacks
		// once it is gone.
		mControlUtil.registerController(mVideoController);
		outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mControlUtil.unregisterController(mVideoController);
	}

	private void initView() {
		View titleBar= findViewById(R.id.videotitleBar);
		llBack = (LinearLayout) titleBar.findViewById(R.id.llVideoPlayBack);
		llBack.setOnClickListener(this);
		tvCurrentVideo = (TextView) titleBar.findViewById(R.id.tvCurrentVideo);
		// The counter is 1-based and evaluates left to right, so the int addition happens before
		// string concatenation: mPos 0 with 5 videos shows "1/5", not "01/5".
		tvCurrentVideo.setText(mPos+1+"/"+mControlUtil.getVideoFileCount());
		tvCurrentDownLoadSize = (TextView) titleBar.findViewById(R.id.tvCurrentDownloadSize);

		mViewPager = (ExtendedViewPager) findViewById(R.id.vpVideoShow);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin));
		adapter = new VideoAdapter();
		mViewPager.setAdapter(adapter);
		// Called after setAdapter, so the pager has pages to jump to and opens on the requested
		// video.
		mViewPager.setCurrentItem(mPos);

	}

	@Override
	public void onClick(View v) {
	}
	
	private void handleDeleteFailed(FileItem fileItem) {
		
	}

	private void handleDeleteSuccess(FileItem fileItem) {
		
	}

	class VideoController extends CameraFileControl {

		@Override
		public void deleteSuccess(final FileItem fileItem) {
			super.deleteSuccess(fileItem);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleDeleteSuccess(fileItem);

					// The badge shows how many items are still in the download list and hides when
					// the list is empty. For example, 3 pending items show "3".
					if (mControlUtil.mDownLoadingList.isEmpty()) {
						tvCurrentDownLoadSize.setVisibility(View.GONE);
					} else {
						tvCurrentDownLoadSize.setVisibility(View.VISIBLE);
						// Appending "" turns the count into text, because setText(int) would treat
						// the number as a string resource id.
						tvCurrentDownLoadSize.setText(mControlUtil.mDownLoadingList.size() + "");
					}

				}
			});
		}

		@Override
		public void deleteFailed(final FileItem fileItem) {
			super.deleteFailed(fileItem);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleDeleteFailed(fileItem);
				}
			});
		}

		@Override
		public void downloadSuccess(FileItem fileItem) {
			super.downloadSuccess(fileItem);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mControlUtil.mDownLoadingList.isEmpty()) {
						tvCurrentDownLoadSize.setVisibility(View.GONE);
					} else {
						tvCurrentDownLoadSize.setVisibility(View.VISIBLE);
						tvCurrentDownLoadSize.setText(mControlUtil.mDownLoadingList.size() + "");
					}
				}
			});
		}

		@Override
		public void loadThumbnailSuccess(final FileItem fileItem, ImageView iv) {
			super.loadThumbnailSuccess(fileItem, iv);
			// The thumbnail is resized only while its view is on screen. For a 1080-pixel-wide
			// display and a 1920x1080 bitmap, the ratio is 0.5625, giving a height of 1080 ×
			// 0.5625 = 607.5, which truncates to 607.
			if (iv.isShown()) {
				double ratio = (double) fileItem.getThumbnail().getHeight() / fileItem.getThumbnail().getWidth();
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				params.width = outMetrics.widthPixels;
				params.height = (int) (outMetrics.widthPixels * ratio);
				iv.setLayoutParams(params);
				iv.setImageBitmap(fileItem.getThumbnail());
			}
		}
	}
	
	
	class VideoAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mControlUtil.getVideoFileCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the page view itself, as instantiateItem returns it, so an
			// identity check is enough.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inflated without a parent and added to the container by hand at the end
			// of this method.
			View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_camera_video_play, null);
			final ImageView videoThumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
			ImageButton ivVideoPlay = (ImageButton) view.findViewById(R.id.ibPlayVideo);
			
			final VideoFileItem item = mControlUtil.getVideoFileItem(position);
			videoThumb.setTag(item.getPath());
			mControlUtil.displayThumbnail("idr", item, videoThumb, new CameraFileControlUtil.ThumbnailDownLoadListener() {
				
				@Override
				public void onDownLoadStart() {
				}
				
				@Override
				public void onDownLoadSuccess(Bitmap bmp) {
					// Uses the same width-fitting arithmetic as loadThumbnailSuccess, but applies
					// it to the bitmap delivered for this page.
					double ratio = (double) bmp.getHeight() / bmp.getWidth();
					ViewGroup.LayoutParams params = videoThumb.getLayoutParams();
					params.width = outMetrics.widthPixels;
					params.height = (int) (outMetrics.widthPixels * ratio);
					videoThumb.setLayoutParams(params);
					videoThumb.setImageBitmap(bmp);
				}
				
				@Override
				public void onDownLoadFailed() {
				}
				
				@Override
				public void onDownLoadCanceled() {
				}
			});
			
			ivVideoPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri videoUri = Uri.parse(item.getHttpPath());
					// Only non-high-definition videos are opened with an ACTION_VIEW intent typed
					// video/mp4. High-definition items show a message instead of starting a
					// player.
					if (!item.isHighDefinition()) {
						intent.setDataAndType(videoUri, "video/mp4");
						startActivity(intent);
					} else {
						showMessage(R.string.unsurrport_online_play);
					}
				}
			});
			// Adding the view to the container and returning it is what lets destroyItem later
			// remove that same view.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		
	}

}
