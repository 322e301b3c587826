/*
 * Robolectric tests that open camera-pairing screens directly and drive them through their views.
 * The Wi-Fi search screen reads the shadowed scan results and lists the camera network. Picking
 * that network opens a password fragment, and confirming it starts CameraConnectionActivityV2 with
 * the ssid, password and MAC extras. The password screen hands on its ssid extra and the typed
 * password the same way. The Bluetooth screen lists bonded remotes and remotes reported by
 * discovery broadcasts. Each test builds its own activity, and tests holding an ActivityController
 * take it down through pause, stop and destroy.
 */
package com.dorvania.z13.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Camera screens nothing in the app starts, opened directly: adding a camera over Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class CameraMoreScreensTest {

    /**
     * Only SSID and BSSID are set; every other field keeps the ScanResult default.
     */
    private static ScanResult network(String ssid, String bssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        return r;
    }

    @Test
    public void searchListsTheCameraNetworksAndConnectsToThePickedOne() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Two networks are offered, and the assertion that the list has one entry depends on the
        // screen keeping only "Z13_1234" and dropping "HomeNet".
        shadowOf(wifi).setScanResults(new java.util.ArrayList<>(Arrays.asList(network("HomeNet", "00:11:22:33:44:55"), network("Z13_1234", "04:E6:76:00:00:01"))));
        // setup() runs the full start-up lifecycle, so the screen's views exist before the clicks.
        ActivityController<CameraSearchActivity> screen = Robolectric.buildActivity(CameraSearchActivity.class).setup();
        CameraSearchActivity search = screen.get();
        // two intro steps, then the list of cameras in reach
        search.findViewById(R.id.btnNext).performClick();
        search.findViewById(R.id.btnNext).performClick();
        // Idling the main looper runs the work the clicks posted, so the adapter is filled before
        // its count is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = search.findViewById(R.id.lvCameraList);
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick needs a row view; getView(0, …) builds the row for the only entry, the
        // camera network.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The item click adds the password fragment through a transaction; executing it now makes
        // the fragment appear in getFragments().
        search.getFragmentManager().executePendingTransactions();
        // The most recently added fragment is taken as the panel; the cast would fail if another
        // fragment had been added after it.
        com.dorvania.z13.fragment.InputWifiPasswordFragment panel =
                (com.dorvania.z13.fragment.InputWifiPasswordFragment) search.getFragmentManager().getFragments().get(search.getFragmentManager().getFragments().size() - 1);
        ((EditText) panel.getView().findViewById(R.id.edtPassword)).setText("secret99");
        panel.getView().findViewById(R.id.right_button).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(CameraConnectionActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals("Z13_1234", next.getStringExtra("ssid"));
        assertEquals("secret99", next.getStringExtra("password"));
        // The key is spelled "macAdress" exactly as the screen writes it, and its value is the
        // picked result's BSSID.
        assertEquals("04:E6:76:00:00:01", next.getStringExtra("macAdress"));
        // The search screen finishes itself once it has handed off to the connection screen.
        assertTrue(search.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void thePasswordScreenHandsTheSsidAndPasswordToTheConnection() {
        // Only the ssid comes in the intent; the password has to come from the screen's own field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraInputPasswordActivity.class).putExtra("ssid", "Z13_1234");
        CameraInputPasswordActivity screen = Robolectric.buildActivity(CameraInputPasswordActivity.class, intent).setup().get();
        screen.findViewById(R.id.btnConnect).performClick();
        // While the field is empty, Connect starts nothing.
        assertNull("no password yet", shadowOf(screen).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.edtWifiPassword)).setText(" 1234567890 ");
        screen.findViewById(R.id.btnConnect).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraConnectionActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals("Z13_1234", next.getStringExtra("ssid"));
        // The padding around " 1234567890 " is trimmed before the password is passed on.
        assertEquals("1234567890", next.getStringExtra("password"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bluetoothSearchListsTheRemotesFound() {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        // The adapter is turned on before the screen is built, so the screen sees Bluetooth
        // enabled from its first lifecycle step.
        adapter.enable();
        ActivityController<BluetoothSetting> screen = Robolectric.buildActivity(BluetoothSetting.class).setup();
        BluetoothSetting settings = screen.get();
        ListView devices = settings.findViewById(R.id.lvBluetoothDevices);
        // With no bonded devices, the list holds only the bonded header.
        assertEquals(1, devices.getAdapter().getCount());
        settings.findViewById(R.id.ivSearchbg).performClick();
        assertTrue(adapter.isDiscovering());
        android.bluetooth.BluetoothDevice remote = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(remote).setName("Remote 1");
        // The found device reaches the screen only through this broadcast, and the idle below lets
        // its receiver run before the list is counted.
        settings.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, remote));
        shadowOf(Looper.getMainLooper()).idle();
        // the bonded header, the "find new device" header, the remote found
        assertEquals(3, devices.getAdapter().getCount());
        // Position 2 is the found remote, after the two headers.
        android.view.View row = devices.getAdapter().getView(2, null, devices);
        assertEquals("Remote 1", ((android.widget.TextView) row.findViewById(R.id.tvName)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void bluetoothSettingListsThePairedRemotes() {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        android.bluetooth.BluetoothDevice remote = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(remote).setName("Remote 2");
        // The bonded set is given before setup, so the screen reads it while it builds the list.
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(Arrays.asList(remote)));
        ActivityController<BluetoothSetting> screen = Robolectric.buildActivity(BluetoothSetting.class).setup();
        ListView devices = screen.get().findViewById(R.id.lvBluetoothDevices);
        // the bonded header, then the paired remote
        assertEquals(2, devices.getAdapter().getCount());
        // Position 1 is the paired remote, right after the bonded header.
        android.view.View row = devices.getAdapter().getView(1, null, devices);
        assertEquals("Remote 2", ((android.widget.TextView) row.findViewById(R.id.tvName)).getText().toString());
        screen.pause().stop().destroy();
    }
}
