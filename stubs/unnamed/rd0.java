// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** A method channel: a name on one engine's messenger. */
public class rd0 {
    private final c70 messenger;
    private final String name;

    public rd0(c70 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the platform side's handler of this channel; null clears it. */
    public void b(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** Calls the Dart side; its answer comes back through callback, if there is one. */
    public void a(String method, Object arguments, qd0 callback) {
        messenger.invoke(name, method, arguments, callback);
    }
}
