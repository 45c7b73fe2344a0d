// Stand-in for the media player (ExoPlayer's parts under short names; not served): a media item's
// metadata, empty here.
package t;

public final class a0_2 {
    public static final a0_2 y = new a0_2();
}
