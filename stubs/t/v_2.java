// Stand-in for the media player (ExoPlayer's parts under short names; not served): a media item's
// request metadata, empty here.
package t;

public final class v_2 {
    public static final v_2 a = new v_2();
}
