// Stand-in for the media player (ExoPlayer's parts; not served): the Builder of a media item's
// clipping, which the stand-in plays unclipped.
package androidx.media3.common;

public final class ClippingConfiguration {
    /**
     * Empty, where Media3's Builder has clipping setters and build().
     */
    public static final class Builder {
    }
}
