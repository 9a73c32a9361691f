// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** The lifecycle channel: tells Dart whether the app is resumed or paused. */
public final class LifecycleChannel {
    /** Whether the view has focus. */
    public final boolean lastFocus = true;
    private final BasicMessageChannel channel;

    LifecycleChannel(BinaryMessenger messenger) {
        this.channel = new BasicMessageChannel(messenger, "flutter/lifecycle");
    }

    /** State 2 is resumed; the app uses 5, paused, for the other. */
    public void sendMessage(int state, boolean focus) {
        channel.send(state == 2 ? "AppLifecycleState.resumed" : "AppLifecycleState.paused", null);
    }
}
