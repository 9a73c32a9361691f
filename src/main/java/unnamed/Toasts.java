package unnamed;

import android.content.Context;
import android.widget.Toast;

/** Short toasts; MainActivity hands on the application context when the app starts. */
public final class Toasts {
    public static Context context;

    public static void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
