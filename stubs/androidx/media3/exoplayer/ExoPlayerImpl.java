// Stand-in for the media player (ExoPlayer's parts under short names; not served): the player.
// It plays nothing aloud and does the rest on its own state: it opens the current item on its
// own thread, turns ready, moves the position at the set speed while playing (on the clock of
// android.os.SystemClock), ends at a known duration, and tells its listeners on the application
// looper. W is what it plays, Y the position while the item list is empty, a and n a window and
// a period to fill in, o the item list, B the operations not yet acknowledged, F the shuffle
// order, k the internal player, l the listeners, i the handler of the application looper.
package androidx.media3.exoplayer;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Surface;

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

import media.PlaybackException;
import media.PlaybackParameters;
import media.PlayerListener;
import media.PositionInfo;

public final class ExoPlayerImpl {
    public PlaybackInfo W;
    public long Y;
    public final TimelineWindow a = new TimelineWindow();
    public final TimelinePeriod n = new TimelinePeriod();
    public final ArrayList o = new ArrayList();
    public int B;
    public ShuffleOrder F = new ShuffleOrder();
    public final ExoPlayerImplInternal k;
    public final ListenerSet l;
    public final HandlerWrapper i;
    public final DefaultAnalyticsCollector q;
    public final DefaultBandwidthMeter s = new DefaultBandwidthMeter();
    public final DefaultTrackSelector h = new DefaultTrackSelector();
    public final AudioFocusManager x = new AudioFocusManager();
    public final LockManager w_3 = new LockManager();
    public final LockManager y = new LockManager();
    public final LockManager z = new LockManager();
    public AudioTrack J;
    public Surface L;

    public boolean playWhenReady;
    public PlaybackParameters parameters = new PlaybackParameters(1.0F);
    /** The item index while the item list is empty. */
    public int maskingIndex;
    /** When W.s was last brought up to date. */
    public long clockStartMs;
    /** Counts the loads asked for, so the result of an outdated one is dropped. */
    public int loadGeneration;
    private final Runnable endCheck = this::checkEnd;

    public ExoPlayerImpl(ExoPlayer.Builder builder) {
        Looper looper = Looper.getMainLooper();
        i = new HandlerWrapper(new Handler(looper));
        l = new ListenerSet(looper, (listener, flags) -> { });
        q = new DefaultAnalyticsCollector(i);
        s.b.j.add(new HandlerAndListener(q));
        k = new ExoPlayerImplInternal(this);
        W = new PlaybackInfo(new Timeline(new ArrayList<>()), new MediaPeriodId(MediaPeriodId.PLACEHOLDER), 1, 0L);
    }

    /** Checks that the application looper calls. */
    public void E() {
        l.f();
    }

    public int m() {
        return W.e;
    }

    public boolean l() {
        return playWhenReady;
    }

    public boolean o() {
        return W.e == 3 && playWhenReady;
    }

    /** Whether an ad plays. */
    public boolean p() {
        return W.b.b();
    }

    public Timeline i() {
        return W.a;
    }

    public int f() {
        return j(W);
    }

    public int j(PlaybackInfo info) {
        return info.a.p() ? Math.max(maskingIndex, 0) : info.a.b(info.b.a);
    }

    /** The duration (ms), or unset. */
    public long k() {
        return W.a.p() ? Util.UNSET : Util.P(W.a.m(f(), a, 0L).m);
    }

    /** The position (ms). */
    public long g() {
        if (W.a.p()) {
            return Y;
        }
        long position = Util.P(W.s);
        if (o()) {
            position += (long) ((SystemClock.elapsedRealtime() - clockStartMs) * (double) parameters.speed);
        }
        long duration = k();
        return duration != Util.UNSET && position > duration ? duration : position;
    }

    /** The content position (ms) of info. */
    public long c(PlaybackInfo info) {
        return info == W ? g() : info.a.p() ? Y : Util.P(info.s);
    }

    /** The position (us) of info. */
    public long h(PlaybackInfo info) {
        return Util.G(c(info));
    }

    /** The period position of a window position, or null for an empty timeline. */
    public Pair r(Timeline timeline, int index, long positionMs) {
        if (timeline.p()) {
            maskingIndex = index;
            Y = positionMs == Util.UNSET ? 0L : positionMs;
            return null;
        }
        if (index == -1 || index >= timeline.o()) {
            index = 0;
            positionMs = Util.P(timeline.m(0, a, 0L).l);
        }
        return timeline.i(a, n, index, Util.G(positionMs == Util.UNSET ? 0L : positionMs));
    }

    /** info on timeline at the period position of pair; an empty timeline leaves nothing to play. */
    public PlaybackInfo q(PlaybackInfo info, Timeline timeline, Pair pair) {
        PlaybackInfo masked = info.g(pair == null ? 1 : info.e);
        masked.a = timeline;
        masked.b = new MediaPeriodId(pair == null ? MediaPeriodId.PLACEHOLDER : pair.first);
        masked.k = masked.b;
        masked.s = pair == null ? 0L : (Long) pair.second;
        masked.q = masked.s;
        masked.r = 0L;
        return masked;
    }

    /** Sets the items and the start; a prepared player loads the new current item at once. */
    public void w(List sources, int index, long positionMs, boolean reset) {
        E();
        loadGeneration++;
        o.clear();
        o.addAll(sources);
        k.p.a.obtainMessage(0, new ArrayList<>(o)).sendToTarget();
        Timeline timeline = new PlaylistTimeline(o, F);
        W = q(W, timeline, reset ? r(timeline, -1, Util.UNSET) : r(timeline, index, positionMs));
        clockStartMs = SystemClock.elapsedRealtime();
        if (W.e != 1) {
            prepareCurrent();
        }
    }

    /** Removes the first count items. */
    public void t(int count) {
        loadGeneration++;
        o.subList(0, count).clear();
    }

    /** Prepares an idle player. */
    public void s() {
        E();
        if (W.e == 1 && !o.isEmpty()) {
            prepareCurrent();
        }
    }

    public void x(boolean playWhenReady) {
        E();
        change(W.e, playWhenReady, 1);
    }

    /** Seeks to positionMs in the current item. */
    public void u(long positionMs) {
        E();
        if (W.a.p()) {
            Y = positionMs;
            return;
        }
        PositionInfo oldPosition = new PositionInfo(f(), g());
        W.s = Util.G(positionMs);
        clockStartMs = SystemClock.elapsedRealtime();
        PositionInfo newPosition = new PositionInfo(f(), g());
        notify(11, listener -> listener.onPositionDiscontinuity(1, oldPosition, newPosition));
        long duration = k();
        int state = W.e < 3 ? W.e : duration != Util.UNSET && positionMs >= duration ? 4 : 3;
        change(state, playWhenReady, 1);
    }

    public void y(PlaybackParameters playbackParameters) {
        E();
        if (playbackParameters.equals(parameters)) {
            return;
        }
        sync();
        parameters = playbackParameters;
        notify(12, listener -> listener.onPlaybackParametersChanged(playbackParameters));
        scheduleEnd();
    }

    /** Sets the video output; audio has none to draw on. */
    public void A(Object output) {
        E();
        L = (Surface) output;
    }

    /** Makes info the played one and tells the listeners what changed. */
    public void C(PlaybackInfo info, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityStartPositionUs, int oldMaskingIndex) {
        PlaybackInfo old = W;
        boolean wasPlaying = o();
        PositionInfo oldPosition = new PositionInfo(j(old), c(old));
        W = info;
        clockStartMs = SystemClock.elapsedRealtime();
        if (positionDiscontinuity) {
            PositionInfo newPosition = new PositionInfo(j(info), Util.P(discontinuityStartPositionUs));
            notify(11, listener -> listener.onPositionDiscontinuity(discontinuityReason, oldPosition, newPosition));
        }
        if (old.e != info.e) {
            notify(4, listener -> listener.onPlaybackStateChanged(info.e));
        }
        if (wasPlaying != o()) {
            notify(7, listener -> listener.onIsPlayingChanged(o()));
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
        ((MediaSource) o.get(index)).durationUs = durationUs;
        change(3, playWhenReady, 0);
    }

    private void prepareCurrent() {
        change(2, playWhenReady, 0);
        k.p.a.obtainMessage(1, ++loadGeneration, f()).sendToTarget();
    }

    /** Brings W's position up to the clock, and its buffered position to all that is loaded. */
    private void sync() {
        if (!W.a.p()) {
            W.s = Util.G(g());
            long duration = k();
            W.q = duration != Util.UNSET ? Util.G(duration) : W.s;
        }
        clockStartMs = SystemClock.elapsedRealtime();
    }

    /** Moves to state and playWhenReady, and tells the listeners what changed. */
    private void change(int state, boolean playWhenReady, int reason) {
        sync();
        boolean wasPlaying = o();
        int oldState = W.e;
        boolean oldPlayWhenReady = this.playWhenReady;
        if (state != oldState) {
            W = W.g(state);
        }
        this.playWhenReady = playWhenReady;
        if (state != oldState) {
            notify(4, listener -> listener.onPlaybackStateChanged(state));
        }
        if (playWhenReady != oldPlayWhenReady) {
            notify(5, listener -> listener.onPlayWhenReadyChanged(reason, playWhenReady));
        }
        if (wasPlaying != o()) {
            notify(7, listener -> listener.onIsPlayingChanged(o()));
        }
        scheduleEnd();
    }

    private void scheduleEnd() {
        i.a.removeCallbacks(endCheck);
        long duration = k();
        if (o() && duration != Util.UNSET) {
            i.a.postDelayed(endCheck, (long) Math.ceil((duration - g()) / (double) parameters.speed));
        }
    }

    private void checkEnd() {
        if (o() && g() >= k()) {
            change(4, playWhenReady, 0);
        } else {
            scheduleEnd();
        }
    }

    private void notify(int flag, Consumer<PlayerListener> event) {
        l.e(flag, listener -> event.accept((PlayerListener) listener));
    }
}
