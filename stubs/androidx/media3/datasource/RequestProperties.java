// Stand-in for the media player (ExoPlayer's parts; not served): the HTTP request properties:
// requestProperties the headers, requestPropertiesSnapshot their copy, null until getSnapshot()
// takes it.
package androidx.media3.datasource;

import java.util.HashMap;
import java.util.Map;

public final class RequestProperties {
    public Object requestProperties;
    public Object requestPropertiesSnapshot;

    public RequestProperties() {
        requestProperties = new HashMap<String, String>();
    }

    /** The request headers as they stand. */
    public synchronized Map<String, String> getSnapshot() {
        if (requestPropertiesSnapshot == null) {
            requestPropertiesSnapshot = Map.copyOf((Map<String, String>) requestProperties);
        }
        return (Map<String, String>) requestPropertiesSnapshot;
    }
}
