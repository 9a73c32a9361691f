/*
 * Registers a broadcast receiver with the RECEIVER_NOT_EXPORTED flag, so broadcasts sent by other
 * apps do not reach it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** The API 33 form of registerReceiver. */
public final class Api33Impl {
    public static void registerNotExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
