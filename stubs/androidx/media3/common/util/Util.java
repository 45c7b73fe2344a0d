// Stand-in for the media player (ExoPlayer's parts; not served): usToMs and msToUs (unset times stay
// unset; TIME_UNSET as Media3's C.TIME_UNSET), the SDK_INT and the DEVICE_DEBUG_INFO.
package androidx.media3.common.util;

import android.os.Build;

public final class Util {
    public static final long TIME_UNSET = -9223372036854775807L;
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    public static final String DEVICE_DEBUG_INFO = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", "
            + SDK_INT;

    /** Microseconds to milliseconds. */
    public static long usToMs(long timeUs) {
        return timeUs == TIME_UNSET || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000;
    }

    /** Milliseconds to microseconds. */
    public static long msToUs(long timeMs) {
        return timeMs == TIME_UNSET || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
    }
}
