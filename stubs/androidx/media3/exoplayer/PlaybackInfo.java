// Stand-in for the media player (ExoPlayer's parts under short names; not served): what the player
// plays: a the timeline, b the period playing, k the period loading, e the state (1 idle,
// 2 buffering, 3 ready, 4 ended), s the position and q the buffered position (microseconds),
// r the buffered duration, p whether it sleeps for offload (never here).
package androidx.media3.exoplayer;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaPeriodId;

public final class PlaybackInfo {
    public Timeline a;
    public MediaPeriodId b;
    public MediaPeriodId k;
    public int e;
    public boolean p;
    public long q;
    public long r;
    public long s;

    public PlaybackInfo(Timeline timeline, MediaPeriodId periodId, int state, long positionUs) {
        a = timeline;
        b = periodId;
        k = periodId;
        e = state;
        s = positionUs;
        q = positionUs;
    }

    private PlaybackInfo copy() {
        PlaybackInfo copy = new PlaybackInfo(a, b, e, s);
        copy.k = k;
        copy.p = p;
        copy.q = q;
        copy.r = r;
        return copy;
    }

    /** A copy in state. */
    public PlaybackInfo g(int state) {
        PlaybackInfo copy = copy();
        copy.e = state;
        return copy;
    }

    /** A copy that does not sleep for offload. */
    public PlaybackInfo a() {
        PlaybackInfo copy = copy();
        copy.p = false;
        return copy;
    }

    /** A copy loading periodId. */
    public PlaybackInfo b(MediaPeriodId periodId) {
        PlaybackInfo copy = copy();
        copy.k = periodId;
        return copy;
    }
}
