// Stand-in for the Flutter engine's event channel: Q(handler) sets, or with null clears, the
// stream handler of channel j on messenger i.
package android.support.v4.media.session;

public final class EventChannel {
    public static int l;
    public m3.e_2 i;
    public String j;
    public m3.o k;

    public void Q(StreamHandler handler) {
        if (handler == null) {
            i.streamHandlers.remove(j);
        } else {
            i.streamHandlers.put(j, handler);
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, m3.f_2 events);

        void onCancel(Object arguments);
    }
}
