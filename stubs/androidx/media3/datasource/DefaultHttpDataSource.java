// Stand-in for the media player (ExoPlayer's parts under short names; not served): the HTTP data
// source factory: i the connect and j the read timeout (ms), k whether redirects may cross
// between http and https, l the request properties (DefaultDataSource), m the User-Agent. A status that is
// not 2xx is error 2004 caused by InvalidResponseCodeException.
package androidx.media3.datasource;

import android.net.Uri;

import datasource.InvalidResponseCodeException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import media.PlaybackException;

public final class DefaultHttpDataSource {
    /** Kind 1 is the HTTP factory, the only kind here. */
    public final int kind;
    public int i = 8000;
    public int j = 8000;
    public boolean k;
    public Object l = new DefaultDataSource();
    public String m;

    public DefaultHttpDataSource(int kind) {
        this.kind = kind;
    }

    /** Opens uri, following up to 20 redirects. */
    public InputStream a(Uri uri) throws IOException, PlaybackException {
        URL url = new URL(uri.toString());
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(i);
            connection.setReadTimeout(j);
            connection.setInstanceFollowRedirects(false);
            ((DefaultDataSource) l).b().forEach(connection::setRequestProperty);
            if (m != null) {
                connection.setRequestProperty("User-Agent", m);
            }
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (status >= 300 && status <= 308 && location != null && redirects < 20) {
                URL next = new URL(url, location);
                connection.disconnect();
                if (!k && !next.getProtocol().equals(url.getProtocol())) {
                    throw new IOException("Disallowed cross-protocol redirect to " + next);
                }
                url = next;
                continue;
            }
            if (status < 200 || status > 299) {
                connection.disconnect();
                throw new PlaybackException("Response code: " + status, new InvalidResponseCodeException(status), 2004);
            }
            return connection.getInputStream();
        }
    }
}
