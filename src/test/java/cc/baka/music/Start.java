/*
 * Launches the activity under Robolectric, takes the messenger from the Flutter view in its
 * content, and sends one call on each of the four channels, printing each reply instead of
 * asserting. The replies arrive through an anonymous result that prints one line per call, whether
 * it succeeds, fails or is not implemented.
 */
package cc.baka.music;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import unnamed.BinaryMessenger;
import unnamed.FlutterView;
import unnamed.MethodResult;

/**
 * The start: launches MainActivity under Robolectric and plays the Dart side, one call on each
 * channel, printing each reply. It asserts nothing; the README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        BinaryMessenger dart = ((FlutterView) content.getChildAt(0)).engine.dartExecutor.binaryMessenger;
        call(dart, "cc.baka.music/background", "openNotificationSettings", null);
        call(dart, "cc.baka.music/documents", "downloadStorageInfo", null);
        call(dart, "cc.baka.music/share", "shareText", Map.of("message", "Now playing", "chooserTitle", "Share"));
        call(dart, "cc.baka.music/desktop_lyrics", "permission", null);
    }

    private static void call(BinaryMessenger dart, String channel, String method, Object arguments) {
        // Each line carries the channel and method so the four outputs can be told apart; an error
        // line adds its code and message but leaves out the details.
        dart.send(channel, method, arguments, new MethodResult() {
            @Override
            public void success(Object result) {
                System.out.println(channel + " " + method + " -> " + result);
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println(channel + " " + method + " -> error " + code + ": " + message);
            }

            @Override
            public void notImplemented() {
                System.out.println(channel + " " + method + " -> not implemented");
            }
        });
    }
}
