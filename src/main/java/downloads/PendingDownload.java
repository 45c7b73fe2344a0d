/*
 * Every field is final and stored as given, so the call can later continue with the same path,
 * name and reply.
 */
package downloads;

import io.flutter.plugin.common.MethodChannel.Result;

/** A publishDownload call waiting for the storage permission. */
public final class PendingDownload {
    public final String filePath;
    public final String fileName;
    public final Result result;

    public PendingDownload(String filePath, String fileName, Result result) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.result = result;
    }
}
