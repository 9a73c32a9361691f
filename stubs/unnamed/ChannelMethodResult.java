// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** The reply of one incoming call: hands the answer back to the caller, once. */
public final class ChannelMethodResult implements MethodResult {
    private final MethodResult caller;
    private boolean replied;

    ChannelMethodResult(MethodResult caller) {
        this.caller = caller;
    }

    /** True when there is a caller to answer; a second reply is refused. */
    private boolean first() {
        if (replied) {
            throw new IllegalStateException("Reply already submitted");
        }
        replied = true;
        return caller != null;
    }

    @Override
    public void success(Object result) {
        if (first()) {
            caller.success(result);
        }
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        if (first()) {
            caller.error(errorCode, errorMessage, errorDetails);
        }
    }

    @Override
    public void notImplemented() {
        if (first()) {
            caller.notImplemented();
        }
    }
}
