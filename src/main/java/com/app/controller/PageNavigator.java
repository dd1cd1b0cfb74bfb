/*
 * Starts any activity class with a WebForm attached under FORM. It uses the application context
 * that RuntimeData.init stored, so RuntimeData.init must run before the first openActivity call.
 */
package com.app.controller;

import android.content.Context;
import android.content.Intent;

import com.app.model.RuntimeData;
import com.app.model.form.WebForm;

/** Starts activities from the application context that RuntimeData holds. */
public class PageNavigator {
    public static final String FORM = "form";
    private static final PageNavigator instance = new PageNavigator();

    public static PageNavigator getInstance() {
        return instance;
    }

    public void openActivity(Class<?> activityClass, WebForm form) {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(FORM, form);
        // The context is an application context rather than an activity, and Android requires
        // NEW_TASK to start an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
