/*
 * Stand-in for PkRSS, which no registry serves: one feed item as PkRSS parses it.
 */
package com.pkmmte.pkrss;

import android.net.Uri;

public class Article {
    String title;
    String content;
    long date;
    Uri source;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** Publication time in milliseconds. */
    public long getDate() {
        return date;
    }

    public Uri getSource() {
        return source;
    }
}
