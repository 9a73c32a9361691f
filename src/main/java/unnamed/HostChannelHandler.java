package unnamed;

import cc.baka.music.DesktopLyricsPlugin;

/** The handler of the plugin's host channel; kind 6 is the only one the app makes. */
public final class HostChannelHandler implements MethodCallHandler {
    private final DesktopLyricsPlugin plugin;

    public HostChannelHandler(int kind, DesktopLyricsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onMethodCall(MethodCall call, ChannelMethodResult result) {
        DesktopLyricsPlugin.dispatchEngine(plugin, call, result);
    }
}
