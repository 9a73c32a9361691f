package unnamed;

import android.view.WindowManager;

/** The API 30 form: the window fits no insets. */
public final class Api30Impl {
    public static void fitNoInsets(WindowManager.LayoutParams params) {
        params.setFitInsetsTypes(0);
    }
}
