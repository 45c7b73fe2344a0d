// Stand-in for the Flutter engine's binary messenger. It keeps the handler set for each channel
// name, and lets the Dart side's stand-in call a method on a channel and listen to or cancel an
// event channel. Values pass as they are: nothing is encoded.
package m3;

import a0.MethodCall;

import android.support.v4.media.session.EventChannel;

import java.util.HashMap;
import java.util.Map;

public final class e_2 {
    public final Map<String, j_2> methodHandlers = new HashMap<>();
    public final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    /** Calls method on the named channel; a channel with no handler answers not implemented. */
    public void invokeMethod(String channel, String method, Object arguments, l3.l_2 result) {
        j_2 handler = methodHandlers.get(channel);
        if (handler == null) {
            result.b();
            return;
        }
        handler.t(new MethodCall(method, arguments), result);
    }

    public void listen(String channel, f_2 events) {
        streamHandlers.get(channel).onListen(null, events);
    }

    public void cancel(String channel) {
        streamHandlers.get(channel).onCancel(null);
    }
}
