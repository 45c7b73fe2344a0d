// Stand-in for the media player (ExoPlayer's parts; not served): the builder of a media item's live
// configuration, which the stand-in does not use.
package androidx.media3.common;

public final class LiveConfigurationBuilder {
}
