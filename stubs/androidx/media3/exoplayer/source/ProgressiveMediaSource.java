// Stand-in for the media player (ExoPlayer's parts; not served): progressive media sources, made by
// its Factory's createMediaSource and read by the extractors factory.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.extractor.DefaultExtractorsFactory;

/**
 * Unlike Media3's, this stub's Factory makes a plain MediaSource that reads through the extractors
 * factory.
 */
public final class ProgressiveMediaSource {
    public static final class Factory {
        public final DefaultDataSource.Factory dataSourceFactory;
        public final DefaultExtractorsFactory extractorsFactory;

        public Factory(DefaultDataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory) {
            this.dataSourceFactory = dataSourceFactory;
            this.extractorsFactory = extractorsFactory;
        }

        public MediaSource createMediaSource(MediaItem item) {
            return new MediaSource(item, dataSourceFactory, extractorsFactory);
        }
    }
}
