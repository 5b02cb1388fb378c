/*
 * Stand-in for PkRSS, which no registry serves: loads an RSS 2.0 feed with java.net.URL on a
 * background thread and hands its items to a Callback on the main thread.
 */
package com.pkmmte.pkrss;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PkRSS {

    private final Handler mMainHandler;
    private String mUrl;
    private Callback mCallback;

    private PkRSS(Context context) {
        mMainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Each call builds a new instance, whereas PkRSS's with returns one shared singleton.
     */
    public static PkRSS with(Context context) {
        return new PkRSS(context);
    }

    public PkRSS load(String url) {
        mUrl = url;
        return this;
    }

    public PkRSS callback(Callback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Every call fetches the feed again because this stub keeps no article cache, unlike PkRSS,
     * which can serve already loaded articles.
     */
    public void async() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onPreload();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Article> articles = null;
                try {
                    articles = fetch(mUrl);
                } catch (IOException | XmlPullParserException e) {
                    // No list below reports the failure.
                }
                final List<Article> loaded = articles;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            mCallback.onLoaded(loaded);
                        } else {
                            mCallback.onLoadFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private static List<Article> fetch(String url) throws IOException, XmlPullParserException {
        try (InputStream in = new URL(url).openStream()) {
            return parse(in);
        }
    }

    private static List<Article> parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        List<Article> articles = new ArrayList<>();
        Article article = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("item")) {
                article = new Article();
                articles.add(article);
            } else if (article != null) {
                switch (name) {
                    case "title":
                        article.title = parser.nextText();
                        break;
                    case "link":
                        article.source = Uri.parse(parser.nextText().trim());
                        break;
                    // content:encoded, the full text, wins over the summary whichever comes
                    // first; Android's parser reads namespaces, so the prefix is gone here.
                    case "encoded":
                        article.content = parser.nextText();
                        break;
                    case "description":
                        String description = parser.nextText();
                        if (article.content == null) {
                            article.content = description;
                        }
                        break;
                    case "pubDate":
                        article.date = parseDate(parser.nextText().trim());
                        break;
                }
            }
        }
        return articles;
    }

    /** RFC 822 dates; one that can't be read counts as 0. */
    private static long parseDate(String date) {
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(date)
                    .getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
