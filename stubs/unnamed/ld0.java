// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import java.util.Map;

/** A method call: its name and its arguments. */
public class ld0 {
    public final String a;
    public final Object b;

    public ld0(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }

    /** One argument of a map of arguments; null when there are none. */
    public Object a(String key) {
        return b == null ? null : ((Map<?, ?>) b).get(key);
    }
}
