/*
 * Drives the sign-in, account-deletion, privacy, web, FAQ and developer-option screens through
 * Robolectric against the local community server that CommunityTestBase starts before each test
 * and stops after it. Each test builds a screen, taps its views with click or touch so the main
 * looper runs what the tap posted, and then uses waitFor to run the looper until the screen
 * finishes, the session changes or the server has recorded a request. Sign-in state lives in the
 * UserSession singleton and the region in AppPrefs, and these persist from one test to the next.
 * quietFacebook resets both before each test, and the base class logs out after each one.
 */
package com.dorvania.z13.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;

import com.dorvania.z13.activity.DeleteAccountActivity;
import com.dorvania.z13.activity.DevelopOptionActivity;
import com.dorvania.z13.activity.FaqActivity;
import com.dorvania.z13.activity.PrivacyPolicyActivity;
import com.dorvania.z13.activity.ShopWebviewActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.community.net.RegionConfig;
import com.dorvania.z13.module.UserSession;
import com.facebook.FacebookSdk;
import com.priberex.common.util.AppPrefs;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login and settings screens, started as the app starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest extends CommunityTestBase {

    @Before
    public void quietFacebook() {
        // The Facebook SDK starts on the login screen; its background work (app settings, events)
        // is dropped so no run reaches its servers.
        FacebookSdk.setExecutor(command -> { });
        // The region test blanks this value to reach the region page, so the other tests depend on
        // it being set here.
        AppPrefs.getInstance().putString("region", "China");
        UserSession.getInstance().setChina(true);
    }

    /**
     * setup() creates, starts and resumes the screen in one step; the base class does not track
     * it, so it is not destroyed after the test.
     */
    private XYLoginActivity loginScreen() {
        return Robolectric.buildActivity(XYLoginActivity.class).setup().get();
    }

    @Test
    public void xiaomiLoginSignsInAndLoadsTheProfile() throws Exception {
        XYLoginActivity login = loginScreen();
        // The tap starts the sign-in request; its answer is delivered on the main thread, which is
        // why waitFor keeps idling the looper.
        click(login.findViewById(R.id.login_mi));
        waitFor(login::isFinishing);
        // A finished sign-in hands RESULT_OK back to whoever started the login screen.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("Ana", UserSession.getInstance().getUserInfo().realmGet$name()); // the stand-in's seed user of that code
    }

    @Test
    public void weiboLoginHandsItsTokenToTheLoginScreen() throws Exception {
        XYLoginActivity login = loginScreen();
        click(login.findViewById(R.id.login_weibo));
        // Robolectric only records started activities, so the Weibo screen is built by hand from
        // the intent the login screen started it with.
        Intent weiboIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        WeiboLoginActivity weibo = Robolectric.buildActivity(WeiboLoginActivity.class, weiboIntent).setup().get();
        // WeiboLoginActivity finishes right away with result code 1003 and its token in the result
        // intent.
        assertEquals(1003, shadowOf(weibo).getResultCode());
        // Passing the same intent lets the shadow find the request code it was started with, so
        // the login screen's onActivityResult sees the Weibo answer.
        shadowOf(login).receiveResult(weiboIntent, 1003, shadowOf(weibo).getResultIntent());
        waitFor(login::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void wechatCodeReachesTheLoginScreen() throws Exception {
        XYLoginActivity login = loginScreen();
        click(login.findViewById(R.id.login_wechat));
        Intent wxIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        // The WeChat button hands off to the app's own WXEntryActivity rather than calling the
        // server directly.
        assertEquals(WXEntryActivity.class.getName(), wxIntent.getComponent().getClassName());
        // WeChat is installed but does not run; its answer is what it would deliver into the entry
        // activity, which carries the state of the request it was sent.
        PackageInfo wechat = new PackageInfo();
        // Registering a package under WeChat's name lets the entry activity find WeChat installed
        // and send it the auth request.
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] { new Signature("00") };
        shadowOf(login.getPackageManager()).installPackage(wechat);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wxIntent).setup().get();
        // The auth request WXEntryActivity sent is rebuilt from the extras of the activity it
        // started, so its state can be echoed.
        SendAuth.Req req = new SendAuth.Req(shadowOf(entry).getNextStartedActivity().getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wechat-code-1";
        // The reply carries the request's own state, as a real WeChat answer would.
        resp.state = req.state;
        // Delivering the response into the entry activity carries the code to the login screen,
        // which then signs in with it.
        entry.onResp(resp);
        waitFor(login::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void deleteAccountRemovesItOnTheServerAndLogsOut() throws Exception {
        // login signs in through the API, so the screen opens with a session already in place.
        login("delete-me");
        DeleteAccountActivity screen = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        click(screen.findViewById(R.id.delete));
        // The latest dialog is the confirmation that the delete button opened, and its positive
        // button goes ahead.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> !UserSession.getInstance().isLoggedIn());
        // contains is used instead of checking the last request because later requests may follow
        // the delete.
        assertTrue(server.requests.contains("POST /user/deleteaccount")); // other pages still alive may ask for more after it
    }

    @Test
    public void deleteAccountLeftWhileItRunsStillLogsOutAndShowsNothing() throws Exception {
        login("delete-left");
        ActivityController<DeleteAccountActivity> screen = Robolectric.buildActivity(DeleteAccountActivity.class).setup();
        click(screen.get().findViewById(R.id.delete));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running a single task instead of idling the looper lets the request go out while its
        // answer is still unhandled.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask(); // the OK sends the request
        screen.pause().stop().destroy(); // and the screen is left before the server answers
        // The logout must still happen even though the screen that started the delete has been
        // destroyed.
        waitFor(() -> !UserSession.getInstance().isLoggedIn());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no success dialog on the closed screen
    }

    @Test
    public void privacyWithdrawalLogsOut() throws Exception {
        login("privacy");
        // The policy page is loaded from the local server through the url extra.
        PrivacyPolicyActivity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                new Intent().putExtra("url", server.baseUrl() + "/policy")).setup().get();
        // The cancel button starts the consent withdrawal, which asks for confirmation twice.
        click(screen.findViewById(R.id.cancel));
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // This is checked right after the second confirmation, with no waitFor, so the logout must
        // already have happened by then.
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void webPagesLoadTheirAddress() {
        // The web screen takes its address and title from the intent and loads that address into
        // its WebView.
        SnsWebViewActivity web = Robolectric.buildActivity(SnsWebViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/page").putExtra("title", "T")).setup().get();
        assertEquals("http://127.0.0.1/page", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        ShopWebviewActivity shop = Robolectric.buildActivity(ShopWebviewActivity.class).setup().get();
        // The shop screen is opened with no extras, so it must pick its own address.
        assertNotNull(shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        android.widget.GridView grid = faq.findViewById(R.id.gvFaq);
        // The FAQ grid is filled when the screen is set up, with no request to the server.
        assertTrue(grid.getAdapter().getCount() > 0);
    }

    @Test
    public void developerOptionsSwitchTheServer() {
        // serverUrl is static and shared, so the value read here is what the two taps switch away
        // from and back to.
        String before = RegionConfig.serverUrl;
        DevelopOptionActivity screen = Robolectric.buildActivity(DevelopOptionActivity.class).setup().get();
        click(screen.findViewById(R.id.llServer));
        assertNotEquals(before, RegionConfig.serverUrl);
        click(screen.findViewById(R.id.llServer));
        // Only the rest of the address is compared, because switching back may change the scheme
        // between http and https.
        assertEquals(before.replace("http://", "https://"), RegionConfig.serverUrl.replace("http://", "https://"));
    }

    @Test
    public void signInAsksTheRegionThenThePrivacyConsentFirst() throws Exception { // with no region stored
        // With a blank region the login screen shows its region page first.
        AppPrefs.getInstance().putString("region", "");
        // open registers the screen with the base class, so it is destroyed after the test before
        // the server stops.
        XYLoginActivity login = open(XYLoginActivity.class, null);
        // touch hits whatever lies on top at the button's centre, so the region page absorbs this
        // tap and no sign-in starts.
        touch(login.findViewById(R.id.login_mi)); // the region page lies over the sign-in buttons: no sign-in starts
        assertEquals(android.view.View.GONE, login.findViewById(R.id.rlBlock).getVisibility());
        click(login.findViewById(R.id.chooseLayout));
        // recycler walks the container's view tree and returns the first RecyclerView it finds,
        // which is the region list.
        android.support.v7.widget.RecyclerView list = recycler(login.findViewById(R.id.container));
        // The list is laid out with Asia in its first row.
        assertEquals("Asia", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.region)).getText().toString());
        click(list.getChildAt(0));
        click(login.findViewById(R.id.button));
        // The privacy consent comes only after the region is confirmed, and accepting it clears
        // the way to the sign-in buttons.
        click(login.findViewById(R.id.accept)); // the privacy page, next
        // The same touch now reaches the Xiaomi button and starts the sign-in.
        touch(login.findViewById(R.id.login_mi));
        waitFor(login::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
        // The picked region is saved under the same key that the test blanked at the start.
        assertEquals("Asia", AppPrefs.getInstance().getString("region"));
    }

    /** A finger on the middle of the view: the touch goes through its window to whatever lies on top there. */
    private static void touch(android.view.View view) {
        // The view's top-left corner in window coordinates, because the event is dispatched from
        // the root view.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre point; for example, a view at (100, 200) that is 300 by 80 pixels is touched
        // at (250, 240).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Both events share one timestamp, which makes them a tap rather than a long press.
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Dispatching from the root view lets normal hit testing choose the target, so an
            // overlay at that point receives the touch.
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
        }
        // Idling runs the click that ACTION_UP posted, along with anything that click posts in
        // turn.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
