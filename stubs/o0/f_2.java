// Stand-in for the media player (ExoPlayer's parts under short names; not served): the bandwidth
// meter; b.j holds its listeners (o0.c_2). The stand-in measures nothing.
package o0;

import java.util.concurrent.CopyOnWriteArrayList;

public final class f_2 {
    public final Listeners b = new Listeners();

    public static final class Listeners {
        public final CopyOnWriteArrayList<c_2> j = new CopyOnWriteArrayList<>();
    }
}
