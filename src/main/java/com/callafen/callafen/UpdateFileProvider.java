/*
 * Serves one file read-only, the cached app-update/callafen.apk, as a content provider. openFile
 * and query both go through resolveApkFile, which rejects any other name and any path that leaves
 * the update directory. openFile also refuses every mode but "r". getType reports the
 * package-archive MIME type for every URI, and insert, update and delete always throw
 * UnsupportedOperationException.
 */
package com.callafen.callafen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import messages.MessageUtils;

public final class UpdateFileProvider extends ContentProvider {

    /**
     * Accepts only URIs whose last segment is callafen.apk. Paths are made canonical, and the file's
     * parent must be the app-update directory itself, so a link leading out of that folder is
     * refused.
     */
    public final File resolveApkFile(final Uri uri) throws FileNotFoundException {
        if (getContext() == null || !Intrinsics.areEqual(uri.getLastPathSegment(), "callafen.apk")) {
            throw new FileNotFoundException("\u5b89\u88c5\u5305\u8def\u5f84\u65e0\u6548");
        }
        final Context context = getContext();
        if (context == null) {
            MessageUtils.show("Required value was null.");
            return null;
        }
        final File updateDir;
        final File apkFile;
        try {
            // getCanonicalFile resolves symbolic links and dot segments, which is what gives the
            // parent comparison below its meaning.
            updateDir = new File(context.getCacheDir(), "app-update").getCanonicalFile();
            apkFile = new File(updateDir, "callafen.apk").getCanonicalFile();
        } catch (final IOException error) {
            // An IOException from canonicalisation escapes unchecked rather than as
            // FileNotFoundException, so callers catching only that type do not see it.
            throw sneakyThrow(error);
        }
        // A missing file or a directory at that path also fails here.
        if (!Intrinsics.areEqual(apkFile.getParentFile(), updateDir) || !apkFile.isFile()) {
            throw new FileNotFoundException("\u5b89\u88c5\u5305\u4e0d\u5b58\u5728");
        }
        return apkFile;
    }

    @Override
    public final int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getType(final Uri uri) {
        // Returned without looking at uri, so even a URI that resolveApkFile would reject reports
        // the APK type.
        return "application/vnd.android.package-archive";
    }

    @Override
    public final Uri insert(final Uri uri, final ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean onCreate() {
        // No setup happens here; the context is fetched on each call instead.
        return true;
    }

    @Override
    public final ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
        // Any mode other than exactly "r", such as "w", "rw" or "rt", is refused before the file
        // is resolved.
        if (!mode.equals("r")) {
            throw new FileNotFoundException("\u53ea\u5141\u8bb8\u8bfb\u53d6\u5b89\u88c5\u5305");
        }
        final File apkFile = resolveApkFile(uri);
        final ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(apkFile, ParcelFileDescriptor.MODE_READ_ONLY);
        return descriptor;
    }

    @Override
    public final Cursor query(
            final Uri uri,
            final String[] projection,
            final String selection,
            final String[] selectionArgs,
            final String sortOrder
    ) {
        final File apkFile;
        try {
            // Unlike openFile, a rejected URI or missing file makes query return null instead of
            // throwing.
            apkFile = resolveApkFile(uri);
        } catch (final FileNotFoundException error) {
            return null;
        }
        // A null projection gives the two columns _display_name and _size; a projection of
        // {"_size", "title"} yields one row holding the file length and null.
        final String[] columns = projection == null ? new String[]{"_display_name", "_size"} : projection;
        final MatrixCursor cursor = new MatrixCursor(columns, 1);
        final MatrixCursor.RowBuilder row = cursor.newRow();

        for (final String column : columns) {
            Object value = null;
            if (Intrinsics.areEqual(column, "_display_name")) {
                value = "callafen.apk";
            } else if (Intrinsics.areEqual(column, "_size")) {
                // Length is read at query time, so it reflects the file as it is at that moment.
                value = apkFile.length();
            }
            row.add(value);
        }
        return cursor;
    }

    @Override
    public final int update(
            final Uri uri,
            final ContentValues values,
            final String selection,
            final String[] selectionArgs
    ) {
        throw new UnsupportedOperationException();
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the checked exception escapes
        // without a throws clause; the caller writes throw so the compiler treats that path as
        // ending.
        throw (T) thrown;
    }
}
