/*
 * Drives CameraMainController against a CameraStandIn that runs on a temporary card folder, and
 * records every CameraControllerListener callback as a string so the tests can wait for an exact
 * reply. Setup starts the camera, opens the command session and waits for it, and saves the record
 * mode before building the controller. Teardown destroys the controller before stopping the socket
 * connection and the camera. Each test issues a controller command, then checks that the camera
 * logged the matching request and that the reply came back as a callback or as controller state.
 */
package com.dorvania.z13.controller;

import static com.dorvania.sports.lib.CameraTestSupport.await;
import static org.junit.Assert.*;

import android.app.Activity;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraTestSupport;
import com.dorvania.z13.module.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.camera.CameraStandIn;

/**
 * The device tab's controller (CameraMainController built with a CameraControllerListener) against
 * the camera stand-in: its commands go out as the live-control screen's do, and the replies come
 * back through the relay as the tab's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabControllerTest {
    /**
     * Gives each test a fresh folder to use as the camera's card.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private CameraMainController controller;
    private Activity host;
    private CameraControllerListener tab;
    /**
     * A concurrent list, because the proxy may append callbacks from the connection's threads
     * while await polls the list from the test thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Matches the whole recorded string, so the arguments must render exactly as the proxy joins
     * them.
     */
    private boolean called(String call) {
        return calls.contains(call);
    }

    @Before
    public void setUp() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        // The controller's commands need this session; await blocks until the connection's static
        // flag reports that it started.
        new AmbaCommandHelper(null).startSession();
        await(() -> AntsSportsCameraSocketConnection.sessionStart);
        // Saved before the controller is built, so the first two tests press the shutter in record
        // mode.
        Setting.getInstance().update("system_mode", "record");
        // Every listener method becomes its name followed by its space-separated arguments; for
        // example, onBatteryLevel(true, false, 85, null) is recorded as "onBatteryLevel true false
        // 85 null". It returns null, so it serves void callbacks.
        tab = (CameraControllerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CameraControllerListener.class},
                (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    // A proxy receives null args for a method with no parameters, so an empty
                    // array stands in for it.
                    for (Object arg : args == null ? new Object[0] : args) {
                        call.append(' ').append(arg);
                    }
                    calls.add(call.toString());
                    return null;
                });
        host = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new CameraMainController(host, tab);
    }

    @After
    public void tearDown() {
        // The controller goes first, then the shared connection singleton, so the next test's
        // setUp opens a new session.
        controller.destroy();
        AntsSportsCameraSocketConnection.getInstance().stop();
        camera.stop();
    }

    @Test
    public void batteryRequestReportsTheCameraLevel() throws Exception {
        controller.requestBattery();
        // the stand-in runs on its battery (not charging) at 85
        await(() -> called("onBatteryLevel true false 85 null"));
        assertFalse(camera.requests(13).isEmpty());
    }

    @Test
    public void shutterInRecordModeStartsAndStopsRecording() throws Exception {
        controller.shutter();
        // Waits for both the request and the camera's app_status to change, so the camera has
        // acted on the command and not just received it.
        await(() -> !camera.requests(513).isEmpty() && "record".equals(camera.settings.get("app_status")));
        await(() -> calls.stream().anyMatch(c -> c.startsWith("onRecordStart true")));
        // Checked only after the start callback arrived, so the controller's own flag must agree
        // with the reply.
        assertTrue(controller.isRecording());
        controller.shutter();
        await(() -> !camera.requests(514).isEmpty() && "idle".equals(camera.settings.get("app_status")));
        await(() -> calls.stream().anyMatch(c -> c.startsWith("onRecordStop true")));
    }

    /** Built before the camera's mode is saved (as before connecting), the shutter records in the mode saved since. */
    @Test
    public void shutterOfAControllerBuiltBeforeTheModeWasSavedRecords() throws Exception {
        // Replaces setUp's controller with one built while no mode is saved; the mode is saved
        // only after it exists, so the shutter must read the mode when pressed, not when built.
        controller.destroy();
        Setting.getInstance().update("system_mode", null);
        controller = new CameraMainController(host, tab);
        Setting.getInstance().update("system_mode", "record");
        controller.shutter();
        await(() -> !camera.requests(513).isEmpty() && controller.isRecording());
    }
}
