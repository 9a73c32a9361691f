// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** The reply of one incoming call, as the messenger hands it to every handler. */
public final class ChannelMethodResult extends od0 {
    ChannelMethodResult(MethodResult caller) {
        super(caller);
    }
}
