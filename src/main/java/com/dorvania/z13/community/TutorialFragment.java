/*
 * Shows a club's tutorials as a paged vertical list with pull-to-refresh and scroll-triggered
 * loading. loadTutorials asks the TutorialPresenter for the current page of the club named in the
 * "clubId" argument. showTutorials takes a result, appends it and advances page. A refresh, or a
 * strong downward drag at the top, resets page to 0 so the next result replaces the list. When
 * scrolling stops, the recorded drag distance and visible positions together decide whether to
 * load more. Tapping a row opens ClubTutorialActivity for that tutorial.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.base.BasePresentFragment;
import com.dorvania.z13.base.Presenter;
import com.dorvania.z13.community.model.TutorialModel;
import com.dorvania.z13.community.presenter.TutorialPresenter;
import com.dorvania.z13.community.view.TutorialView;
import com.yi.player.util.NetworkUtil2;
import com.dorvania.z13.widget.DividerItemDecoration;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TutorialFragment extends BasePresentFragment implements TutorialView {

    @BindView(R.id.list_view)
    RecyclerView mListView;

    private BaseSwipeRefreshLayout refreshLayout;

    @BindView(R.id.tvNoContentRemind)
    TextView textView;

    private View rootView;

    private TutorialAdapter adapter;

    /**
     * Checked before loading another page, and reset to false when a first page arrives.
     */
    private boolean loadingMore;

    /**
     * Index of the next page to request. It starts at 0 and grows by one for each non-empty
     * result.
     */
    public int page = 0;
    private int lastRequestedPage = -1;
    private LinearLayoutManager layoutManager;

    /**
     * Y of the last ACTION_DOWN on the list, in pixels.
     */
    private int touchStartY;

    /**
     * Distance of the latest move from touchStartY; negative when the finger moves up.
     */
    private int touchDeltaY;

    private int lastVisiblePos;
    private int firstVisiblePos;

    /**
     * Backing data for the adapter. Only showTutorials changes it.
     */
    private List<TutorialModel> tutorials = new ArrayList<TutorialModel>();

    private int clubId;

    private Unbinder unbinder;

    private boolean refreshEnabled;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The fragment must be given arguments, since getArguments is dereferenced directly. A
        // missing "clubId" key reads as 0.
        clubId=getArguments().getInt("clubId");
        initViews();
        return rootView;
    }

    @Override
    protected void createPresenter() {
        presenter = new TutorialPresenter();
    }

    @Override
    public void showTutorials(List<TutorialModel> list) {
        // Any result ends the spinner started in loadTutorials.
        refreshLayout.setRefreshing(false);
        if (list != null && list.size() > 0) {
            // A first-page result replaces the list. For example, after a refresh page is 0: ten
            // items clear the old list, fill it with those ten and set page to 1. The next load
            // then asks for page 1, and its items are appended.
            if (page == 0) {
                loadingMore = false;
                mListView.scrollToPosition(0);
                tutorials.clear();
            }
            tutorials.addAll(list);
            page++;
        } else {
            // An empty first page still empties the list, so the no-content text appears. An empty
            // later page leaves both the list and page unchanged, so the same page is requested
            // next time.
            if (page == 0) {
                mListView.scrollToPosition(0);
                tutorials.clear();
            }
        }

        if (tutorials != null && tutorials.size() > 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.remind_no_content);
        }

        // initViews already sets an adapter, so this runs only if none exists.
        if (adapter == null) {
            adapter = new TutorialAdapter(getContext());
            mListView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    public void setRefreshEnabled(boolean enabled){
        refreshEnabled=enabled;
    }

    public void initViews() {

        mListView = (RecyclerView) rootView.findViewById(R.id.list_view);

        textView = (TextView) rootView.findViewById(R.id.tvNoContentRemind);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        DividerItemDecoration divider = new DividerItemDecoration(getContext());
        divider.setDividerColor(ContextCompat.getColor(getContext(), R.color.camera_connect_bg));
        divider.setDividerHeight(getContext(), 5);

        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.addItemDecoration(divider);
        mListView.setHasFixedSize(true);

        refreshLayout = (BaseSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setEnabled(true);
        // A pull-to-refresh restarts paging from page 0, so its result replaces the list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                lastRequestedPage = -1;
                loadTutorials();
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the list still handles scrolling itself; only the drag distance
                // is recorded.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchDeltaY = (int) (event.getY() - touchStartY);
                        Logger.log("ontouch " + touchDeltaY);
                        break;
                }

                return false;
            }
        });

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Nothing is decided while a load is showing its spinner, while the list is still
                // moving, or before an adapter exists.
                if (refreshLayout.isRefreshing() || newState != RecyclerView.SCROLL_STATE_IDLE || adapter == null) {
                    return;
                }
                // Dragged up past the last item loads the next page; dragged down at the top reloads from the start
                if (lastVisiblePos + 1 == adapter.getItemCount() && touchDeltaY < -100) {
                    // Reached when the last item is visible and the latest drag went more than 100
                    // pixels up. For example, a drag from y=800 to y=650 gives -150. touchDeltaY
                    // is not reset on ACTION_DOWN; it holds the most recent move.
                    if (!loadingMore) {
                        loadTutorials();
                    }
                }else if (firstVisiblePos==0&&touchDeltaY>200){
                    // A downward drag of more than 200 pixels with the first item visible, such as
                    // 250, reloads from page 0.
                    page = 0;
                    lastRequestedPage = -1;
                    loadTutorials();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Visible positions are refreshed on every scroll, so the idle check above sees
                // where the list stopped.
                lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                firstVisiblePos=layoutManager.findFirstVisibleItemPosition();
                Logger.log("dy = "+dy);
                Logger.log("first = "+firstVisiblePos);
                Logger.log("last = "+lastVisiblePos);
            }
        });

        adapter = new TutorialAdapter(getContext());
        mListView.setAdapter(adapter);

        loadTutorials();
    }

    @Override
    public void loadData() {

    }

    /**
     * Calls the superclass version directly, because this class's getBasePresenter delegates back
     * here and would otherwise recurse.
     */
    public TutorialPresenter getTutorialPresenter() {
        return (TutorialPresenter) super.getBasePresenter();
    }

    /**
     * Without a network, shows a toast and stops the spinner. Otherwise it starts the spinner and
     * requests the current page. showTutorials and showEmpty both stop the spinner again.
     */
    public void loadTutorials() {
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getContext())) {
            Toast.makeText(getActivity(), R.string.prompt_no_network_connection, Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            return;
        }
        refreshLayout.setRefreshing(true);
        getTutorialPresenter().loadTutorials(clubId, page);
    }

    /**
     * Only stops the spinner; the list and page stay as they were.
     */
    @Override
    public void showEmpty() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public Presenter getBasePresenter() {
        return getTutorialPresenter();
    }




    class TutorialViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public TextView titleView;
        public View itemView;

        public TutorialViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(com.xiaomi.xy.sportscamera.R.id.image);
            titleView = (TextView) itemView.findViewById(com.xiaomi.xy.sportscamera.R.id.title);
            this.itemView = itemView;
        }
    }

    class TutorialAdapter extends RecyclerView.Adapter {
        private Context context;

        public TutorialAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The row count reads tutorials directly, so notifyDataSetChanged after each change to
            // that list keeps the two in step.
            return tutorials.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int position) {
            return inflateItem(parent, position);
        }

        public TutorialViewHolder inflateItem(final ViewGroup parent, int position) {
            View view = View.inflate(parent.getContext(), R.layout.list_item_tutorial, null);
            TutorialViewHolder holder = new TutorialViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TutorialViewHolder) holder, position);
        }

        public void bindItem(TutorialViewHolder holder, int position) {
            // Loads the icon over a transparent placeholder and sets the title. The click listener
            // captures this row's model, so a recycled holder gets a fresh listener on each bind.
            final TutorialModel model = tutorials.get(position);
            GlideImageLoader.displayImageSimple(context, model.iconUrl, holder.thumbView, com.belterex.pic.R.color.transparent);
            holder.titleView.setText(model.title);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ClubTutorialActivity.class);
                    intent.putExtra("tutorialId",model.id);
                    intent.putExtra("title",getString(R.string.tutorial));
                    startActivity(intent);
                }
            });

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in createView when the fragment's view is destroyed.
        unbinder.unbind();
    }


}
