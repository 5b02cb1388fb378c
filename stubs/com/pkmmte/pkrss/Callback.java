/*
 * Stand-in for PkRSS, which no registry serves: the load callbacks, each run on the main thread.
 */
package com.pkmmte.pkrss;

import java.util.List;

public interface Callback {
    void onPreload();
    void onLoaded(List<Article> newArticles);
    void onLoadFailed();
}
