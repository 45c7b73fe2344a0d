// Stand-in for the media player (ExoPlayer's parts under short names; not served): one listener of the
// bandwidth meter: b the listener, c set once it is removed.
package o0;

public final class c_2 {
    public final Object b;
    public boolean c;

    public c_2(Object listener) {
        this.b = listener;
    }
}
