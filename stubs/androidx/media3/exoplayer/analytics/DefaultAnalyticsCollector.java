// Stand-in for the media player (ExoPlayer's parts under short names; not served): the analytics
// collector, with its handler p; released by PlayerTask kind 2.
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.HandlerWrapper;

public final class DefaultAnalyticsCollector {
    public final HandlerWrapper p;
    public boolean released;

    public DefaultAnalyticsCollector(HandlerWrapper handler) {
        this.p = handler;
    }
}
