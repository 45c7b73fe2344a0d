// Stand-in for the media player (ExoPlayer's parts; not served): one window of a timeline
// (Timeline.Window): its defaultPositionUs and durationUs.
package androidx.media3.common;

public final class TimelineWindow {
    public long defaultPositionUs;
    public long durationUs;
}
