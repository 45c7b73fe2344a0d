// Stand-in for the media player (ExoPlayer's parts under short names; not served): a group of cues
// (text shown with the media); audio items have none.
package v;

public final class c_2 {
    public static int b;
    public final q2.v0 cues;

    public c_2(q2.v0 cues) {
        this.cues = cues;
    }
}
