// Stand-in for the media player (ExoPlayer's parts under short names; not served): the player's
// builder: i the audio attributes, j the wake mode, r set once the player is built.
package a0;

import android.content.Context;

public final class s_2 {
    public final Context context;
    public t.e_2 i;
    public int j;
    public boolean r;

    public s_2(Context context) {
        this.context = context;
    }
}
