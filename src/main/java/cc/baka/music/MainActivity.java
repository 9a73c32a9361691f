/*
 * Hosts the Flutter UI and answers method calls for settings shortcuts, Storage Access Framework
 * pickers and plain-text sharing. Picker calls store the caller's MethodResult in a field, plus
 * the text to write for saves. They then launch a system picker with startActivityForResult and
 * finish the call later in onActivityResult. That method writes or reads the chosen document, or
 * turns a picked tree into a filesystem path. While pendingResult is set, every call reaching
 * handleDocumentCall is refused as busy, so only one picker call can be outstanding. Settings and
 * share calls answer at once with true or false, depending on whether an activity could be
 * started.
 */
package cc.baka.music;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import unnamed.FlutterEngineConfig;
import unnamed.RenderMode;
import unnamed.EngineComponents;
import unnamed.MethodChannel;
import unnamed.Toasts;
import unnamed.MethodCall;
import unnamed.MethodResult;
import unnamed.ChannelMethodResult;
import unnamed.PluginRegistry;
import unnamed.ChannelHandler;
import unnamed.MainCompanion;
import unnamed.FlutterActivity;

public final class MainActivity extends FlutterActivity {
    public MainActivity() {}

    /**
     * Result of the picker call now in flight. Being non-null is the busy flag checked by
     * handleDocumentCall; onActivityResult takes and clears it, and it is also cleared when a
     * picker fails to start.
     */
    private MethodResult pendingResult;
    /**
     * Text a saveBackup call asked to write. It is held until the user picks the target, then
     * written and cleared in onActivityResult; cancel or an I/O error also clears it.
     */
    private String pendingPayload;

    @Deprecated
    public static final String CHANNEL = "cc.baka.music/documents";
    /**
     * Request codes passed to startActivityForResult. onActivityResult ignores any other code and
     * uses these values to choose the save, read or directory branch.
     */
    @Deprecated
    public static final int REQUEST_SAVE_BACKUP = 4101;
    @Deprecated
    public static final int REQUEST_PICK_BACKUP = 4102;
    @Deprecated
    public static final int REQUEST_PICK_DIRECTORY = 4103;
    private static final MainCompanion Companion = new MainCompanion();

    @Override
    public RenderMode getRenderMode() {
        return RenderMode.texture;
    }

    @Override
    public void configureFlutterEngine(FlutterEngineConfig flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The shared Toasts context comes from the application context, not the activity, and is
        // set before any handler below is registered.
        Toasts.context = getApplicationContext();
        EngineComponents engine = flutterEngine.dartExecutor;
        PluginRegistry plugins = flutterEngine.plugins;
        // Registration is skipped when a DesktopLyricsPlugin is already in the registry, so
        // configuring the same engine again does not add a second instance.
        if (!plugins.registeredPlugins.containsKey(DesktopLyricsPlugin.class)) {
            plugins.add(new DesktopLyricsPlugin());
        }

        // Each channel gets its own ChannelHandler bound to this activity, told apart only by the
        // integer passed with it.
        new MethodChannel(engine.binaryMessenger, "cc.baka.music/background")
                .setMethodCallHandler(new ChannelHandler(this, 0));
        new MethodChannel(engine.binaryMessenger, CHANNEL).setMethodCallHandler(new ChannelHandler(this, 1));
        new MethodChannel(engine.binaryMessenger, "cc.baka.music/share").setMethodCallHandler(new ChannelHandler(this, 2));
    }

    public static void handleShare(MainActivity activity, MethodCall call, ChannelMethodResult result) {
        handleShareCall(activity, call, result);
    }

    public static void handleDocuments(MainActivity activity, MethodCall call, ChannelMethodResult result) {
        activity.handleDocumentCall(call, result);
    }

    @Override
    public boolean popSystemNavigator() {
        // Back at the Flutter root sends the task to the background instead of finishing the
        // activity. With false, the move only happens when this activity is the task root, and the
        // returned flag reports whether it moved.
        return moveTaskToBack(false);
    }

    public static void handleBackground(MainActivity activity, MethodCall call, ChannelMethodResult result) {
        handleBackgroundCall(activity, call, result);
    }

    private static void handleBackgroundCall(MainActivity activity, MethodCall call, MethodResult result) {
        String method = call.method;
        if (Intrinsics.areEqual(method, "openNotificationSettings")) {
            Intent intent;
            // From API 26 the app's own notification settings page is opened by package name;
            // older versions fall back to the app details page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            } else {
                intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + activity.getPackageName()));
            }
            // Failure to start the page is reported as false, not as a channel error.
            try {
                activity.startActivity(intent);
                result.success(Boolean.TRUE);
            } catch (ActivityNotFoundException | SecurityException e) {
                result.success(Boolean.FALSE);
            }
            return;
        }
        // Any method other than the two settings calls is answered with notImplemented.
        if (!Intrinsics.areEqual(method, "openBatterySettings")) {
            result.notImplemented();
            return;
        }
        PowerManager powerManager = (PowerManager) activity.getSystemService("power");
        ArrayList<Intent> intents = new ArrayList<>();
        // The battery-optimisation screens are only tried while the app is not yet exempt, and the
        // details page is always added last. Example: a non-exempt app yields three intents, an
        // exempt one yields just the details page.
        if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            intents.add(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                    Uri.parse("package:" + activity.getPackageName())));
            intents.add(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
        }
        intents.add(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse("package:" + activity.getPackageName())));
        // 依次尝试，直到有一个设置页能打开
        boolean opened = false;
        // The first intent that starts wins; false is returned only when every candidate throws.
        for (Intent intent : intents) {
            try {
                activity.startActivity(intent);
                opened = true;
                break;
            } catch (ActivityNotFoundException | SecurityException e) {
                // 尝试下一个
            }
        }
        result.success(opened);
    }

    private static void handleShareCall(MainActivity activity, MethodCall call, MethodResult result) {
        if (!Intrinsics.areEqual(call.method, "shareText")) {
            result.notImplemented();
            return;
        }
        // A missing message is treated like an empty one, so both end in the empty error instead
        // of an empty share.
        String message = (String) call.argument("message");
        if (message == null) {
            message = "";
        }
        if (message.length() == 0) {
            result.error("empty", "分享内容为空", null);
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", message);
        String title = (String) call.argument("title");
        intent.putExtra("android.intent.extra.SUBJECT", title != null ? title : "");
        try {
            // true only means the chooser started, not that anything was shared.
            activity.startActivity(Intent.createChooser(intent, (CharSequence) call.argument("chooserTitle")));
            result.success(Boolean.TRUE);
        } catch (ActivityNotFoundException | SecurityException e) {
            result.success(Boolean.FALSE);
        }
    }

    /**
     * Returns the provider's display name, or backup.json when the query gives no cursor or no
     * row. The cursor is closed on every path, including when reading it throws.
     */
    private String displayName(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "backup.json";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void handleDocumentCall(MethodCall call, MethodResult result) {
        // Every call here is refused while a picker is pending, including downloadStorageInfo, so
        // the stored result cannot be overwritten.
        if (pendingResult != null) {
            result.error("busy", "另一个文件选择器仍在显示", null);
            return;
        }
        String method = call.method;
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "saveBackup": {
                String requestedName = (String) call.argument("fileName");
                final String fileName = requestedName != null ? requestedName : "MusicFreeBackup.json";
                String payload = (String) call.argument("payload");
                pendingPayload = payload != null ? payload : "";
                // Answered later in onActivityResult with the document URI string, null on cancel,
                // or a document_io error.
                pendingResult = result;
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                String mimeType = (String) call.argument("mimeType");
                intent.setType(mimeType != null ? mimeType : "application/json");
                intent.putExtra(Intent.EXTRA_TITLE, fileName);
                try {
                    startActivityForResult(intent, REQUEST_SAVE_BACKUP);
                } catch (Exception e) {
                    // As for the directory picker, the busy guard and the payload are cleared
                    // when the picker cannot be started.
                    pendingResult = null;
                    pendingPayload = null;
                    result.error("document_picker", e.getMessage(), null);
                }
                break;
            }
            case "pickBackup":
            // Both cases use REQUEST_PICK_BACKUP, so onActivityResult answers either with a map of
            // the document name and its full text. They differ only in the types offered.
            case "pickPlugin": {
                pendingResult = result;
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                // For plugins the broad type is narrowed by EXTRA_MIME_TYPES to script-like types;
                // backups get JSON-like types.
                intent.setType(method.equals("pickPlugin") ? "*/*" : "application/json");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, method.equals("pickPlugin")
                        ? new String[] { "application/javascript", "text/javascript", "text/plain", "application/octet-stream" }
                        : new String[] { "application/json", "text/json", "text/plain" });
                try {
                    startActivityForResult(intent, REQUEST_PICK_BACKUP);
                } catch (Exception e) {
                    pendingResult = null;
                    result.error("document_picker", e.getMessage(), null);
                }
                break;
            }
            case "pickDownloadDirectory": {
                // Answered later with an absolute directory path, or with null when the user
                // cancels or localDirectoryPath rejects the tree.
                pendingResult = result;
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // 仅本地存储
                    intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                    startActivityForResult(intent, REQUEST_PICK_DIRECTORY);
                } catch (Exception e) {
                    pendingResult = null;
                    result.error("directory_picker", e.getMessage(), null);
                }
                break;
            }
            case "downloadStorageInfo": {
                // 返回公共 Music 目录和 SDK 版本
                String musicPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MUSIC).getAbsolutePath();
                // Answers immediately with the public Music directory path and the SDK level; no
                // picker or pending state is involved.
                result.success(MapsKt.mapOf(
                        new Pair("music", musicPath),
                        new Pair("sdk", Build.VERSION.SDK_INT)));
                break;
            }
            default:
                result.notImplemented();
        }
    }

    /**
     * SAF 目录树 → 标准文件系统路径。
     * 把卷标识符解析为真实目录，解析不到就提示并返回 null。
     */
    private String localDirectoryPath(Uri treeUri) throws IOException {
        // Only trees from this provider are accepted, because the code below reads the document ID
        // as volume:path.
        if (!Intrinsics.areEqual(treeUri.getAuthority(), "com.android.externalstorage.documents")) {
            Toasts.show("请选择内部存储或 SD 卡上的本地文件夹");
            return null;
        }
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        // The limit of 2 keeps any further colons inside the path part. Example:
        // primary:Music/Downloads splits into primary and Music/Downloads. primary: gives an empty
        // path, which resolves to the volume root, and an ID with no colon is rejected.
        String[] parts = documentId.split(":", 2);
        if (parts.length != 2) {
            Toasts.show("目录标识无效，请重新选择");
            return null;
        }

        File volumeRoot;
        // primary maps to the shared external storage root. Any other volume part is matched
        // case-insensitively against volume UUIDs or directory names.
        if (parts[0].equalsIgnoreCase("primary")) {
            volumeRoot = Environment.getExternalStorageDirectory();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+：用卷 UUID 解析真实挂载目录
            StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
            volumeRoot = null;
            // A volume with a null UUID never matches. A match whose getDirectory is null leaves
            // volumeRoot null, which is handled below as unmounted.
            for (StorageVolume v : sm.getStorageVolumes()) {
                if (v.getUuid() != null && v.getUuid().equalsIgnoreCase(parts[0])) {
                    volumeRoot = v.getDirectory();
                    break;
                }
            }
        } else {
            // API 30 以下：从应用外部目录推导挂载点
            // （Android/data/ 之前的部分就是该卷根目录）
            File[] dirs = getExternalFilesDirs(null);
            List<File> candidates = new ArrayList<>();
            // Example: /storage/ABCD-1234/Android/data/<package>/files gives the root
            // /storage/ABCD-1234, whose name is compared with the volume part. Null entries are
            // skipped, and the first match is used.
            for (File d : dirs) {
                if (d == null) continue;
                String abs = d.getAbsolutePath();
                int i = abs.indexOf("/Android/data/");
                File root = i != -1 ? new File(abs.substring(0, i)) : new File(abs);
                if (root.getName() != null && root.getName().equalsIgnoreCase(parts[0])) {
                    candidates.add(root);
                }
            }
            volumeRoot = candidates.isEmpty() ? null : candidates.get(0);
        }
        if (volumeRoot == null) {
            Toasts.show("所选存储卷尚未挂载");
            return null;
        }

        // 规范化校验：最终路径必须严格落在卷根目录之内，
        // 文档标识中可能含 ".." 段。
        File rootCanonical = volumeRoot.getCanonicalFile();
        File target = new File(rootCanonical, parts[1]).getCanonicalFile();
        // The separator is appended so a sibling such as /storage/emulated/0x cannot pass as
        // inside /storage/emulated/0. Likewise, with that root, primary:../1 canonicalises to
        // /storage/emulated/1 and is rejected.
        if (!target.equals(rootCanonical)
                && !target.getPath().startsWith(rootCanonical.getPath() + File.separator)) {
            Toasts.show("目录路径超出所选存储卷");
            return null;
        }

        // A path inside the volume is still refused when it is missing or is a file.
        if (!target.isDirectory()) {
            Toasts.show("所选文件夹已不存在");
            return null;
        }
        return target.getAbsolutePath();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes from other requests are left to the superclass call above.
        if (requestCode != REQUEST_SAVE_BACKUP && requestCode != REQUEST_PICK_BACKUP
                && requestCode != REQUEST_PICK_DIRECTORY) {
            return;
        }
        MethodResult result = pendingResult;
        // With nothing pending there is no caller to answer, so the result is dropped.
        if (result == null) {
            return;
        }
        // Cleared before any I/O so the busy guard lifts even when the work below fails.
        pendingResult = null;
        Uri uri = data != null ? data.getData() : null;
        // 已取消或没有返回 URI：按取消处理
        if (resultCode != RESULT_OK || uri == null) {
            pendingPayload = null;
            result.success(null);
            return;
        }
        try {
            if (requestCode == REQUEST_PICK_DIRECTORY) {
                // A null path here has already been explained by a toast. An IOException from
                // canonicalisation goes to the catch below.
                result.success(localDirectoryPath(uri));
            } else if (requestCode == REQUEST_SAVE_BACKUP) {
                String payload = pendingPayload != null ? pendingPayload : "";
                pendingPayload = null;
                // Mode wt truncates the chosen document, so old content is replaced rather than
                // partly overwritten. The text is written as UTF-8, and closing the writer flushes
                // it before the URI string is returned.
                try (BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(
                                Objects.requireNonNull(getContentResolver().openOutputStream(uri, "wt")),
                                Charsets.UTF_8), 8192)) {
                    writer.write(payload);
                }
                result.success(uri.toString());
            } else if (requestCode == REQUEST_PICK_BACKUP) {
                // 持久化授予的读写权限
                int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Only the read and write grant bits are kept, because
                // takePersistableUriPermission accepts no others. With neither bit set, nothing is
                // persisted.
                if (flags != 0) {
                    try {
                        getContentResolver().takePersistableUriPermission(uri, flags);
                    } catch (SecurityException ignored) {
                        // 有些文档源不支持持久权限：本次选择仍可使用
                    }
                }
                // 内容全量读入，以 Map 返回
                InputStreamReader reader = new InputStreamReader(
                        Objects.requireNonNull(getContentResolver().openInputStream(uri)),
                        Charsets.UTF_8);
                String payload;
                try (BufferedReader buffered = new BufferedReader(reader, 8192)) {
                    StringWriter writer = new StringWriter();
                    char[] buffer = new char[8192];
                    int read;
                    // read returns -1 at end of stream; the whole document is held in memory as
                    // one string.
                    while ((read = buffered.read(buffer)) >= 0) {
                        writer.write(buffer, 0, read);
                    }
                    payload = writer.toString();
                }
                String name = displayName(uri);
                result.success(MapsKt.mapOf(new Pair("name", name), new Pair("payload", payload)));
            }
        } catch (Exception e) {
            // Any failure, including a null stream from the resolver, becomes a document_io error
            // carrying the exception message. The payload is dropped so a later save starts fresh.
            pendingPayload = null;
            result.error("document_io", e.getMessage(), null);
        }
    }
}
