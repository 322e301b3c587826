/*
 * Runs the settings, cache, log upload, push and account screens against the local server. Screens
 * that confirm an action do it in a bottom dialog fragment, and tapDialog finds the newest
 * fragment and taps one of its buttons. Each test then checks the effect: the session state, the
 * cache label and file, the uploaded log form, the push preference, or the gender form the server
 * received.
 */
package com.dorvania.z13.community;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.widget.TextView;

import com.dorvania.z13.activity.ClearCacheActivity;
import com.dorvania.z13.activity.LogUploadActivity;
import com.dorvania.z13.activity.SettingActivity;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.LogDumper;
import com.priberex.common.util.AppPrefs;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;

/** The settings, account and push screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends CommunityTestBase {

    /** Taps a button of the bottom dialog the screen has open. */
    private static void tapDialog(Activity activity, int buttonId) {
        // The screen uses the framework FragmentManager, so the dialog is looked up there and not
        // in a support manager.
        FragmentManager fm = activity.getFragmentManager();
        // A dialog that was just shown may still be a pending transaction, and running those puts
        // it in the fragment list.
        fm.executePendingTransactions();
        // The last fragment added is taken to be the dialog that is open.
        DialogFragment dialog = (DialogFragment) fm.getFragments().get(fm.getFragments().size() - 1);
        click(dialog.getView().findViewById(buttonId));
    }

    @Test
    public void settingsLogOut() throws Exception {
        // A session is needed so the logout has something to end.
        login("settings");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(screen.findViewById(R.id.logout));
        // The right button of the dialog confirms the logout.
        tapDialog(screen, R.id.right_button);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearImageCache() throws Exception {
        ClearCacheActivity screen = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        // An empty file in the cache directory gives the cleaner something to delete.
        File cached = new File(com.priberex.common.util.FileUtil.getCacheDir(screen), "thumb.jpg");
        new FileOutputStream(cached).close();
        click(screen.findViewById(R.id.llImageCache));
        tapDialog(screen, R.id.right_button);
        // The label reads 0MB as soon as the dialog is confirmed, while the file is still being
        // deleted in the background.
        assertEquals("0MB", ((TextView) screen.findViewById(R.id.tvImageCache)).getText().toString());
        waitFor(() -> !cached.exists()); // the cleaner runs in the background
    }

    @Test
    public void logDumpStartsOnceAndIsUploaded() throws Exception {
        login("logs");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Only the fifth consecutive tap starts the log screen, so four taps would start nothing.
        for (int i = 0; i < 5; i++) {
            click(settings.findViewById(R.id.llYi)); // the fifth tap opens the log screen
        }
        // The log screen is built from the intent that the settings screen started.
        LogUploadActivity screen = Robolectric.buildActivity(LogUploadActivity.class,
                org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        click(screen.findViewById(R.id.btnStart));
        // LogDumper gives the zip's path, and the raw dump file is written in the same directory.
        File zip = new File(LogDumper.getLogDumpPath());
        waitFor(() -> new File(zip.getParentFile(), "log_dump.txt").exists()); // the dump is running
        click(screen.findViewById(R.id.btnStop));
        // the dump (what the phone's logcat printed) is zipped and goes up
        waitFor(() -> screen.getString(R.string.log_upload_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(new java.util.zip.ZipFile(zip).getEntry("log_dump.txt") != null);
        // The server keeps every form it receives, and the upload is recognised by a fileId that
        // begins with "log-".
        assertTrue(server.forms.stream().anyMatch(f -> String.valueOf(f.get("fileId")).startsWith("log-")));
    }

    @Test
    public void pushSwitchFlipsThePreference() throws Exception {
        PushSettingActivity screen = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        // The spinner hides once the screen has loaded its current push state, so the switch is
        // only tapped after that.
        waitFor(() -> screen.findViewById(com.google.android.gms.R.id.progressBar).getVisibility() != android.view.View.VISIBLE);
        // An unset preference reads as true, the same default the wait below uses.
        boolean before = AppPrefs.getInstance().getBoolean("push_status", true);
        click(screen.findViewById(R.id.switch1));
        waitFor(() -> AppPrefs.getInstance().getBoolean("push_status", true) != before);
    }

    @Test
    public void accountGenderIsSavedOnTheServer() throws Exception {
        login("account");
        AccountSettingActivity screen = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        // The gender row opens the dialog, and its right button saves the choice.
        click(screen.findViewById(R.id.gender_layout));
        tapDialog(screen, R.id.right_button);
        waitFor(() -> server.forms.stream().anyMatch(form -> "0".equals(form.get("gender")))); // the save posts an event that pages left alive reload on
    }
}
