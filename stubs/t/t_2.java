// Stand-in for the media player (ExoPlayer's parts under short names; not served): a media item's
// live configuration.
package t;

public final class t_2 {
    public final s_2 builder;

    public t_2(s_2 builder) {
        this.builder = builder;
    }
}
