// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** A method channel: a name on one engine's messenger. */
public final class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the platform side's handler of this channel; null clears it. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** Calls the Dart side; its answer comes back through callback, if there is one. */
    public void invokeMethod(String method, Object arguments, MethodResult callback) {
        messenger.invoke(name, method, arguments, callback);
    }
}
