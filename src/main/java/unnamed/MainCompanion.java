package unnamed;

/** MainActivity's companion; it has no members. */
public final class MainCompanion {
}
