// Stand-in for the media player (ExoPlayer's parts; not served): one media item as the player opens
// it: through its data source factory, then read by its reader for the duration in microseconds
// (or unset).
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

/**
 * Unlike Media3, where MediaSource is an interface prepared asynchronously, this stub is a final
 * class whose load opens the item and reads it synchronously.
 */
public final class MediaSource {
    public final Object uid = new Object();
    public final MediaItem item;
    public final DefaultDataSource.Factory dataSourceFactory;
    public final Reader reader;
    /** Set on the application looper once the item is loaded. */
    public long durationUs = Util.TIME_UNSET;

    public MediaSource(MediaItem item, DefaultDataSource.Factory dataSourceFactory, Reader reader) {
        this.item = item;
        this.dataSourceFactory = dataSourceFactory;
        this.reader = reader;
    }

    /** Opens and reads the item, on the player's thread. */
    public long load() throws PlaybackException {
        try (InputStream input = dataSourceFactory.open(item.localConfiguration.uri)) {
            return reader.read(input);
        } catch (IOException error) {
            int code = error instanceof SocketTimeoutException ? 2002
                    : error instanceof FileNotFoundException ? 2005
                    : dataSourceFactory.isHttp(item.localConfiguration.uri) ? 2001 : 2000;
            throw new PlaybackException(error.getMessage(), error, code);
        }
    }

    public interface Reader {
        long read(InputStream input) throws IOException, PlaybackException;
    }
}
