// Stand-in for the media player (ExoPlayer's parts; not served): the data source's Factory, of a
// context and a baseDataSourceFactory (the HTTP factory). open(uri): http(s) goes through the HTTP
// factory, any other scheme through the ContentResolver, and a bare path is a file.
package androidx.media3.datasource;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.PlaybackException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSource {
    public static final class Factory {
        public Object context;
        public Object baseDataSourceFactory;

        public Factory(Context context, DefaultHttpDataSource.Factory httpFactory) {
            this.context = context;
            baseDataSourceFactory = httpFactory;
        }

        public boolean isHttp(Uri uri) {
            return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
        }

        /** Opens uri for reading. */
        public InputStream open(Uri uri) throws IOException, PlaybackException {
            if (isHttp(uri)) {
                return ((DefaultHttpDataSource.Factory) baseDataSourceFactory).open(uri);
            }
            if (uri.getScheme() == null) {
                return new FileInputStream(uri.getPath());
            }
            // Every other scheme, asset and data included, goes to the ContentResolver; Media3
            // reads those with its own sources and sends unknown schemes to the base factory.
            InputStream input = ((Context) context).getContentResolver().openInputStream(uri);
            if (input == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return input;
        }
    }
}
