/*
 * Overrides URLSpan's click so the link opens in WebActivity through PageNavigator rather than
 * being handed to the system. The WebForm pairs the title given at construction with the span's
 * URL as read when clicked.
 */
package com.app.widget;

import android.text.style.URLSpan;
import android.view.View;

import com.app.activity.WebActivity;
import com.app.controller.PageNavigator;
import com.app.model.form.WebForm;

/** A link that opens its URL in WebActivity with the given title. */
public class CustomUrlSpan extends URLSpan {
    private final String title;

    public CustomUrlSpan(String url, String title) {
        super(url);
        this.title = title;
    }

    @Override
    public void onClick(View widget) {
        WebForm webForm = new WebForm();
        webForm.setTitle(title);
        webForm.setUrl(getURL());
        PageNavigator.getInstance().openActivity(WebActivity.class, webForm);
    }
}
