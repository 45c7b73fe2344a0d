// Stand-in for the media player (ExoPlayer's parts; not served): a task of the player's; kind 2
// releases the analytics collector that is its target.
package androidx.media3.exoplayer;

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class PlayerTask implements Runnable {
    public final int kind;
    public final Object target;

    public PlayerTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ((DefaultAnalyticsCollector) target).released = true;
        }
    }
}
