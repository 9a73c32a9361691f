// Stand-in for the Flutter embedding for Android (no registry serves it here): not the real engine.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that shows a Flutter view over its own host engine. onCreate makes the engine and
 * lets the subclass configure it; back at the Dart root asks popSystemNavigator.
 */
public class FlutterActivity extends Activity {
    private FlutterEngineConfig engine;
    private FlutterView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngineConfig(this, false);
        configureFlutterEngine(engine);
        // Texture mode, the only one this app asks for: the view draws into a TextureView.
        view = new FlutterView(this, new FlutterTextureView(this));
        view.attachToFlutterEngine(engine);
        setContentView(view);
    }

    public RenderMode getRenderMode() {
        return RenderMode.texture;
    }

    public void configureFlutterEngine(FlutterEngineConfig flutterEngine) {}

    /** Returns whether the app handled the pop; if not, the activity finishes. */
    public boolean popSystemNavigator() {
        return false;
    }

    /** The Dart side is at its root, so the pop goes to the platform. */
    @Override
    public void onBackPressed() {
        if (!popSystemNavigator()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        view.detachFromFlutterEngine();
        engine.destroy();
        super.onDestroy();
    }
}
