package com.dorvania.z13.club;

import android.app.Activity;
import android.widget.EditText;

import com.dorvania.z13.community.CommunityTestBase;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.*;

/** J17: creating a club: its tags are loaded, the cover uploaded, then the club is sent (POST /club). */
@RunWith(RobolectricTestRunner.class)
public class CreateClubTest extends CommunityTestBase {

    @Test
    public void newClubUploadsItsCoverThenIsSent() throws Exception {
        login("founder");
        Activity activity = Robolectric.buildActivity(CreateClubActivity.class).setup().get();
        waitFor(() -> "/club/tag".equals(server.lastPath)); // the tag choice comes from the server
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        Field path = CreateClubActivity.class.getDeclaredField("imagePath");
        path.setAccessible(true);
        path.set(activity, cover.getPath()); // what the crop result leaves
        ((EditText) activity.findViewById(R.id.name_edit)).setText("Surf club");
        ((EditText) activity.findViewById(R.id.brief_edit)).setText("Mornings at the reef");
        click(activity.findViewById(R.id.tvRightTitle));
        waitFor(() -> "/club".equals(server.lastPath) && "POST".equals(server.lastMethod));
        assertEquals("Surf club", server.lastForm.get("clubName"));
    }
}
