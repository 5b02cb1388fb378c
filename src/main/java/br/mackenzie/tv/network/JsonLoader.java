package br.mackenzie.tv.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.URL;

/**
 * Fetches a JSON document on a background thread and parses it with Gson; the result, or the
 * failure, reaches the callback on the main thread.
 */
public class JsonLoader {

    public interface Callback<T> {
        void onLoaded(T result);
        void onLoadFailed();
    }

    /**
     * Returns at once; each call starts its own thread, and the callback gets exactly one answer
     * on the main thread.
     */
    public static <T> void load(final String url, final Type type, final Callback<T> callback) {
        // Created on the calling thread but tied to the main looper, so any caller thread works.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                // Read as UTF-8 whatever the server declares; the reader closes even when parsing
                // fails.
                try (Reader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
                    // Gson returns null for an empty document, which then reaches onLoadFailed
                    // like an error.
                    result = new Gson().fromJson(reader, type);
                } catch (IOException | JsonParseException e) {
                    // An empty result below reports the failure.
                }
                final T loaded = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            callback.onLoaded(loaded);
                        } else {
                            callback.onLoadFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
