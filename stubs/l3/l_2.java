// Stand-in for the Flutter engine's answer to one method call: a(result) success, b() not
// implemented, c(code, message, details) error. It is also the channel.Result that MainActivity
// answers through.
package l3;

import channel.Result;

public interface l_2 extends Result {
    void a(Object result);

    void b();

    void c(String code, String message, Object details);

    @Override
    default void success(Object result) {
        a(result);
    }

    @Override
    default void error(String code, String message, Object details) {
        c(code, message, details);
    }
}
