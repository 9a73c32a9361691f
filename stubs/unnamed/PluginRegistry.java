// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import java.util.HashMap;

/** The host engine's plugins, by class. */
public final class PluginRegistry {
    public final HashMap<Class<?>, FlutterPlugin> registeredPlugins = new HashMap<>();
    private final FlutterPluginBinding binding;

    PluginRegistry(FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        registeredPlugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
    }

    void removeAll() {
        for (FlutterPlugin plugin : registeredPlugins.values()) {
            plugin.onDetachedFromEngine(binding);
        }
        registeredPlugins.clear();
    }
}
