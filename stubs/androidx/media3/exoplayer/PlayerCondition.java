// Stand-in for the media player (ExoPlayer's parts; not served): a condition of the player's; kind 0
// is "the internal player is released".
package androidx.media3.exoplayer;

import java.util.function.BooleanSupplier;

public final class PlayerCondition implements BooleanSupplier {
    public final int kind;
    public final Object target;

    public PlayerCondition(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean getAsBoolean() {
        return kind == 0 && ((ExoPlayerImplInternal) target).released;
    }
}
