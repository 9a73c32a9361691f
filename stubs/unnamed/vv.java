// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** A Flutter plugin. */
public interface vv {
    void onAttachedToEngine(uv binding);

    void onDetachedFromEngine(uv binding);
}
