// Stand-in for the media player (ExoPlayer's parts; not served): one listener of a listener set: the
// listener, the flagsBuilder of its current round, needsIterationFinishedEvent (whether the round's
// finishing call is owed) and released.
package androidx.media3.common.util;

import java.util.BitSet;

public final class ListenerHolder {
    public final Object listener;
    public final Flags flagsBuilder = new Flags();
    public boolean needsIterationFinishedEvent;
    public boolean released;

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }

    public static final class Flags {
        public final BitSet set = new BitSet();

        public BitSet build() {
            return (BitSet) set.clone();
        }
    }
}
