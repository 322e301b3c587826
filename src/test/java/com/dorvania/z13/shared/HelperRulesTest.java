/*
 * Checks shared helpers against exact expected values: camera access point detection by SSID
 * prefix or BSSID, clock text from seconds, a media directory scan that filters and sorts, a
 * header/footer grid's row padding, the quality event relay, and both shapes of the title bar
 * listener. Each test is independent and builds its own inputs. The scan test writes small files
 * with set modification times, and the event test registers a subscriber only around its single
 * post.
 */
package com.dorvania.z13.shared;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvania.z13.event.VideoQualityEvent;
import com.dorvania.z13.event.VideoQualitySelectEvent;
import com.dorvania.z13.util.DateFormatUtil;
import com.dorvania.z13.util.MediaScanner;
import com.dorvania.z13.util.WifiAdmin;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.GridViewWithHeaderAndFooter;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the shared helpers: camera Wi-Fi detection, time texts, media listing, grid rows, events. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    /**
     * Only SSID and BSSID are filled, since these are the fields the detection reads.
     */
    private static ScanResult ap(String ssid, String bssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        return r;
    }

    @Test
    public void cameraAccessPoints_knownBySsidPrefixOrVendorBssid() {
        // Two SSID prefixes, "Z13_" and "YDXJ_", count as cameras whatever the BSSID is, and the
        // BSSID prefix 58:70:c6 counts whatever the SSID is.
        assertTrue(WifiAdmin.isCameraDevice(ap("Z13_0A1B", "11:22:33:44:55:66")));
        assertTrue(WifiAdmin.isCameraDevice(ap("YDXJ_2C", "11:22:33:44:55:66")));
        assertTrue(WifiAdmin.isCameraDevice(ap("Home", "58:70:c6:01:02:03")));
        assertFalse(WifiAdmin.isCameraDevice(ap("HomeNet", "11:22:33:44:55:66")));
        // An empty BSSID is rejected even when the SSID prefix matches; a null result is rejected
        // rather than throwing.
        assertFalse(WifiAdmin.isCameraDevice(ap("Z13_0A1B", "")));
        assertFalse(WifiAdmin.isCameraDevice((ScanResult) null));

        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("SportsCamera_77");
        shadowOf(joined).setBSSID("aa:bb:cc:dd:ee:ff");
        // The WifiInfo overload accepts "SportsCamera_77" with an unrelated BSSID.
        assertTrue(WifiAdmin.isCameraDevice(joined));
    }

    @Test
    public void secondsReadAsClockText() {
        assertEquals("00:00", DateFormatUtil.formatSeconds(0));
        assertEquals("01:15", DateFormatUtil.formatSeconds(75));
        // 3725 s is 1 h, 2 min and 5 s; the hour is not padded, unlike the minutes and seconds.
        assertEquals("1:02:05", DateFormatUtil.formatSeconds(3725));
        // Only the shape is checked, because the text for time 0 depends on the time zone.
        assertTrue(DateFormatUtil.formatDateTime(0).matches("\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}"));
    }

    @Test
    public void mediaScan_listsOnlyMediaFilesNewestFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "scan");
        dir.mkdirs();
        File old = touch(new File(dir, "a.mp4"), 1000);
        touch(new File(dir, "notes.txt"), 3000);
        File recent = touch(new File(dir, "b.JPG"), 2000);
        // Modification times are 1000, 3000 and 2000 ms. The .txt file is dropped, and "b.JPG"
        // (2000) comes before "a.mp4" (1000), so the extension check ignores case and the newest
        // file comes first.
        List<MediaScanner.MediaFileInfo> files = MediaScanner.scan(context, dir.getPath());
        assertEquals(2, files.size());
        assertEquals(recent.getPath(), files.get(0).path);
        assertEquals(recent.getPath(), files.get(0).filePath);
        assertEquals("a.mp4", files.get(1).fileName);
        // Each file holds 3 bytes written by touch(), so size is 3.
        assertEquals(old.length(), files.get(1).size);
        // A directory that does not exist gives an empty list, not an exception.
        assertTrue(MediaScanner.getMediaFiles(context, new File(dir, "missing").getPath()).isEmpty());
    }

    private static File touch(File f, long time) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // The time is set after the file is closed, so closing does not overwrite it.
        f.setLastModified(time);
        return f;
    }

    @Test
    public void gridHeadersAndFootersTakeWholeRows() {
        Context context = RuntimeEnvironment.getApplication();
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(context);
        grid.setNumColumns(3);
        grid.addHeaderView(new TextView(context));
        grid.addFooterView(new TextView(context));
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c", "d")));
        // 3 header cells, 4 items padded to 6, 3 footer cells
        assertEquals(12, grid.getAdapter().getCount());
        // Index 2 is the last padding cell of the header row and has no item; the items start at
        // index 3.
        assertNull(grid.getAdapter().getItem(2));
        assertEquals("a", grid.getAdapter().getItem(3));
        assertEquals("d", grid.getAdapter().getItem(6));
        // Index 7 is padding after "d" that fills the third row, and it cannot be selected.
        assertFalse(grid.getAdapter().isEnabled(7));
    }

    /**
     * Must be public static with a public onEvent method, since EventBus finds handlers by
     * reflection.
     */
    public static class QualitySubscriber {
        final List<Integer> qualities = new ArrayList<>();

        public void onEvent(VideoQualityEvent event) {
            qualities.add(event.getQuality());
        }
    }

    @Test
    public void qualityPanelSelection_reachesQualitySubscribers() {
        QualitySubscriber subscriber = new QualitySubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            // A VideoQualitySelectEvent is posted, yet the subscriber listens for
            // VideoQualityEvent; the "[1]" result shows that a selection is passed on as a quality
            // event carrying 1.
            EventBus.getDefault().post(new VideoQualitySelectEvent("SD", 1));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        assertEquals("[1]", subscriber.qualities.toString());
    }

    @Test
    public void titleBarListener_bothShapesHearTheirSlots() {
        Context context = RuntimeEnvironment.getApplication();
        CustomTitleBar bar = new CustomTitleBar(context);
        final List<String> calls = new ArrayList<>();
        bar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftLayout() {
                calls.add("leftLayout");
            }

            @Override
            public void onRightTextView() {
                calls.add("rightText");
            }
        });
        bar.findViewById(R.id.tvLeftTitle).performClick();
        bar.findViewById(R.id.tvRightTitle).performClick();
        // Setting a second listener replaces the first, so the later clicks reach only the new
        // one.
        bar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
                calls.add("left");
            }

            @Override
            public void onBackClick() {
                calls.add("back");
            }
        });
        bar.findViewById(R.id.tvLeftTitle).performClick();
        bar.findViewById(R.id.tvClose).performClick();
        // The same tvLeftTitle view reaches onLeftLayout in the first shape and onLeftClick in the
        // second.
        assertEquals("[leftLayout, rightText, left, back]", calls.toString());
    }
}
