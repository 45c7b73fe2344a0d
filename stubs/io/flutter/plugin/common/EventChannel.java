// Stand-in for the Flutter engine's event channel: setStreamHandler(handler) sets, or with null
// clears, the stream handler of the channel name on the messenger.
package io.flutter.plugin.common;

/**
 * Unlike Flutter's, there is no constructor (set messenger and name first), and EventSink lacks
 * error and endOfStream.
 */
public final class EventChannel {
    public BinaryMessenger messenger;
    public String name;
    public StandardMethodCodec codec;

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.streamHandlers.remove(name);
        } else {
            messenger.streamHandlers.put(name, handler);
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /** Delivers one event to the listening Dart side. */
    public interface EventSink {
        void success(Object event);
    }
}
