package com.dorvania.z13.album;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvania.z13.util.CameraFileControlUtil;
import com.priberex.common.constants.ResponseCodeChecker;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraFileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.camera.CameraStandIn;
import stubs.community.CommunityServer;

import static com.dorvania.z13.album.CameraAlbumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Album screens reached from the camera album's grid and the local album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumMoreScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The screen's own bar; the pager's pages carry the same ids. */
    private static android.view.ViewGroup bar(android.app.Activity screen) {
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return (android.view.ViewGroup) root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void aBurstGroupInTheCameraGridOpensItsPhotosAndOneOfThem() throws Exception {
        File card = tmp.newFolder("card");
        for (int i = 1; i <= 3; i++) CameraAlbumTestSupport.file(card, "100MEDIA/C00100" + i + "0.jpg", 1, "2026-12-02 10:00:0" + i);
        CameraAlbumTestSupport.file(card, "100MEDIA/YDXJ0001.jpg", 1, "2026-12-01 10:00:00");
        CommunityServer server = new CommunityServer().start(0);
        ResponseCodeChecker.localServerUrl = server.baseUrl();
        CameraStandIn camera = CameraAlbumTestSupport.startWithSession(card);
        try {
            CameraAlbumFragment grid = CameraAlbumTestSupport.openCameraAlbum();
            int group = 0;
            while (!"C001".equals(CameraFileManager.getInstance().getAllFiles().get(group).getNameType())) group++;
            grid.gvAlbum.performItemClick(null, group, group);
            Intent next = shadowOf(grid.getActivity()).getNextStartedActivity();
            assertEquals(DetailGridViewActivity.class.getName(), next.getComponent().getClassName());
            DetailGridViewActivity photos = Robolectric.buildActivity(DetailGridViewActivity.class, next).setup().get();
            GridView gv = photos.findViewById(R.id.gridView);
            waitFor(() -> gv.getAdapter().getCount() == 3);
            gv.performItemClick(null, 1, 1);
            Intent one = shadowOf(photos).getNextStartedActivity();
            assertEquals(PhotoSetDetailShowActivity.class.getName(), one.getComponent().getClassName());
            PhotoSetDetailShowActivity show = Robolectric.buildActivity(PhotoSetDetailShowActivity.class, one).setup().get();
            assertEquals(CameraFileManager.getInstance().getPhotosByType("C001").get(1).getName(),
                    ((TextView) bar(show).findViewById(R.id.fileName)).getText().toString());
            show.finish();
            photos.finish();
        } finally {
            CameraFileControlUtil.getInstance().stop();
            CameraFileControlUtil.getInstance().clear();
            CameraAlbumTestSupport.stop(camera);
            server.stop();
        }
    }
}
