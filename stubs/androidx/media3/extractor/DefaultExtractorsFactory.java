// Stand-in for the media player (ExoPlayer's parts; not served): the extractors factory of
// progressive items. A WAV file gives its duration from its header (the data chunk's size over the
// byte rate of its fmt chunk); any other bytes leave it unset.
package androidx.media3.extractor;

import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Unlike Media3's, which builds extractors for many formats, this stub reads only a WAV header:
 * data size times one million over the fmt byte rate.
 */
public final class DefaultExtractorsFactory implements MediaSource.Reader {
    @Override
    public long read(InputStream input) throws IOException {
        byte[] header = input.readNBytes(12);
        if (header.length < 12 || !tag(header).equals("RIFF")
                || !new String(header, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
            return Util.TIME_UNSET;
        }
        long byteRate = 0L;
        byte[] chunk;
        while ((chunk = input.readNBytes(8)).length == 8) {
            long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
            if (tag(chunk).equals("data")) {
                return byteRate > 0L ? size * 1_000_000L / byteRate : Util.TIME_UNSET;
            }
            // Chunks are padded to an even size.
            byte[] body = input.readNBytes((int) Math.min(size + (size & 1L), Integer.MAX_VALUE));
            if (tag(chunk).equals("fmt ") && body.length >= 12) {
                byteRate = ByteBuffer.wrap(body, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
            }
        }
        return Util.TIME_UNSET;
    }

    private static String tag(byte[] bytes) {
        return new String(bytes, 0, 4, StandardCharsets.US_ASCII);
    }
}
