// Stand-in for the media player (ExoPlayer's parts; not served): the shuffle order. The stand-in
// does not shuffle: items play in list order.
package androidx.media3.exoplayer.source;

/**
 * Empty here, unlike Media3's ShuffleOrder interface.
 */
public final class ShuffleOrder {
}
