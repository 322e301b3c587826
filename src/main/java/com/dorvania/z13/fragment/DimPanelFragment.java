/*
 * Base dialog for the bottom panels. It inflates a subclass's layout, routes taps on the left,
 * right, middle and empty-area views through one onClick to overridable hooks, and passes each
 * hook on to whichever of several listener interfaces are set. A static currentPanel remembers the
 * panel shown last, so close, pauseDialog and resumeDialog can act on it from anywhere, and
 * onDismiss clears it when that panel goes. Subclasses supply a layout id and may override the
 * hooks to change which listeners fire and whether the panel closes.
 */
package com.dorvania.z13.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.xy.sportscamera.R;

public class DimPanelFragment extends DialogFragment implements View.OnClickListener {

    private View leftButton, rightButton;

    public interface OnActionListener {
        void onConfirm(DialogFragment fragment);

        void onMiddle(DialogFragment fragment);
    }

    public interface OnButtonListener {
        void onRight(DialogFragment fragment);

        void onLeft(DialogFragment fragment);

        default void onConfirm(DialogFragment fragment) {
        }

        default void onCancel(DialogFragment fragment) {
        }

        default void onDismiss(DialogFragment fragment) {
        }
    }

    /**
     * Listener of the older panels: left, right and empty-area taps.
     */
    public interface OpClickListener {
        void onRightClicked(DialogFragment fragment);

        void onLeftClicked(DialogFragment fragment);

        default void onEmptyAreaClicked(DialogFragment fragment) {
        }
    }

    /**
     * Confirm (right button), cancel (left button) and dismissal of the panel.
     */
    public interface DialogListener {
        void onConfirm(DialogFragment fragment);

        default void onCancel(DialogFragment fragment) {
        }

        default void onDismiss(DialogFragment fragment) {
        }
    }

    /**
     * Confirm (right button), cancel (left button) and close (empty area).
     */
    public interface OnDialogClickListener {
        void onConfirm(DialogFragment fragment);

        default void onCancel(DialogFragment fragment) {
        }

        default void onClose(DialogFragment fragment) {
        }
    }

    public interface OnDismissListener {
        void onDismissed();
    }

    /**
     * Each listener kind has its own field and any mix may be set at once; a click calls every one
     * that is set, in the order the hook lists them.
     */
    private OnActionListener actionListener;
    private OnButtonListener buttonListener;
    private OnDismissListener dismissListener;
    private OpClickListener opClickListener;
    private DialogListener dialogListener;
    private OnDialogClickListener dialogClickListener;

    /**
     * The panel shown last through showPanel, which close, pauseDialog and resumeDialog act on.
     */
    private static DialogFragment currentPanel;

    /**
     * Set only by showPanel. It gates the dismiss overrides, so only panels opened through
     * showPanel report onDismissed, at most once per showing.
     */
    private boolean shown;

    /**
     * onCreateView inflates this id, and the base chain ends in 0, which names no layout.
     */
    protected int getLayoutId() {
        return inflateLayout();
    }

    /**
     * The older name of getLayoutId; a subclass overrides one of them.
     */
    protected int inflateLayout() {
        return 0;
    }

    /** Makes the panel of this class with these arguments and shows it. */
    public static void showPanel(Activity activity, Class<? extends DialogFragment> panelClass, Bundle args) {
        // Fragment.instantiate builds the panel with its no-argument constructor and attaches
        // args, so the class needs a public empty constructor and reads its settings from
        // getArguments().
        showPanel(activity, (DialogFragment) android.app.Fragment.instantiate(activity, panelClass.getName(), args));
    }

    public static void showPanel(Activity activity, DialogFragment panel) {
        // DimPanelFragment instances go through their own showPanel, so that shown is set. Other
        // dialogs are only recorded in currentPanel; their dismissal does not clear it, which is
        // why close checks isAdded.
        if (panel instanceof DimPanelFragment) {
            ((DimPanelFragment) panel).showPanel(activity);
        } else if (!activity.isFinishing()) {
            currentPanel = panel;
            try {
                panel.show(activity.getFragmentManager().beginTransaction(), null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the panel shown last, if it is still open.
     */
    public static void close() {
        DialogFragment panel = currentPanel;
        // currentPanel is cleared before dismissing, so a second close() finds nothing to do.
        currentPanel = null;
        if (panel != null && panel.isAdded())
            panel.dismissAllowingStateLoss();
    }

    /**
     * Hides the open panel while its screen is paused; resumeDialog shows it again.
     */
    public static void pauseDialog() {
        Dialog dialog = currentPanel != null ? currentPanel.getDialog() : null;
        if (dialog != null && dialog.isShowing())
            dialog.hide();
    }

    public static void resumeDialog() {
        Dialog dialog = currentPanel != null && currentPanel.isAdded() ? currentPanel.getDialog() : null;
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    public void showPanel(Activity activity) {
        if (!activity.isFinishing()) {
            // A finishing activity gets no panel. An IllegalStateException from show, as after the
            // activity has saved its state, is printed instead of thrown.
            shown = true;
            currentPanel = this;
            FragmentTransaction mFragTransaction = activity.getFragmentManager().beginTransaction();
            try {
                show(mFragTransaction, null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void show(Activity activity) {
        showPanel(activity);
    }

    public void showDialog(Activity activity) {
        showPanel(activity);
    }

    public void setActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    /**
     * This overload, setButtonListener, setOnButtonListener and setListener all write
     * buttonListener, so the last call wins; the OnActionListener overloads write actionListener
     * instead.
     */
    public void setActionListener(OnButtonListener listener) {
        buttonListener = listener;
    }

    public void setButtonListener(OnButtonListener listener) {
        buttonListener = listener;
    }

    public void setOnButtonListener(OnButtonListener listener) {
        buttonListener = listener;
    }

    public void setListener(OnButtonListener listener) {
        buttonListener = listener;
    }

    public void setOpClickListener(OpClickListener listener) {
        opClickListener = listener;
    }

    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        dialogClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * The left button cancels: the listeners hear of it and the panel closes. With an
     * OpClickListener set, closing is left to that listener, as the older panels did.
     */
    protected void onLeftClick() {
        // Listeners hear of the tap before the panel closes, in this order: button, dialog,
        // dialog-click, then op-click.
        if (buttonListener != null)
            buttonListener.onLeft(this);
        if (dialogListener != null)
            dialogListener.onCancel(this);
        if (dialogClickListener != null)
            dialogClickListener.onCancel(this);
        if (opClickListener != null)
            opClickListener.onLeftClicked(this);
        else
            dismiss();
    }

    /**
     * The right button does not close the panel here; a listener or subclass has to dismiss it.
     * buttonListener hears onRight first, then DialogListener and OnDialogClickListener get
     * onConfirm.
     */
    protected void onRightClick() {
        if (buttonListener != null)
            buttonListener.onRight(this);
        if (dialogListener != null)
            dialogListener.onConfirm(this);
        if (dialogClickListener != null)
            dialogClickListener.onConfirm(this);
        if (opClickListener != null)
            opClickListener.onRightClicked(this);
    }

    /**
     * Only an OnActionListener hears the middle button, and the panel stays open.
     */
    protected void onMiddleClick() {
        if (actionListener != null)
            actionListener.onMiddle(this);
    }


    protected void onConfirmClick() {
        onEmptyAreaClicked();
    }

    /**
     * The older name of onConfirmClick; a subclass overrides one of them.
     */
    protected void onEmptyAreaClicked() {
        // An empty-area tap counts as a confirm for OnButtonListener and OnActionListener and as a
        // close for OpClickListener and OnDialogClickListener; after that the panel dismisses in
        // every case.
        if (buttonListener != null)
            buttonListener.onConfirm(this);

        if (actionListener != null)
            actionListener.onConfirm(this);
        if (opClickListener != null)
            opClickListener.onEmptyAreaClicked(this);
        if (dialogClickListener != null)
            dialogClickListener.onClose(this);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_empty_area_btn:
                onConfirmClick();
                break;
            case R.id.left_button:
                onLeftClick();
                break;
            case R.id.right_button:
                onRightClick();
                break;
            case R.id.middle_button:
                onMiddleClick();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = R.style.DimPanel;
        // A "style" int in the arguments overrides the DimPanel theme. setStyle runs in onCreate
        // because it has to come before the dialog is created.
        if (getArguments() != null)
            style = getArguments().getInt("style", style);
        setStyle(DialogFragment.STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        leftButton = view.findViewById(R.id.left_button);
        rightButton = view.findViewById(R.id.right_button);
        // Left, right and middle buttons are optional in a layout, but dlg_empty_area_btn is
        // looked up without a check and must exist.
        if (leftButton != null)
            leftButton.setOnClickListener(this);
        if (rightButton != null)
            rightButton.setOnClickListener(this);
        View middleButton = view.findViewById(R.id.middle_button);
        if (middleButton != null)
            middleButton.setOnClickListener(this);

        view.findViewById(R.id.dlg_empty_area_btn).setOnClickListener(this);

        // getDialog() is non-null here because DialogFragment creates its dialog before
        // onCreateView when it shows as a dialog.
        getDialog().setCanceledOnTouchOutside(true);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consume = false;
                // Back is consumed and dismisses directly, so it bypasses cancel: onCancel and
                // OnButtonListener.onCancel do not run, while onDismiss does.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    consume = true;
                    dismiss();
                }
                return consume;
            }
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (buttonListener != null)
            buttonListener.onCancel(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal, however it is caused, clears currentPanel if it points here and
        // notifies the button and dialog listeners; only dismissListener waits on shown.
        if (currentPanel == this)
            currentPanel = null;
        if (buttonListener != null)
            buttonListener.onDismiss(this);
        if (dialogListener != null)
            dialogListener.onDismiss(this);
        super.onDismiss(dialog);
        if (shown) {
            shown = false;
            if (dismissListener != null)
                dismissListener.onDismissed();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // shown is reset before the base call, so the onDismiss that follows finds it false and
        // onDismissed fires only once, here. A panel whose shown is false is not dismissed by this
        // method at all.
        if (shown) {
            shown = false;
            super.dismissAllowingStateLoss();
            if (dismissListener != null)
                dismissListener.onDismissed();
        }
    }
}
