/*
 * Builds the download-manager view for CameraFileManageActivityV3, a TabHost with two tabs:
 * "downloading" and "downloaded". Each tab gets its own inflated indicator with a left or right
 * tab background. Switching tabs shows or hides that tab's top and bottom divider views, depending
 * on whether the matching CameraFileControlUtil list is empty. onCreateView must run before any
 * tab change, because it assigns the divider fields the listener uses.
 */
package com.dorvania.z13.module;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraFileManageActivityV3;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.xiaomi.xy.sportscamera.R;

public class CameraFileManageDownloadPage {

	private CameraFileManageActivityV3 mHoldingActivity;

	private TabHost tabHost;

	private ListView lvDownloading;

	private ListView lvDownloaded;

	private TextView tvDownloading;

	private TextView tvDownloaded;

	private View downloadingTop;

	private View downloadingBottom;

	private View downloadedTop;

	private View downloadedBottom;

	public CameraFileManageDownloadPage(CameraFileManageActivityV3 activity) {
		mHoldingActivity = activity;
	}

	public View onCreateView() {
		// Inflated with no parent; the caller is responsible for attaching the returned view.
		View downLoadFrag = mHoldingActivity.getLayoutInflater().inflate(R.layout.fragment_download_manage, null);
		View indicatorDownloading = mHoldingActivity.getLayoutInflater().inflate(R.layout.download_tabwidget, null);
		tvDownloading = (TextView) indicatorDownloading.findViewById(R.id.tvDownload);
		downloadingTop = downLoadFrag.findViewById(R.id.downloading_devider_top);
		downloadingBottom = downLoadFrag.findViewById(R.id.downloading_devider_bottom);
		tvDownloading.setBackgroundResource(R.drawable.tab_left_select);
		tvDownloading.setText(mHoldingActivity.getString(R.string.downloading));
		View indicatorDownloaded = mHoldingActivity.getLayoutInflater().inflate(R.layout.download_tabwidget, null);
		tvDownloaded = (TextView) indicatorDownloaded.findViewById(R.id.tvDownload);
		downloadedTop = downLoadFrag.findViewById(R.id.downloaded_devider_top);
		downloadedBottom = downLoadFrag.findViewById(R.id.downloaded_devider_bottom);
		tvDownloaded.setText(mHoldingActivity.getString(R.string.downloaded));
		tvDownloaded.setBackgroundResource(R.drawable.tab_right_select);
		tabHost = (TabHost) downLoadFrag.findViewById(android.R.id.tabhost);
		// A TabHost found through findViewById needs setup() before addTab, or adding tabs fails.
		tabHost.setup();
		// Registering the listener before addTab matters. Adding the first tab makes it current
		// and fires onTabChanged, which sets the downloading dividers at creation time.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// These ids must match the strings passed to newTabSpec below; renaming one
				// without the other leaves the dividers unchanged.
				if ("downloading".equals(tabId)) {
					showDownloadingDevider();
				} else if ("downloaded".equals(tabId)) {
					showDownloadedDevider();
				}
			}
		});
		tabHost.addTab(tabHost.newTabSpec("downloading").setIndicator(indicatorDownloading)
				.setContent(R.id.llDownLoading));
		tabHost.addTab(tabHost.newTabSpec("downloaded").setIndicator(indicatorDownloaded)
				.setContent(R.id.llDownLoaded));
		lvDownloading = (ListView) downLoadFrag.findViewById(R.id.lvDownLoadingList);
		lvDownloaded = (ListView) downLoadFrag.findViewById(R.id.lvDownLoadedList);
		return downLoadFrag;
	}

	private void showDownloadingDevider() {
		// Checks the shared list only when the tab is selected, so later changes to the list don't
		// update the dividers until the next switch.
		if (CameraFileControlUtil.getInstance().mDownLoadingList.isEmpty()) {
			downloadingTop.setVisibility(View.GONE);
			downloadingBottom.setVisibility(View.GONE);
		} else {
			downloadingTop.setVisibility(View.VISIBLE);
			downloadingBottom.setVisibility(View.VISIBLE);
		}
	}

	private void showDownloadedDevider() {
		if (CameraFileControlUtil.getInstance().mDownLoadedList.isEmpty()) {
			downloadedTop.setVisibility(View.GONE);
			downloadedBottom.setVisibility(View.GONE);
		} else {
			downloadedTop.setVisibility(View.VISIBLE);
			downloadedBottom.setVisibility(View.VISIBLE);
		}
	}

}
