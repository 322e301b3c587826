/*
 * Shows a club's content as a three-column grid that loads page by page through a presenter.
 * Pull-to-refresh, a long downward drag at the top, and an upward drag past the last item each
 * trigger a load. Club id and type come from the fragment arguments. loadPage checks the network
 * and asks the presenter for the current page, and the presenter answers through showFindList or
 * showEmpty. showFindList replaces or extends the model list, advances page, updates the empty or
 * limit message, and hands the list to the adapter. An EventBus NumberParam event that carries
 * this club's id reloads from page 0, unless a refresh is already running.
 */
package com.dorvania.z13.community;

import de.greenrobot.event.EventBus;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.adapter.FindAdapter;
import com.dorvania.z13.base.BasePresentFragment;
import com.dorvania.z13.community.baselist.GridDividerDecoration;
import com.dorvania.z13.community.model.FindModel;
import com.dorvania.z13.community.presenter.ClubListPresenter;
import com.dorvania.z13.community.view.FindView;
import com.dorvania.z13.params.NumberParam;
import com.yi.player.util.NetworkUtil2;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ClubListFragment extends BasePresentFragment implements FindView {
    /**
     * initViews also assigns this field and textView by id from rootView.
     */
    @BindView(R.id.list_view)
    RecyclerView mListView;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.tvNoContentRemind)
    TextView textView;
    private FindAdapter adapter;
    private BaseSwipeRefreshLayout refreshLayout;

    /**
     * lastVisibleItem and firstVisibleItem are updated in onScrolled and read when scrolling
     * stops.
     */
    private int lastVisibleItem;

    private int firstVisibleItem;
    private int pendingPage = -1;

    private Unbinder unbinder;
    private int clubId;
    private int clubType;
    /**
     * Decides whether the pass-limit message replaces the no-content message when the list has two
     * items or fewer.
     */
    private boolean passLimit;
    private boolean loadMoreEnabled;
    /**
     * Vertical distance since the last ACTION_DOWN. It is negative when the finger moved up, and
     * it sets the direction of the load chosen when scrolling stops.
     */
    private int touchDeltaY;
    private int touchStartY;
    private View rootView;

    /**
     * Index of the next page to request. Every reload path sets it back to 0, and each non-empty
     * result increments it.
     */
    public int page = 0;

    private ClubListPresenter getClubListPresenter() {
        return (ClubListPresenter) getPresenter();
    }

    private boolean noMoreData;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_club_list, container, false);
        // Registration here is paired with unregister in onDestroyView.
        unbinder = ButterKnife.bind(rootView, getActivity());
        EventBus.getDefault().register(this);
        // The fragment must be given arguments that hold "clubId" and "club_type".
        clubId = getArguments().getInt("clubId");
        clubType = getArguments().getInt("club_type");
        initViews();
        return rootView;
    }

    @Override
    protected void createPresenter() {
        presenter = new ClubListPresenter();
    }


    private List<FindModel> models = new ArrayList<>();

    @Override
    public void showFindList(List<FindModel> models) {
        refreshLayout.setRefreshing(false);
        // Example: page 0 returns 21 items, so the list is cleared, 21 items are added, page
        // becomes 1 and noMoreData stays false. Page 1 then returns 7 items, so noMoreData becomes
        // true and page becomes 2. An empty result clears the list only on page 0; on any later
        // page, the list, page and noMoreData stay as they were.
        if (models != null && models.size() > 0) {
            if (page == 0) {
                noMoreData = false;
                mListView.scrollToPosition(0);
                this.models.clear();
            }
            // A short page means the last page has been reached
            if (models.size() != 21) {
                noMoreData = true;
            }
            this.models.addAll(models);
            page++;
        } else {
            if (page == 0) {
                mListView.scrollToPosition(0);
                this.models.clear();
            }
        }

        // With more than two items the message is hidden. With one or two items it appears only
        // for the pass limit. With no items it always appears, with an icon and a smaller top
        // margin when the pass limit applies.
        if (this.models != null && this.models.size() > 2) {
            textView.setVisibility(View.GONE);
        } else if (this.models != null && this.models.size() > 0) {
            if (passLimit) {
                textView.setText(R.string.pass_limit);
                textView.setCompoundDrawables(null, null, null, null);
                ((RelativeLayout.LayoutParams) textView.getLayoutParams()).topMargin = DensityUtil.dip2px(getContext(), 150.0F);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.VISIBLE);
            if (passLimit) {
                textView.setText(R.string.pass_limit);
                Drawable drawable = getResources().getDrawable(R.drawable.content_alarm_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((RelativeLayout.LayoutParams) textView.getLayoutParams()).topMargin = DensityUtil.dip2px(getContext(), 80.0F);
                textView.setCompoundDrawables(null, drawable, null, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
                textView.setText(R.string.remind_no_content);
                ((RelativeLayout.LayoutParams) textView.getLayoutParams()).topMargin = DensityUtil.dip2px(getContext(), 150.0F);
            }
        }

        // The adapter is made with the views (initViews); each result hands it the list again.
        if (adapter != null) {
            // The adapter always receives the whole accumulated list, and its column count matches
            // the grid's three spans set in initViews.
            adapter.setFeeds(this.models);
            adapter.setColumnCount(3);
        }
    }

    public void setPassLimit(boolean passLimit) {
        this.passLimit = passLimit;
    }

    public void initViews() {
        mListView = (RecyclerView) rootView.findViewById(R.id.list_view);
        textView = (TextView) rootView.findViewById(R.id.tvNoContentRemind);
        // Three spans per row, which the column count passed to the adapter in showFindList
        // matches.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.addItemDecoration(new GridDividerDecoration(getActivity(), false));
        mListView.setHasFixedSize(true);
        // The adapter exists before the first load: a list without one passes no drag on to the
        // refresh layout, so the first pull could not start.
        adapter = new FindAdapter(getActivity(), 1);
        mListView.setAdapter(adapter);

        refreshLayout = (BaseSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setEnabled(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 0.
                page = 0;
                pendingPage = -1;
                loadPage();
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchDeltaY = (int) (event.getY() - touchStartY);
                        Logger.debug("ontouch " + touchDeltaY);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging up past the last item loads the next page, dragging down at the top reloads
                if (!refreshLayout.isRefreshing() && newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    // Example: with 21 items, the last visible index is 20, and 20 + 1 equals 21.
                    // If the finger moved up more than 100 px, the next page loads, unless the
                    // last page was already reached. Both checks run only once scrolling has
                    // stopped and no refresh is running.
                    if (lastVisibleItem + 1 == adapter.getItemCount() && touchDeltaY < -100) {
                        if (!noMoreData) {
                            loadPage();
                        }
                    } else if (firstVisibleItem == 0 && touchDeltaY > 400) {
                        if (loadMoreEnabled) {
                            page = 0;
                            pendingPage = -1;
                            loadPage();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The positions come from the grid manager made in initViews, which is why
                // layoutManager must be set before scrolling starts.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                Logger.debug("dy = " + dy);
                Logger.debug("first = " + firstVisibleItem);
                Logger.debug("last = " + lastVisibleItem);
            }
        });
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * Does nothing; requests are started only through loadPage.
     */
    @Override
    public void loadData() {
    }

    public void loadPage() {
        // Without a network, the indicator is stopped and page is left unchanged, so the next
        // attempt asks for the same page.
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            Toast.makeText(getActivity(), R.string.prompt_no_network_connection, Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setRefreshing(true);
            // The request is asynchronous; its answer arrives through showFindList or showEmpty,
            // and both stop the indicator.
            getClubListPresenter().loadClubs(clubId, clubType, page);
        }
    }

    @Override
    public void showEmpty() {
        // Only the indicator stops; the list, page and noMoreData keep their values.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered by EventBus for each posted NumberParam. A null event is ignored, and so is an
     * event for another club. During a running refresh the event is dropped rather than starting a
     * second request.
     */
    public void onEvent(NumberParam numberParam) {
        if (numberParam == null) {
            return;
        }
        if (numberParam.value == clubId) {
            if (refreshLayout.isRefreshing()) {
                Logger.debug("isrefreshing, ignore");
                return;
            }
            page = 0;
            pendingPage = -1;
            loadPage();
        } else {
            Logger.debug("not the same club, ignore " + clubId + " " + numberParam.value);
        }
    }
}
