// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import java.util.HashMap;

/** The host engine's plugins, by class. */
public final class PluginRegistry {
    public final HashMap<Class<?>, vv> registeredPlugins = new HashMap<>();
    private final uv binding;

    PluginRegistry(uv binding) {
        this.binding = binding;
    }

    public void add(vv plugin) {
        registeredPlugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
    }

    void removeAll() {
        for (vv plugin : registeredPlugins.values()) {
            plugin.onDetachedFromEngine(binding);
        }
        registeredPlugins.clear();
    }
}
