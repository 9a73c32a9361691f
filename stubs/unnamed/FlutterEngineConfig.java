// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import android.content.Context;

/**
 * A Flutter engine: its Dart executor and messenger, lifecycle and system channels, and plugins.
 * No renderer.
 */
public final class FlutterEngineConfig {
    public final EngineComponents dartExecutor;
    public final LifecycleChannel lifecycleChannel;
    public final SystemChannel systemChannel;
    public final PluginRegistry plugins;

    public FlutterEngineConfig(Context context, boolean automaticallyRegisterPlugins) {
        this.dartExecutor = new EngineComponents(new BinaryMessenger());
        this.lifecycleChannel = new LifecycleChannel(dartExecutor.binaryMessenger);
        this.systemChannel = new SystemChannel(dartExecutor.binaryMessenger);
        this.plugins = new PluginRegistry(
                new FlutterPluginBinding(context.getApplicationContext(), dartExecutor.binaryMessenger));
    }

    /** Detaches every plugin, then destroys the engine: nothing more is delivered either way. */
    public void destroy() {
        plugins.removeAll();
        dartExecutor.binaryMessenger.destroyed = true;
    }
}
