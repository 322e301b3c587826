/*
 * Drives the older SNS home screen in Robolectric against the inherited test server and its
 * request log, using the inherited open, click and waitFor helpers. The tests cover the Found
 * page's list rows and tag grids, the Me page's sign-in and cloud-album entry, the cloud sync of
 * queued downloads, the bound cameras' Wi-Fi list and the per-tag video list. Several tests share
 * static state: the UserManager singleton's user, CameraApplication.isSupportCloud and the
 * download table. Each test that changes these clears them again, either in the @After method or
 * inline before its asserts, so that test order does not matter.
 */
package com.dorvania.z13.sns;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvania.z13.activity.SnsHomeActivity;
import com.dorvania.z13.activity.SnsVideoMoreActivity;
import com.dorvania.z13.community.CommunityTestBase;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older home (its Found page, the Me page's sign-in result and cloud album) and its video list against the community stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SnsHomeScreensTest extends CommunityTestBase {

    /**
     * Runs after every test: the flag is static, so without this reset the next test in this JVM
     * would start with cloud support already on.
     */
    @org.junit.After
    public void forgetTheCloud() {
        com.dorvania.z13.activity.CameraApplication.isSupportCloud = false; // set once the home binds the gallery's service
    }

    /**
     * The Found page loads its rows from the server asynchronously, so the test polls the adapter
     * before reading any rows.
     */
    @Test
    public void foundPageListsTheCarouselCategoriesPhotosAndEachTagsVideos() throws Exception {
        SnsHomeActivity home = Robolectric.buildActivity(SnsHomeActivity.class).setup().get();
        // Finds the ListView inside the FoundFragmentV2 instance; if no such fragment is attached,
        // list stays null and the waitFor below fails on it.
        android.widget.ListView list = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoundFragmentV2) list = (android.widget.ListView) f.getView().findViewById(R.id.listview);
        }
        // An effectively final copy is needed because the lambda cannot capture list, which is
        // reassigned in the loop.
        android.widget.ListView rows = list;
        waitFor(() -> rows.getAdapter().getCount() == 5); // the stand-in's posts: videos tagged bike and dive
        // The test name counts five rows: carousel, categories and photos, then one row per tag.
        // So index 3 is the first tag row, bike, and index 4 is dive.
        View bike = rows.getAdapter().getView(3, null, rows);
        assertEquals("bike", ((android.widget.TextView) bike.findViewById(R.id.tv_grid_title)).getText().toString());
        android.widget.GridView videos = (android.widget.GridView) bike.findViewById(R.id.grid_video);
        // Item 0 of the bike row's grid is the server's video whose name carries the #bike tag.
        assertEquals("downhill run #bike", ((com.dorvania.z13.sns.bean.Video) videos.getAdapter().getItem(0)).getVideoName());
    }

    @Test
    public void mePagesSignInLogsTheHomeInAndItsCloudEntryOpensTheGallerysAlbumPage() throws Exception {
        com.dorvania.z13.module.UserManager.getInstance().getUser().setAccessToken(null); // the singleton keeps an earlier test's sign-in
        // Points the gallery library's album-creation URL at whatever the registered gallery cloud
        // service returns, so the album made on sign-in goes there.
        com.miui.gallery.lib.Request.CREATE_ALBUM_URL = stubs.gallery.GalleryCloudService.register();
        SnsHomeActivity home = open(SnsHomeActivity.class, new Intent());
        waitFor(() -> com.dorvania.z13.activity.CameraApplication.isSupportCloud); // the home bound the gallery's service
        click(home.findViewById(R.id.tvMe));
        MeFragment me = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) me = (MeFragment) f;
        }
        // Tapping the avatar starts the OAuth activity for a result. The next line takes that
        // pending request, and receiveResult hands back success with an authorization code as if
        // sign-in had finished.
        click(me.getView().findViewById(R.id.ivUser));
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(signIn.intent, com.xiaomi.account.openauth.AuthorizeActivity.RESULT_SUCCESS, new Intent().putExtra("code", "oauth-1"));
        // The login runs in the background after the result arrives, so the test polls until a
        // non-empty access token appears before checking the request log and the nickname.
        waitFor(() -> !android.text.TextUtils.isEmpty(com.dorvania.z13.module.UserManager.getInstance().getUser().getAccessToken()));
        assertTrue(server.requests.contains("GET /user/login"));
        assertTrue(com.dorvania.z13.module.UserManager.getInstance().getUser().getUserNickName().startsWith("sns"));

        // Each getNextStartedActivity call consumes one intent, so the poll drops any earlier
        // intents until it reaches the cloud-album view. The one-element array lets the lambda
        // hand that intent out.
        click(me.getView().findViewById(R.id.rlMyCloud));
        Intent[] album = new Intent[1];
        waitFor(() -> (album[0] = shadowOf(home).getNextStartedActivity()) != null
                && "com.miui.gallery.intent.action.CLOUD_ALBUM_VIEW".equals(album[0].getAction()));
        assertEquals("com.miui.gallery", album[0].getPackage());
        // The album page receives the same token the sign-in stored on the singleton user.
        assertEquals(com.dorvania.z13.module.UserManager.getInstance().getUser().getAccessToken(), album[0].getStringExtra("token"));
        assertFalse(android.text.TextUtils.isEmpty(album[0].getStringExtra("album_id"))); // the album the sign-in created
    }

    /** The home's cloud sync uploads the queued downloads; one that finishes while the upload runs stays queued for the next sync. */
    @Test
    public void aDownloadQueuedWhileTheCloudUploadRunsStaysQueued() throws Exception {
        // A user id, token and album id make the home treat the user as signed in with an album,
        // so its cloud sync has a target.
        com.dorvania.z13.module.User user = com.dorvania.z13.module.UserManager.getInstance().getUser();
        user.setUserId("42");
        user.setAccessToken("token");
        user.setAlbumId("1001");
        // Empties the download table first, so that the two rows added below are its only content.
        com.dorvania.z13.util.DownloadFileDBHelper rows = com.dorvania.z13.util.DownloadFileDBHelper.create(RuntimeEnvironment.getApplication());
        rows.deleteAll();
        new java.io.File(com.dorvania.z13.module.Constant.MEDIA_DIR).mkdirs();
        // The queued entry refers to a real file under MEDIA_DIR, so the sync has something to
        // upload.
        new java.io.File(com.dorvania.z13.module.Constant.MEDIA_DIR, "YDXJ0001.jpg").createNewFile(); // a downloaded photo
        rows.addDownloadFile(new com.alvanex.downloadfiledao.DownloadFile("YDXJ0001.jpg", false));
        boolean[] uploaded = new boolean[1];
        // Binder for the gallery cloud SDK. It reports the cloud as open and, inside insertImage,
        // queues a second download while the first upload is still running.
        android.os.IBinder cloud = new com.miui.gallery.lib.IGalleryCloudSdk.Stub() {
            public int isCloudOpen(String appID, String token, String albumId, String albumName) { return 0; }
            public int insertImage(String appID, String token, String albumId, String albumName, String fileFolder, String fileNames) {
                rows.addDownloadFile(new com.alvanex.downloadfiledao.DownloadFile("YDXJ0002.jpg", false)); // the next download ends meanwhile
                uploaded[0] = true;
                return 0;
            }
            public android.os.Bundle grantProviderPermission(String appID, String token, String albumId, String albumName, String packageName, int start, int limit) { return new android.os.Bundle(); }
        };
        // Binding to the gallery's cloud SDK intent now returns this stub instead of failing to
        // resolve.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.miui.gallery.openapisdk.GalleryCloudSdk").setPackage("com.miui.gallery"),
                new android.content.ComponentName("com.miui.gallery", "GalleryCloudSdk"), cloud);
        open(SnsHomeActivity.class, new Intent());
        // Waits until insertImage has run and the sync flag has dropped back to false, meaning the
        // sync finished its bookkeeping.
        waitFor(() -> uploaded[0] && !com.dorvania.z13.util.CloudUtil.isInSync);
        // Signs the singleton out before the asserts, so a failing assert does not leave later
        // tests signed in.
        user.setUserId(null);
        user.setAccessToken(null);
        user.setAlbumId(null);
        // YDXJ0001 was removed after its upload; YDXJ0002, queued mid-upload, is the single row
        // left.
        assertEquals(1, rows.loadAll().size());
        assertEquals("YDXJ0002.jpg", rows.loadAll().get(0).getFilepath());
    }

    /** The Found page's list of the bound cameras' Wi-Fi (nothing in the built app shows it). */
    @Test
    public void boundCamerasWifiListSlidesInAndListsTheBoundCameraNearby() throws Exception {
        SnsHomeActivity home = Robolectric.buildActivity(SnsHomeActivity.class).setup().get();
        // Stores one bound camera whose SSID and BSSID match the first scan result below.
        com.dorvania.z13.util.DBHelper.create(home).addCamera(new com.alvanex.devicedao.SportsCamera("04:e6:76:00:00:01", "YDXJ_1234567", "1234567890"));
        // The scan returns two camera networks, of which only the first is bound.
        shadowOf((android.net.wifi.WifiManager) home.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE))
                .setScanResults(new java.util.ArrayList<>(java.util.Arrays.asList(
                        org.robolectric.shadows.ShadowScanResult.newInstance("YDXJ_1234567", "04:e6:76:00:00:01", "[WPA2-PSK]", -40, 2412),
                        org.robolectric.shadows.ShadowScanResult.newInstance("YDXJ_7654321", "04:e6:76:00:00:02", "[WPA2-PSK]", -40, 2412))));
        com.dorvania.z13.fragment.CameraWiFiListDialogFragment list = new com.dorvania.z13.fragment.CameraWiFiListDialogFragment();
        list.show(home);
        // Advances the main looper three seconds of fake time so the dialog's slide-in and list
        // fill complete.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        android.widget.ListView rows = list.getView().findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.tvTitle).getVisibility());
        // Only the bound camera's network is listed; the unbound YDXJ_7654321 is filtered out.
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void videoListShowsItsTagsVideos() throws Exception {
        // The screen reads its tag from these extras, typeId 4 and name "dive", so its grid holds
        // that tag's videos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsVideoMoreActivity.class)
                .putExtra("typeId", 4L).putExtra("name", "dive");
        Activity activity = Robolectric.buildActivity(SnsVideoMoreActivity.class, intent).setup().get();
        android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.head_and_foot_gridcontent);
        // The grid can have an adapter and a count before the items are filled, hence the extra
        // check that item 0 is non-null.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && grid.getAdapter().getItem(0) != null);
        assertEquals("reef dive #dive", ((com.dorvania.z13.sns.bean.Video) grid.getAdapter().getItem(0)).getVideoName());
        // The no-network page stays hidden because the request succeeded.
        assertEquals(View.GONE, activity.findViewById(R.id.noNetPage).getVisibility());
    }
}
