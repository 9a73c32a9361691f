// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** The Flutter loader: holds the app info. */
public final class rv {
    public final m3 e;

    rv(m3 appInfo) {
        this.e = appInfo;
    }
}
