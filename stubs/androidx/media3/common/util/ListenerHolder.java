// Stand-in for the media player (ExoPlayer's parts under short names; not served): one listener of a
// listener set: a the listener, b the flags of its current round, c whether the round's
// finishing call is owed, d whether it is released.
package androidx.media3.common.util;

import java.util.BitSet;

public final class ListenerHolder {
    public final Object a;
    public final Flags b = new Flags();
    public boolean c;
    public boolean d;

    public ListenerHolder(Object listener) {
        this.a = listener;
    }

    public static final class Flags {
        public final BitSet set = new BitSet();

        public BitSet b() {
            return (BitSet) set.clone();
        }
    }
}
