// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** ld0 under its readable names. */
public final class MethodCall extends ld0 {
    public final String method;

    public MethodCall(String method, Object arguments) {
        super(method, arguments);
        this.method = method;
    }

    public Object argument(String key) {
        return a(key);
    }
}
