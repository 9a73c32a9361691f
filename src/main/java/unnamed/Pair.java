package unnamed;

public final class Pair {
    final Object first;
    final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
