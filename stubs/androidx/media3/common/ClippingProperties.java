// Stand-in for the media player (ExoPlayer's parts; not served): a media item's clipping
// properties.
package androidx.media3.common;

/**
 * Does not extend ClippingConfiguration, unlike Media3's ClippingProperties.
 */
public final class ClippingProperties {
    public final ClippingConfiguration.Builder builder;

    public ClippingProperties(ClippingConfiguration.Builder builder) {
        this.builder = builder;
    }
}
