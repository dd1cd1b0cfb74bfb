/*
 * Wraps a bare URL in a WebForm whose title is never set, then opens it in WebActivity through
 * PageNavigator, so WebActivity gets a null title.
 */
package com.app.controller;

import com.app.activity.WebActivity;
import com.app.model.form.WebForm;

public class UrlController {
    private static final UrlController instance = new UrlController();

    public static UrlController getInstance() {
        return instance;
    }

    /** Opens the URL in WebActivity. */
    public void openUrl(String url) {
        WebForm webForm = new WebForm();
        webForm.setUrl(url);
        PageNavigator.getInstance().openActivity(WebActivity.class, webForm);
    }
}
