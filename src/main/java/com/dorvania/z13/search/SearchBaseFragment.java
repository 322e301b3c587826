/*
 * Shows search history plus a header area for hot items, for either tag searches (searchType 0) or
 * user searches (1), chosen by the "search_type" argument. The history lives in historyItems and
 * is stored as JSON in AppPrefs under a key that depends on searchType. It is loaded once when the
 * view is built and saved again after every add, delete or clear. The header view holds the hot
 * title, hot user list, hot tag list and history controls; it is attached to the history adapter,
 * and the hot parts start hidden. Callers set a HistoryItemListener to receive history clicks and
 * call addHistory to record a search.
 */
package com.dorvania.z13.search;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.community.BasePageFragment;
import com.dorvania.z13.community.TagDetailActivity;
import com.dorvania.z13.community.baselist.GridDividerDecoration;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.widget.TagListView;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.HistoryModel;
import com.dorvania.z13.module.HistorySubscriber;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class SearchBaseFragment extends BasePageFragment {

    private View rootView;

    private View historyHeaderView;
    public Context context;
    public RecyclerView searchRecycler;
    public RecyclerView historyRecycler;
    public LinearLayoutManager searchLayoutManager;
    public int pageSize;
    private HistoryAdapter historyAdapter;
    private TextView errorText;
    public TextView titleText;
    private TextView historyTitle;
    /**
     * Backing list for historyAdapter. addHistory replaces it with a new list, while the other
     * paths change it in place.
     */
    private List<HistoryModel> historyItems = new ArrayList<>();

    public RecyclerView userHotRecycler;
    public TagListView tagHotList;

    public RelativeLayout historyLayout;
    private TextView clearHistoryButton;
    public int searchType = 0; // 默认0是标签类型搜索，1是用户类型搜索

    /**
     * Called without a null check when a history row is tapped, so it must be set through
     * setItemListener before any row can be clicked.
     */
    private HistoryItemListener itemListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Read here because onCreateView later uses searchType for the header title and the
            // preference key.
            searchType = mBundle.getInt("search_type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_tag_base_layout, container, false);

        errorText = (TextView) rootView.findViewById(R.id.error_view);

        historyRecycler = (RecyclerView) rootView.findViewById(R.id.historyRV);
        historyRecycler.setLayoutManager(new LinearLayoutManager(context));
        historyRecycler.setItemAnimator(new DefaultItemAnimator());
        historyRecycler.addItemDecoration(new GridDividerDecoration(context, false));
        historyRecycler.setHasFixedSize(true);

        searchRecycler = (RecyclerView) rootView.findViewById(R.id.searchRV);
        searchLayoutManager = new LinearLayoutManager(context);
        searchRecycler.setLayoutManager(searchLayoutManager);
        searchRecycler.setItemAnimator(new DefaultItemAnimator());
        searchRecycler.addItemDecoration(new GridDividerDecoration(context, false));
        searchRecycler.setHasFixedSize(true);

        // The adapter is created before initHeader, which attaches the header view to it.
        historyAdapter = new HistoryAdapter();
        historyRecycler.setAdapter(historyAdapter);
        initHeader();
        historyAdapter.setOnItemActionListener(new HistoryAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position, HistoryModel item) {
                itemListener.onHistoryClick(item);
            }

            @Override
            public void onItemDelete(int position, HistoryModel item) {
                // position is used directly as the index into historyItems, and the shortened list
                // is saved at once.
                historyItems.remove(position);
                historyAdapter.setData(historyItems);
                saveHistory(historyItems);

                if (historyItems.size() == 0) {
                    historyLayout.setVisibility(View.GONE);
                }
            }
        });
        loadHistory();
        return rootView;
    }

    private void initHeader() {
        // Inflated against historyRecycler without attaching, because the adapter shows it as its
        // header.
        historyHeaderView = LayoutInflater.from(context).inflate(R.layout.search_tag_base_title, historyRecycler, false);
        titleText = (TextView) historyHeaderView.findViewById(R.id.title_1);
        if (searchType == 1) {
            titleText.setText(R.string.hot_user);
        } else {
            titleText.setText(R.string.hot_tag);
        }
        // The hot title, hot user list and hot tag list all start hidden here; they stay hidden
        // until other code reveals them through the public fields.
        titleText.setVisibility(View.GONE);
        userHotRecycler = (RecyclerView) historyHeaderView.findViewById(R.id.userHotRV);
        userHotRecycler.setLayoutManager(new LinearLayoutManager(context));
        userHotRecycler.setItemAnimator(new DefaultItemAnimator());
        userHotRecycler.addItemDecoration(new GridDividerDecoration(context, false));
        userHotRecycler.setHasFixedSize(true);
        userHotRecycler.setVisibility(View.GONE);

        tagHotList = (TagListView) historyHeaderView.findViewById(R.id.tagHotLV);
        tagHotList.setVisibility(View.GONE);
        // Opens the tag detail screen, passing the tag id as a string together with the tag name.
        tagHotList.setHotTagClickListener(new TagListView.OnHotTagClickListener() {
            @Override
            public void onHotTagClick(TagModel item) {
                Intent intent = new Intent(context, TagDetailActivity.class);
                intent.putExtra("TAG", String.valueOf(item.id));
                intent.putExtra("NAME", item.name);
                context.startActivity(intent);
            }
        });

        historyLayout = (RelativeLayout) historyHeaderView.findViewById(R.id.rlHistory);
        historyTitle = (TextView) historyHeaderView.findViewById(R.id.title_2);
        clearHistoryButton = (TextView) historyHeaderView.findViewById(R.id.tvCleanHistory);
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClearHistory();
            }
        });
        historyAdapter.setHeaderView(historyHeaderView);
    }

    private void loadHistory() {
        // No scheduler is set, so the preference read and JSON parse run synchronously on the
        // calling thread during onCreateView. If parsing throws, RxJava routes the error to
        // onError.
        Observable.create(new Observable.OnSubscribe<List<HistoryModel>>() {

            @Override
            public void call(Subscriber<? super List<HistoryModel>> subscriber) {
                String historyJson = "";
                if (searchType == 1) { //1是用户搜索,0是tag搜索
                    historyJson = AppPrefs.getInstance().getString("USER_HISTORY_SEARCH_DATA");
                } else {
                    historyJson = AppPrefs.getInstance().getString("TAG_HISTORY_SEARCH_DATA");
                }
                Logger.logf("debug", "loadHistoryData : " + historyJson);
                // An empty stored string gives an empty list instead of being parsed.
                List<HistoryModel> history = TextUtils.isEmpty(historyJson)
                        ? new ArrayList<HistoryModel>()
                        : com.alibaba.fastjson.JSON.parseArray(historyJson, HistoryModel.class);
                subscriber.onNext(history);
            }
        }).subscribe(new HistorySubscriber() {
            // Copies the results into the existing historyItems list rather than replacing it; an
            // empty result hides the history section.
            public void onHistoryLoaded(List<HistoryModel> models) {
                super.onNext(models);
                Logger.logf("debug", "loadHistoryData subscribe: " + models.size());
                if (models.size() > 0) {
                    historyLayout.setVisibility(View.VISIBLE);
                    historyItems.clear();
                    historyItems.addAll(models);
                    historyAdapter.setData(historyItems);
                } else {
                    historyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (searchType == 1) {
                    AppPrefs.getInstance().putString("USER_HISTORY_SEARCH_DATA", "");
                } else {
                    AppPrefs.getInstance().putString("TAG_HISTORY_SEARCH_DATA", "");
                }
                Logger.log("Load history data error. Clear history.");
                historyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Object o) {
                onHistoryLoaded((List<HistoryModel>) o);
            }
        });
    }

    /**
     * Only the right button clears; the left button and confirm just close the panel. Clearing
     * empties the list, saves "[]" for the current type, hides the section and gives the adapter
     * null.
     */
    private void confirmClearHistory() {
        Bundle bundle = new Bundle();
        bundle.putString("message", getString(R.string.clear_search_history));
        CustomBottomDialogFragment confirmPanel = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(context, CustomBottomDialogFragment.class.getName(), bundle);
        confirmPanel.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onLeft(DialogFragment panel) {
                panel.dismiss();
            }

            @Override
            public void onRight(DialogFragment panel) {
                panel.dismiss();
                historyItems.clear();
                saveHistory(historyItems);
                historyLayout.setVisibility(View.GONE);
                historyAdapter.setData(null);
            }

            @Override
            public void onConfirm(DialogFragment panel) {
                panel.dismiss();
            }
        });
        confirmPanel.showPanel(getActivity());
    }

    public void setItemListener(HistoryItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface HistoryItemListener {
        public void onHistoryClick(HistoryModel item);
    }

    public void addHistory(String text) {
        // Rejects null, empty and space-only text; only plain spaces are stripped, so other
        // whitespace passes.
        if (StringUtils.isEmpty(text) || TextUtils.isEmpty(text.replaceAll(" ", ""))) {
            return;
        }
        // Removes the first entry whose tagName is exactly the same text (case-sensitive).
        // Breaking right after the removal stops the loop before the iterator can see the changed
        // list.
        for (HistoryModel item : historyItems) {
            if (item.tagName.equals(text)) {
                historyItems.remove(item);
                break;
            }
        }

        // The new text goes first, followed by older entries until the list holds 20. Example:
        // with 20 entries and a new text, the oldest entry is dropped. If the text was already
        // present, it moves to the front and nothing is dropped.
        List<HistoryModel> newData = new ArrayList<>();
        newData.add(new HistoryModel(text));
        for (int i = 0; i < historyItems.size(); i++) {
            if (newData.size() < 20) {
                newData.add(historyItems.get(i));
            } else {
                break;
            }
        }
        // The field now points at a new list, so the adapter is given it too.
        historyItems = newData;
        historyAdapter.setData(historyItems);
        historyLayout.setVisibility(View.VISIBLE);
        saveHistory(historyItems);
    }

    /**
     * Serializes the given list with fastjson and writes it under the key for the current
     * searchType, replacing the previous history.
     */
    public void saveHistory(List<HistoryModel> historyItems) {
        String json = com.alibaba.fastjson.JSON.toJSONString(historyItems);
        Logger.logf("debug", "saveSearchHistory : " + json);
        if (searchType == 1) {
            AppPrefs.getInstance().putString("USER_HISTORY_SEARCH_DATA", json);
        } else {
            AppPrefs.getInstance().putString("TAG_HISTORY_SEARCH_DATA", json);
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Activity reference taken in onCreate.
        context = null;
    }

    /**
     * Showing an error hides both lists and shows the message. Hiding it shows only the search
     * results, so the history list stays hidden either way.
     */
    public void showError(boolean show, String message) {
        if (show) {
            searchRecycler.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(message);
        } else {
            searchRecycler.setVisibility(View.VISIBLE);
            historyRecycler.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
        }
    }
}
