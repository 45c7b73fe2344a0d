// Stand-in for the media player (ExoPlayer's parts under short names; not served): a handler wrapper:
// a the Handler, b() a message to fill in, e(what) sends an empty message, c(r) posts r.
package androidx.media3.common.util;

import android.os.Handler;

public final class HandlerWrapper {
    public final Handler a;

    public HandlerWrapper(Handler handler) {
        this.a = handler;
    }

    public static SystemMessage b() {
        return new SystemMessage();
    }

    public boolean e(int what) {
        return a.sendEmptyMessage(what);
    }

    public boolean c(Runnable runnable) {
        return a.post(runnable);
    }
}
