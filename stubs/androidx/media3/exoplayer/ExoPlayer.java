// Stand-in for the media player (ExoPlayer's parts; not served): the player's Builder:
// audioAttributes, wakeMode, and buildCalled, set once the player is built.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.AudioAttributes;

public final class ExoPlayer {
    public static final class Builder {
        public final Context context;
        public AudioAttributes audioAttributes;
        public int wakeMode;
        public boolean buildCalled;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
