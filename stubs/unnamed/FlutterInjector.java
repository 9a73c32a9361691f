// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** The injector: holds the Flutter loader. */
public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    public final FlutterLoader flutterLoader = new FlutterLoader();

    public static FlutterInjector instance() {
        return INSTANCE;
    }
}
