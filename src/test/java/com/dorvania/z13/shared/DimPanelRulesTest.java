/*
 * Checks the dim bottom panel base through CustomBottomDialogFragment and
 * InputWifiPasswordFragment. show() creates a panel with title and message arguments, attaches an
 * OpClickListener and/or an OnButtonListener, and flushes fragment transactions and the main
 * looper so the dialog is up before any click. Both listeners append to one shared calls list, so
 * the assertions check which listeners fired, in what order, and whether each button closes the
 * panel. The password panel tests pass the typed or default password to its own listener.
 */
package com.dorvania.z13.shared;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.InputWifiPasswordFragment;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dim panel base: both listener generations, who closes the panel, and the static close. */
@RunWith(RobolectricTestRunner.class)
public class DimPanelRulesTest {
    private Activity activity;
    /**
     * A new list is made for each test; within a test it builds up across panels, so later
     * assertions include the earlier entries.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A null argument means that kind of listener is never attached, which lets tests compare a
     * panel with one kind, the other kind, or both.
     */
    private CustomBottomDialogFragment show(DimPanelFragment.OpClickListener op, DimPanelFragment.OnButtonListener buttons) {
        Bundle args = new Bundle();
        args.putString("title", "Delete");
        args.putString("message", "Delete 2 files?");
        CustomBottomDialogFragment panel = (CustomBottomDialogFragment) android.app.Fragment.instantiate(activity,
                CustomBottomDialogFragment.class.getName(), args);
        if (op != null)
            panel.setOpClickListener(op);
        if (buttons != null)
            panel.setOnButtonListener(buttons);
        DimPanelFragment.showPanel(activity, panel);
        // Pending transactions and looper tasks are run so getDialog() is live and showing when
        // the test reads it.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    private void click(DialogFragment panel, int id) {
        panel.getDialog().findViewById(id).performClick();
        // Idling after the click lets any dismissal the click posted complete before isAdded() is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final DimPanelFragment.OpClickListener op = new DimPanelFragment.OpClickListener() {
        @Override
        public void onRightClicked(DialogFragment f) {
            calls.add("opRight");
        }

        @Override
        public void onLeftClicked(DialogFragment f) {
            calls.add("opLeft");
        }

        @Override
        public void onEmptyAreaClicked(DialogFragment f) {
            calls.add("opEmpty");
        }
    };

    private final DimPanelFragment.OnButtonListener buttons = new DimPanelFragment.OnButtonListener() {
        @Override
        public void onRight(DialogFragment f) {
            calls.add("right");
        }

        @Override
        public void onLeft(DialogFragment f) {
            calls.add("left");
        }
    };

    @Test
    public void buttonsReachBothListenerKinds_rightLeavesThePanelOpen() {
        CustomBottomDialogFragment panel = show(op, buttons);
        assertTrue(panel.getDialog().isShowing());

        click(panel, R.id.right_button);
        // On the right button the OnButtonListener runs first, then the OpClickListener, and the
        // panel stays open.
        assertEquals("[right, opRight]", calls.toString());
        assertTrue(panel.getDialog().isShowing());
    }

    @Test
    public void leftClosesThePanel_unlessAnOpClickListenerTakesItOver() {
        CustomBottomDialogFragment plain = show(null, buttons);
        click(plain, R.id.left_button);
        assertEquals("[left]", calls.toString());
        // With only an OnButtonListener, the left button notifies it and removes the panel.
        assertFalse(plain.isAdded());

        CustomBottomDialogFragment old = show(op, null);
        click(old, R.id.left_button);
        assertEquals("[left, opLeft]", calls.toString());
        // With only an OpClickListener, left goes to that listener and the panel stays added; the
        // list also keeps the first panel's "left".
        assertTrue(old.isAdded());
    }

    @Test
    public void emptyAreaNotifiesAndCloses_staticCloseShutsTheOpenPanel() {
        CustomBottomDialogFragment panel = show(op, buttons);
        click(panel, R.id.dlg_empty_area_btn);
        // A tap on the empty area notifies only the OpClickListener (the button listener has no
        // slot for it) and closes the panel.
        assertEquals("[opEmpty]", calls.toString());
        assertFalse(panel.isAdded());

        CustomBottomDialogFragment second = show(null, buttons);
        DimPanelFragment.close();
        // The removal that close() commits runs only when pending transactions are executed, so
        // this line is needed before the check.
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(second.isAdded());
    }

    private InputWifiPasswordFragment showPasswordPanel(final List<String> passwords) {
        Bundle args = new Bundle();
        args.putString("title", "Z13_1234");
        InputWifiPasswordFragment panel = (InputWifiPasswordFragment) android.app.Fragment.instantiate(activity,
                InputWifiPasswordFragment.class.getName(), args);
        panel.setOpWifiPasswordInputListener(new InputWifiPasswordFragment.OpWifiPasswordInputListener() {
            @Override
            public void onLeftClicked(DialogFragment f) {
                passwords.add("cancel");
            }

            @Override
            public void onRightClicked(DialogFragment f, String password) {
                passwords.add(password);
            }
        });
        InputWifiPasswordFragment.showPanel(activity, panel);
        activity.getFragmentManager().executePendingTransactions();
        return panel;
    }

    @Test
    public void wifiPasswordPanel_emptyEntryFallsBackToTheDefaultPassword() {
        List<String> passwords = new ArrayList<>();
        click(showPasswordPanel(passwords), R.id.right_button);
        InputWifiPasswordFragment typed = showPasswordPanel(passwords);
        ((EditText) typed.getDialog().findViewById(R.id.edtPassword)).setText("secret99");
        click(typed, R.id.right_button);
        click(showPasswordPanel(passwords), R.id.left_button);
        // One list spans three panels: empty entry, typed entry, then cancel, in that order.
        assertEquals("[1234567890, secret99, cancel]", passwords.toString());
    }
}
