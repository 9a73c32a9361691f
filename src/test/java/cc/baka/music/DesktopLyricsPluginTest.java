/*
 * Robolectric tests that drive the desktop lyrics plugin from both sides on one channel name: host
 * calls go on the main engine's messenger, and overlay calls go on the messenger of the engine
 * inside the overlay window. Assertions read the window's layout params and visibility, the saved
 * position preferences and what each messenger received. The window is looked up among the views
 * the shadow WindowManager holds, so null means it is closed.
 */
package cc.baka.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BinaryMessenger;
import unnamed.FlutterView;
import unnamed.MethodCall;
import unnamed.ScreenReceiver;

/** The screen is 800 x 1600 pixels at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class DesktopLyricsPluginTest {
    private static final String CHANNEL = "cc.baka.music/desktop_lyrics";

    private ActivityController<MainActivity> controller;
    private BinaryMessenger host;
    private Application app;

    @Before
    public void launch() {
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = DartSide.engine(controller.get()).dartExecutor.binaryMessenger;
        app = RuntimeEnvironment.getApplication();
    }

    private DartSide.Reply host(String method, Object arguments) {
        return DartSide.call(host, CHANNEL, method, arguments);
    }

    /** The overlay window, as the WindowManager holds it. */
    private FlutterView window() {
        // Scans the views added through the WindowManager and returns the first FlutterView, or
        // null when none is attached, which the tests use to check that the window was removed.
        ShadowWindowManagerImpl manager = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View view : manager.getViews()) {
            if (view instanceof FlutterView) {
                return (FlutterView) view;
            }
        }
        return null;
    }

    private BinaryMessenger overlay() {
        return window().engine.dartExecutor.binaryMessenger;
    }

    private DartSide.Reply overlay(String method, Object arguments) {
        return DartSide.call(overlay(), CHANNEL, method, arguments);
    }

    private WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) window().getLayoutParams();
    }

    private SharedPreferences prefs() {
        // The plugin keeps the window position here as fractions: anchorX of the free width beside
        // the window, and y of the screen height, as the drag test's saved values show.
        return app.getSharedPreferences("desktop_lyrics_window", 0);
    }

    private static List<String> methods(List<MethodCall> calls) {
        List<String> methods = new ArrayList<>();
        for (MethodCall call : calls) {
            methods.add(call.method);
        }
        return methods;
    }

    private static Object last(List<MethodCall> calls) {
        return calls.get(calls.size() - 1).arguments;
    }

    private void show(Object config) {
        assertTrue(host("show", config).answered);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertBounds(int x, int y, int width, int height) {
        WindowManager.LayoutParams params = params();
        assertEquals(List.of(x, y, width, height), List.of(params.x, params.y, params.width, params.height));
    }

    @Test
    public void permissionAndRequestPermission() {
        assertEquals(Boolean.TRUE, host("permission", null).value);
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(Boolean.FALSE, host("permission", null).value);
        // Requesting permission starts the overlay-permission settings page for this package in a
        // new task; unknown and null method names both answer notImplemented.
        assertTrue(host("requestPermission", null).answered);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", page.getAction());
        assertEquals("package:cc.baka.music", page.getDataString());
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(host("other", null).notImplemented);
        assertTrue(host(null, null).notImplemented);
    }

    @Test
    public void showOpensTheOverlayWindow() {
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals("desktop_lyrics", host("show", Map.of("width", 0.5)).code);
        assertNull(window());

        ShadowSettings.setCanDrawOverlays(true);
        show(Map.of("width", 0.5, "locked", false));
        FlutterView window = window();
        assertEquals(51, params().gravity);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params().type);
        assertEquals(0f, params().alpha, 0f);
        // Width 0.5 of the 800 pixel screen gives 400 pixels, and with no saved position the
        // window is centred: (800 - 400) / 2 = 200.
        assertBounds(200, 288, 400, 300);
        assertEquals("desktopLyricsMain", window.engine.dartExecutor.entrypoint.functionName);
        assertEquals("flutter_assets", window.engine.dartExecutor.entrypoint.bundlePath);
        assertEquals("AppLifecycleState.resumed", last(overlay().received("flutter/lifecycle")));

        // A second show reuses the same window and only recomputes its size: 0.75 of 800 is 600,
        // centred at x 100.
        show(Map.of("width", 0.75));
        assertSame(window, window());
        assertBounds(100, 288, 600, 300);
    }

    @Test
    public void hideClosesTheWindowAndDropsTheCache() {
        show(null);
        host("document", Map.of("lines", 3));
        BinaryMessenger closed = overlay();
        assertTrue(host("hide", null).answered);
        assertNull(window());
        assertFalse(DartSide.call(closed, CHANNEL, "ready", null).answered);

        // A fresh window after hide gets only the viewport on ready, so the document cached before
        // hide was dropped.
        show(null);
        overlay("ready", null);
        assertEquals(List.of("viewport"), methods(overlay().received(CHANNEL)));
    }

    @Test
    public void payloadsReachTheOverlayAndSettingsApply() {
        show(Map.of("width", 0.5));
        overlay("ready", null);
        host("document", "lyrics");
        host("settings", Map.of("width", 1.0, "hideWhenPaused", true));
        assertEquals(List.of("viewport", "document", "settings"), methods(overlay().received(CHANNEL)));
        // The width setting applies to the open window at once: 1.0 of 800 fills the screen from x
        // 0.
        assertBounds(0, 288, 800, 300);

        // With hideWhenPaused on, a paused snapshot hides the window and pauses the overlay
        // engine, and playing again reverses both; with it off, pausing leaves the window visible.
        host("snapshot", Map.of("playing", false));
        assertEquals(View.GONE, window().getVisibility());
        assertEquals("AppLifecycleState.paused", last(overlay().received("flutter/lifecycle")));
        host("snapshot", Map.of("playing", true));
        assertEquals(View.VISIBLE, window().getVisibility());
        assertEquals("AppLifecycleState.resumed", last(overlay().received("flutter/lifecycle")));
        host("settings", Map.of("hideWhenPaused", false));
        host("snapshot", Map.of("playing", false));
        assertEquals(View.VISIBLE, window().getVisibility());
    }

    @Test
    public void resetPositionCentresTheWindow() {
        // anchorX 0 puts the window at the left edge, and y 0.5 puts it 0.5 x 1600 = 800 pixels
        // down.
        prefs().edit().putFloat("anchorX", 0f).putFloat("y", 0.5f).apply();
        show(Map.of("width", 0.5));
        assertBounds(0, 800, 400, 300);
        assertTrue(host("resetPosition", null).answered);
        assertFalse(prefs().contains("anchorX") || prefs().contains("y"));
        assertBounds(200, 288, 400, 300);
    }

    @Test
    public void savedPositionIsRestoredAndClamped() {
        // The older "x" key: 0.05 of 800 is 40 pixels of the 80 left free by a 720 pixel window.
        prefs().edit().putFloat("x", 0.05f).putFloat("y", 2f).apply();
        // y 2 lies past the screen, so the window's top is clamped to 1600 - 300 = 1300, keeping
        // the 300 pixel window on screen.
        show(Map.of("width", 0.9));
        assertBounds(40, 1300, 720, 300);
        host("hide", null);

        prefs().edit().putFloat("anchorX", 1f).apply();
        // A width of 5 is clamped to the full 800 pixels, leaving no free width, so x is 0
        // whatever the anchor.
        show(Map.of("width", 5));
        assertBounds(0, 1300, 800, 300);
        // At width 0.1 the test expects 200 pixels; anchorX 1 then puts the window at the right
        // edge, 1 x (800 - 200) = 600.
        show(Map.of("width", 0.1));
        assertBounds(600, 1300, 200, 300);
    }

    @Test
    public void readySendsTheViewportThenTheCacheInFirstInsertionOrder() {
        show(null);
        // Payloads sent before ready are cached by method: the second snapshot replaces the first
        // one's value but keeps its place ahead of document.
        host("snapshot", Map.of("position", 1));
        host("document", "lyrics");
        host("snapshot", Map.of("position", 2));
        assertTrue(overlay("ready", null).answered);
        List<MethodCall> received = overlay().received(CHANNEL);
        assertEquals(List.of("viewport", "snapshot", "document"), methods(received));
        // The viewport carries the screen width in logical pixels: 800 / 2 = 400.
        assertEquals(Map.of("width", 400.0), received.get(0).arguments);
        assertEquals(Map.of("position", 2), received.get(1).arguments);
        assertEquals(List.of("ready"), methods(host.received(CHANNEL)));
    }

    @Test
    public void presentShowsTheWindow() {
        show(Map.of("locked", false));
        // present, sent by the overlay, raises alpha from the 0 set at show to 1 and leaves an
        // unlocked window touchable; a show with locked true makes it 0.8 and lets touches pass
        // through.
        overlay("present", null);
        assertEquals(1f, params().alpha, 0f);
        assertEquals(0, params().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        show(Map.of("locked", true));
        assertEquals(0.8f, params().alpha, 0f);
        assertTrue((params().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
    }

    @Test
    public void resizeTakesLogicalPixels() {
        show(Map.of("width", 0.5));
        // resize takes logical pixels and doubles them at density 2: 300 x 100 becomes 600 x 200,
        // recentred at x (800 - 600) / 2 = 100.
        overlay("resize", Map.of("width", 300, "height", 100));
        assertBounds(100, 288, 600, 200);
        overlay("resize", Map.of("width", 5000, "height", 1000));
        assertBounds(0, 288, 800, 1200);
        overlay("resize", Map.of("width", Double.NaN, "height", 100));
        assertBounds(200, 288, 400, 200);
    }

    private void touch(int action, float x, float y) {
        window().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void dragMovesTheWindowAndEndDragSavesIt() {
        show(Map.of("width", 0.5));
        // The down event before beginDrag records the start point; the move of (50, 300) then
        // shifts the window from (200, 288) to (250, 588) when drag is called.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        overlay("beginDrag", null);
        touch(MotionEvent.ACTION_MOVE, 150, 400);
        overlay("drag", null);
        assertBounds(250, 588, 400, 300);
        overlay("endDrag", null);
        // endDrag saves anchorX as x over the free width, 250 / (800 - 400) = 0.625, and y as a
        // fraction of the screen height.
        assertEquals(0.625f, prefs().getFloat("anchorX", 0), 1e-6f);
        assertEquals(588f / 1600, prefs().getFloat("y", 0), 1e-6f);

        host("hide", null);
        show(Map.of("width", 0.5));
        assertBounds(250, 588, 400, 300);
    }

    @Test
    public void otherOverlayCallsGoToTheHost() {
        List<MethodCall> atHost = new ArrayList<>();
        // Stands in for the Dart handler on the host side, answering each relayed call with its
        // own arguments so the test can see the round trip.
        host.dart.put(CHANNEL, (call, result) -> {
            atHost.add(call);
            result.success(List.of("answer", call.arguments));
        });
        show(null);
        assertEquals(List.of("answer", Map.of("id", 7)), overlay("like", Map.of("id", 7)).value);
        // A resize with a non-numeric height fails with the plugin's error code, and the host also
        // receives a call named error.
        assertEquals("desktop_lyrics", overlay("resize", Map.of("height", "tall")).code);
        assertEquals(List.of("like", "error"), methods(atHost));
    }

    @Test
    public void screenOffHidesAndPausesTheOverlay() {
        show(null);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, window().getVisibility());
        assertEquals("AppLifecycleState.paused", last(overlay().received("flutter/lifecycle")));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, window().getVisibility());
        assertEquals("AppLifecycleState.resumed", last(overlay().received("flutter/lifecycle")));
    }

    @Test
    public void configurationChangeRescalesThePosition() {
        prefs().edit().putFloat("y", 0.25f).apply();
        show(Map.of("width", 0.5));
        overlay("ready", null);
        // Switching to a landscape 1600 x 800 pixel screen makes the saved y 0.25 give 200 pixels,
        // and width 0.5 give 800 pixels centred at x 400; the overlay gets a new viewport of 1600
        // / 2 = 800.
        RuntimeEnvironment.setQualifiers("w800dp-h400dp-xhdpi");
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertBounds(400, 200, 800, 300);
        assertEquals(Map.of("width", 800.0), last(overlay().received(CHANNEL)));
    }

    @Test
    public void lowMemoryReachesTheOverlay() {
        show(null);
        app.onLowMemory();
        assertEquals(Map.of("type", "memoryPressure"), last(overlay().received("flutter/system")));
    }

    @Test
    public void leavingTheEngineDetachesThePlugin() {
        show(null);
        // Destroying the activity must remove the overlay window and unregister the screen
        // receiver.
        controller.pause().stop().destroy();
        assertNull(window());
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof ScreenReceiver);
        }
    }
}
