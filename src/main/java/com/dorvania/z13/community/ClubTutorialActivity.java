/*
 * Shows a club's tutorial list or one tutorial's detail as an H5 page in a WebView and lets the
 * user share whatever page is showing. onCreate reads tutorialId, clubId and title from the
 * intent, builds a region-specific URL with an encoded id and loads it. The WebView client then
 * shows or hides the title bar's share button per page, and the Chrome client drives the progress
 * bar. Tapping share runs fetchIconAndShare, which works out the tutorial id, fetches its detail
 * for an icon URL and passes that to shareTutorial; the CompositeSubscription created in onCreate
 * owns that fetch until onDestroy.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.fragment.ShareFragment;
import com.dorvania.z13.module.AppConfig;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.TokenEncoder;
import com.dorvania.z13.widget.WebViewTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 文字教程H5页面（教程详情、教程列表）
 */
public class ClubTutorialActivity extends BaseActivity {
    /**
     * Created in onCreate and holds the share fetch. onDestroy unsubscribes it and sets it to
     * null, so a late result cannot reach a destroyed activity.
     */
    private CompositeSubscription subscriptions;

    protected WebView webView;

    /**
     * Snapshot of the WebView URL, taken on the main thread when share is tapped and read later by
     * the background step that parses the id out of it.
     */
    private String currentUrl;
    /**
     * True only when tutorialId > 0. It picks the detail URL path and makes fetchIconAndShare use
     * tutorialId on the first page rather than parsing the URL.
     */
    private boolean isTutorialDetail;
    /**
     * Read from the "tutorialId" extra and -1 when the extra is absent, which makes the page a
     * list page.
     */
    private int tutorialId;

    /**
     * Filled in by ClubTutorialActivity_ViewBinding. Its left button goes back and its right
     * button shares.
     */
    @BindView(R.id.titleBar)
    protected WebViewTitleBar titleBar;
    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;

    /**
     * Builds the share payload from the page the WebView shows now: its URL, its title prefixed
     * with the bracketed localized "tutorial" label, and iconUrl as the thumbnail, or a fixed
     * launcher icon when iconUrl is null or empty. For a page titled "Mounting" with the label
     * "Tutorial", both name and content become "[Tutorial] Mounting". The payload goes to a
     * ShareFragment under the "info" key.
     */
    private void shareTutorial(String iconUrl) {
        LocalMediaInfo localMediaInfo = new LocalMediaInfo();
        localMediaInfo.filePath = webView.getUrl();
        localMediaInfo.thumb = TextUtils.isEmpty(iconUrl)
                ? "http://v.camera.example/assets/images/ic_launcher.png"
                : iconUrl;

        String prefix = "[" + getString(R.string.tutorial) + "] ";
        localMediaInfo.content = prefix + webView.getTitle();
        localMediaInfo.name = prefix + webView.getTitle();
        localMediaInfo.type = 1;
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("info", localMediaInfo);
        ShareFragment shareFragment = (ShareFragment) ShareFragment.instantiate(this, ShareFragment.class.getName(), mBundle);
        shareFragment.showPanel(this);
        StatisticHelper.trackArticle("article_share");
    }

    private class ClubTutorialWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.log("page " + url);
            // List pages, recognized by "clubTutorialList" in the URL, hide and disable share,
            // while every other page shows it with the share icon. A null URL leaves the button as
            // it was.
            if (url != null) {
                if (url.contains("clubTutorialList")) {
                    titleBar.setRightVisible(false);
                    titleBar.setRightEnabled(false);
                } else {
                    titleBar.setRightBackground(R.drawable.icon_share_full);
                    titleBar.setRightEnabled(true);
                    titleBar.setRightVisible(true);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.toLowerCase().endsWith(".flv")) {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in);
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }

    private class ClubTutorialChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value makes it visible again if it was hidden
            // and sets the value, so each new page load brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * The id string is worked out off the main thread, the guide detail is requested with it,
     * "result.iconUrl" is read from the response, and the outcome reaches shareTutorial on the
     * main thread. A busy indicator shows from the start until either callback. A missing field
     * gives a null icon and an error ends in shareTutorial(null), so the share panel opens in both
     * cases, with the default thumbnail when no icon is found.
     */
    private void fetchIconAndShare() {
        showProgress2();
        // The URL and the back-history check are read here, on the main thread, because WebView
        // methods must be called there and the later steps run on other threads.
        currentUrl = webView.getUrl();
        // Only the page first loaded in detail mode, with no history behind it, can use
        // tutorialId. After the user navigates, the id must come from the current URL.
        final boolean onFirstDetailPage = isTutorialDetail && !webView.canGoBack();

        subscriptions.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(onFirstDetailPage);
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean isTutorialHtmlUrl) {
                String id;
                // The first detail page already knows its id. Other pages carry it encoded in the
                // URL's last path segment.
                if (isTutorialHtmlUrl) {
                    id = tutorialId + "";
                } else {
                    Logger.log("url = " + currentUrl);
                    // Takes the text after the last "/", drops its first character and its last
                    // ten, and Base64-decodes the rest as the id. A URL of another shape can make
                    // substring or decode throw, which ends the chain in an error.
                    String URLVersion = currentUrl.substring(currentUrl.lastIndexOf("/") + 1, currentUrl.length());
                    String URLVersionN = URLVersion.substring(1, URLVersion.length() - 10);
                    Logger.log("encode = " + URLVersionN);
                    id = new String(Base64.decode(URLVersionN, Base64.DEFAULT));
                    Logger.log("decode = " + id);
                }
                return id;

            }
        }).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(final String url) {
                return Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {
                        CommunityApi.getInstance().fetchClubGuideDetail(url, new HttpCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                emit((String) result);
                            }

                            @Override
                            public void onFailure(String errorString) {
                                subscriber.onError(new RuntimeException(errorString));
                            }

                            public void emit(String result) {
                                subscriber.onNext(result);
                            }
                        });
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<String, String>() {
            @Override
            public String call(String html) {
                String thumb = null;
                try {
                    // A parse failure or a missing "result" or "iconUrl" is only logged, and thumb
                    // stays null.
                    thumb = new JSONObject(html).getJSONObject("result").getString("iconUrl");
                } catch (Exception e) {
                    Logger.log(e.toString());
                }
                return thumb;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ManagedSubscriber<String>(subscriptions) {
            @Override
            public void onSuccess(String thumb) {
                dismissProgress();
                shareTutorial(thumb);
            }

            @Override
            public void onFailure(Throwable ex) {
                dismissProgress();
                shareTutorial(null);
            }
        }));
    }


    /**
     * Shared by the title bar's left button and the hardware back key. It steps back through the
     * WebView history and closes the activity only when there is none.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_webview_activity);
        subscriptions = new CompositeSubscription();
        int clubId = getIntent().getIntExtra("clubId", 0);
        String title = getIntent().getStringExtra("title");
        tutorialId = getIntent().getIntExtra("tutorialId", -1);
        titleBar.setMiddleTitle(title);
        titleBar.setListener(new WebViewTitleBar.TitleBarListener() {
            @Override
            public void onLeftClick() {
                goBackOrFinish();
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onRightClick() {
                fetchIconAndShare();
            }

            @Override
            public void onCloseClick() {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(false);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        Logger.log("agent = " + settings.getUserAgentString());

        webView.setWebViewClient(new ClubTutorialWebViewClient());
        webView.setWebChromeClient(new ClubTutorialChromeClient());

        Map<String, String> extraHeaders = new HashMap<>();
        Locale locale = Locale.getDefault();
        // The page receives the device locale in the form Locale.toString gives, such as "en_US".
        extraHeaders.put("Accept-Language", locale.toString());
        Logger.log("Accept-Language : " + locale.toString());
        String url;
        // Must be set before the URL is built, since both the path and the encoded id depend on
        // it, and fetchIconAndShare reads it later.
        isTutorialDetail = tutorialId > 0;
        if (UserSession.getInstance().isChina()) {
            // When no H5 base URL is configured, the fixed fallback host is used with the same
            // path choice.
            url = (TextUtils.isEmpty(AppConfig.h5UrlCn) ? "http://v.camera.example" : AppConfig.h5UrlCn) + (isTutorialDetail ? "/clubTutorial/" : "/clubTutorialList/");
        } else {
            url = (TextUtils.isEmpty(AppConfig.h5UrlEn) ? "http://v.us.camera.example" : AppConfig.h5UrlEn) + (isTutorialDetail ? "/clubTutorial/" : "/clubTutorialList/");
        }
        url = url + TokenEncoder.encodeToken(String.valueOf(isTutorialDetail ? tutorialId : clubId)) + "?from=app";
        if (!TextUtils.isEmpty(url)) {
            Logger.log("url = " + url);
            webView.loadUrl(url, extraHeaders);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
    }
}
