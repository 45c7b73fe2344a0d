// Stand-in for the media player (ExoPlayer's parts; not served): one media item, its mediaId and its
// localConfiguration.
package androidx.media3.common;

public final class MediaItem {
    public final String mediaId;
    public final LocalConfiguration localConfiguration;

    /**
     * Keeps only mediaId and localConfiguration, while Media3 also keeps clipping, live and both
     * metadata.
     */
    public MediaItem(String mediaId, ClippingProperties clipping, LocalConfiguration localConfiguration,
            LiveConfiguration live, MediaMetadata metadata, RequestMetadata requestMetadata) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
    }
}
