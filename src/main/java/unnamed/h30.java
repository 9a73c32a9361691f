package unnamed;

import java.util.Objects;

public final class h30 {
    public static boolean d(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Reports a lateinit property read before it was set. */
    public static void U(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
