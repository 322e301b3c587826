/*
 * Shows a public feed in a list and asks for a load when the fragment first resumes or when the
 * login state has changed since the last request. Requests go out as messages on a MomentsHandler
 * built in onCreate, so onCreate must run before onResume. loadFeed and refreshFeed each start a
 * task that is handed this fragment.
 */
package com.dorvania.z13.moments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xiaomi.xy.sportscamera.R;

public class MomentsFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView gridView;
    FeedAdapter adapter;
    /**
     * Starts true, so the scroll check in onScroll stays off until this flag is set false.
     */
    boolean isLoading = true;
    boolean lastLoginState = false;
    private boolean hasLoginState = false;
    private Handler handler = null;

    private void sendLoadMessages() {
        // Message 1 is sent at once, and message 2 follows 2000 ms later on the same handler.
        handler.sendEmptyMessage(1);
        Message msg = handler.obtainMessage(2);
        handler.sendMessageDelayed(msg, 2000);
    }

    private void loadMore() {

    }

    final void loadFeed() {
        FeedLoadTask feedLoadTask = new FeedLoadTask(this);
        feedLoadTask.execute();
    }


    final void refreshFeed() {
        FeedRefreshTask feedLoadTask = new FeedRefreshTask(this);
        feedLoadTask.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MomentsHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moments, container, false);
        gridView = (ListView) view.findViewById(R.id.grid_view);
        gridView.setEmptyView(view.findViewById(android.R.id.empty));
        // Set the adapter
        if (adapter == null) {
            adapter = new FeedAdapter(getActivity(), FeedType.TYPE_PUBLIC_FEED);
        }
        gridView.setAdapter(adapter);

        gridView.setOnScrollListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void onResume() {
        super.onResume();

        boolean currentLoginState = LoginStateHelper.isLoggedIn();

        // E.g. on the first resume hasLoginState is false, so a load is sent; on a later resume
        // while still logged out nothing is sent; after logging in, true != false, so a load is
        // sent again.
        if (currentLoginState != lastLoginState || !hasLoginState) {
            hasLoginState = true;
            lastLoginState = currentLoginState;
            sendLoadMessages();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        Log.d("Moments", "onScrollStateChanged:" + scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        Log.d("Moments", "onScroll firstVisibleItem:" + firstVisibleItem +
                " visibleItemCount:" + visibleItemCount +
                " totalItemCount:" + totalItemCount);
        // E.g. first 8, visible 5 and total 13 give 13 >= 13, so the last row is on screen.
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if ((!isLoading) && (lastInScreen >= totalItemCount)) {
            // Load more here
            Log.d("Moments", "onScroll lastInScreen - so load more");
            // Set before loadMore so that later onScroll calls in the same scroll don't start more
            // loads.
            isLoading = true;
            loadMore();
        }
    }

}
