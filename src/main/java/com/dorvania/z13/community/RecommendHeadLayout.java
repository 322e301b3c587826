/*
 * Header view for the community list, built from the recommend_head layout. init binds the child
 * views and at once replays the last cached daily-best response through handleCache and parseData.
 * It then applies the stored show_list setting to the recent-users entry. parseData turns a JSON
 * response into screen state: it re-caches the text, merges daily-best and how-to-play models into
 * ClipViewPager pages, and shows or hides the recent-publisher avatar and red dot. A
 * DailyBestActionListener may arrive before or after the pages exist, so setListener and
 * setupDailyBest both pass it to each page.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.community.model.DailyBestModel;
import com.dorvania.z13.community.model.FansModel;
import com.dorvania.z13.community.model.HowToPalyModel;
import com.dorvania.z13.community.model.MergeModel;
import com.dorvania.z13.community.widget.ClipViewPager;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CircleImageView;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendHeadLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    private RelativeLayout userLayout;
    private RelativeLayout deleteLayout;
    private ImageView deleteButton;
    private RelativeLayout recentLayout;
    private CircleImageView userImage;
    private RelativeLayout dailyLayout;
    public TextView noNetworkText;
    private int recommendCount = 0;
    private int recentCount = 0;
    private int dailyCount = 0;
    private int howToPlayCount = 0;
    private ArrayList<FansModel> fans = new ArrayList<>();
    private ClipViewPager clipViewPager;
    private boolean recommendLoaded = false;
    private boolean recentLoaded = false;
    /**
     * These are the stored values of the show_list preference. Any other stored value leaves
     * showRecentUser at its default of true.
     */
    private final int showListOn = 1;
    private final int showListOff = -1;
    public boolean showRecentUser = true;
    private ImageView redDot;
    /**
     * Raw text last stored under the daily_best key, read once in init.
     */
    private String cachedDailyBest;
    private ArrayList<DailyBestView> dailyBestViews = new ArrayList<>();
    private ArrayList<MergeModel> mergeModels = new ArrayList<>();
    private boolean hasCache = false;
    /**
     * Copy of the first_in preference read in setupDailyBest. It stays true only until the pager
     * has been built once.
     */
    private boolean firstIn = true;
    private TextView errorView;
    //推荐达人们头像
    private CircleImageView recommendImage;
    //大V标志
    private ImageView vIcon;
    //直播
    private TextView liveTitle;
    private TextView liveText;
    private TextView actionButton;
    private ImageView line2;
    private ImageView line3;

    public RecommendHeadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public RecommendHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Stays null until setListener is called, so pages built before that receive null.
     */
    private DailyBestActionListener listener;

    /**
     * Also handed to the pages already built, such as those from the cache in init().
     */
    public void setListener(DailyBestActionListener listener) {
        this.listener = listener;
        for (DailyBestView dailyBestView : dailyBestViews) {
            dailyBestView.setListener(listener);
        }
    }

    private void init() {
        // The cache is read before inflation but handled only after every child view is found,
        // because parseData writes to errorView, userImage and redDot.
        cachedDailyBest = AppPrefs.getInstance().getCachedData("daily_best");
        LayoutInflater.from(getContext()).inflate(R.layout.recommend_head, this, true);
        userLayout = (RelativeLayout) findViewById(R.id.recommend_user);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        deleteButton = (ImageView) findViewById(R.id.delete);
        recommendImage = (CircleImageView) findViewById(R.id.recommend_img);
        vIcon = (ImageView) findViewById(R.id.v);
        liveTitle = (TextView) findViewById(R.id.live_title);
        liveText = (TextView) findViewById(R.id.live_text);
        actionButton = (TextView) findViewById(R.id.btn);
        line2 = (ImageView) findViewById(R.id.line2);
        line3 = (ImageView) findViewById(com.xiaomi.xy.sportscamera.R.id.line3);
        userImage = (CircleImageView) findViewById(R.id.img);
        noNetworkText = (TextView) findViewById(R.id.no_network);
        recentLayout = (RelativeLayout) findViewById(R.id.recent_layout);
        dailyLayout = (RelativeLayout) findViewById(R.id.daily_layout);

        clipViewPager = (ClipViewPager) findViewById(R.id.clip_viewpager);
        errorView = (TextView) findViewById(R.id.error_view);

        // Keeps two pages on each side of the current one attached, so neighbouring DailyBestView
        // pages are not torn down during swipes.
        clipViewPager.setOffscreenPageLimit(2);
        clipViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        redDot = (ImageView) findViewById(R.id.red_dot);

        deleteButton.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        // Replaying the cache here shows the previous response before any network call. parseData
        // then caches that same text again.
        handleCache(cachedDailyBest);
        loadShowConfig();
        // `showRecentUser` follows the stored setting here; true hides the recent entry.
        setRecentVisible(showRecentUser);
    }

    /**
     * Rebuilds every page view from scratch. Clearing `dailyBestViews` first keeps repeated parses
     * from adding duplicate pages. Each page gets the current `listener`; setListener hands a
     * later one to these pages too.
     */
    private void setupDailyBest(final ArrayList<MergeModel> Models) {
        dailyBestViews.clear();
        for (int i = 0; i < Models.size(); i++) {
            DailyBestView dailyBestView = new DailyBestView(context);
            dailyBestView.setListener(listener);
            dailyBestView.setData(Models.get(i));
            clipViewPager.putPageView(dailyBestView, i);
            dailyBestViews.add(dailyBestView);
        }
        DailyBestPagerAdapter adAdapter = new DailyBestPagerAdapter(dailyBestViews);
        clipViewPager.setAdapter(adAdapter);

        // The first_in flag is read and cleared when the pager is first built, so across app runs
        // this happens once. The pager shows page 1, then returns to page 0 after 2000 ms, using a
        // Handler on the calling thread.
        firstIn = AppPrefs.getInstance().getBooleanProperty("first_in",true);

        if (firstIn) {
            AppPrefs.getInstance().setBooleanProperty("first_in",false);
            clipViewPager.setCurrentItem(1);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clipViewPager.setCurrentItem(0);
                }
            }, 2000);
        }
    }

    private void loadShowConfig() {
        // Example: a stored 1 sets showRecentUser true, which setRecentVisible turns into hiding
        // the recent entry. A stored -1 sets it false and shows the entry; any other value keeps
        // true.
        int show = AppPrefs.getInstance().getIntegerProperty("show_list");
        if (show == showListOn) {
            showRecentUser = true;
        } else {
            if (show == showListOff) {
                showRecentUser = false;
            }
        }
    }

    private void handleCache(String data) {
        // An empty cache only clears hasCache. The header then keeps its inflated defaults until
        // parseData receives a response.
        if (data.isEmpty()) {
            hasCache = false;
        } else {
            hasCache = true;
            parseData(data);
        }
    }

    //隐藏控件
    private void hideDeleteLayout() {
        deleteLayout.setVisibility(GONE);
        userLayout.setVisibility(GONE);
        line2.setVisibility(GONE);
        line3.setVisibility(GONE);
    }

    public void parseData(String data) {
        // Every parsed response, including the one replayed from the cache, is stored
        // asynchronously under daily_best so the next init can show it.
        AppPrefs.getInstance().cacheDataAsyn("daily_best", data);
        final List<DailyBestModel> dailyBestModels = DailyBestModel.parse(data);
        final List<HowToPalyModel> howToPalies = HowToPalyModel.parse(data);
        // Daily-best models come first and how-to-play models after them, so page indexes follow
        // that order. Clearing first keeps earlier responses from piling up.
        mergeModels.clear();
        mergeModels.addAll(dailyBestModels);
        mergeModels.addAll(howToPalies);
        if (!mergeModels.isEmpty()) {
            errorView.setVisibility(GONE);
            setupDailyBest(mergeModels);
        } else {
            // With no models the pager keeps its old pages; only errorView becomes visible.
            errorView.setVisibility(VISIBLE);
        }

        try {
            // The avatar is loaded whenever recentPubUser has any field. It stays visible with the
            // red dot only when userId is non-empty, and a missing or empty recentPubUser hides
            // both.
            JSONObject result = new JSONObject(data).optJSONObject("result");
            JSONObject json = result.optJSONObject("recentPubUser");
            if (json != null && json.length() > 0) {
                String iconUrl = json.optString("iconUrl");
                GlideImageLoader.displayImageSimple(CameraApplication.instance.getAppContext(), iconUrl, userImage, R.drawable.head_default);
                if (TextUtils.isEmpty(json.optString("userId"))) {
                    userImage.setVisibility(GONE);
                    redDot.setVisibility(GONE);
                } else {
                    userImage.setVisibility(VISIBLE);
                    redDot.setVisibility(VISIBLE);
                }

            } else {
                userImage.setVisibility(GONE);
                redDot.setVisibility(GONE);
            }
        } catch (JSONException e) {
            // A JSON error here is only logged; the pages set up above remain.
            e.printStackTrace();
        }
    }

    public void setRecentVisible(boolean show) {
        // true hides both the bottom image and the recent entry, and false shows them.
        findViewById(R.id.bottom_img).setVisibility(show ? GONE : VISIBLE);
        recentLayout.setVisibility(show ? GONE : VISIBLE);
    }

    /**
     * Pager adapter over the page views built in setupDailyBest. Its count and pages are read from
     * the outer dailyBestViews list, the same list object passed in as views.
     */
    public class DailyBestPagerAdapter extends PagerAdapter {
        ArrayList<DailyBestView> views;

        public DailyBestPagerAdapter(ArrayList<DailyBestView> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return dailyBestViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page view is its own key object, because instantiateItem returns the view it
            // adds.
            return arg0.equals(arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            if (dailyBestViews == null) {
                return null;
            }
            // Pages are added at index 0 of the container. The returned view is what
            // isViewFromObject later compares against.
            if (dailyBestViews.size() != 0) {
                container.addView(dailyBestViews.get(position), 0);
            }
            dailyBestViews.get(position).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return dailyBestViews.get(position);
        }

        /**
         * Detaches the page view from the pager, while the view itself stays in dailyBestViews.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.delete) {
            // The delete button hides the recommend-user row, its delete layout and two divider
            // lines. This only changes visibility and stores nothing, so the rows return when the
            // header is rebuilt.
            hideDeleteLayout();
        } else if (id == R.id.recent_layout) {
            // Opening the followed feed reports the myfollow click and starts RecommendActivity.
            // It also hides the red dot and avatar until parseData shows them again.
            StatisticHelper.reportHomeClick("myfollow");
            context.startActivity(new Intent(context, RecommendActivity.class));
            redDot.setVisibility(GONE);
            userImage.setVisibility(GONE);
        }
    }

    /**
     * Callback that each DailyBestView page receives through setListener or setupDailyBest. It
     * carries five strings in the declared order.
     */
    public interface DailyBestActionListener {
        public void onAction(String action, String activityId, String url, String name, String title);
    }
}
