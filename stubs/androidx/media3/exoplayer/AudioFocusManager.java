// Stand-in for the media player (ExoPlayer's parts; not served): the audio focus manager, with its
// playerControl. The stand-in plays nothing aloud, so it holds no focus and lets playback go on.
package androidx.media3.exoplayer;

public final class AudioFocusManager {
    public Object playerControl;
    public int state;

    /** Gives up focus. */
    public void abandonAudioFocusIfHeld() {
        state = 0;
    }

    public void setAudioFocusState(int focusState) {
        state = focusState;
    }

    /** The command for playWhenReady in playbackState: always play as asked (1). */
    public int updateAudioFocus(int playbackState, boolean playWhenReady) {
        if (playbackState == 1) {
            abandonAudioFocusIfHeld();
        }
        // This returns 1 even when playWhenReady is false, unlike media3, which returns its
        // do-not-play command then.
        return 1;
    }
}
