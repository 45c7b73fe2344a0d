// Stand-in for the media player (ExoPlayer's parts; not served): checks: checkNotNull(reference)
// and checkState(expression).
package androidx.media3.common.util;

public final class Assertions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
