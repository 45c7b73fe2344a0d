// Stand-in for the media player (ExoPlayer's parts under short names; not served): a media item's
// clipping properties.
package androidx.media3.common;

public final class ClippingProperties {
    public final ClippingConfiguration builder;

    public ClippingProperties(ClippingConfiguration builder) {
        this.builder = builder;
    }
}
