package com.dorvania.z13;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.CamcorderProfile;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorvania.sports.lib.CameraTestSupport;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.dorvania.z13.activity.LogoSplashActivity;
import com.dorvania.z13.module.AppConfig;
import com.dorvania.z13.activity.QuickVideoUploadActivity;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.priberex.common.constants.ResponseCodeChecker;
import com.priberex.common.ffmpeg.HttpInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubs.camera.AvcEncoderStandIn;
import stubs.camera.CameraStandIn;
import stubs.camera.MediaStoreStandIn;
import stubs.camera.FirmwareServer;
import stubs.camera.ShadowAnts360Download;
import stubs.community.CommunityServer;
import stubs.gallery.GalleryCloudService;
import stubs.community.PhotoCloudServer;
import stubs.camera.ShadowAEDecoder;
import stubs.camera.ShadowDecoder;
import stubs.camera.ShadowFrameRetriever;
import stubs.camera.ShadowRsBitmapFilter;
import stubs.community.CatalogueServer;
import stubs.fds.FdsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's launcher under Robolectric (not a test; run it on its own):
 *
 *   mvn -q test -Dtest=LaunchScreens [-Dlaunch.activity=CLASS] [-Dlaunch.extras=key=value,...]
 *
 * Creates the Application, starts LogoSplashActivity (or the named activity, with the extras as
 * string extras; "true"/"false" and whole numbers as booleans and ints), follows each screen to
 * the next one it starts, and writes a PNG of every screen reached to target/screens/. The
 * community stand-in server runs on 127.0.0.1 and the app is pointed at it, unless
 * -Dlaunch.server=URL names another; so does the camera stand-in, on the folder that
 * -Dlaunch.card=FOLDER names (target/card by default; -Dlaunch.camera=KEY=VALUE,... sets what it
 * reports of itself, as its serial_number), and the firmware stand-in, on the folder
 * that -Dlaunch.firmware=FOLDER names (target/firmware by default), with the camera's download
 * engine shadow in place. The services the app starts run, one of each. The app's log goes to
 * target/logcat.txt (the phone's logcat stand-in prints it) unless -Drobolectric.logging names another
 * place. The photo cloud's stand-in runs,
 * HttpRequester.baseUrl at it. The phone's media store stand-in is
 * registered, and -Dlaunch.album=FOLDER copies the files of FOLDER into the app's album folder.
 * -Dlaunch.prefs=KEY=FILE puts the file's text in the app's preferences under KEY first, as an
 * earlier run would have left it.
 *
 * -Dlaunch.taps=STEP;STEP;... then acts as a user on the screen on top, one step at a time, writing
 * a PNG after each: "ID" taps the shown view with that id in the topmost window (a dialog over the
 * screen hides the screen; a toast takes no touch), "text:WORDS" taps the shown view whose text is WORDS (a
 * list's row beyond the edge scrolled to), "item:ID:N" taps row N of the list, grid or recycler ID, "type:ID=WORDS"
 * types into the text field ID, "back" presses the back key (in the window that has the focus), "wait" lets the app run 2 s ("wait:MS" that long), "pick:FILE" hands FILE back to the
 * last outside intent (a gallery pick), "camera:TYPE=PARAM" has the camera report an event (as
 * "camera:sd_card_status=remove"), "camera:off" switches it off, "wifi:SSID" joins the phone to that network in range, "touch" touches the middle of the screen ("touch:X,Y" the point X,Y of the PNG), "drawer:start" / "drawer:end" opens a side menu not locked closed.
 * A tap is a finger's touch (down and up, as "touch:X,Y") at the middle of the view's part on the screen.
 * A step acts only on a view that is shown, enabled and on the screen (scrolled there first if a
 * scrolling view holds it beyond the edge), and not under a view laid over it that takes touches; else the run stops with "no actionable view". A screen that a
 * step starts comes on top; a single-task screen already open comes back to the top with the new
 * intent. -Dlaunch.wifi=SSID,... puts Wi-Fi networks in the phone's range; -Dlaunch.joined=true
 * joins the phone to the first. The display gives each shown SurfaceView its surface and each shown TextureView its
 * surface texture, and lets each shown GL view draw a frame as the app settles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowAnts360Download.class, ShadowDecoder.class, ShadowRsBitmapFilter.class,
        ShadowAEDecoder.class, ShadowFrameRetriever.class,
        stubs.camera.ShadowPicEdit.class, stubs.camera.ShadowGPUImage.class, stubs.camera.ShadowFFmpegRetriever.class, stubs.camera.ShadowPhoneCamera.class, stubs.camera.ShadowPhoneMediaPlayer.class,
        stubs.camera.ShadowMp4Extractor.class, stubs.camera.ShadowMp4Muxer.class, stubs.camera.ShadowSurfaceCodec.class, stubs.camera.ShadowSurfaceCodec.ShadowPresentationTime.class,
        stubs.camera.ShadowSurfaceCodec.ShadowTextureSurface.class})
public class LaunchScreens {
    private static final int MAX_SCREENS = 6;

    @Test
    public void launch() throws Exception {
        if (System.getProperty("robolectric.logging") == null) {
            // the app's log, in the file the phone's logcat stand-in prints (the log upload's dump), unless -Drobolectric.logging names a place
            org.robolectric.shadows.ShadowLog.stream = new java.io.PrintStream(new FileOutputStream("target/logcat.txt"), true);
        }
        CommunityServer server = null;
        String serverUrl = System.getProperty("launch.server");
        if (serverUrl == null || serverUrl.isEmpty()) {
            server = new CommunityServer().start(0);
            serverUrl = server.baseUrl();
        }
        ResponseCodeChecker.localServerUrl = serverUrl;
        ResponseCodeChecker.FILE_INFO_URL = serverUrl + "/openupload/fileinfo"; // the China region's video upload service
        ResponseCodeChecker.UPLOAD_CHUNKS = serverUrl + "/openupload/finish";
        // the photo cloud's tagging and style service
        PhotoCloudServer cloud = new PhotoCloudServer().start(0);
        com.belterex.pic.util.HttpRequester.baseUrl = cloud.baseUrl();
        // the camera on a folder (-Dlaunch.card=FOLDER), at this machine's address
        camera = CameraTestSupport.startCamera(new File(System.getProperty("launch.card", "target/card")));
        for (String setting : System.getProperty("launch.camera", "").split(",")) { // what it reports of itself (-Dlaunch.camera=serial_number=...,model=...)
            if (setting.contains("=")) camera.settings.put(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
        }
        // the firmware server on a folder (-Dlaunch.firmware=FOLDER), at the address the app's config gives
        FirmwareServer firmware = new FirmwareServer(new File(System.getProperty("launch.firmware", "target/firmware"))).start(0);
        AppConfig.serviceUrlCn = AppConfig.serviceUrlUs = firmware.baseUrl();
        // the device's GL ES 2, which the photo editor and the players ask for
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        // the Wi-Fi networks in the phone's range (-Dlaunch.wifi=SSID,SSID...), the first joined with -Dlaunch.joined=true
        List<ScanResult> inRange = new ArrayList<>();
        for (String ssid : System.getProperty("launch.wifi", "").split(",")) {
            if (!ssid.isEmpty()) {
                // a camera's network at its maker's address, another (a home network, as HomeNet) at a router's
                inRange.add(ShadowScanResult.newInstance(ssid, String.format(ssid.matches("(YDXJ|Z13|SportsCamera)_.*") ? "04:e6:76:00:00:%02x" : "02:00:00:00:00:%02x", inRange.size() + 1), "[WPA2-PSK]", -50 - inRange.size(), 2412));
            }
        }
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(inRange);
        if (Boolean.getBoolean("launch.joined") && !inRange.isEmpty()) {
            join(inRange.get(0));
        }
        // the phone's media store, and the photos and videos its album folder holds (-Dlaunch.album=FOLDER)
        MediaStoreStandIn.install();
        String album = System.getProperty("launch.album");
        if (album != null && !album.isEmpty()) {
            org.apache.commons.io.FileUtils.copyDirectory(new File(album), new File(com.priberex.common.util.Constant.ALBUM_PATH));
        }
        // the phone's back camera and its recording profile, which the album checks videos against: below
        // a small clip, so the editor's export takes the frame-by-frame route that the encoder stand-in serves
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(1, 1, 1, 1, 1, 1, 176, 144, 1, 1, 1, 1));
        // the gallery app's cloud service, which the Me page's cloud album binds to, and its album create
        com.miui.gallery.lib.Request.CREATE_ALBUM_URL = GalleryCloudService.register();
        String prefs = System.getProperty("launch.prefs");
        if (prefs != null && prefs.contains("=")) {
            // what an earlier run left in the app's preferences (-Dlaunch.prefs=KEY=FILE)
            com.priberex.common.util.AppPrefs.getInstance().putString(prefs.substring(0, prefs.indexOf('=')),
                    new String(java.nio.file.Files.readAllBytes(new File(prefs.substring(prefs.indexOf('=') + 1)).toPath()), "UTF-8"));
        }
        // the device's free storage, H.264 encoder and media player; the video editor's catalogue and the quick-video file store
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        AvcEncoderStandIn.install();
        // and its AAC encoder, whose input buffers are as large as the app's KEY_MAX_INPUT_SIZE (100000), as a phone's codec makes them; PCM passes as it is
        org.robolectric.shadows.ShadowMediaCodec.addEncoder(android.media.MediaFormat.MIMETYPE_AUDIO_AAC, new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(100000, 100000, (in, out) -> out.put(in)));
        // its MP4 extractor and muxer (the stand-ins in the config above, with its codecs' surfaces), and an H.264 decoder as large: pictures pass as they are
        org.robolectric.shadows.ShadowMediaCodec.addDecoder(android.media.MediaFormat.MIMETYPE_VIDEO_AVC, new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(100000, 100000, (in, out) -> out.put(in)));
        ShadowMediaPlayer.setMediaInfoProvider(LaunchScreens::mediaInfo);
        CatalogueServer catalogue = new CatalogueServer().start(0);
        ResponseCodeChecker.releaseBaseUrl = catalogue.baseUrl();
        FdsServer files = new FdsServer().start(0);
        QuickVideoUploadActivity.FDS_BASE_URI = files.baseUrl();
        QuickVideoUploadActivity.CDN_BASE_URI = files.baseUrl() + "/cdn";
        try {
            String name = System.getProperty("launch.activity");
            Intent intent = new Intent();
            intent.setClassName("com.xiaomi.xy.sportscamera",
                    name == null || name.isEmpty() ? LogoSplashActivity.class.getName() : name);
            addExtras(intent, System.getProperty("launch.extras"));

            File dir = new File("target/screens");
            dir.mkdirs();
            for (File old : dir.listFiles()) old.delete(); // this run's screens only
            Set<String> seen = new HashSet<>();
            int i = 1;
            for (; intent != null && i <= MAX_SCREENS; i++) {
                String className = intent.getComponent().getClassName();
                if (!seen.add(className)) {
                    break;
                }
                open(intent);
                writePng(dir, String.format("%02d_%s.png", i, top().getClass().getSimpleName()));
                System.out.println("screen " + i + ": " + className);
                intent = nextStarted(top());
            }
            String taps = System.getProperty("launch.taps");
            for (String step : taps == null || taps.isEmpty() ? new String[0] : taps.split(";")) {
                act(top(), step.trim());
                if (!step.trim().startsWith("wait")) {
                    settle();
                }
                follow();
                writePng(dir, String.format("%02d_%s.png", i++, step.replaceAll("\\W+", "_")));
                System.out.println("step " + (i - 1) + ": " + step + ", on top: " + top().getClass().getSimpleName());
                if (org.robolectric.shadows.ShadowToast.getLatestToast() != toast) {
                    // a toast the step brought up, which the PNG does not show
                    toast = org.robolectric.shadows.ShadowToast.getLatestToast();
                    System.out.println("  toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                }
            }
        } finally {
            if (server != null) {
                server.stop();
            }
            for (ServiceController<? extends Service> service : services.values()) {
                service.destroy();
            }
            camera.stop();
            firmware.stop();
            cloud.stop();
            com.belterex.pic.util.HttpRequester.baseUrl = null;
            catalogue.stop();
            files.stop();
        }
    }

    /** The length the device's media player finds in a file or at a URL: an MP4's from its header, an AAC stream's from its frames. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(org.robolectric.shadows.util.DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource");
        try (com.googlecode.mp4parser.DataSource in = path.startsWith("http://") ? new HttpInput(path) : new FileDataSourceImpl(path)) {
            if (path.endsWith(".aac")) {
                AACTrackImpl aac = new AACTrackImpl(in);
                return new ShadowMediaPlayer.MediaInfo((int) (aac.getDuration() * 1000 / aac.getTrackMetaData().getTimescale()), 0);
            }
            MovieHeaderBox mvhd = new IsoFile(in).getMovieBox().getMovieHeaderBox();
            return new ShadowMediaPlayer.MediaInfo((int) (mvhd.getDuration() * 1000 / mvhd.getTimescale()), 0);
        } catch (Exception | Error unreadable) {
            return null;
        }
    }

    private final Set<View> surfaces = new HashSet<>();
    private final Set<String> prepared = new HashSet<>();

    /**
     * The device's display, which Robolectric lacks: each shown SurfaceView is told its surface is
     * created (Robolectric's holder has no Surface to give), each shown TextureView its surface texture, each shown
     * video view prepares a player on its video, and each shown GL view draws a frame on its GL thread (GL itself draws nothing here).
     */
    private void refreshSurfaces() throws InterruptedException {
        List<View> shown = new ArrayList<>();
        for (View root : roots()) {
            find(root, v -> v instanceof SurfaceView && shown.add(v) && false);
            showTextures(root, surfaces);
        }
        for (View view : shown) {
            int width = Math.max(1, view.getWidth()), height = Math.max(1, view.getHeight());
            boolean first = surfaces.add(view);
            if (view instanceof GLSurfaceView) {
                GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
                if (renderer == null) {
                    continue;
                }
                CountDownLatch drawn = new CountDownLatch(1);
                ((GLSurfaceView) view).queueEvent(() -> {
                    if (first) {
                        renderer.onSurfaceChanged(null, width, height);
                    }
                    renderer.onDrawFrame(null);
                    drawn.countDown();
                });
                drawn.await(5, TimeUnit.SECONDS);
            } else if (view instanceof VideoView) {
                // Robolectric's video view makes no player: the device's opens the video and tells it is prepared
                ShadowVideoView video = shadowOf((VideoView) view);
                String path = video.getVideoPath() != null ? video.getVideoPath() : video.getVideoURIString();
                if (path != null && video.getOnPreparedListener() != null && prepared.add(path + "@" + view.hashCode())) {
                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(path);
                        player.prepare();
                        video.setDuration(player.getDuration());
                        video.getOnPreparedListener().onPrepared(player);
                    } catch (Exception unplayable) {
                        System.out.println("  (video view cannot open " + path + ")");
                    }
                }
            } else if (first) {
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(((SurfaceView) view).getHolder());
                }
            }
        }
    }

    /** The device's display for TextureViews: each shown one, once laid out, hears its surface texture (of its size) is available, once. */
    public static void showTextures(View root, Set<View> given) {
        find(root, v -> {
            if (v instanceof TextureView && v.getWidth() > 0 && v.getHeight() > 0 && given.add(v) && ((TextureView) v).getSurfaceTextureListener() != null) {
                android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(false);
                texture.setDefaultBufferSize(v.getWidth(), v.getHeight());
                ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, v.getWidth(), v.getHeight());
            }
            return false;
        });
    }

    private CameraStandIn camera;
    private android.widget.Toast toast;
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<Activity, Intent> startedBy = new HashMap<>();

    private Activity top() {
        return screens.peek().get();
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> open = null;
        for (ActivityController<? extends Activity> screen : screens) {
            open = open == null && screen.get().getClass() == cls ? screen : open;
        }
        if (open != null && (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            // a single-task screen (or one the intent clears the top to) comes back with the intent
            while (screens.peek() != open) {
                screens.pop().pause().stop().destroy();
            }
            open.start().newIntent(intent).resume();
            return;
        }
        if (!screens.isEmpty() && top().isFinishing()) {
            screens.pop().pause().stop().destroy();
        } else if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.push(screen);
        startedBy.put(screen.get(), intent);
        settle();
    }

    /** The services that run, one of each (as on the device), by class name; and the last start's id. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    /** Opens what the screen on top started; closes what finished, handing its result back. */
    private void follow() throws Exception {
        boolean changed = true;
        while (changed) {
            changed = false;
            // the services the app started run, as the device runs them: one of each, created at its first
            // start and told of each start, ended when the app or the service itself stops it
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> stopped = s.getComponent() == null ? null : services.remove(s.getComponent().getClassName());
                if (stopped != null) {
                    stopped.destroy();
                }
            }
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (s.getComponent() != null) {
                    ServiceController<? extends Service> running = services.get(s.getComponent().getClassName());
                    if (running == null) {
                        running = Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create();
                        services.put(s.getComponent().getClassName(), running);
                    }
                    running.withIntent(s).startCommand(0, ++startId);
                }
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    services.remove(name).destroy();
                }
            }
            for (Intent next = nextStarted(top()); next != null; next = nextStarted(top())) {
                open(next);
                System.out.println("  opens " + top().getClass().getName());
                changed = true;
            }
            while (screens.size() > 1 && top().isFinishing()) {
                ActivityController<? extends Activity> done = screens.pop();
                done.pause().stop().destroy();
                System.out.println("  closes " + done.get().getClass().getName());
                try {
                    shadowOf(top()).receiveResult(startedBy.get(done.get()),
                            shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code: nothing to hand back
                }
                screens.peek().start().resume();
                settle();
                changed = true;
            }
        }
    }

    /** Whether the phone is off the camera's network (joined to another). */
    private boolean offCamera;

    /** The phone joins the network: off the camera's, the camera can't be reached and the connections to it drop. */
    private void join(ScanResult net) throws Exception {
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(net.SSID);
        shadowOf(joined).setBSSID(net.BSSID);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        if (net.SSID.equals(camera.settings.get("wifi_ssid")) == offCamera) {
            if (offCamera) camera.start(camera.getCommandPort(), camera.getDataPort(), camera.getHttpPort()); else camera.stop();
            offCamera = !offCamera;
        }
    }

    /** The last intent to an outside app (a picker), and the screen that asked. */
    private static Intent outside;
    private static Activity outsideFrom;

    /** The next screen the activity (or the app, from a service or a receiver) started, if any. */
    private static Intent nextStarted(Activity activity) {
        for (Object from : new Object[]{activity, RuntimeEnvironment.getApplication()}) {
            Intent intent;
            do {
                intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                        : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("  (outside intent " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()) + ")");
                    outside = intent;
                    outsideFrom = from instanceof Activity ? (Activity) from : null;
                }
            } while (intent != null && intent.getComponent() == null);
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    private void act(Activity activity, String step) throws Exception {
        if (step.equals("back")) {
            // the back key goes to the window that has the focus, the topmost that takes it: a dialog over the screen first
            View focused = null;
            for (View root : roots()) {
                focused = root.getVisibility() == View.VISIBLE && (flags(root) & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0 ? root : focused;
            }
            long t = android.os.SystemClock.uptimeMillis();
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                focused.dispatchKeyEvent(new KeyEvent(t, t, action, KeyEvent.KEYCODE_BACK, 0));
            }
            return;
        }
        if (step.startsWith("pick:")) {
            // the outside picker hands back the file; one the app gives an output (the system crop) writes it there
            android.net.Uri output = outside.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            try {
                if (output != null) {
                    java.nio.file.Files.copy(new File(step.substring(5)).toPath(), new File(output.getPath()).toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            shadowOf(outsideFrom).receiveResult(outside, Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.fromFile(new File(step.substring(5)).getAbsoluteFile())));
            return;
        }
        if (step.startsWith("wait")) {
            // 2 s ("wait:MS" that long) of real time and of the main looper's clock, so what the app posted with a delay runs
            for (int ms = step.equals("wait") ? 2000 : Integer.parseInt(step.substring(5)); ms > 0; ms -= 100) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            return;
        }
        if (step.equals("touch") || step.startsWith("touch:")) { // a finger on the middle of the screen, as on a guide laid over it ("touch:X,Y" at that point of the PNG)
            String[] xy = step.equals("touch") ? null : step.substring(6).split(",");
            touch(xy == null ? null : new float[]{Float.parseFloat(xy[0]), Float.parseFloat(xy[1])});
            return;
        }
        if (step.startsWith("wifi:")) { // the phone joins that network in range, as in its Wi-Fi settings, and tells the apps
            join(((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getScanResults().stream().filter(r -> r.SSID.equals(step.substring(5))).findFirst().get());
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            return;
        }
        if (step.equals("camera:off")) { // the camera is switched off: its connections drop
            camera.stop();
            return;
        }
        if (step.startsWith("camera:")) { // the camera reports an event, as "camera:sd_card_status=remove"
            camera.notify(step.substring(7, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            return;
        }
        if (step.startsWith("drawer:")) {
            // the swipe from the screen's edge that opens a side menu, unless the screen has locked that menu closed
            DrawerLayout drawer = (DrawerLayout) find(v -> v instanceof DrawerLayout);
            int edge = step.endsWith("end") ? GravityCompat.END : GravityCompat.START;
            if (drawer == null || drawer.getDrawerLockMode(edge) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                throw new IllegalStateException("no actionable view for step " + step + (drawer == null ? "" : " (the menu is locked closed)"));
            }
            drawer.openDrawer(edge, false);
            return;
        }
        if (step.startsWith("pull:")) {
            // a finger's pull-down on a refresh layout (SwipeRefreshLayout, PtrFrameLayout): down near its top,
            // drawn down a third of the window and let go, through the window as a touch goes
            int res = activity.getResources().getIdentifier(step.substring(5), "id", activity.getPackageName());
            View layout = find(v -> res != 0 && v.getId() == res);
            if (layout == null) {
                throw new IllegalStateException("no shown view for step " + step);
            }
            View root = layout.getRootView();
            int[] at = new int[2];
            layout.getLocationInWindow(at);
            float x = at[0] + layout.getWidth() / 2f, y = at[1] + 10;
            long t = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * i, android.view.MotionEvent.ACTION_MOVE,
                        x, y + i * root.getHeight() / 30f, 0));
            }
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 176, android.view.MotionEvent.ACTION_UP,
                    x, y + root.getHeight() / 3f, 0));
            // the frames the window draws meanwhile: the widget's spinner settles (a view animation, which only a
            // drawn frame ends) and the widget calls its refresh listener
            Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            for (int ms = 0; ms <= 500; ms += 50) {
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
                root.draw(new Canvas(frame));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            return;
        }
        String kind = step.contains(":") ? step.substring(0, step.indexOf(':')) : "id";
        String arg = kind.equals("id") ? step : step.substring(step.indexOf(':') + 1);
        View view;
        if (kind.equals("text")) {
            Predicate<View> words = v -> v instanceof TextView && arg.contentEquals(((TextView) v).getText());
            view = find(words);
            view = view == null ? rowHolding(words, step) : view;
        } else {
            String id = arg.split("[:=]")[0];
            int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            view = find(v -> res != 0 && v.getId() == res);
        }
        if (view == null) {
            throw new IllegalStateException("no shown view for step " + step);
        }
        // a finger reaches only a view that is shown, enabled and on the screen
        View target = reach(view) ? view : null;
        if (target != null && kind.equals("item")) {
            target = view.isEnabled() ? row(view, Integer.parseInt(arg.substring(arg.lastIndexOf(':') + 1))) : null;
        } else if (target != null && !kind.equals("type")) {
            // a touch on a plain label goes to the clickable view around it (a tab, a row), or to the list it is a row of
            while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
                target = (View) target.getParent();
            }
        }
        if (target == null || !target.isEnabled()) {
            throw new IllegalStateException("no actionable view for step " + step + (target == null
                    ? " (beyond the screen, under a view laid over it, or a row the list does not show)" : " (disabled)"));
        }
        if (kind.equals("type") && !(target.onCheckIsTextEditor() && target.isFocusable())) {
            // only a field a user can type into takes the words
            throw new IllegalStateException("no actionable view for step " + step + " (not a field to type into)");
        }
        if (kind.equals("type")) {
            ((TextView) target).setText(arg.substring(arg.indexOf('=') + 1));
            if (target instanceof EditText) {
                ((EditText) target).setSelection(((EditText) target).length()); // the cursor after the words, as typing leaves it
            }
        } else {
            // a finger's touch at the middle of the row's (or the named view's) part on the screen
            View at = kind.equals("item") ? target : view;
            android.graphics.Rect shown = new android.graphics.Rect();
            at.getGlobalVisibleRect(shown);
            int[] window = new int[2];
            at.getRootView().getLocationOnScreen(window);
            touch(new float[]{window[0] + shown.exactCenterX(), window[1] + shown.exactCenterY()});
        }
    }

    /** A finger's touch, down and up, at the point X,Y of the screen (null: the middle of the topmost window), through the topmost window it lands in. */
    private void touch(float[] xy) {
        // the window the finger lands in: the topmost it reaches there
        List<View> windows = touchable();
        View root = windows.get(windows.size() - 1);
        for (int w = windows.size() - 1; w >= 0; w--) {
            root = xy == null || contains(windows.get(w), xy[0], xy[1]) ? windows.get(w) : root;
        }
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        float x = xy == null ? root.getWidth() / 2f : xy[0] - at[0];
        float y = xy == null ? root.getHeight() / 2f : xy[1] - at[1];
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
        }
    }

    /** Whether the view is on the screen; one that a scrolling view holds beyond the edge is scrolled there first, as a finger would. */
    private boolean reach(View view) throws InterruptedException {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            settle();
        }
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()) && !covered(view);
    }

    /** Whether a view drawn over it that takes touches (a page laid over the screen) covers its middle, where a finger would go. */
    private static boolean covered(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                if (find(parent.getChildAt(i), over -> {
                    android.graphics.Rect rect = new android.graphics.Rect();
                    return over.isClickable() && over.getGlobalVisibleRect(rect) && rect.contains(x, y);
                }) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Row N of a list, grid or recycler as the list shows it on the screen, scrolled to first if beyond it; null if it can't be shown. */
    private View row(View list, int row) throws InterruptedException {
        for (int scrolled = 0; ; scrolled++) {
            View shown;
            if (list instanceof RecyclerView) {
                RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(row);
                shown = holder == null ? null : holder.itemView;
            } else {
                shown = ((AdapterView<?>) list).getChildAt(row - ((AdapterView<?>) list).getFirstVisiblePosition());
            }
            if (shown != null && shown.getGlobalVisibleRect(new android.graphics.Rect()) || scrolled == 1) {
                return shown != null && reach(shown) ? shown : null;
            }
            if (list instanceof RecyclerView) {
                ((RecyclerView) list).scrollToPosition(row);
            } else {
                ((AdapterView<?>) list).setSelection(row);
            }
            settle();
        }
    }

    /**
     * The windows of the screen on top, the last one added (a dialog or a popup over the screen)
     * last; the windows of the screens under it are left out.
     */
    @SuppressWarnings("unchecked")
    private List<View> roots() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = new ArrayList<>((List<View>) views.get(global));
            for (ActivityController<? extends Activity> screen : screens) {
                if (screen != screens.peek()) {
                    roots.remove(screen.get().getWindow().getDecorView());
                }
            }
            // the screen's own window lies under its dialogs, also under one shown as it was created (before its window was added)
            View own = screens.peek().get().getWindow().getDecorView();
            if (roots.remove(own)) roots.add(0, own);
            return roots;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A match the user sees first; else one shown beyond the screen's edge (held in a scrolling view, a page beside, a closed drawer).
     * Only in the windows a finger reaches, and not under a window above it.
     */
    private View find(Predicate<View> match) {
        List<View> windows = touchable();
        for (Predicate<View> m : List.of(match.and(v -> v.getGlobalVisibleRect(new android.graphics.Rect())), match)) {
            for (View root : windows) {
                View found = find(root, m.and(v -> !covered(v, windows)));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The windows a finger reaches, the topmost first: one that takes no touch (a toast) is passed over; under one
     * that holds every touch (a dialog, a focusable popup, the screen) none is reached, under one that lets the
     * touches beside it through (a popup that takes no focus) only beside it.
     */
    private List<View> touchable() {
        List<View> roots = roots(), reached = new ArrayList<>();
        for (int r = roots.size() - 1; r >= 0; r--) {
            int flags = flags(roots.get(r));
            if (roots.get(r).getVisibility() == View.VISIBLE && (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
                reached.add(roots.get(r));
                if ((flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                    break;
                }
            }
        }
        return reached;
    }

    private static int flags(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) root.getLayoutParams()).flags : 0;
    }

    /** Whether a window above the view's own (of the windows, the topmost first) covers the view's middle. */
    private static boolean covered(View view, List<View> windows) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        for (View root : windows) {
            if (root == view.getRootView()) {
                return false;
            }
            if (contains(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(View root, float x, float y) {
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        return x >= at[0] && y >= at[1] && x < at[0] + root.getWidth() && y < at[1] + root.getHeight();
    }

    /**
     * The match in a row, beyond the screen's edge, of a list on the screen: each row bound as the list binds
     * it to show it, the one holding the match scrolled to as a finger scrolls.
     */
    private View rowHolding(Predicate<View> match, String step) throws InterruptedException {
        List<View> lists = new ArrayList<>();
        for (View root : touchable()) {
            find(root, v -> (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null || v instanceof RecyclerView
                    && ((RecyclerView) v).getAdapter() != null) && v.getGlobalVisibleRect(new android.graphics.Rect()) && lists.add(v) && false);
        }
        for (View list : lists) {
            int count = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : ((AdapterView<?>) list).getCount();
            for (int n = 0; n < count; n++) {
                View bound;
                if (list instanceof RecyclerView) {
                    @SuppressWarnings("unchecked")
                    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) list).getAdapter();
                    RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) list, adapter.getItemViewType(n));
                    adapter.bindViewHolder(holder, n);
                    bound = holder.itemView;
                } else {
                    bound = ((AdapterView<?>) list).getAdapter().getView(n, null, (ViewGroup) list);
                }
                if (find(bound, match) != null) {
                    View shown = row(list, n);
                    if (shown == null) {
                        throw new IllegalStateException("no actionable view for step " + step + " (a row the list does not show)");
                    }
                    return find(shown, match);
                }
            }
        }
        return null;
    }

    private static View find(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int c = group.getChildCount() - 1; c >= 0; c--) {
                View found = find(group.getChildAt(c), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the answers of the stand-in server reach the main thread, with the display's frames. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
            if (!screens.isEmpty()) {
                refreshSurfaces();
            }
        }
    }

    private static void addExtras(Intent intent, String extras) {
        if (extras == null || extras.isEmpty()) {
            return;
        }
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if ("true".equals(value) || "false".equals(value)) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /** Draws every window, the screen first and each dialog or popup over it where it stands. */
    private void writePng(File dir, String name) throws Exception {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots()) {
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0] - root.getLeft(), at[1] - root.getTop());
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
