/*
 * Lets the user choose tags from four sources and from a live server search, then returns the
 * choice to the calling screen. History and custom tags come from app preferences, and hot tags
 * come from a preference cache that is refreshed from the server. Sub tags arrive in the launching
 * intent. Each TagListView reports its selection through a listener that copies it into its own
 * selected list, and updateRightButton enables the title bar's right button while any of those
 * lists is non-empty. The search stream merges debounced typing with a scroll-to-end source, runs
 * one request per keyword, and appends the parsed tags to searchResults for the adapter. The right
 * button saves the custom tags and returns the merged selection.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.widget.TagListView;
import com.dorvania.z13.util.RxViewBindings;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.TagHelper;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.DividerItemDecoration;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Views are bound by ButterKnife in onCreate, so no view field may be used before that call; all
 * other state is plain fields touched on the main thread by listeners and the search stream.
 */
public class TagSelectActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    public CustomTitleBar titleBar;
    @BindView(R.id.tagHistoryListView)
    public TagListView tagHistoryListView;
    @BindView(R.id.tagSubListView)
    public TagListView tagSubListView;
    @BindView(R.id.tagHotListView)
    public TagListView tagHotListView;
    @BindView(R.id.tagCustomListView)
    public TagListView tagCustomListView;
    @BindView(R.id.pbLoad)
    public ProgressBar progressPagingLoad;
    @BindView(R.id.tvLoadStatus)
    public TextView tvLoadResultStatus;
    @BindView(R.id.rcyTagrSearchList)
    public RecyclerView rcySearchList;
    @BindView(R.id.llLoadPaging)
    public LinearLayout llLoadPaging;
    @BindView(R.id.llProgress)
    public LinearLayout llProgress;
    @BindView(R.id.tvDefaultSearchStatus)
    public TextView tvDefaultSearchStatus;
    @BindView(R.id.rllSrearchParent)
    public RelativeLayout rllSrearchParent;
    @BindView(R.id.tagView)
    public View tagView;
    @BindView(R.id.editSearch)
    public EditText editSearch;
    @BindView(R.id.divider)
    public View divider;
    @BindView(R.id.llHotTags)
    public LinearLayout llHotTags;
    @BindView(R.id.llHistoryTag)
    public LinearLayout llHistoryTag;
    @BindView(R.id.llCustomTag)
    public LinearLayout llCustomTag;
    @BindView(R.id.llSubTag)
    public LinearLayout layout_subtag;
    /**
     * Rebuilt on each right-button click from the four selected lists, in the order custom,
     * history, hot, sub. A tag selected in two sections appears twice.
     */
    private List<TagModel> mergedSelectedTags = new ArrayList<>();
    /**
     * Each selected list mirrors its TagListView's current selection and is replaced wholesale,
     * not patched, on every selection change.
     */
    private List<TagModel> selectedHistoryTags = new ArrayList<TagModel>();
    private List<TagModel> selectedHotTags = new ArrayList<TagModel>();
    private List<TagModel> selectedCustomTags = new ArrayList<TagModel>();
    /**
     * Stays null until loadLocalTags finds a non-empty "history_tags" preference, which is why
     * every use checks for null first.
     */
    private List<TagModel> historyTags;
    /**
     * Null until applyHotTags parses a non-empty string, either from the cache or from the server.
     */
    private List<TagModel> hotTags;
    /**
     * Holds tags loaded from the "custom_tags" preference plus every tag tapped in the search
     * results. The whole list is written back on a right-button click, selected or not.
     */
    private List<TagModel> customTags = new ArrayList<TagModel>();
    /**
     * Backing list of TagSearchAdapter. Pages are appended in order, and resetSearchPage empties
     * it.
     */
    private List<TagModel> searchResults = new ArrayList<TagModel>();
    /**
     * Checked by the scroll source before it asks for another page; resetSearchPage sets it back
     * to false.
     */
    private boolean noMoreData = false;
    /**
     * True from the moment the scroll source requests a page until a result or error arrives, so
     * further scrolling cannot queue a second page request.
     */
    private boolean loadingMore = false;
    /**
     * Page sent with each search. At 0, progressShower shows the full spinner; above 0, it shows
     * the paging footer instead.
     */
    private int pageIndex = 0;
    private LinearLayoutManager layoutManager;
    private DividerItemDecoration itemDecoration;
    /**
     * Set only after a request succeeds. The scroll source re-emits it to fetch the next page of
     * the same keyword.
     */
    private String lastSearchText;
    private Context context;
    /**
     * Handle to the whole search stream. Unsubscribing it cancels any request still in flight.
     */
    private Subscription searchSubscription;

    private TagSearchAdapter searchAdapter;
    /**
     * Cap on the UTF-8 byte length of the search text. For example, 20 characters of 3 bytes each
     * total 60 bytes and fit, but a 21st such character is removed.
     */
    private final int maxByteLength = 60;
    private List<TagModel> selectedSubTags = new ArrayList<>();

    /**
     * Expects a body shaped like {"result":{"items":[{"id","name","count"}]}}. A missing result or
     * items object, or any other parse failure, lands in the catch block and returns whatever
     * models were built so far, often an empty list. The stream therefore sees an empty result
     * rather than an error.
     */
    private final Func1<String, List<TagModel>> tagParser = new Func1<String, List<TagModel>>() {
        @Override
        public List<TagModel> call(String response) {
            Logger.log("TagSelectActivity", "Request list content;" + response);
            List<TagModel> models = new ArrayList<>();
            try {
                Logger.logObject("TagSelectActivity", JSONObject.parseObject(response));
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject result = jsonObject.getJSONObject("result");
                JSONArray items = result.getJSONArray("items");
                Logger.log("TagSelectActivity", "parse items result;" + items.toString());
                if (items != null && items.size() > 0) {
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject item = items.getJSONObject(i);
                        TagModel model = new TagModel();
                        model.id = item.getIntValue("id");
                        model.name = item.getString("name");
                        model.count = item.getIntValue("count");
                        Logger.log("TagSelectActivity", "count = " + model.count);
                        models.add(model);
                    }
                }
            } catch (Exception e) {
                Logger.log("TagSelectActivity", "parseRequestResult error ;" + e.toString());
            }

            return models;
        }
    };

    /**
     * Besides dropping an empty keyword, it restores the tag area and hides the result list and
     * clear icon, so erasing the box returns to the default screen.
     */
    private final Func1<String, Boolean> emptyFilter = new Func1<String, Boolean>() {
        @Override
        public Boolean call(String keyword) {
            if (StringUtils.isEmpty(keyword)) {
                showDefaultSearch();
                return false;
            }

            return true;
        }
    };

    /**
     * Runs only for keywords that passed emptyFilter, right before the request. It reveals the
     * right-hand clear icon (compound drawable index 2), which the layout must supply, or this
     * line throws.
     */
    private Func1<String, String> progressShower = new Func1<String, String>() {
        @Override
        public String call(String s) {
            editSearch.getCompoundDrawables()[2].setAlpha(255);
            if (pageIndex == 0) {
                llProgress.setVisibility(View.VISIBLE);

            } else {
                llLoadPaging.setVisibility(View.VISIBLE);
            }

            return s;
        }
    };

    /**
     * Retry predicate that returns true for every error and ignores the attempt count, so a failed
     * request resubscribes the whole chain and typing keeps working. The error view is shown here
     * because the outer onError is not reached for these errors.
     */
    private final Func2<Integer, Throwable, Boolean> errorHandler = new Func2<Integer, Throwable, Boolean>() {
        @Override
        public Boolean call(Integer integer, Throwable throwable) {
            loadingMore = false;
            showNetError();
            return true;
        }
    };

    /**
     * 搜索请求。根据关键字和所在页码请求。
     */
    private final Func1<String, Observable<String>> searchRequester =
            new Func1<String, Observable<String>>() {
                // Turns the callback-based search into an Observable that emits the response body
                // once. It never calls onCompleted. pageIndex is read when the request is made,
                // after the scroll source has already incremented it.
                @Override
                public Observable<String> call(final String keyword) {
                    return Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(final Subscriber<? super String> subscriber) {

                            Logger.log("TagSelectActivity", "Edit text input content : " + keyword + " request page = " + pageIndex);

                            final Call call = CommunityApi.getInstance().searchTags(keyword, pageIndex, new HttpCallback<String>() {
                                @Override
                                public void onFailure(String errorMsg) {
                                    Logger.log("TagSelectActivity", "doSearchRequest onFailure : ");
                                    subscriber.onError(new Throwable(errorMsg));
                                }

                                @Override
                                public void onSuccess(String content) {
                                    Logger.log("TagSelectActivity", "doSearchRequest response : " + content);
                                    subscriber.onNext(content);
                                    lastSearchText = keyword;
                                }
                            });

                            // switchMap unsubscribes the inner Observable when a newer keyword
                            // arrives, and onDestroy unsubscribes the whole chain. Either way this
                            // subscription cancels the HTTP call so a stale response is not
                            // delivered.
                            subscriber.add(new Subscription() {
                                @Override
                                public boolean isUnsubscribed() {
                                    return false;
                                }

                                @Override
                                public void unsubscribe() {
                                    Logger.log("TagSelectActivity", "unsubscribe Cancel request");
                                    call.cancel();
                                }
                            });
                        }
                    });
                }
            };

    /**
     * 请求后的结果显示在界面上。
     */
    private class TagSearchAdapter extends BaseRecyclerAdapter {

        /**
         * The layout id is passed to BaseRecyclerAdapter, which inflates each row from it.
         */
        public TagSearchAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public int getItemCount() {
            // Row count comes straight from searchResults, so every change to that list must be
            // followed by notifyDataSetChanged.
            return searchResults.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder helper, int position) {

            // Names longer than 12 characters are cut to 12 and followed by "...". For example, a
            // 15-character name shows its first 12 characters plus "...".
            final TagModel tag = searchResults.get(position);
            String tagName = tag.name;
            if (tagName != null && tagName.length() > 12) {
                tagName = tagName.substring(0, 12) + "...";
            }
            helper.getTextView(R.id.tagName).setText(tagName);
            // A count above 1 uses the plural string and 0 or 1 the singular. The typed-text entry
            // added in onNext has count -1, so it shows no number.
            if (tag.count > 1) {
                helper.getTextView(R.id.tagNumber).setText(
                        getString(R.string.tag_share_photos, tag.count));
            } else if (tag.count >= 0) {
                helper.getTextView(R.id.tagNumber).setText(
                        getString(R.string.tag_share_photo, tag.count));
            } else {
                helper.getTextView(R.id.tagNumber).setText("");
            }

            /**
             * 响应点击事件，然后把点击事件的Tag显示在选中列表里，显示搜索列表，隐藏搜索结果
             */
            RxViewBindings.bindClick(helper.getTextView(R.id.tagName).getRootView())
                    .subscribe(new Action1<View>() {
                        @Override
                        public void call(View v) {
                            editSearch.setText("");
                            resetSearchPage();
                            hideSearchViews();
                            customTags.add(tag);
                            selectedCustomTags.add(tag);
                            tagCustomListView.addSelectedTag(tag);
                            tagView.setVisibility(View.VISIBLE);
                            llCustomTag.setVisibility(View.VISIBLE);
                            if (historyTags != null && historyTags.size() > 0)
                                llHistoryTag.setVisibility(View.VISIBLE);
                            if (hotTags != null && hotTags.size() > 0)
                                llHotTags.setVisibility(View.VISIBLE);
                            updateRightButton();
                        }
                    });

        }
    }

    /**
     * Order matters here. ButterKnife must bind before any view is touched. searchAdapter must
     * exist before the text stream is subscribed, because each text change calls resetSearchPage,
     * which notifies the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);

        ButterKnife.bind(this);
        context = this;

        loadLocalTags();
        // The right button starts dimmed and disabled until some tag is selected.
        titleBar.setRightTextColor(ContextCompat.getColor(this, com.belterex.pic.R.color.primary_30_green));
        titleBar.setRightEnabled(false);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                // Still finishes with RESULT_OK and the full hot-tag list, but with a null
                // selection.
                returnResult(null);
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
                // Every custom tag, including ones added by search in this session, is saved as a
                // JSON array for the next visit, whether or not it is selected.
                JSONArray result = (JSONArray) JSON.toJSON(customTags);

                Logger.log("TagSelectActivity", "New add custom tags : " + result.toString());
                AppPrefs.getInstance().putString("custom_tags", result.toString());

                // Cleared first so that repeated clicks do not accumulate tags from earlier
                // clicks.
                mergedSelectedTags.clear();
                mergedSelectedTags.addAll(selectedCustomTags);
                mergedSelectedTags.addAll(selectedHistoryTags);
                mergedSelectedTags.addAll(selectedHotTags);
                mergedSelectedTags.addAll(selectedSubTags);

                returnResult(mergedSelectedTags);
            }
        });

        // The four listeners follow one pattern: replace the section's selected list, then
        // re-evaluate the right button.
        tagCustomListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onSelectionChanged(List<TagModel> selectedTags) {
                selectedCustomTags.clear();
                selectedCustomTags.addAll(selectedTags);
                updateRightButton();
            }
        });

        tagHistoryListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onSelectionChanged(List<TagModel> selectedTags) {
                selectedHistoryTags.clear();
                selectedHistoryTags.addAll(selectedTags);
                updateRightButton();
            }
        });

        tagHotListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onSelectionChanged(List<TagModel> selectedTags) {
                selectedHotTags.clear();
                selectedHotTags.addAll(selectedTags);
                updateRightButton();
            }
        });
        tagSubListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onSelectionChanged(List<TagModel> selectedTags) {
                selectedSubTags.clear();
                selectedSubTags.addAll(selectedTags);
                updateRightButton();
            }
        });

        // Sub-tag listener is set before loading, so the sub list is ready for selection as soon
        // as it is shown.
        loadSubTags();

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        itemDecoration = new DividerItemDecoration(this);
        itemDecoration.setColor(ContextCompat.getColor(this, com.belterex.pic.R.color.search_line_color));
        searchAdapter = new TagSearchAdapter(R.layout.custom_tag_item);
        rcySearchList.setLayoutManager(layoutManager);
        rcySearchList.addItemDecoration(itemDecoration);
        rcySearchList.setItemAnimator(new DefaultItemAnimator());
        rcySearchList.setAdapter(searchAdapter);
        rcySearchList.setHasFixedSize(true);

        // Scroll-driven page requests are merged after the debounce, so loading the next page is
        // not delayed by the one-second wait.
        Observable<String> searchSource = observeScroll(rcySearchList).subscribeOn(AndroidSchedulers.mainThread());

        // 观察输入文本的变化
        searchSubscription = RxViewBindings.textChanges(editSearch)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        resetSearchPage();
                    }
                })
                .mergeWith(RxViewBindings.editorActions(editSearch))
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .mergeWith(searchSource)
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String keyword) {
                        // An empty keyword still reaches switchMap, so the request for the
                        // previous keyword is dropped.
                        return Observable.just(keyword).filter(emptyFilter).map(progressShower)
                                .flatMap(searchRequester);
                    }
                })
                .map(tagParser)
                .retry(errorHandler)
                .subscribe(new Subscriber<List<TagModel>>() {
                    @Override
                    public void onCompleted() {
                        Logger.log("TagSelectActivity", "onCompleted");

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("TagSelectActivity", "onError");
                        showNetError();
                    }

                    @Override
                    public void onNext(List<TagModel> tagModels) {
                        loadingMore = false;
                        if (searchResults.size() == 0)
                            StatisticHelper.recordTagSearch();
                        // An empty page after results were already shown appends nothing and only
                        // clears loadingMore.
                        if (tagModels.size() == 0) {
                            Logger.log("TagSelectActivity", "search result null");
                            showSearchResult();
                            //显示输入文字
                            if (searchResults.size() == 0) {
                                Logger.log("TagSelectActivity", "add directly");
                                TagModel model = new TagModel();
                                model.name = editSearch.getText().toString();
                                model.count = -1;
                                searchResults.add(model);
                                searchAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showSearchResult();
                            // On the first page, the typed text is placed at the top unless a
                            // returned name matches it exactly. For example, typing "surf" with
                            // results "surfing" and "surfboard" gives "surf", "surfing",
                            // "surfboard"; if "surf" is also returned, nothing is inserted. The
                            // text is read from the box at response time, not from the searched
                            // keyword.
                            if (searchResults.size() == 0) {
                                boolean hasSameTag = false;
                                for (TagModel tagModel : tagModels) {
                                    if (!TextUtils.isEmpty(tagModel.name)) {
                                        if (tagModel.name.equals(editSearch.getText().toString())) {
                                            hasSameTag = true;
                                            Logger.log("TagSelectActivity", "already has same tag");
                                            break;
                                        }
                                    }
                                }
                                if (!hasSameTag) {
                                    //显示输入文字
                                    TagModel model = new TagModel();
                                    model.name = editSearch.getText().toString();
                                    model.count = -1;
                                    tagModels.add(0, model);
                                }
                            }
                            searchResults.addAll(tagModels);
                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                });

        //隐藏清除按钮
        editSearch.getCompoundDrawables()[2].setAlpha(0);

        // On finger-up, the touch x is compared with the left edge of the right-hand icon,
        // computed as right minus right padding minus icon width.
        editSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //如果不是按下叉叉图标，不再处理
                    if (event.getRawX() < (editSearch.getRight()
                            - editSearch.getPaddingRight()
                            - editSearch.getCompoundDrawables()[2].getBounds().width())) {
                        // A touch outside the icon enters search mode by hiding the tag sections.
                        // Returning false lets the EditText handle the touch itself, for focus and
                        // cursor placement.
                        divider.setVisibility(View.VISIBLE);
                        llHistoryTag.setVisibility(View.GONE);
                        llHotTags.setVisibility(View.GONE);
                        llCustomTag.setVisibility(View.GONE);
                        return false;
                    }
                    //设置清除数据
                    editSearch.setText("");
                    if (historyTags != null && historyTags.size() > 0)
                        llHistoryTag.setVisibility(View.VISIBLE);
                    if (customTags != null && customTags.size() > 0)
                        llCustomTag.setVisibility(View.VISIBLE);
                    llHotTags.setVisibility(View.VISIBLE);
                    tvDefaultSearchStatus.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        // Keeps the search text free of spaces and '#' and at most maxByteLength UTF-8 bytes.
        editSearch.addTextChangedListener(new TextWatcher() {
            private int textLength = 0;
            int selectionEnd = 0;
            int byteLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textLength = before + count;
                String input = editSearch.getText().toString();
                // Only the ASCII space character is stripped, not other whitespace. For example,
                // "#a b#" becomes "ab".
                String resultString = TagSelectActivity.removeSpaceAndHash(input);

                if (!input.equals(resultString)) {
                    // setText re-enters this watcher, but the cleaned text equals its own cleaned
                    // form, so the nested call does not set it again.
                    editSearch.setText(resultString);
                }
                // The cursor is forced to the end, so the trim in afterTextChanged always removes
                // the last character.
                editSearch.setSelection(editSearch.length());

                textLength = editSearch.length();
                try {
                    // Measured after cleaning, so removed spaces and '#' do not count toward the
                    // cap.
                    byteLength = editSearch.getText().toString().getBytes("utf-8").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("TagSelectActivity", "byte length = " + byteLength);
                // Each pass removes one character before the cursor and sets the text again, which
                // re-runs the watcher. Trimming therefore repeats until the text fits. For
                // example, 62 pasted ASCII characters are cut twice to 60.
                if (byteLength > maxByteLength) {
                    //禁止输入
                    selectionEnd = editSearch.getSelectionEnd();
                    s.delete(selectionEnd - 1, selectionEnd);
                    editSearch.setText(s.toString());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super cancels any pending HTTP call, so no response updates views
        // of a destroyed activity.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses the foreground.
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 监听RecyclerView的滚动事件。
     */
    private Observable<String> observeScroll(final RecyclerView recyclerView) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView,
                                                     int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && (layoutManager.findLastVisibleItemPosition() == searchResults
                                .size() - 1
                        )) {
                            if (!loadingMore
                                    && !noMoreData
                                    && !subscriber.isUnsubscribed()) {
                                Logger.log("TagSelectActivity", "onScrolled Observable");
                                pageIndex++;
                                loadingMore = true;
                                subscriber.onNext(lastSearchText);
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                                           int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // Any vertical scroll of the results hides the keyboard so more rows are
                        // visible.
                        if (dy != 0)
                            hideKeyboard();

                    }
                });
            }
        });
    }

    //返回已选择的tag，如果为null代表没有选中tag
    private void returnResult(List<TagModel>selectedtags) {
        Intent data = new Intent();
        data.putExtra("TAG_SELECT_FUNC_ALL_TAGS", (Serializable) tagHotListView.getTags());
        data.putExtra("TAG_SELECT_FUNC_SELECTED_TAGS", (Serializable) selectedtags);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * replaceAll treats its first argument as a regular expression, but " " and "#" have no
     * special meaning there, so each is removed literally.
     */
    public static String removeSpaceAndHash(String input) {
        input = input.replaceAll(" ", "");
        input = input.replaceAll("#", "");
        return input;
    }

    /**
     * Uses the search box's window token, so it works whichever view has focus in this window.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }

    /**
     * An empty string changes nothing, and the view keeps its current hot tags. If any parsed
     * entry has an empty name, the whole cached list is treated as stale: the preference is
     * blanked and the list emptied before it reaches the view.
     */
    private void applyHotTags(String s) {
        if (!StringUtils.isEmpty(s)) {
            hotTags = TagModel.parseJsonForTag(s);
            if (hotTags != null) {
                boolean clear = false;
                for (TagModel model : hotTags) {
                    if (TextUtils.isEmpty(model.name)) {
                        clear = true;
                        break;
                    }
                }
                if (clear) {
                    Logger.log("TagSelectActivity", "has old cache, clear it");
                    AppPrefs.getInstance().putString("hot_tags", "");
                    hotTags.clear();
                }
            }
            tagHotListView.setTags(hotTags);
        }
    }

    /**
     * Sub tags come only from the launching intent's "subtag" extra. Their section appears only if
     * TagHelper builds at least one tag from it.
     */
    private void loadSubTags() {
        Intent intent = getIntent();
        String subTagStr = intent.getStringExtra("subtag");
        if (TextUtils.isEmpty(subTagStr))
            return;
        List<TagModel> tagList = TagHelper.buildTagList(getApplicationContext(), subTagStr);
        if (!tagList.isEmpty()) {
            layout_subtag.setVisibility(View.VISIBLE);
            tagSubListView.setTags(tagList);
        }
    }

    /**
     * Returns paging to page 0 and empties the results so the next response starts a fresh list.
     */
    private void resetSearchPage() {
        pageIndex = 0;
        noMoreData = false;
        searchResults.clear();
        searchAdapter.notifyDataSetChanged();
    }

    private void hideSearchViews() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        llProgress.setVisibility(View.GONE);
    }

    /**
     * Replaces the result area with the status view showing only the network-error icon above
     * empty text. Bounds must be set before setCompoundDrawables, which does not size the drawable
     * itself.
     */
    private void showNetError() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setText("");
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_net_error);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, drawable, null, null);
        llProgress.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);

    }

    /**
     * Called from emptyFilter when the keyword is empty; it brings back the tag area and hides the
     * clear icon.
     */
    private void showDefaultSearch() {
        tagView.setVisibility(View.VISIBLE);
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        editSearch.getCompoundDrawables()[2].setAlpha(0);

    }

    /**
     * Hides both the first-page spinner and the paging footer, since either may be showing when a
     * page arrives.
     */
    private void showSearchResult() {
        rcySearchList.setVisibility(View.VISIBLE);
        rllSrearchParent.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setVisibility(View.GONE);
        llLoadPaging.setVisibility(View.GONE);
        llProgress.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
    }

    /**
     * History uses the same stale-cache rule as hot tags: one entry with an empty name clears the
     * whole preference. Custom tags are loaded without that check. Cached hot tags are shown
     * before the network refresh starts.
     */
    private void loadLocalTags() {
        String tagString = AppPrefs.getInstance().getString("history_tags");
        if (!StringUtils.isEmpty(tagString)) {
            historyTags = JSON.parseArray(tagString, TagModel.class);
            Logger.logMessage("history = " + tagString);

            if (historyTags != null) {
                boolean clear = false;
                for (TagModel model : historyTags) {
                    if (TextUtils.isEmpty(model.name)) {
                        clear = true;
                        break;
                    }
                }
                if (clear) {
                    Logger.log("TagSelectActivity", "has old cache, clear it");
                    AppPrefs.getInstance().putString("history_tags", "");
                    historyTags.clear();
                }
            }
            tagHistoryListView.setTags(historyTags);
            if (historyTags != null && historyTags.size() > 0)
                llHistoryTag.setVisibility(View.VISIBLE);
        }

        String customTagString = AppPrefs.getInstance().getString("custom_tags");
        if (!TextUtils.isEmpty(customTagString)) {
            customTags = JSON.parseArray(customTagString, TagModel.class);
            tagCustomListView.setTags(customTags);
            if (customTags != null && customTags.size() > 0)
                llCustomTag.setVisibility(View.VISIBLE);
        }

        applyHotTags(AppPrefs.getInstance().getString("hot_tags"));

        requestHotTags();

    }


    /**
     * Tags picked from search count too, because tapping a result adds it to selectedCustomTags.
     */
    private void updateRightButton() {
        if (selectedHotTags.size() > 0 ||
                selectedHistoryTags.size() > 0 ||
                selectedCustomTags.size() > 0 ||
                selectedSubTags.size() > 0) {
            titleBar.setRightTextColor(ContextCompat.getColor(this, com.belterex.pic.R.color.primary_green));
            titleBar.setRightEnabled(true);
        } else {
            titleBar.setRightTextColor(ContextCompat.getColor(this, com.belterex.pic.R.color.primary_30_green));
            titleBar.setRightEnabled(false);
        }
    }

    /**
     * A failure is ignored, leaving the cached hot tags on screen. On success, the server list is
     * shown only when there was no cached copy; otherwise it is just stored and appears on the
     * next visit. For example, the first launch shows and caches the server list, and later
     * launches show the previous cache.
     */
    private void requestHotTags() {
        CommunityApi.getInstance().fetchTags(new HttpCallback<String>() {
            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onSuccess(String content) {
                if (StringUtils.isEmpty(AppPrefs.getInstance().getString("hot_tags"))) {
                    applyHotTags(content);
                }
                AppPrefs.getInstance().putString("hot_tags", content);
            }
        });
    }
}
