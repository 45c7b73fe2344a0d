// Stand-in for the media player (ExoPlayer's parts; not served): the player's own thread. It keeps
// its copy of the item list, opens an item when asked and hands the result to the application
// looper. Messages: 0 set the items, 1 load an item, 20 remove items (arg1 the first, arg2 the
// count), 7 release. releaseTimeoutMs is the time a release may take.
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Timeline;
import androidx.media3.common.TimelinePeriod;
import androidx.media3.common.TimelineWindow;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.source.MediaSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class ExoPlayerImplInternal implements Handler.Callback {
    public final ExoPlayerImpl player;
    public final Looper playbackLooper;
    public final HandlerWrapper handler;
    public final long releaseTimeoutMs = 500L;
    public boolean released;
    public final ArrayList<MediaSource> sources = new ArrayList<>();

    public ExoPlayerImplInternal(ExoPlayerImpl player) {
        this.player = player;
        HandlerThread thread = new HandlerThread("ExoPlayer:Playback");
        thread.start();
        playbackLooper = thread.getLooper();
        handler = new HandlerWrapper(new Handler(playbackLooper, this));
    }

    /**
     * The index of the first window after the period of uid in oldTimeline that newTimeline still
     * has, or -1.
     */
    public static int resolveSubsequentPeriod(TimelineWindow window, TimelinePeriod period, int repeatMode,
            boolean shuffle, Object uid, Timeline oldTimeline, Timeline newTimeline) {
        // This ignores repeatMode and shuffle, walks windows in list order and stops at the end,
        // unlike media3, which steps by the timeline's next-period order under both, so repeat-all
        // wraps around.
        int oldIndex = oldTimeline.getIndexOfPeriod(uid);
        for (int index = oldIndex + 1; oldIndex != -1 && index < oldTimeline.getWindowCount(); index++) {
            int newIndex = newTimeline.getIndexOfPeriod(
                    oldTimeline.getPeriodPositionUs(window, period, index, 0L).first);
            if (newIndex != -1) {
                return newIndex;
            }
        }
        return -1;
    }

    /** Waits until condition holds, at most timeoutMs. */
    public synchronized void waitUninterruptibly(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        boolean interrupted = false;
        long left;
        while (!condition.getAsBoolean() && (left = (deadline - System.nanoTime()) / 1_000_000L) > 0L) {
            try {
                wait(left);
            } catch (InterruptedException error) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0 -> {
                sources.clear();
                sources.addAll((List<MediaSource>) message.obj);
            }
            case 1 -> load(message.arg1, message.arg2);
            case 20 -> sources.subList(message.arg1, message.arg1 + message.arg2).clear();
            case 7 -> {
                synchronized (this) {
                    released = true;
                    notifyAll();
                }
                playbackLooper.quit();
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private void load(int generation, int index) {
        MediaSource source = sources.get(index);
        try {
            long durationUs = source.load();
            player.playbackInfoUpdateHandler.post(() -> player.loaded(generation, index, durationUs, null));
        } catch (PlaybackException error) {
            player.playbackInfoUpdateHandler.post(() -> player.loaded(generation, index, Util.TIME_UNSET, error));
        }
    }
}
