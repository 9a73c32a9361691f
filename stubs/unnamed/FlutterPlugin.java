// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** A Flutter plugin. */
public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);
}
