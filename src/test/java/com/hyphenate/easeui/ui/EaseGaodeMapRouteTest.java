package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;

import com.dorvania.z13.im.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chat's location item opens the kit's map screen, which finds the stand-in's fixed position; sending it posts a location message. */
@RunWith(RobolectricTestRunner.class)
public class EaseGaodeMapRouteTest {

    @Test
    public void locationItemPicksThePositionAndSendsIt() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", "7001").putExtra("name", "rider")).setup().get();
        EaseChatFragment fragment = (EaseChatFragment) chat.getSupportFragmentManager().findFragmentById(com.xiaomi.xy.sportscamera.R.id.container);
        fragment.inputMenu.getLocationItem().performClick();
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(EaseGaodeMapActivity.class.getName(), request.intent.getComponent().getClassName());

        EaseGaodeMapActivity map = Robolectric.buildActivity(EaseGaodeMapActivity.class, request.intent).setup().get();
        assertTrue(map.sendButton.isEnabled());
        map.sendButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());

        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        EMMessage sent = EMClient.getInstance().chatManager()
                .getConversation("7001", EMConversation.EMConversationType.Chat, false).getLastMessage();
        assertEquals(EMMessage.Type.LOCATION, sent.getType());
        assertEquals("22.5431", sent.getStringAttribute("latitude"));
    }
}
