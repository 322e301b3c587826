/*
 * Tests the live setup screens without a server. Choices made through ChooseResolutionDialog are
 * read back from the activities' private liveInfo field, LiveQrCodeHelper's payload and bitmap are
 * checked directly, and the scan, platform, cover and crop screens are driven through recorded
 * intents and results. Clicks are followed by running the main looper, so dialogs and started
 * intents are in place before the test looks for them. The scan test polls with real sleeps
 * because its code image arrives later.
 */
package com.dorvania.z13.live;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The live setup's resolution and rate choice, and the QR code that hands the stream to the camera. */
@RunWith(RobolectricTestRunner.class)
public class LiveSetupTest {

    /**
     * getDeclaredField looks only at the runtime class, so liveInfo must be declared on that
     * activity class itself, not on a superclass.
     */
    private static LiveInfo liveInfoOf(Activity activity) throws Exception {
        Field f = activity.getClass().getDeclaredField("liveInfo");
        f.setAccessible(true);
        return (LiveInfo) f.get(activity);
    }

    /** Opens the choice dialog behind a row and taps one of its items. */
    private static void choose(Activity activity, int rowId, int item) {
        // Clicks the row and idles, so the dialog fragment is added before it is searched for.
        activity.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        // Keeps the last added ChooseResolutionDialog it finds; if the row opened none, dialog
        // stays null and the next line throws.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof ChooseResolutionDialog && f.isAdded()) {
                dialog = (DialogFragment) f;
            }
        }
        ListView list = (ListView) dialog.getView().findViewById(R.id.lvItems);
        // Clicks the list item at that position through the shadow, with no layout needed.
        shadowOf(list).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resolutionAndRateChoices() throws Exception {
        Activity activity = Robolectric.buildActivity(LiveSettingActivity.class).setup().get();
        activity.findViewById(R.id.rlAdvanceHeader).performClick(); // the advanced rows open
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.llAdvance).getVisibility());
        // In this setup, item 1 of the resolution list gives 720p, which sets the width to 1280
        // and the height to 720.
        choose(activity, R.id.llSwitchResolution, 1);
        LiveInfo info = liveInfoOf(activity);
        assertEquals("720p", info.resolution);
        assertEquals(1280, info.width);
        assertEquals(720, info.height);
        choose(activity, R.id.llRate, 3);
        assertEquals("3", info.rate); // index 3 is "high"
        // Item 2 gives 480p, whose width is set to 800.
        choose(activity, R.id.llSwitchResolution, 2);
        assertEquals("480p", info.resolution);
        assertEquals(800, info.width);
    }

    @Test
    public void qrCodeCarriesTheNetworkAndTheStream() throws Exception {
        LiveInfo info = new LiveInfo();
        info.ssid = "MyHotspot";
        info.pwd = "secret12";
        info.rtmpurl = "rtmp://127.0.0.1/live/key";
        info.resolution = "1080p";
        info.rate = "0";
        info.type = LiveInfo.TYPE_CUSTORM;
        // buildPayload returns a JSON string; its url key carries the LiveInfo's rtmpurl.
        JSONObject payload = JSON.parseObject(LiveQrCodeHelper.buildPayload(info));
        assertEquals("MyHotspot", payload.getString("ssid"));
        assertEquals("secret12", payload.getString("pwd"));
        assertEquals("rtmp://127.0.0.1/live/key", payload.getString("url"));
        assertEquals("1080p", payload.getString("resolution"));
        assertEquals("0", payload.getString("rate"));
        // The requested size sets the bitmap's width, here 200 pixels.
        Bitmap qr = LiveQrCodeHelper.createQrCode(RuntimeEnvironment.getApplication(), info, 200);
        assertEquals(200, qr.getWidth());
        info.ssid = null;
        // With no ssid, no code is made and null is returned.
        assertNull(LiveQrCodeHelper.createQrCode(RuntimeEnvironment.getApplication(), info, 200));
    }

    @Test
    public void scanScreenShowsAndSavesTheCodeOffline() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline.
        shadowOf(cm).setActiveNetworkInfo(null); // offline: the code is made, the detail entry stays off
        new File(com.dorvania.z13.module.Constant.MEDIA_DIR).mkdirs();
        // MEDIA_DIR outlives the test: a code an earlier test saved would be deleted from a media store that never listed it
        new File(com.dorvania.z13.module.Constant.MEDIA_DIR + "ACTION_4K_LIVE_QR_CODE.jpg").delete();
        LiveInfo info = new LiveInfo();
        info.ssid = "MyHotspot";
        info.pwd = "secret12";
        info.rtmpurl = "rtmp://127.0.0.1/live/key";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveScanCodeActivity.class).putExtra("LIVE_INFO", info);
        Activity activity = Robolectric.buildActivity(LiveScanCodeActivity.class, intent).setup().get();
        android.widget.ImageView code = (android.widget.ImageView) activity.findViewById(R.id.ivCode);
        // Polls for up to 30 s in 20 ms sleeps, idling the main looper each time so the posted
        // image can be set.
        long end = System.currentTimeMillis() + 30000;
        while (code.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(code.getDrawable());
        // The code is also saved to the media folder, and the file must not be empty.
        assertTrue(new File(com.dorvania.z13.module.Constant.MEDIA_DIR + "ACTION_4K_LIVE_QR_CODE.jpg").length() > 0);
        assertFalse(activity.findViewById(R.id.tvGotoDetail).isEnabled());
    }

    @Test
    public void platformChoiceComesBackToTheSetup() throws Exception {
        Activity setup = Robolectric.buildActivity(LiveSettingActivity.class).setup().get();
        setup.findViewById(R.id.llPlatform).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This intent is kept so the platform screen's result can later be passed to the setup
        // under it.
        Intent intent = shadowOf(setup).getNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<LivePlatformActivity> controller =
                Robolectric.buildActivity(LivePlatformActivity.class, intent).setup();
        LivePlatformActivity activity = controller.get();
        // the custom address row has a size on the screen, so a finger reaches it
        assertTrue(activity.findViewById(R.id.customUrlLayout).getGlobalVisibleRect(new android.graphics.Rect()));
        activity.findViewById(R.id.customUrlLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent custom = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomLiveActivity.class.getName(), custom.getComponent().getClassName());
        // The custom address screen's answer is passed back under IntentExtras.liveUrlKey.
        shadowOf(activity).receiveResult(custom, Activity.RESULT_OK,
                new Intent().putExtra(com.priberex.common.constants.IntentExtras.liveUrlKey, "rtmp://127.0.0.1/live/mine"));
        activity.findViewById(R.id.llYouTube).performClick(); // YouTube goes through the account chooser
        shadowOf(Looper.getMainLooper()).idle();
        // Only the request is checked; no result is passed back for it, so the custom choice must
        // still be in place.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // Going back ends the platform screen, and whatever result it set is passed on to the
        // setup.
        activity.onBackPressed();
        shadowOf(setup).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        LiveInfo chosen = liveInfoOf(setup);
        assertEquals(LiveInfo.TYPE_CUSTORM, chosen.type);
        assertEquals("rtmp://127.0.0.1/live/mine", chosen.customLiveUrl);
    }

    @Test
    public void coverRowAsksForAPicture() {
        Activity setup = Robolectric.buildActivity(LiveSettingActivity.class).setup().get();
        setup.findViewById(R.id.llSetThumb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker is started with request code 105, the code the crop test passes back.
        assertEquals(105, pick.requestCode);
    }

    @Test
    public void liveTitleKeepsTheTypedText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveInfoActivity.class).putExtra("LIVE_INFO", new LiveInfo());
        Activity activity = Robolectric.buildActivity(LiveInfoActivity.class, intent).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.etTitle)).setText("5k<10k");
        assertEquals("5k<10k", liveInfoOf(activity).name);
    }

    @Test
    public void cropThatAnswersWithoutAnIntentSetsTheCover() throws Exception {
        LiveSettingActivity setup = Robolectric.buildActivity(LiveSettingActivity.class).setup().get();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A picked file under code 105 makes the setup start a crop under code 116 with an
        // EXTRA_OUTPUT URI.
        setup.onActivityResult(105, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(116, crop.requestCode);
        android.net.Uri output = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Writes the picked image to the crop's output path, as a crop tool would.
        java.nio.file.Files.copy(picked.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        setup.onActivityResult(116, Activity.RESULT_OK, null); // the crop wrote the file and sent no intent back
        // The cover label changes to the "set" string once the cropped file is read.
        assertEquals(setup.getString(R.string.live_thumb_set), ((android.widget.TextView) setup.findViewById(R.id.tvLiveThumb)).getText().toString());
    }

    @Test
    public void oldFlowHandsTheNetworkAndStreamChoiceToTheLiveInfoScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(LiveConnectWifiActivity.class).setup().get();
        choose(activity, R.id.llSwitchResolution, 2); // this flow lists 480p, 720p, 1080p
        choose(activity, R.id.llRate, 1); // and auto, high, middle, low
        ((android.widget.EditText) activity.findViewById(R.id.etSSID)).setText("MyHotspot");
        ((android.widget.EditText) activity.findViewById(R.id.etPwd)).setText("secret12");
        // Next starts LiveInfoActivity with the filled LiveInfo as a serializable extra.
        activity.findViewById(R.id.tvNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveInfoActivity.class.getName(), next.getComponent().getClassName());
        LiveInfo info = (LiveInfo) next.getSerializableExtra("LIVE_INFO");
        // Resolution index 2 of 480p, 720p and 1080p gives 1080p with width 1920; rate index 1
        // (high) is stored as "3", the same value as index 3 in the new setup.
        assertEquals("1080p", info.resolution);
        assertEquals(1920, info.width);
        assertEquals("3", info.rate);
        assertEquals("MyHotspot", info.ssid);
        assertEquals("secret12", info.pwd);
    }
}
