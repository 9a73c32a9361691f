/*
 * Robolectric tests of the activity's background, documents and share channels, with DartSide
 * playing the Dart caller. Settings pages and pickers are checked as started intents.
 * onlyResolvable makes launches fail, so the tests can reach the false and error replies. pick
 * answers the open picker with an activity result, which is when a pending document call gets its
 * reply. Document calls share one picker at a time, so calls made while it is open answer busy.
 */
package cc.baka.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import unnamed.BinaryMessenger;
import unnamed.FlutterEngineConfig;
import unnamed.FlutterTextureView;
import unnamed.FlutterView;
import unnamed.RenderMode;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String BACKGROUND = "cc.baka.music/background";
    private static final String DOCUMENTS = "cc.baka.music/documents";
    private static final String SHARE = "cc.baka.music/share";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private BinaryMessenger dart;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        dart = DartSide.engine(activity).dartExecutor.binaryMessenger;
    }

    private DartSide.Reply call(String channel, String method, Object arguments) {
        return DartSide.call(dart, channel, method, arguments);
    }

    /** Makes startActivity fail for every intent but those given. */
    private void onlyResolvable(Intent... intents) {
        // With activity checking on, startActivity throws for an intent that has no resolve info,
        // so calling this with no intents makes every launch fail.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Intent intent : intents) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            // The names are arbitrary; the shadow needs only some activity for the intent to
            // resolve to.
            info.activityInfo.packageName = "settings";
            info.activityInfo.name = "Page";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
        }
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Answers the open picker as Android does, with the activity result. */
    private IntentForResult pick(int resultCode, Uri uri) {
        // Takes the latest launch made for a result and feeds the result back to the activity; a
        // null uri sends no data intent, as a cancelled picker does.
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, resultCode, uri == null ? null : new Intent().setData(uri));
        return picker;
    }

    @Test
    public void startRegistersChannelsAndOnePlugin() {
        FlutterEngineConfig engine = DartSide.engine(activity);
        // After an explicit configure call the engine still holds exactly one plugin, found by its
        // class, and each channel answers.
        activity.configureFlutterEngine(engine);
        assertEquals(1, engine.plugins.registeredPlugins.size());
        assertTrue(engine.plugins.registeredPlugins.get(DesktopLyricsPlugin.class) instanceof DesktopLyricsPlugin);
        assertEquals(Boolean.TRUE, call(BACKGROUND, "openNotificationSettings", null).value);
        assertEquals(35, ((Map<?, ?>) call(DOCUMENTS, "downloadStorageInfo", null).value).get("sdk"));
        assertEquals("empty", call(SHARE, "shareText", null).code);
        // The activity renders through a texture view placed inside the Flutter view.
        assertEquals(RenderMode.texture, activity.getRenderMode());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(((FlutterView) content.getChildAt(0)).getChildAt(0) instanceof FlutterTextureView);
    }

    @Test
    public void backAtTheRootMovesTheTaskToTheBackground() {
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openNotificationSettingsOpensTheAppsPage() {
        assertEquals(Boolean.TRUE, call(BACKGROUND, "openNotificationSettings", null).value);
        Intent page = nextStarted();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", page.getAction());
        assertEquals("cc.baka.music", page.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // With no intent resolvable the launch fails, and the call answers false rather than an
        // error.
        onlyResolvable();
        assertEquals(Boolean.FALSE, call(BACKGROUND, "openNotificationSettings", null).value);
        assertTrue(call(BACKGROUND, "other", null).notImplemented);
    }

    @Test
    public void openBatterySettingsTriesThePagesInOrder() {
        Intent list = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
        Intent details = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:cc.baka.music"));
        onlyResolvable(list, details);
        assertEquals(Boolean.TRUE, call(BACKGROUND, "openBatterySettings", null).value);
        // While the app is not exempt, only the list page is started; the null next intent shows
        // that no second page follows.
        assertEquals(list.getAction(), nextStarted().getAction());
        assertNull(nextStarted());

        shadowOf((PowerManager) activity.getSystemService("power")).setIgnoringBatteryOptimizations("cc.baka.music", true);
        // Once the app ignores battery optimizations, the details page is opened instead.
        assertEquals(Boolean.TRUE, call(BACKGROUND, "openBatterySettings", null).value);
        assertEquals(details.getAction(), nextStarted().getAction());

        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(details, "settings");
        // With details unresolvable the call answers false even though the list page still
        // resolves, so the exempt case does not fall back to the list.
        assertEquals(Boolean.FALSE, call(BACKGROUND, "openBatterySettings", null).value);
    }

    @Test
    public void shareTextOpensAChooser() {
        // The message becomes the text of a plain-text send intent, title becomes its subject, and
        // chooserTitle becomes the chooser's title.
        DartSide.Reply reply = call(SHARE, "shareText", Map.of("message", "Song", "title", "Now", "chooserTitle", "Share"));
        assertEquals(Boolean.TRUE, reply.value);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Song", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Now", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // An empty message is refused with the code empty, as missing arguments are.
        assertEquals("empty", call(SHARE, "shareText", Map.of("message", "")).code);
        assertTrue(call(SHARE, "other", null).notImplemented);
    }

    @Test
    public void saveBackupWritesThePickedFile() throws Exception {
        File file = folder.newFile("backup.json");
        // The file starts with longer content, so the check below shows that the save truncates
        // rather than overwriting only the first bytes.
        Files.writeString(file.toPath(), "older and longer content");
        DartSide.Reply reply = call(DOCUMENTS, "saveBackup",
                Map.of("fileName", "b.json", "payload", "{\"歌\":1}", "mimeType", "application/json"));
        IntentForResult picker = pick(Activity.RESULT_OK, Uri.fromFile(file));
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals("b.json", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Uri.fromFile(file).toString(), reply.value);
        // The payload is written as UTF-8, including the non-ASCII key.
        assertEquals("{\"歌\":1}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        reply = call(DOCUMENTS, "saveBackup", Map.of("payload", "x"));
        // A cancelled picker answers success with null, not an error.
        pick(Activity.RESULT_CANCELED, null);
        assertTrue(reply.answered);
        assertNull(reply.value);

        reply = call(DOCUMENTS, "saveBackup", Map.of("payload", "x"));
        // A picked file whose parent folder does not exist makes the write fail, reported as
        // document_io.
        pick(Activity.RESULT_OK, Uri.fromFile(new File(folder.getRoot(), "missing/backup.json")));
        assertEquals("document_io", reply.code);
    }

    @Test
    public void pickBackupAndPickPluginReadThePickedFile() throws Exception {
        File file = folder.newFile("plugin.js");
        Files.writeString(file.toPath(), "第一行\nsecond line");
        DartSide.Reply reply = call(DOCUMENTS, "pickPlugin", null);
        // pickPlugin opens a picker for any document type and answers with a map holding a name
        // and the file's text, newline kept.
        IntentForResult picker = pick(Activity.RESULT_OK, Uri.fromFile(file));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("*/*", picker.intent.getType());
        assertEquals(Map.of("name", "backup.json", "payload", "第一行\nsecond line"), reply.value);

        reply = call(DOCUMENTS, "pickBackup", null);
        // pickBackup limits the picker to JSON; a cancel again answers null.
        assertEquals("application/json", pick(Activity.RESULT_CANCELED, null).intent.getType());
        assertTrue(reply.answered);
        assertNull(reply.value);

        reply = call(DOCUMENTS, "pickBackup", null);
        // A picked file that does not exist fails to be read, reported as document_io.
        pick(Activity.RESULT_OK, Uri.fromFile(new File(folder.getRoot(), "gone.json")));
        assertEquals("document_io", reply.code);
    }

    /**
     * Runs the directory picker, answers it with a tree URI built from the authority and document
     * id, and returns the reply, a path or null.
     */
    private Object pickDirectory(String authority, String documentId) {
        DartSide.Reply reply = call(DOCUMENTS, "pickDownloadDirectory", null);
        IntentForResult picker = pick(Activity.RESULT_OK, DocumentsContract.buildTreeDocumentUri(authority, documentId));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertTrue(reply.answered);
        return reply.value;
    }

    @Test
    public void pickDownloadDirectoryGivesTheLocalPath() throws Exception {
        String storage = "com.android.externalstorage.documents";
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        assertTrue(music.mkdirs());
        // A primary document id maps onto the external storage directory, answered as a canonical
        // path.
        assertEquals(music.getCanonicalPath(), pickDirectory(storage, "primary:Music"));

        File card = folder.newFolder("ABCD-1234");
        assertTrue(new File(card, "Songs").mkdir());
        StorageManager storageManager = activity.getSystemService(StorageManager.class);
        // A mounted volume with filesystem UUID ABCD-1234 backs the card; the lowercase id
        // abcd-1234 still matches it, so the comparison ignores case.
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("card", card, "SD", android.os.Process.myUserHandle(), "mounted")
                .setFsUuid("ABCD-1234").build());
        assertEquals(new File(card, "Songs").getCanonicalPath(), pickDirectory(storage, "abcd-1234:Songs"));
    }

    @Test
    public void pickDownloadDirectoryRefusesWhatIsNotALocalFolder() {
        String storage = "com.android.externalstorage.documents";
        StorageManager storageManager = activity.getSystemService(StorageManager.class);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("usb", new File("/mnt/usb"), "USB", android.os.Process.myUserHandle(), "unmounted")
                .setFsUuid("EF01").build());
        // Each row holds an authority, a document id and the expected toast: a provider other than
        // external storage, an id with no path part, a volume that is not mounted, a path climbing
        // out with .., and a folder that does not exist. Every refusal answers null and shows its
        // toast.
        String[][] refusals = {
                {"com.example.cloud", "primary:Music", "请选择内部存储或 SD 卡上的本地文件夹"},
                {storage, "primary", "目录标识无效，请重新选择"},
                {storage, "EF01:Music", "所选存储卷尚未挂载"},
                {storage, "primary:Music/../../x", "目录路径超出所选存储卷"},
                {storage, "primary:NoSuchFolder", "所选文件夹已不存在"},
        };
        for (String[] refusal : refusals) {
            assertNull(pickDirectory(refusal[0], refusal[1]));
            assertEquals(refusal[2], ShadowToast.getTextOfLatestToast());
        }

        // When the picker cannot start, the call fails with directory_picker and the documents
        // channel is not left busy.
        onlyResolvable();
        assertEquals("directory_picker", call(DOCUMENTS, "pickDownloadDirectory", null).code);
        assertTrue(call(DOCUMENTS, "downloadStorageInfo", null).value instanceof Map);
    }

    @Test
    public void downloadStorageInfoGivesTheMusicFolderAndSdk() {
        String music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        assertEquals(Map.of("music", music, "sdk", 35), call(DOCUMENTS, "downloadStorageInfo", null).value);
        assertTrue(call(DOCUMENTS, "other", null).notImplemented);
    }

    @Test
    public void callsWhileAPickerIsOpenAreBusy() {
        DartSide.Reply first = call(DOCUMENTS, "pickBackup", null);
        // While the first call's picker is open, every other documents call, even one that needs
        // no picker, answers busy, and the first stays unanswered.
        assertEquals("busy", call(DOCUMENTS, "downloadStorageInfo", null).code);
        assertEquals("busy", call(DOCUMENTS, "saveBackup", Map.of("payload", "x")).code);
        assertFalse(first.answered);
        pick(Activity.RESULT_CANCELED, null);
        assertTrue(first.answered);
        // Answering the picker clears the busy state.
        assertTrue(call(DOCUMENTS, "downloadStorageInfo", null).value instanceof Map);

        onlyResolvable();
        // A picker that fails to launch answers document_picker for each of the three document
        // calls and clears the busy state, as the last line shows.
        assertEquals("document_picker", call(DOCUMENTS, "saveBackup", Map.of("payload", "x")).code);
        assertEquals("document_picker", call(DOCUMENTS, "pickBackup", null).code);
        assertEquals("document_picker", call(DOCUMENTS, "pickPlugin", null).code);
        assertTrue(call(DOCUMENTS, "downloadStorageInfo", null).value instanceof Map);
    }
}
