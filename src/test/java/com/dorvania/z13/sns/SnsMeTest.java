/*
 * Checks the older SNS Me page on its own, without the server: MeFragment is added to a plain
 * FragmentActivity. Tapping the avatar must start Xiaomi OAuth for a result, and tapping My
 * content must start LocalMediaActivity with the My content title.
 */
package com.dorvania.z13.sns;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dorvania.z13.activity.LocalMediaActivity;
import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Me page of the older SNS home: sign-in through Xiaomi OAuth, my content. */
@RunWith(RobolectricTestRunner.class)
public class SnsMeTest {

    @Test
    public void avatarStartsXiaomiSignInForTheHomeAndMyContentOpensTheLocalMediaWithItsTitle() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment me = new MeFragment();
        // commitNow attaches the fragment synchronously, and idling the main looper runs any posts
        // from its view setup before the clicks.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        me.getView().findViewById(R.id.ivUser).performClick();
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AuthorizeActivity.class.getName(), login.intent.getComponent().getClassName());
        // The request code matters because the result is routed back to the fragment by it.
        assertEquals(MeFragment.XIMAOMI_LOGIN_REQUEST_CODE, login.requestCode);

        me.getView().findViewById(R.id.rlMyContent).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LocalMediaActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a real LocalMediaActivity, so the title check covers
        // the extras the fragment put on it.
        org.robolectric.android.controller.ActivityController<LocalMediaActivity> media = Robolectric.buildActivity(LocalMediaActivity.class, next).setup();
        assertEquals(media.get().getString(R.string.my_content), ((android.widget.TextView) media.get().findViewById(R.id.tvTitle)).getText().toString());
        // Tears the media screen down in lifecycle order so it releases what it registered before
        // the test ends.
        media.pause().stop().destroy();
    }
}
