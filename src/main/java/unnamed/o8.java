package unnamed;

import android.view.WindowManager;

/** The API 30 form: the window fits no insets. */
public final class o8 {
    public static void w(WindowManager.LayoutParams params) {
        params.setFitInsetsTypes(0);
    }
}
