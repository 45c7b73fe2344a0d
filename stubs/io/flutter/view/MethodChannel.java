// Stand-in for the Flutter engine's method channel: m(handler) sets, or with null clears, the
// handler of this channel's name on the messenger.
package io.flutter.view;

import m3.e_2;
import m3.j_2;

public final class MethodChannel {
    public final e_2 messenger;
    public final String name;

    public MethodChannel(e_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void m(j_2 handler) {
        if (handler == null) {
            messenger.methodHandlers.remove(name);
        } else {
            messenger.methodHandlers.put(name, handler);
        }
    }
}
