/*
 * Fragment form of the paged list. onViewCreated finds the views, places an optional title view
 * and sets the list's listener, layout manager and decoration; the adapter is created only on the
 * first setData. Subclasses load pages in onLoadMore and feed each result to setData, which keeps
 * items, pageIndex, the load-more flag and the error text consistent. The inner adapter reads
 * items and routes holder creation and view types back to the fragment. No refresh is started
 * here, so the first load depends on the subclass or a refresh call.
 */
package com.dorvania.z13.community.baselist;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.z13.community.BasePageFragment;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;

public abstract class BaseListFragment<T> extends BasePageFragment implements BaseRecyclerView.LoadMoreListener {

    protected RelativeLayout titleContainer;
    protected BaseRecyclerView recyclerView;
    /**
     * Count of non-empty pages applied so far; zero makes the next setData clear items before
     * adding.
     */
    protected int pageIndex;
    protected ArrayList<T> items = new ArrayList<>();
    
    protected LinearLayout tipLayout;
    protected ImageView tipIcon;
    protected TextView tipText;
    protected TextView errorView;
    protected HeaderRecyclerAdapter adapter;

    protected boolean hideErrorView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_baselist_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipLayout = (LinearLayout) view.findViewById(R.id.tip_layout);
        tipIcon = (ImageView) view.findViewById(R.id.tips_icon);
        tipText = (TextView) view.findViewById(R.id.tips_text);
        errorView = (TextView) view.findViewById(R.id.error_view);
        titleContainer = (RelativeLayout) view.findViewById(R.id.title);
        // Without a title view the whole title container is hidden.
        if(getTitleView() !=null){
            titleContainer.addView(getTitleView());
        }else {
            titleContainer.setVisibility(View.GONE);
        }
        recyclerView = (BaseRecyclerView) view.findViewById(R.id.mrecycler);
        // The listener and layout manager are set here, before any adapter exists, because
        // setAdapter passes the adapter to the layout manager.
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addItemDecoration(createItemDecoration());
    }

    protected abstract View getTitleView();

    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    protected abstract View getHeaderView();

    protected PagedLayoutManager createLayoutManager() {
        return new MyLinearLayoutManager(getContext());
    }

    protected abstract BaseViewHolder createViewHolder(ViewGroup parent, int viewType);

    /**
     * Returns one view type for every data row unless a subclass overrides it; the value 100 is
     * taken by the header.
     */
    protected int getDataViewType(int position) {
        return 0;
    }

    /**
     * Must run after onViewCreated, since it uses recyclerView and errorView.
     */
    protected void setData(ArrayList<T> data) {
        if (adapter == null) {
            adapter = new FragmentListAdapter();
            recyclerView.setAdapter(adapter);
        }

        if (pageIndex == 0) {
            items.clear();
        }
        // Example: first call with 8 rows gives items of 8 and pageIndex 1; a following empty page
        // stops load-more but keeps the error text hidden, because that only happens when
        // pageIndex is still 0.
        if (data == null || data.size() == 0) {
            recyclerView.setHasMore(false);            
            if (pageIndex == 0) {
                if(hideErrorView){
                    errorView.setVisibility(View.GONE);
                }
                else{
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            items.addAll(data);
            pageIndex++;
            errorView.setVisibility(View.GONE);
            recyclerView.setHasMore(true);
        }
        // The header is attached here, not when the adapter is created, so a header first appears
        // with the first page of data.
        if (getHeaderView() != null) {
            adapter.setHeaderView(getHeaderView());
        }
        adapter.notifyDataSetChanged();
    }

    public class FragmentListAdapter extends HeaderRecyclerAdapter {
        @Override
        protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return BaseListFragment.this.createViewHolder(parent, viewType);
        }

        @Override
        protected RecyclerView.LayoutManager provideLayoutManager() {
            return createLayoutManager().toLayoutManager();
        }

        @Override
        protected int getDataCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        protected int getDataViewType(int position) {
            return BaseListFragment.this.getDataViewType(position);
        }
    }

}
