// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import java.util.List;

/** An engine's Dart executor. No Dart runs here: it records the entrypoint it was asked to run. */
public final class EngineComponents {
    public final BinaryMessenger binaryMessenger;
    public DartEntrypoint entrypoint;

    EngineComponents(BinaryMessenger messenger) {
        this.binaryMessenger = messenger;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint, List<String> arguments) {
        this.entrypoint = entrypoint;
    }
}
