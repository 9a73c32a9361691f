/*
 * Runs a second Flutter engine inside a floating system overlay window that shows lyrics above
 * other apps, and links it to the app's main engine through two method channels that share one
 * name. Calls from the main engine (show, hide, settings, snapshot, document and others) arrive at
 * handle(). Settings, snapshot and document payloads are cached and replayed to the overlay engine
 * once it calls "ready", then forwarded live. Calls from the overlay engine (drag, resize, present
 * and others) arrive at handleOverlayCall() and move or size the window, and unknown ones are
 * relayed to the main engine. The window position is kept as a horizontal anchor fraction plus a
 * pixel y. It is saved to shared preferences when a drag ends and restored when the window is
 * shown or the configuration changes.
 */
package cc.baka.music;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import unnamed.Api28Impl;
import unnamed.Api30Impl;
import unnamed.Api33Impl;
import unnamed.ChannelMethodResult;
import unnamed.DartEntrypoint;
import unnamed.DesktopLyricsCompanion;
import unnamed.EngineComponents;
import unnamed.FlutterEngineConfig;
import unnamed.FlutterInjector;
import unnamed.FlutterPlugin;
import unnamed.FlutterPluginBinding;
import unnamed.FlutterTextureView;
import unnamed.FlutterView;
import unnamed.HostChannelHandler;
import unnamed.LifecycleChannel;
import unnamed.MethodCall;
import unnamed.MethodChannel;
import unnamed.MethodResult;
import unnamed.OverlayChannelHandler;
import unnamed.ScreenReceiver;
import unnamed.SystemChannel;

public final class DesktopLyricsPlugin implements FlutterPlugin, ComponentCallbacks {
    /**
     * Used for both the host channel on the main engine's messenger and the overlay channel on the
     * overlay engine's messenger.
     */
    public static final String CHANNEL = "cc.baka.music/desktop_lyrics";
    public static final DesktopLyricsCompanion Companion = new DesktopLyricsCompanion();
    private Context context;
    private FlutterEngineConfig engine;
    public MethodChannel host;
    private FlutterView view;
    private MethodChannel overlay;
    private WindowManager manager;
    private WindowManager.LayoutParams params;
    /**
     * Settings map from the latest "show" or "settings" call that carried a Map; only the keys
     * width, locked and hideWhenPaused are read here.
     */
    private Map<?, ?> config = MapsKt.emptyMap();
    /**
     * Last arguments per method name for snapshot, document and settings, replayed in insertion
     * order on "ready". A repeated key keeps its first position and takes the new value. hide()
     * clears it.
     */
    private final Map<String, Object> cached = new LinkedHashMap<>();
    /**
     * Stays false until the overlay calls "present", and configureBounds() keeps the window at
     * alpha 0 until then.
     */
    private boolean presented;
    /**
     * Gates every forward to the overlay channel, including the viewport message; hide() resets
     * it.
     */
    private boolean ready;
    private boolean playing;
    /**
     * Screen-on state, read from PowerManager at attach time and used by visibility().
     */
    public boolean interactive = true;
    /**
     * Fraction of the free horizontal space (screen width minus window width) to the left of the
     * window: 0 is the left edge, 1 the right edge and 0.5 centred.
     */
    private double horizontalAnchor = 0.5d;
    /**
     * Window top in pixels; it is clamped only when copied into the layout params, so this field
     * may hold an out-of-range value.
     */
    private double y;
    /**
     * Width in dp from the overlay's "resize"; when null, the config width fraction of the screen
     * is used.
     */
    private Double requestedWidth;
    private double requestedHeight = 150.0d;
    private boolean dragging;
    /**
     * dragX and dragY hold the window origin at the start of a drag; downX and downY hold the raw
     * pointer at ACTION_DOWN; rawX and rawY hold the latest raw pointer.
     */
    private double dragX;
    private double dragY;
    private float rawX;
    private float rawY;
    private float downX;
    private float downY;
    private final ScreenReceiver screenReceiver = new ScreenReceiver(this);

    /**
     * Converts saved preferences into horizontalAnchor and y for the current screen size. It must
     * run before configureBounds() turns them into pixels.
     */
    private final void restorePosition() {
        double anchor;
        Point point = screen();
        Object widthSetting = this.config.get("width");
        Number number = widthSetting instanceof Number ? (Number) widthSetting : null;
        // The width fraction defaults to 0.9 and is clamped to [0.25, 1]; configureBounds()
        // computes the same value.
        double widthFraction = RangesKt.coerceIn(number != null ? number.doubleValue() : 0.9d, 0.25d, 1.0d);
        if (getPrefs().contains("anchorX")) {
            anchor = getPrefs().getFloat("anchorX", 0.5f);
        } else if (getPrefs().contains("x")) {
            // Convert the older stored x fraction into a horizontal anchor.
            double x = (double) getPrefs().getFloat("x", 0.05f) * point.x;
            // Example: a 1080 px screen with fraction 0.9 gives a 972 px window and 108 px free; a
            // saved x of 0.05 gives 54 px, so the anchor is 54/108 = 0.5. If the window fills the
            // screen, free width is 0 and the anchor falls back to centre.
            int freeWidth = point.x - (int) (point.x * widthFraction);
            anchor = freeWidth > 0 ? RangesKt.coerceIn(x / freeWidth, 0.0d, 1.0d) : 0.5d;
        } else {
            anchor = 0.5d;
        }
        this.horizontalAnchor = anchor;
        // y is saved as a fraction of screen height; the default 0.18 on a 2400 px screen gives
        // 432 px.
        this.y = (double) getPrefs().getFloat("y", 0.18f) * point.y;
    }

    /**
     * Fills params with size, position, flags and alpha but does not push them to the
     * WindowManager; updateBounds() does that. It does nothing before show() has created params.
     */
    private final void configureBounds() {
        WindowManager.LayoutParams layoutParams = this.params;
        if (layoutParams == null) {
            return;
        }
        Point point = screen();
        int oldWidth = layoutParams.width;
        int oldHeight = layoutParams.height;
        Object widthSetting = this.config.get("width");
        Number number = widthSetting instanceof Number ? (Number) widthSetting : null;
        double widthFraction = number != null ? RangesKt.coerceIn(number.doubleValue(), 0.25d, 1.0d) : 0.9d;
        Double requestedWidth = this.requestedWidth;
        // An explicit width is in dp, e.g. 360 dp at density 3 gives 1080 px. It is then clamped
        // to the screen width, with at least 1 px.
        int width = (int) (requestedWidth != null ? requestedWidth.doubleValue() * getDensity() : widthFraction * point.x);
        layoutParams.width = RangesKt.coerceIn(width, 1, point.x < 1 ? 1 : point.x);
        int height = (int) (this.requestedHeight * getDensity());
        // Height is capped at 75% of screen height, e.g. 1800 px on a 2400 px screen, and is never
        // below 1 px. This also covers a zero or negative requested height.
        int maxHeight = (int) (point.y * 0.75d);
        layoutParams.height = RangesKt.coerceIn(height, 1, maxHeight < 1 ? 1 : maxHeight);
        int freeX = point.x - layoutParams.width;
        // Example: free 108 px with anchor 0.5 puts x at 54; a window wider than the screen gets x
        // = 0.
        layoutParams.x = (int) ((freeX < 0 ? 0 : freeX) * RangesKt.coerceIn(this.horizontalAnchor, 0.0d, 1.0d));
        int freeY = point.y - layoutParams.height;
        layoutParams.y = (int) RangesKt.coerceIn(this.y, 0.0d, freeY < 0 ? 0 : freeY);
        // Rebase an ongoing drag when the window size changes.
        if (this.dragging && (oldWidth != layoutParams.width || oldHeight != layoutParams.height)) {
            this.dragX = layoutParams.x;
            this.dragY = layoutParams.y;
            this.downX = this.rawX;
            this.downY = this.rawY;
        }
        boolean locked = Intrinsics.areEqual(this.config.get("locked"), Boolean.TRUE);
        // A locked window lets touches pass through.
        layoutParams.flags = (locked ? WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE : 0)
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // The window is invisible until presented, drawn at 0.8 alpha when locked, and fully
        // opaque otherwise.
        layoutParams.alpha = !this.presented ? 0.0f : locked ? 0.8f : 1.0f;
    }

    /**
     * Recomputes the bounds and applies them only while the view exists and is attached; otherwise
     * it has no effect on the screen.
     */
    private final void updateBounds() {
        FlutterView view = this.view;
        if (view != null) {
            configureBounds();
            if (view.isAttachedToWindow()) {
                WindowManager windowManager = this.manager;
                if (windowManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("manager");
                    throw null;
                }
                windowManager.updateViewLayout(view, this.params);
            }
        }
    }

    /**
     * Requires onAttachedToEngine() to have set context; otherwise it throws.
     */
    private final boolean permitted() {
        Context context = this.context;
        if (context != null) {
            return Settings.canDrawOverlays(context);
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }

    /**
     * The window is shown only when the screen is interactive and either hideWhenPaused is off or
     * playback is playing. For example, hideWhenPaused true with playing false gives GONE. The
     * overlay engine's lifecycle channel is then told of the change, with one message when shown
     * and another when hidden.
     */
    public final void visibility() {
        boolean visible = this.interactive && (!Intrinsics.areEqual(this.config.get("hideWhenPaused"), Boolean.TRUE) || this.playing);
        FlutterView view = this.view;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        FlutterEngineConfig engine = this.engine;
        if (visible) {
            if (engine != null) {
                LifecycleChannel lifecycle = engine.lifecycleChannel;
                if (lifecycle != null) {
                    lifecycle.sendMessage(2, lifecycle.lastFocus);
                }
            }
            return;
        }
        if (engine != null) {
            LifecycleChannel lifecycle = engine.lifecycleChannel;
            if (lifecycle != null) {
                lifecycle.sendMessage(5, lifecycle.lastFocus);
            }
        }
    }

    public static final void dispatchOverlay(DesktopLyricsPlugin plugin, MethodChannel channel, MethodCall call, ChannelMethodResult result) {
        plugin.handleOverlayCall(channel, call, result);
    }

    /**
     * Handles calls from the overlay engine's Dart code. Handled calls answer success directly.
     * Any other call is relayed to the host with the overlay's own result, so the main engine's
     * reply returns to the overlay.
     */
    private final void handleOverlayCall(MethodChannel channel, MethodCall call, MethodResult result) {
        String method = call.method;
        try {
            if (method != null) {
                switch (method) {
                    case "endDrag":
                        this.dragging = false;
                        // Persists the anchor and the y fraction reached by the drag.
                        savePosition();
                        result.success(null);
                        return;
                    case "beginDrag": {
                        this.dragging = true;
                        WindowManager.LayoutParams layoutParams = this.params;
                        // Without params, the origin falls back to x 0 and the stored y.
                        this.dragX = layoutParams != null ? layoutParams.x : 0.0d;
                        this.dragY = layoutParams != null ? layoutParams.y : this.y;
                        result.success(null);
                        return;
                    }
                    case "resize": {
                        Number height = (Number) call.argument("height");
                        this.requestedHeight = height != null ? height.doubleValue() : 150.0d;
                        Number width = (Number) call.argument("width");
                        Double requestedWidth;
                        if (width != null) {
                            double doubleValue = width.doubleValue();
                            // Only a positive finite width is kept. Zero, negative, NaN and
                            // infinity all become null, which falls back to the config width
                            // fraction.
                            requestedWidth = (Math.abs(doubleValue) <= Double.MAX_VALUE && doubleValue > 0.0d) ? Double.valueOf(doubleValue) : null;
                        } else {
                            requestedWidth = null;
                        }
                        this.requestedWidth = requestedWidth;
                        updateBounds();
                        result.success(null);
                        return;
                    }
                    case "present":
                        this.presented = true;
                        updateBounds();
                        result.success(null);
                        return;
                    case "drag": {
                        // The pointer position comes from recordTouch() on the native view, not
                        // from the call arguments. Example: dragX 54 plus a 54 px pointer move
                        // over 108 px free gives anchor 1.0, the right edge. y is left unclamped
                        // here and is clamped in configureBounds().
                        int screenWidth = screen().x;
                        WindowManager.LayoutParams layoutParams = this.params;
                        int freeWidth = screenWidth - (layoutParams != null ? layoutParams.width : 0);
                        double x = this.dragX + this.rawX - this.downX;
                        this.horizontalAnchor = freeWidth > 0 ? RangesKt.coerceIn(x / freeWidth, 0.0d, 1.0d) : this.horizontalAnchor;
                        this.y = this.dragY + this.rawY - this.downY;
                        updateBounds();
                        result.success(null);
                        return;
                    }
                    case "ready": {
                        // ready must be set first, because sendViewport() and later forwards in
                        // handle() check it.
                        this.ready = true;
                        sendViewport();
                        for (Map.Entry<String, Object> entry : this.cached.entrySet()) {
                            channel.invokeMethod(entry.getKey(), entry.getValue(), null);
                        }
                        MethodChannel host = this.host;
                        if (host == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("host");
                            throw null;
                        }
                        host.invokeMethod("ready", null, null);
                        result.success(null);
                        return;
                    }
                    default:
                        break;
                }
            }
            MethodChannel host = this.host;
            if (host == null) {
                Intrinsics.throwUninitializedPropertyAccessException("host");
                throw null;
            }
            host.invokeMethod(method, call.arguments, result);
        } catch (Exception e) {
            MethodChannel host = this.host;
            if (host == null) {
                Intrinsics.throwUninitializedPropertyAccessException("host");
                throw null;
            }
            host.invokeMethod("error", e.getMessage(), null);
            result.error("desktop_lyrics", e.getMessage(), null);
        }
    }

    /**
     * Records raw screen coordinates for drag maths. It returns false so the touch still reaches
     * the Flutter view.
     */
    private static final boolean recordTouch(DesktopLyricsPlugin plugin, View view, MotionEvent event) {
        plugin.rawX = event.getRawX();
        plugin.rawY = event.getRawY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            plugin.downX = plugin.rawX;
            plugin.downY = plugin.rawY;
        }
        return false;
    }

    private final float getDensity() {
        Context context = this.context;
        if (context != null) {
            return context.getResources().getDisplayMetrics().density;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }

    /**
     * Window position is kept in a private preferences file separate from other app settings.
     */
    private final SharedPreferences getPrefs() {
        Context context = this.context;
        if (context != null) {
            return context.getSharedPreferences("desktop_lyrics_window", Context.MODE_PRIVATE);
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }

    public static final void dispatchEngine(DesktopLyricsPlugin plugin, MethodCall call, ChannelMethodResult result) {
        plugin.handle(call, result);
    }

    /**
     * Handles calls from the main engine. Snapshot, document and settings break out of the switch
     * into the shared cache-and-forward path after it; the other cases return inside the switch.
     */
    private final void handle(MethodCall call, MethodResult result) {
        String method = call.method;
        if (method == null) {
            result.notImplemented();
            return;
        }
        Object arguments = call.arguments;
        try {
            switch (method) {
                case "permission":
                    result.success(Boolean.valueOf(permitted()));
                    return;
                case "snapshot":
                case "document":
                case "settings":
                    break;
                case "requestPermission": {
                    Context context = this.context;
                    if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    Context context2 = this.context;
                    if (context2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    context.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context2.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    result.success(null);
                    return;
                }
                case "hide":
                    hide();
                    result.success(null);
                    return;
                case "show": {
                    if (!permitted()) {
                        // Thrown without the overlay permission; the catch below turns it into
                        // hide() plus an error result.
                        throw new IllegalStateException("请开启悬浮窗权限");
                    }
                    Map<?, ?> config = arguments instanceof Map ? (Map<?, ?>) arguments : null;
                    if (config != null) {
                        // A non-Map argument keeps the previous config.
                        this.config = config;
                    }
                    // show() does nothing when the window already exists, so a repeated "show"
                    // only reapplies bounds and visibility.
                    show();
                    updateBounds();
                    visibility();
                    result.success(null);
                    return;
                }
                case "resetPosition":
                    // Removing both the current and the older key makes restorePosition() fall
                    // back to the centre anchor and the default 0.18 height fraction.
                    getPrefs().edit().remove("anchorX").remove("x").remove("y").apply();
                    restorePosition();
                    updateBounds();
                    result.success(null);
                    return;
                default:
                    result.notImplemented();
                    return;
            }
            // Caching comes before forwarding, so calls made before "ready" are still delivered
            // when the overlay reports ready.
            this.cached.put(method, arguments);
            if (Intrinsics.areEqual(method, "settings")) {
                Map<?, ?> settings = arguments instanceof Map ? (Map<?, ?>) arguments : null;
                if (settings != null) {
                    this.config = settings;
                }
                updateBounds();
            }
            if (Intrinsics.areEqual(method, "snapshot")) {
                Map<?, ?> snapshot = arguments instanceof Map ? (Map<?, ?>) arguments : null;
                // playing is true only when the snapshot map holds Boolean TRUE under "playing"; a
                // non-Map snapshot counts as not playing.
                this.playing = snapshot != null ? Intrinsics.areEqual(snapshot.get("playing"), Boolean.TRUE) : false;
            }
            if (this.ready) {
                MethodChannel overlay = this.overlay;
                if (overlay != null) {
                    overlay.invokeMethod(method, arguments, null);
                }
            }
            visibility();
            result.success(null);
        } catch (Exception e) {
            // Any failure here tears the overlay down entirely.
            hide();
            result.error("desktop_lyrics", e.getMessage(), null);
        }
    }

    /**
     * Removes the window before detaching the view, then destroys the overlay engine. It resets
     * the cache, requested size and drag state but keeps the position, config and playing flag for
     * the next show().
     */
    private final void hide() {
        this.ready = false;
        this.presented = false;
        FlutterView view = this.view;
        if (view != null) {
            if (view.isAttachedToWindow()) {
                WindowManager windowManager = this.manager;
                if (windowManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("manager");
                    throw null;
                }
                windowManager.removeViewImmediate(view);
            }
            view.detachFromFlutterEngine();
        }
        this.view = null;
        this.params = null;
        MethodChannel overlay = this.overlay;
        if (overlay != null) {
            overlay.setMethodCallHandler(null);
        }
        this.overlay = null;
        FlutterEngineConfig engine = this.engine;
        if (engine != null) {
            engine.destroy();
        }
        this.engine = null;
        this.cached.clear();
        this.requestedWidth = null;
        this.requestedHeight = 150.0d;
        this.dragging = false;
    }

    /**
     * Full physical display size in pixels from getRealSize, including areas covered by system
     * bars.
     */
    private final Point screen() {
        Point point = new Point();
        WindowManager windowManager = this.manager;
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(point);
            return point;
        }
        Intrinsics.throwUninitializedPropertyAccessException("manager");
        throw null;
    }

    private final void sendViewport() {
        MethodChannel overlay;
        if (this.ready && (overlay = this.overlay) != null) {
            // Sends the screen width in dp, e.g. 1080 px at density 3 gives 360.
            overlay.invokeMethod("viewport", Collections.singletonMap("width", Double.valueOf((double) screen().x / getDensity())), null);
        }
    }

    /**
     * Saves the anchor as is and y as a fraction of screen height, with the height floored at 1 to
     * avoid division by zero. Example: 432 px on a 2400 px screen is stored as 0.18. An older "x"
     * key is left in place, but restorePosition() reads anchorX first.
     */
    private final void savePosition() {
        Point point = screen();
        SharedPreferences.Editor editor = getPrefs().edit().putFloat("anchorX", (float) this.horizontalAnchor);
        int height = point.y;
        if (height < 1) {
            height = 1;
        }
        editor.putFloat("y", (float) (this.y / height)).apply();
    }

    /**
     * Creates one overlay engine, channel and window per show. The overlay channel handler is
     * installed before the Dart entrypoint runs, so the overlay's first calls have a receiver.
     */
    private final void show() {
        if (this.view != null) {
            return;
        }
        Context context = this.context;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        FlutterEngineConfig engine = new FlutterEngineConfig(context, false);
        this.engine = engine;
        EngineComponents dartExecutor = engine.dartExecutor;
        MethodChannel channel = new MethodChannel(dartExecutor.binaryMessenger, CHANNEL);
        channel.setMethodCallHandler(new OverlayChannelHandler(this, channel));
        this.overlay = channel;
        Context context2 = this.context;
        if (context2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        FlutterTextureView textureView = new FlutterTextureView(context2);
        textureView.setOpaque(false);
        Context context3 = this.context;
        if (context3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        FlutterView view = new FlutterView(context3, textureView);
        view.setOnTouchListener((v, event) -> recordTouch(this, v, event));
        this.view = view;
        view.attachToFlutterEngine(engine);
        int sdk = Build.VERSION.SDK_INT;
        // TYPE_APPLICATION_OVERLAY is used from Android O onward, and TYPE_PHONE on older
        // versions.
        int type = sdk >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // The window starts at 1x1 px; configureBounds() below sets the real size and replaces
        // these flags.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1, 1, type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes params.x and params.y offsets from the screen's top-left corner,
        // which the anchor maths assumes.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (sdk >= Build.VERSION_CODES.R) {
            Api30Impl.fitNoInsets(layoutParams);
        }
        if (sdk >= Build.VERSION_CODES.P) {
            Api28Impl.layoutInShortEdges(layoutParams);
        }
        this.params = layoutParams;
        restorePosition();
        configureBounds();
        WindowManager windowManager = this.manager;
        if (windowManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("manager");
            throw null;
        }
        windowManager.addView(view, this.params);
        String entrypointPath = FlutterInjector.instance().flutterLoader.flutterApplicationInfo.flutterAssetsDir;
        // Runs the desktopLyricsMain Dart function after the view is already in the window.
        dartExecutor.executeDartEntrypoint(new DartEntrypoint(entrypointPath, "desktopLyricsMain"), null);
        LifecycleChannel lifecycle = engine.lifecycleChannel;
        lifecycle.sendMessage(2, lifecycle.lastFocus);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Uses the application context, which backs the overlay window, the preferences, density
        // and receiver registration.
        Context context = binding.applicationContext;
        this.context = context;
        this.manager = (WindowManager) context.getSystemService("window");
        MethodChannel host = new MethodChannel(binding.binaryMessenger, CHANNEL);
        // The host channel uses the main engine's messenger; its calls reach handle().
        host.setMethodCallHandler(new HostChannelHandler(6, this));
        this.host = host;
        Context context2 = this.context;
        if (context2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // Only the initial screen state is read here.
        this.interactive = ((PowerManager) context2.getSystemService("power")).isInteractive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Context context3 = this.context;
            if (context3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            // From Android 13 onward, the screen on/off receiver is registered as not exported.
            Api33Impl.registerNotExportedReceiver(context3, this.screenReceiver, intentFilter);
        } else {
            Context context4 = this.context;
            if (context4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            context4.registerReceiver(this.screenReceiver, intentFilter);
        }
        Context context5 = this.context;
        if (context5 != null) {
            // Registers for configuration and low-memory callbacks, which onDetachedFromEngine()
            // unregisters.
            context5.registerComponentCallbacks(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Converts the saved position to pixels for the new screen size. A position dragged but
        // not yet saved by endDrag is replaced by the saved one. The new viewport width is then
        // sent to a ready overlay.
        restorePosition();
        updateBounds();
        sendViewport();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Tears down the overlay window and engine before releasing the host channel, receiver and
        // callbacks.
        hide();
        MethodChannel host = this.host;
        if (host == null) {
            Intrinsics.throwUninitializedPropertyAccessException("host");
            throw null;
        }
        host.setMethodCallHandler(null);
        Context context = this.context;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        context.unregisterReceiver(this.screenReceiver);
        Context context2 = this.context;
        if (context2 != null) {
            context2.unregisterComponentCallbacks(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
    }

    @Override
    public void onLowMemory() {
        // Sends a memoryPressure message to the overlay engine only; it does nothing when no
        // overlay is shown.
        FlutterEngineConfig engine = this.engine;
        if (engine != null) {
            SystemChannel system = engine.systemChannel;
            if (system != null) {
                HashMap<String, Object> map = new HashMap<>(1);
                map.put("type", "memoryPressure");
                system.channel.send(map, null);
            }
        }
    }
}
