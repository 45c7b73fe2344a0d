// Stand-in for the Flutter engine's plugin interface (the engine is the host and is not served).
package i3;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);
}
