// Stand-in for the media player (ExoPlayer's parts under short names; not served): the track
// selector. An audio item has one track, so there is nothing to select; c is its lock, g its
// spatializer holder (none, as nothing plays aloud), a and b its listener and meter.
package androidx.media3.exoplayer.trackselection;

public final class DefaultTrackSelector {
    public Object a;
    public Object b;
    public final Object c = new Object();
    public SpatializerWrapperV32 g;
}
