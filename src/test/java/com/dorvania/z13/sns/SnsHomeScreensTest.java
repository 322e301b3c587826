package com.dorvania.z13.sns;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvania.z13.activity.SnsHomeActivity;
import com.dorvania.z13.activity.SnsVideoMoreActivity;
import com.dorvania.z13.community.CommunityTestBase;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The older home (H1 job 4) and its video list (H1 job 48) against the community stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SnsHomeScreensTest extends CommunityTestBase {

    @Test
    public void homeOpensOnTheFoundPageWhichAsksForTheIndexData() throws Exception {
        Robolectric.buildActivity(SnsHomeActivity.class).setup();
        waitFor(() -> "/index/allData".equals(server.lastPath));
    }

    @Test
    public void videoListAsksForPageOneOfItsTypeAndShowsTheErrorPageWhenRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsVideoMoreActivity.class)
                .putExtra("typeId", 3L).putExtra("name", "Travel");
        Activity activity = Robolectric.buildActivity(SnsVideoMoreActivity.class, intent).setup().get();
        assertEquals("Travel", ((android.widget.TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        waitFor(() -> "/video/levelPage".equals(server.lastPath));
        assertTrue(server.lastQuery, server.lastQuery.contains("typeId=3") && server.lastQuery.contains("page=1"));
        View noNet = activity.findViewById(R.id.noNetPage);
        waitFor(() -> noNet.getVisibility() == View.VISIBLE);
    }
}
