/*
 * Shows the FAQ page in a WebView with a loading bar, an error panel with a Retry button, and a
 * feedback button. MyWebViewClient keeps every navigation inside the WebView and shows the
 * progress bar while a page loads. When loading ends, it shows either the page and its bottom bar
 * or the error panel, depending on loadError. The bottom bar stays visible only on URLs containing
 * "faqs". Both the toolbar arrow and the hardware back key walk back through WebView history
 * before closing the screen.
 */
package com.dradavan.newlynx.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.ValueProvider;

public class FAQActivity extends BaseActivity {
    private ImageView actionBack;
    private TextView actionTitle;
    private LinearLayout faqBottomView;
    private TextView feedbackButton;
    private ProgressBar loadingProgressbar;
    /**
     * Set by a main-frame load error and cleared only by initWebView, so once set it is still set when the
     * page finishes, until Retry is pressed.
     */
    private boolean loadError = false;
    private WebView mWebView;
    /**
     * Stays null if the package lookup fails, and is passed to sendFeedback in that state.
     */
    private PackageInfo packageInfo;
    private Button retryLoadingWeb;
    private RelativeLayout webLoadingError;

    private class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same view and returns true, so navigation never leaves the
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors on subresources such as images are ignored; only a main-frame failure
            // switches to the error panel.
            if (!request.isForMainFrame()) {
                return;
            }
            loadError = true;
            mWebView.setVisibility(View.GONE);
            webLoadingError.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingProgressbar.setVisibility(View.GONE);
            if (loadError) {
                webLoadingError.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                faqBottomView.setVisibility(View.GONE);
            } else {
                mWebView.setVisibility(View.VISIBLE);
                faqBottomView.setVisibility(View.VISIBLE);
                webLoadingError.setVisibility(View.GONE);
            }
            // For example, after following a link whose URL lacks "faqs", the bottom bar is hidden
            // even when the page loaded without error.
            if (!TextUtils.isEmpty(url) && !url.contains("faqs")) {
                faqBottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used for both the first load and Retry; clearing the flag first lets a successful retry show
     * the page again. Each call installs a new client.
     */
    private void initWebView() {
        loadError = false;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(ValueProvider.getFAQUrl());
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        actionBack = findViewById(R.id.action_back);
        actionTitle = findViewById(R.id.action_title);
        actionTitle.setText(R.string.faq_title);
        mWebView = findViewById(R.id.web_view);
        feedbackButton = findViewById(R.id.feedback_button);
        loadingProgressbar = findViewById(R.id.loading_progressbar);
        webLoadingError = findViewById(R.id.web_loading_error);
        retryLoadingWeb = findViewById(R.id.retry_loading_web);
        faqBottomView = findViewById(R.id.faq_bottom_view);
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initWebView();
        // Feeds the load progress, from 0 to 100, into the progress bar.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                loadingProgressbar.setProgress(newProgress);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the isKeyInvalid flag and records startTime, both fields of BaseActivity,
                // before handing off to the feedback sender.
                isKeyInvalid = true;
                startTime = System.currentTimeMillis();
                LynxUtils.sendFeedback(FAQActivity.this, packageInfo);
            }
        });

        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    FAQActivity.this.finish();
                }
            }
        });

        retryLoadingWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Android back key; any other key, or a back press with no WebView
        // history, goes to default handling.
        if (keyCode != 4 || !mWebView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        mWebView.goBack();
        return true;
    }
}
