// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import java.util.List;

/** An engine's Dart executor. No Dart runs here: it records the entrypoint it was asked to run. */
public class gh {
    public final c70 n;
    public fh entrypoint;

    gh(c70 messenger) {
        this.n = messenger;
    }

    public void a(fh entrypoint, List<String> arguments) {
        this.entrypoint = entrypoint;
    }
}
