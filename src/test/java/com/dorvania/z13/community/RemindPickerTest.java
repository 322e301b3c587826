/*
 * Checks the older mention picker. The test signs in and follows user 1001 through the API, so the
 * picker's list of followed users has exactly that one entry. It then opens RemindActivity with an
 * empty "selectedRemind" list, picks the row with its attention button, and confirms with the
 * right title. The result must come out as a SELECTED_REMIND broadcast whose "selectedItems" list
 * starts with user 1001, after which the picker finishes.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.RemindItem;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The old mention picker lists the users one follows and broadcasts the ones picked. */
@RunWith(RobolectricTestRunner.class)
public class RemindPickerTest extends CommunityTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void picksAFollowedUserAndBroadcastsIt() throws Exception {
        login("remind-me");
        // Following 1001 first makes that user the only entry the picker can list.
        call(cb -> CommunityApi.getInstance().followUsers("1001", true, cb));
        // An empty list means nothing is preselected.
        Intent intent = new Intent().putExtra("selectedRemind", new ArrayList<RemindItem>());
        RemindActivity picker = Robolectric.buildActivity(RemindActivity.class, intent).setup().get();
        // The adapter is created only once the following list arrives from the server.
        waitFor(() -> picker.adapter != null);
        assertEquals(1, picker.adapter.getCount());
        ListView list = picker.listView;
        // The row is built directly by the adapter, so its button can be tapped without laying out
        // the list.
        View row = picker.adapter.getView(0, null, list);
        click(row.findViewById(R.id.attention_button));
        click(picker.findViewById(R.id.tvRightTitle));
        // The first broadcast the application recorded during this test is the picker's result.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("SELECTED_REMIND", sent.getAction());
        List<RemindItem> picked = (List<RemindItem>) sent.getSerializableExtra("selectedItems");
        assertEquals(1001, picked.get(0).userId);
        assertTrue(picker.isFinishing());
    }
}
