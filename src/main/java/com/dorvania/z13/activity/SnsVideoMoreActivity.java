/*
 * Shows a paged grid of videos for one category or for the recommended list, with a carousel
 * header that advances on its own. onCreate reads the intent extras and calls loadData(1). The
 * first successful response fills carList, and only when carList is non-empty is the header added
 * and the five-second Timer started; the main-thread handler turns the timer's messages into page
 * steps. Each response appends its videos to vdList, which the GridVideoAdapter shares. Scrolling
 * near the end by touch asks for the next page, guarded by isInloading and isNoMoreData.
 */
package com.dorvania.z13.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.sns.DetailViewPagerAdapter;
import com.dorvania.z13.sns.GridVideoAdapter;
import com.dorvania.z13.sns.bean.Indextcarouse;
import com.dorvania.z13.sns.bean.Recommend;
import com.dorvania.z13.sns.bean.Video;
import com.dorvania.z13.util.SnsHttpClient;
import com.dorvania.z13.widget.GridViewWithHeaderAndFooter;
import com.dorvania.z13.widget.MyProgressBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SnsVideoMoreActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout recGroup;
    private ViewPager recViewPager;
    private ArrayList<Recommend> reComData;
    private ImageView[] imageViews;
    private ImageView imageView;
    private View noNetPage;
    private View loadData;

    private MyProgressBar mProgressBar; // 进度条
    
    private ImageView.ScaleType st = ImageView.ScaleType.FIT_XY;
    private AtomicInteger what = new AtomicInteger(0);
    /**
     * Cleared while a finger is down or moving on the carousel so the timer skips auto-advance,
     * and set again on release.
     */
    private boolean isContinue = true;

    private final int MESSAG_PAGECHANGED = 100;
    private GridViewWithHeaderAndFooter gridView;
    private GridVideoAdapter videoAdapter;

    private ArrayList<Indextcarouse> carList = new ArrayList<Indextcarouse>();
    private ArrayList<Video> vdList = new ArrayList<Video>();
    /**
     * Last page number requested. It starts at 1, the scroll listener raises it, and onFailure
     * lowers it again when a later page fails.
     */
    private int index = 1;

    private View footerView;

    private LayoutInflater layoutInflater;

    /**
     * True once the carousel header is added. The scroll listener then needs more than 4 items
     * instead of 2 before it will load more.
     */
    private boolean gridViewHasHeader;
    private TextView tvTitle;
    private String typeId;
    private boolean isRecommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_sns_content_activity);
        setTitle(getIntent().getStringExtra("name"));
        // A missing typeId gives "0"; the id is sent to the client as a string.
        typeId = ""+getIntent().getLongExtra("typeId", 0);
        isRecommend = getIntent().getBooleanExtra("isRecommend",false);
        setupLeftBackButton();
        setupBackGround();

        initBtnSearchCamera();
        initView();
        // initView has to run first, because loadData uses the loading view, footer, grid and
        // adapter that it creates.
        loadData(index);
    }

    private void initViewPager() {

        View relativeLevelView = headerView.findViewById(R.id.relative_level);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int width = mScreenWidth;
        // The carousel is full screen width at 16:9; with integer division, 1080 px wide gives
        // 1080*9/16 = 607 px high.
        int height = width * 9 / 16;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        relativeLevelView.setLayoutParams(params);
        recViewPager = (ViewPager) headerView.findViewById(R.id.viewpager_level);
        recGroup = (LinearLayout) headerView.findViewById(R.id.viewGroup_level);
        recViewPager.setAdapter(new DetailViewPagerAdapter(this, carList));
        // One 10x10 px dot per carousel item, with the first marked focused. onPageSelected moves
        // the focus mark to the dot of the selected page.
        imageViews = new ImageView[carList.size()];
        for (int i = 0; i < carList.size(); i++) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            imageView.setPadding(5, 5, 5, 5);
            imageViews[i] = imageView;

            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.point_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.point_unfocused);

            }
            Log.i("viewPager", (recGroup == null) + "");
            recGroup.addView(imageView);

        }
        recViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                what.getAndAdd(pos);
                for (int i = 0; i < imageViews.length; i++) {
                    if (i == pos) {
                        imageViews[i].setBackgroundResource(R.drawable.point_focused);
                    } else {
                        imageViews[i].setBackgroundResource(R.drawable.point_unfocused);

                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        recViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_MOVE falls through to ACTION_DOWN, so both pause auto-advance. UP and any
                // other action, such as cancel, resume it. Returning false lets the ViewPager
                // still handle the swipe.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:

                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;

                    default:
                        isContinue = true;
                        break;
                }
                return false;
            }
        });
        recViewPager.requestFocus();

    }

    Timer timer;

    public void startViewPagerTimer() {
        // Cancelling any earlier timer first keeps only one timer posting page steps.
        stopViewPagerTimer();
        timer=new Timer();
        // The first tick comes after 5 s and then one every 5 s. The TimerTask runs on the timer's
        // own thread, so it only posts a message, and the page change happens in handler.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isContinue) {
                    handler.sendEmptyMessage(MESSAG_PAGECHANGED);
                }
            }
        }, 5000, 5000);

    }
    public void stopViewPagerTimer() {
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    @Override
    protected void onDestroy() {
        stopViewPagerTimer();
        // Removing queued messages after the timer is cancelled keeps a tick posted just before
        // the cancel from moving the pager after destroy.
        handler.removeMessages(MESSAG_PAGECHANGED);
        super.onDestroy();
    }

    private int mCurrentPage = 0;

    /**
     * Built while the activity is constructed, so it uses the main thread's looper and
     * setCurrentItem runs on the UI thread.
     */
    private final Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case MESSAG_PAGECHANGED:
                // Steps one page from the shown page and wraps after the last, e.g. with 3 pages
                // 0→1→2→0. A manual swipe is taken into account.
                mCurrentPage = recViewPager.getCurrentItem() + 1;
                if ( mCurrentPage >= recViewPager.getAdapter().getCount())
                {
                    mCurrentPage = 0;
                }
                recViewPager.setCurrentItem(mCurrentPage);
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        };
    };
    private View headerView;

    public void initGridView() {

        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.head_and_foot_gridcontent);

        layoutInflater = LayoutInflater.from(this);

        // Inflated here but added to the grid only by setUpViewPager, when the carousel has items.
        headerView = layoutInflater.inflate(R.layout.gridview_sns_header_activity, null);

        footerView = layoutInflater.inflate(R.layout.sns_item_refresh_activity, null);
        gridView.addFooterView(footerView);
        // The footer stays in the grid but hidden; it is shown only while a next page is loading.
        footerView.setVisibility(View.GONE);
        videoAdapter = new GridVideoAdapter(this, vdList);
        initFooterView();
    }

    private void initBtnSearchCamera() {
        findViewById(R.id.btnSearchCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SnsVideoMoreActivity.this, CameraListActivity.class);
                startActivity(intent);
            }
        });
    }

    private boolean isInloading = false;
    private boolean isNoMoreData = false;

    /**
     * Called first in both callbacks, so the loading flag clears whether the request succeeds or
     * fails.
     */
    private void finishLoading() {
        footerView.setVisibility(View.GONE);
        isInloading = false;

    }

    /**
     * The parameter hides the index field; callers pass the page to fetch. Only page 1 shows the
     * loading view and, on success, sets up the carousel and attaches the adapter.
     */
    public void loadData(final int index) {
        Log.d("loadData", "page=" + index);
        if (index == 1) {
            loadData.setVisibility(View.VISIBLE);
        }
        SnsHttpClient client = new SnsHttpClient();
        client.getRecommendOrMoreVideoInfo(typeId, index,isRecommend, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                finishLoading();
                // Any other status leaves the lists and flags as they were.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        if (index == 1) {
                            // Carousel data is read only from page 1. A missing array leaves
                            // carList empty, and then no header is added.
                            JSONArray carouseList = response.optJSONArray("carouselData");
                            if (carouseList != null) {
                                List<Indextcarouse> carouses = gson.fromJson(carouseList.toString(), new TypeToken<List<Indextcarouse>>() {
                                }.getType());
                                carList.addAll(carouses);
                            }
                            setUpViewPager();
                            // Attached only after setUpViewPager has had its chance to add the
                            // header.
                            gridView.setAdapter(videoAdapter);
                            loadData.setVisibility(View.GONE);
                        }
                        
                        String dataKey = "videoInfoData";
                        // Recommended lists carry their videos under a different key.
                        if(isRecommend)
                            dataKey = "recommendPageData";
                        JSONArray videoList = response.optJSONArray(dataKey);
                        if (videoList != null) {
                            List<Video> videos = gson.fromJson(videoList.toString(), new TypeToken<List<Video>>() {
                            }.getType());
                            vdList.addAll(videos);
                            videoAdapter.notifyDataSetChanged();
                        }else{
                            // A response with no video array stops all further page requests from
                            // the scroll listener for the rest of this screen's life.
                            isNoMoreData = true;
                        }
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                finishLoading();
                // Only a failed first page shows the no-network page. Later failures just hide the
                // footer, and index goes back so the failed page is requested again.
                if (index == 1) {
                    loadData.setVisibility(View.GONE);
                    noNetPage.setVisibility(View.VISIBLE);
                } else {
                    SnsVideoMoreActivity.this.index = index - 1;
                }
            }
        });
    }

    private void setUpViewPager() {
        // The header and timer are set up only when the first page brought carousel items.
        if (carList.size() > 0) {
            gridViewHasHeader = true;
            gridView.addHeaderView(headerView);
            initViewPager();
            startViewPagerTimer();
        }
    }

    public void initView() {
        noNetPage = findViewById(R.id.noNetPage);
        loadData = findViewById(R.id.loadingmoredata);
        findViewById(R.id.btnrestry).setOnClickListener(this);
        initGridView();
        initFooterView();

    }

    public void initFooterView() {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int mCurrentScrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.mCurrentScrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("footerView", "totalItemCount=" + totalItemCount);
                // Only scrolling driven by touch counts; fling and idle states never trigger a
                // load.
                if (this.mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    Log.d("footerView", "totalItemCount=" + totalItemCount);
                    Log.d("footerView", "firstVisibleItem=" + firstVisibleItem);
                    Log.d("footerView", "visibleItemCount=" + visibleItemCount);
                    int count = 2;
                    if (gridViewHasHeader) {
                        count = 4;
                    }
                    if (totalItemCount > count) {
                        // This loads when the visible range reaches within two items of the end.
                        // For example, with a total of 20, a first item of 12 plus 6 visible gives
                        // 18 >= 18, which triggers a load.
                        if ((firstVisibleItem + visibleItemCount >= totalItemCount - 2)) {
                            Log.d("footerView", "visible");
                            // These flags keep one request in flight at a time and stop requests
                            // after the last page.
                            if (!isInloading && (!isNoMoreData)) {
                                footerView.setVisibility(View.VISIBLE);//加载提示
                                isInloading = true;
                                // The field is raised before the call so that the next page number
                                // is sent.
                                loadData(++index);
                            }
                        } else {
                            Log.d("footerView", "GONE");
                            // Scrolling back away from the end hides the footer again.
                            footerView.setVisibility(View.GONE);//取消加载提示
                        }
                    }

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // A retry after a failed first page hides the no-network page and starts over from page 1.
        // index is still 1 then, because a failed page 1 leaves it unchanged.
        case R.id.btnrestry:
            noNetPage.setVisibility(View.GONE);
            loadData(1);
            break;

        default:
            break;
        }
    }

}
