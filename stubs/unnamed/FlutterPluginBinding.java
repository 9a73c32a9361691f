// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import android.content.Context;

/** What a plugin gets from its engine: the application context and the engine's messenger. */
public final class FlutterPluginBinding {
    public final Context applicationContext;
    public final BinaryMessenger binaryMessenger;

    FlutterPluginBinding(Context applicationContext, BinaryMessenger messenger) {
        this.applicationContext = applicationContext;
        this.binaryMessenger = messenger;
    }
}
