package unnamed;

import android.view.WindowManager;

/** The API 28 form: the window lays out into the short-edge cutout. */
public final class p0 {
    public static void o(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
