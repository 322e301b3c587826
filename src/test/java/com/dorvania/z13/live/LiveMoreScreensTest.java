/*
 * Drives the live setup's sub-screens one step at a time. A click on the setup screen records an
 * intent for a result; the test builds that screen from the intent, acts on it, and passes its
 * result code and intent back with receiveResult. The title and network tests read the outcome
 * from the setup's views and its liveInfo field, while the Facebook tests answer the sign-in
 * request with a cancel and check how each screen ends. Every click goes through the local click,
 * which runs the main looper so that queued work is done before the next step, and each test
 * destroys the controllers it built.
 */
package com.dorvania.z13.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priberex.common.util.AppPrefs;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The live setup's title and saved-network screens, and the Facebook sign-in screens. */
@RunWith(RobolectricTestRunner.class)
public class LiveMoreScreensTest {

    /**
     * Runs every task queued on the main looper, so that posted work is done before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets ButterKnife's click debounce reset, as the next click needs. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    @Test
    public void titleScreenSetsTheLiveTitle() {
        ActivityController<LiveSettingActivity> setup = Robolectric.buildActivity(LiveSettingActivity.class).setup();
        Activity activity = setup.get();
        click(activity.findViewById(R.id.llLiveTitle));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LiveHeadingActivity.class.getName(), asked.intent.getComponent().getClassName());
        ActivityController<LiveHeadingActivity> heading = Robolectric.buildActivity(LiveHeadingActivity.class, asked.intent).setup();
        ((EditText) heading.get().findViewById(R.id.etHeading)).setText("  Morning ride  ");
        click(heading.get().findViewById(R.id.tvConfirm));
        // Confirming finishes the heading screen, which leaves a result code and intent for the
        // setup.
        assertTrue(heading.get().isFinishing());
        // Passes the heading screen's result to the setup under the same intent it was started
        // with.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(heading.get()).getResultCode(), shadowOf(heading.get()).getResultIntent());
        assertEquals("Morning ride", ((TextView) activity.findViewById(R.id.tvLiveTitle)).getText().toString());
        heading.destroy();
        setup.destroy();
    }

    @Test
    public void savedNetworkListHandsTheChosenNetworkToTheSetup() {
        // Two saved networks as JSON; the second has wifiType 1, which the row shows through
        // tvWifiType.
        AppPrefs.getInstance().putString("WIFI_HISTORY",
                "[{\"ssid\":\"HomeNet\",\"password\":\"pw-home\",\"wifiType\":0},{\"ssid\":\"PhoneAP\",\"password\":\"pw-ap\",\"wifiType\":1}]");
        ActivityController<LiveSettingActivity> setup = Robolectric.buildActivity(LiveSettingActivity.class).setup();
        Activity activity = setup.get();
        click(activity.findViewById(R.id.llWifiInfo));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LiveWifiSettingActivity.class.getName(), asked.intent.getComponent().getClassName());
        ActivityController<LiveWifiSettingActivity> list = Robolectric.buildActivity(LiveWifiSettingActivity.class, asked.intent).setup();
        ListView rows = (ListView) list.get().findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        // Builds row 1 through the adapter, so it can be read and clicked without a layout pass.
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("PhoneAP", ((TextView) second.findViewById(R.id.tvWifiName)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tvWifiType).getVisibility()); // a hotspot entry
        click(second.findViewById(R.id.contentView));
        assertTrue(list.get().isFinishing());
        shadowOf(activity).receiveResult(asked.intent, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
        // liveInfo is private, so ReflectionHelpers reads it.
        LiveInfo info = (LiveInfo) org.robolectric.util.ReflectionHelpers.getField(activity, "liveInfo");
        assertEquals("PhoneAP", info.ssid);
        assertEquals("pw-ap", info.pwd);
        assertEquals("PhoneAP", ((TextView) activity.findViewById(R.id.tvWifiName)).getText().toString());
        list.destroy();
        setup.destroy();
        // Removed so later tests start with no saved networks.
        AppPrefs.getInstance().remove("WIFI_HISTORY");
    }

    @Test
    public void facebookSignInFromThePlatformScreenReportsACancel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlatformActivity.class).putExtra("LIVE_INFO", new LiveInfo());
        ActivityController<LivePlatformActivity> platform = Robolectric.buildActivity(LivePlatformActivity.class, intent).setup();
        click(platform.get().findViewById(R.id.llFacebook));
        ShadowActivity.IntentForResult asked = shadowOf(platform.get()).getNextStartedActivityForResult();
        assertEquals(FacebookLiveLoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        ActivityController<FacebookLiveLoginActivity> login = Robolectric.buildActivity(FacebookLiveLoginActivity.class, asked.intent).setup();
        // the sign-in goes to Facebook's own login screen; here the user backs out of it
        ShadowActivity.IntentForResult facebook = shadowOf(login.get()).getNextStartedActivityForResult();
        assertNotNull(facebook);
        // The user backing out of the login screen is fed back as RESULT_CANCELED with no data.
        shadowOf(login.get()).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(login.get().isFinishing());
        // The sign-in screen reports the cancel to the platform screen as result code 1007, not as
        // RESULT_CANCELED.
        assertEquals(1007, shadowOf(login.get()).getResultCode());
        login.destroy();
        platform.destroy();
    }

    @Test
    public void facebookLiveScreenStartsTheSignInAndStopsOnACancel() {
        ActivityController<FacebookLiveActivity> live = Robolectric.buildActivity(FacebookLiveActivity.class).setup();
        View progress = live.get().findViewById(R.id.progress_bar);
        // The progress bar shows as soon as the screen starts its sign-in request.
        assertEquals(View.VISIBLE, progress.getVisibility());
        ShadowActivity.IntentForResult facebook = shadowOf(live.get()).getNextStartedActivityForResult();
        assertNotNull(facebook);
        shadowOf(live.get()).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        idle();
        // After the cancel, the bar hides and the toast shows the login failure string.
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_login_fail), ShadowToast.getTextOfLatestToast());
        live.destroy();
    }

    @Test
    public void facebookLivePlayWithNoWatchLinkYetKeepsTheScreen() {
        // With checkActivities on, Robolectric makes startActivity throw when no activity resolves
        // the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app on the phone opens an empty link
        ActivityController<FacebookLiveActivity> live = Robolectric.buildActivity(FacebookLiveActivity.class).setup();
        click(live.get().findViewById(R.id.tvPlay));
        // Passes only if the failed launch neither finishes the screen nor escapes the click.
        assertFalse(live.get().isFinishing());
        live.destroy();
    }
}
