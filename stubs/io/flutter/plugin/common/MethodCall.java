// Stand-in for the Flutter engine's method call: the method name and its arguments.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument of that key, or null when absent. */
    public Object argument(String key) {
        // Only Map arguments work; Flutter's also accepts JSONObject.
        return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
    }
}
