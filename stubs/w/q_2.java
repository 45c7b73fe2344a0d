// Stand-in for the media player (ExoPlayer's parts under short names; not served): a handler wrapper:
// a the Handler, b() a message to fill in, e(what) sends an empty message, c(r) posts r.
package w;

import android.os.Handler;

public final class q_2 {
    public final Handler a;

    public q_2(Handler handler) {
        this.a = handler;
    }

    public static p_2 b() {
        return new p_2();
    }

    public boolean e(int what) {
        return a.sendEmptyMessage(what);
    }

    public boolean c(Runnable runnable) {
        return a.post(runnable);
    }
}
