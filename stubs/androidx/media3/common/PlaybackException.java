// Stand-in for the media player (ExoPlayer's parts; not served): an error that
// stopped playback, with its error code (2001 connection failed, 2002 timeout, 2004 bad HTTP
// status, 2005 file not found, 3002 malformed playlist, 1003 timeout).
package androidx.media3.common;

public class PlaybackException extends Exception {
    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
