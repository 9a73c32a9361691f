package unnamed;

/** DesktopLyricsPlugin's companion; it has no members. */
public final class DesktopLyricsCompanion {
}
