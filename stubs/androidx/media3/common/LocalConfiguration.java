// Stand-in for the media player (ExoPlayer's parts; not served): where a media item is read from:
// its uri and mimeType.
package androidx.media3.common;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class LocalConfiguration {
    public final Uri uri;
    public final String mimeType;

    /**
     * drm, streamKeys, subtitles and imageDurationMs are dropped, while Media3 keeps them as
     * fields.
     */
    public LocalConfiguration(Uri uri, String mimeType, Object drm, List streamKeys, ImmutableList subtitles,
            long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
    }
}
