// Stand-in for the media player (ExoPlayer's parts; not served): the track selector. An audio item
// has one track, so there is nothing to select; it has a lock, a spatializer wrapper (none, as
// nothing plays aloud), a listener and a bandwidthMeter.
package androidx.media3.exoplayer.trackselection;

/**
 * Selects nothing here, unlike Media3's, which chooses tracks.
 */
public final class DefaultTrackSelector {
    public Object listener;
    public Object bandwidthMeter;
    public final Object lock = new Object();
    public SpatializerWrapperV32 spatializer;
}
