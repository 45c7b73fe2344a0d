// Stand-in for the media player (ExoPlayer's parts; not served): the audio attributes the player is
// built with (usage 1: media).
package androidx.media3.common;

public final class AudioAttributes {
    public final int usage;

    public AudioAttributes(int usage) {
        this.usage = usage;
    }
}
