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

/** Going live online: the live is posted to the community (SnsClient POST /media), then the code is shown and the detail entry opens the post. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest extends CommunityTestBase {

    @Test
    public void postedLiveShowsTheCodeAndOpensItsDetail() throws Exception {
        login("streamer");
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
        waitFor(() -> code.getDrawable() != null);
        assertEquals("POST", server.lastMethod);
        assertEquals("Reef live", server.lastForm.get("title"));
        assertTrue(activity.findViewById(R.id.tvGotoDetail).isEnabled());
        activity.findViewById(R.id.tvGotoDetail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("id"));
    }
}
