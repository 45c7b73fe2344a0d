package app.audioplayer;

import java.util.Map;

import m3.f_2;

/**
 * Delivers one state event through the sink it was posted with. Kind 0 is the idle state, 1 a
 * state sent from another thread.
 */
public final class EventSinkRunnable implements Runnable {
    public final f_2 sink;
    public final Map event;
    public final int kind;

    public EventSinkRunnable(f_2 sink, Map event, int kind) {
        this.sink = sink;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public final void run() {
        sink.a(event);
    }
}
