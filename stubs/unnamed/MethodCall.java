// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import java.util.Map;

/** A method call: its name and its arguments. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** One argument of a map of arguments; null when there are none. */
    public Object argument(String key) {
        return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
    }
}
