package br.mackenzie.tv;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Fresco setup lives here so it happens once per process, before any screen inflates.
 */
public class TvApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Every SimpleDraweeView needs Fresco set up before its layout inflates.
        Fresco.initialize(this);
    }
}
