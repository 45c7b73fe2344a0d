// Stand-in for the media player (ExoPlayer's parts under short names; not served): the audio
// attributes the player is built with (1: media usage).
package androidx.media3.common;

public final class AudioAttributes {
    public final int usage;

    public AudioAttributes(int usage) {
        this.usage = usage;
    }
}
