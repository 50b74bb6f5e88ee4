/*
 * Ties one loading indicator to a WebView's page loads: onPageStarted shows it and onPageFinished
 * hides it, each after the default WebViewClient handling has run.
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Shows the loading indicator while a page loads and hides it when the page has finished.
 */
public class WebClientClass extends WebViewClient {
    /**
     * Owned by the caller's layout; every page this client sees shows and hides this same
     * indicator.
     */
    private final AVLoadingIndicatorView mLoading;

    public WebClientClass(AVLoadingIndicatorView loading) {
        mLoading = loading;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mLoading.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mLoading.hide();
    }
}
