// Stand-in for the media player (ExoPlayer's parts under short names; not served): a media item's
// metadata, empty here.
package androidx.media3.common;

public final class MediaMetadata {
    public static final MediaMetadata y = new MediaMetadata();
}
