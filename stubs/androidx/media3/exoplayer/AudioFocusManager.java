// Stand-in for the media player (ExoPlayer's parts under short names; not served): the audio focus
// manager. The stand-in plays nothing aloud, so it holds no focus and lets playback go on.
package androidx.media3.exoplayer;

public final class AudioFocusManager {
    public Object c;
    public int state;

    /** Gives up focus. */
    public void a() {
        state = 0;
    }

    public void b(int focusState) {
        state = focusState;
    }

    /** The command for playWhenReady in playbackState: always play as asked (1). */
    public int c(int playbackState, boolean playWhenReady) {
        if (playbackState == 1) {
            a();
        }
        return 1;
    }
}
