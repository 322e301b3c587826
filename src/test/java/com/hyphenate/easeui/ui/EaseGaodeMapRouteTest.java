/*
 * Follows the chat screen's location item under Robolectric. The click must start the map activity
 * for a result, and that activity, built from the recorded intent, must return RESULT_OK with a
 * latitude extra. Robolectric only records started activities, so the test builds the map screen
 * itself from the intent it captured.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;

import com.dorvania.z13.im.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chat's location item opens the kit's map screen, which hands the position of its location fix back to the chat. */
@RunWith(RobolectricTestRunner.class)
public class EaseGaodeMapRouteTest {

    @Test
    public void locationItemHandsBackThePosition() throws Exception {
        // The extras give the chat a peer id and a display name. Its fragment is then looked up in
        // the activity's container.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", "7001").putExtra("name", "rider")).setup().get();
        EaseChatFragment fragment = (EaseChatFragment) chat.getSupportFragmentManager().findFragmentById(com.xiaomi.xy.sportscamera.R.id.container);
        fragment.inputMenu.getLocationItem().performClick();
        // This is the next start-for-result that the shadow recorded, which holds the intent the
        // location item built.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(EaseGaodeMapActivity.class.getName(), request.intent.getComponent().getClassName());

        EaseGaodeMapActivity map = Robolectric.buildActivity(EaseGaodeMapActivity.class, request.intent).setup().get();
        map.sendButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // 0 is only the default for a missing extra, so an absent latitude fails the check instead
        // of passing. The delta of 0 demands an exact match.
        assertEquals(22.5431, shadowOf(map).getResultIntent().getDoubleExtra("latitude", 0), 0);
    }
}
