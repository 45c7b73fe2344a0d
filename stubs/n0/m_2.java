// Stand-in for the media player (ExoPlayer's parts under short names; not served): the track
// selector's spatializer listener.
package n0;

import android.media.Spatializer;

public final class m_2 implements Spatializer.OnSpatializerStateChangedListener {
    @Override
    public void onSpatializerEnabledChanged(Spatializer spatializer, boolean enabled) {
    }

    @Override
    public void onSpatializerAvailableChanged(Spatializer spatializer, boolean available) {
    }
}
