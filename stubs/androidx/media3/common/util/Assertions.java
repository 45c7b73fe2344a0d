// Stand-in for the media player (ExoPlayer's parts under short names; not served): log and checks.
package androidx.media3.common.util;

import android.util.Log;

public final class Assertions {
    public static void p(String tag, String message) {
        Log.i(tag, message);
    }

    public static <T> T i(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void h(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
