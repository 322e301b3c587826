/*
 * Robolectric tests of the firmware-upgrade and SD-card screens. Each test runs against a
 * CameraStandIn started on a fresh temporary card folder, with a command session opened through
 * AmbaCommandHelper; the connection and camera are stopped afterwards. The main test puts a
 * firmware file under FIRMWARE_DIR keyed by its MD5 and registers it with FirmwareManager. It then
 * checks that the upgrade screen uploads the file as "firmware.upload" and that the success screen
 * sends AMBA_FW_UPDATE for it. Because the screens work in the background, every outcome is waited
 * for with await rather than checked at once.
 */
package com.dorvania.z13.activity;

import static com.dorvania.sports.lib.CameraTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraTestSupport;
import com.dorvania.sports.lib.util.FileUtil;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.FirmwareManager;
import com.xiaomi.xy.sportscamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.camera.CameraStandIn;

/** The firmware push screen and the card screen, against the camera stand-in with a session started. */
@RunWith(RobolectricTestRunner.class)
public class CameraUpgradeScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Replaced for each test; it records what the screens upload and every command request they
     * send.
     */
    private CameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        // The session opens asynchronously and sets the static sessionStart flag, which is why the
        // loop below polls for it.
        new AmbaCommandHelper(null).startSession();
        // The flag is polled every 10 ms for up to 30 s, and the assertion fails setup outright if
        // the session never started.
        long end = System.currentTimeMillis() + 30000;
        while (!AntsSportsCameraSocketConnection.sessionStart && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(AntsSportsCameraSocketConnection.sessionStart);
    }

    @After
    public void tearDown() {
        // The shared connection singleton is stopped before the camera, so the next test's setUp
        // has to open a new session.
        AntsSportsCameraSocketConnection.getInstance().stop();
        camera.stop();
    }

    @Test
    public void downloadedFirmwareIsPutOnTheCardThenTheUpgradeScreenOpens() throws Exception {
        // 30000 zero bytes: the content matters only through its MD5, which names the folder and
        // is compared after the upload.
        File fw = tmp.newFile("fw.bin");
        try (FileOutputStream o = new FileOutputStream(fw)) { o.write(new byte[30000]); }
        String md5 = FileUtil.getFileMD5(fw);
        // The manager finds a download at FIRMWARE_DIR + md5 + "/firmware.bin", the layout it is
        // given below.
        File dest = new File(Constant.FIRMWARE_DIR + md5 + "/firmware.bin");
        dest.getParentFile().mkdirs();
        // renameTo returns false instead of throwing, so a failed move is caught here and not
        // mistaken for a screen fault.
        assertTrue(fw.renameTo(dest));
        FirmwareManager fm = FirmwareManager.getInstance();
        // The same serial is set as the last camera and on the download record, so the manager
        // matches the download to this camera.
        fm.setLastConnectCameraSN("Z22L561234567");
        fm.setDownloadFile("Z22L561234567", md5, "firmware.bin");

        final CameraUpgradeActivity activity = Robolectric.buildActivity(CameraUpgradeActivity.class).setup().get();
        await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dorvania.z13.activity.CameraUpgradeSuccessActivity", next.getComponent().getClassName());
        // The camera keeps the upload under the name "firmware.upload", byte for byte the same as
        // the downloaded file.
        assertEquals("firmware.upload", camera.lastPut.getName());
        assertEquals(md5, FileUtil.getFileMD5(camera.lastPut));

        // the success screen asks the camera to upgrade from that file, then goes home
        final CameraUpgradeSuccessActivity success = Robolectric.buildActivity(
                CameraUpgradeSuccessActivity.class, next).setup().get();
        success.findViewById(R.id.btnStartUpgrade).performClick();
        await(() -> success.isFinishing());
        // The update request's param names the uploaded file.
        assertEquals("firmware.upload", camera.requests(AmbaCommand.AMBA_FW_UPDATE).get(0).optString("param"));
        assertEquals(SnsHomeActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeOfABadFileIsRefused() throws Exception {
        final CameraUpgradeSuccessActivity success = Robolectric.buildActivity(
                CameraUpgradeSuccessActivity.class).setup().get();
        // no firmware.upload on the card: -30
        success.findViewById(R.id.btnStartUpgrade).performClick();
        // String.valueOf turns "no toast yet" (null) into "null", so await keeps polling instead
        // of throwing.
        await(() -> success.getString(R.string.abnormal_sw_file).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void upgradeHelpOffersTheUpgradeAgain() {
        CameraUpgradeHelpActivity help = Robolectric.buildActivity(CameraUpgradeHelpActivity.class).setup().get();
        // Retrying from the help screen restarts the upgrade screen and closes the help screen.
        help.findViewById(R.id.upgradeonemore).performClick();
        assertEquals(CameraUpgradeActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }

    @Test
    public void cardScreenShowsSpaceAndFormats() throws Exception {
        // A file on the card lets the test see that the format really clears it.
        File media = new File(camera.getRoot(), "100MEDIA/YDXJ0001.jpg");
        media.getParentFile().mkdirs();
        assertTrue(media.createNewFile());
        final CameraSDCardActivity activity = Robolectric.buildActivity(CameraSDCardActivity.class).setup().get();
        final TextView free = activity.findViewById(R.id.tvSdFree);
        // The free-space text stays empty until the camera has answered.
        await(() -> free.getText().length() > 0);
        activity.findViewById(R.id.btnSdFormat).performClick();
        // The format counts as done only when exactly one request is logged and the media file is
        // gone.
        await(() -> camera.requests(AmbaCommand.AMBA_FORMAT).size() == 1 && !media.exists());
        assertEquals("D:", camera.requests(AmbaCommand.AMBA_FORMAT).get(0).optString("param"));
    }
}
