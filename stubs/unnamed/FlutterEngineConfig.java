// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import android.content.Context;

/** The host engine that FlutterActivity creates, with its plugins. */
public final class FlutterEngineConfig extends dv {
    public final EngineComponents dartExecutor;
    public final PluginRegistry plugins;

    FlutterEngineConfig(Context context) {
        super(new EngineComponents(new c70()));
        this.dartExecutor = (EngineComponents) c;
        this.plugins = new PluginRegistry(new uv(context.getApplicationContext(), c.n));
    }

    /** Detaches every plugin, then destroys the engine. */
    @Override
    public void a() {
        plugins.removeAll();
        super.a();
    }
}
