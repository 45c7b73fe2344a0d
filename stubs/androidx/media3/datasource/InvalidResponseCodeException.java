// Stand-in for the media player (ExoPlayer's parts; not served): an HTTP answer whose
// status is not 2xx.
package androidx.media3.datasource;

import java.io.IOException;

public final class InvalidResponseCodeException extends IOException {
    public final int responseCode;

    public InvalidResponseCodeException(int responseCode) {
        super("Response code: " + responseCode);
        this.responseCode = responseCode;
    }
}
