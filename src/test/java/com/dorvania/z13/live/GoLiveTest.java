/*
 * Runs the online live flow against CommunityTestBase's recording server. One test builds
 * LiveScanCodeActivity from a filled LiveInfo and checks that the live was posted with its title,
 * that the code image appears and that the detail entry is enabled. It then opens
 * LiveDetailsActivity from the recorded intent and reads back the watch URL and the title. The
 * other test seeds the stored Weibo token, its expiry and the last chosen platform, feeds
 * LiveSettingActivity the title and network results, sets the cover path by reflection and presses
 * the open button. It then checks the LiveInfo passed to the scan screen and the cover upload.
 */
package com.dorvania.z13.live;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.dorvania.z13.community.CommunityTestBase;
import com.dorvania.z13.community.LiveDetailsActivity;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Going live online: a Weibo live is made from the setup (its cover uploaded first), the live is posted to the community (SnsClient POST /media), then the code is shown and the detail entry opens the post. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest extends CommunityTestBase {

    @Test
    public void postedLiveShowsTheCodeAndOpensItsDetail() throws Exception {
        login("streamer");
        // The media folder must exist for the code image to be saved there.
        new File(com.dorvania.z13.module.Constant.MEDIA_DIR).mkdirs();
        new File(com.dorvania.z13.module.Constant.MEDIA_DIR + "ACTION_4K_LIVE_QR_CODE.jpg").delete(); // an earlier test's code: replacing it asks the media store, which the host lacks
        LiveInfo info = new LiveInfo();
        info.type = LiveInfo.TYPE_WEIBO;
        info.name = "Reef live";
        info.liveId = "w-1";
        info.watchUrl = "http://127.0.0.1/watch/w-1";
        info.ssid = "MyHotspot";
        info.pwd = "secret12";
        info.rtmpurl = "rtmp://127.0.0.1/live/key";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveScanCodeActivity.class).putExtra("LIVE_INFO", info);
        Activity activity = Robolectric.buildActivity(LiveScanCodeActivity.class, intent).setup().get();
        ImageView code = (ImageView) activity.findViewById(R.id.ivCode);
        // The code image is set later, so the test waits for a drawable before checking the
        // request.
        waitFor(() -> code.getDrawable() != null);
        // lastMethod and lastForm hold only the latest request, so the community post must be the
        // last call before the code is shown.
        assertEquals("POST", server.lastMethod);
        assertEquals("Reef live", server.lastForm.get("title"));
        // Enabled here because the post succeeded online; LiveSetupTest's offline case expects it
        // disabled.
        assertTrue(activity.findViewById(R.id.tvGotoDetail).isEnabled());
        activity.findViewById(R.id.tvGotoDetail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(LiveDetailsActivity.class, detail).setup().get();
        android.widget.TextView url = (android.widget.TextView) page.findViewById(R.id.tvLiveUrl);
        // The detail page fills its fields later, so the test waits until the URL text is not
        // empty.
        waitFor(() -> url.length() > 0);
        assertEquals("http://127.0.0.1/watch/w-1", url.getText().toString()); // the live keeps its watch URL and title
        assertEquals("Reef live", ((android.widget.TextView) page.findViewById(R.id.tvLiveText)).getText().toString());
    }
    @Test
    public void weiboGoLiveUploadsTheCoverAndOpensTheCode() throws Exception {
        login("streamer");
        com.priberex.common.util.AppPrefs prefs = com.priberex.common.util.AppPrefs.getInstance();
        prefs.putString("WEIBO_TOKEN", com.sina.weibo.sdk.auth.sso.SsoHandler.TOKEN); // as the Weibo sign-in leaves it
        // The expiry is two days ahead: 2 × 86,400,000 ms added to now.
        prefs.putString("WEIBO_TOKEN_EXPIRE_TIME", "" + (System.currentTimeMillis() + 2 * 86400000L));
        prefs.putInt("last_live_platform", 1); // Weibo, chosen last time
        LiveSettingActivity setup = Robolectric.buildActivity(LiveSettingActivity.class).setup().get();
        // Delivers the title screen's result directly under request code 2, and the network
        // screen's result under 1, without opening those screens.
        setup.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("live_heading", "Reef live")); // the title screen's answer
        setup.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("wifi_ssid", "MyHotspot").putExtra("wifi_password", "secret12"));
        // A real 90 by 50 JPEG in the cache directory, so the upload has an image file to send.
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cover)) {
            android.graphics.Bitmap.createBitmap(90, 50, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The field is set directly, which skips the picker and the crop steps.
        java.lang.reflect.Field thumb = LiveSettingActivity.class.getDeclaredField("thumbPath"); // the picked cover
        thumb.setAccessible(true);
        thumb.set(setup, cover.getPath());
        setup.findViewById(R.id.tvOpenLive).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can still take it on the next
        // line.
        waitFor(() -> shadowOf(setup).peekNextStartedActivity() != null);
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(LiveScanCodeActivity.class.getName(), next.getComponent().getClassName());
        LiveInfo live = (LiveInfo) next.getSerializableExtra("LIVE_INFO");
        // The message argument is the URL itself, so a failure shows what the live actually held.
        assertTrue(live.rtmpurl, live.rtmpurl.startsWith("rtmp://") && live.rtmpurl.contains(live.liveId)); // the Weibo live's stream
        assertTrue(live.watchUrl, live.watchUrl.endsWith("/" + live.liveId));
        // The path of the cover's URL must appear in the server's log as a PUT.
        assertTrue(live.imageUrl, server.requests.contains("PUT " + new java.net.URL(live.imageUrl).getPath())); // the cover went up there
    }
}
