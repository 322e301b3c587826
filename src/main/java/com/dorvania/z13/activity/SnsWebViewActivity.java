/*
 * Opens a web page inside the app and keeps its title bar in step with the page. onCreate first
 * lets the layout be set through initViews, then finds the WebView and hooks three listeners to
 * it. The page client shows and hides the progress bar, the chrome client moves it, and the title
 * bar listener handles its buttons. Last, it reads the intent extras. Back presses, from the
 * system or the bar's left button, step back through the page history before the screen closes.
 */
package com.dorvania.z13.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvania.z13.widget.WebViewTitleBar;
import com.xiaomi.xy.sportscamera.R;

import butterknife.BindView;

/**
 * A web page: extra "url" is loaded, extra "title" is shown in the title bar, and the bar's
 * progress line follows the page load. Subclasses may set their own layout (initViews, or
 * initContentView which the default initViews calls); it must hold titleBar, progressBar and webview.
 */
public class SnsWebViewActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    WebViewTitleBar titleBar;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Protected so subclasses can reach the page. It stays null until onCreate looks it up, which
     * is why onBackPressed checks it.
     */
    protected WebView webView;

    protected void initContentView() {
        setContentView(R.layout.sns_webview_activity);
    }

    protected void initViews() {
        initContentView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the webview lookup, because the content view is set here; if it ran
        // later, findViewById would return null.
        initViews();
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Script and DOM storage are switched on for pages that depend on them.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown at each page start, moved from 0 to 100 by onProgressChanged, and hidden
                // in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // The close button shows only when there is history to go back through. The left
                // button then steps back one page, while close leaves at once.
                titleBar.setCloseVisible(view.canGoBack());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        titleBar.setListener(new WebViewTitleBar.TitleBarListener() {
            @Override
            public void onLeftClick() {
                // Goes through onBackPressed so the page history is walked first.
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onCloseClick() {
                finish();
            }
        });
        // A missing or empty title leaves the layout's own title. A missing url leaves the page
        // blank.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleBar.setMiddleTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
