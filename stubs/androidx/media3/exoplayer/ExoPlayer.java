// Stand-in for the media player (ExoPlayer's parts under short names; not served): the player's
// builder: i the audio attributes, j the wake mode, r set once the player is built.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.AudioAttributes;

public final class ExoPlayer {
    public final Context context;
    public AudioAttributes i;
    public int j;
    public boolean r;

    public ExoPlayer(Context context) {
        this.context = context;
    }
}
