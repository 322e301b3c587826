/*
 * Agreement page hosted by the login activity, with buttons to read the terms and the privacy
 * texts, to accept, or to refuse. The two info buttons open the web view activity with a title and
 * a page address chosen from the default locale's country code. Accept reports the user's region
 * through the user session and asks the host to hide the region page. Refuse finishes the host
 * activity. ButterKnife wires the clicks in onCreateView, and the binding is released in
 * onDestroy.
 */
package com.dorvania.z13.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.module.UserSession;
import com.xiaomi.xy.sportscamera.R;

import java.util.Locale;

public class PrivacyFragment extends BaseFragment {
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreement, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * The cast assumes the host is the login activity; any other host throws ClassCastException
     * when accept is tapped.
     */
    private XYLoginActivity getLoginActivity() {
        return (XYLoginActivity) getActivity();
    }

    /**
     * All four buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.accept, R.id.refuse, R.id.about_permission, R.id.about_policy})
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.about_permission:
                intent = new Intent(getContext(), SnsWebViewActivity.class);
                String url_about = "";
                // Country codes compare case-insensitively, so "de" and "DE" both pick the German
                // terms. A code not listed, such as JP, falls to the final branch with lang=en. TW
                // has its own terms page here but none in the policy branch below.
                if (Locale.getDefault().getCountry().equalsIgnoreCase("TW")) {//台湾
                    url_about = "http://www.vendor.example/home/EULA_action/index.html";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("CN")) {//中国
                    url_about = "http://www.vendor.example/cn/legal/action/";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("DE")) {//德国
                    url_about = "http://api.vendor-tech.example/action/terms_of_use?lang=de";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("ES")) {//西班牙
                    url_about = "http://api.vendor-tech.example/action/terms_of_use?lang=es";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("CZ")) {//捷克 法律条款文本
                    url_about = "http://api.vendor-tech.example/action/terms_of_use?lang=cs";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("FR")) {//法国 法律条款文本
                    url_about = "http://api.vendor-tech.example/action/terms_of_use?lang=fr";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("IT")) {//意大利 法律条款文本
                    url_about = "http://api.vendor-tech.example/action/terms_of_use?lang=it";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("RU")) {//俄罗斯 法律条款文本
                    url_about = "http://api.vendor-tech.example/action/terms_of_use?lang=ru";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("US")) {//美国
                    url_about = "http://api.vendor-tech.example/action/terms_of_use?lang=us";
                } else {
                    url_about = "http://api.vendor-tech.example/action/terms_of_use?lang=en";
                }
                // The web view activity reads the page it loads from the "title" and "url" extras.
                intent.putExtra("title", getString(R.string.about_permission));
                intent.putExtra("url", url_about);
                startActivity(intent);
                break;
            case R.id.about_policy:
                intent = new Intent(getContext(), SnsWebViewActivity.class);
                String url_policy = "";
                // Same country lookup as the terms branch without TW, so a TW locale gets the
                // English policy page.
                if (Locale.getDefault().getCountry().equalsIgnoreCase("CN")) {//中国
                    url_policy = "http://www.vendor.example/privacy_policy/cn/Privacy_Policy_Camera_cn.html";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("DE")) {//德国
                    url_policy = "http://api.vendor-tech.example/action/privacy_agreement?lang=de";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("ES")) {//西班牙 法律条款文本
                    url_policy = "http://api.vendor-tech.example/action/privacy_agreement?lang=es";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("CZ")) {//捷克 法律条款文本
                    url_policy = "http://api.vendor-tech.example/action/privacy_agreement?lang=cs";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("FR")) {//法国 法律条款文本
                    url_policy = "http://api.vendor-tech.example/action/privacy_agreement?lang=fr";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("IT")) {//意大利 法律条款文本
                    url_policy = "http://api.vendor-tech.example/action/privacy_agreement?lang=it";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("RU")) {//俄罗斯 法律条款文本
                    url_policy = "http://api.vendor-tech.example/action/privacy_agreement?lang=ru";
                } else if (Locale.getDefault().getCountry().equalsIgnoreCase("US")) {//美国
                    url_policy = "http://api.vendor-tech.example/action/privacy_agreement?lang=us";
                } else {
                    url_policy = "http://api.vendor-tech.example/action/privacy_agreement?lang=en";
                }
                intent.putExtra("title", getString(R.string.about_policy));
                intent.putExtra("url", url_policy);
                startActivity(intent);
                break;
            case R.id.accept:
                // The region is reported through the session before the host hides the region
                // page.
                UserSession.getInstance().uploadNation();
                getLoginActivity().hideRegionPage();
                break;
            case R.id.refuse:
                // Refusing closes the whole host activity, not only this page.
                getActivity().finish();
                break;
        }
    }
}
