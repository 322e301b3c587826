package com.dorvania.z13;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorvania.z13.activity.LogoSplashActivity;
import com.priberex.common.constants.ResponseCodeChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import stubs.community.CommunityServer;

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
 * -Dlaunch.server=URL names another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreens {
    private static final int MAX_SCREENS = 6;

    @Test
    public void launch() throws Exception {
        CommunityServer server = null;
        String serverUrl = System.getProperty("launch.server");
        if (serverUrl == null || serverUrl.isEmpty()) {
            server = new CommunityServer().start(0);
            serverUrl = server.baseUrl();
        }
        ResponseCodeChecker.localServerUrl = serverUrl;
        try {
            String name = System.getProperty("launch.activity");
            Intent intent = new Intent();
            intent.setClassName("com.xiaomi.xy.sportscamera",
                    name == null || name.isEmpty() ? LogoSplashActivity.class.getName() : name);
            addExtras(intent, System.getProperty("launch.extras"));

            File dir = new File("target/screens");
            dir.mkdirs();
            Set<String> seen = new HashSet<>();
            for (int i = 1; intent != null && i <= MAX_SCREENS; i++) {
                String className = intent.getComponent().getClassName();
                if (!seen.add(className)) {
                    break;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                settle();
                File png = new File(dir, String.format("%02d_%s.png", i, cls.getSimpleName()));
                writePng(activity.getWindow().getDecorView(), png);
                System.out.println("screen " + i + ": " + className + " -> " + png.getPath());
                intent = shadowOf(activity).getNextStartedActivity();
                while (intent != null && intent.getComponent() == null) {
                    System.out.println("  (outside intent " + intent + ")");
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Lets the answers of the stand-in server reach the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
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

    private static void writePng(View decor, File file) throws Exception {
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width == 0 || height == 0) {
            width = decor.getResources().getDisplayMetrics().widthPixels;
            height = decor.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
