// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** Answers the calls that come in on a channel. */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, ChannelMethodResult result);
}
