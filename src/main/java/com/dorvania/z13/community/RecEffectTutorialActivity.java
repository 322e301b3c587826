/*
 * Extends the web view activity into a tutorial page for a recording effect, driven by intent
 * extras. The "effect" extra decides whether the try button is shown and what it does.
 * Multiplicity and Panorama open the album composition screen with type 0 or 1. Any other name is
 * returned to the caller as a RESULT_OK result, and the page closes. The title bar's right button
 * shares the tutorial through ShareFragment when both the share and thumbnail URLs were passed,
 * and otherwise shows a failure toast.
 */
package com.dorvania.z13.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.album.AlbumCompositeActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.fragment.ShareFragment;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class RecEffectTutorialActivity extends SnsWebViewActivity {

    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;

    @BindView(R.id.llTry)
    LinearLayout llTry;

    @BindView(R.id.tvTry)
    TextView tvTry;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_rec_effect);
        String effect = getIntent().getStringExtra("effect");
        // With no effect name there is nothing to try, so the row is hidden and onTryEffect can
        // only be reached when an effect was passed.
        if (TextUtils.isEmpty(effect)) {
            llTry.setVisibility(View.GONE);
        }
    }

    /**
     * Always appends a new query, for example "page.html" becomes "page.html?lang=en" on a
     * non-Chinese setup. The url must not already carry a query string, or a second question mark
     * is added.
     */
    public static String appendLanguage(String url) {
        if (CameraApplication.instance.isChinese()) {
            url += "?lang=zh";
        } else {
            url += "?lang=en";
        }
        return url;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setRightBackground(R.drawable.icon_share_full);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
                shareTutorial();
            }
        });
    }

    @OnClick(R.id.llTry)
    void onTryEffect() {
        String interaction = getIntent().getStringExtra("effect");
        // The constant is on the left so that a missing extra, which is null, falls through to the
        // else branch without a NullPointerException.
        if ("Multiplicity".equals(interaction)) {
            Intent intent = new Intent(RecEffectTutorialActivity.this, AlbumCompositeActivity.class);
            intent.putExtra(AlbumCompositeActivity.TYPE_KEY, 0);
            startActivity(intent);
        } else if ("Panorama".equals(interaction)) {
            Intent intent = new Intent(RecEffectTutorialActivity.this, AlbumCompositeActivity.class);
            intent.putExtra(AlbumCompositeActivity.TYPE_KEY, 1);
            startActivity(intent);
        } else {
            // Any other effect name is handed back unchanged, letting the calling screen decide
            // what to apply.
            Intent intentBack = new Intent();
            intentBack.putExtra("effect", getIntent().getStringExtra("effect"));
            setResult(Activity.RESULT_OK, intentBack);
            finish();
        }
    }

    private void shareTutorial() {
        // Both URLs are required; the text is optional and falls back to the stock share_content
        // string.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("share_url")) && !TextUtils.isEmpty(getIntent().getStringExtra("thumb_url"))) {
            String text = getIntent().getStringExtra("text");
            if (TextUtils.isEmpty(text)) {
                text = getResources().getString(R.string.share_content);
            }
            LocalMediaInfo info = new LocalMediaInfo();
            info.filePath = getIntent().getStringExtra("share_url");
            info.thumb = getIntent().getStringExtra("thumb_url");
            // content and name get the same bracketed title prefix; with a title "T" and text
            // "hello", both become "[T] hello".
            info.content = "[" + getString(R.string.rec_share_title) + "] " + text;
            info.name = "[" + getString(R.string.rec_share_title) + "] " + text;
            info.type = 1;
            Bundle args = new Bundle();
            args.putSerializable("info", info);
            ShareFragment shareFragment = (ShareFragment) ShareFragment.instantiate(this, ShareFragment.class.getName(), args);
            shareFragment.showPanel(RecEffectTutorialActivity.this);
            // The event is logged when the panel opens, not when a share completes.
            StatisticHelper.logEffectEvent("try_effect_share");
        } else {
            showToast(R.string.rec_share_failed);
        }
    }
}
