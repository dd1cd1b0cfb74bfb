/*
 * Process-wide holder: init stores the four values, and the getters return them, all null before
 * init. Only the application context of the given context is kept, so this static instance does
 * not hold on to an activity.
 */
package com.app.model;

import android.content.Context;

/** What the library's caller hands it at start: the context, the server URL, the config and fr. */
public class RuntimeData {
    private static final RuntimeData instance = new RuntimeData();
    private Context context;
    private String currentServerUrl;
    private AppConfig appConfig;
    private String fr;

    public static RuntimeData getInstance() {
        return instance;
    }

    /**
     * A later call replaces all four values; links that read them when clicked see the newest
     * ones.
     */
    public void init(Context context, String currentServerUrl, AppConfig appConfig, String fr) {
        this.context = context.getApplicationContext();
        this.currentServerUrl = currentServerUrl;
        this.appConfig = appConfig;
        this.fr = fr;
    }

    public Context getContext() {
        return context;
    }

    public String getCurrentServerUrl() {
        return currentServerUrl;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public String getFR() {
        return fr;
    }
}
