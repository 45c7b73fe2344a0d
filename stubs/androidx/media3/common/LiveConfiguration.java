// Stand-in for the media player (ExoPlayer's parts; not served): a media item's live
// configuration.
package androidx.media3.common;

public final class LiveConfiguration {
    public final LiveConfigurationBuilder builder;

    public LiveConfiguration(LiveConfigurationBuilder builder) {
        this.builder = builder;
    }
}
