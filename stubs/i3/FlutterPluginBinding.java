// Stand-in for the Flutter engine's plugin binding: the application context and the messenger.
package i3;

import android.content.Context;

public final class FlutterPluginBinding {
    public final Context a;
    public final m3.e_2 c;

    public FlutterPluginBinding(Context applicationContext, m3.e_2 messenger) {
        this.a = applicationContext;
        this.c = messenger;
    }
}
