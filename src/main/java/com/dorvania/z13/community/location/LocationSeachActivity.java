/*
 * Lets the user pick a nearby place. The caller passes a SearchLocationModel with coordinates and
 * city. Typed keywords are searched as POIs within 1000 m, and a tapped result is returned as a
 * Parcelable "LocationModel" extra. initViews builds one Rx pipeline: debounced text changes and
 * editor actions merge with a scroll-to-bottom observable, then pass an empty-keyword filter and a
 * loading step, and are switchMapped into an asynchronous PoiSearch. pageNum, noMoreData,
 * isLoading and poiItems are shared by that pipeline, the scroll listener and resetSearch. Recent
 * keywords are stored in AppPrefs as a JSON list, newest first, at most 20.
 */
package com.dorvania.z13.community.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.community.model.SearchLocationModel;
import com.dorvania.z13.module.HistoryModel;
import com.dorvania.z13.util.RxViewBindings;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.DividerItemDecoration;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.MainThreadSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class LocationSeachActivity extends CheckPermissionsActivity {
    /**
     * 搜索位置页面
     */
    public static final String TAG = LocationSeachActivity.class.getName();
    @BindView(R.id.tvDefaultSearchStatus)
    public TextView tvDefaultSearchStatus;
    @BindView(R.id.tvLoadStatus)
    public TextView tvLoadResultStatus;
    @BindView(R.id.rcyUserSearchList)
    public RecyclerView rcySearchList;
    @BindView(R.id.rcyHistoryList)
    public RecyclerView rcyHistoryList;
    @BindView(R.id.titleBar)
    public CustomTitleBar titleBar;
    @BindView(R.id.rllSrearchParent)
    public RelativeLayout rllSrearchParent;
    @BindView(R.id.editSearch)
    public EditText editSearch;
    @BindView(R.id.pbLoad)
    public ProgressBar progressPagingLoad;
    @BindView(R.id.tvCleanHistory)
    public TextView tvCleanHistory;
    @BindView(R.id.llProgress)
    public LinearLayout llProgress;
    @BindView(R.id.llLoadPaging)
    public LinearLayout llLoadPaging;
    @BindView(R.id.rllHistory)
    public RelativeLayout rllHistory;
    /**
     * All pages loaded for the current keyword, in order. onNext appends each page, resetSearch
     * empties the list, and LocationAdapter reads it directly.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();
    /**
     * Newest first and capped at 20 by addToHistory. It is saved as JSON after each change, and
     * loadHistory fills it from storage.
     */
    private List<HistoryModel> historyList = new ArrayList<>();
    private LocationAdapter locationAdapter;
    private HistoryAdapter historyAdapter;
    private LinearLayoutManager layoutManager;
    private DividerItemDecoration itemDecoration;
    /**
     * Last text typed in the box. The load-more observable emits it again to fetch the next page
     * for the same keyword.
     */
    private String keyword;
    private String cityCode;
    private String cityName;
    private double latitude, longitude;
    /**
     * Set when a later page comes back empty. It blocks further load-more requests until
     * resetSearch.
     */
    private boolean noMoreData = false;
    /**
     * Set by a load-more emit and cleared by onNext or errorHandler, so that one scroll to the
     * bottom does not queue several pages.
     */
    private boolean isLoading = false;
    /**
     * Zero-based page passed to PoiSearch. Page 0 is a fresh search: it shows llProgress instead
     * of llLoadPaging, and onNext prepends the city item to it.
     */
    private int pageNum = 0;
    private Subscription searchSubscription;
    /**
     * Runs on the main thread for each keyword that passed emptyKeywordCheck, just before the
     * search starts. It makes the right drawable opaque, shows the full progress view for page 0
     * or the footer for later pages, and passes the keyword on unchanged.
     */
    private Func1<String, String> showLoadingAction = new Func1<String, String>() {

        @Override
        public String call(String s) {
            editSearch.getCompoundDrawables()[2].setAlpha(255);
            if (pageNum == 0) {
                llProgress.setVisibility(View.VISIBLE);
            } else {
                llLoadPaging.setVisibility(View.VISIBLE);
            }
            return s;
        }

    };
    /**
     * Used by retry. Each error clears isLoading, shows the network-error view and returns true.
     * The chain is therefore resubscribed and keeps listening to input instead of ending.
     */
    private final Func2<Integer, Throwable, Boolean> errorHandler = new Func2<Integer, Throwable, Boolean>() {
        @Override
        public Boolean call(Integer integer, Throwable throwable) {
            isLoading = false;
            showNetError();
            return true;
        }
    };
    /**
     * Wraps one asynchronous query per subscription: 20 results per page at the current pageNum,
     * within cityCode, bounded to a 1000 m circle around latitude and longitude. The fields are
     * read at subscribe time, so pageNum must already be updated before the keyword is emitted.
     */
    private final Func1<String, Observable<List<PoiItem>>> searchFunction = new Func1<String, Observable<List<PoiItem>>>() {
        @Override
        public Observable<List<PoiItem>> call(final String key) {
            return Observable.create(new Observable.OnSubscribe<List<PoiItem>>() {
                @Override
                public void call(final Subscriber<? super List<PoiItem>> subscriber) {
                    final PoiSearch.Query query = new PoiSearch.Query(key, "", cityCode);
                    query.setPageSize(20);
                    query.setPageNum(pageNum);
                    PoiSearch poiSearch = new PoiSearch(LocationSeachActivity.this, query);
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1000));
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiItemSearched(PoiItem poiItem, int code) {
                        }

                        @Override
                        public void onPoiSearched(PoiResult poiResult, int code) {
                            // Only code 1000 emits the page. Any other code becomes an error whose
                            // message is that code, and the error reaches errorHandler through
                            // retry.
                            if (code == 1000) {
                                subscriber.onNext(poiResult.getPois());
                            } else {
                                subscriber.onError(new Throwable("" + code));
                            }
                        }
                    });
                    poiSearch.searchPOIAsyn();
                }
            });

        }
    };
    /**
     * Stops empty keywords before the search and hides the result views, so clearing the box shows
     * no results instead of running a query.
     */
    private final Func1<String, Boolean> emptyKeywordCheck = new Func1<String, Boolean>() {

        @Override
        public Boolean call(String keyword) {
            if (StringUtils.isEmpty(keyword)) {
                hideSearchResults();
                return false;
            }

            return true;
        }

    };

    /**
     * Emits the keyword when scrolling stops with the last loaded item visible, no page loading,
     * and more data possible. It raises pageNum and sets isLoading before emitting, so
     * searchFunction fetches the following page. For example, page 0 gives 21 items (the city item
     * plus 20 results), so stopping at position 20 requests page 1. Any vertical scroll also hides
     * the keyboard.
     */
    private Observable<String> createLoadMoreObservable(final RecyclerView recyclerView) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && layoutManager.findLastVisibleItemPosition() == poiItems.size() - 1
                                && !isLoading && !noMoreData) {
                            Logger.debug(TAG, "onScrolled Observable");
                            pageNum++;
                            isLoading = true;
                            subscriber.onNext(keyword);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (dy != 0) {
                            hideKeyboard();
                        }
                    }
                };
                recyclerView.addOnScrollListener(listener);
                // A resubscription (the retry after a failed search) adds its own listener, so
                // this one goes with its subscription.
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        recyclerView.removeOnScrollListener(listener);
                    }
                });
            }
        });
    }

    /**
     * Needs a SearchLocationModel under "LocationModel". Its coordinates and city bound every
     * later search, and the keyword and the box both start empty.
     */
    private void readIntentExtras(Intent i) {
        SearchLocationModel locationModel = (SearchLocationModel) i.getSerializableExtra("LocationModel");
        latitude = locationModel.latitude;
        longitude = locationModel.longitude;
        cityCode = locationModel.cityCode;
        cityName = locationModel.cityName;
        keyword = "";
        editSearch.setText(keyword);
    }

    /**
     * Overwrites the whole stored list under LOCATION_HISTORY_SEARCH_DATA with one JSON string,
     * the same key that loadHistory parses.
     */
    private static void saveSearchHistory(List<HistoryModel> list) {
        String listString = JSON.toJSONString(list);
        Logger.debug(TAG, "saveSearchHistory : " + listString);
        AppPrefs.getInstance().putString("LOCATION_HISTORY_SEARCH_DATA", listString);
    }

    /**
     * Moves tagName to the front, then keeps the new entry plus at most 19 older ones and saves
     * them. Stopping the loop right after remove avoids iterating a list that has just changed.
     * With 20 entries and a new keyword, the oldest one drops off. With 20 entries and a repeated
     * keyword, the other 19 follow it. Empty keywords are ignored.
     */
    private void addToHistory(String tagName) {
        if (StringUtils.isEmpty(tagName)) {
            return;
        }
        for (HistoryModel h : historyList) {
            if (h.tagName.equals(tagName)) {
                historyList.remove(h);
                break;
            }
        }
        List<HistoryModel> tempHistory = new ArrayList<>();
        tempHistory.add(new HistoryModel(tagName));
        for (int i = 0; i < historyList.size() && tempHistory.size() < 20; i++) {
            tempHistory.add(historyList.get(i));
        }
        historyList = tempHistory;
        saveSearchHistory(historyList);
    }

    private void initViews() {
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        itemDecoration = new DividerItemDecoration(this);
        itemDecoration.setColor(ContextCompat.getColor(this, com.belterex.pic.R.color.search_line_color));
        locationAdapter = new LocationAdapter(R.layout.location_list_item);
        rcySearchList.setLayoutManager(layoutManager);
        rcySearchList.addItemDecoration(itemDecoration);
        rcySearchList.setAdapter(locationAdapter);
        // Subscribing on the main thread adds the scroll listener from the UI thread, each time
        // the pipeline subscribes or resubscribes.
        final Observable<String> loadMoreObservable = createLoadMoreObservable(rcySearchList).subscribeOn(AndroidSchedulers.mainThread());
        historyAdapter = new HistoryAdapter(R.layout.history_list_item);
        rcyHistoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcyHistoryList.addItemDecoration(itemDecoration);
        rcyHistoryList.setAdapter(historyAdapter);
        rcyHistoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Unlike the results list, this hides the keyboard on every onScrolled call
                // without checking dy.
                hideKeyboard();
            }
        });
        // Each text change keeps the text as the keyword later pages ask for, resets paging and
        // clears the shown results first, so the next page-0 result replaces the old list
        // instead of appending to it.
        searchSubscription = RxViewBindings.textChanges(editSearch).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                keyword = s;
                resetSearch();
            }
        }).mergeWith(RxViewBindings.editorActions(editSearch)).debounce(1000L, TimeUnit.MILLISECONDS)
                .mergeWith(loadMoreObservable)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(emptyKeywordCheck)
                .map(showLoadingAction)
                .switchMap(searchFunction)
                .retry(errorHandler)
                .subscribe(new Subscriber<List<PoiItem>>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "onError");
                        showNetError();
                    }

                    @Override
                    public void onNext(List<PoiItem> list) {
                        Logger.debug(TAG, "");
                        isLoading = false;
                        // A page-0 result gets an extra first item for the city itself, named with
                        // 市 removed from cityName and placed at the search coordinates. This
                        // offers the city as a choice above the POIs.
                        if (pageNum == 0) {
                            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                            cityName = cityName.replace("市", "");
                            PoiItem tItem = new PoiItem(cityName, latLonPoint, cityName, cityName);
                            tItem.setCityName(cityName);
                            list.add(0, tItem);
                        }
                        // An empty later page undoes the pageNum increment and sets noMoreData.
                        // That stops load-more requests until the next text change.
                        if (list.size() <= 0) {
                            if (pageNum == 0) {
                                showNoLocation();
                            } else {
                                pageNum--;
                                noMoreData = true;
                                hideLoadPaging();
                            }
                        } else {
                            // Non-empty pages are appended, so page 1 rows follow the rows of page
                            // 0.
                            showSearchResults();
                            int pp = poiItems.size();
                            poiItems.addAll(list);
                            locationAdapter.notifyDataSetChanged();
                        }
                    }
                });
        RxViewBindings.bindClick(tvCleanHistory).subscribe(new Action1<View>() {
            @Override
            public void call(View view) {
                // Empties history both in memory and in AppPrefs, and hides the section.
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                saveSearchHistory(historyList);
                rllHistory.setVisibility(View.GONE);
            }
        });
        RxViewBindings.bindClick(llProgress).subscribe(new Action1<View>() {
            @Override
            public void call(View view) {
                Logger.debug(TAG, " SEARCH PROGRESS CLICK");
            }
        });
        // Index 2 is the right drawable, used as a clear button. It starts invisible and turns
        // opaque when a search runs. These calls assume the layout provides that drawable.
        editSearch.getCompoundDrawables()[2].setAlpha(0);
        editSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release within the drawable's width of the box's inner right edge counts
                    // as a tap on it. It clears the text, reloads history, hides the keyboard and
                    // consumes the event.
                    if (event.getRawX() >= editSearch.getRight() - editSearch.getPaddingRight() - editSearch.getCompoundDrawables()[2].getBounds().width()) {
                        editSearch.setText("");
                        loadHistory();
                        hideKeyboard();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Runs on every text change, before the debounce. It returns paging to page 0, allows loading
     * again and empties the shown list.
     */
    private void resetSearch() {
        pageNum = 0;
        noMoreData = false;
        poiItems.clear();
        locationAdapter.notifyDataSetChanged();
    }

    private void hideLoadPaging() {
        llLoadPaging.setVisibility(View.GONE);
    }

    /**
     * Reads the stored JSON synchronously on the calling thread. historyList is replaced only when
     * the stored list has entries, so an empty list leaves memory unchanged.
     */
    private void loadHistory() {
        Observable.create(new Observable.OnSubscribe<List<HistoryModel>>() {
            @Override
            public void call(final Subscriber<? super List<HistoryModel>> subscriber) {
                String str = AppPrefs.getInstance().getString("LOCATION_HISTORY_SEARCH_DATA");
                Logger.debug(TAG, "loadHistoryData : " + str);
                if (StringUtils.isEmpty(str)) {
                    subscriber.onCompleted();
                }
                subscriber.onNext(JSON.parseArray(str, HistoryModel.class));
            }
        }).subscribe(new Action1<List<HistoryModel>>() {
            @Override
            public void call(List<HistoryModel> list) {
                Logger.debug(TAG, "loadHistoryData subscribe: " + list.size());
                if (list.size() > 0) {
                    historyList.clear();
                    historyList.addAll(list);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The icon needs explicit bounds because setCompoundDrawables, unlike the WithIntrinsicBounds
     * variant, draws nothing without them.
     */
    private void showNoLocation() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        llProgress.setVisibility(View.GONE);
        tvDefaultSearchStatus.setText(getResources().getString(R.string.noLocation));
        Drawable drawable = ContextCompat.getDrawable(LocationSeachActivity.this, R.drawable.ic_search_null);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Same layout as showNoLocation, but with the network-error icon and no text. errorHandler
     * calls it for every failed search.
     */
    private void showNetError() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setText("");
        Drawable drawable = ContextCompat.getDrawable(LocationSeachActivity.this, R.drawable.ic_net_error);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, drawable, null, null);
        llProgress.setVisibility(View.GONE);
    }

    /**
     * Runs for an empty keyword. It hides results and status and makes the clear drawable
     * invisible again, but leaves the history section as it is.
     */
    private void hideSearchResults() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.GONE);
        editSearch.getCompoundDrawables()[2].setAlpha(0);
    }

    /**
     * Runs for each non-empty page. It hides both progress indicators, the status text and the
     * history section.
     */
    private void showSearchResults() {
        rcySearchList.setVisibility(View.VISIBLE);
        rllSrearchParent.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setVisibility(View.GONE);
        llLoadPaging.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        llProgress.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Whenever onBackPressed runs, the text still in the box is recorded as a recent keyword.
        addToHistory(editSearch.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns the permission check back on for CheckPermissionsActivity's onResume. initViews
        // must run first, because loadHistory notifies historyAdapter and readIntentExtras writes
        // to editSearch.
        permissionCheckEnabled = true;
        setContentView(R.layout.location_search_layout);
        initViews();
        loadHistory();
        readIntentExtras(getIntent());
    }

    @Override
    protected void onDestroy() {
        if (searchSubscription != null) {
            // Unsubscribing the pipeline also runs the MainThreadSubscription, which removes the
            // load-more scroll listener.
            searchSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds historyList. Each bind subscribes click handlers that capture the position it was
     * bound at.
     */
    private class HistoryAdapter extends BaseRecyclerAdapter {

        public HistoryAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public int getItemCount() {
            return historyList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            TextView tvTagName = holder.getTextView(R.id.tvHistoryTag);
            tvTagName.setText(historyList.get(position).tagName);
            RxViewBindings.bindClick(holder.getView(R.id.imgDelete)).subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    // Removes the entry at the captured position and saves the list. The section
                    // is hidden once no entries remain.
                    historyList.remove(position);
                    historyAdapter.notifyDataSetChanged();
                    rcyHistoryList.requestLayout();
                    saveSearchHistory(historyList);
                    if (historyList.size() == 0) {
                        rllHistory.setVisibility(View.GONE);
                    }
                }
            });
            // A tap on the row's root view puts the tag into the box and moves it to the front of
            // history. The entry is removed first, so addToHistory inserts it once. The cursor is
            // then placed at the end of the text.
            RxViewBindings.bindClick(holder.getView(R.id.imgDelete).getRootView()).subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    editSearch.setText(historyList.get(position).tagName);
                    historyList.remove(position);
                    addToHistory(editSearch.getText().toString());
                    Selection.setSelection(editSearch.getEditableText(), editSearch.getText().length());
                }
            });
        }
    }

    /**
     * Binds poiItems. After a page-0 search, position 0 is the city item.
     */
    private class LocationAdapter extends BaseRecyclerAdapter {

        public LocationAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public int getItemCount() {
            return poiItems.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            TextView locationTitle = holder.getTextView(R.id.locationTitle);
            locationTitle.setText(poiItems.get(position).getTitle());
            RxViewBindings.bindClick(holder.getTextView(R.id.locationTitle).getRootView()).subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    addToHistory(editSearch.getText().toString());
                    hideKeyboard();
                    // A binding can be older than the list, since resetSearch may have shrunk
                    // poiItems. Such a position is skipped.
                    if (position >= poiItems.size()) {
                        Logger.log("postion larger than list size, do nothing");
                    } else {
                        Intent intent = new Intent();
                        // The chosen PoiItem is returned as a Parcelable with RESULT_OK, and the
                        // activity finishes.
                        intent.putExtra("LocationModel", (Parcelable) poiItems.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }

    }
}
