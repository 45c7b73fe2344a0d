// Stand-in for the media player (ExoPlayer's parts; not served): HLS media sources, made by its
// Factory's createMediaSource. A playlist's duration is the sum of its #EXTINF; a text that is no
// playlist is error 3002.
package androidx.media3.exoplayer.hls;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class HlsMediaSource {
    public static final class Factory implements MediaSource.Reader {
        public final DefaultDataSource.Factory dataSourceFactory;

        public Factory(DefaultDataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public MediaSource createMediaSource(MediaItem item) {
            return new MediaSource(item, dataSourceFactory, this);
        }

        @Override
        public long read(InputStream input) throws IOException, PlaybackException {
            String playlist = new String(input.readAllBytes(), StandardCharsets.UTF_8).strip();
            if (!playlist.startsWith("#EXTM3U")) {
                throw new PlaybackException("Input does not start with the #EXTM3U header.", null, 3002);
            }
            // Only #EXTINF lines are summed, so a multivariant playlist, which has none, gives 0,
            // unlike media3, which loads one of its variants.
            long durationUs = 0L;
            for (String line : playlist.split("\\R")) {
                if (line.startsWith("#EXTINF:")) {
                    String seconds = line.substring(8).split(",", 2)[0].trim();
                    try {
                        durationUs += (long) (Double.parseDouble(seconds) * 1_000_000);
                    } catch (NumberFormatException error) {
                        throw new PlaybackException("Invalid #EXTINF: " + line, error, 3002);
                    }
                }
            }
            return durationUs;
        }
    }
}
