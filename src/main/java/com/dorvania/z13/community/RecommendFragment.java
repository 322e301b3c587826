/*
 * Recommended feed page of MainActivity: a vertical list of community media with pull-to-refresh,
 * paging, an empty or error view and a right button that opens a share dialog. onCreateView
 * inflates the layout and calls initViews, which decides the logged-in state from the stored user
 * id and attaches the listeners. onPageSelected calls refreshData, which first shows the user's
 * parsed feed and 500 ms later runs RecommendDelayedLoader. requestList fetches page page, and
 * onLoadFailed reports errors. swipeRefresh and emptyView are switched so that only one is visible
 * at a time. onActivityResult passes a returned file path to the picture or video edit activity.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvania.common.base.util.AppDirs;
import com.dorvania.common.base.util.AppLog;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.CameraVideoEditActivity;
import com.belterex.pic.activity.LocalPicEditActivity;
import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.adapter.CommunityListAdapter;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.model.CommunityModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.CommunityApiConstants;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.util.NetworkUtils;
import com.dorvania.z13.util.PrefsHelper;
import com.xiaomi.xy.sportscamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BasePageFragment {
    public RecyclerView recyclerView;
    BaseSwipeRefreshLayout swipeRefresh;
    CommunityListAdapter adapter;
    private List<CommunityModel> models;
    /**
     * Zero-based page index; onModelsLoaded advances it after each non-empty page and resetAndLoad
     * sets it back to 0.
     */
    int page = 0, refreshCount;
    private final int adapterMode = 0;
    MainActivity activity;
    private EmptyView emptyView;
    /**
     * requestStartTime is set each time requestList sends a request.
     */
    long requestStartTime, lastLoadTime;
    private View rootView;
    private ImageView rightButton;
    private File shareFile;
    private String shareFileName = "share.jpeg";
    private String userId;
    LinearLayoutManager layoutManager;
    /**
     * Set in initViews from the stored user id; it decides whether errors show the empty view and
     * whether the user feed loads.
     */
    private boolean loggedIn = false;

    /**
     * Only a logged-out user sees the empty view with errResId and a stopped spinner; when logged
     * in the list stays visible and errResId is ignored. Example: no network while logged in makes
     * requestList return with the list still shown.
     */
    private void showEmptyState(int errResId) {
        if (!loggedIn) {
            swipeRefresh.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRefreshing(false);
            emptyView.setEmptyLabel(errResId);
        } else {
            emptyView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With fromUser true the given list replaces models as it is, and neither paging nor the list
     * spinner is touched; otherwise the page is merged into models.
     */
    private void onModelsLoaded(List<CommunityModel> communityModels, boolean fromUser) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyView.setRefreshing(false);
        if (fromUser) {
            this.models = communityModels;
        } else {
            swipeRefresh.setRefreshing(false);
            // Example: page 0 clears models, adds the items and moves page to 1; an empty page
            // changes nothing and leaves the spinner stopped.
            if (communityModels != null && communityModels.size() > 0) {
                if (page == 0) {
                    models.clear();
                }
                models.addAll(communityModels);
                page++;
            }
        }
        if (adapter == null) {
            adapter = new CommunityListAdapter(getActivity(), adapterMode);
            recyclerView.setAdapter(adapter);
        }
        // Called whether or not the page had items, so the adapter exists after the first result.
        adapter.setData(models);
    }

    final void requestList() {
        if (!NetworkUtils.isNetworkAvailable(CameraApplication.getAppContext())) {
            showEmptyState(R.string.prompt_no_network_connection);
            return;
        }
        swipeRefresh.setRefreshing(true);
        requestStartTime = System.currentTimeMillis();
        CommunityApi communityApi = new CommunityApi();
        // Spinner started above is stopped by onModelsLoaded or onLoadFailed.
        communityApi.requestMediaList(1, page, CommunityApiConstants.PAGE_SIZE, null, null, new RecommendLoadCallback(this));
    }

    final void onLoadFailed() {
        swipeRefresh.setRefreshing(false);
        // When items are already shown a failure only raises a toast; with nothing loaded it goes
        // to showEmptyState.
        if (models != null && models.size() > 0) {
            Toast.makeText(getContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();
        } else {
            showEmptyState(R.string.http_failed);
        }
    }

    private void loadUserFeed() {
        if (loggedIn) {
            onModelsLoaded(new CommunityModel().parseList(userId), true);
        }
    }

    /**
     * Turns a Uri into a file path: no scheme or "file" uses the Uri's path, "content" reads the
     * MediaStore DATA column of the first row, and anything else, a null Uri or a missing column
     * gives null. The cursor is closed whenever the query returns one.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                path = uri.getPath();
            else if ("file".equals(scheme)) {
                path = uri.getPath();
            } else if ("content".equals(scheme)) {
                String[] presProjection = new String[]{MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri, presProjection, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // getColumnIndex returns -1 when the column is absent, leaving path null.
                        if (column_index > -1) {
                            path = cursor.getString(column_index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    @Override
    public void onPageSelected() {
        refreshData();
    }

    public void initViews() {
        userId = PrefsHelper.getInstance().getUserId();
        // TextUtils.isEmpty covers both null and "", so either means logged out.
        if (TextUtils.isEmpty(userId)) {
            loggedIn = false;
        } else {
            loggedIn = true;
        }
        rightButton = (ImageView) rootView.findViewById(R.id.right_button);
        swipeRefresh = (BaseSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        emptyView = (EmptyView) rootView.findViewById(R.id.error_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new RecommendItemAnimator());
        recyclerView.setHasFixedSize(true);
        if (models == null) {
            models = new ArrayList<>();
        }
        swipeRefresh.setOnRefreshListener(new RecommendRefreshListener(this));
        recyclerView.addOnScrollListener(new RecommendScrollListener(this));
        // Pulling the empty view has its own listener, separate from pulling the list.
        emptyView.setOnRefreshListener(new RecommendEmptyRetryListener(this));
        rightButton.setOnClickListener(new RecommendRightButtonListener(this));
    }

    public void refreshData() {
        loadUserFeed();
        Handler handler = new Handler();
        // The Handler is bound to the calling thread's looper, so the delayed load runs 500 ms
        // later on that same thread, after loadUserFeed has already filled the list.
        handler.postDelayed(new RecommendDelayedLoader(this), 500);
    }

    /**
     * Creates an empty share.jpeg in the app directory if it is missing; any exception is logged
     * and the dialog is then not shown.
     */
    public void prepareSharePhoto() {
        try {
            File file = AppDirs.getAppDir(activity);
            shareFile = new File(file, shareFileName);
            if (!shareFile.exists()) {
                shareFile.createNewFile();
            }
            showShareDialog();
        } catch (Exception e) {
            AppLog.log("get photo err");
        }
    }

    public void showShareDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("message", getString(R.string.share_type));
        bundle.putString("right_button", getString(R.string.video));
        bundle.putString("left_button", getString(R.string.image));
        // Uses the activity field set in onCreate, so it needs onCreate to have run.
        CustomBottomDialogFragment cameraDialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(activity,
                CustomBottomDialogFragment.class.getName(), bundle);
        cameraDialog.setDialogListener(new ShareDialogListener(this));
        cameraDialog.show(activity);
    }

    /**
     * Setting page to 0 first makes the next result replace models instead of appending, since
     * onModelsLoaded clears on page 0.
     */
    public void resetAndLoad() {
        page = 0;
        reload(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 109 is ignored; 105 opens LocalPicEditActivity even when the path is null,
        // while 110 stops on a null path before opening CameraVideoEditActivity.
        if (requestCode != 109) {
            String path;
            if (requestCode == 105) {
                if (data != null) {
                    Uri uri = data.getData();
                    path = getPathFromUri(getActivity(), uri);
                    Intent mintent = new Intent(getActivity(), LocalPicEditActivity.class);
                    mintent.putExtra("pic_path", path);
                    mintent.putExtra("is_local", true);
                    startActivity(mintent);
                }
            } else if (requestCode == 110) {
                if (data != null) {
                    Uri uri = data.getData();
                    path = getPathFromUri(getActivity(), uri);
                    if (path == null) {
                        return;
                    }
                    LocalMediaInfo info = new LocalMediaInfo();
                    info.filePath = path;
                    // Only the file name is taken from the File; the full path is passed under
                    // "httppath".
                    File f = new File(info.filePath);
                    String strName = f.getName();
                    AppLog.log("MainActivity", " name : " + strName, new Object[0]);
                    Intent mIntent = new Intent(getActivity(), CameraVideoEditActivity.class);
                    mIntent.putExtra("name", strName);
                    mIntent.putExtra("httppath", info.filePath);
                    mIntent.putExtra("canpreview", true);
                    startActivity(mIntent);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires this fragment to be hosted by MainActivity; any other host throws
        // ClassCastException.
        activity = (MainActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recommend_layout, container, false);
        // initViews looks up views through rootView, so rootView must be assigned first.
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
