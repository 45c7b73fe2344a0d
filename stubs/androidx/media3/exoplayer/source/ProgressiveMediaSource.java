// Stand-in for the media player (ExoPlayer's parts under short names; not served): the factory of
// progressive media sources, read by the extractors factory.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.extractor.DefaultExtractorsFactory;

public final class ProgressiveMediaSource {
    public final DefaultDataSource dataSourceFactory;
    public final DefaultExtractorsFactory extractorsFactory;

    public ProgressiveMediaSource(DefaultDataSource dataSourceFactory, DefaultExtractorsFactory extractorsFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    public MediaSource b(MediaItem item) {
        return new MediaSource(item, dataSourceFactory, extractorsFactory);
    }
}
