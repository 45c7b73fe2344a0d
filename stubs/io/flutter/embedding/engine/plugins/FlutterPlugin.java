// Stand-in for the Flutter engine's plugin interface (the engine is the host and is not served).
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The binding holds only context and messenger fields, where Flutter's has getters and more.
 */
public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /** What a plugin is attached with: the application context and the messenger. */
    final class FlutterPluginBinding {
        public final Context applicationContext;
        public final BinaryMessenger binaryMessenger;

        public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger) {
            this.applicationContext = applicationContext;
            this.binaryMessenger = binaryMessenger;
        }
    }
}
