// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** rd0 under its readable names. */
public final class MethodChannel extends rd0 {
    public MethodChannel(c70 messenger, String name) {
        super(messenger, name);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        b(handler);
    }
}
