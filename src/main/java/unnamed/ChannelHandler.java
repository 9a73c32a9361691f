/*
 * Routes each method call from one of the activity's channels to the matching static handler on
 * MainActivity, chosen by the channel number fixed at construction.
 */
package unnamed;

import cc.baka.music.MainActivity;

/** The handler of MainActivity's channels: 0 background, 1 documents, 2 share. */
public final class ChannelHandler implements MethodCallHandler {
    private final MainActivity activity;
    private final int channel;

    public ChannelHandler(MainActivity activity, int channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onMethodCall(MethodCall call, ChannelMethodResult result) {
        // Any number other than 0 or 1 falls to the share handler, so 2 and every unknown value
        // behave alike.
        switch (channel) {
            case 0:
                MainActivity.handleBackground(activity, call, result);
                break;
            case 1:
                MainActivity.handleDocuments(activity, call, result);
                break;
            default:
                MainActivity.handleShare(activity, call, result);
        }
    }
}
