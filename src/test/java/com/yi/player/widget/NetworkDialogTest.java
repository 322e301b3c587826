/*
 * Shows the mobile-data warning dialog over a bare Activity through its framework FragmentManager.
 * The main looper is idled so the show transaction commits and the dialog builds its view. The
 * tests then check that view's texts and button row, and that a tap on sure reaches a subscriber.
 */
package com.yi.player.widget;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.yi.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkDialogTest {

    /** The mobile-data warning builds its panel: the warning above a sure / cancel row. */
    @Test
    public void showsTheWarningWithItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkDialog dialog = new NetworkDialog();
        dialog.show(activity.getFragmentManager(), "network");
        // show() only queues a fragment transaction, so getView() has nothing to return until the
        // looper runs it.
        shadowOf(Looper.getMainLooper()).idle();

        TextView tips = dialog.getView().findViewById(R.id.tv_tips);
        assertEquals(activity.getString(R.string.network_warning), tips.getText().toString());
        TextView sure = dialog.getView().findViewById(R.id.tv_sure);
        assertEquals(activity.getString(R.string.sure), sure.getText().toString());
        assertNotNull(sure.getLayoutParams());
        // The row must hold exactly two children; any extra view in it fails this.
        assertEquals(2, ((android.view.ViewGroup) sure.getParent()).getChildCount());
    }

    /** A tap on sure reaches a caller that subscribed to the dialog's result. */
    @Test
    public void sureTapIsDeliveredToTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkDialog dialog = new NetworkDialog();
        dialog.show(activity.getFragmentManager(), "network");
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<Boolean> got = new java.util.ArrayList<>();
        // The subscription is made after show but before the tap, so it sees the value the tap
        // sends.
        dialog.getResultSubject().subscribe(got::add);
        dialog.getView().findViewById(R.id.tv_sure).performClick();
        // One tap must give exactly one value, true.
        assertEquals(java.util.Collections.singletonList(true), got);
    }
}
