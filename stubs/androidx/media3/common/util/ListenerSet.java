// Stand-in for the media player (ExoPlayer's parts; not served): the player's listener set, used on
// its application looper: add(listener), sendEvent(flag, event) calls every listener,
// verifyCurrentThread() checks the calling thread, release() releases all.
package androidx.media3.common.util;

import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet {
    public final Looper looper;
    public final IterationFinishedEvent iterationFinishedEvent;
    public final CopyOnWriteArraySet<ListenerHolder> listeners = new CopyOnWriteArraySet<>();
    public boolean released;

    public ListenerSet(Looper looper, IterationFinishedEvent iterationFinished) {
        this.looper = looper;
        this.iterationFinishedEvent = iterationFinished;
    }

    public void add(Object listener) {
        if (!released) {
            listeners.add(new ListenerHolder(listener));
        }
    }

    /**
     * Listeners are called at once, without Media3's event queue, so an event sent from inside a
     * listener runs nested instead of after the current round.
     */
    public void sendEvent(int flag, Event event) {
        verifyCurrentThread();
        for (ListenerHolder holder : listeners) {
            if (!holder.released) {
                holder.flagsBuilder.set.set(flag);
                holder.needsIterationFinishedEvent = true;
                event.invoke(holder.listener);
            }
        }
        for (ListenerHolder holder : listeners) {
            if (holder.needsIterationFinishedEvent && !holder.released) {
                holder.needsIterationFinishedEvent = false;
                iterationFinishedEvent.invoke(holder.listener, holder.flagsBuilder.build());
                holder.flagsBuilder.set.clear();
            }
        }
    }

    public void verifyCurrentThread() {
        // Always throws on another looper, while Media3's check can be turned off.
        if (Looper.myLooper() != looper) {
            throw new IllegalStateException("Player is accessed on the wrong thread.");
        }
    }

    public void release() {
        verifyCurrentThread();
        for (ListenerHolder holder : listeners) {
            holder.released = true;
        }
        listeners.clear();
        released = true;
    }

    public interface Event {
        void invoke(Object listener);
    }
}
