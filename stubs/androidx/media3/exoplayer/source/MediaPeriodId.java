// Stand-in for the media player (ExoPlayer's parts; not served): names the period being played or
// loaded by its periodUid. Each item has one period and no ads, so the adGroupIndex is unset and
// the windowSequenceNumber is the same for all.
package androidx.media3.exoplayer.source;

public final class MediaPeriodId {
    /** The uid of the period of an empty timeline. */
    public static final Object PLACEHOLDER = new Object();

    public final Object periodUid;
    public final int adGroupIndex = -1;
    public final long windowSequenceNumber = 0L;

    public MediaPeriodId(Object uid) {
        this.periodUid = uid;
    }

    /** Whether the period is an ad. */
    public boolean isAd() {
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object other) {
        // Only the uid is compared, unlike media3, which also compares the ad indices and
        // windowSequenceNumber, fixed here.
        return other instanceof MediaPeriodId id && id.periodUid.equals(periodUid);
    }

    @Override
    public int hashCode() {
        return periodUid.hashCode();
    }
}
