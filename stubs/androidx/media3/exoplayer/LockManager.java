// Stand-in for the media player (ExoPlayer's parts; not served): the player's wake lock, wifi lock
// and stream volume managers, alike here. stayAwake tells whether it keeps the device awake, lock
// holds the lock, release() ends that; the stand-in takes no lock, as it plays nothing aloud.
package androidx.media3.exoplayer;

public final class LockManager {
    public boolean stayAwake;
    public Object lock;

    public void release() {
        stayAwake = false;
    }
}
