/*
 * Shows the page at the address given in the launching Intent, with JavaScript turned on. Page
 * titles are copied into the activity title, and the Back key walks the page history first.
 */
package com.dorvizo.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvizo.R;

import mm.core.BaseActivity;

/**
 * 网页：显示extra "url"指向的页面
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Each time the page reports a title, it becomes the screen title through setMyTitle from
        // BaseActivity.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setMyTitle(title);
            }
        });

        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // While the view has an earlier page, Back goes there; the activity closes only once that
        // history is used up.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
