// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** A channel of plain messages towards Dart, such as the lifecycle and system channels. */
public final class BasicMessageChannel {
    private final BinaryMessenger messenger;
    private final String name;

    BasicMessageChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sends a message to Dart; it arrives as a call with no method name. */
    public void send(Object message, MethodResult reply) {
        messenger.invoke(name, null, message, reply);
    }
}
