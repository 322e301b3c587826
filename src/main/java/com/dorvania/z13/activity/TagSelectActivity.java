/*
 * Lets the user pick tags from a history list and a hot list and returns them to the caller.
 * History tags come only from the "history_tags" preference; hot tags are shown first from the
 * cached "hot_tags" preference and then replaced by a network request, which also refreshes that
 * cache. Taps in either TagListView add or remove a tag in selectedTagList, and updateTitleColor
 * recolours the right title text after each change so it is bright whenever there is something to
 * return. Pressing that text returns the selected tags or, if none are selected, every hot tag.
 */
package com.dorvania.z13.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.CompleteListener;
import com.dorvania.z13.community.tagcustom.TagListView;
import com.dorvania.z13.util.PrefsHelper;
import com.priberex.common.util.StringUtil;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择标签页面
 */

public class TagSelectActivity extends BaseActivity {

    @Bind(R.id.titleBar)
    public CustomTitleBar titleBar;
    @Bind(R.id.llHistoryTag)
    public LinearLayout llHistoryTag;
    @Bind(R.id.tagHistoryListView)
    public TagListView tagHistoryListView;
    @Bind(R.id.tagHotListView)
    public TagListView tagHotListView;

    /**
     * Fed only from the "history_tags" preference, never from the network.
     */
    List<TagModel> historyTagList = new ArrayList<TagModel>();
    List<TagModel> hotTagList = new ArrayList<TagModel>();
    List<TagModel> selectedTagList = new ArrayList<TagModel>();

    /**
     * The full-tags extra is read from tagHotListView, so it reflects what that view holds now;
     * the given list goes under the selected key, with RESULT_OK.
     */
    final void finishWithResult(List<TagModel> tags) {
        Intent data = new Intent();
        data.putExtra("TAG_SELECT_FUNC_ALL_TAGS", (Serializable) tagHotListView.getTags());
        data.putExtra("TAG_SELECT_FUNC_SELECTED_TAGS", (Serializable) tags);
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        // Must precede loadLocalTags and the listener setup, which all use the bound views.
        ButterKnife.bind(this);
        loadLocalTags();
        //初始标签没有选择
        updateTitleColor();

        //titleBar标题点击事件
        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftLayout() {
                finish();
            }

            @Override
            public void onLeftImage() {
                finish();
            }

            @Override
            public void onRightTextView() {
                // With nothing selected and no hot tags, pressing does nothing, which matches the
                // dimmed colour.
                if (selectedTagList.size() > 0) {
                    //返回数据：key:TAG_SELECT_FUNC_ALL_TAGS  value:标签列表数据
                    finishWithResult(selectedTagList);
                } else if (selectedTagList.size() == 0 && hotTagList.size() > 0) {
                    finishWithResult(hotTagList);
                }
            }

            @Override
            public void onRightImage() {
            }

        });
        // 点击历史标签（TagListView）
        tagHistoryListView.setTagClickListener(new TagListView.TagClickListener() {
            public void onSelectedItem(TagModel tag) {
                // Picks from both lists collect into the one selectedTagList.
                selectedTagList.add(tag);
                updateTitleColor();
            }

            @Override
            public void onCancelItem(TagModel tag) {
                selectedTagList.remove(tag);
                updateTitleColor();
            }
        });

        //点击热门推荐标签
        tagHotListView.setTagClickListener(new TagListView.TagClickListener() {
            public void onSelectedItem(TagModel tag) {
                selectedTagList.add(tag);
                updateTitleColor();
            }

            @Override
            public void onCancelItem(TagModel tag) {
                selectedTagList.remove(tag);
                updateTitleColor();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final void loadHotTags(String hotTagResultString) {
        // An empty string leaves the hot list and its view unchanged; a non-empty one replaces
        // both, and a null parse result just empties hotTagList.
        if (!StringUtil.isEmpty(hotTagResultString)) {
            //解析热门标签
            List<TagModel> hotTags = TagModel.parseJsonForTag(hotTagResultString);
            tagHotListView.setTags(hotTags);
            hotTagList.clear();
            if (hotTags != null) {
                hotTagList.addAll(hotTags);
            }
            updateTitleColor();
        }
    }

    private void loadLocalTags() {
        String historyTagResultString = PrefsHelper.getInstance().getProperty("history_tags");
        //先显示本地的标签，在请求ALL标签
        if (!StringUtil.isEmpty(historyTagResultString)) {
            List<TagModel> tagModelList = JSON.parseArray(historyTagResultString, TagModel.class);
            tagHistoryListView.setTags(tagModelList);
            // The history section is made visible only when the stored string parses to at least
            // one tag.
            if (tagModelList != null && tagModelList.size() > 0) {
                llHistoryTag.setVisibility(View.VISIBLE);
            }
        }

        String hotTagResultString = PrefsHelper.getInstance().getProperty("hot_tags");
        // The cached hot tags are shown before the network request is sent.
        loadHotTags(hotTagResultString);
        requestAllTags();
    }

    final void updateTitleColor() {
        // Example: no selection and 3 hot tags gives primary_green, since pressing would return
        // those three.
        if (selectedTagList.size() > 0 || hotTagList.size() > 0) {
            titleBar.setRightTextColor(ContextCompat.getColor(this, R.color.primary_green));
        } else {
            titleBar.setRightTextColor(ContextCompat.getColor(this, R.color.primary_30_green));
        }
    }

    private void requestAllTags() {
        CommunityApi communityApi = new CommunityApi();

        communityApi.requestTags(TagModel.TAG_TYPE_ALL, new CompleteListener<String>() {
            @Override
            public void onComplete(int code, String errorMsg, String resultString) {
                // Only code 0 applies the result; the same string is stored as the next cached
                // "hot_tags" value.
                if (code == 0) {
                    //显示网络标签
                    loadHotTags(resultString);
                    //本地缓存=>标签ALL 数据信息
                    PrefsHelper.getInstance().setProperty("hot_tags", resultString);
                }
            }
        });
    }
}
