// Stand-in for the media player (ExoPlayer's parts; not served): a media item's request metadata,
// EMPTY here.
package androidx.media3.common;

public final class RequestMetadata {
    public static final RequestMetadata EMPTY = new RequestMetadata();
}
