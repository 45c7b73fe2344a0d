// Stand-in for the Flutter activity's part: creates the engine (messenger and plugin list) and
// shows its view (a plain one here) when the activity is created, offers the configure-engine
// hook, attaches each added plugin with a binding and detaches them all when the activity is
// destroyed.
package base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Flutter's FlutterActivity, no engine runs: configureFlutterEngine gets a bare messenger
 * instead of a FlutterEngine, and onDestroy detaches every added plugin and empties the list.
 */
public class BaseActivity extends Activity {
    public BinaryMessenger messenger;
    public FlutterPluginBinding binding;
    public final List<FlutterPlugin> plugins = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        messenger = new BinaryMessenger();
        binding = new FlutterPluginBinding(getApplicationContext(), messenger);
        configureFlutterEngine(messenger);
    }

    /** Registers the plugins and channels of the app. */
    public void configureFlutterEngine(BinaryMessenger messenger) {
    }

    public final void addPlugin(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    @Override
    protected void onDestroy() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
        super.onDestroy();
    }
}
