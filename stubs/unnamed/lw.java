// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** A Flutter view: holds its texture view and the engine attached to it. */
public final class lw extends FrameLayout {
    /** The attached engine; a host reaches the engine's Dart side through the view. */
    public dv engine;

    public lw(Context context, fw texture) {
        super(context);
        addView(texture);
    }

    public void a(dv engine) {
        this.engine = engine;
    }

    public void b() {
        this.engine = null;
    }
}
