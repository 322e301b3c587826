/*
 * Search screen with a full-width banner pager on top and two horizontal lists of generated users
 * below. onCreate parses an embedded JSON array with Gson into the banner list. setupBanner then
 * sizes the banner area to 16:9 of the screen width, builds one indicator dot per entry, and wires
 * the pager's adapter, page-change and touch listeners, each given this activity. Automatic paging
 * runs on a java.util.Timer that fires a BannerTimerTask every 5000 ms. startAutoScroll and
 * stopAutoScroll keep at most one timer alive, and the pause and resume callbacks switch it off
 * and on.
 */
package com.dorvania.z13.moments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.event.BusEvent;
import com.google.gson.Gson;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchV2Activity extends BaseActivity {
    /**
     * One dot per banner entry, indexed like the pager's pages; setupBanner rebuilds the array
     * each time it runs.
     */
    ImageView[] indicatorViews;
    RecyclerView popularUserList;
    RecyclerView trendingTagList;
    ViewPager bannerPager;
    AtomicInteger bannerIndex = new AtomicInteger(0);

    int pageIndex = 0;
    /**
     * Null whenever auto scrolling is stopped; startAutoScroll replaces it, and stopAutoScroll
     * cancels and clears it.
     */
    Timer bannerTimer = null;
    boolean autoScroll = true;

    final Handler bannerHandler = new SearchHandler(this);


    private void setupBanner(List<?> bannerUrls) {
        DisplayMetrics metrics = new DisplayMetrics();
        View topLayout = findViewById(R.id.topLayout);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // E.g. a width of 1080 px gives 1080 * 9 / 16 = 607 px after integer division, so the
        // banner keeps a 16:9 shape on any screen.
        int screenWidth = metrics.widthPixels;
        int screenHeight = screenWidth * 9 / 16;

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        // These fixed pixel sizes replace whatever width and height the layout file gave
        // topLayout.
        topLayout.setLayoutParams(linearParams);
        bannerPager = (ViewPager) findViewById(R.id.viewpager);
        ViewGroup group = (ViewGroup)findViewById(R.id.viewGroup);
        // Clearing first keeps a second call from adding new dots next to the old ones.
        group.removeAllViews();
        // The array length equals the entry count, so an empty list gives a zero-length array and
        // no dots.
        this.indicatorViews = new ImageView[bannerUrls.size()];
        //广告栏的小圆点图标
        for (int i = 0; i < bannerUrls.size(); i++) {
            ImageView imageView = new ImageView(this);
            // The sizes and margins here are raw pixels, not dp, so the dots look smaller on
            // denser screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.leftMargin = 6;
            params.rightMargin = 6;
            imageView.setLayoutParams(params);
            // Only the first dot starts focused, because the pager opens on page 0.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.point_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.point_unfocused);
            }
            indicatorViews[i] = imageView;
            group.addView(imageView);
        }

        bannerPager.setAdapter(new BannerPagerAdapter(this, bannerUrls));
        bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this, bannerUrls));

        bannerPager.setOnTouchListener(new BannerTouchListener(this));

        bannerPager.requestFocus();
        // Starting here means a timer is already running before onResume calls startAutoScroll
        // again.
        startAutoScroll();
    }

    public void startAutoScroll() {
        // Cancelling first leaves a single timer, so the calls from both setupBanner and onResume
        // don't stack two tasks.
        stopAutoScroll();
        // A cancelled Timer cannot schedule again, so each start needs a fresh one.
        bannerTimer = new Timer();
        // The first run comes 5000 ms after starting and then repeats every 5000 ms; the task runs
        // on the timer's own thread, not on the UI thread.
        bannerTimer.scheduleAtFixedRate(new BannerTimerTask(this), 5000, 5000);
    }

    public void stopAutoScroll() {
        if (bannerTimer != null) {
            // cancel stops future runs, but a run already in progress can still finish.
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before any content is set, so it runs ahead of
        // setContentView and, here, ahead of super.onCreate as well.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉信息栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_search_v2);
        setupLeftBackButton();

        String jsonData = "[{\"shareUrl\":\"http:\\/\\/v.share.example\\/?id=4402\",\"author\":\"作者@Sample User 1\",\"type\":\"2\",\"url\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1441783844256_15.mp4?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1757403107116&Signature=SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1441783907122_15.jpg?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1757403107322&Signature=SIGNATURE\",\"name\":\"ZERO街舞社\"},{\"shareUrl\":\"http:\\/\\/v.share.example\\/?id=4364\",\"author\":\"官方\",\"type\":\"2\",\"url\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1441597071667_1.mp4?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1757216312507&Signature=SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1441597112508_1.jpg?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1757216312740&Signature=SIGNATURE\",\"name\":\"2015国际垂直马拉松\"},{\"shareUrl\":\"http:\\/\\/v.share.example\\/?id=4383\",\"author\":\"官方\",\"type\":\"2\",\"url\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1441619537271_10.mp4?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1757238761796&Signature=SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1441619561797_10.jpg?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1757238761978&Signature=SIGNATURE\",\"name\":\"2015 Model APEC 总决赛精彩花絮\"},{\"shareUrl\":\"http:\\/\\/v.share.example\\/?id=4372\",\"author\":\"作者@Sample User 2\",\"type\":\"2\",\"url\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1441615522879_15.mp4?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1757234756563&Signature=SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1441615556564_15.jpg?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1757234756770&Signature=SIGNATURE\",\"name\":\"Walking China 360°\"},{\"shareUrl\":\"http:\\/\\/v.share.example\\/?id=4363\",\"author\":\"作者@Sample User 3\",\"type\":\"2\",\"url\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1441595020206_15.mp4?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1757214236663&Signature=SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1441595036664_15.jpg?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1757214236850&Signature=SIGNATURE\",\"name\":\"夏日泳池跳水\"},{\"shareUrl\":\"http:\\/\\/v.share.example\\/?id=4314\",\"author\":\"官方\",\"type\":\"2\",\"url\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1441076521752_15.mp4?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1756695776459&Signature=SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1441076576460_15.jpg?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1756695776673&Signature=SIGNATURE\",\"name\":\"疯狂夏日 湖南站\"},{\"shareUrl\":\"http:\\/\\/v.share.example\\/?id=4236\",\"author\":\"官方\",\"type\":\"2\",\"url\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1440479453922_15.mp4?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1756098708167&Signature=SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1440479508168_15.jpg?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1756098708399&Signature=SIGNATURE\",\"name\":\"疯狂YI夏 北京站\"},{\"shareUrl\":\"http:\\/\\/v.share.example\\/?id=4217\",\"author\":\"作者@Sample User 4\",\"type\":\"2\",\"url\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1440409426257_15.mp4?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1756028653546&Signature=SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1440409453547_15.jpg?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1756028653774&Signature=SIGNATURE\",\"name\":\"BMW mini party\"},{\"shareUrl\":\"http:\\/\\/v.share.example\\/?id=4165\",\"author\":\"作者@Sample User 5\",\"type\":\"2\",\"url\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1440136853738_15.mp4?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1755756080592&Signature=SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1440136880593_15.jpg?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1755756080823&Signature=SIGNATURE\",\"name\":\"玩转滑板小星球\"},{\"shareUrl\":\"http:\\/\\/v.share.example\\/?id=4154\",\"author\":\"作者@Sample User 6\",\"type\":\"2\",\"url\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1440136251488_5.mp4?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1755755479350&Signature=SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1440398734742_15.jpg?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1756017935007&Signature=SIGNATURE\",\"name\":\"SUN OF A BEACH\"},{\"shareUrl\":\"http:\\/\\/v.share.example\\/?id=3900\",\"author\":\"作者@Sample User 7\",\"type\":\"2\",\"url\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1439444659149_15.mp4?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1755063898864&Signature=SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1439452657310_15.jpg?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1755071857577&Signature=SIGNATURE\",\"name\":\"Summer Holiday\"},{\"shareUrl\":\"http:\\/\\/v.share.example\\/?id=3714\",\"author\":\"官方\",\"type\":\"2\",\"url\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1438681028806_5.mp4?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1754300272111&Signature=SIGNATURE\",\"thumbnailUrl\":\"https:\\/\\/cdn.media.example\\/sportscamera\\/1438681072112_5.jpg?GalaxyAccessKeyId=ACCESS_KEY_ID&Expires=1754300272402&Signature=SIGNATURE\",\"name\":\"示例品牌韩国宣传片\"}]";
        // Gson builds the elements using the type given by UserListTypeToken, and the size of the
        // raw List decides the number of pages and dots.
        List testList = new Gson().fromJson(jsonData, new UserListTypeToken(this).getType());
        setupBanner(testList);

        trendingTagList = (RecyclerView) findViewById(R.id.trendingTagRecyclerView);
        popularUserList = (RecyclerView) findViewById(R.id.popularUserRecyclerView);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Eleven generated users fill the trending list, and its item clicks go through
        // OnTagClickListener.
        ArrayList<UserBean> userList = UserBean.generateTrendingUsers(11);
        trendingTagList.setLayoutManager(layoutManager);
        // 设置adapter
        UserListAdapter adapter = new UserListAdapter(userList, new OnTagClickListener(this));
        trendingTagList.setAdapter(adapter);

        userList = UserBean.generatePopularUsers(11);
        // 设置布局管理器
        layoutManager = new LinearLayoutManager(this);
        // A second manager is created because a LayoutManager can be attached to only one
        // RecyclerView, and reusing the first would throw.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 设置adapter
        popularUserList.setLayoutManager(layoutManager);
        // This is the same adapter class as above, but clicks here go through OnUserClickListener
        // instead.
        adapter = new UserListAdapter(userList, new OnUserClickListener(this));
        popularUserList.setAdapter(adapter);
    }

    public void onEvent(BusEvent busEvent) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause keeps the timer thread from firing while the screen is not in front;
        // onResume starts a new timer.
        stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAutoScroll();
    }
}
