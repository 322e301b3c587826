package com.dorvania.z13.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraTestSupport;
import com.dorvania.z13.controller.CameraControllerListener;
import com.dorvania.z13.controller.CameraMainController;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.Setting;
import com.dorvania.z13.module.User;
import com.dorvania.z13.module.UserManager;
import com.xiaomi.xy.sportscamera.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quick record from the camera: the camera ends it, the controller opens the share chooser
 * (the engine's edit screen only on Android 4.1-4.4), which downloads the clip over HTTP; share
 * opens the share-or-save screen, which saves to the gallery and uploads, with a frame of the clip
 * as its cover, before sharing.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = stubs.camera.ShadowFrameRetriever.class)
public class QuickRecordFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private CameraMainController controller;

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        AntsSportsCameraSocketConnection.getInstance().stop();
        if (camera != null) camera.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts a quick record on the camera stand-in through the controller; the camera then ends it. */
    private Activity stopQuickRecord() throws Exception {
        File card = tmp.newFolder("card");
        File clip = new File(card, "100MEDIA/L0010001.mp4");
        clip.getParentFile().mkdirs();
        com.priberex.videoeditorui.EditorExportTest.writeMp4(clip, 4, 320, 180);
        camera = CameraTestSupport.startCamera(card);
        new AmbaCommandHelper(null).startSession();
        await(() -> AntsSportsCameraSocketConnection.sessionStart);
        Setting.getInstance().update("system_mode", "record");
        Setting.getInstance().update("quick_record_time", "0");
        boolean[] started = new boolean[1];
        CameraControllerListener tab = (CameraControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CameraControllerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onQuickRecordStart")) started[0] = true;
                    return null;
                });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new CameraMainController(host, tab);

        controller.onCameraModeChange(CameraMainController.CameraMode.QuickRecordMode);
        controller.onCaptureRecordClick();
        await(() -> "record".equals(camera.settings.get("app_status")) && started[0]);
        camera.notify("video_record_complete", CameraStandIn.CARD_ROOT + "100MEDIA/L0010001.mp4");
        return host;
    }

    @Test
    public void quickRecordIsDownloadedSavedAndUploadedForSharing() throws Exception {
        Activity host = stopQuickRecord();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        // past Android 4.4 (Utility.isSupport) the engine's QuickRecordEditActivity is skipped
        assertEquals(CameraQuickRecordShareActivity.class.getName(), next[0].getComponent().getClassName());

        CameraQuickRecordShareActivity chooser = Robolectric.buildActivity(CameraQuickRecordShareActivity.class, next[0]).setup().get();
        await(() -> chooser.findViewById(R.id.rlProgressLayer).getVisibility() == android.view.View.GONE);
        chooser.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(chooser).getNextStartedActivity();
        assertEquals(QuickVideoShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("mp4", share.getStringExtra("fileType"));
        File local = new File(share.getStringExtra("video"));
        assertEquals(new File(camera.getRoot(), "100MEDIA/L0010001.mp4").length(), local.length());
        assertTrue(chooser.isFinishing());

        // save copies it to the gallery folder
        QuickVideoShareActivity shareScreen = Robolectric.buildActivity(QuickVideoShareActivity.class, share).setup().get();
        shareScreen.findViewById(R.id.btnSave).performClick();
        File saved = new File(Constant.MEDIA_DIR + local.getName());
        await(saved::isFile);
        // a share target with a signed-in user uploads first, for the link to share
        User user = UserManager.getInstance().getUser();
        user.setUserId("42");
        user.setAccessToken("token");
        shareScreen.findViewById(R.id.btnWeixin).performClick();
        Intent upload = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(QuickVideoUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(local, new File(upload.getStringExtra("video")));
        assertEquals("mp4", upload.getStringExtra("fileType"));
        // with a cover: a JPEG of a frame of the clip, at its size
        assertEquals(320, javax.imageio.ImageIO.read(new File(upload.getStringExtra("picture"))).getWidth());
    }

    /** A closed share chooser hears no later download: the next chooser's leaves the closed one's thumbnail shown. */
    @Test
    public void aClosedShareChooserHearsNoLaterDownload() throws Exception {
        Activity host = stopQuickRecord();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        CameraQuickRecordShareActivity closed = Robolectric.buildActivity(CameraQuickRecordShareActivity.class).setup().pause().stop().destroy().get();
        CameraQuickRecordShareActivity chooser = Robolectric.buildActivity(CameraQuickRecordShareActivity.class, next[0]).setup().get();
        await(() -> chooser.findViewById(R.id.rlProgressLayer).getVisibility() == android.view.View.GONE);
        assertEquals(android.view.View.VISIBLE, closed.findViewById(R.id.ivQuickRecordThumb).getVisibility());
    }

    /** The pause/resume button pauses a running quick record (the tab hears onRecordPaused), and pressed again resumes it. */
    @Test
    public void pauseResumeButtonPausesARunningQuickRecordThenResumesIt() throws Exception {
        java.util.List<String> calls = startQuickRecord();
        controller.onSnapShotPauseResumeClick();
        await(() -> calls.contains("onRecordPaused") || calls.contains("onQuickRecordContinue"));
        assertTrue(calls.contains("onRecordPaused"));
        controller.onSnapShotPauseResumeClick();
        await(() -> calls.contains("onQuickRecordContinue"));
    }

    /** The card taken out during a quick record ends it: the tab hears the stop and the controller is no longer busy with it. */
    @Test
    public void aCardRemovedDuringAQuickRecordEndsIt() throws Exception {
        java.util.List<String> calls = startQuickRecord();
        camera.notify("CARD_REMOVED", null);
        await(() -> calls.contains("onQuickRecordStop"));
        assertFalse(controller.isQuickRecording());
    }

    /** Starts a quick record on the camera stand-in; the returned list records what the tab hears. */
    private java.util.List<String> startQuickRecord() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        new AmbaCommandHelper(null).startSession();
        await(() -> AntsSportsCameraSocketConnection.sessionStart);
        Setting.getInstance().update("system_mode", "record");
        Setting.getInstance().update("quick_record_time", "0");
        java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
        CameraControllerListener tab = (CameraControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CameraControllerListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        controller = new CameraMainController(Robolectric.buildActivity(Activity.class).setup().get(), tab);
        controller.onCameraModeChange(CameraMainController.CameraMode.QuickRecordMode);
        controller.onCaptureRecordClick();
        await(() -> calls.contains("onQuickRecordStart"));
        return calls;
    }

    /** The finished quick record's own screen opens with the clip's download, but past Android 4.4 it makes no engine or storyboard. */
    @Test
    public void quickVideoScreenOpensWithoutEngineOrStoryboard() throws Exception {
        Activity host = stopQuickRecord();
        await(() -> shadowOf(host).getNextStartedActivity() != null);
        controller.onQuickRecordCompleteClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(QuickVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(CameraStandIn.CARD_ROOT + "100MEDIA/L0010001.mp4", open.getStringExtra("path"));
        // created only: the clip's download completion would reach the storyboard, which is where the screen stops
        QuickVideoActivity quick = Robolectric.buildActivity(QuickVideoActivity.class, open).create().get();
        assertEquals(null, com.dorvania.z13.util.EngineManager.getInstance().getEngine());
        assertEquals(null, org.robolectric.util.ReflectionHelpers.getField(quick, "mStoryboard"));
    }

    /** A clip the camera no longer has: its download fails and the screen stops showing the download's progress. */
    @Test
    public void quickVideoScreenEndsProgressWhenTheClipCannotBeDownloaded() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        Intent open = new Intent().putExtra("path", CameraStandIn.CARD_ROOT + "100MEDIA/L0010009.mp4");
        QuickVideoActivity quick = Robolectric.buildActivity(QuickVideoActivity.class, open).create().get();
        assertEquals(android.view.View.VISIBLE, quick.findViewById(R.id.rlProgressLayer).getVisibility());
        await(() -> quick.findViewById(R.id.rlProgressLayer).getVisibility() == android.view.View.GONE);
    }

    /** A clip's thumbnail the decoder can't make a picture of ends its turn: the next clip's thumbnail is asked of the camera, and the first is not asked again. */
    @Test
    public void aClipThumbnailThatCannotBeDecodedLetsTheNextClipsThumbnailBeFetched() throws Exception {
        File card = tmp.newFolder("card");
        new File(card, "100MEDIA").mkdirs();
        Files.write(new File(card, "100MEDIA/L0010001.mp4").toPath(), new byte[]{1});
        Files.write(new File(card, "100MEDIA/L0010002.mp4").toPath(), new byte[]{1});
        camera = CameraTestSupport.startCamera(card);
        new AmbaCommandHelper(null).startSession();
        await(() -> AntsSportsCameraSocketConnection.sessionStart);
        // the manager outlives each test: one whose camera never answered a thumbnail leaves its worker waiting, woken here to end
        com.dorvania.z13.util.CameraFileManageUtil.getInstance().clear();
        Object waiting = org.robolectric.util.ReflectionHelpers.getStaticField(com.dorvania.z13.util.CameraFileManageUtil.class, "mutext");
        synchronized (waiting) {
            waiting.notifyAll();
        }
        com.dorvania.z13.util.CameraFileManageUtil files = com.dorvania.z13.util.CameraFileManageUtil.getInstance();
        files.changeToVideoThumbnailList();
        // as the quick record screen asks for its clip's thumbnail; the decoder here decodes no frame
        for (String name : new String[]{"L0010001.mp4", "L0010002.mp4"}) {
            String path = CameraStandIn.CARD_ROOT + "100MEDIA/" + name;
            android.widget.ImageView view = new android.widget.ImageView(Robolectric.buildActivity(Activity.class).setup().get());
            view.setTag(path);
            com.dorvania.z13.module.CameraFileItem item = new com.dorvania.z13.module.CameraFileItem();
            item.setFileName(name);
            item.setFilePath(path);
            item.setType("idr");
            item.setDisplay(view);
            files.displayThumbnail(item);
        }
        await(() -> camera.requests(1025).stream().anyMatch(r -> r.optString("param").endsWith("L0010002.mp4")));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6)); // past the thumbnail timeout
        assertEquals(1, camera.requests(1025).stream().filter(r -> r.optString("param").endsWith("L0010001.mp4")).count());
        files.clear();
    }

    /** The engine's quick record editor (what the controller opens on Android 4.1-4.4) opens on the clip; its title bar's back leaves. */
    @Test
    public void quickRecordEditorOpensAndItsTitleBarBackLeaves() {
        org.robolectric.android.controller.ActivityController<QuickRecordEditActivity> screen = Robolectric.buildActivity(QuickRecordEditActivity.class,
                new Intent().putExtra("path", CameraStandIn.CARD_ROOT + "100MEDIA/L0010001.mp4")).setup();
        screen.get().findViewById(R.id.ibBack).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy(); // it leaves the download listeners, for the tests after it
    }
}
