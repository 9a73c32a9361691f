// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** The injector, merged with the app info it loads: the folder of the Flutter assets. */
public final class m3 {
    private static final m3 INSTANCE = new m3();
    public final rv j = new rv(this);
    public final String k = "flutter_assets";

    public static m3 P() {
        return INSTANCE;
    }
}
