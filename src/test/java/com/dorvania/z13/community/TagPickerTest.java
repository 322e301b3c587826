/*
 * Tests the tag picker and the tag page against the local server. The picker must list the
 * server's hot tags and, when closed from the title bar, return RESULT_OK with all six tags. The
 * tag page must show the use count and request both its hot and latest posts. It must also load
 * the first tab's posts once the tab is shown again after a first request that failed.
 */
package com.dorvania.z13.community;

import android.app.Activity;

import com.dorvania.z13.community.model.TagModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The tag picker and the tag page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TagPickerTest extends CommunityTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void hotTagsComeFromTheServer() throws Exception {
        TagSelectActivity picker = Robolectric.buildActivity(TagSelectActivity.class).setup().get();
        // The hot tags arrive asynchronously, so the test waits until the list view holds any tags
        // at all.
        waitFor(() -> !picker.tagHotListView.getTags().isEmpty());
        assertEquals("surf", picker.tagHotListView.getTags().get(0).name);
        // The left title closes the picker, and that is when it sets its result.
        click(picker.titleBar.findViewById(com.xiaomi.xy.sportscamera.R.id.tvLeftTitle));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<TagModel> all = (List<TagModel>) shadowOf(picker).getResultIntent().getSerializableExtra("TAG_SELECT_FUNC_ALL_TAGS");
        // The "TAG_SELECT_FUNC_ALL_TAGS" extra holds every tag the picker knows, six in total.
        assertEquals(6, all.size());
    }

    @Test
    public void tagPageShowsUseCountAndPosts() throws Exception {
        // The page takes the tag's id as the string "1" and its name from the intent.
        android.content.Intent intent = new android.content.Intent().putExtra("TAG", "1").putExtra("NAME", "surf");
        TagDetailActivity page = Robolectric.buildActivity(TagDetailActivity.class, intent).setup().get();
        android.widget.TextView count = page.findViewById(com.xiaomi.xy.sportscamera.R.id.tvTagNumber);
        // The count label shows text only after the tag's details have arrived.
        waitFor(() -> "Used 1 times".equals(count.getText().toString()));
        ((android.support.v4.view.ViewPager) page.findViewById(com.xiaomi.xy.sportscamera.R.id.view_pager)).setCurrentItem(1);
        // The hot request comes from the first tab, and the latest request comes once the second
        // tab is selected.
        waitFor(() -> server.requests.contains("GET /tag/1/hot") && server.requests.contains("GET /tag/1/latest"));
    }

    @Test
    public void backOnTheFirstTabItsPostsLoadAfterAFailedFirstTry() throws Exception {
        // The real address is saved so it can be put back once the first load has failed.
        String up = com.priberex.common.constants.ResponseCodeChecker.localServerUrl;
        // Port 1 on the local host refuses connections, so the page's first request fails.
        com.priberex.common.constants.ResponseCodeChecker.localServerUrl = "http://127.0.0.1:1"; // out of reach as the page opens
        TagDetailActivity page = open(TagDetailActivity.class, new android.content.Intent().putExtra("TAG", "1").putExtra("NAME", "surf"));
        // The first fragment the page adds is the first tab.
        com.dorvania.z13.search.TagMediaFragment first = (com.dorvania.z13.search.TagMediaFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The error view shows that the first load failed, and only then is the address put back.
        waitFor(() -> first.getView().findViewById(com.xiaomi.xy.sportscamera.R.id.error_parent).getVisibility() == android.view.View.VISIBLE);
        com.priberex.common.constants.ResponseCodeChecker.localServerUrl = up;
        android.support.v4.view.ViewPager pager = page.findViewById(com.xiaomi.xy.sportscamera.R.id.view_pager);
        // Going to the third tab and back makes the first tab visible again, which is when it
        // tries again.
        pager.setCurrentItem(2);
        pager.setCurrentItem(0);
        // dataList fills only from a successful load, so this proves the second try went through.
        waitFor(() -> !first.dataList.isEmpty());
    }
}
