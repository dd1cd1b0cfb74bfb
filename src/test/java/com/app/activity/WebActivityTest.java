/*
 * Starts WebActivity under Robolectric with an intent built the way PageNavigator builds one. It
 * checks that the form's title becomes the activity title and that the WebView was asked to load
 * the form's URL.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.controller.PageNavigator;
import com.app.model.form.WebForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void showsTheFormsTitleAndLoadsItsUrl() {
        WebForm form = new WebForm();
        form.setTitle("Page");
        form.setUrl("http://127.0.0.1/page");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(PageNavigator.FORM, form);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Page", activity.getTitle().toString());
        // setContentView makes the WebView the only child of the android.R.id.content frame, so
        // child 0 is that WebView.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Robolectric's WebView shadow records the last URL passed to loadUrl without fetching
        // anything, so the assertion checks only the request.
        assertEquals("http://127.0.0.1/page", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
}
