// Stand-in for the media player (ExoPlayer's parts under short names; not served): names the period
// being played or loaded: a its uid. Each item has one period and no ads, so the ad group b is
// unset and the window sequence d is the same for all.
package androidx.media3.exoplayer.source;

public final class MediaPeriodId {
    /** The uid of the period of an empty timeline. */
    public static final Object PLACEHOLDER = new Object();

    public final Object a;
    public final int b = -1;
    public final long d = 0L;

    public MediaPeriodId(Object uid) {
        this.a = uid;
    }

    /** Whether the period is an ad. */
    public boolean b() {
        return b != -1;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaPeriodId id && id.a.equals(a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
