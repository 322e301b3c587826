/*
 * Shows one tag's page. It has a collapsing header with the tag name, its use count and its
 * thumbnail, a row of related tags, three tabs (videos, photos, users) and a share action.
 * onCreate reads the tag id and name from the intent, then calls initViews, initFragments and
 * loadTagDetail in that order. initFragments needs the ViewPager from initViews, and the detail
 * response fills header views that initViews has already found. Tapping a related tag opens
 * another instance of this same activity. A static counter of open instances stops that chain once
 * it grows past 30.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseAppCompatActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.fragment.ShareFragment;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.search.TagMediaFragment;
import com.dorvania.z13.search.TagUserFragment;
import com.yi.player.util.NetworkUtil2;
import com.dorvania.z13.util.RxViewBindings;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CircleImageView;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class TagDetailActivity extends BaseAppCompatActivity {
    /**
     * Shared by every instance. It goes up in onCreate and down in onDestroy, never below 0, and
     * the related-tag click handler reads it to cap nesting.
     */
    private static int openInstances;

    private AppBarLayout appBarLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String tagId;
    private String tagName;

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;

    private LinearLayout loginLayout;
    private CircleImageView headImage;

    private TextView tagNameView;
    private TextView tagNumberView;
    private TextView tagDescView;
    private RecyclerView relatedRecyclerView;

    private RelatedTagAdapter relatedTagAdapter;
    /**
     * Filled only by parseTagDetail. The adapter reads this list directly instead of holding its
     * own copy.
     */
    private List<TagModel> relatedTags = new ArrayList<>();

    private TagMediaFragment photoFragment;
    private TagMediaFragment videoFragment;
    private TagUserFragment userFragment;

    /**
     * The order of this list fixes the tab positions: 0 is video, 1 is photo and 2 is users. The
     * page-change switch in initFragments relies on the same order.
     */
    private List<BasePageFragment> fragments = new ArrayList<>();

    private String thumbUrl;
    private int useCount;

    private class RelatedTagAdapter extends BaseRecyclerAdapter {
        public RelatedTagAdapter(int layoutRes) {
            super(layoutRes);
        }

        @Override
        public int getItemCount() {
            return relatedTags.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int pos) {
            final TagModel tagModel = relatedTags.get(pos);
            // Prefixes "#" only when the name has none. For example, "surf" shows as "#surf",
            // while "#surf" stays as it is.
            String key = tagModel.name;
            if (key != null && key.contains("#")) {
                Logger.debug("already has #, skip");
            } else {
                key = "#" + key;
            }
            holder.getTextView(R.id.tagView).setText(key);
            // Clicks go through a debounce before the new page opens. Each bind subscribes a new
            // click stream on the item's root view.
            RxViewBindings.bindClick(holder.getTextView(R.id.tagView).getRootView())
                    .debounce(2000L, TimeUnit.MICROSECONDS)
                    .subscribe(new Action1<View>() {
                        @Override
                        public void call(View view) {
                            // Limits how deep tag pages can be stacked on each other
                            if (openInstances > 30) {
                                Logger.debug("count > 30, skip");
                                return;
                            }
                            // Passes the raw tag name. The new instance adds the "#" itself in
                            // onCreate.
                            Intent intent = new Intent(TagDetailActivity.this, TagDetailActivity.class);
                            intent.putExtra("TAG", String.valueOf(tagModel.id));
                            intent.putExtra("NAME", tagModel.name);
                            startActivity(intent);
                        }
                    });
        }
    }

    public class TagPagerAdapter extends FragmentPagerAdapter {
        public TagPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }
    }

    /**
     * Reads the "result" object of the detail response and fills the thumbnail, the use count and
     * the related tags. Any exception is swallowed, so views set before the failing step keep
     * their new values and the rest keep their defaults.
     */
    private void parseTagDetail(String json) {
        try {
            JSONObject body = new JSONObject(json);
            JSONObject result = body.optJSONObject("result");
            if (result != null) {
                thumbUrl = result.optString("img");
                useCount = result.optInt("useCounts");
                // The count shown is at least 1. For example, useCounts 0 or missing shows 1, and
                // 7 shows 7.
                tagNumberView.setText(getString(R.string.tag_use_times, useCount > 0?useCount : 1));
                GlideImageLoader.displayImage(CameraApplication.instance.getAppContext(), thumbUrl, headImage, R.drawable.ic_tagpage_default);
                // getJSONArray throws if "relatedTagIds" is missing or is not an array. The catch
                // below then skips the visibility update for the related row.
                JSONArray tags = result.getJSONArray("relatedTagIds");
                if (tags.length() > 0) {
                    relatedTags.addAll(TagModel.getData(tags));
                }
                if (relatedTags.isEmpty()) {
                    relatedRecyclerView.setVisibility(View.GONE);
                } else {
                    relatedRecyclerView.setVisibility(View.VISIBLE);
                    // The adapter is created and attached only when there are related tags. With
                    // none, the row is hidden and no adapter is set.
                    relatedTagAdapter = new RelatedTagAdapter(R.layout.tag_related_item);
                    relatedRecyclerView.setAdapter(relatedTagAdapter);
                }

            }
        } catch (Exception ex) {
        }
    }

    /**
     * The host depends on the session's region flag, and the tag id is appended as the last path
     * segment. For example, id "42" gives ".../tagDetail/42".
     */
    private String buildShareUrl(String tagId) {
        if (UserSession.getInstance().isChina()) {
            return "http://v.share.example/tagDetail/" + tagId;
        } else {
            return "http://v.us.share.example/tagDetail/" + tagId;
        }
    }

    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        loginLayout = (LinearLayout) findViewById(R.id.login_layout);
        // This bitmap becomes the collapsing toolbar's scrim, shown once the header collapses.
        Bitmap front = BitmapFactory.decodeResource(getResources(), R.drawable.profile_bg);

        loginLayout = (LinearLayout) findViewById(R.id.login_layout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbar.setContentScrim(new BitmapDrawable(front));
        // A single space gives a blank collapsed title, so no text shows in the collapsing bar.
        collapsingToolbar.setTitle(" ");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        headImage = (CircleImageView) findViewById(R.id.head_img);
        // Default head image until parseTagDetail loads the tag's thumbnail (Glide 3.7 takes no
        // empty address, so the placeholder is set directly).
        headImage.setImageResource(R.drawable.head_default);
        tagNameView = (TextView) findViewById(R.id.tvTagName);
        tagNameView.setText(tagName);
        tagNumberView = (TextView) findViewById(R.id.tvTagNumber);
        // Stays blank until parseTagDetail sets the use count, and stays blank if the request is
        // never made or fails.
        tagNumberView.setText("");
        tagDescView = (TextView) findViewById(R.id.tvTagDesc);
        relatedRecyclerView = (RecyclerView) findViewById(R.id.tagRelatedRV);
        // A staggered grid with a span count of 1 and horizontal orientation gives a single
        // scrolling row of related tags.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        relatedRecyclerView.setLayoutManager(gridLayoutManager);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 3 keeps all three tab pages alive instead of recreating them when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // These two listeners link the pager and the tabs both ways: swiping moves the tab
        // indicator, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    private void initFragments() {
        Bundle bundleVideo = new Bundle();
        bundleVideo.putString("tag_id", tagId);
        // The video page gets media_type 1 and the photo page gets media_type 0. All three pages
        // get the same tag_id.
        bundleVideo.putInt("media_type", 1);
        videoFragment = new TagMediaFragment();
        videoFragment.setArguments(bundleVideo);
        fragments.add(videoFragment);

        Bundle bundlePhoto = new Bundle();
        bundlePhoto.putString("tag_id", tagId);
        bundlePhoto.putInt("media_type", 0);
        photoFragment = new TagMediaFragment();
        photoFragment.setArguments(bundlePhoto);
        fragments.add(photoFragment);
        Bundle bundleFollow = new Bundle();
        bundleFollow.putString("tag_id", tagId);
        userFragment = new TagUserFragment();
        userFragment.setArguments(bundleFollow);
        fragments.add(userFragment);


        TagPagerAdapter pagerAdapter = new TagPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Loads a page's data only when its dataList is still empty. Going back to a tab that
        // already has items does not fetch them again.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        if (videoFragment.dataList.size() == 0) {
                            videoFragment.loadData();
                        }
                        break;
                    case 1:
                        if (photoFragment.dataList.size() == 0) {
                            photoFragment.loadData();
                        }
                        break;
                    case 2:
                        if (userFragment.dataList.size() == 0) {
                            userFragment.loadData();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadTagDetail() {
        // With no network no request is made, and the header keeps its defaults. A failed request
        // is also ignored.
        if (NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
            CommunityApi.getInstance().fetchTagDetail(tagId, new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String) o);
                }

                public void handleSuccess(String body) {
                    parseTagDetail(body);
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }
    }

    /**
     * Builds the share payload from the tag's web address, its thumbnail and its name, then opens
     * the share panel. For example, a tag named "#surf" is shared with the title "[<localized
     * label>] #surf".
     */
    private void shareTag() {
        LocalMediaInfo mediaInfo = new LocalMediaInfo();
        mediaInfo.filePath = buildShareUrl(tagId);
        // Falls back to a fixed icon address when the detail request has not filled thumbUrl or
        // returned no "img".
        mediaInfo.thumb = TextUtils.isEmpty(thumbUrl) ? "http://v.share.example/assets/images/ic_launcher.png" : thumbUrl;
        mediaInfo.content = "[" + getString(R.string.community_share_tag) + "] " + tagName;
        mediaInfo.name = "[" + getString(R.string.community_share_tag) + "] " + tagName;
        mediaInfo.type = 1;

        Bundle bundle = new Bundle();
        bundle.putSerializable("info", mediaInfo);
        ShareFragment fragment = (ShareFragment) ShareFragment.instantiate(TagDetailActivity.this, ShareFragment.class.getName(), bundle);
        fragment.showPanel(TagDetailActivity.this);
        StatisticHelper.reportShareH5("tag_share");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Counted before anything else runs, so the cap in the related-tag click sees every live
        // instance.
        openInstances++;

        //get tag id from intent
        tagId = getIntent().getStringExtra("TAG");
        tagName = getIntent().getStringExtra("NAME");
        // Same "#" rule as the related-tag labels, so the title always starts with or contains
        // "#".
        if (tagName != null && tagName.contains("#")) {
            Logger.debug("already has #");
        } else {
            tagName = "#" + tagName;
        }

        initViews();
        initFragments();
        loadTagDetail();

        StatisticHelper.reportTagDetail();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything. The share item is added in onPrepareOptionsMenu
        // instead.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard keeps the shared counter from going negative.
        if (openInstances > 0) openInstances--;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            shareTag();
        }
        // The share item is handled here but still passed to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first means preparing the menu more than once does not add the share item
        // twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onPrepareOptionsMenu(menu);
    }
}
