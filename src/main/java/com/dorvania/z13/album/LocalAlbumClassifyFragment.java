/*
 * Shows local photos and videos in a grid of square thumbnails, four per row, under sticky day
 * headers. The list comes from outside through setMediaItems, which switches between the grid and
 * the no-files tip. The adapter reads the fragment's mediaItems and selectionMode fields on every
 * bind, so any change to them needs notifyDataSetChanged before it appears. A long press turns on
 * selection mode and reports the item to the SelectionListener; later taps report toggles, while
 * taps outside selection mode open LocalMediaShowActivity at that position. Each item's checked
 * flag is only read here, to show its check overlay.
 */
package com.dorvania.z13.album;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.adapter.BaseLayoutAdapter;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.BasePageFragment;
import com.dorvania.z13.sticky.gridview.StickyGridHeadersGridView;
import com.dorvania.z13.sticky.gridview.StickyHeaderAdapter;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.TimeFormatter;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;

import java.util.List;

public class LocalAlbumClassifyFragment extends BasePageFragment {
	private final String tag = "LocalMediaFragment";
	@BindView(R.id.tvNoPhoto)
	TextView noFileTips;
	private View rootView;
	private StickyGridHeadersGridView gridView;
	private List<LocalMediaInfo> mediaItems;
	private MediaGridAdapter adapter;
	private Unbinder unbinder;
	private boolean selectionMode = false; // 选择模式标识
	private SelectionListener selectionListener; // 选择事件监听器


	// 选择事件监听接口
	interface SelectionListener {
		void onSelectionModeStarted();
		/**
		 * position is the grid position, which is also the index into the list given to
		 * setMediaItems.
		 */
		void onItemToggled(int position);
	}

	/**
	 * Formats a length in seconds as mm:ss, or as h:mm:ss with a "0" prefix once an hour is
	 * reached; for example 7 gives "00:07", 754 gives "12:34" and 3725 gives "01:02:05".
	 */
	private void setDurationText(int duration,TextView durationTextView){
		if(duration < 60){
			if (duration >= 10) {
				durationTextView.setText("00"+ ":" + duration);
			} else if (duration <= 1) {
				durationTextView.setText("00"+ ":0" + 1);
			} else {
				durationTextView.setText("00"+ ":0" + duration);
			}
		} else {
			// From 60 up, seconds are split into hour, minute and second; the hour field appears
			// only when it is above zero, and minute and second get a leading zero below 10.
			int hour = duration / 3600;
			int minute = (duration % 3600) / 60;
			int second = (duration % 3600) % 60;
			if (minute >= 10) {
				if (second >= 10) {
					if (hour > 0) {
						durationTextView.setText("0" + hour + ":" + minute + ":" + second);
					} else {
						durationTextView.setText( minute + ":" + second);
					}
				} else {
					if (hour > 0) {
						durationTextView.setText("0" + hour + ":" + minute + ":0" + second);
					} else {
						durationTextView.setText( minute + ":0" + second);
					}
				}
			} else {
				if (second >= 10) {
					if (hour > 0) {
						durationTextView.setText("0" + hour + ":0" + minute + ":" + second);
					} else {
						durationTextView.setText("0" + minute + ":" + second);
					}
				} else {
					if (hour > 0) {
						durationTextView.setText("0" + hour + ":0" + minute + ":0" + second);
					} else {
						durationTextView.setText("0" + minute + ":0" + second);
					}
				}
			}
		}
	}


	// 进入选择模式
	public void enterSelectMode() {
		// Unlike a long press, this sends no callback to the listener; the refresh hides video
		// durations, which are not shown in selection mode.
		selectionMode = true;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	// 设置选择事件监听器
	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	public void setMediaItems(List<LocalMediaInfo> list) {
		this.mediaItems = list;
		Logger.log("debug", "------------------------------------- list.size() = " + (list == null ? 0 : list.size()), new Object[0]);
		Logger.log("debug", "------------------------------------- mediaItems.size() = " + (mediaItems == null ? 0 : mediaItems.size()), new Object[0]);


		// A null list and an empty list are treated alike; the view helpers check for null, so
		// this can run before onCreateView.
		if (this.mediaItems == null || this.mediaItems.isEmpty()) {
			showEmptyTips();
		} else {
			if(adapter == null){
				// An adapter made here is not attached to the grid; onCreateView attaches a fresh
				// one, which reads the same mediaItems field.
				adapter = new MediaGridAdapter();
			}
			adapter.notifyDataSetChanged();
			showGridView();
		}
	}

	// 退出选择模式
	public void exitSelectMode() {
		selectionMode = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loadData() {

	}

	public void showEmptyTips() {
		// Both views may be null before onCreateView, and noFileTips is also null after
		// onDestroyView unbinds it.
		if (noFileTips != null) {
			noFileTips.setVisibility(View.VISIBLE);
		}
		if (gridView != null) {
			gridView.setVisibility(View.GONE);
		}
	}

	public void showGridView() {
		if (noFileTips != null) {
			noFileTips.setVisibility(View.GONE);
		}
		if (gridView != null) {
			gridView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log("debug_switch_fragment", "onCreate LocalMediaFragment", new Object[0]);
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.log("debug_switch_fragment", "onCreateView LocalMediaFragment", new Object[0]);
		rootView = inflater.inflate(R.layout.my_local_media_classify_activity, container, false);

		unbinder = ButterKnife.bind(this, rootView);
		gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.gvPhotoList);
		gridView.setAreHeadersSticky(true);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is called before the refresh, so any changes it makes to the items
				// are drawn by the redraw.
				if (selectionMode) {
					// 在选择模式下，通知监听器取消或选择项目
					if (selectionListener != null) {
						selectionListener.onItemToggled(position);
					}
					adapter.notifyDataSetChanged();
				} else {
					// 打开媒体浏览页
					Intent intent = new Intent(getActivity(), LocalMediaShowActivity.class);
					// Only the position is passed to the browse screen, as the "pos" extra.
					intent.putExtra("pos", position);
					startActivity(intent);
					StatisticHelper.reportLocalAlbumClick();
				}
			}
		});

		// 长按进入选择模式
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The toggled callback is reported before the started callback. The grid isn't
				// refreshed here, so durations stay visible until the next notifyDataSetChanged.
				// Returning true consumes the press; once selection mode is on, false is returned
				// and the long press is left unconsumed.
				if (!selectionMode) {
					selectionMode = true;
					if (selectionListener != null) {
						selectionListener.onItemToggled(position);
						selectionListener.onSelectionModeStarted();
					}
					return true;
				}
				return false;
			}
		});

		// A new adapter is made on every view creation; it holds no data of its own, so replacing
		// one loses nothing.
		adapter = new MediaGridAdapter();
		gridView.setAdapter(adapter);

		CameraApplication.instance.setLocalAlbumOpened((Boolean) true);

		return rootView;
	}

	@Override
	public void onDestroy() {
		Logger.log("debug_switch_fragment", "destroy LocalMediaFragment", new Object[0]);
		super.onDestroy();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the ButterKnife-bound noFileTips that onCreateView set up, so the two calls must
		// stay paired.
		unbinder.unbind();
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	private class MediaGridAdapter extends BaseLayoutAdapter implements StickyHeaderAdapter {
		private int columnWidth;
		private int rowHeight;
		public MediaGridAdapter(){
			super(R.layout.local_media_photo_item);
			// Cells are square: the screen width less 6dp, split in four. At 1080px wide and
			// density 3, (1080 - 18) / 4 = 265px after integer division.
			columnWidth = (DensityUtil.getScreenWidth(CameraApplication.instance.getContext())
					- DensityUtil.dip2px(CameraApplication.instance.getContext(), 6.0F)) / 4;
			rowHeight = columnWidth;
		}

		@Override
		public long getHeaderId(int position) {
			// A missing list or an out-of-range position falls back to header id 0.
			if (mediaItems != null&&mediaItems.size()> position&&mediaItems.size() > 0) {
				return mediaItems.get(position).headerId ;
			} else {
				return 0;
			}
		}


		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.album_item_header,
						parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mediaItems != null&&mediaItems.size()> position&&mediaItems.size() > 0) {
				LocalMediaInfo media = mediaItems.get(position);
				String text = "";
				// Items with a header id of zero or less get an empty title; the others show a day
				// label formatted from the item's time.
				if (media.headerId > 0) {
					text = TimeFormatter.formatDayLabel(getActivity(), media.time);
					holder.getTextView(R.id.albumTitle).setGravity(Gravity.CENTER_VERTICAL);
				}
				holder.getTextView(R.id.albumTitle).setText(text);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return mediaItems == null ? 0 : mediaItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mediaItems == null ? null : mediaItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				// 使用基类中保存的布局
				convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
				holder = new ViewHolder(convertView);
				// Sizing is done only when a row view is first inflated; recycled views keep these
				// cell-sized layout params.
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(columnWidth, rowHeight);
				holder.getView(R.id.ivLocalMediaThumbnail).setLayoutParams(params3);
				RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) holder.getView(R.id.flChecked).getLayoutParams();
				params4.width = columnWidth;
				params4.height = rowHeight;
				holder.getView(R.id.flChecked).setLayoutParams(params4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// For a position outside the list, the recycled view is returned as it was.
			if (mediaItems != null&&mediaItems.size()> position&&mediaItems.size() > 0) {
				LocalMediaInfo media = mediaItems.get(position);
				LinearLayout llFlag = (LinearLayout) holder.getView(R.id.llVideoFlag);
				ImageView ivHighlightFlag = (ImageView) holder.getView(R.id.highlightsFlogs);
				View flChecked = holder.getView(R.id.flChecked);
				ImageView thumbImageView = (ImageView) holder.getView(R.id.ivLocalMediaThumbnail);
				TextView videoDuration = (TextView) holder.getView(R.id.videoDuration); 

				// 看是否需要选择框
				if (media.checked) {
					flChecked.setVisibility(View.VISIBLE);
				} else {
					flChecked.setVisibility(View.GONE);
				}

				// Both flags are reset on every bind because views are recycled; without this, a
				// flag from an earlier item would stay on.
				llFlag.setVisibility(View.GONE);
				ivHighlightFlag.setVisibility(View.GONE);
				
				// Videos show a duration except in selection mode, and a highlight flag when the
				// file name contains "_splendid_". The thumbnail is loaded from the MediaStore
				// video URI built from the item id, with a video placeholder.
				if(media.type == LocalMediaInfo.TYPE_VIDEO){
					if (selectionMode) {
						videoDuration.setVisibility(View.GONE);
					} else {
						videoDuration.setVisibility(View.VISIBLE);
						setDurationText(media.duration, videoDuration);
					}
					llFlag.setVisibility(View.VISIBLE);
					if(media.fileName.contains("_splendid_")) {
						ivHighlightFlag.setVisibility(View.VISIBLE);
					}
					//加载缩略图
					GlideImageLoader.displayImageSimple(getActivity(), Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(media.id)).toString(), thumbImageView, R.drawable.album_list_video);
				}else if(media.type == LocalMediaInfo.TYPE_PICTURE||media.type == LocalMediaInfo.TYPE_GIF){
					videoDuration.setVisibility(View.GONE);
					thumbImageView.setImageResource(R.drawable.album_list_photo);
					llFlag.setVisibility(View.GONE);
					if(media.fileName.contains("_puzzle_")) {
						ivHighlightFlag.setVisibility(View.VISIBLE);
					}
					GlideImageLoader.displayImageSimple(getActivity(), Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(media.id)).toString(), thumbImageView, R.drawable.album_list_photo);
				}
				view = holder.getRootView();
			} else {
				view = holder.getRootView();
			}
			return view;
		}
	}

}
