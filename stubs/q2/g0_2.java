// Stand-in for the media player (ExoPlayer's parts under short names; not served): holds the empty
// default properties of a media item.
package q2;

public final class g0_2 {
    public static final e0_2 j = new e0_2();
}
