// Stand-in for the media player (ExoPlayer's parts under short names; not served): the names of the
// player's registered modules, for its log lines.
package t;

public final class y_2 {
    public static String b = "";
}
