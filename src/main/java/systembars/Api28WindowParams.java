/*
 * Only the given params object changes; the window sees the new cutout mode once those params are
 * set on it.
 */
package systembars;

import android.view.WindowManager;

public final class Api28WindowParams {

    /** Lets the window draw into the display cutout on the short edges (from P on). */
    public static void apply(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
