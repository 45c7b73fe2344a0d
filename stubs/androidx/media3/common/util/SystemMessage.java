// Stand-in for the media player (ExoPlayer's parts; not served): a message of a handler wrapper;
// sendToTarget() sends its message.
package androidx.media3.common.util;

import android.os.Message;

public final class SystemMessage {
    public Message message;

    public void sendToTarget() {
        message.sendToTarget();
        message = null;
    }
}
