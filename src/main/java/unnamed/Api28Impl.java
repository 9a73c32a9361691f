package unnamed;

import android.view.WindowManager;

/** The API 28 form: the window lays out into the short-edge cutout. */
public final class Api28Impl {
    public static void layoutInShortEdges(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
