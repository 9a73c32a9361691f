// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import android.content.Context;

/** What a plugin gets from its engine: the application context and the engine's messenger. */
public final class uv {
    public final Context a;
    public final c70 c;

    uv(Context applicationContext, c70 messenger) {
        this.a = applicationContext;
        this.c = messenger;
    }
}
