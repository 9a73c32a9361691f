// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import android.content.Context;
import android.view.TextureView;

/** The TextureView a Flutter view draws into. Nothing is drawn here. */
public final class FlutterTextureView extends TextureView {
    public FlutterTextureView(Context context) {
        super(context);
    }
}
