// Stand-in for the Flutter engine's method call: j the method name, H(key) one argument.
package a0;

import java.util.Map;

public final class MethodCall {
    public final String j;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.j = method;
        this.arguments = arguments;
    }

    /** The argument of that key, or null when absent. */
    public Object H(String key) {
        return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
    }
}
