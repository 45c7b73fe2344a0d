// Stand-in for the media player (ExoPlayer's parts under short names; not served): the builder of a
// media item's clipping, which the stand-in plays unclipped.
package androidx.media3.common;

public final class ClippingConfiguration {
}
