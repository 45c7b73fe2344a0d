// Stand-in for the media player (ExoPlayer's parts under short names; not served): the bandwidth
// meter; b.j holds its listeners (HandlerAndListener). The stand-in measures nothing.
package androidx.media3.exoplayer.upstream;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DefaultBandwidthMeter {
    public final Listeners b = new Listeners();

    public static final class Listeners {
        public final CopyOnWriteArrayList<HandlerAndListener> j = new CopyOnWriteArrayList<>();
    }
}
