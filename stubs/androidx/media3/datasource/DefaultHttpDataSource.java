// Stand-in for the media player (ExoPlayer's parts; not served): the HTTP data source's Factory:
// connectTimeoutMs, readTimeoutMs, allowCrossProtocolRedirects (between http and https),
// defaultRequestProperties (RequestProperties) and userAgent; open(uri) opens uri. A status that
// is not 2xx is error 2004 caused by InvalidResponseCodeException.
package androidx.media3.datasource;

import android.net.Uri;

import androidx.media3.common.PlaybackException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpDataSource {
    public static final class Factory {
        /** Kind 1 is the HTTP factory, the only kind here. */
        public final int kind;
        public int connectTimeoutMs = 8000;
        public int readTimeoutMs = 8000;
        public boolean allowCrossProtocolRedirects;
        public Object defaultRequestProperties = new RequestProperties();
        public String userAgent;

        public Factory(int kind) {
            this.kind = kind;
        }

        /** Opens uri, following up to 20 redirects. */
        public InputStream open(Uri uri) throws IOException, PlaybackException {
            URL url = new URL(uri.toString());
            for (int redirects = 0; ; redirects++) {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(connectTimeoutMs);
                connection.setReadTimeout(readTimeoutMs);
                connection.setInstanceFollowRedirects(false);
                ((RequestProperties) defaultRequestProperties).getSnapshot().forEach(connection::setRequestProperty);
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                int status = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                // Any status from 300 to 308 that has a Location header redirects, 304 to 306
                // included, where Media3 follows only 300 to 303, 307 and 308. Past 20 redirects
                // the response ends as error 2004, not Media3's too-many-redirects failure.
                if (status >= 300 && status <= 308 && location != null && redirects < 20) {
                    URL next = new URL(url, location);
                    connection.disconnect();
                    if (!allowCrossProtocolRedirects && !next.getProtocol().equals(url.getProtocol())) {
                        throw new IOException("Disallowed cross-protocol redirect to " + next);
                    }
                    url = next;
                    continue;
                }
                if (status < 200 || status > 299) {
                    connection.disconnect();
                    throw new PlaybackException("Response code: " + status, new InvalidResponseCodeException(status),
                            2004);
                }
                return connection.getInputStream();
            }
        }
    }
}
