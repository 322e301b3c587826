/*
 * Exercises the older SNS photo grid and photo viewer against the inherited server, which holds
 * one picture post. The second test follows the path a user takes: a grid tap starts the viewer,
 * and the viewer's share button opens ShareVideoFragment. Picking WeChat Moments there records the
 * shared image URL on Platform.lastShared.
 */
package com.dorvania.z13.sns;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.dorvania.z13.activity.SnsPhotoActivity;
import com.dorvania.z13.community.CommunityTestBase;
import com.dorvania.z13.sns.bean.PicInfo;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The older SNS screens: the photo grid and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class SnsScreensTest extends CommunityTestBase {

    @Test
    public void photoGridShowsTheCommunitysPictures() throws Exception {
        Activity activity = Robolectric.buildActivity(SnsPhotoActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid_photos);
        // The loading view turns GONE once the picture request has returned, so the adapter is
        // filled after this wait.
        waitFor(() -> activity.findViewById(R.id.loadingdataphoto).getVisibility() == View.GONE);
        // The picture URL is the server's base URL plus the upload path of the single picture
        // post.
        assertEquals(server.baseUrl() + "/upload/media-1003", ((PicInfo) grid.getAdapter().getItem(0)).getPicUrl()); // the one picture post
        assertEquals(View.GONE, activity.findViewById(R.id.noNetconnect).getVisibility());
    }

    @Test
    public void photoViewerOpensFromAGridPhotoAndSharesTheShownPhoto() throws Exception { // the old share panel
        Activity photos = Robolectric.buildActivity(SnsPhotoActivity.class).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.grid_photos);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Clicks a freshly inflated row view, whose click listener starts the viewer.
        grid.getAdapter().getView(0, null, grid).performClick();
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(photos).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(com.dorvania.z13.activity.SnsViewPhotoActivity.class, intent).setup().get();
        android.widget.TextView title = (android.widget.TextView) activity.findViewById(R.id.tvTitle);
        // The viewer's title shows position over total, so "1/1" means it opened the first of one
        // picture.
        assertEquals("1/1", title.getText().toString());
        click(activity.findViewById(R.id.imgbtn_share));
        View panel = null;
        // Finds the share panel among the framework fragments; if it is absent, panel stays null
        // and the click below fails.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof ShareVideoFragment) {
                panel = f.getView();
            }
        }
        click(panel.findViewById(R.id.btnWeixinMoments));
        // lastShared is a static field holding the platform of the latest share, so the test reads
        // what the panel sent.
        cn.sharesdk.framework.Platform shared = cn.sharesdk.framework.Platform.lastShared;
        assertEquals("WechatMoments", shared.getName());
        assertEquals(server.baseUrl() + "/upload/media-1003", shared.getLastParams().get("imageUrl"));
    }
}
