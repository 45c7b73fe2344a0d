// Stand-in for the media player (ExoPlayer's parts; not served): one listener of the bandwidth
// meter: the listener, and released, set once it is removed.
package androidx.media3.exoplayer.upstream;

/**
 * Lacks the handler Media3's entry also holds.
 */
public final class HandlerAndListener {
    public final Object listener;
    public boolean released;

    public HandlerAndListener(Object listener) {
        this.listener = listener;
    }
}
