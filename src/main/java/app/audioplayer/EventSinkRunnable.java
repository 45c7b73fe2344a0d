/*
 * Lets a state event be posted to another thread's queue and delivered there. run hands the stored
 * map to the stored sink as is, the same for every kind.
 */
package app.audioplayer;

import java.util.Map;

import io.flutter.plugin.common.EventChannel;

/**
 * Delivers one state event through the sink it was posted with. Kind 0 is the idle state, 1 a
 * state sent from another thread.
 */
public final class EventSinkRunnable implements Runnable {
    public final EventChannel.EventSink sink;
    public final Map event;
    public final int kind;

    public EventSinkRunnable(EventChannel.EventSink sink, Map event, int kind) {
        this.sink = sink;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public final void run() {
        sink.success(event);
    }
}
