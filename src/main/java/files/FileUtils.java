/*
 * Copies one file's bytes into another with Kotlin's stream copy.
 */
package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

public final class FileUtils {

    /** Copies source over target. */
    public static void copyFile(File source, File target) throws IOException {
        // The source is opened first, so a missing source fails before the target is touched. An
        // existing target is truncated, and both streams are closed even when copying fails.
        try (InputStream input = new FileInputStream(source); OutputStream output = new FileOutputStream(target)) {
            ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
        }
    }
}
