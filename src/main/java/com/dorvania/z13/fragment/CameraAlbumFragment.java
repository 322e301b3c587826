/*
 * Shows the camera's file list from the shared FileDownloadManager in a sticky-header grid and
 * lets the user pick files to view, download or delete. A tap opens the viewer until a long press
 * turns on select mode. After that, taps toggle items, and a photo whose name type is not "YDXJ"
 * adds or drops every file with that name type at once. selectedItems, the items' own selected
 * flags and the adapter are kept in step, and each change is reported to the
 * AlbumSelectionListener. Delete runs on a DeleteTask thread behind a progress dialog and ends in
 * finishDelete, which reloads the manager and leaves select mode.
 */
package com.dorvania.z13.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.BaseFragmentActivity;
import com.dorvania.z13.activity.CameraAlbumShowActivity;
import com.dorvania.z13.module.AlbumActionListener;
import com.dorvania.z13.module.AlbumSelectionListener;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.util.download.FileDownloadManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;

public class CameraAlbumFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AlbumActionListener {
	StickyGridHeadersGridView gridView;

	/**
	 * Files picked by the user. One tap can add or remove several entries when a whole name-type
	 * group is toggled, so its size counts files, not taps.
	 */
	ArrayList<FileItem> selectedItems;
	boolean showEmptyView;
	TextView noFileView;

	/**
	 * Created with the fragment, so it posts to the looper of the thread that built it.
	 */
	Handler handler = new Handler();

	/**
	 * True from startDelete until finishDelete. While it is set, resetSelection and onResume skip
	 * adapter refreshes, and finishDelete acts only while it is set, so it runs once.
	 */
	boolean deleting;
	XYProgressDialogFragment progressDialog;
	/**
	 * Reset to 0 whenever a delete starts or ends.
	 */
	int deleteProgress;

	CameraAlbumAdapter adapter;

	private CustomBottomDialogFragment confirmDialog;

	private boolean selectMode;

	FileDownloadManager albumManager;
	private AlbumChangeListener albumListener;
	AlbumSelectionListener callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_camera_album_grid, container, false);
		gridView = (StickyGridHeadersGridView) v.findViewById(R.id.gvAllList);
		noFileView = (TextView) v.findViewById(R.id.tvNoFile);

		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		return v;
	}

	/**
	 * Progress runs from 0 to max, the number of selected items. setCancelable(false) stops
	 * back-key dismissal, so stopping early goes through the dialog's cancel button and
	 * CancelDeleteListener.
	 */
	private void showDeleteProgress(int max) {
		deleteProgress = 0;
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.title_delete));
		bundle.putString("message", getString(R.string.process_delete));
		bundle.putInt("max", max);
		progressDialog = (XYProgressDialogFragment) XYProgressDialogFragment.instantiate(getActivity(),
				XYProgressDialogFragment.class.getName(), bundle);
		progressDialog.setButton(getString(R.string.cancel), new CancelDeleteListener(this));
		progressDialog.setCancelable(false);
		progressDialog.show((BaseFragmentActivity) getActivity());
	}

	private boolean allSelected() {
		// True when the selection holds exactly as many entries as the manager counts photos plus
		// videos, e.g. 3 photos plus 2 videos matches 5 selected entries.
		return FileDownloadManager.getInstance().getPhotoCount() + FileDownloadManager.getInstance().getVideoCount() == selectedItems.size();
	}

	private boolean hasDownloading() {
		for (FileItem item : selectedItems) {
			// A file still being fetched or waiting in the download queue blocks deletion;
			// deleteSelected then shows a toast instead of the confirm dialog.
			if (item.isDownLoading() || FileDownloadManager.getInstance().isInDownloadQueue(item)) {
				return true;
			}
		}
		return false;
	}

	public void showDeleteConfirm() {
		// Does nothing unless the fragment is resumed, so a call while paused is dropped, not
		// queued.
		if (isResumed()) {
			Bundle bundle = new Bundle();
			bundle.putString("title", getString(R.string.title_delete));
			bundle.putString("message", getString(R.string.sure_to_delete));
			bundle.putInt("style", R.style.DimPanel);
			confirmDialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(
					getActivity(), CustomBottomDialogFragment.class.getName(), bundle);
			confirmDialog.setListener(new ConfirmDeleteListener(this));
			confirmDialog.show((BaseFragmentActivity) getActivity());
		}
	}

	public void setCallback(AlbumSelectionListener callback) {
		this.callback = callback;
	}

	public void startDelete() {
		// The flag is raised before the dialog and thread start, so adapter refreshes triggered
		// meanwhile are skipped.
		deleting = true;
		showDeleteProgress(selectedItems.size());
		new Thread(new DeleteTask(this)).start();
	}

	public void finishDelete() {
		// The guard makes repeated calls harmless. deleting is cleared before resetSelection so
		// that it refreshes the adapter, and the manager reloads first so that refresh draws the
		// reloaded list.
		if (deleting) {
			deleting = false;
			deleteProgress = 0;
			FileDownloadManager.getInstance().reload();
			resetSelection();
			if (callback != null) {
				callback.onDeleteCompleted();
			}
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	@Override
	public void selectAll() {
		FileDownloadManager manager = FileDownloadManager.getInstance();
		for (int i = 0; i < manager.getFileList().size(); ++i) {
			FileItem item = (FileItem) manager.getFileList().get(i);
			// Items already selected are skipped, so their groups are not added again; only newly
			// selected items add entries.
			if (!item.isSelected()) {
				item.setSelected(true);
				
				if (selectedItems != null) {
					if(item.getType().equals("thumb")){
						// a thumb not named YDXJ stands for a group; take all of its files
						if (item.getNameType().equals("YDXJ")) {
							selectedItems.add(item);
						}
						else {
							selectedItems.addAll(manager.getItemsByNameType(item.getNameType()));
						}
					}else{
						selectedItems.add(item);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		callback.onSelectionChanged(selectedItems.size(), allSelected());
	}

	@Override
	public void clearSelection() {
		// Unlike resetSelection, this keeps select mode on and reports the now empty selection to
		// the callback.
		if (selectedItems.size() > 0) {
			for (int i = 0; i < selectedItems.size(); i++) {
				selectedItems.get(i).setSelected(false);
			}
		}
		selectedItems.clear();
		adapter.notifyDataSetChanged();
		if (callback != null) {
			callback.onSelectionChanged(selectedItems.size(), allSelected());
		}
	}

	@Override
	public void resetSelection() {
		if (selectedItems.size() > 0) {
			for (int i = 0; i < selectedItems.size(); i++) {
				selectedItems.get(i).setSelected(false);
			}
		}
		this.selectMode = false;
		selectedItems.clear();
		if (adapter != null && !deleting) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void downloadSelected() {
		// With an empty selection only a toast appears; otherwise the listener hears
		// onDownloadStarted before the DownloadTask thread starts.
		if (selectedItems.size() > 0) {
			if (callback != null) {
				callback.onDownloadStarted();
			}
			new Thread(new DownloadTask(this)).start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.select_photo), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void deleteSelected() {
		if (selectedItems.size() > 0) {
			if (hasDownloading()) {
				Toast.makeText(getActivity(), R.string.file_downloading, Toast.LENGTH_SHORT).show();
			} else {
				showDeleteConfirm();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.select_photo), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the viewer started in onItemClick. If it returns data, the grid
		// scrolls to its "position" extra, or to 0 when that extra is absent.
		if (requestCode == 1) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				if (data != null) {
					gridView.setSelection(data.getIntExtra("position", 0));
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		albumListener = new AlbumChangeListener(this);
		albumManager = FileDownloadManager.getInstance();
		// Registered here and removed in onDestroy, so album changes reach the fragment for its
		// whole life.
		albumManager.addListener(albumListener);
		selectedItems = new ArrayList<FileItem>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		albumManager.removeListener(albumListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The grid position is used directly as an index into the manager's file list.
		FileItem item = (FileItem) FileDownloadManager.getInstance().getFileList().get(position);
		String nameType = item.getNameType();

		// Outside select mode, a tap opens the viewer at this position under the "pos" extra, with
		// request code 1 matched in onActivityResult.
		if (!selectMode) {
			Intent intent = new Intent(this.getActivity(), CameraAlbumShowActivity.class);
			intent.putExtra("pos", position);
			startActivityForResult(intent, 1);
		} else {
			if (item.isSelected()) {
				item.setSelected(false);

				// A PhotoFileItem not named "YDXJ" stands for its whole name-type group, so the
				// whole group leaves the selection; other items toggle alone.
				if (item instanceof PhotoFileItem) {
					if (nameType.equals("YDXJ")) {
						selectedItems.remove(item);
					}
					else{
						selectedItems.removeAll(FileDownloadManager.getInstance().getItemsByNameType(nameType));
					}
				}else{
					selectedItems.remove(item);
				}
			} else {
				item.setSelected(true);
				
				if (item instanceof PhotoFileItem) {
					if (nameType.equals("YDXJ")) {
						selectedItems.add(item);
					}
					else{
						selectedItems.addAll(FileDownloadManager.getInstance().getItemsByNameType(nameType));
					}
				}else{
					selectedItems.add(item);
				}
			}

			callback.onSelectionChanged(selectedItems.size(), allSelected());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		FileItem item = (FileItem) (albumManager.getFileList().get(position));
		String nameType = item.getNameType();

		if (item.isSelected()) {
			item.setSelected(false);

			if (item instanceof PhotoFileItem) {
				if (nameType.equals("YDXJ")) {
					selectedItems.remove(item);
				}
				else{
					selectedItems.removeAll(FileDownloadManager.getInstance().getItemsByNameType(nameType));
				}
			}else{
				selectedItems.remove(item);
			}
		} else {
			item.setSelected(true);
			
			if (item instanceof PhotoFileItem) {
				if (nameType.equals("YDXJ")) {
					selectedItems.add(item);
				}
				else{
					selectedItems.addAll(FileDownloadManager.getInstance().getItemsByNameType(nameType));
				}
			}else{
				selectedItems.add(item);
			}
		}

		if (callback != null) {
			callback.onSelectionChanged(selectedItems.size(), allSelected());
		}

		selectMode = true;
		adapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// While a delete runs, the refresh waits for finishDelete.
		if (adapter != null && !deleting) {
			adapter.notifyDataSetChanged();
		}
		// The empty label shows only once the manager has loaded, holds no files, and
		// showEmptyView is set; otherwise its visibility is left as it is.
		if (FileDownloadManager.getInstance().isLoaded() && FileDownloadManager.getInstance().getFileCount() == 0) {
			if (showEmptyView)
				noFileView.setVisibility(View.VISIBLE);
		}
		albumManager.addListener(albumListener);
	}

	
}
