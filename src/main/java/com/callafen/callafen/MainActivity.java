/*
 * Hosts the Flutter engine, registers two plugins, and serves a local storage method channel with
 * two calls. publishDownload copies a finished temporary file into a public Downloads subfolder
 * and answers with a display path. From Android Q on it writes through MediaStore; before that it
 * copies the file directly. installUpdate hands the cached update APK to the system installer
 * through a content URI. When the storage permission or the install-unknown-apps setting is
 * missing, the call is parked in pendingDownload or pendingInstallFile and the matching callback
 * resumes it. onCreate lays the window out edge to edge with transparent bars whose icon shade
 * follows dark mode.
 */
package com.callafen.callafen;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import app.audioplayer.AudioPlayerPlugin;
import app.audioplayer.TtsPlugin;

import base.BaseActivity;

import downloads.PendingDownload;

import files.FileUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;

import messages.MessageUtils;

import systembars.Api26WindowBarController;
import systembars.Api28WindowParams;
import systembars.Api29WindowHelper;
import systembars.Api30WindowBarController;
import systembars.LegacyWindowBarController;
import systembars.WindowCompat;

import ui.WindowBarController;

public final class MainActivity extends BaseActivity {

    public static final int INITIAL_VALUE = 0;

    /**
     * Name of the method channel; only calls sent on this exact name reach the handler set in
     * configureFlutterEngine.
     */
    public final String channelName = "callafen/local_storage";

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    public final int storagePermissionRequest = 1001;
    /**
     * Request code for the settings screen opened with startActivityForResult; onActivityResult
     * acts only on this code.
     */
    public final int installPermissionRequest = 1002;

    /**
     * Holds the arguments and the still unanswered Result of a publishDownload call while the
     * permission dialog is open; set in the channel handler and cleared in
     * onRequestPermissionsResult.
     */
    public PendingDownload pendingDownload;
    /**
     * Non-null only between opening the install-sources settings screen and its result;
     * onActivityResult checks it for null to tell whether an install is waiting.
     */
    public String pendingInstallFile;

    public final void installUpdate() {
        // Same fixed cache location that the channel handler records and UpdateFileProvider
        // resolves.
        File apkFile = new File(getCacheDir(), "app-update/callafen.apk");
        // A missing or non-regular file shows a message and returns normally, so the channel
        // handler still answers success.
        if (!apkFile.isFile()) {
            MessageUtils.show("\u5b89\u88c5\u5305\u4e0d\u5b58\u5728");
            return;
        }
        // The installer gets a content URI rather than the file path; its last segment
        // callafen.apk is the only one UpdateFileProvider.resolveApkFile accepts, and the read
        // grant flag below lets the installer open it.
        Uri apkUri = Uri.parse("content://" + getPackageName() + ".updates/callafen.apk");
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(installIntent);
    }

    /**
     * Answers result exactly once: success with a display path, or PUBLISH_FAILED carrying the
     * exception message, or a fixed text when that message is null. A null filePath makes new File
     * throw, which lands in the same catch.
     */
    public final void publishDownload(final String filePath, final String fileName, final Result result) {
        try {
            final File sourceFile = new File(filePath);
            if (!sourceFile.isFile()) {
                throw new IllegalArgumentException("\u4e34\u65f6\u4e0b\u8f7d\u6587\u4ef6\u4e0d\u5b58\u5728");
            }

            String displayPath;
            // The channel handler asks for the storage permission only below Q; from Q on the file
            // goes through MediaStore, and the reported name is the one MediaStore stored, which
            // can differ from fileName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                displayPath = "Download/\u58a8\u9605/" + saveToDownloads(sourceFile, fileName);
            } else {
                // Below Q the file is copied straight into a subfolder of the shared Downloads
                // directory, which relies on the WRITE_EXTERNAL_STORAGE grant the channel handler
                // checks first.
                final File publicDir = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "\u58a8\u9605");
                // mkdirs is tried only when the folder is missing; a false result aborts with an
                // exception that becomes PUBLISH_FAILED.
                if (!publicDir.exists() && !publicDir.mkdirs()) {
                    throw new IllegalArgumentException("\u65e0\u6cd5\u521b\u5efa\u516c\u5171\u4e0b\u8f7d\u76ee\u5f55");
                }
                FileUtils.copyFile(sourceFile, new File(publicDir, fileName));
                // On this path the reported name is always the requested fileName.
                displayPath = "Download/\u58a8\u9605/" + fileName;
            }
            result.success(displayPath);
        } catch (final Exception error) {
            final String message = error.getMessage();
            result.error("PUBLISH_FAILED",
                    message == null ? "\u53d1\u5e03\u4e0b\u8f7d\u6587\u4ef6\u5931\u8d25" : message, null);
        }
    }

    /**
     * Inserts a pending Downloads row, streams sourceFile into it, publishes it and returns the
     * stored display name. It returns null without throwing if the insert yields no URI, and any
     * Exception after the insert deletes the row and is rethrown.
     */
    public final String saveToDownloads(final File sourceFile, final String fileName) throws IOException {
        final String fileRelativePath = Environment.DIRECTORY_DOWNLOADS + "/\u58a8\u9605/";
        final ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // Every file is registered as text/plain, whatever the extension of fileName.
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, fileRelativePath);
        // IS_PENDING 1 keeps the row hidden from other apps until the bytes are written and it is
        // set back to 0 below.
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

        final Uri downloadUri = getContentResolver().insert(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                contentValues
        );
        if (downloadUri == null) {
            MessageUtils.report("\u65e0\u6cd5\u521b\u5efa\u516c\u5171\u4e0b\u8f7d\u6587\u4ef6");
            return null;
        }

        try {
            // A null stream is turned into an exception so the outer catch removes the inserted
            // row.
            final OutputStream outputStream = getContentResolver().openOutputStream(downloadUri, "w");
            try {
                if (outputStream == null) {
                    throw new IllegalArgumentException("\u65e0\u6cd5\u6253\u5f00\u516c\u5171\u4e0b\u8f7d\u6587\u4ef6");
                }
                final FileInputStream inputStream = new FileInputStream(sourceFile);
                try {
                    // copyTo reads in DEFAULT_BUFFER_SIZE chunks until the source ends. On
                    // failure, closeFinally closes the input and attaches any close error to the
                    // original as suppressed before it is rethrown.
                    ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                } catch (final Throwable error) {
                    CloseableKt.closeFinally(inputStream, error);
                    throw error;
                }
                // On success the streams are closed explicitly, input before output, so the output
                // is finished before the row is published.
                inputStream.close();
            } catch (final Throwable error) {
                // Same pattern one level out: any failure, including the null-stream exception,
                // closes the output stream if there is one before propagating.
                CloseableKt.closeFinally(outputStream, error);
                throw error;
            }
            outputStream.close();

            final ContentValues publishedValues = new ContentValues();
            publishedValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            // Clearing IS_PENDING makes the file visible in Downloads; it happens only after both
            // streams closed without error.
            getContentResolver().update(downloadUri, publishedValues, null, null);

            // 读取系统最终采用的文件名（可能因重名被改写）
            final String[] projection = new String[]{MediaStore.MediaColumns.DISPLAY_NAME};
            // A null cursor, an empty cursor or a null name all fall back to the requested
            // fileName.
            final Cursor cursor = getContentResolver().query(downloadUri, projection, null, null, null);
            if (cursor != null) {
                final String displayName;
                try {
                    if (cursor.moveToFirst()) {
                        displayName = cursor.getString(0);
                    } else {
                        displayName = fileName;
                    }
                } catch (final Throwable error) {
                    CloseableKt.closeFinally(cursor, error);
                    throw error;
                }
                cursor.close();
                if (displayName != null) {
                    return displayName;
                }
            }
            return fileName;
        } catch (final Exception error) {
            getContentResolver().delete(downloadUri, null, null);
            throw error;
        }
    }

    /**
     * Registers both plugins and answers the local storage channel. A download below Q without
     * the storage permission, or an install while this app may not install packages, waits for
     * the permission or the setting first.
     */
    @Override
    public final void configureFlutterEngine(final BinaryMessenger messenger) {
        addPlugin(new AudioPlayerPlugin());
        addPlugin(new TtsPlugin());
        // Each branch answers result exactly once, either at once or, for a deferred download,
        // later in onRequestPermissionsResult.
        new MethodChannel(messenger, channelName).setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "publishDownload" -> {
                    // Arguments are cast without checks; a missing key yields null, which ends as
                    // a PUBLISH_FAILED reply once publishDownload runs.
                    final String filePath = (String) call.argument("filePath");
                    final String fileName = (String) call.argument("fileName");
                    // The permission check applies only below Q: on API 28 without the grant the
                    // call is parked and the dialog shown, while on API 29 publishDownload runs at
                    // once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Storing result here defers the reply until the dialog closes.
                        pendingDownload = new PendingDownload(filePath, fileName, result);
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
                    } else {
                        publishDownload(filePath, fileName, result);
                    }
                }
                case "installUpdate" -> {
                    try {
                        // From O on, installing needs this app's unknown-sources setting; without
                        // it the settings screen for this package opens and the install resumes in
                        // onActivityResult. Before O the check is skipped and installUpdate runs
                        // directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                            pendingInstallFile = new File(getCacheDir(), "app-update/callafen.apk").getPath();
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:" + getPackageName())), installPermissionRequest);
                        } else {
                            installUpdate();
                        }
                        // Success is sent at once, even when the settings screen was opened; the
                        // later outcome in onActivityResult is never reported back.
                        result.success(null);
                    } catch (final Exception error) {
                        // Only exceptions thrown synchronously, such as startActivity finding no
                        // matching activity, become INSTALL_FAILED.
                        result.error("INSTALL_FAILED", error.getMessage(), null);
                    }
                }
                default -> result.notImplemented();
            }
        });
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or with no install waiting, pass through untouched
        // after the super call.
        if (requestCode != installPermissionRequest || pendingInstallFile == null) {
            return;
        }
        // Cleared before the re-check so a repeated result cannot start a second install.
        pendingInstallFile = null;
        // resultCode is not consulted; the setting itself is checked again, so returning from
        // settings without enabling it ends silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            return;
        }
        try {
            // There is no pending Result here to report a failure to, so exceptions from starting
            // the installer are swallowed.
            installUpdate();
        } catch (Exception e) {
            // 启动安装失败时忽略
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets content draw under the status and navigation bars, which the transparent colours
        // below then expose.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Translucent flags would paint their own scrim, so they are cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which the two bar colour calls need to take
        // effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // The attributes are changed by Api28WindowParams and then written back, since window
        // attribute changes apply once setAttributes is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            Api28WindowParams.apply(lp);
            getWindow().setAttributes(lp);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Api29WindowHelper.disableStatusBarContrast(getWindow());
            Api29WindowHelper.disableNavigationBarContrast(getWindow());
        }

        // 根据系统深色模式调整系统栏图标颜色
        final boolean isDark = ((getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES);
        final Window window = getWindow();
        // 确保 DecorView 已创建
        getWindow().getDecorView();
        // Picked by API level: R and later, O through Q, and anything older, each given the same
        // window.
        final WindowBarController controller;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            controller = new Api30WindowBarController(window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            controller = new Api26WindowBarController(window);
        } else {
            controller = new LegacyWindowBarController(window);
        }
        // Light bars mean dark icons, so icons are dark in light mode and light in dark mode.
        controller.setLightStatusBars(!isDark);
        controller.setLightNavigationBars(!isDark);
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != storagePermissionRequest) {
            return;
        }
        // Taken into a local and cleared before publishing, so a later result for the same code
        // cannot publish the file twice.
        final PendingDownload pending = pendingDownload;
        if (pending == null) {
            return;
        }
        pendingDownload = null;
        // An empty grantResults array, which the platform delivers when the request is
        // interrupted, is treated like a denial and answered with PERMISSION_DENIED.
        final Integer grantResult = grantResults.length == 0 ? null : grantResults[0];
        if (grantResult == null || grantResult != PackageManager.PERMISSION_GRANTED) {
            pending.result.error("PERMISSION_DENIED", "\u672a\u6388\u4e88\u4e0b\u8f7d\u76ee\u5f55\u5199\u5165\u6743\u9650", null);
            return;
        }
        // With the grant, publishing continues with the parked arguments and answers the original
        // call's result.
        publishDownload(pending.filePath, pending.fileName, pending.result);
    }
}
