// Stand-in for the media player (ExoPlayer's parts; not served): what a listener set invokes on
// each listener once a round of events has reached it, with the event flags.
package androidx.media3.common.util;

import java.util.BitSet;

public interface IterationFinishedEvent {
    void invoke(Object listener, BitSet flags);
}
