/*
 * Bottom panel that renders an HTML message with its button bar hidden, leaving the empty area,
 * the back key and outside touches to close it. Every link in the message is recoloured with
 * tag_orange_pre and made to open the CameraAddress.httpDcim() address, whatever target the HTML
 * gave it. A tap on the empty area goes through DimPanelFragment's usual confirm path, which
 * notifies the listeners and dismisses the panel.
 */
package com.dorvania.z13.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class CustomBottomNoConfirmDialogFragment extends DimPanelFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_buttom_confirm_dialog;
    }


    @Override
    protected void onConfirmClick() {
        super.onConfirmClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = com.belterex.pic.R.style.DimPanel_no_animation;
        if (getArguments() != null)
            style = getArguments().getInt("style", style);
        setStyle(DialogFragment.STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);

        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        else
            tvTitle.setVisibility(View.GONE);

        View framelayout = view.findViewById(R.id.bottom_bar_frame);
        framelayout.setVisibility(View.GONE);

        tvMessage.setText(Html.fromHtml(message));
        // Setting a movement method makes the TextView keep its text as a Spannable. That is why
        // the instanceof check below passes, and why link taps still work after the later setText.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tvMessage.getText();
        // Replace every link with a colored span that opens the camera's DCIM folder
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tvMessage.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans also drops any bold, italic or other styling from the HTML; only the link
            // ranges get spans back.
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan();
                // Each link range gets two spans over the same bounds. For example, a link over
                // characters 10 to 18 gets a MyURLSpan and a color span, both on 10..18.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tag_orange_pre)), sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tvMessage.setText(style);
        }

        return view;
    }

    private class MyURLSpan extends ClickableSpan {

        @Override
        public void onClick(View view) {
            // Neither the span's text nor the HTML href is used, so every link opens the same
            // address through ACTION_VIEW.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(com.dorvania.sports.lib.CameraAddress.httpDcim());
            intent.setData(content_url);
            startActivity(intent);
        }
    }
}
