// Stand-in for the media player (ExoPlayer's parts under short names; not served): a task of the
// player's; kind 2 releases the analytics collector that is its target.
package a0;

public final class k0_2 implements Runnable {
    public final int kind;
    public final Object target;

    public k0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ((b0.g_2) target).released = true;
        }
    }
}
