// Stand-in for the media player (ExoPlayer's parts under short names; not served): the analytics
// collector, with its handler p; released by a0.k0_2 kind 2.
package b0;

public final class g_2 {
    public final w.q_2 p;
    public boolean released;

    public g_2(w.q_2 handler) {
        this.p = handler;
    }
}
