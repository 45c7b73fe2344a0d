// Stand-in for the media player (ExoPlayer's parts; not served): the track selector's spatializer
// listener.
package androidx.media3.exoplayer.trackselection;

import android.media.Spatializer;

public final class SpatializerListener implements Spatializer.OnSpatializerStateChangedListener {
    /**
     * Both callbacks do nothing here; Media3's listener re-evaluates track selection.
     */
    @Override
    public void onSpatializerEnabledChanged(Spatializer spatializer, boolean enabled) {
    }

    @Override
    public void onSpatializerAvailableChanged(Spatializer spatializer, boolean available) {
    }
}
