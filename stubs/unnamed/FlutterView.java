// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** A Flutter view: holds its texture view and the engine attached to it. */
public final class FlutterView extends FrameLayout {
    /** The attached engine; a host reaches the engine's Dart side through the view. */
    public FlutterEngineConfig engine;

    public FlutterView(Context context, FlutterTextureView texture) {
        super(context);
        addView(texture);
    }

    public void attachToFlutterEngine(FlutterEngineConfig engine) {
        this.engine = engine;
    }

    public void detachFromFlutterEngine() {
        this.engine = null;
    }
}
