// Stand-in for the media player (ExoPlayer's parts under short names; not served): what a listener
// set calls on each listener once a round of events has reached it, with the event flags.
package androidx.media3.common.util;

import java.util.BitSet;

public interface IterationFinishedEvent {
    void a(Object listener, BitSet flags);
}
