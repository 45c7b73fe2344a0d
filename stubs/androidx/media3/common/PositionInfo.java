// Stand-in for the media player (ExoPlayer's parts; not served): a position before
// or after a discontinuity: the item index and the position in milliseconds.
package androidx.media3.common;

public final class PositionInfo {
    public final int index;
    public final long positionMs;

    public PositionInfo(int index, long positionMs) {
        this.index = index;
        this.positionMs = positionMs;
    }
}
