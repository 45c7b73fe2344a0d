// Stand-in for the media player (ExoPlayer's parts; not served): the analytics collector, with its
// handler; released by PlayerTask kind 2.
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.HandlerWrapper;

public final class DefaultAnalyticsCollector {
    public final HandlerWrapper handler;
    public boolean released;

    public DefaultAnalyticsCollector(HandlerWrapper handler) {
        this.handler = handler;
    }
}
