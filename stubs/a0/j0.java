// Stand-in for the media player (ExoPlayer's parts under short names; not served): a condition of the
// player's; kind 0 is "the internal player is released".
package a0;

import java.util.function.BooleanSupplier;

public final class j0 implements BooleanSupplier {
    public final int kind;
    public final Object target;

    public j0(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean getAsBoolean() {
        return kind == 0 && ((ExoPlayerImplInternal) target).H;
    }
}
