// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** A channel of plain messages towards Dart, such as the lifecycle and system channels. */
public final class BasicMessageChannel {
    private final c70 messenger;
    private final String name;

    BasicMessageChannel(c70 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sends a message to Dart; it arrives as a call with no method name. */
    public void k(Object message, qd0 reply) {
        messenger.invoke(name, null, message, reply);
    }
}
