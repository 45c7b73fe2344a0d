// Stand-in for the Flutter engine's method call result, under the names MainActivity uses.
package channel;

public interface Result {
    void success(Object result);

    void error(String code, String message, Object details);
}
