package cc.baka.music;

import android.app.Activity;
import android.view.ViewGroup;

import unnamed.BinaryMessenger;
import unnamed.FlutterEngineConfig;
import unnamed.FlutterView;
import unnamed.MethodResult;

/** Plays the Dart side in the tests: sends calls on a messenger and keeps the reply. */
final class DartSide {
    /** The host engine, as the activity's Flutter view holds it. */
    static FlutterEngineConfig engine(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((FlutterView) content.getChildAt(0)).engine;
    }

    static Reply call(BinaryMessenger messenger, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        messenger.send(channel, method, arguments, reply);
        return reply;
    }

    static final class Reply implements MethodResult {
        boolean answered;
        boolean notImplemented;
        Object value;
        String code;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            code = errorCode;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }
}
