// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** How the Flutter view draws; this app asks for a TextureView. */
public enum RenderMode {
    texture
}
