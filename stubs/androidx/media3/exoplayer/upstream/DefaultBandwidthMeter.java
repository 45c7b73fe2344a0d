// Stand-in for the media player (ExoPlayer's parts; not served): the bandwidth meter;
// eventDispatcher.listeners holds its listeners (HandlerAndListener). It measures nothing.
package androidx.media3.exoplayer.upstream;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Measures nothing, unlike Media3's, which estimates bandwidth from transfers.
 */
public final class DefaultBandwidthMeter {
    public final Listeners eventDispatcher = new Listeners();

    public static final class Listeners {
        public final CopyOnWriteArrayList<HandlerAndListener> listeners = new CopyOnWriteArrayList<>();
    }
}
