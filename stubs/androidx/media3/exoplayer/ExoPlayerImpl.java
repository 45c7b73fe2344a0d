// Stand-in for the media player (ExoPlayer's parts; not served): the player. It plays nothing
// aloud and does the rest on its own state: it opens the current item on its own thread, turns
// ready, moves the position at the set speed while playing (on the clock of
// android.os.SystemClock), ends at a known duration, and tells its listeners on the application
// looper. playbackInfo is what it plays, maskingWindowPositionMs the position while the item list
// is empty, window and period are filled in on use, mediaSourceHolderSnapshots is the item list.
package androidx.media3.exoplayer;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Surface;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.PlayerListener;
import androidx.media3.common.PositionInfo;
import androidx.media3.common.Timeline;
import androidx.media3.common.TimelinePeriod;
import androidx.media3.common.TimelineWindow;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.MediaPeriodId;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ShuffleOrder;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.HandlerAndListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ExoPlayerImpl {
    public PlaybackInfo playbackInfo;
    public long maskingWindowPositionMs;
    public final TimelineWindow window = new TimelineWindow();
    public final TimelinePeriod period = new TimelinePeriod();
    public final ArrayList mediaSourceHolderSnapshots = new ArrayList();
    public int pendingOperationAcks;
    public ShuffleOrder shuffleOrder = new ShuffleOrder();
    public final ExoPlayerImplInternal internalPlayer;
    public final ListenerSet listeners;
    public final HandlerWrapper playbackInfoUpdateHandler;
    public final DefaultAnalyticsCollector analyticsCollector;
    public final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    public final DefaultTrackSelector trackSelector = new DefaultTrackSelector();
    public final AudioFocusManager audioFocusManager = new AudioFocusManager();
    public final LockManager streamVolumeManager = new LockManager();
    public final LockManager wakeLockManager = new LockManager();
    public final LockManager wifiLockManager = new LockManager();
    public AudioTrack keepSessionIdAudioTrack;
    public Surface ownedSurface;

    public boolean playWhenReady;
    public PlaybackParameters parameters = new PlaybackParameters(1.0F);
    /** The item index while the item list is empty. */
    public int maskingIndex;
    /** When playbackInfo.positionUs was last brought up to date. */
    public long clockStartMs;
    /** Counts the loads asked for, so the result of an outdated one is dropped. */
    public int loadGeneration;
    private final Runnable endCheck = this::checkEnd;

    public ExoPlayerImpl(ExoPlayer.Builder builder) {
        // This is always the main looper, whatever the builder holds, unlike media3, which uses
        // the builder's looper: by default the creating thread's looper, or the main one if that
        // thread has none.
        Looper looper = Looper.getMainLooper();
        playbackInfoUpdateHandler = new HandlerWrapper(new Handler(looper));
        // The flags callback does nothing, so listeners never get onEvents, unlike media3, which
        // hands each batch's flags to onEvents.
        listeners = new ListenerSet(looper, (listener, flags) -> { });
        analyticsCollector = new DefaultAnalyticsCollector(playbackInfoUpdateHandler);
        bandwidthMeter.eventDispatcher.listeners.add(new HandlerAndListener(analyticsCollector));
        internalPlayer = new ExoPlayerImplInternal(this);
        playbackInfo = new PlaybackInfo(new Timeline(new ArrayList<>()), new MediaPeriodId(MediaPeriodId.PLACEHOLDER),
                1, 0L);
    }

    /** Checks that the application looper calls. */
    public void verifyApplicationThread() {
        listeners.verifyCurrentThread();
    }

    public int getPlaybackState() {
        return playbackInfo.playbackState;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        // Playback suppression is left out here, unlike media3, where isPlaying is true only if
        // the suppression reason is also none.
        return playbackInfo.playbackState == 3 && playWhenReady;
    }

    /** Whether an ad plays. */
    public boolean isPlayingAd() {
        return playbackInfo.periodId.isAd();
    }

    public Timeline getCurrentTimeline() {
        return playbackInfo.timeline;
    }

    public int getCurrentMediaItemIndex() {
        return getCurrentWindowIndexInternal(playbackInfo);
    }

    public int getCurrentWindowIndexInternal(PlaybackInfo info) {
        return info.timeline.isEmpty() ? Math.max(maskingIndex, 0)
                : info.timeline.getIndexOfPeriod(info.periodId.periodUid);
    }

    /** The duration (ms), or unset. */
    public long getDuration() {
        return playbackInfo.timeline.isEmpty() ? Util.TIME_UNSET
                : Util.usToMs(playbackInfo.timeline.getWindow(getCurrentMediaItemIndex(), window, 0L).durationUs);
    }

    /** The position (ms). */
    public long getCurrentPosition() {
        if (playbackInfo.timeline.isEmpty()) {
            return maskingWindowPositionMs;
        }
        long position = Util.usToMs(playbackInfo.positionUs);
        if (isPlaying()) {
            position += (long) ((SystemClock.elapsedRealtime() - clockStartMs) * (double) parameters.speed);
        }
        long duration = getDuration();
        return duration != Util.TIME_UNSET && position > duration ? duration : position;
    }

    /** The content position (ms) of info. */
    public long getContentPositionInternal(PlaybackInfo info) {
        return info == playbackInfo ? getCurrentPosition()
                : info.timeline.isEmpty() ? maskingWindowPositionMs : Util.usToMs(info.positionUs);
    }

    /** The position (us) of info. */
    public long getCurrentPositionUsInternal(PlaybackInfo info) {
        return Util.msToUs(getContentPositionInternal(info));
    }

    /** The period position of a window position, or null for an empty timeline. */
    public Pair getPeriodPositionUsOrMaskWindowPosition(Timeline timeline, int index, long positionMs) {
        if (timeline.isEmpty()) {
            maskingIndex = index;
            maskingWindowPositionMs = positionMs == Util.TIME_UNSET ? 0L : positionMs;
            return null;
        }
        if (index == -1 || index >= timeline.getWindowCount()) {
            // This falls back to window 0, unlike media3, which takes the timeline's first window
            // for the current shuffle mode.
            index = 0;
            positionMs = Util.usToMs(timeline.getWindow(0, window, 0L).defaultPositionUs);
        }
        return timeline.getPeriodPositionUs(window, period, index,
                Util.msToUs(positionMs == Util.TIME_UNSET ? 0L : positionMs));
    }

    /** info on timeline at the period position of pair; an empty timeline leaves nothing to play. */
    public PlaybackInfo maskTimelineAndPosition(PlaybackInfo info, Timeline timeline, Pair pair) {
        PlaybackInfo masked = info.copyWithPlaybackState(pair == null ? 1 : info.playbackState);
        masked.timeline = timeline;
        masked.periodId = new MediaPeriodId(pair == null ? MediaPeriodId.PLACEHOLDER : pair.first);
        masked.loadingMediaPeriodId = masked.periodId;
        masked.positionUs = pair == null ? 0L : (Long) pair.second;
        masked.bufferedPositionUs = masked.positionUs;
        masked.totalBufferedDurationUs = 0L;
        return masked;
    }

    /** Sets the items and the start; a prepared player loads the new current item at once. */
    public void setMediaSourcesInternal(List sources, int index, long positionMs, boolean reset) {
        verifyApplicationThread();
        loadGeneration++;
        mediaSourceHolderSnapshots.clear();
        mediaSourceHolderSnapshots.addAll(sources);
        internalPlayer.handler.handler.obtainMessage(0, new ArrayList<>(mediaSourceHolderSnapshots)).sendToTarget();
        Timeline timeline = new PlaylistTimeline(mediaSourceHolderSnapshots, shuffleOrder);
        playbackInfo = maskTimelineAndPosition(playbackInfo, timeline,
                reset ? getPeriodPositionUsOrMaskWindowPosition(timeline, -1, Util.TIME_UNSET)
                        : getPeriodPositionUsOrMaskWindowPosition(timeline, index, positionMs));
        clockStartMs = SystemClock.elapsedRealtime();
        if (playbackInfo.playbackState != 1) {
            prepareCurrent();
        }
    }

    /** Removes the first count items. */
    public void removeMediaSourceHolders(int count) {
        // This takes a count from the start only and leaves shuffleOrder unchanged, unlike media3,
        // which removes a from-to index range and clones the shuffle order without it.
        loadGeneration++;
        mediaSourceHolderSnapshots.subList(0, count).clear();
    }

    /** Prepares an idle player. */
    public void prepare() {
        verifyApplicationThread();
        // An idle player with no items stays idle (1) here, unlike media3, which moves a player
        // with an empty timeline to ended (4).
        if (playbackInfo.playbackState == 1 && !mediaSourceHolderSnapshots.isEmpty()) {
            prepareCurrent();
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        verifyApplicationThread();
        change(playbackInfo.playbackState, playWhenReady, 1);
    }

    /** Seeks to positionMs in the current item. */
    public void seekTo(long positionMs) {
        verifyApplicationThread();
        if (playbackInfo.timeline.isEmpty()) {
            maskingWindowPositionMs = positionMs;
            return;
        }
        PositionInfo oldPosition = new PositionInfo(getCurrentMediaItemIndex(), getCurrentPosition());
        playbackInfo.positionUs = Util.msToUs(positionMs);
        clockStartMs = SystemClock.elapsedRealtime();
        PositionInfo newPosition = new PositionInfo(getCurrentMediaItemIndex(), getCurrentPosition());
        notify(11, listener -> listener.onPositionDiscontinuity(1, oldPosition, newPosition));
        long duration = getDuration();
        // A seek from ready or ended goes straight to ready (3), or to ended (4) at or past a
        // known duration, unlike media3, which masks such a seek as buffering (2) first.
        int state = playbackInfo.playbackState < 3 ? playbackInfo.playbackState
                : duration != Util.TIME_UNSET && positionMs >= duration ? 4 : 3;
        change(state, playWhenReady, 1);
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        verifyApplicationThread();
        if (playbackParameters.equals(parameters)) {
            return;
        }
        sync();
        parameters = playbackParameters;
        notify(12, listener -> listener.onPlaybackParametersChanged(playbackParameters));
        scheduleEnd();
    }

    /** Sets the video output; audio has none to draw on. */
    public void setVideoOutputInternal(Object output) {
        verifyApplicationThread();
        ownedSurface = (Surface) output;
    }

    /** Makes info the played one and tells the listeners what changed. */
    public void updatePlaybackInfo(PlaybackInfo info, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityStartPositionUs, int oldMaskingIndex) {
        PlaybackInfo old = playbackInfo;
        boolean wasPlaying = isPlaying();
        PositionInfo oldPosition = new PositionInfo(getCurrentWindowIndexInternal(old),
                getContentPositionInternal(old));
        playbackInfo = info;
        clockStartMs = SystemClock.elapsedRealtime();
        if (positionDiscontinuity) {
            PositionInfo newPosition = new PositionInfo(getCurrentWindowIndexInternal(info),
                    Util.usToMs(discontinuityStartPositionUs));
            notify(11, listener -> listener.onPositionDiscontinuity(discontinuityReason, oldPosition, newPosition));
        }
        if (old.playbackState != info.playbackState) {
            notify(4, listener -> listener.onPlaybackStateChanged(info.playbackState));
        }
        if (wasPlaying != isPlaying()) {
            notify(7, listener -> listener.onIsPlayingChanged(isPlaying()));
        }
        scheduleEnd();
    }

    /** On the application looper: item index loaded with durationUs, or failed with error. */
    public void loaded(int generation, int index, long durationUs, PlaybackException error) {
        if (generation != loadGeneration) {
            return;
        }
        if (error != null) {
            notify(10, listener -> listener.onPlayerError(error));
            change(1, playWhenReady, 0);
            return;
        }
        ((MediaSource) mediaSourceHolderSnapshots.get(index)).durationUs = durationUs;
        change(3, playWhenReady, 0);
    }

    private void prepareCurrent() {
        change(2, playWhenReady, 0);
        internalPlayer.handler.handler.obtainMessage(1, ++loadGeneration, getCurrentMediaItemIndex()).sendToTarget();
    }

    /** Brings playbackInfo's position up to the clock, and its buffered position to all that is loaded. */
    private void sync() {
        if (!playbackInfo.timeline.isEmpty()) {
            playbackInfo.positionUs = Util.msToUs(getCurrentPosition());
            long duration = getDuration();
            playbackInfo.bufferedPositionUs = duration != Util.TIME_UNSET ? Util.msToUs(duration)
                    : playbackInfo.positionUs;
        }
        clockStartMs = SystemClock.elapsedRealtime();
    }

    /** Moves to state and playWhenReady, and tells the listeners what changed. */
    private void change(int state, boolean playWhenReady, int reason) {
        sync();
        boolean wasPlaying = isPlaying();
        int oldState = playbackInfo.playbackState;
        boolean oldPlayWhenReady = this.playWhenReady;
        if (state != oldState) {
            playbackInfo = playbackInfo.copyWithPlaybackState(state);
        }
        this.playWhenReady = playWhenReady;
        if (state != oldState) {
            notify(4, listener -> listener.onPlaybackStateChanged(state));
        }
        if (playWhenReady != oldPlayWhenReady) {
            notify(5, listener -> listener.onPlayWhenReadyChanged(reason, playWhenReady));
        }
        if (wasPlaying != isPlaying()) {
            notify(7, listener -> listener.onIsPlayingChanged(isPlaying()));
        }
        scheduleEnd();
    }

    private void scheduleEnd() {
        playbackInfoUpdateHandler.handler.removeCallbacks(endCheck);
        long duration = getDuration();
        if (isPlaying() && duration != Util.TIME_UNSET) {
            playbackInfoUpdateHandler.handler.postDelayed(endCheck,
                    (long) Math.ceil((duration - getCurrentPosition()) / (double) parameters.speed));
        }
    }

    private void checkEnd() {
        if (isPlaying() && getCurrentPosition() >= getDuration()) {
            change(4, playWhenReady, 0);
        } else {
            scheduleEnd();
        }
    }

    private void notify(int flag, Consumer<PlayerListener> event) {
        listeners.sendEvent(flag, listener -> event.accept((PlayerListener) listener));
    }
}
