// Stand-in for the media player (ExoPlayer's parts under short names; not served): a media item's
// clipping properties.
package t;

public final class r_2 {
    public final r0.q_2 builder;

    public r_2(r0.q_2 builder) {
        this.builder = builder;
    }
}
