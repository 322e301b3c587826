/*
 * Shows a paged grid of photos fetched from the social server. onCreate requests page 1; each
 * successful response has its picInfoData array parsed with Gson, appended to the list the adapter
 * shows, and the loading view hidden. A scroll listener asks for the next page as the user drags
 * near the end. The isInloading and isNoMoreData flags allow only one scroll-triggered load at a
 * time and stop scroll loads after a parse failure. An HTTP failure shows a retry view.
 */
package com.dorvania.z13.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.dorvania.z13.sns.GridImageAdapter;
import com.dorvania.z13.sns.bean.PicInfo;
import com.dorvania.z13.util.SnsHttpClient;
import com.dorvania.z13.widget.GridViewWithHeaderAndFooter;
import com.dorvania.z13.widget.MyProgressBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsPhotoActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<PicInfo> picList = new ArrayList<PicInfo>();
	private GridViewWithHeaderAndFooter picGrid;
	private GridImageAdapter mAdapter;
	/**
	 * The last page requested. It is incremented before each scroll-triggered load, so a retry
	 * asks for the same page again.
	 */
	private int page = 1;
	private View loadData,noNetconnect;
	private boolean isInloading = false, isNoMoreData = false;
	private MyProgressBar mProgressBar;
	private LinearLayout photoRoot;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_found_photo);
		setTitle(R.string.sns_found_photo);
		setupLeftBackButton();
		setupBackGround();
		initView();
		loadData(page);
	}

	private void initView() {
		loadData = findViewById(R.id.loadingdataphoto);
		noNetconnect = findViewById(R.id.noNetconnect);
		findViewById(R.id.btnrestry).setOnClickListener(this);
		picGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.grid_photos);
		mAdapter = new GridImageAdapter(this, picList, false);
		picGrid.setAdapter(mAdapter);
		initFooterView();
	}

	public void loadData(int page) {
		// Only the first page shows the loading view here; later pages load behind the grid.
		if(page==1){
			loadData.setVisibility(View.VISIBLE);
		}
		SnsHttpClient client = new SnsHttpClient();
		client.getPicLevelInfo(page, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					Gson gson = new Gson();
					try {
						JSONArray picArray = response.getJSONArray("picInfoData");
						List<PicInfo> pic = gson.fromJson(picArray.toString(),
								new TypeToken<List<PicInfo>>() {
								}.getType());
						picList.addAll(pic);
						mAdapter.notifyDataSetChanged();
						finishLoad();
					} catch (Exception e) {
						e.printStackTrace();
						finishLoad();
						// Any parse failure, such as a missing picInfoData array, is treated as
						// the end of the data and stops further scroll loads.
						isNoMoreData = true;
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				// Replaces the loading view with the retry view; its button calls loadData again
				// with the current page.
				loadData.setVisibility(View.GONE);
				noNetconnect.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void finishLoad(){
		loadData.setVisibility(View.GONE);
		isInloading = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnrestry:
			noNetconnect.setVisibility(View.GONE);
			loadData.setVisibility(View.VISIBLE);
			// Retry requests the page that failed and shows the loading view again.
			loadData(page);
			break;

		default:
			break;
		}
	}

	// 初始化页脚
	public void initFooterView() {
		AbsListView.OnScrollListener onListener = new AbsListView.OnScrollListener() {
			private int mCurrentScrollState;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Keeps the latest scroll state so onScroll acts only while the finger is
				// dragging, not during a fling.
				mCurrentScrollState = scrollState;
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				Log.d("footerView", "totalItemCount=" + totalItemCount);
				if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL) {// 用户正在滚动
					Log.d("footerView", "totalItemCount=" + totalItemCount);
					Log.d("footerView", "firstVisibleItem=" + firstVisibleItem);
					Log.d("footerView", "visibleItemCount=" + visibleItemCount);
					// Loads more when the last visible item is within six of the end. For example,
					// with 38 items, first 20 and 12 visible: 20 + 12 = 32 ≥ 38 − 6, so page is
					// incremented and loaded.
					if (firstVisibleItem + visibleItemCount >= totalItemCount - 6) {// 判断结束位置
						if (!isInloading && !isNoMoreData) {
							isInloading = true;
							loadData(++page);
							Log.d("footerView", "VISIBLE");
						}
					} else {
						Log.d("footerView", "GONE");
					}
				}
			}
		};
		picGrid.setOnScrollListener(onListener);
	}
}
