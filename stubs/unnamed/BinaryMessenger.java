// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One engine's messenger. Messages travel as plain Java objects. Calls from the Dart side go to
 * the platform handler of their channel; calls from the platform go to the Dart-side handler that
 * the start or a test sets in {@link #dart}, else they are recorded and answered not implemented.
 */
public final class BinaryMessenger {
    private final Map<String, MethodCallHandler> platform = new HashMap<>();
    /** The Dart side's handlers, by channel name. */
    public final Map<String, MethodCallHandler> dart = new HashMap<>();
    private final Map<String, List<MethodCall>> unanswered = new HashMap<>();
    boolean destroyed;

    void setHandler(String channel, MethodCallHandler handler) {
        if (handler == null) {
            platform.remove(channel);
        } else {
            platform.put(channel, handler);
        }
    }

    /** The Dart side calls the platform; the answer comes back through caller. */
    public void send(String channel, String method, Object arguments, MethodResult caller) {
        if (!destroyed) {
            deliver(platform.get(channel), new MethodCall(method, arguments), caller);
        }
    }

    /** The platform calls the Dart side; method is null for a plain message. */
    void invoke(String channel, String method, Object arguments, MethodResult caller) {
        if (destroyed) {
            return;
        }
        MethodCall call = new MethodCall(method, arguments);
        MethodCallHandler handler = dart.get(channel);
        if (handler == null) {
            unanswered.computeIfAbsent(channel, name -> new ArrayList<>()).add(call);
        }
        deliver(handler, call, caller);
    }

    private static void deliver(MethodCallHandler handler, MethodCall call, MethodResult caller) {
        ChannelMethodResult result = new ChannelMethodResult(caller);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }

    /** What the platform sent on a channel that had no Dart-side handler, in order. */
    public List<MethodCall> received(String channel) {
        return unanswered.getOrDefault(channel, Collections.emptyList());
    }
}
