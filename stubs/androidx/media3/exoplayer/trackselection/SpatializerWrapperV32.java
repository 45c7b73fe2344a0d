// Stand-in for the media player (ExoPlayer's parts; not served): the track selector's spatializer
// wrapper: the Spatializer, its Handler and its SpatializerListener listener.
package androidx.media3.exoplayer.trackselection;

/**
 * Fields only here; Media3's wrapper has methods.
 */
public final class SpatializerWrapperV32 {
    public Object spatializer;
    public Object handler;
    public Object listener;
}
