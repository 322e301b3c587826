/*
 * Opens community screens that are reached from views built directly in the tests, or from no
 * entry point, and checks what each one loads or starts. Most tests host a screen, wait for a list
 * adapter to fill from the test server, then click an entry and inspect the intent it started or
 * the result it set. The upgrade test changes the static LocaleUtil.country and AppConfig values
 * and restores them in finally, and it walks through the whole download flow: splash, prompt,
 * UpdateService, DownloadManager request and installer intent. The last test checks
 * ClipViewPager's height on its own.
 */
package com.dorvania.z13.community;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.activity.AboutActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.AppConfig;
import com.dorvania.z13.util.LocaleUtil;
import com.priberex.common.util.AppPrefs;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community's list screens that the built app reaches only from views nothing creates
 * (RecommendHeadLayout, DailyBestView) or from nowhere: followed feed, how-to-play list and its
 * tutorial page, recommended users, a tag's posts, the app upgrade prompt and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityDiscoverScreensTest extends CommunityTestBase {

    /**
     * Lays a view out at a fixed 1080x1920 so that lists and pagers create their children and size
     * themselves.
     */
    private static void lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void recentPublishersEntryOpensTheFollowedFeed() throws Exception {
        login("feed");
        // Following user 1001 first gives the followed feed something to load.
        assertTrue(call(cb -> CommunityApi.getInstance().followUsers("1001", true, cb)).ok);
        Activity host = open(Activity.class, new Intent());
        // The head layout is built directly inside a plain Activity, and clicking its recent entry
        // must start RecommendActivity.
        RecommendHeadLayout head = new RecommendHeadLayout(host, null);
        click(head.findViewById(R.id.recent_layout));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
        RecommendActivity feed = open(RecommendActivity.class, next);
        // At least two items must load before the followed feed counts as shown.
        waitFor(() -> feed.recyclerView.getAdapter() != null && feed.recyclerView.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void aCachedRecommendedPageTellsTheListenerSetAfterItWasBuilt() throws Exception {
        // The cached daily_best JSON supplies one how-to-play entry before the head layout is
        // built, so the page exists before any listener is set on it.
        AppPrefs.getInstance().cacheDataAsyn("daily_best", "{\"result\":{\"howToPlay\":[{\"contentUrl\":\"u\",\"mediaMemo\":\"Try it\",\"tagList\":[{\"name\":\"Planet\",\"mediaSpecial\":3}]}]}}");
        Activity host = open(Activity.class, new Intent());
        RecommendHeadLayout head = new RecommendHeadLayout(host, null);
        String[] told = new String[1];
        // The listener only records the action and the title, joined with a space.
        head.setListener((action, activityId, url, name, title) -> told[0] = action + " " + title);
        host.setContentView(head);
        waitFor(() -> head.findViewById(R.id.daily_best_item) != null); // laid out, the pager holds its page
        click(head.findViewById(R.id.daily_best_item));
        // The expected value is the cached contentUrl "u" followed by the tag name "Planet".
        assertEquals("u Planet", told[0]);
    }

    @Test
    public void howToPlayListOpensTheTutorialWhoseTryReturnsTheEffect() throws Exception {
        PlayListActivity list = open(PlayListActivity.class, new Intent());
        RecyclerView view = list.findViewById(R.id.list_view);
        // Exactly one item must load into the how-to-play list.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == 1);
        lay(view);
        // The list is laid out first so that getChildAt(0) returns the row, and the click goes to
        // that row's image view.
        click(((ViewGroup) view.getChildAt(0)).findViewById(R.id.image));
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(RecEffectTutorialActivity.class.getName(), next.getComponent().getClassName());
        RecEffectTutorialActivity page = open(RecEffectTutorialActivity.class, next);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The tutorial page must load the server path for item 1 with a lang parameter.
        assertTrue(url, url.startsWith(server.baseUrl() + "/web/howtoplay/1?lang="));
        click(page.findViewById(R.id.llTry));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Pressing Try must finish with RESULT_OK and the effect extra set to "Planet", the tag
        // name from the list item.
        assertEquals("Planet", shadowOf(page).getResultIntent().getStringExtra("effect"));
    }

    @Test
    public void recommendedUsersAreFollowedTogether() throws Exception {
        login("newcomer");
        RecommendUserActivity screen = open(RecommendUserActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.recycle_view);
        // Two recommended users must load before the single button follows them both.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        click(screen.findViewById(R.id.btn));
        waitFor(screen::isFinishing);
        // server.forms holds the submitted form bodies, and one of them must carry both ids joined
        // by a comma with status 1.
        assertTrue(server.forms.stream().anyMatch(f -> "1001,1002".equals(f.get("userIds")) && "1".equals(f.get("status"))));
    }

    @Test
    public void tagPostsListTheTagsPosts() throws Exception {
        // TAG carries the tag id and NAME its label, and one post is expected for tag 1.
        TagMediaActivity screen = open(TagMediaActivity.class, new Intent().putExtra("TAG", "1").putExtra("NAME", "surf"));
        RecyclerView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void upgradeDownloadsTheApkAndOpensItsInstaller() {
        // LocaleUtil.country is static, so its value is saved here and restored in finally.
        String country = LocaleUtil.country;
        try {
            // With the country set to CN, the download address expected below is the config's
            // link_cn value.
            LocaleUtil.country = "CN";
            // the remote config an earlier run saved; the app's start loads it
            AppPrefs.getInstance().putString("app_config", "{\"appversion\":{\"android\":{\"version\":\"9.9\",\"link_cn\":\"http://127.0.0.1/app.apk\"}}}");
            // The splash screen runs before the upgrade screen is opened.
            open(com.dorvania.z13.activity.LogoSplashActivity.class, new Intent());
            UpgradeActivity screen = open(UpgradeActivity.class, new Intent());
            // Clicking tvAgreement must store 9.9 as the skipped version.
            click(screen.findViewById(R.id.tvAgreement));
            assertEquals("9.9", AppPrefs.getInstance().getString("skipped_version", ""));
            click(screen.findViewById(R.id.confirm));
            // Confirming must finish the screen and start UpdateService.
            assertTrue(screen.isFinishing());
            Intent start = shadowOf(screen).getNextStartedService();
            assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
            // The service is created and started by hand with start id 1, using the intent the
            // screen sent.
            ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            // downloadId is read from the service by reflection and used to find the queued
            // request in the shadow DownloadManager; that request's Uri must be the link_cn
            // address.
            assertEquals("http://127.0.0.1/app.apk", shadowOf(shadowOf(dm).getRequest(org.robolectric.util.ReflectionHelpers.<Long>getField(service.get(), "downloadId"))).getUri().toString());
            // After the completion broadcast, idling the main looper lets the installer intent be
            // started before it is checked.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            service.destroy();
        } finally {
            LocaleUtil.country = country;
            // AppConfig's fields are static as well, so the version and link loaded from the saved
            // config are reset here.
            AppConfig.appVersion = "0";
            AppConfig.appLinkCn = null;
        }
    }

    @Test
    public void aboutScreenShowsItsTitleAndGoesBack() {
        AboutActivity about = open(AboutActivity.class, new Intent());
        assertEquals(about.getString(R.string.setting_about), ((TextView) about.findViewById(R.id.tvTitle)).getText().toString());
        click(about.findViewById(R.id.btnBack));
        assertTrue(about.isFinishing());
    }

    @Test
    public void dailyBestPagerTakesTheHeightOfThePageShown() throws Exception {
        Activity host = open(Activity.class, new Intent());
        // Each page view is registered with putPageView along with its position, so the pager can
        // refer to it by position.
        com.dorvania.z13.community.widget.ClipViewPager pager = new com.dorvania.z13.community.widget.ClipViewPager(host);
        final View[] pages = {new View(host), new View(host)};
        // Minimum heights of 100 and 300 give the two pages heights that can be told apart.
        pages[0].setMinimumHeight(100);
        pages[1].setMinimumHeight(300);
        pager.putPageView(pages[0], 0);
        pager.putPageView(pages[1], 1);
        pager.setAdapter(new android.support.v4.view.PagerAdapter() {
            @Override public int getCount() { return 2; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) { container.addView(pages[position]); return pages[position]; }
        });
        // The pager is laid out before and after it switches to page 1, and the second measure
        // must give 300 rather than 100.
        lay(pager);
        pager.setCurrentItem(1);
        lay(pager);
        assertEquals(300, pager.getMeasuredHeight());
    }
}
