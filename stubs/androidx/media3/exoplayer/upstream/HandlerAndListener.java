// Stand-in for the media player (ExoPlayer's parts under short names; not served): one listener of the
// bandwidth meter: b the listener, c set once it is removed.
package androidx.media3.exoplayer.upstream;

public final class HandlerAndListener {
    public final Object b;
    public boolean c;

    public HandlerAndListener(Object listener) {
        this.b = listener;
    }
}
