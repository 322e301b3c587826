package com.dorvania.z13.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.community.model.ClubTagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The community screens no other test opens, each reached the way its caller starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMoreScreensTest extends CommunityTestBase {

    private static final long ANA = 1001; // the stand-in's seeded users, club and tutorial
    private static final int CLUB = 1006, GUIDE = 1007;

    private static Intent next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void profileOpensFansAndTheAvatarFullScreen() throws Exception {
        login("rider");
        assertTrue(call(cb -> CommunityApi.getInstance().followUsers(String.valueOf(ANA), true, cb)).ok);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("CommunityModel", String.valueOf(ANA))).setup().get();
        waitFor(() -> server.requests.contains("GET /user/" + ANA));
        click(profile.findViewById(R.id.follow_layout));
        FansOrFollowsActivity fans = open(FansOrFollowsActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent);
        ListView list = fans.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        layout(list);
        assertTrue(texts(list), texts(list).contains(UserSession.getInstance().getUserInfo().realmGet$name()));

        click(profile.findViewById(R.id.head_img));
        FullScreenImageActivity image = open(FullScreenImageActivity.class, next(profile));
        ImageView view = image.findViewById(R.id.image);
        waitFor(() -> view.getDrawable() != null);
    }
}
