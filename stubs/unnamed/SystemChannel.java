// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** The system channel, which carries memory pressure warnings to Dart. */
public final class SystemChannel {
    public final BasicMessageChannel channel;

    SystemChannel(BinaryMessenger messenger) {
        this.channel = new BasicMessageChannel(messenger, "flutter/system");
    }
}
