// Stand-in for the media player (ExoPlayer's parts; not served): the timeline of the player's item
// list.
package androidx.media3.exoplayer;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ShuffleOrder;

import java.util.ArrayList;

public final class PlaylistTimeline extends Timeline {
    public PlaylistTimeline(ArrayList holders, ShuffleOrder shuffleOrder) {
        // shuffleOrder is ignored here, unlike media3, whose playlist timeline orders shuffled
        // play by it.
        super(new ArrayList<MediaSource>(holders));
    }
}
