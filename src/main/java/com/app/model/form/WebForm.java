/*
 * Carries the title and URL a page is opened with, both null until set; Serializable lets
 * PageNavigator put it into an intent as an extra.
 */
package com.app.model.form;

import java.io.Serializable;

/** The page that WebActivity shows: its title and its URL. */
public class WebForm implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
