// Stand-in for the media player (ExoPlayer's parts; not served): what the player
// tells its listeners, on the player's application looper.
package androidx.media3.common;

/**
 * All methods are abstract, unlike Media3's default methods, and reason comes first where Media3
 * puts it last.
 */
public interface PlayerListener {
    void onIsPlayingChanged(boolean isPlaying);

    void onPlayWhenReadyChanged(int reason, boolean playWhenReady);

    void onPlaybackStateChanged(int state);

    void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition);

    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

    void onPlayerError(PlaybackException error);
}
