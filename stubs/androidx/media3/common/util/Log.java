// Stand-in for the media player (ExoPlayer's parts; not served): the player's log: i(tag, message)
// logs at the info level.
package androidx.media3.common.util;

public final class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
