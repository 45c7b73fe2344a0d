// Stand-in for the Flutter engine's binary messenger. It keeps the handler set for each channel
// name, and lets the Dart side's stand-in call a method on a channel and listen to or cancel an
// event channel. Values pass as they are: nothing is encoded.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Flutter's BinaryMessenger interface of byte messages, this class calls handlers kept in
 * maps directly.
 */
public final class BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    public final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    /** Calls method on the named channel; a channel with no handler answers not implemented. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }

    public void listen(String channel, EventChannel.EventSink events) {
        streamHandlers.get(channel).onListen(null, events);
    }

    public void cancel(String channel) {
        streamHandlers.get(channel).onCancel(null);
    }
}
