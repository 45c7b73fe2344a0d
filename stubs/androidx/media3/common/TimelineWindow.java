// Stand-in for the media player (ExoPlayer's parts under short names; not served): one window of a
// timeline: l its default start and m its duration, in microseconds.
package androidx.media3.common;

public final class TimelineWindow {
    public long l;
    public long m;
}
