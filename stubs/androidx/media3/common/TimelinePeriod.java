// Stand-in for the media player (ExoPlayer's parts under short names; not served): one period of a
// timeline. Each item has one period, which starts its window (e = 0) and has no ad groups.
package androidx.media3.common;

public final class TimelinePeriod {
    public Object uid;
    public long e;

    /** The time of ad group index; there are none. */
    public long d(int index) {
        throw new IndexOutOfBoundsException("no ad group " + index);
    }
}
