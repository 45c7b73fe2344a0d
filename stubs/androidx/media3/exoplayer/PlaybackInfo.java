// Stand-in for the media player (ExoPlayer's parts; not served): what the player plays: the
// timeline, the periodId playing, the loadingMediaPeriodId, the playbackState (1 idle,
// 2 buffering, 3 ready, 4 ended), positionUs and bufferedPositionUs, totalBufferedDurationUs,
// and sleepingForOffload (never here).
package androidx.media3.exoplayer;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaPeriodId;

public final class PlaybackInfo {
    public Timeline timeline;
    public MediaPeriodId periodId;
    public MediaPeriodId loadingMediaPeriodId;
    public int playbackState;
    public boolean sleepingForOffload;
    public long bufferedPositionUs;
    public long totalBufferedDurationUs;
    public long positionUs;

    public PlaybackInfo(Timeline timeline, MediaPeriodId periodId, int state, long positionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        loadingMediaPeriodId = periodId;
        playbackState = state;
        this.positionUs = positionUs;
        bufferedPositionUs = positionUs;
    }

    private PlaybackInfo copy() {
        PlaybackInfo copy = new PlaybackInfo(timeline, periodId, playbackState, positionUs);
        copy.loadingMediaPeriodId = loadingMediaPeriodId;
        copy.sleepingForOffload = sleepingForOffload;
        copy.bufferedPositionUs = bufferedPositionUs;
        copy.totalBufferedDurationUs = totalBufferedDurationUs;
        return copy;
    }

    /** A copy in state. */
    public PlaybackInfo copyWithPlaybackState(int state) {
        PlaybackInfo copy = copy();
        copy.playbackState = state;
        return copy;
    }

    /** A copy that does not sleep for offload. */
    public PlaybackInfo copyWithEstimatedPosition() {
        // This only clears sleepingForOffload, unlike media3, whose copy also moves positionUs on
        // by the time since its last update at the playback speed.
        PlaybackInfo copy = copy();
        copy.sleepingForOffload = false;
        return copy;
    }

    /** A copy loading periodId. */
    public PlaybackInfo copyWithLoadingMediaPeriodId(MediaPeriodId periodId) {
        PlaybackInfo copy = copy();
        copy.loadingMediaPeriodId = periodId;
        return copy;
    }
}
