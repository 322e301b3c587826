/*
 * Runs the full-screen player activity and its view on Robolectric's MediaPlayer shadow, whose
 * timed events advance only when a test idles the main looper. Most tests register a 10-second
 * clip for PATH and open the activity with a path and channel extra. They hand the render view a
 * surface by calling its texture listener directly, then read the status observable, the seek bar
 * or the error text. Other tests drive MediaControl on its own, check the network rule against
 * shadowed Wi-Fi and connectivity state, and check time texts and video fitting.
 */
package com.yi.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.yi.player.control.HardMediaControl;
import com.yi.player.control.MediaControl;
import com.yi.player.control.SoftMediaControl;
import com.yi.player.control.StatusInfo;
import com.yi.player.util.NetworkUtil2;
import com.yi.player.widget.NewYiPlayerView;
import com.yi.player.widget.TextureRenderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen player and its view on MediaPlayer's shadow: playback, errors, network rule. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Media info and metadata are keyed by this exact string, so every test that plays a file
     * passes PATH unchanged.
     */
    private static final String PATH = "/sdcard/DCIM/clip.mp4";

    /**
     * Runs before each test, so any MediaPlayer created in any test reports a 640x360 frame and
     * PATH has a rotation of 0.
     */
    @Before
    public void media() {
        // The shadow has no decoder: it is told the clip's length and video size.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        ShadowMediaMetadataRetriever.addMetadata(PATH, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    /**
     * The clip is 10000 ms long with no preparation delay; its MediaInfo is returned so a test can
     * schedule errors at offsets into playback.
     */
    private static ShadowMediaPlayer.MediaInfo clip() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), info);
        return info;
    }

    /**
     * Moves the main looper's clock forward by ms and runs what falls due in that time; the
     * shadow's timed events, such as prepare, errors and completion, are among them.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup() takes the activity through create, start and resume; the render view then gets a
     * 640x360 texture by hand, and 50 ms of idling lets work posted in response run before the
     * controller is returned.
     */
    private static ActivityController<NewYiPlayerActivity> open(String path, NewYiPlayerActivity.Channel channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewYiPlayerActivity.class)
                .putExtra("video_player_path", path).putExtra("channel", channel);
        ActivityController<NewYiPlayerActivity> c = Robolectric.buildActivity(NewYiPlayerActivity.class, intent).setup();
        // the render view's surface comes up
        TextureRenderView render = c.get().findViewById(R.id.renderHost);
        render.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        idle(50);
        return c;
    }

    /**
     * Null means the error view is not VISIBLE, whatever text it still holds, so tests compare
     * against null for no error shown.
     */
    private static String errorText(NewYiPlayerActivity a) {
        android.widget.TextView tv = a.findViewById(R.id.tvError);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    @Test
    public void playsLocalFileThroughStateMachine() {
        clip();
        ActivityController<NewYiPlayerActivity> c = open(PATH, NewYiPlayerActivity.Channel.Local);
        NewYiPlayerView view = c.get().findViewById(R.id.playerView);
        List<MediaControl.Status> seen = new ArrayList<>();
        view.getStatusObservable().subscribe((Action1<MediaControl.Status>) seen::add);
        idle(1500);
        assertTrue(seen.toString(), seen.contains(MediaControl.Status.PLAY));
        assertTrue(view.isPlaying());
        android.widget.SeekBar bar = c.get().findViewById(R.id.sbProgress);
        // The seek bar's max is the clip's 10000 ms length.
        assertEquals(10000, bar.getMax());
        // This is only a lower bound, since playback starts some time into the 1500 ms idled
        // above.
        assertTrue(bar.getProgress() >= 200);
        // the play/pause button pauses, a second tap plays on
        view.togglePlayPause();
        idle(100);
        // The last status emitted, not just any of them, must be PAUSE.
        assertEquals(MediaControl.Status.PAUSE, seen.get(seen.size() - 1));
        view.togglePlayPause();
        idle(800);
        assertTrue(view.isPlaying());
        // to the end: completion, and the button starts again from 0
        idle(10000);
        // 10000 ms more covers the rest of the clip from wherever it stood, so the last status
        // must be COMPLETE.
        assertEquals(MediaControl.Status.COMPLETE, seen.get(seen.size() - 1));
        assertEquals(null, errorText(c.get()));
        c.pause().stop().destroy();
    }

    /** The view's surface texture goes away (the view leaves the window) while a clip plays: the player stops. */
    @Test
    public void playerPausesWhenItsSurfaceIsDestroyed() {
        clip();
        ActivityController<NewYiPlayerActivity> c = open(PATH, NewYiPlayerActivity.Channel.Local);
        NewYiPlayerView view = c.get().findViewById(R.id.playerView);
        idle(1500);
        assertTrue(view.isPlaying());
        TextureRenderView render = c.get().findViewById(R.id.renderHost);
        // The listener is called directly, as when the texture view leaves its window; 100 ms of
        // idling lets the player react.
        render.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0));
        idle(100);
        assertFalse(view.isPlaying());
        c.pause().stop().destroy();
    }

    @Test
    public void errorCodesShowTheirTexts() {
        // Each row is an error extra to schedule on the shadow and the string resource the test
        // expects on screen for it.
        int[][] cases = {{-1004, R.string.video_malformed}, {-110, R.string.video_time_out}, {-9, R.string.video_unknown_error}};
        for (int[] k : cases) {
            // A fresh clip each round gets an error 1000 ms into playback, and idling 2000 ms
            // passes that point.
            clip().scheduleErrorAtOffset(1000, 1, k[0]);
            ActivityController<NewYiPlayerActivity> c = open(PATH, NewYiPlayerActivity.Channel.Local);
            idle(2000);
            assertEquals(c.get().getString(k[1]), errorText(c.get()));
            // Each activity is destroyed before the next round opens another on the same path.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void hardDecoderErrorFallsBackToSoftThenUnsupported() {
        // The error is scheduled on the clip itself, so any player given PATH, hard or soft, meets
        // it 1000 ms into playback.
        clip().scheduleErrorAtOffset(1000, 1, -38);
        ActivityController<NewYiPlayerActivity> c = open(PATH, NewYiPlayerActivity.Channel.Local);
        idle(1500);
        // mediaControl is read from the view by reflection; after 1500 ms the hard control has met
        // its error, and the view must hold a soft one with no error text shown.
        MediaControl control = ReflectionHelpers.getField(c.get().findViewById(R.id.playerView), "mediaControl");
        assertTrue(control instanceof SoftMediaControl);
        assertEquals(null, errorText(c.get()));
        // the soft decoder meets the same error: no second fallback
        idle(2000);
        // After 2000 ms more the soft control meets the same error, and the unsupported text is
        // expected instead of a further switch.
        assertEquals(c.get().getString(R.string.video_unsupported), errorText(c.get()));
        c.pause().stop().destroy();
    }

    @Test
    public void onlineVideoNeedsMobileDataOrOtherWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null for both types means neither mobile data nor Wi-Fi is connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ActivityController<NewYiPlayerActivity> c = open("http://127.0.0.1:9/v.mp4", NewYiPlayerActivity.Channel.Online);
        // This is checked right after open, so the message must show without any playback time.
        assertEquals(c.get().getString(R.string.network_error), errorText(c.get()));
        c.pause().stop().destroy();
    }

    @Test
    public void networkRule() {
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Each row holds the SSID in quotes as WifiInfo reports it, then the BSSID, then whether
        // the network is the camera's. Rows 1 and 3 share a BSSID and rows 2 and 3 an SSID, so the
        // table expects either one to be able to mark the camera.
        String[][] nets = {{"\"YDXJ_1234\"", "00:11:22:33:44:55", "true"}, {"\"Home\"", "04:e6:76:01:02:03", "true"},
                {"\"Home\"", "00:11:22:33:44:55", "false"}};
        for (String[] n : nets) {
            // The same WifiInfo is rewritten each round and set back on the manager's shadow.
            WifiInfo info = wm.getConnectionInfo();
            shadowOf(info).setSSID(n[0]);
            shadowOf(info).setBSSID(n[1]);
            shadowOf(wm).setConnectionInfo(info);
            boolean camera = Boolean.parseBoolean(n[2]);
            // The SSID is the assertion message, naming the failing row.
            assertEquals(n[0], camera, NetworkUtil2.isCameraWifi(ctx));
            // mobile data is allowed on a Wi-Fi that is not the camera's
            assertEquals(!camera, NetworkUtil2.isMobileDataAllowed(ctx));
        }
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // With mobile data connected as well, data use is allowed; the Wi-Fi left set is the last
        // row's, which is not the camera's.
        assertTrue(NetworkUtil2.isMobileDataAllowed(ctx));
    }

    @Test
    public void mediaControlStateGuards() {
        MediaControl control = MediaControl.create(MediaControl.MediaControlType.HARD);
        assertTrue(control instanceof HardMediaControl);
        List<MediaControl.Status> seen = new ArrayList<>();
        control.getStatusObservable().subscribe((Action1<MediaControl.Status>) seen::add);
        // IDLE: play, pause and seek are refused; an empty source is dropped
        control.play();
        control.pause();
        control.seek(100);
        control.setDataSource("");
        // The one entry is the status the observable gives at subscribe time; the four refused
        // calls, the empty source among them, add none.
        assertEquals(1, seen.size());
        // without a surface nothing is prepared
        clip();
        control.setDataSource(PATH);
        // A source set before any surface leaves the status unchanged.
        assertEquals(1, seen.size());
        control.setSurface(new android.view.Surface(new SurfaceTexture(0)));
        // A second control gets its surface before its source; in that order setDataSource moves
        // it to PREPARING at once.
        MediaControl second = MediaControl.create(MediaControl.MediaControlType.HARD);
        second.setSurface(new android.view.Surface(new SurfaceTexture(0)));
        // Its statuses go into the same list, so from here on the list's last entry is the second
        // control's.
        second.getStatusObservable().subscribe((Action1<MediaControl.Status>) seen::add);
        second.setDataSource(PATH);
        assertEquals(MediaControl.Status.PREPARING, seen.get(seen.size() - 1));
        // a second source while not IDLE is refused
        second.setDataSource("/other.mp4");
        assertEquals(MediaControl.Status.PREPARING, seen.get(seen.size() - 1));
        second.play();
        // play while preparing is refused as well, leaving PREPARING last.
        assertEquals(MediaControl.Status.PREPARING, seen.get(seen.size() - 1));
        // With a zero preparation delay, 10 ms of idling completes the prepare.
        idle(10);
        assertEquals(MediaControl.Status.PREPARED, seen.get(seen.size() - 1));
        // A PREPARED status carries its info: the 10000 ms length from clip() and the 640 width
        // from the create listener.
        StatusInfo.PreparedInfo p = (StatusInfo.PreparedInfo) seen.get(seen.size() - 1).getInfo();
        assertEquals(10000, p.getDuration());
        assertEquals(640, (int) p.getVideoSize().first);
        second.seek(10);
        // Seeking in PREPARED leaves PREPARED as the last status.
        assertEquals(MediaControl.Status.PREPARED, seen.get(seen.size() - 1));
        second.play();
        assertEquals(MediaControl.Status.START, seen.get(seen.size() - 1));
        second.pause();
        second.pause();
        // After a repeated pause, PAUSE is still the last status and nothing plays.
        assertEquals(MediaControl.Status.PAUSE, seen.get(seen.size() - 1));
        assertFalse(second.isPlaying());
        // in ERROR a refused call emits the error again
        ((HardMediaControl) second).onError(null, 1, -1007);
        // onError was called by hand above with no player, what 1 and extra -1007; n is the list
        // size after that.
        int n = seen.size();
        second.play();
        // The refused play adds exactly one status, and it is ERROR.
        assertEquals(n + 1, seen.size());
        assertEquals(MediaControl.Status.ERROR, seen.get(n));
        second.release();
    }

    /** seekAndPlay from a pause plays on from the asked time, not from where it paused. */
    @Test
    public void softSeekAndPlayFromPauseSeeks() {
        clip();
        MediaControl control = MediaControl.create(MediaControl.MediaControlType.SOFT);
        control.setSurface(new android.view.Surface(new SurfaceTexture(0)));
        control.setDataSource(PATH);
        idle(10);
        // The pause comes straight after prepare, before any play.
        control.pause();
        control.seekAndPlay(5000);
        idle(10);
        // The position is the assertion message; at least 5000 shows the asked time was used, not
        // the paused one.
        assertTrue(String.valueOf(control.getCurrentPosition()), control.getCurrentPosition() >= 5000);
        control.release();
    }

    /** The soft-decoder test screen lets its player go when it is closed. */
    @Test
    public void softTestScreenReleasesItsPlayerWhenClosed() {
        clip();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestSoftActivity.class).putExtra("video_player_path", PATH);
        ActivityController<TestSoftActivity> c = Robolectric.buildActivity(TestSoftActivity.class, intent).setup();
        TextureRenderView render = c.get().findViewById(R.id.renderView);
        render.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        idle(50);
        // The screen keeps its control in a field named mediaControl, read by reflection; it is
        // playing once the surface is given.
        MediaControl control = ReflectionHelpers.getField(c.get(), "mediaControl");
        assertTrue(control.isPlaying());
        c.pause().stop().destroy();
        // The same control, still held by the test, must have stopped once the activity is
        // destroyed.
        assertFalse(control.isPlaying());
    }

    @Test
    public void timeTextsAndVideoFit() {
        // 59500 ms is 59.5 s and shows as 01:00, so the test expects rounding to the nearest
        // second, not truncation.
        assertEquals("01:00", com.yi.player.util.TimeUtil.formatTime(59500));
        // 3725499 ms rounds to 3725 s, which is 1 h 2 min 5 s; hours take no leading zero, while
        // minutes and seconds take two digits.
        assertEquals("1:02:05", com.yi.player.util.TimeUtil.formatTime(3725499));
        // A negative time shows as 00:00, with no minus sign.
        assertEquals("00:00", com.yi.player.util.TimeUtil.formatTime(-5));
        com.yi.player.widget.MeasureHelper m = new com.yi.player.widget.MeasureHelper(new View(RuntimeEnvironment.getApplication()));
        m.setScreenSize(1080, 1920);
        m.setVideoSize(1920, 1080);
        m.doMeasure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        assertEquals(1080, m.getMeasuredWidth());
        // A 1920x1080 video fitted to a 1080-wide limit keeps its aspect: 1080 × 1080 / 1920 =
        // 607.5, which the test expects as 608.
        assertEquals(608, m.getMeasuredHeight());
        // the soft decoder's rotated frames fill the portrait screen
        m.setSwapForRotation(true);
        // With swapping on and a 90 degree rotation the expected size is 1920 by 1080, which
        // turned a quarter turn is exactly the 1080 by 1920 screen.
        m.setVideoRotation(90);
        m.doMeasure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        assertEquals(1920, m.getMeasuredWidth());
        assertEquals(1080, m.getMeasuredHeight());
    }
}
