// Stand-in for the media player (ExoPlayer's parts under short names; not served): a message of a
// handler wrapper; b() sends it.
package w;

import android.os.Message;

public final class p_2 {
    public Message a;

    public void b() {
        a.sendToTarget();
        a = null;
    }
}
