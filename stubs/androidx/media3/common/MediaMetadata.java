// Stand-in for the media player (ExoPlayer's parts; not served): a media item's metadata, EMPTY
// here.
package androidx.media3.common;

public final class MediaMetadata {
    public static final MediaMetadata EMPTY = new MediaMetadata();
}
