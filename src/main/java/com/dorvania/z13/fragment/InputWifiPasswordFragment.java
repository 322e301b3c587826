/*
 * Panel that asks for a Wi-Fi password, with a title from the "title" argument and a check box
 * that toggles whether the password is shown. The left and right buttons report to this class's
 * own two listener kinds instead of DimPanelFragment's, and both close the panel; a tap on the
 * empty area is ignored. The right button hands the entered text, or a fallback when the field is
 * empty, to the listeners.
 */
package com.dorvania.z13.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class InputWifiPasswordFragment extends DimPanelFragment implements CompoundButton.OnCheckedChangeListener {

    public interface OnPasswordListener {
        void onCancelled(DialogFragment fragment);

        void onPasswordEntered(DialogFragment fragment, String password);
    }

    public interface OpWifiPasswordInputListener {
        void onLeftClicked(DialogFragment fragment);

        void onRightClicked(DialogFragment fragment, String password);
    }

    private InputWifiPasswordFragment.OnPasswordListener listener;
    private OpWifiPasswordInputListener opListener;
    private EditText passwordEdit;
    private CheckBox eyeCheckBox;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_input_wifi_password;
    }

    public void setOnPasswordListener(InputWifiPasswordFragment.OnPasswordListener listener) {
        this.listener = listener;
    }

    public void setOpWifiPasswordInputListener(OpWifiPasswordInputListener listener) {
        this.opListener = listener;
    }

    @Override
    protected void onLeftClick() {
        if (listener != null)
            listener.onCancelled(this);
        if (opListener != null)
            opListener.onLeftClicked(this);
        dismiss();

    }

    @Override
    protected void onRightClick() {
        String pass = passwordEdit.getText().toString();
        // fall back to the default password when nothing was entered
        if (TextUtils.isEmpty(pass))
            pass = "1234567890";
        // After the fallback, listeners never get an empty string, and both kinds, if set, receive
        // the same value.
        if (listener != null)
            listener.onPasswordEntered(this, pass);
        if (opListener != null)
            opListener.onRightClicked(this, pass);
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }
        // A password input type makes the TextView switch to a monospace font, so the default
        // typeface is set again after each change. The cursor is then put at the end: after 8
        // characters it sits at 8.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after DimPanelFragment.onCreate has applied any "style" argument and replaces
        // it, so this panel always uses DimPanel_No_StatusBar.
        setStyle(DialogFragment.STYLE_NORMAL, com.belterex.pic.R.style.DimPanel_No_StatusBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(getArguments().getString("title"));
        passwordEdit = (EditText) view.findViewById(R.id.edtPassword);
        // Set at creation as well, so the field starts with the same font it keeps after toggling.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        eyeCheckBox = (CheckBox) view.findViewById(R.id.cbPasswordEye);
        eyeCheckBox.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
