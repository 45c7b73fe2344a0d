/*
 * Holds one helper that ends argument checking by throwing an IllegalArgumentException, so it
 * never returns normally.
 */
package app.audioplayer;

public final class Arguments {

    /** Rejects an argument; the caller's catch answers it. */
    public static void reject(String message) {
        throw new IllegalArgumentException(message);
    }
}
