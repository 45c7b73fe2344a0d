// Stand-in for the media player (ExoPlayer's parts; not served): one period of a timeline
// (Timeline.Period). Each item has one period, which starts its window (positionInWindowUs = 0)
// and has no ad groups.
package androidx.media3.common;

public final class TimelinePeriod {
    public Object uid;
    public long positionInWindowUs;

    /** The time of ad group index; there are none. */
    public long getAdGroupTimeUs(int index) {
        throw new IndexOutOfBoundsException("no ad group " + index);
    }
}
