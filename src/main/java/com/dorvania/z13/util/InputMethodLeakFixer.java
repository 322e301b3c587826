/*
 * Listens for global focus changes. The reflected fields and method are passed in ready to use,
 * and they let it read and reset the input method manager's private state.
 */
package com.dorvania.z13.util;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * When focus leaves a view whose window has gone, clears the input method manager's served view
 * (finishInputLocked), so it no longer holds the finished activity.
 */
public class InputMethodLeakFixer implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private final InputMethodManager imm;
    private final Field nextServedViewField;
    private final Field servedViewField;
    private final Method finishInputLockedMethod;

    public InputMethodLeakFixer(InputMethodManager imm, Field nextServedViewField, Field servedViewField,
                                Method finishInputLockedMethod) {
        this.imm = imm;
        this.nextServedViewField = nextServedViewField;
        this.servedViewField = servedViewField;
        this.finishInputLockedMethod = finishInputLockedMethod;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Acts only when focus is lost altogether, which is when a window may be going away.
        if (newFocus != null) {
            return;
        }
        try {
            // Reads both fields and invokes the reset while holding the manager's own monitor, so
            // the reads and the reset happen as one step for other code that locks on it.
            synchronized (imm) {
                View served = (View) servedViewField.get(imm);
                View nextServed = (View) nextServedViewField.get(imm);
                // A null window token means the view is no longer attached to any window.
                if ((served != null && served.getWindowToken() == null)
                        || (nextServed != null && nextServed.getWindowToken() == null)) {
                    finishInputLockedMethod.invoke(imm);
                }
            }
        } catch (Exception e) {
            // Reflection failures are printed and otherwise ignored.
            e.printStackTrace();
        }
    }
}
