/*
 * Both methods end the current call by throwing IllegalStateException with the given message;
 * neither returns normally.
 */
package messages;

/** Failures with a message for the user; every caller returns right after. */
public final class MessageUtils {

    public static void show(String message) {
        throw new IllegalStateException(message);
    }

    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}
