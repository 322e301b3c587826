package com.dorvania.z13.sns;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.dorvania.z13.activity.SnsCategoryActivity;
import com.dorvania.z13.activity.SnsPhotoActivity;
import com.dorvania.z13.community.CommunityTestBase;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The older SNS screens: photo grid (H1 job 49) and category screen (H1 job 51). */
@RunWith(RobolectricTestRunner.class)
public class SnsScreensTest extends CommunityTestBase {

    @Test
    public void photoGridAsksForItsFirstPageAndShowsTheErrorViewWhenRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(SnsPhotoActivity.class).setup().get();
        View noNet = activity.findViewById(R.id.noNetconnect);
        waitFor(() -> "/pic/levelPage".equals(server.lastPath));
        assertTrue(server.lastQuery, server.lastQuery.contains("page=1"));
        waitFor(() -> noNet.getVisibility() == View.VISIBLE); // the stand-in has no such path: the code's error view
        assertEquals(View.GONE, activity.findViewById(R.id.loadingdataphoto).getVisibility());
    }

    @Test
    public void categoryScreenOpensWithItsGrid() {
        Activity activity = Robolectric.buildActivity(SnsCategoryActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.grid_categories) instanceof GridView);
    }

    @Test
    public void photoViewerOpensFromAGridPhotoPagesAndSharesTheShownPhoto() { // H1 job 50, J14 (old share panel)
        java.util.ArrayList<com.dorvania.z13.sns.bean.PicInfo> photos = new java.util.ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            photos.add(new com.dorvania.z13.sns.bean.PicInfo(i, "http://127.0.0.1/p" + i + ".jpg", "http://127.0.0.1/t" + i + ".jpg"));
        }
        // the photos a grid lists (the stand-in does not answer /pic/levelPage yet); its second one is tapped
        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        new GridImageAdapter(grid, photos, false).getView(1, null, new GridView(grid)).performClick();
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(grid).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(com.dorvania.z13.activity.SnsViewPhotoActivity.class, intent).setup().get();
        android.widget.TextView title = (android.widget.TextView) activity.findViewById(R.id.tvTitle);
        assertEquals("2/3", title.getText().toString());
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpagephoto)).setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        click(activity.findViewById(R.id.imgbtn_share));
        View panel = null;
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof ShareVideoFragment) {
                panel = f.getView();
            }
        }
        click(panel.findViewById(R.id.btnWeixinMoments));
        cn.sharesdk.framework.Platform shared = cn.sharesdk.framework.Platform.lastShared;
        assertEquals("WechatMoments", shared.getName());
        assertEquals("http://127.0.0.1/p3.jpg", shared.getLastParams().get("imageUrl"));
    }
}
