// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import android.content.Context;

/** A Flutter engine: its Dart executor and messenger, lifecycle and system channels. No renderer. */
public class dv {
    public final gh c;
    public final wy g;
    public final n40 q;

    public dv(Context context, boolean automaticallyRegisterPlugins) {
        this(new gh(new c70()));
    }

    dv(gh executor) {
        this.c = executor;
        this.g = new wy(executor.n);
        this.q = new n40(executor.n);
    }

    /** Destroys the engine: nothing more is delivered either way. */
    public void a() {
        c.n.destroyed = true;
    }
}
