// Stand-in for the media player (ExoPlayer's parts under short names; not served): in one class, the
// HTTP request properties (i the headers, j their snapshot, null until taken) and the data
// source factory (i the Context, j the HTTP factory DefaultHttpDataSource): http(s) goes through the HTTP
// factory, any other scheme through the ContentResolver, and a bare path is a file.
package androidx.media3.datasource;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import media.PlaybackException;

public final class DefaultDataSource {
    public Object i;
    public Object j;

    public DefaultDataSource() {
        i = new HashMap<String, String>();
    }

    public DefaultDataSource(Context context, DefaultHttpDataSource httpFactory) {
        i = context;
        j = httpFactory;
    }

    /** The request headers as they stand. */
    public synchronized Map<String, String> b() {
        if (j == null) {
            j = Map.copyOf((Map<String, String>) i);
        }
        return (Map<String, String>) j;
    }

    public boolean isHttp(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    /** Opens uri for reading. */
    public InputStream a(Uri uri) throws IOException, PlaybackException {
        if (isHttp(uri)) {
            return ((DefaultHttpDataSource) j).a(uri);
        }
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream input = ((Context) i).getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return input;
    }
}
