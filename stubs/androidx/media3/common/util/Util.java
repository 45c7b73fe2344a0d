// Stand-in for the media player (ExoPlayer's parts under short names; not served): time conversions
// (unset times stay unset), the SDK level a and the device description e.
package androidx.media3.common.util;

import android.os.Build;

public final class Util {
    public static final long UNSET = -9223372036854775807L;
    public static final int a = Build.VERSION.SDK_INT;
    public static final String e = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + a;

    /** Microseconds to milliseconds. */
    public static long P(long timeUs) {
        return timeUs == UNSET || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000;
    }

    /** Milliseconds to microseconds. */
    public static long G(long timeMs) {
        return timeMs == UNSET || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
    }
}
