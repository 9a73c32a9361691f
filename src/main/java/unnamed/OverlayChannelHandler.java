/*
 * Forwards every method call on the overlay engine's channel to the plugin's overlay dispatcher,
 * passing the channel it was built with along with the call and result.
 */
package unnamed;

import cc.baka.music.DesktopLyricsPlugin;

/** The handler of the overlay engine's channel. */
public final class OverlayChannelHandler implements MethodCallHandler {
    private final DesktopLyricsPlugin plugin;
    private final MethodChannel channel;

    public OverlayChannelHandler(DesktopLyricsPlugin plugin, MethodChannel channel) {
        this.plugin = plugin;
        this.channel = channel;
    }

    @Override
    public void onMethodCall(MethodCall call, ChannelMethodResult result) {
        DesktopLyricsPlugin.dispatchOverlay(plugin, channel, call, result);
    }
}
