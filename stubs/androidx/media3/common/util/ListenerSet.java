// Stand-in for the media player (ExoPlayer's parts under short names; not served): the player's
// listener set, used on its application looper: a(listener) adds, e(flag, event) calls every
// listener, f() checks the calling thread, d() releases all.
package androidx.media3.common.util;

import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet {
    public final Looper looper;
    public final IterationFinishedEvent c;
    public final CopyOnWriteArraySet<ListenerHolder> d = new CopyOnWriteArraySet<>();
    public boolean released;

    public ListenerSet(Looper looper, IterationFinishedEvent iterationFinished) {
        this.looper = looper;
        this.c = iterationFinished;
    }

    public void a(Object listener) {
        if (!released) {
            d.add(new ListenerHolder(listener));
        }
    }

    public void e(int flag, Event event) {
        f();
        for (ListenerHolder holder : d) {
            if (!holder.d) {
                holder.b.set.set(flag);
                holder.c = true;
                event.invoke(holder.a);
            }
        }
        for (ListenerHolder holder : d) {
            if (holder.c && !holder.d) {
                holder.c = false;
                c.a(holder.a, holder.b.b());
                holder.b.set.clear();
            }
        }
    }

    public void f() {
        if (Looper.myLooper() != looper) {
            throw new IllegalStateException("Player is accessed on the wrong thread.");
        }
    }

    public void d() {
        f();
        for (ListenerHolder holder : d) {
            holder.d = true;
        }
        d.clear();
        released = true;
    }

    public interface Event {
        void invoke(Object listener);
    }
}
