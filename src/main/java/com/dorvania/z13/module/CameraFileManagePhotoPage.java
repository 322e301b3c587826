/*
 * Shows the photos from CameraFileManager in a grid grouped under sticky date headers, and keeps a
 * multi-select set. The activity calls onCreateView first, then onPhotoFileListInitialized. That
 * call either shows the empty label or attaches an adapter over the manager's list, and the other
 * callbacks redraw through that adapter. Selection is kept in two places that change together:
 * each PhotoFileItem's selected flag and mSelectedPhotoList, whose size goes to the activity on
 * each tap or long press. A long press toggles an item and enters multi-select mode, after which
 * plain taps toggle items too.
 */
package com.dorvania.z13.module;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraFileManageActivityV3;
import com.dorvania.z13.filemanage.CameraFileManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CameraFileManagePhotoPage implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private static final int REQUEST_CODE = 0x1001;
	private StickyGridHeadersGridView sGridView;
	private TextView tvNoPhoto;
	/**
	 * Selected items; every handler that adds or removes an entry flips that item's selected flag
	 * in the same step.
	 */
	private ArrayList<PhotoFileItem> mSelectedPhotoList;

	private CameraFileManageActivityV3 mHoldingActivity;
	private CameraFileManager mManager;

	/**
	 * Assigned only by onPhotoFileListInitialized when the list is non-empty; the selection
	 * methods below need it to be set.
	 */
	private StickyGrigAdapter adapter;
	private float density;
	/**
	 * Switched on by any selection change and off only by exitSelectMode; getView reads it to
	 * decide whether masks show.
	 */
	private boolean isInMultySelectMode;

	/**
	 * Cell edge in dp; the pixel size is density times this, truncated to int, e.g. 2.75 × 87 =
	 * 239.25 gives 239 px.
	 */
	private static final int ITEM_SCALE_SIZE = 87;

	public CameraFileManagePhotoPage(CameraFileManageActivityV3 activity) {
		mHoldingActivity = activity;
		mSelectedPhotoList = new ArrayList<PhotoFileItem>();
		DisplayMetrics outMetrics = new DisplayMetrics();
		mHoldingActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		density = outMetrics.density;
		mManager = CameraFileManager.getInstance();
	}

	public View onCreateView() {

		// Must run before the other callbacks here, since it sets sGridView and tvNoPhoto, which
		// they use.
		View view = mHoldingActivity.getLayoutInflater().inflate(
				R.layout.fragment_photo_grid, null);
		sGridView = (StickyGridHeadersGridView) view
				.findViewById(R.id.gvPhotoList);
		tvNoPhoto = (TextView) view.findViewById(R.id.tvNoPhoto);

		sGridView.setOnItemClickListener(this);
		sGridView.setOnItemLongClickListener(this);
		return view;
	}

	/*
	 * 获取照片回调接口
	 */
	public void onPhotoFileEmpty() {
		tvNoPhoto.setVisibility(View.VISIBLE);
	}

	public void onPhotoFileListInitialized() {
		if (mManager.getPhotoFileList().isEmpty()) {
			onPhotoFileEmpty();
		} else {
			// The adapter keeps the list object it is given rather than copying it, so a later
			// notifyDataSetChanged shows changes made to that same list.
			adapter = new StickyGrigAdapter(mHoldingActivity,
					mManager.getPhotoFileList());
			sGridView.setAdapter(adapter);
		}
	}

	public void onPhotoFileListChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void onPhotoFileDelete() {
	}

	public void onPhotoFileDownload() {
	}

	public void onSelectAllCanceled() {
		// Flags are cleared before the list is emptied, since afterwards nothing here can reach
		// the items that were selected.
		for (PhotoFileItem item : mSelectedPhotoList) {
			item.setSelected(false);
		}
		mSelectedPhotoList.clear();
		adapter.notifyDataSetChanged();
	}

	public void onSelectAll() {
		// Clearing first keeps an item from being listed twice when some items were already
		// selected.
		mSelectedPhotoList.clear();
		mSelectedPhotoList.addAll(mManager.getPhotoFileList());
		for (PhotoFileItem item : mSelectedPhotoList) {
			item.setSelected(true);
		}
		// Leaves isInMultySelectMode unchanged, so masks appear only if the mode is already on,
		// because getView draws them only then.
		adapter.notifyDataSetChanged();
	}

	/*
	 * 退出多选模式
	 */
	public void exitSelectMode() {
		// Item flags are cleared here. getView also clears each item's flag as it is drawn while
		// multi-select mode is off.
		isInMultySelectMode = false;
		for (PhotoFileItem item : mSelectedPhotoList) {
			item.setSelected(false);
		}
		mSelectedPhotoList.clear();
		adapter.notifyDataSetChanged();
	}

	public void onActivityResult(int position) {
		sGridView.setSelection(position);
	}

	/*
	 * 当被选中状态改变时调用
	 */
	private void onSelectChanged() {
		// Any change enters multi-select mode, even when the count drops to zero; the activity
		// gets the new count and the grid redraws its masks.
		isInMultySelectMode = true;
		mHoldingActivity.onSelectFileItem(mSelectedPhotoList.size());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(isInMultySelectMode){
			// The tag is the holder that getView attached, and its item field is the photo this
			// view shows now, which for a recycled view may differ from earlier binds.
			ItemViewHodler holder = (ItemViewHodler) view.getTag();
			PhotoFileItem item = holder.item;
			
	        if (item.isSelected()) {
	            item.setSelected(false);
	            mSelectedPhotoList.remove(item);
	        } else {
	            item.setSelected(true);
	            mSelectedPhotoList.add(item);
	        }
			onSelectChanged();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
		try {
			ItemViewHodler holder = (ItemViewHodler) view.getTag();
			PhotoFileItem item = holder.item;
			
	        if (item.isSelected()) {
	            item.setSelected(false);
	            mSelectedPhotoList.remove(item);
	        } else {
	            item.setSelected(true);
	            mSelectedPhotoList.add(item);
	        }
			isInMultySelectMode = true;
			onSelectChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true consumes the long press, so the grid does not also deliver it as a click;
		// a failure above is printed and still counts as handled.
		return true;
	}

	/**
	 * Feeds the sticky-header grid with one square cell per photo and a date header for each run
	 * of items that share a header id.
	 */
	private class StickyGrigAdapter extends BaseAdapter implements
			StickyGridHeadersSimpleAdapter {

		private List<PhotoFileItem> mList;
		private LayoutInflater inflater;

		public StickyGrigAdapter(Context context, List<PhotoFileItem> list) {
			inflater = LayoutInflater.from(context);
			mList = list;
		}

		@Override
		public int getCount() {
			int size = 0;
			if (mList != null) {
				size = mList.size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so an id follows the slot and not the photo when the list
			// changes.
			return (long) position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PhotoFileItem item = mList.get(position);
			ItemViewHodler holder;
			// A new cell is inflated only when the grid has no view to reuse, and its holder is
			// stored in the view's tag for later binds.
			if (convertView == null) {
				holder = new ItemViewHodler();
				convertView = inflater.inflate(R.layout.list_sub_item_camera_photo, parent, false);
				holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhotoThumbnail);
				holder.mask = convertView.findViewById(R.id.mask);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHodler) convertView.getTag();
			}
			holder.item = item;
			if (isInMultySelectMode) {
				if (item.isSelected()) {
					holder.mask.setVisibility(View.VISIBLE);
				} else {
					holder.mask.setVisibility(View.GONE);
				}
			} else {
				item.setSelected(false);
				holder.mask.setVisibility(View.GONE);
			}

			// The placeholder is set first, so a recycled view shows it rather than the previous
			// photo until a thumbnail is set; the path tag is set before the manager is asked to
			// fill the view.
			holder.ivPhoto.setImageResource(R.drawable.file_manage_def_img);
			holder.ivPhoto.setTag(item.getPath());
			if (item.getThumbnail() != null) {
				holder.ivPhoto.setImageBitmap(item.getThumbnail());
			} else {
				mManager.displayPhotoThumbnail(item, holder.ivPhoto);
			}
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams((int) (density
							* ITEM_SCALE_SIZE), (int) (density * ITEM_SCALE_SIZE));
			convertView.setLayoutParams(lp);
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// Grouping comes from each item's own header id; the library puts consecutive items
			// with the same id under one header.
			return mList.get(position).getHeaderId();
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.sticky_grid_header, parent, false);
				holder.tvPhotoAlbumDate = (TextView) convertView.findViewById(R.id.tvDate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				if (mList.size() > position) {
					PhotoFileItem item = mList.get(position);
					// The Chinese month and day format is used only when the resource locale
					// equals Locale.CHINA exactly; otherwise Calendar gives the full month name in
					// the default locale, e.g. month 3 and day 5 show as "March 5" in English.
					if (mHoldingActivity.getResources().getConfiguration().locale.equals(Locale.CHINA)) {
						holder.tvPhotoAlbumDate.setText(item.getMonth() + "月" + item.getDay() + "日");
					} else {
						Calendar c = Calendar.getInstance();
						c.setTime(item.getDate());
						String month = c.getDisplayName(Calendar.MONTH,
								Calendar.LONG, Locale.getDefault());
						int day = c.get(Calendar.DAY_OF_MONTH);
						holder.tvPhotoAlbumDate.setText(month + " " + day);
					}
				}
			} catch (Exception e) {
				// On failure the header keeps whatever text the recycled view had before.
				e.printStackTrace();
			}

			return convertView;
		}
	}

	private class ViewHolder {
		public TextView tvPhotoAlbumDate;
	}

	private class ItemViewHodler {
		public PhotoFileItem item;
		public ImageView ivPhoto;
		public View mask;
	}
}
