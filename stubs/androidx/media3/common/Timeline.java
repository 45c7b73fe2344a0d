// Stand-in for the media player (ExoPlayer's parts; not served): a timeline, one window and one
// period for each item, in list order.
package androidx.media3.common;

import android.util.Pair;

import androidx.media3.exoplayer.source.MediaSource;

import java.util.List;

public class Timeline {
    public final List<MediaSource> items;

    public Timeline(List<MediaSource> items) {
        this.items = items;
    }

    /** Whether the timeline is empty. */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** The number of windows. */
    public int getWindowCount() {
        return items.size();
    }

    /** Fills window with window index's default start and duration. */
    public TimelineWindow getWindow(int index, TimelineWindow window, long defaultPositionProjectionUs) {
        // The default start is always 0, and defaultPositionProjectionUs is ignored.
        window.defaultPositionUs = 0L;
        window.durationUs = items.get(index).durationUs;
        return window;
    }

    /** Fills period with the period of uid. */
    public TimelinePeriod getPeriodByUid(Object uid, TimelinePeriod period) {
        period.uid = uid;
        period.positionInWindowUs = 0L;
        return period;
    }

    /** The period uid and period position of a position in window index. */
    public Pair<Object, Long> getPeriodPositionUs(TimelineWindow window, TimelinePeriod period, int index,
            long windowPositionUs) {
        getWindow(index, window, 0L);
        // Returns windowPositionUs as given, even TIME_UNSET, which Media3 replaces with the
        // window's default position.
        return Pair.create(items.get(index).uid, windowPositionUs);
    }

    /** The index of the period of uid, or -1. */
    public int getIndexOfPeriod(Object uid) {
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).uid == uid) {
                return index;
            }
        }
        return -1;
    }
}
