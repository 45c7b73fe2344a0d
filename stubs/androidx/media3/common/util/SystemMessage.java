// Stand-in for the media player (ExoPlayer's parts under short names; not served): a message of a
// handler wrapper; b() sends it.
package androidx.media3.common.util;

import android.os.Message;

public final class SystemMessage {
    public Message a;

    public void b() {
        a.sendToTarget();
        a = null;
    }
}
