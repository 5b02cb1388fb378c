package br.mackenzie.tv.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives a {@link DemoPlayer} its HLS stream. The device's decoder reads the playlist itself, so
 * building comes down to handing it the URL with this app's User-Agent.
 */
public class HlsRendererBuilder {

    private final Context mContext;
    private final String mUserAgent;
    private final String mUrl;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        mContext = context;
        mUserAgent = userAgent;
        mUrl = url;
    }

    /**
     * Must run before prepareAsync; setDataSource throws IOException for an unusable source, which
     * DemoPlayer reports as an error.
     */
    void buildRenderers(MediaPlayer mediaPlayer) throws IOException {
        Map<String, String> headers = new HashMap<>();
        // Sent with the player's HTTP requests for this URL.
        headers.put("User-Agent", mUserAgent);
        mediaPlayer.setDataSource(mContext, Uri.parse(mUrl), headers);
    }
}
