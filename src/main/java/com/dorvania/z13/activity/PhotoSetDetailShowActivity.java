/*
 * Shows one camera photo set as a swipeable pager where the user can queue downloads, delete the
 * shown photo or open it for editing. onCreate reads the set type and start index from the intent,
 * fetches the list from the shared CameraPhotoStore and finishes at once if the list or the index
 * is unusable. Otherwise it registers a CameraEventListener and builds a pager whose adapter holds
 * the same list object. currentPosition and currentItem must keep pointing at a valid entry of
 * photoItems, because refreshDownloadStatus and the button handlers read them; page selection,
 * deletion callbacks and removeCurrentItem keep them in step. Listener callbacks do their view
 * work through runOnUiThread.
 */
package com.dorvania.z13.activity;

import com.belterex.pic.activity.LocalPicEditActivity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.util.ImageLoader;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.ExtendedViewPager;
import com.dorvania.z13.widget.TouchImageView;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.album.CameraPhotoStore;
import com.xiaomi.xy.sportscamera.camera.album.FileItemListener;

import java.util.List;

/**
 * 照片集详细界面
 */
public class PhotoSetDetailShowActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	// 照片集列表
	private List<PhotoFileItem> photoItems;
	// 当前界面浏览照片位置
	private int currentPosition;
	// 相机照片管理类
	CameraPhotoStore cameraManager;
	// 浏览照片的viewPager
	ExtendedViewPager viewPager;
	// 当前选中的照片
	FileItem currentItem;

	private CustomTitleBar titleBar;
	private ImageView deleteView;
	private Button editShareButton;
	private LinearLayout downloadLayout;
	private TextView downloadStatusView;
	/**
	 * Built over the same list reference as photoItems, so a removal from photoItems changes the
	 * page count once notifyDataSetChanged runs.
	 */
	PhotoPagerAdapter pagerAdapter;

	/**
	 * Each override calls the base handler first, then posts its view work to the UI thread.
	 */
	class CameraEventListener extends FileItemListener {

		/**
		 * Only views with id tivPhoto are handled. The path stored under camera_imageview_key must
		 * still equal the loaded item's path, so an image that finishes for another item is not
		 * drawn here; on a match the medium thumbnail is loaded with the album placeholder.
		 */
		@Override
		public void onImageLoaded(final FileItem item, final ImageView imageView) {
			super.onImageLoaded(item, imageView);
			if (imageView == null)
				return;
			final int id = imageView.getId();
			switch (id) {
			case R.id.tivPhoto:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (imageView != null) {
							String imageUrl = (String) imageView
									.getTag(R.integer.camera_imageview_key);
							if (imageUrl != null
									&& imageUrl.equals(item.getPath())) {
								ImageLoader.loadImage(getApplicationContext(), item
										.getMediumThumbUrl(), imageView,
										R.drawable.album_details_photo);
							}

						}
					}
				});
				break;
			}
		}

		@Override
		public void onFileDeleted(final FileItem file) {
			super.onFileDeleted(file);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// With the camera disconnected only a toast is shown and the list stays as it
					// was.
					if (!cameraManager.isConnected()) {
						// 相机连接断开
						showToast(R.string.refresh_camera_photo_list);
						return;
					}

					// Removes the page of the passed file, which may no longer be the page shown.
					int index = photoItems.indexOf(file);
					// A file that is not in this set leaves the pager untouched.
					if (index < 0) {
						return;
					}
					if (index == currentPosition) {
						removeCurrentItem();
					} else {
						// Example: with photos A, B, C and D showing C at position 2, deleting B
						// removes index 1, currentPosition drops to 1 and the pager jumps to 1
						// without animation, so C stays on screen; deleting D leaves position 2
						// unchanged.
						photoItems.remove(index);
						if (index < currentPosition) {
							currentPosition--;
						}
						pagerAdapter.notifyDataSetChanged();
						viewPager.setCurrentItem(currentPosition, false);
						currentItem = photoItems.get(currentPosition);
						refreshDownloadStatus();
					}
				}
			});
		}

		@Override
		public void onFileChanged(FileItem file) {
			// Only warns about a lost connection; no page is rebuilt.
			super.onFileChanged(file);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!cameraManager.isConnected()) {
						// 相机连接断开
						showToast(R.string.refresh_camera_photo_list);
					}
				}
			});
		}

		@Override
		public void onDownloadStatusChanged(FileItem file) {
			super.onDownloadStatusChanged(file);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Re-reads the state of the photo on screen, whichever file changed.
					refreshDownloadStatus();
				}
			});
		}
	}

	// 相机事件监听器
	private CameraEventListener cameraListener;

	// 给Activity设置XML文件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_photo_show_activity);

		cameraManager = CameraPhotoStore.getInstance();
		String namesType = this.getIntent().getStringExtra("nameType");
		// Each early finish happens before the listener is added and before initViews, which is
		// why onDestroy checks viewPager for null.
		if (namesType == null || namesType.isEmpty()) {
			// 未传入照片集类型
			this.finish();
			return;
		}

		currentPosition = this.getIntent().getIntExtra("pos", 0);
		photoItems = cameraManager.getPhotoList(namesType);
		if (photoItems == null || photoItems.isEmpty()) {
			this.finish();
			return;
		}

		// The index comes from the "pos" extra, defaulting to 0; with 5 photos, pos 5 or -1 closes
		// the screen.
		if (currentPosition < 0 || currentPosition >= photoItems.size()) {
			// 当前位置不合法
			this.finish();
			return;
		}

		currentItem = photoItems.get(currentPosition);

		// 监听相机事件
		cameraListener = new CameraEventListener();
		cameraManager.addListener(cameraListener);

		cameraManager.start();

		// initViews must run first because refreshDownloadStatus writes to the download views it
		// looks up.
		initViews();
		refreshDownloadStatus();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
		deleteView = (ImageView) findViewById(R.id.ivCameraMediaDelete);
		editShareButton = (Button) findViewById(R.id.btnEditAndShare);
		downloadLayout = (LinearLayout) findViewById(R.id.llDownload);
		downloadStatusView = (TextView) findViewById(R.id.tvDownloadStatus);

		titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
			@Override
			public void onLeftLayout() {
				finish();
			}

			@Override
			public void onLeftImage() {
				finish();
			}

			@Override
			public void onRightTextView() {

			}

			@Override
			public void onRightImage() {
				// Queues every photo of the set that is neither downloaded nor downloading, so
				// nothing is queued twice, then opens the download list.
				for (PhotoFileItem photoItem : photoItems) {
					if (!cameraManager.downloadedItems.contains(photoItem)
							&& !cameraManager.downloadingItems.contains(photoItem)) {
						cameraManager.addDownload(photoItem);
					}
				}
				refreshDownloadStatus();
				startActivity(new Intent(PhotoSetDetailShowActivity.this,
						AlbumDownLoadActivity.class));
			}
		});

		deleteView.setOnClickListener(this);
		editShareButton.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);

		viewPager = (ExtendedViewPager) findViewById(R.id.vpCameraMediaShow);

		pagerAdapter = new PhotoPagerAdapter(photoItems);
		viewPager.setAdapter(pagerAdapter);

		// Set after the adapter so the start index exists as a page.
		viewPager.setCurrentItem(currentPosition);
		viewPager.setOnPageChangeListener(this);

		// Margin图片包括边距
		viewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.pager_margin));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cameraManager.removeListener(cameraListener);
		// onCreate提前结束时viewPager未初始化
		if (viewPager != null) {
			viewPager.removeAllViews();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentPosition and currentItem matching the visible page and refreshes the
		// download row for it.
		currentPosition = position;
		currentItem = photoItems.get(currentPosition);
		refreshDownloadStatus();
	}

	/**
	 * 界面按钮的点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转到下载列表页面
		case R.id.tvMediaDownloadStats:
			startActivity(new Intent(this, AlbumDownLoadActivity.class));
			break;
		// 显示是否要删除当前照片的对话框
		case R.id.ivCameraMediaDelete:
			showDeleteDialog();
			break;
		// 编辑流程
		case R.id.btnEditAndShare:
			// The editor receives the screen thumbnail URL with is_local false rather than a local
			// file path.
			Intent i = new Intent(this, LocalPicEditActivity.class);
			i.putExtra("pic_path", currentItem.getScreenThumbUrl());
			i.putExtra("pic_name", currentItem.getName());
			i.putExtra("is_local", false);
			startActivity(i);
			break;
		case R.id.llDownload:
			addToDownloadQueue();
			break;
		}
	}

	/**
	 * 显示删除当前照片的对话框
	 */
	private void showDeleteDialog() {
		// Checks run in order: connection, then the item's loading flag (set when createPageView
		// built its page), then an unfinished active download; only when all pass is the confirm
		// dialog shown.
		if (!cameraManager.isConnected()) {
			showToast(R.string.refresh_camera_photo_list);
		} else if (!currentItem.isLoadingImage()) {
			showToast(R.string.unable_to_delete_photo);
		} else if (!currentItem.isDownLoadCompleted()
				&& cameraManager.isDownloading(currentItem)) {
			showToast(R.string.file_downloading);
		} else {
			Bundle arguments = new Bundle();
			// 标题
			arguments.putString("title",
					getString(R.string.title_delete));
			// 消息内容
			arguments.putString("message",
					getString(R.string.sure_to_delete));
			arguments.putInt("style",
					R.style.DimPanel);
			CustomBottomDialogFragment bottomDialogFragment = (CustomBottomDialogFragment) Fragment
					.instantiate(this,
							CustomBottomDialogFragment.class.getName(),
							arguments);
			bottomDialogFragment
					.setCallback(new CustomBottomDialogFragment.CustomDialogFragmentCallback() {
						@Override
						public void onCancel() {

						}

						@Override
						public void onConfirm() {
							// The item leaves downloadedItems before deleteFile; the page itself
							// is removed only when onFileDeleted reports the file.
							cameraManager.downloadedItems.remove(currentItem);
							cameraManager.deleteFile(currentItem);
						}
					});
			// 显示Dialog
			bottomDialogFragment.show(this);
		}
	}

	private void addToDownloadQueue() {
		// An item found in downloadedItems gets that toast even if it is also in downloadingItems;
		// only items in neither set are queued, after which the row is refreshed.
		if (cameraManager.downloadedItems.contains(currentItem)) {
			showToast(R.string.file_already_downloaded);
		} else if (cameraManager.downloadingItems.contains(currentItem)) {
			showToast(R.string.file_is_downloading);
		} else {
			cameraManager.addDownload(currentItem);
			refreshDownloadStatus();
			showToast(R.string.file_add_to_download_quee);
		}
	}

	final void removeCurrentItem() {
		// Re-enables pager scrolling, then drops the current entry; an empty set closes the
		// screen.
		viewPager.setScrollEnable(true);
		photoItems.remove(currentPosition);
		if (photoItems.isEmpty()) {
			// 照片集删除完了，则返回到具体相册界面
			this.finish();
		} else {
			boolean b = true;
			// 当前position到达了最后一张照片
			if (currentPosition >= photoItems.size()) {
				b = false;
				currentPosition = currentPosition - 1;
			}

			currentItem = photoItems.get(currentPosition);
			// The adapter answers POSITION_NONE, so this call rebuilds every page from the
			// shortened list.
			pagerAdapter.notifyDataSetChanged();
			if (b) {
				refreshDownloadStatus();
			}
		}
	}

	private void refreshDownloadStatus() {
		// Reads by currentPosition, which must be in range. By default the download button is
		// hidden and the status text shown; they swap only when the photo is neither downloaded
		// nor downloading.
		FileItem currentFileItem = photoItems.get(currentPosition);
		downloadLayout.setVisibility(View.GONE);
		downloadStatusView.setVisibility(View.VISIBLE);
		if (cameraManager.downloadedItems.contains(currentFileItem)) {
			// 已下载
			downloadStatusView.setText(getResources().getString(
					R.string.file_already_downloaded));
		} else if (cameraManager.downloadingItems.contains(currentFileItem)) {
			downloadStatusView.setText(getResources().getString(
					R.string.file_is_downloading));
		} else {
			downloadLayout.setVisibility(View.VISIBLE);
			downloadStatusView.setVisibility(View.GONE);
		}
	}

	class PhotoPagerAdapter extends PagerAdapter {
		List<PhotoFileItem> photos;
		private LayoutInflater inflater;

		public PhotoPagerAdapter(List<PhotoFileItem> photos) {
			this.photos = photos;
			inflater = getLayoutInflater();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPageView(container, position);
		}

		/**
		 * Tags the image view with the item path for the check in onImageLoaded, loads the HTTP
		 * thumbnail and then the screen thumbnail into the same view, and marks the item as
		 * loading, which showDeleteDialog requires before deleting.
		 */
		public View createPageView(ViewGroup container, int position) {
			// Create Page
			View v = inflater.inflate(R.layout.fragment_photo_gallery, null);
			TouchImageView mImageView = (TouchImageView) v
					.findViewById(R.id.tivPhoto);

			FileItem fileItem = photos.get(position);
			mImageView.setVisibility(View.VISIBLE);

			mImageView.setTag(R.integer.camera_imageview_key,
					fileItem.getPath());
			ImageLoader.loadImage(PhotoSetDetailShowActivity.this, fileItem
					.getHttpThumbUrl(), mImageView, R.drawable.album_details_photo);

			fileItem.setLoadingImage(true);
			ImageLoader.loadImage(PhotoSetDetailShowActivity.this, fileItem
					.getScreenThumbUrl(), mImageView, R.drawable.album_details_photo);
			// Add to ViewPager
			container.addView(v);
			return v;

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager destroy and re-create every page on
			// notifyDataSetChanged, so no page keeps showing a removed photo.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the inflated view itself, so identity is view equality.
			return view.equals((View) object);
		}
	}

}
