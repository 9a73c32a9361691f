// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

/** MethodResult under its minified names. */
public interface qd0 extends MethodResult {
    default void a(Object result) {
        success(result);
    }

    default void c(String errorCode, String errorMessage, Object errorDetails) {
        error(errorCode, errorMessage, errorDetails);
    }

    default void b() {
        notImplemented();
    }
}
