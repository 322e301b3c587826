/*
 * Runs presenters without any activity: each test attaches a presenter to a view built by recorder
 * and to the application, starts a load, then waits until the expected view method's name appears
 * in calls and inspects the arguments stored under it. In every test the presenter is attached
 * before its load method is called. Some tests first sign in with login and change data on the
 * server through CommunityApi via call, so that the presenter reads that state back.
 */
package com.dorvania.z13.community;

import com.dorvania.z13.community.model.EquipmentModel;
import com.dorvania.z13.community.model.FansModel;
import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.presenter.EquipmentListPresenter;
import com.dorvania.z13.community.presenter.EquipmentPresenter;
import com.dorvania.z13.community.presenter.FansPresenter;
import com.dorvania.z13.community.presenter.HowToPlayPresenter;
import com.dorvania.z13.community.presenter.IndexPresenter;
import com.dorvania.z13.community.presenter.TutorialPresenter;
import com.dorvania.z13.community.view.EquipmentDetailView;
import com.dorvania.z13.community.view.EquipmentListView;
import com.dorvania.z13.community.view.FansView;
import com.dorvania.z13.community.view.HowToPlayView;
import com.dorvania.z13.community.view.IndexView;
import com.dorvania.z13.community.view.TutorialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** The presenter-driven community jobs, each against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPresenterJobsTest extends CommunityTestBase {
    /**
     * Maps a view method's name to the arguments of its latest call. A repeated call replaces the
     * earlier entry, and all presenters in a test write to the same map.
     */
    private final Map<String, Object[]> calls = new HashMap<>();

    @Test
    public void videoFeedShowsOnlyVideos() throws Exception {
        IndexPresenter p = new IndexPresenter();
        p.attach(recorder(IndexView.class, calls), RuntimeEnvironment.getApplication());
        p.loadIndex(0, 20);
        waitFor(() -> calls.containsKey("showIndexList"));
        // The first argument of showIndexList is the list handed to the view; the cast is
        // unchecked.
        List<IndexModel> list = (List<IndexModel>) calls.get("showIndexList")[0];
        assertEquals(2, list.size());
        // Two items come back, and each one must have mediaType 1.
        for (IndexModel m : list) assertEquals(1, m.mediaType);
    }

    @Test
    public void myFollowsListsSpecialAndNormal() throws Exception {
        login("fans-1");
        // User 1001 is followed normally, while 1002 is marked as a special follow, so each list
        // has an entry to find.
        call(cb -> CommunityApi.getInstance().followUsers("1001", true, cb));
        call(cb -> CommunityApi.getInstance().setSpecialFollow("1002", true, cb));
        FansPresenter p = new FansPresenter();
        p.attach(recorder(FansView.class, calls), RuntimeEnvironment.getApplication());
        p.loadFans(20);
        waitFor(() -> calls.containsKey("showFollowers"));
        List<FansModel> special = (List<FansModel>) calls.get("showFans")[0];
        // The special follow, 1002, must come first in the list given to showFans.
        assertEquals(1002, special.get(0).userId);
        assertFalse(((List<FansModel>) calls.get("showFollowers")[0]).isEmpty());
    }

    @Test
    public void clubTutorialsAndHowToPlay() throws Exception {
        TutorialPresenter t = new TutorialPresenter();
        t.attach(recorder(TutorialView.class, calls), RuntimeEnvironment.getApplication());
        t.loadTutorials(1006, 0); // as TutorialFragment passes them: club, page
        HowToPlayPresenter h = new HowToPlayPresenter();
        h.attach(recorder(HowToPlayView.class, calls), RuntimeEnvironment.getApplication());
        h.loadHowToPlay(0, 20);
        waitFor(() -> calls.containsKey("showTutorials") && calls.containsKey("showHowToPlayList"));
        assertEquals(1, ((List<?>) calls.get("showHowToPlayList")[0]).size());
        assertEquals(1, ((List<?>) calls.get("showTutorials")[0]).size());
    }

    @Test
    public void equipmentDeleteEmptiesTheClubsList() throws Exception {
        login("equip-1");
        EquipmentListPresenter lp = new EquipmentListPresenter();
        lp.attach(recorder(EquipmentListView.class, calls), RuntimeEnvironment.getApplication());
        lp.loadEquipmentList(1006, 0, 20, 0);
        waitFor(() -> calls.containsKey("showEquipmentList"));
        // The first listed equipment's id is what the detail presenter unbinds next.
        int id = ((List<EquipmentModel>) calls.get("showEquipmentList")[0]).get(0).id;

        EquipmentPresenter dp = new EquipmentPresenter();
        dp.attach(recorder(EquipmentDetailView.class, calls), RuntimeEnvironment.getApplication());
        dp.unbindEquipment(1006, id); // as EquipmentDetailActivity passes them
        waitFor(() -> calls.containsKey("showLoading") || calls.containsKey("hideLoading"));
        assertTrue(calls.containsKey("showLoading")); // done: the page posts the list's reload and closes
        // Clearing matters because calls still holds the first load's showEquipmentList; without
        // it the wait below would pass at once on the stale list.
        calls.clear();
        lp.loadEquipmentList(1006, 0, 20, 0);
        waitFor(() -> calls.containsKey("showEquipmentList"));
        assertTrue(((List<?>) calls.get("showEquipmentList")[0]).isEmpty());
    }
}
