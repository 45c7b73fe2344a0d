// Stand-in for the media player (ExoPlayer's parts under short names; not served): the timeline of the
// player's item list.
package a0;

import java.util.ArrayList;

import k0.ShuffleOrder;

public final class PlaylistTimeline extends t.o0_2 {
    public PlaylistTimeline(ArrayList holders, ShuffleOrder shuffleOrder) {
        super(new ArrayList<k0.a_2>(holders));
    }
}
