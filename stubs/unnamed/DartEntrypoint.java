// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** A Dart entrypoint: the assets bundle and the function to run. */
public final class DartEntrypoint {
    public final String bundlePath;
    public final String functionName;

    public DartEntrypoint(String bundlePath, String functionName) {
        this.bundlePath = bundlePath;
        this.functionName = functionName;
    }
}
