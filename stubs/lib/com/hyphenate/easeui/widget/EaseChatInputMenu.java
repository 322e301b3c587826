/* Stand-in for the EaseUI kit's chat input menu (the Hyphenate UI kit is not served): the primary menu's text box and send button, and the extend menu's location item. */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Holds only a primary menu, a text box with an OK-labelled send button, beside one location
 * button. The getters hand out those views so the caller wires their clicks.
 */
public class EaseChatInputMenu extends LinearLayout {
    private final EaseChatPrimaryMenu primaryMenu;
    private final Button locationItem;

    public EaseChatInputMenu(Context context) {
        super(context);
        primaryMenu = new EaseChatPrimaryMenu(context);
        addView(primaryMenu, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        locationItem = new Button(context);
        addView(locationItem);
    }

    public Button getLocationItem() {
        return locationItem;
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public static class EaseChatPrimaryMenu extends LinearLayout {
        private final EditText editText;
        private final Button sendButton;

        public EaseChatPrimaryMenu(Context context) {
            super(context);
            editText = new EditText(context);
            editText.setId(com.hyphenate.easeui.R.id.et_sendmessage);
            addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            sendButton = new Button(context);
            sendButton.setText(android.R.string.ok);
            addView(sendButton);
        }

        public EditText getEditText() {
            return editText;
        }

        public Button getSendButton() {
            return sendButton;
        }
    }
}
