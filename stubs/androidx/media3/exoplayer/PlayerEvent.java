// Stand-in for the media player (ExoPlayer's parts; not served): an event for the player's
// listeners; kind 1 is the error of a release that did not finish in time.
package androidx.media3.exoplayer;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlayerListener;
import androidx.media3.common.util.ListenerSet;

import java.util.concurrent.TimeoutException;

public final class PlayerEvent implements ListenerSet.Event {
    public final int kind;

    public PlayerEvent(int kind) {
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
        if (kind == 1) {
            ((PlayerListener) listener).onPlayerError(
                    new PlaybackException("Player release timed out.", new TimeoutException(), 1003));
        }
    }
}
