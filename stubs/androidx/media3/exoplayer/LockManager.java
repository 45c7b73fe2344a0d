// Stand-in for the media player (ExoPlayer's parts under short names; not served): a wake or wifi
// lock manager. c tells whether it is enabled, d holds the lock; the stand-in takes no lock,
// as it plays nothing aloud.
package androidx.media3.exoplayer;

public final class LockManager {
    public boolean c;
    public Object d;

    public void b() {
        c = false;
    }
}
