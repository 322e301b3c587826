/*
 * Checks the country picker. After signing in, the test reads the list that NationSelectActivity
 * builds from its bundled asset and clicks the second row. It then waits for the screen to finish
 * and checks that the server's last request was a PUT carrying that row's country name as
 * "nation", and that the screen returned RESULT_OK.
 */
package com.dorvania.z13.community;

import android.app.Activity;
import android.widget.ListView;

import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The country list comes from the bundled asset; a pick is saved on the profile and handed back. */
@RunWith(RobolectricTestRunner.class)
public class NationSelectTest extends CommunityTestBase {

    @Test
    public void pickedCountryIsSavedAndReturned() throws Exception {
        login("traveller");
        NationSelectActivity screen = Robolectric.buildActivity(NationSelectActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The bundled asset holds ten countries.
        assertEquals(10, list.getAdapter().getCount());
        // The row is built straight from the adapter, so no layout is needed, and clicking it
        // works because the row has its own click listener.
        android.view.View row = list.getAdapter().getView(1, null, list);
        String name = ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString();
        row.performClick();
        waitFor(screen::isFinishing);
        // lastMethod and lastForm hold only the most recent request, so this checks that the save
        // was the last call the screen made.
        assertEquals("PUT", server.lastMethod);
        assertEquals(name, server.lastForm.get("nation"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
