// Stand-in for the media player (ExoPlayer's parts under short names; not served): a media item's
// request metadata, empty here.
package androidx.media3.common;

public final class RequestMetadata {
    public static final RequestMetadata a = new RequestMetadata();
}
