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
        waitFor(() -> activity.findViewById(R.id.loadingdataphoto).getVisibility() == View.GONE);
        assertEquals(server.baseUrl() + "/upload/media-1003", ((PicInfo) grid.getAdapter().getItem(0)).getPicUrl()); // the one picture post
        assertEquals(View.GONE, activity.findViewById(R.id.noNetconnect).getVisibility());
    }

    @Test
    public void photoViewerPagesAndSharesTheShownPhoto() { // the old share panel
        java.util.ArrayList<com.dorvania.z13.sns.bean.PicInfo> photos = new java.util.ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            photos.add(new com.dorvania.z13.sns.bean.PicInfo(i, "http://127.0.0.1/p" + i + ".jpg", "http://127.0.0.1/t" + i + ".jpg"));
        }
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.dorvania.z13.activity.SnsViewPhotoActivity.class).putExtra("photo", photos).putExtra("position", 1);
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
