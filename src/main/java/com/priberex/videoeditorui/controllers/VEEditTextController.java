/*
 * Drives the editor's text-entry panel through two observable values. panelVisible shows or hides
 * the panel and the soft keyboard. textState carries text both into and out of the EditText.
 * Argument2 tags each text value as input (to be written into the field) or output (typed by the
 * user), so both directions share one value without writing user edits back into the field.
 * ButterKnife binds the views in the constructor before any subscription touches them.
 */
package com.priberex.videoeditorui.controllers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.binding.rx.EditTextSelection;
import com.norvavan.video.binding.rx.ObjectToString;
import com.norvavan.video.binding.rx.Observables;
import com.norvavan.video.binding.rx.ViewRx;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.layout.VEButtonPanelLayout;
import com.priberex.videoeditorui.test.Argument2;

import rx.Observable;
import rx.functions.Action1;

public class VEEditTextController {
    private final VEButtonPanelLayout buttonPanel;

    @BindView(R.id.video_edit_et_panel) public View editTextPanel;
    @BindView(R.id.et) public EditText editText;

    public final ObservableValue<Boolean> panelVisible = ObservableValue.of(false);
    /**
     * Starts as an empty input value, so the first subscription below begins listening to the
     * field right away.
     */
    public final ObservableValue<Argument2<String>> textState = ObservableValue.of(Argument2.in(""));

    private final Observable<CharSequence> textChanges;

    public VEEditTextController(View contentView) {
        buttonPanel = new VEButtonPanelLayout(contentView);

        // Binding has to happen before textChanges is built, because RxTextView needs the bound,
        // non-null editText.
        ButterKnife.bind(this, contentView);

        textChanges = RxTextView.textChanges(editText).compose(Observables.<CharSequence>publishConnected());

        // skip(1) drops the initial false, so no hide work (clearing focus, hiding the keyboard)
        // runs during construction. distinctUntilChanged stops repeated values from toggling the
        // keyboard again.
        panelVisible.asObservable().skip(1).distinctUntilChanged().subscribe(
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean show) {
                        if (show) {
                            buttonPanel.layoutPanel();

                            editTextPanel.setVisibility(View.VISIBLE);
                            editText.requestFocusFromTouch();
                            editText.bringToFront();

                            InputMethodManager imm = (InputMethodManager) editText.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                            if (imm != null) {
                                // SHOW_FORCED opens the keyboard even though the focus came from
                                // code. The hide branch closes it using the field's window token.
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }

                        } else { // Not show _panel.
                            editTextPanel.setVisibility(View.GONE);
                            editText.clearFocus();

                            InputMethodManager imm = (InputMethodManager) editText.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            }
                        }
                    }
                });

        ViewRx.observeLayout(contentView).filter(Functions.passThrough())
                .compose(Observables.<Boolean>convergeWhen(Observables.ConvergeType.With, panelVisible.asObservable().filter(Functions.passThrough())))
                .subscribe(panelVisible.asSetter());


        // Each input value restarts listening to the field. switchMap drops the listener for the
        // previous input, skip(1) ignores the first change seen after each switch, and later edits
        // are written back as output values.
        textState.asObservable()
                .filter(Argument2.IS_IN)
                .switchMap(Functions.<Argument2<String>, Observable<Argument2<String>>>ignoreInput(Functions.just(textChanges.skip(1).map(ObjectToString.toStringMapper).map(Argument2.<String>toOut()))))
                .subscribe(textState.asSetter());

        // Only input values reach the EditText, and the cursor then moves to the end of the text.
        // Output values typed by the user are never written back into the field, which keeps the
        // listener above from looping.
        textState.asObservable().compose(Argument2.<String>filterIn()).subscribe(
                Functions.<CharSequence>wrapAction(RxTextView.text(editText)::call).then(Functions.ignoringInput(EditTextSelection.cursorToEnd(editText)))
        );
    }


    /**
     * Pressing send only hides the panel. The typed text is already in textState as output values
     * from the listener above.
     */
    @OnClick(R.id.send_button)
    public void send() {
        panelVisible.set(false);
    }
}
