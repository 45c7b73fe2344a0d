// Stand-in for the media player (ExoPlayer's parts under short names; not served): the audio
// attributes the player is built with (1: media usage).
package t;

public final class e_2 {
    public final int usage;

    public e_2(int usage) {
        this.usage = usage;
    }
}
