/*
 * Reads the WebForm stored under PageNavigator.FORM in the starting intent. Its title becomes the
 * window title, and its URL is loaded into a WebView that is the activity's whole content.
 */
package com.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.app.controller.PageNavigator;
import com.app.model.form.WebForm;

/** Shows the WebForm's title and loads its URL in a WebView. */
public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebForm webForm = (WebForm) getIntent().getSerializableExtra(PageNavigator.FORM);
        setTitle(webForm.getTitle());
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(webForm.getUrl());
    }
}
