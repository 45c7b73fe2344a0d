// Stand-in for the media player (ExoPlayer's parts; not served): a handler wrapper: its handler,
// obtainSystemMessage() a message to fill in, sendEmptyMessage(what), post(runnable).
package androidx.media3.common.util;

import android.os.Handler;

public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    /**
     * The message stays null until a caller sets it, so sendToTarget throws; Media3's comes bound
     * to the handler.
     */
    public static SystemMessage obtainSystemMessage() {
        return new SystemMessage();
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
