// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** The host engine's Dart executor, gh under its readable names. */
public final class EngineComponents extends gh {
    public final c70 binaryMessenger;

    EngineComponents(c70 messenger) {
        super(messenger);
        this.binaryMessenger = messenger;
    }
}
