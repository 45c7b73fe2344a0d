// Stand-in for the media player (ExoPlayer's parts under short names; not served): one media item.
package androidx.media3.common;

public final class MediaItem {
    public final String mediaId;
    public final LocalConfiguration localConfiguration;

    public MediaItem(String mediaId, ClippingProperties clipping, LocalConfiguration localConfiguration, LiveConfiguration live, MediaMetadata metadata, RequestMetadata requestMetadata) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
    }
}
