// Stand-in for the media player (ExoPlayer's parts; not served): the playback speed.
package androidx.media3.common;

public final class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PlaybackParameters parameters && parameters.speed == speed;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(speed);
    }
}
