package unnamed;

/** Clamps a value into [min, max]. */
public final class y21 {
    public static double e(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int f(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
