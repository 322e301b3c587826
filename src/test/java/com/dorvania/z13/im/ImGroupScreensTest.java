package com.dorvania.z13.im;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvania.z13.community.CommunityTestBase;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

/** J22's group list and group detail screens, which nothing in the app opens: opened directly. */
@RunWith(RobolectricTestRunner.class)
public class ImGroupScreensTest extends CommunityTestBase {

    @Test
    public void groupListShowsTheLocalGroupsAndTellsWhenTheServerFetchFails() throws Exception {
        ActivityController<GroupListActivity> controller = Robolectric.buildActivity(GroupListActivity.class).setup();
        GroupListActivity groups = controller.get();
        ListView list = (ListView) groups.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount()); // the chat SDK stand-in holds no group
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) groups.findViewById(R.id.swipe_layout);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Failed_to_get_group_chat_information),
                ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void groupDetailsShowsItsLayout() {
        ActivityController<GroupDetailsActivity> controller = Robolectric.buildActivity(GroupDetailsActivity.class,
                new Intent().putExtra("groupId", "group-1")).setup();
        ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        controller.destroy();
    }
}
