// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** The system channel, which carries memory pressure warnings to Dart. */
public final class n40 {
    public final BasicMessageChannel a;

    n40(c70 messenger) {
        this.a = new BasicMessageChannel(messenger, "flutter/system");
    }
}
