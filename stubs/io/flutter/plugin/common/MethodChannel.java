// Stand-in for the Flutter engine's method channel: setMethodCallHandler(handler) sets, or with
// null clears, the handler of this channel's name on the messenger.
package io.flutter.plugin.common;

/**
 * Lacks invokeMethod, unlike Flutter's, so native code cannot call into a channel here.
 */
public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.methodHandlers.remove(name);
        } else {
            messenger.methodHandlers.put(name, handler);
        }
    }

    /** Handles one call on a channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The answer to one method call. */
    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }
}
