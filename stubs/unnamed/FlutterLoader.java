// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** The Flutter loader: holds the app info, whose assets folder is "flutter_assets". */
public final class FlutterLoader {
    public final FlutterApplicationInfo flutterApplicationInfo = new FlutterApplicationInfo();

    /** The app info the loader reads: the folder of the Flutter assets. */
    public static final class FlutterApplicationInfo {
        public final String flutterAssetsDir = "flutter_assets";
    }
}
