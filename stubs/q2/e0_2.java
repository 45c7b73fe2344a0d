// Stand-in for the media player (ExoPlayer's parts under short names; not served): a media item's
// default properties, none here.
package q2;

public final class e0_2 {
}
