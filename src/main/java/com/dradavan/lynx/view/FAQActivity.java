/*
 * Shows the FAQ web page in a WebView, with a loading bar, an error panel with a retry button, and
 * a bottom bar holding a feedback link. loadPage clears the loadFailed flag and starts the load.
 * FaqWebViewClient keeps every link inside the same WebView and sets loadFailed when the main
 * frame fails. When a page finishes, it shows either the page with its bottom bar or the error
 * panel. The back arrow and the back key walk the WebView history first and leave the screen only
 * once there is none.
 */
package com.dradavan.lynx.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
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

import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.ToastUtil;
import com.dradavan.newlynx.R;

public class FAQActivity extends BaseActivity
{
    private ImageView                           backButton;
    private WebView                             webView;
    private ProgressBar                         progressBar;
    private TextView                            titleText;
    private TextView                            feedbackButton;
    private RelativeLayout                      errorLayout;
    private Button                              retryButton;
    private PackageInfo                         packageInfo;
    private LinearLayout                        bottomView;
    /**
     * Shared by loadPage, which clears it, and the client callbacks: onReceivedError sets it and
     * onPageFinished reads it to choose between page and error panel.
     */
    private boolean                             loadFailed = false;

    private class FaqWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            //根据传入的参数再去加载新的网页

            view.loadUrl(url);

            //表示当前的webview可以处理打开新网页的请求，不用借助系统浏览器

            return true;

        }

        //下面的回调方法，在网页加载开始时执行

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view,url,favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        //下面的回调方法，在网页加载结束时执行

        @Override

        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view,url);
            // onPageFinished also fires after a failed load, so this is where the final
            // page-or-error layout is chosen from loadFailed.
            progressBar.setVisibility(View.GONE);

            if (!loadFailed) {
                webView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            }

            // The bottom bar is kept only on pages whose url contains faqs; after a link to any
            // other page it is hidden even though that load succeeded.
            if (!TextUtils.isEmpty(url) && !url.contains("faqs")) {
                bottomView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
            // Errors from subresources such as images are ignored; only a main-frame failure sets
            // loadFailed and switches to the error panel.
            if (!request.isForMainFrame()) {
                return;
            }
            loadFailed = true;
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        backButton = (ImageView) findViewById(R.id.action_back);
        titleText = (TextView) findViewById(R.id.action_title);
        titleText.setText(R.string.faq_title);
        webView = (WebView) findViewById(R.id.web_view);
        feedbackButton = (TextView) findViewById(R.id.feedback_button);
        progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        errorLayout = (RelativeLayout) findViewById(R.id.web_loading_error);
        retryButton = (Button) findViewById(R.id.retry_loading_web);
        bottomView = (LinearLayout) findViewById(R.id.faq_bottom_view);

        // packageInfo is used only by the feedback button; if the lookup fails it stays null and
        // is passed on as null.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        loadPage();

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Keeps the bar in step with the WebView's 0 to 100 load progress.
                progressBar.setProgress(newProgress);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openingExternal = true;
                openExternalTime = System.currentTimeMillis();
                ToastUtil.sendFeedback(FAQActivity.this, packageInfo);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Steps back through pages reached by links before leaving, matching the back-key
                // handling in onKeyDown.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                loadPage();
            }
        });
    }

    private void loadPage()
    {
        // Cleared before every load, including retries, so an earlier failure does not keep the
        // error panel up after a successful reload.
        loadFailed = false;
        webView.getSettings().setJavaScriptEnabled(true);

        // Each call also installs a new FaqWebViewClient; the retry button goes through here too.
        webView.loadUrl(AppUtil.getFaqUrl());
        webView.setWebViewClient(new FaqWebViewClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consumed = true;

        // Only a back press with WebView history is consumed here and returns true; every other
        // case, including back with no history, goes to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }
}
