/*
 * Tests the equipment list and detail screens of club 1006 against the local server. Screens are
 * opened through open, so the base class destroys them after each test before the server stops.
 * tapFirstRow lays the list out and taps its first row. The intent that the tap started is then
 * read from the shadow and used to open the detail screen, just as the app would start it.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvania.z13.community.model.EquipmentModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.params.ReloadEquipmentParam;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A club's equipment list and an item's page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentScreensTest extends CommunityTestBase {

    @Test
    public void clubEquipmentListOpensAnItemsPage() throws Exception {
        // The clubId extra selects the club whose equipment the server lists.
        EquipmentListActivity list = open(EquipmentListActivity.class, new Intent().putExtra("clubId", 1006));
        RecyclerView view = list.findViewById(R.id.list_view);
        // The adapter is set and filled only after the server answers, so the test waits for at
        // least one row.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getItemCount() > 0);
        tapFirstRow(view);
        // Robolectric records the started intent instead of launching it, so the next screen is
        // opened from it by hand.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EquipmentDetailActivity.class.getName(), next.getComponent().getClassName());

        EquipmentDetailActivity page = open(EquipmentDetailActivity.class, next);
        // The tapped row's model travels in the serializable extra "model", and the detail page
        // fetches it again by id.
        int id = ((EquipmentModel) next.getSerializableExtra("model")).id;
        waitFor(() -> server.requests.contains("GET /commodity/" + id));
        // The name shown comes from the server's answer for that id.
        assertEquals("Board leash", ((TextView) page.findViewById(R.id.equipment_name)).getText().toString());
    }

    @Test
    public void clubAdminKeepsEditAndDeleteOnceTheItemLoads() throws Exception {
        // the list gives its rows the club's admin flag; the item's own answer carries none
        EquipmentListActivity list = open(EquipmentListActivity.class, new Intent().putExtra("clubId", 1006).putExtra("admin", 1));
        // The list is opened with admin set to 1, a flag its rows pass on to the detail page.
        RecyclerView view = list.findViewById(R.id.list_view);
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getItemCount() > 0);
        tapFirstRow(view);
        EquipmentDetailActivity page = open(EquipmentDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // The description appears only once the item's own answer has been applied, so this wait
        // proves the load replaced the row's model.
        waitFor(() -> "keeps the board".equals(((TextView) page.findViewById(R.id.desc)).getText().toString()));
        click(page.findViewById(R.id.tvRightTitle));
        // The right title button opens a popup window, and the application shadow keeps the most
        // recent one.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Both menu entries must still be visible, meaning the admin flag from the list survives
        // the item's own answer.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.edit).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void removingTheLastItemEmptiesTheList() throws Exception {
        EquipmentListActivity list = open(EquipmentListActivity.class, new Intent().putExtra("clubId", 1006));
        RecyclerView view = list.findViewById(R.id.list_view);
        // Exactly one item is expected, so deleting it leaves the list empty.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == 1);
        tapFirstRow(view);
        int id = ((EquipmentModel) shadowOf(list).getNextStartedActivity().getSerializableExtra("model")).id;
        // The delete call needs a signed-in session, so the test signs in only now, after the list
        // has loaded.
        login("reader");
        // The item is deleted directly through the API, not through its page.
        assertTrue(call(cb -> CommunityApi.getInstance().deleteCommodity("1006", "" + id, cb)).ok);
        // the item's page reports the removal so, and the list reloads its first page
        EventBus.getDefault().post(new ReloadEquipmentParam());
        assertTrue(list.baseSwipeRefreshLayout.isRefreshing());
        waitFor(() -> !list.baseSwipeRefreshLayout.isRefreshing());
        assertEquals(0, view.getAdapter().getItemCount());
        // An empty result hides the rows and shows the empty view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
    }

    /** Lays the list out as the screen does and taps its first row. */
    private void tapFirstRow(RecyclerView view) {
        // Exact specs of 480 by 800 give the list a fixed size, so it lays out its first rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // The row's tappable item view has its id in a resource class from another package.
        click(view.getChildAt(0).findViewById(com.belterex.pic.R.id.item));
    }
}
