/*
 * Shows paged tag search results for a keyword, plus a list of up to ten hot tags, on top of the
 * shared search fragment base. setKeyword resets paging and calls loadHistory, which sends the
 * search request. Each reply is parsed into TagModel items and appended by showResults, which
 * advances page and creates the adapter on the first results. A scroll listener asks for the next
 * page when scrolling stops with the last row visible. searchGeneration and searching are shared
 * by all these paths: a new keyword bumps the generation so replies to older requests are dropped,
 * and searching blocks overlapping requests. Hot tags are shown first from the "hot_tags"
 * preference and then refreshed from the network.
 */
package com.dorvania.z13.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.community.TagDetailActivity;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.util.NetworkUtil2;
import com.dorvania.z13.util.RxViewBindings;
import com.dorvania.z13.util.StatisticHelper;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class SearchTagFragment extends SearchBaseFragment {
    public static String TAG = SearchTagFragment.class.getName();

    private TagListAdapter tagAdapter;
    /**
     * True while a search request is pending. loadHistory sends nothing new until the matching
     * callback clears it or setKeyword resets it.
     */
    private boolean searching;
    /**
     * Hot tags shown in tagHotList. cacheHotTags caps it at ten, and it is filled from the network
     * reply only when it is still empty.
     */
    private List<TagModel> cachedTags = new ArrayList<>();
    /**
     * Backing list of TagListAdapter. It grows page by page and is emptied when the keyword
     * changes.
     */
    private List<TagModel> tags = new ArrayList<>();
    private String keyword;
    /**
     * Zero-based page index sent with the next request. It goes up only when a reply brings at
     * least one item, so an empty page is asked for again on the next trigger.
     */
    private int page = 0;
    /**
     * Bumped on each keyword change. Every request captures the current value, and a callback
     * whose captured value no longer matches returns without touching any state.
     */
    private int searchGeneration = 0;

    /**
     * Starts a fresh search. Bumping the generation invalidates any pending callback, and clearing
     * searching lets the new request go out even if the old one has not returned. Example: while
     * keyword "a" page 2 is pending, setKeyword("b") moves the generation from n to n+1 and resets
     * to page 0; the late "a" reply still carries n and is ignored.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        searchGeneration++;
        searching = false;
        initHeader();
        loadHistory();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Sends the search again only when a keyword is set; with no keyword only the base class
        // loads.
        if (!TextUtils.isEmpty(keyword)) {
            loadHistory();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        searchRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once scrolling stops at the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && tagAdapter != null
                        && pageSize + 1 == tagAdapter.getItemCount()) {
                    // pageSize holds the last visible position recorded in onScrolled. With 20
                    // rows, the next page is requested once position 19 is visible and scrolling
                    // is idle. loadHistory ignores the trigger if a request is still pending.
                    loadHistory();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stores the last visible adapter position in the base class field pageSize, which
                // the idle check above reads.
                pageSize = searchLayoutManager.findLastVisibleItemPosition();
            }
        });
        // Clearing first keeps a recreated view from adding the saved hot tags a second time.
        cachedTags.clear();
        // Shows the last saved hot tags at once; confirmClearHistory then fetches fresh ones.
        cacheHotTags(AppPrefs.getInstance().getString("hot_tags"));
        confirmClearHistory();
        return v;
    }

    /**
     * Returns to page zero and empties the results. The adapter is notified so rows from the
     * previous keyword disappear before new results arrive.
     */
    private void initHeader() {
        page = 0;
        if (tags != null) {
            tags.clear();
        }
        if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the search for keyword at the current page and hands the parsed reply to showResults.
     * With no network it only shows the default status text, and while a request is pending it
     * does nothing, so repeated scroll triggers do not fetch the same page twice. Each request
     * that is actually sent also records the keyword through addHistory and logs a search
     * statistic.
     */
    private void loadHistory() {
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            showError(true, getString(R.string.tag_search_default_status));
            return;
        }

        if (searching) {
            Logger.log("searching now, ignore");
            return;
        }
        searching = true;
        addHistory(keyword);
        StatisticHelper.logSearch("Tag");
        final int generation = searchGeneration;
        CommunityApi.getInstance().searchTags(keyword, page, new HttpCallback() {
            public void handleResponse(String response) {
                // A reply for an older keyword must not touch searching or the list, because a
                // newer request now owns both.
                if (generation != searchGeneration) {
                    return;
                }
                searching = false;
                Logger.logFormat(TAG, "doSearchRequest response : " + response);
                List<TagModel> tempList = new ArrayList<>();
                try {
                    Logger.logObject(TAG, JSONObject.parseObject(response));
                    JSONObject jsonObject = JSONObject.parseObject(response).getJSONObject("result");
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    Logger.logFormat(TAG, "parse items result;" + jsonArray.toString());
                    if (jsonArray.size() > 0) {
                        Logger.logFormat(TAG, "parse items result 0");
                        tempList.addAll(JSON.parseArray(jsonArray.toString(), TagModel.class));
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a missing result object or items array, leaves
                    // tempList empty, and showResults then treats the reply as having no results.
                    Logger.logFormat(TAG, "parseRequestResult error ;" + e.toString());
                }
                showResults(tempList);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFailure(String msg) {
                if (generation != searchGeneration) {
                    return;
                }
                searching = false;
                // The fragment may already be detached when the failure arrives, and getString
                // needs an attached activity.
                if (getActivity() != null) {
                    Logger.logFormat(TAG, "doSearchRequest onFailure : ");
                    showError(true, getString(R.string.tag_search_default_status));
                }
            }
        });
    }

    /**
     * Appends one page of results. The first page replaces the list, and notifyItemRangeInserted
     * covers only the new rows: 20 existing tags plus 20 new ones inserts positions 20 to 39. An
     * empty reply shows the default status only on page zero; on later pages it leaves the list
     * and page as they are.
     */
    private void showResults(List<TagModel> items) {
        if (items != null && items.size() > 0) {
            isDataLoaded = true;
            showError(false, null);
            if (page == 0) {
                tags.clear();
            }
            int oldPosition = tags.size();
            tags.addAll(items);
            page = page + 1;
            // The adapter is created on the first non-empty result and reused for every later
            // keyword.
            if (tagAdapter == null) {
                tagAdapter = new TagListAdapter(R.layout.tag_list_item);
                searchRecycler.setAdapter(tagAdapter);
            }
            tagAdapter.notifyItemRangeInserted(oldPosition, items.size());
        } else {
            if (page == 0 && getActivity() != null) {
                showError(true, getString(R.string.tag_search_default_status));
            }
        }
    }

    /**
     * Parses a hot-tags JSON string and copies up to ten named tags into cachedTags, then shows or
     * hides the hot list and its title. When it meets a tag without a name, the loop stops and the
     * saved preference is blanked, so a later run waits for the network copy. Tags read before
     * that point stay in cachedTags. An empty string changes nothing, including visibility.
     */
    private void cacheHotTags(String json) {
        if (!StringUtils.isEmpty(json)) {
            List<TagModel> tagModelList = TagModel.parseJsonForTag(json);
            boolean hasOldCache = false;
            if (tagModelList != null) {
                for (TagModel tagModel : tagModelList) {
                    // A tag without a name marks an outdated cache
                    if (TextUtils.isEmpty(tagModel.name)) {
                        hasOldCache = true;
                        break;
                    } else {
                        cachedTags.add(tagModel);
                    }

                    // Caps the hot list at ten entries.
                    if (cachedTags.size() >= 10) {
                        break;
                    }
                }
                if (hasOldCache) {
                    Logger.logFormat(TAG, "has old cache, clear it");
                    AppPrefs.getInstance().putString("hot_tags", "");
                    tagModelList.clear();
                }
            }

            if (cachedTags != null && !cachedTags.isEmpty()) {
                tagHotList.setTags(cachedTags);
                tagHotList.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
            } else {
                tagHotList.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches hot tags from the server and saves any non-empty reply to the "hot_tags" preference
     * for later runs. The screen is rebuilt from the reply only when nothing usable was cached, so
     * cachedTags is never appended to twice.
     */
    private void confirmClearHistory() {
        CommunityApi.getInstance().fetchTags(new HttpCallback() {
            public void handleResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    if (cachedTags == null || cachedTags.isEmpty()) {
                        cacheHotTags(response);
                    }
                    AppPrefs.getInstance().putString("hot_tags", response);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            // On failure, any cached hot tags stay on screen.
            @Override
            public void onFailure(String msg) {

            }
        });

    }

    /**
     * Binds the tags list: the name, a singular or plural photo count, and a click that opens
     * TagDetailActivity with the tag id as a string under "TAG" and the name under "NAME".
     */
    private class TagListAdapter extends BaseRecyclerAdapter {

        public TagListAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            viewHolder.getTextView(R.id.tagName).setText(tags.get(position).name);
            int shareTotal = tags.get(position).count;
            // Counts above one use the plural string; zero and one use the singular string.
            if (shareTotal > 1) {
                viewHolder.getTextView(R.id.tagNumber).setText(getActivity().getString(R.string.tag_share_photos, shareTotal));
            } else {
                viewHolder.getTextView(R.id.tagNumber).setText(getActivity().getString(R.string.tag_share_photo, shareTotal));
            }

            // The click is bound to the root view of the name view, and the position captured at
            // bind time picks the tag when the click fires.
            Observable<View> tagClick = RxViewBindings.bindClick(viewHolder.getView(R.id.tagName).getRootView());
            tagClick.subscribe(new Action1<View>() {
                @Override
                public void call(View view1) {
                    Intent intent = new Intent(getActivity(), TagDetailActivity.class);
                    intent.putExtra("TAG", String.valueOf(tags.get(position).id));
                    intent.putExtra("NAME", tags.get(position).name);
                    startActivity(intent);
                }
            });
        }
    }
}
