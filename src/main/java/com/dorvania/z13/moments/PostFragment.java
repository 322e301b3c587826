/*
 * List fragment that shows a feed whose FeedType arrives as an enum name in its arguments. Each
 * created view gets a new FeedAdapter and starts a PostLoadTask, and scrolling to the end of the
 * list starts another. fillDefaultData fills the adapter with 20 generated items when it holds at
 * most one. It also clears isLoadingMore, which is the only place in this class that clears the
 * flag once onScroll has set it, so at most one scroll-triggered load runs at a time.
 */
package com.dorvania.z13.moments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;

public class PostFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private FeedAdapter adapter;
    private boolean isLoadingMore;
    private FeedType feedType = FeedType.TYPE_INVALID;

    /**
     * The key must be the name of a FeedType constant, because onCreate passes it to
     * FeedType.valueOf, which throws on any other string.
     */
    public static PostFragment newInstance(String key) {
        PostFragment fragment = new PostFragment();
        Bundle args = new Bundle();
        args.putString("function_type", key);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadMore() {
        loadData();
    }

    private void loadData() {
        PostLoadTask postLoadTask = new PostLoadTask(this);
        postLoadTask.execute();
    }

    final void fillDefaultData() {
        // A count of 0 or 1 counts as empty, so a list that already holds two or more items is
        // left as it is.
        if (adapter.getCount() <= 1) {
            if (feedType == FeedType.TYPE_MINE_FEED) {
                ArrayList<FeedDataBean> list = FeedDataBean.generateMyPostList(20);
                adapter.setData(list);
            } else {
                ArrayList<FeedDataBean> list = FeedDataBean.generateListOfTag(20);
                adapter.setData(list);
            }
            adapter.notifyDataSetChanged();
        }
        isLoadingMore = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so onCreate and its parsing of
        // feedType run once for this instance, while onCreateView still runs for every new view.
        setRetainInstance(true);

        String typeString = getArguments().getString("function_type");
        feedType = FeedType.valueOf(typeString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moments, container, false);
        listView = (ListView) view.findViewById(R.id.grid_view);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        // Set the adapter
        adapter = new FeedAdapter(getActivity(), feedType);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        loadData();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
        // E.g. the first onScroll on an empty list reports first 0, visible 0 and total 0, so 0 >=
        // 0 and a load starts as soon as the list is laid out.
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if ((!isLoadingMore) && (lastInScreen >= totalItemCount)) {
            Log.d("Moments", "onScroll lastInScreen - so load more");
            isLoadingMore = true;
            loadMore();
        }
    }

}
