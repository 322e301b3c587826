package com.dorvania.z13.album;

import android.os.Looper;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.sports.lib.CameraTestSupport;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubs.camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A camera card with a few files, the stand-in serving it, and a session opened on it. */
class CameraAlbumTestSupport {

    static File file(File card, String path, int size, String date) throws Exception {
        File f = new File(card, path);
        f.getParentFile().mkdirs();
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (i * 7 + path.length());
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
        f.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime());
        return f;
    }

    static CameraStandIn startWithSession(File card) throws Exception {
        CameraStandIn camera = CameraTestSupport.startCamera(card);
        final boolean[] started = new boolean[1];
        new AmbaCommandHelper(new CameraMessageCallback() {
            public void onReceiveMessage(CameraMessage msg, JSONObject rval) { started[0] = true; }
            public void onReceiveNotification(JSONObject result) { }
            public void onReceiveErrorMessage(CameraMessage msg, JSONObject rval) { }
        }).startSession();
        waitFor(() -> started[0] && AntsSportsCameraSocketConnection.sessionStart);
        // the loader lives on across tests: a thumbnail a stopped camera never answered is dropped
        com.dorvania.z13.util.CameraFileControlUtil.getInstance().clearThumbnailQueue();
        return camera;
    }

    /** MainActivity's album tab, its import button, "from the camera": the camera album's grid once listed. */
    static CameraAlbumFragment openCameraAlbum() throws Exception {
        connected();
        StateReplies replies = new StateReplies();
        de.greenrobot.event.EventBus.getDefault().register(replies);
        com.dorvania.z13.activity.MainActivity main = org.robolectric.Robolectric.buildActivity(com.dorvania.z13.activity.MainActivity.class).setup().get();
        // the device tab asks the camera's state as it resumes; its answer reloads a camera album open then
        waitFor(() -> replies.count > 0);
        de.greenrobot.event.EventBus.getDefault().unregister(replies);
        return openCameraAlbum(main);
    }

    public static class StateReplies {
        volatile int count;

        public void onEvent(com.dorvania.z13.event.CameraStateEvent event) {
            count++;
        }
    }

    /** The phone on the camera stand-in's Wi-Fi: the connect screen, as the device tab opens it, joins the camera. */
    static void connected() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("YDXJ_1234567");
        shadowOf(info).setBSSID("04:e6:76:00:00:01");
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI,
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        org.robolectric.android.controller.ActivityController<com.xiaomi.xy.sportscamera.camera.connect.CameraConnectActivity> connect =
                org.robolectric.Robolectric.buildActivity(com.xiaomi.xy.sportscamera.camera.connect.CameraConnectActivity.class).setup();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return connect.get().isFinishing();
        });
        connect.pause().stop().destroy();
    }

    static CameraAlbumFragment openCameraAlbum(com.dorvania.z13.activity.MainActivity main) throws Exception {
        main.viewPager.setCurrentItem(com.dorvania.z13.activity.MainActivity.TAB_ALBUM);
        LocalAlbumFragment album = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalAlbumFragment) album = (LocalAlbumFragment) f;
        }
        album.getView().findViewById(com.xiaomi.xy.sportscamera.R.id.tvLeftTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView items = null;
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof com.dorvania.z13.fragment.CustomChooseDialog) items = ((com.dorvania.z13.fragment.CustomChooseDialog) f).getDialog().findViewById(com.xiaomi.xy.sportscamera.R.id.lvItems);
        }
        items.performItemClick(items.getChildAt(0), 0, 0);
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraAlbumActivity.class.getName(), next.getComponent().getClassName());
        CameraAlbumActivity cameraAlbum = org.robolectric.Robolectric.buildActivity(CameraAlbumActivity.class, next).setup().get();
        CameraAlbumFragment grid = (CameraAlbumFragment) cameraAlbum.getSupportFragmentManager().findFragmentById(com.xiaomi.xy.sportscamera.R.id.flAlbum);
        waitFor(() -> grid.gvAlbum.getAdapter() != null);
        return grid;
    }

    /**
     * The app's album folder, where downloads go too, on this test's storage (the paths are fixed at
     * first load), with nothing listed from it yet, as at the app's start.
     */
    static File albumFolder() {
        com.dorvania.z13.album.presenter.LocalAlbumPresenter.allMedia.clear();
        com.dorvania.z13.album.presenter.LocalAlbumPresenter.displayMedia.clear();
        File album = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/" + com.priberex.common.util.Constant.ALBUM_DIR_NAME);
        album.mkdirs();
        com.priberex.common.util.Constant.ALBUM_PATH = com.priberex.common.util.Constant.MEDIA_DIR = album.getPath() + "/";
        return album;
    }

    /** Deletes what the test downloaded to the phone, so later tests find the names free. */
    static void dropDownloads() {
        for (com.dorvania.z13.module.FileItem item : com.dorvania.z13.util.CameraFileControlUtil.getInstance().mDownLoadedList) {
            new File(item.getDestPath()).delete();
        }
    }

    static void stop(CameraStandIn camera) {
        AntsSportsCameraSocketConnection.getInstance().stop();
        camera.stop();
    }

    /** Taps button on screen, then the right button of the confirm dialog it brings up. */
    static void confirm(android.app.Activity screen, android.view.View button) {
        button.performClick();
        screen.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment dialog = null;
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof android.app.DialogFragment) dialog = (android.app.DialogFragment) f;
        }
        dialog.getView().findViewById(com.xiaomi.xy.sportscamera.R.id.right_button).performClick();
    }

    /** Runs the main looper until cond holds. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
