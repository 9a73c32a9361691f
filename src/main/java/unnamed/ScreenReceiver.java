package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.baka.music.DesktopLyricsPlugin;

/** Follows the screen going on and off, so the lyrics window shows only while it is on. */
public final class ScreenReceiver extends BroadcastReceiver {
    private final DesktopLyricsPlugin plugin;

    public ScreenReceiver(DesktopLyricsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            plugin.interactive = true;
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            plugin.interactive = false;
        }
        plugin.visibility();
    }
}
