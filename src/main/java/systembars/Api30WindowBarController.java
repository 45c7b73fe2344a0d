/*
 * Implements the light-bar setters with insets controller appearance bits, one bit per bar.
 */
package systembars;

import android.view.Window;
import android.view.WindowInsetsController;

import ui.WindowBarController;

/** From R on, through the window's insets controller. */
public final class Api30WindowBarController extends WindowBarController {
    public final Window window;

    public Api30WindowBarController(Window window) {
        this.window = window;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        set(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        set(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }

    /**
     * The second argument is the mask, so only that one bit changes. true writes the bit, false
     * writes 0 under the mask and clears it, and the other bar's bit is left alone.
     */
    private void set(int appearance, boolean light) {
        window.getInsetsController().setSystemBarsAppearance(light ? appearance : 0, appearance);
    }
}
