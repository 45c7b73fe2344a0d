// Stand-in for the media player (ExoPlayer's parts under short names; not served): the track
// selector's spatializer holder: b the Spatializer, c its Handler, d its SpatializerListener listener.
package androidx.media3.exoplayer.trackselection;

public final class SpatializerWrapperV32 {
    public Object b;
    public Object c;
    public Object d;
}
