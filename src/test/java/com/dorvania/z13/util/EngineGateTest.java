package com.dorvania.z13.util;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The theme/quick-video engine (evmetia) is gated to Android 4.1-4.4 on listed chips: past the gate
 * no engine is made, so the engine screens stop there.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineGateTest {
    @Test
    public void noEngineOutsideAndroid41To44() {
        assertFalse(Build.VERSION.SDK_INT <= 20);
        assertFalse(Utility.isSupport());
        assertNull(EngineManager.getInstance().getEngine());
    }
}
