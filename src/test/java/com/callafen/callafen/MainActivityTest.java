/*
 * Robolectric tests that drive the activity through method-channel calls made with DartSide, and
 * check both the answers and the side effects. They cover plugin and channel registration with
 * edge-to-edge window setup, and publishing a cached download to the public Downloads folder,
 * through MediaStore or, at SDK 28, as a file write behind a runtime permission. They also cover
 * installing an update APK once unknown sources are allowed, and the provider that serves that
 * APK. setUp gives each test a new activity and a cache file holding "chapter one", and tearDown
 * writes back the SDK_INT that one test lowers by reflection.
 */
package com.callafen.callafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import app.audioplayer.AudioPlayerPlugin;
import app.audioplayer.TtsPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String CHANNEL = "callafen/local_storage";
    /**
     * The URI the update provider serves for the cached APK; the install intent must carry exactly
     * this URI.
     */
    static final Uri APK_URI = Uri.parse("content://com.callafen.callafen.updates/callafen.apk");

    /**
     * Captured before any test changes it, so that tearDown can put Build.VERSION.SDK_INT back
     * after the SDK 28 test.
     */
    final int sdk = Build.VERSION.SDK_INT;
    DartSide dart;
    File source;

    @Before
    public void setUp() throws IOException {
        dart = new DartSide();
        // The temporary download that publishDownload copies by path; its text is what the
        // published copies are checked against.
        source = new File(dart.activity.getCacheDir(), "download.tmp");
        Files.writeString(source.toPath(), "chapter one");
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Writes the four bytes P, K, 3, 4 to the cached app-update/callafen.apk, which installUpdate
     * and the update provider both need; mkdirs creates the missing folder, and the provider test
     * expects a size of 4.
     */
    File writeApk() throws IOException {
        File apk = new File(dart.activity.getCacheDir(), "app-update/callafen.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        return apk;
    }

    /** The system's answer to the storage permission request. */
    void answerPermission(int... results) {
        // With no results the request counts as denied, which is how the first call in the SDK 28
        // test gets PERMISSION_DENIED.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivered under the requestPermissions prefix with request code 1001, the code the
        // activity asks with, so that the activity's permission callback runs.
        shadowOf(dart.activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1001, -1, data);
    }

    /**
     * Reads the bar appearance that the activity set on its insets controller: both light flags by
     * day, none at night.
     */
    static int lightBars(DartSide started) {
        return started.activity.getWindow().getInsetsController().getSystemBarsAppearance();
    }

    @Test
    public void startRegistersPluginsAndChannelsAndDrawsEdgeToEdge() {
        assertTrue(dart.activity.plugins.get(0) instanceof AudioPlayerPlugin);
        assertTrue(dart.activity.plugins.get(1) instanceof TtsPlugin);
        assertEquals(3, dart.activity.messenger.methodHandlers.size());
        assertTrue(dart.activity.messenger.methodHandlers.containsKey(CHANNEL));
        Window window = dart.activity.getWindow();
        assertEquals(0, window.getStatusBarColor());
        assertEquals(0, window.getNavigationBarColor());
        int flags = window.getAttributes().flags;
        // Masking with both flags makes the check fail if translucent status is also set, and not
        // only if bar backgrounds are missing.
        assertEquals(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, flags
                & (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                window.getAttributes().layoutInDisplayCutoutMode);
        assertFalse(window.isStatusBarContrastEnforced());
        assertFalse(window.isNavigationBarContrastEnforced());
        // False means the content is laid out behind the system bars instead of being inset by
        // them.
        assertFalse((Boolean) ReflectionHelpers.getField(window, "mDecorFitsSystemWindows"));
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, lightBars(dart));
        // A new DartSide is started after the switch to night qualifiers, and its activity must
        // set no light-bar flags.
        RuntimeEnvironment.setQualifiers("+night");
        assertEquals(0, lightBars(new DartSide()));

        // After destroy, only CHANNEL keeps a method handler and every stream handler is gone; the
        // handler left on CHANNEL answers openFolder with notImplemented.
        dart.controller.destroy();
        assertTrue(dart.activity.messenger.methodHandlers.keySet().equals(java.util.Set.of(CHANNEL)));
        assertTrue(dart.activity.messenger.streamHandlers.isEmpty());
        assertEquals("notImplemented", dart.call(CHANNEL, "openFolder").code);
    }

    @Test
    public void publishDownloadWritesThroughMediaStoreAndRemovesAFailedRow() throws IOException {
        DartSide.Answer answer = dart.call(CHANNEL, "publishDownload", "filePath", source.getPath(), "fileName", "a.txt");
        assertEquals("Download/墨阅/a.txt", answer.value);
        ContentResolver resolver = dart.activity.getContentResolver();
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.IS_PENDING};
        try (Cursor cursor = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, columns,
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{"a.txt"}, null)) {
            assertTrue(cursor.moveToFirst());
            // IS_PENDING 0 shows the row was released after writing, and the read below checks
            // that the bytes are the source's.
            assertEquals(0, cursor.getInt(1));
            Uri row = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getString(0));
            try (InputStream input = resolver.openInputStream(row)) {
                assertEquals("chapter one", new String(input.readAllBytes()));
            }
        }

        DartSide.Answer missing = dart.call(CHANNEL, "publishDownload", "filePath", "/no/such", "fileName", "b.txt");
        assertEquals("PUBLISH_FAILED", missing.code);
        assertEquals("临时下载文件不存在", missing.message);
        // A directory as the source makes the copy throw, and the query then shows that no c.txt
        // row is left behind.
        assertThrows(IOException.class, () -> dart.activity.saveToDownloads(source.getParentFile(), "c.txt"));
        try (Cursor cursor = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{"c.txt"}, null)) {
            assertEquals(0, cursor.getCount());
        }

        // Registering RefusingMediaStore under the MediaStore authority replaces the media
        // provider for the rest of this test, so insert gives null and publishing fails with its
        // own message.
        Robolectric.buildContentProvider(RefusingMediaStore.class).create(MediaStore.AUTHORITY);
        DartSide.Answer refused = dart.call(CHANNEL, "publishDownload", "filePath", source.getPath(), "fileName", "d.txt");
        assertEquals("PUBLISH_FAILED", refused.code);
        assertEquals("无法创建公共下载文件", refused.message);
    }

    /** A media store that creates no row. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void publishDownloadBelowQAsksForTheStoragePermissionOnce() throws IOException {
        // At SDK 28 the activity writes the public file itself and needs WRITE_EXTERNAL_STORAGE;
        // published is that destination.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        File published = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "墨阅/a.txt");
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        DartSide.Answer denied = dart.call(CHANNEL, "publishDownload", "filePath", source.getPath(), "fileName", "a.txt");
        ShadowActivity.PermissionsRequest request = shadowOf(dart.activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(permission, request.requestedPermissions);
        answerPermission();
        // Read only after the permission result, because the call stays open until the result
        // arrives.
        assertEquals("PERMISSION_DENIED", denied.code);

        DartSide.Answer answer = dart.call(CHANNEL, "publishDownload", "filePath", source.getPath(), "fileName", "a.txt");
        assertFalse(answer.done);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        // A duplicate grant must not disturb the call; the checks below still expect the same path
        // and the copied text.
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("Download/墨阅/a.txt", answer.value);
        assertEquals("chapter one", Files.readString(published.toPath()));

        // Once the permission is held, the call answers at once without a request, and publishing
        // the same name overwrites the file.
        shadowOf(dart.activity.getApplication()).grantPermissions(permission);
        Files.writeString(source.toPath(), "chapter two");
        assertEquals("Download/墨阅/a.txt", dart.call(CHANNEL, "publishDownload", "filePath", source.getPath(), "fileName", "a.txt").value);
        assertEquals("chapter two", Files.readString(published.toPath()));
    }

    @Test
    public void installUpdateWaitsForTheUnknownSourcesSetting() throws IOException {
        writeApk();
        // The call answers at once, while the install waits on the settings screen, which is
        // started for result with code 1002 and this package's URI.
        assertTrue(dart.call(CHANNEL, "installUpdate").done);
        ShadowActivity.IntentForResult settings = shadowOf(dart.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(Uri.parse("package:com.callafen.callafen"), settings.intent.getData());
        assertEquals(1002, settings.requestCode);
        // Robolectric records an intent started for result in both queues, so this clears the
        // plain queue before the assertNull checks.
        shadowOf(dart.activity).getNextStartedActivity();
        // A settings result without install permission starts no installer and drops the pending
        // APK.
        dart.activity.onActivityResult(1002, 0, null);
        assertNull(shadowOf(dart.activity).getNextStartedActivity());
        assertNull(dart.activity.pendingInstallFile);

        dart.call(CHANNEL, "installUpdate");
        shadowOf(dart.activity).getNextStartedActivity();
        // Once installs are allowed, the next settings result starts ACTION_VIEW on the provider
        // URI, with the APK MIME type and a read grant.
        shadowOf(dart.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        dart.activity.onActivityResult(1002, 0, null);
        Intent install = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_URI, install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The first launch used up the pending APK, so a repeated result starts nothing.
        dart.activity.onActivityResult(1002, 0, null);
        assertNull(shadowOf(dart.activity).getNextStartedActivity());

        new File(dart.activity.getCacheDir(), "app-update/callafen.apk").delete();
        DartSide.Answer missing = dart.call(CHANNEL, "installUpdate");
        assertEquals("INSTALL_FAILED", missing.code);
        assertEquals("安装包不存在", missing.message);
    }

    @Test
    public void updateProviderServesOnlyTheCachedApkForReading() throws IOException {
        ContentResolver resolver = dart.activity.getContentResolver();
        assertNull(resolver.query(APK_URI, null, null, null, null));
        File apk = writeApk();
        try (Cursor cursor = resolver.query(APK_URI, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // Column 0 is the file name and column 1 its size, the 4 bytes that writeApk wrote.
            assertEquals("callafen.apk", cursor.getString(0));
            assertEquals(4L, cursor.getLong(1));
        }
        try (InputStream input = resolver.openInputStream(APK_URI)) {
            assertArrayEquals(new byte[]{'P', 'K', 3, 4}, input.readAllBytes());
        }
        assertEquals("application/vnd.android.package-archive", resolver.getType(APK_URI));
        // Only reading callafen.apk is served: write mode and other names fail with
        // FileNotFoundException, and insert, update and delete are unsupported.
        assertThrows(FileNotFoundException.class, () -> resolver.openOutputStream(APK_URI));
        Uri other = Uri.parse("content://com.callafen.callafen.updates/other.apk");
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(other));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(APK_URI, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(APK_URI, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(APK_URI, null, null));

        File outside = new File(dart.activity.getFilesDir(), "outside.apk");
        Files.move(apk.toPath(), outside.toPath());
        // The cached name now links to a file outside the cache folder, and opening it must fail.
        Files.createSymbolicLink(apk.toPath(), outside.toPath());
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(APK_URI));
    }
}
