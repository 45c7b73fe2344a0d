// Stand-in for the media player (ExoPlayer's parts under short names; not served): the empty list
// that a media item's stream keys, subtitles and cues default to.
package q2;

public final class v0 {
    public static final v0 m = new v0();
}
