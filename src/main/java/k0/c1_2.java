package k0;

public final class c1_2 {

    /** Rejects an argument; the caller's catch answers it. */
    public static void g(String message) {
        throw new IllegalArgumentException(message);
    }
}
